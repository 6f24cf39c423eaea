/*
 * A picker for product groups. It fetches the groups from /product/getgroup into groups, which the
 * adapter shows as two-line items: the group name on top and its products below. Tapping an item
 * returns that group's product list as the "PRODUCES" parcelable extra with RESULT_OK, then closes
 * the screen. The adapter holds the same groups instance, so a load refills that list in place and
 * then notifies the adapter.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.ProductGroupGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择产品组合：点一个组合，把它的产品（"PRODUCES"）返回 ContructProductOrPNAddActivity
 */
public class ProductGroupListActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_group)
    ListView lv_group;

    /**
     * Handed to the adapter by reference, so it must be changed in place and never reassigned.
     */
    ArrayList<ProductGroupGet.Group> groups = new ArrayList<>();
    CommonATAAdapter<ProductGroupGet.Group> groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group_list);
        x.view().inject(this);
        setTitleBarText("产品组合");
        // simple_list_item_2 supplies the text1 and text2 views that convert fills.
        groupAdapter = new CommonATAAdapter<ProductGroupGet.Group>(this, groups, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewATAHolder holder, ProductGroupGet.Group item, int position) {
                holder.setText(android.R.id.text1, item.name);
                StringBuilder names = new StringBuilder();
                // A group holding A with num 2 and B with num 1 shows "A ×2  B ×1  ", with
                // trailing spaces left in.
                for (Product product : item.products) {
                    names.append(product.name).append(" ×").append(product.num).append("  ");
                }
                holder.setText(android.R.id.text2, names.toString());
            }
        };
        lv_group.setAdapter(groupAdapter);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes groups directly, so the result is exactly the products of
                // the tapped group.
                data.putParcelableArrayListExtra("PRODUCES", groups.get(position).products);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        getGroups();
    }

    private void getGroups() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getgroup", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProductGroupGet get = new Gson().fromJson(result, ProductGroupGet.class);
                if (get.rc == 0) {
                    // Clear then addAll keeps the list instance the adapter holds, so
                    // notifyDataSetChanged shows the new data.
                    groups.clear();
                    groups.addAll(get.groups);
                    groupAdapter.notifyDataSetChanged();
                } else {
                    // On an error code the list keeps whatever it showed before.
                    ToastUtils.makeText(ProductGroupListActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
