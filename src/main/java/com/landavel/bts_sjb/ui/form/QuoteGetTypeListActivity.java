/*
 * Lets the user pick one or more quote types from a list loaded from the server before a quote is
 * generated. getData posts the user id to /quote/gettypelist and appends the returned types to
 * list, the same ArrayList the adapter was built on, so notifyDataSetChanged shows them. Tapping a
 * row flips that item's select flag and adds it to selectList or removes it. The title bar's
 * confirm button then passes selectList to QuoteGenerateActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteGetTypeListActivity extends DDZTitleActivity {
    @ViewInject(R.id.list_data)
    ListView list_data;

    private CommonATAAdapter<QuoteGetTypeList.Type> adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place; a new list assigned
     * here would not be seen by the adapter.
     */
    private ArrayList<QuoteGetTypeList.Type> list;
    /**
     * Ticked types in the order they were tapped; sent onward as a parcelable list.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_gettype);
        x.view().inject(this);
        // initView must run first, because it creates list and the adapter that getData's callback
        // fills.
        initView();
        getData();

    }

    private void initView() {
        setTitleBarText("快速报价");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Confirm acts only while the inherited isClicked flag is true and clears it once
                // QuoteGenerateActivity is started; an empty selection only shows a toast.
                if (isClicked) {
                    if (selectList.size() > 0) {
                        Intent intentSelect = new Intent(QuoteGetTypeListActivity.this, QuoteGenerateActivity.class);
                        intentSelect.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
                        startActivity(intentSelect);
                        isClicked = false;
                    } else {
                        Toast.makeText(QuoteGetTypeListActivity.this, "请先选择报价类型", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        list = new ArrayList<QuoteGetTypeList.Type>();
        selectList = new ArrayList<QuoteGetTypeList.Type>();
        adapter = new CommonATAAdapter<QuoteGetTypeList.Type>(
                QuoteGetTypeListActivity.this, list,
                R.layout.item_quote_gettype) {
            @Override
            public void convert(final ViewATAHolder helper,
                                final QuoteGetTypeList.Type item,
                                int position) {
                // The icon is chosen by type id, cast to int for the switch: ids 1 to 6 each get
                // their own drawable, and any other id reuses the drawable of id 6.
                switch ((int) item.id) {
                    case 1:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_kongtiao);
                        break;
                    case 2:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_diandinuan);
                        break;
                    case 3:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_shuidinuan);
                        break;
                    case 4:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_xinfeng);
                        break;
                    case 5:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_jingshui);
                        break;
                    case 6:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_reshui);
                        break;
                    default:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_reshui);
                        break;
                }
                helper.setText(R.id.tv_type, item.typeName);
                helper.setImageViewResource(R.id.iv_selected, item.select ? R.drawable.ic_common_selected : R.drawable.ic_common_unselected);
                // The listener captures this bind's helper and item, so a tap updates both the
                // visible tick and the item shared with selectList.
                helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected state is kept on the item itself, so it survives row
                        // recycling, and the tick icon is set from it each time the row is bound.
                        if (item.select) {
                            helper.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                            selectList.remove(item);
                            item.select = false;
                        } else {
                            helper.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                            selectList.add(item);
                            item.select = true;
                        }
                    }
                });
            }
        };
        list_data.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {
        QuoteGetTypeListSend send = new QuoteGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.isNew = 1;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/gettypelist", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                QuoteGetTypeList fromJson = gson.fromJson(data, QuoteGetTypeList.class);
                if (fromJson.rc == 0) {
                    // Appends without clearing first; getData runs once from onCreate, so the list
                    // starts empty. A non-zero rc shows the server's error text and leaves the
                    // list empty.
                    list.addAll(fromJson.types);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QuoteGetTypeListActivity.this, DDZResponseUtils.GetReCode(fromJson), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
