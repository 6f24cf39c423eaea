/*
 * For one customer, fetches the intent-product history from "/custproduct/getlist" once when the
 * screen opens. It then builds one inflated block per record inside ll_records. Each block shows
 * the record title, a list of product types that is hidden when there are none, and a list of
 * products. When the reply's rc is not 0, nothing is shown.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.IntentProductRecord;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:意向产品
 */

public class IntentProductRecordActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_records)
    LinearLayout ll_records;

    private long custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentproduct_records);
        x.view().inject(this);

        initView();
    }

    private void initView() {
        // The customer id comes from the "CUSTOM_ID" extra and is 0 when it is absent.
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);

        setTitleBarText("历史记录");

        // The data is loaded once here, after injection; the screen has no refresh, so ll_records
        // is filled exactly once.
        getData();
    }

    private void getData() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.custId = custId;
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                IntentProductRecord getEntity = gson.fromJson(response, IntentProductRecord.class);
                // Any rc other than 0 leaves the screen empty with no message.
                if (getEntity.rc == 0) {
                    refershView(getEntity.records);
                }
            }
        });
    }

    /**
     * 根据数据刷新显示
     */
    private void refershView(ArrayList<IntentProductRecord.Record> records) {
        // A null records list adds nothing; an empty one also adds nothing because the loop never
        // runs.
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                // Inflated without a parent; the block is attached later by addView.
                View view = View.inflate(this, R.layout.view_intentproduct_record, null);

                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ListviewInListview lvilv_product = (ListviewInListview) view.findViewById(R.id.lvilv_product);
                ListviewInListview lvilv_type = (ListviewInListview) view.findViewById(R.id.lvilv_type);
                LinearLayout ll_type = (LinearLayout) view.findViewById(R.id.ll_type);

                // Fixed copy of the loop index for reading the current record. The adapters'
                // convert methods have their own position parameter.
                final int position = i;
                tv_name.setText(records.get(position).title);
                // Both null and empty type lists hide the type section, e.g. an empty producttypes
                // list sets ll_type to GONE.
                if (records.get(position).producttypes != null && records.get(position).producttypes.size() > 0) {
                    lvilv_type.setAdapter(new CommonATAAdapter<IntentProductRecord.Record.Producttype>(this, records.get(position).producttypes, R.layout.item_intentproduct_record) {
                        @Override
                        public void convert(ViewATAHolder holder, IntentProductRecord.Record.Producttype item, int position) {
                            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                            TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                            // This row layout is also used for products, so the type rows set
                            // their own colour and 16sp text size for both fields.
                            tv_name.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            tv_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            tv_name.setText(item.name);
                            tv_num.setText(item.installtypename);
                        }
                    });
                } else {
                    ll_type.setVisibility(View.GONE);
                }

                // Only null hides nothing here; an empty products list gets an adapter with no
                // rows and the product area stays in place.
                if (records.get(position).products != null) {
                    lvilv_product.setAdapter(new CommonATAAdapter<Product>(this, records.get(position).products, R.layout.item_intentproduct_record) {
                        @Override
                        public void convert(ViewATAHolder holder, Product item, int position) {
                            // The row shows brand and product name joined by a dash, e.g.
                            // bland.name "A" and name "X1" give "A-X1". The count is turned into a
                            // String before display.
                            holder.setText(R.id.tv_name, item.bland.name + "-" + item.name);
                            holder.setText(R.id.tv_model, item.model);
                            holder.setText(R.id.tv_num, item.num + "");
                        }
                    });

                }

                // Blocks are appended in the order the server returned the records.
                ll_records.addView(view);
            }
        }

    }


}
