/*
 * Shows the user's self-bought parts as a list paged 10 at a time from /repairparts/getpartlist,
 * filtered by the search box text. A refresh or any text change reloads from the first page, and
 * load more appends the next page to `records`, which the adapter draws. Tapping a row opens
 * PartDetailActivity with the record's id under PART_ID. The title bar "新增" button opens
 * AfterAddProductActivity for a result, and a RESULT_OK return reloads the first page.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.Parts;
import com.landavel.bts_sjb.business.jasondata.PartsGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterProductSelflistActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_parts)
    private AutoListView alv_parts;
    @ViewInject(R.id.et_searchview_text)
    private EditText et_searchview_text;

    private CommonATAAdapter<Parts.Record> commonATAAdapter;
    private ArrayList<Parts.Record> records;

    /**
     * Status codes this screen knows: 0 shows "未过账" in red and 3 shows "已过账" in green; any other
     * value leaves tv_status as it was.
     */
    public static final int NOT_PASS_BILL = 0;
    public static final int PASS_BILL = 3;
    /**
     * Intent extra key under which the clicked record's id is passed to PartDetailActivity.
     */
    public static final String PART_ID = "PART_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_productlist);
        x.view().inject(this);

        initView();
        // initData attaches the adapter and sends the first request before initEvent adds the
        // listeners.
        initData();
        initEvent();
    }

    private void initView() {
        setTitleBarText("自购件管理");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AfterProductSelflistActivity.this, AfterAddProductActivity.class);
                // The request code is not checked in onActivityResult; any RESULT_OK return
                // triggers a refresh.
                startActivityForResult(intent, 123);
            }
        });
    }

    private void initData() {
        records = new ArrayList<>();
        commonATAAdapter = new CommonATAAdapter<Parts.Record>(this, records, R.layout.item_after_part) {
            @Override
            public void convert(ViewATAHolder helper, Parts.Record item, int position) {
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_model, item.model);
                helper.setText(R.id.tv_bland_name, item.blandName);
                // The int cast shows the quantity without a decimal part, e.g. "数量：2".
                helper.setText(R.id.tv_num, "数量：" + (int)item.num);
                // createTime is read as epoch milliseconds and shown as a date only, e.g.
                // "2020-03-05".
                helper.setText(R.id.tv_create_time, ATADateUtils.getStrTime(new Date(item.createTime), "yyyy-MM-dd"));
                // The customer row is shown only for a non-empty custName, otherwise hidden.
                if (item.custName != null && item.custName.length() > 0) {
                    helper.setViewVisible(R.id.ll_person, View.VISIBLE);
                    helper.setText(R.id.tv_person, item.custName);
                } else {
                    helper.setViewVisible(R.id.ll_person, View.GONE);
                }
                // The supplier row needs both a supplier object and a non-empty supplier name.
                if (item.supplier != null && item.supplier.name.length() > 0) {
                    helper.setViewVisible(R.id.ll_supplier, View.VISIBLE);
                    helper.setText(R.id.tv_supplier, item.supplier.name);
                } else {
                    helper.setViewVisible(R.id.ll_supplier, View.GONE);
                }

                View convertView = helper.getConvertView();
                TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                if (item.status == NOT_PASS_BILL) {
                    tv_status.setText("未过账");
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                }
                if (item.status == PASS_BILL) {
                    tv_status.setText("已过账");
                    tv_status.setTextColor(getResources().getColor(R.color.assist_green2));
                }
            }
        };
        alv_parts.setAdapter(commonATAAdapter);
        getPartsInfo(0);
    }


    private void initEvent() {
        alv_parts.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPartsInfo(0);
            }
        });
        alv_parts.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getPartsInfo(1);
            }
        });

        alv_parts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view at position 0
                int id_ = position - 1;
                // position 1 maps to records[0]; the header and any position past the loaded
                // records fall outside the bounds and are ignored.
                if (id_ >= 0 && id_ < records.size()) {
                    Intent intent = new Intent(AfterProductSelflistActivity.this, PartDetailActivity.class);
                    intent.putExtra(PART_ID, records.get(id_).id);
                    startActivity(intent);
                }
            }
        });

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change to the text reloads from the first page using the current text as
                // the key.
                getPartsInfo(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getPartsInfo(0);
        }
    }

    //获取自购件信息
    private void getPartsInfo(final int what) {
        // Load more starts at the number of records already loaded, e.g. 20 after two pages of 10;
        // otherwise 0.
        int start = what == 1 ? records.size() : 0;
        PartsGetSend send = new PartsGetSend();
        send.count = 10;
        send.start = start;
        send.userId = ddzCache.getAccountEncryId();
        // The key is set only when the box is not empty and is sent trimmed, so text of only
        // spaces sends an empty key.
        if (et_searchview_text.getText().toString().length() > 0) {
            send.key = et_searchview_text.getText().toString().trim();
        }
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                this, ddzCache.getEnterpriseUrl(), "/repairparts/getpartlist",
                json, new IGetJason() {
                    @Override
                    public void onSuccess(String jsondata) {
                        Parts result = new Gson().fromJson(jsondata, Parts.class);
                        if (result.rc == 0) {
                            // A refresh clears the old records before the new page is appended;
                            // load more only appends.
                            switch (what) {
                                case 1:
                                    alv_parts.onLoadComplete();
                                    break;
                                case 0:
                                    alv_parts.onRefreshComplete();
                                    records.clear();
                                    break;
                            }
                            records.addAll(result.records);
                            commonATAAdapter.notifyDataSetChanged();
                            // Passes the number of records in this page to the list view.
                            alv_parts.setResultSize(result.records.size());
                        } else {
                            // Which loading state was started is not checked here, so both are
                            // ended after the error message.
                            Toast.makeText(AfterProductSelflistActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                            alv_parts.onLoadComplete();
                            alv_parts.onRefreshComplete();
                        }
                    }
                });
    }
}
