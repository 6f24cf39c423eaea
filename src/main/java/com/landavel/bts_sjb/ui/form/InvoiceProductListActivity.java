/*
 * Lets the user pick products for an invoice request from a paged, searchable list and returns the
 * picks as the PRODUCES extra. Products passed in under PRODUCES seed the selected map, keyed by
 * product code, so earlier picks keep their quantities and show as checked on any page. getList
 * fetches /wholesaler/billproducts ten rows at a time, replacing the list on refresh or search and
 * appending on load-more. Tapping a row toggles its code in selected, and the confirm button
 * returns the map's values in insertion order.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.InvoiceProduct;
import com.landavel.bts_sjb.business.jasondata.InvoiceProductGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择开票产品：列出还能开票的产品，已在开票申请里的保持选中和数量，新选的数量取可开票数量，
 * 确定后按 PRODUCES 返回
 */
public class InvoiceProductListActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Holds only the rows loaded so far; the selection lives separately in selected, so a refresh
     * or new search that drops rows keeps their picks.
     */
    ArrayList<InvoiceProduct> list = new ArrayList<>();
    CommonATAAdapter<InvoiceProduct> adapter;
    /** 选中的产品，按产品编码，保持选择的先后 */
    LinkedHashMap<String, InvoiceProduct> selected = new LinkedHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_product_list);
        x.view().inject(this);
        // Read as a Serializable list; a null extra means nothing was selected before.
        ArrayList<InvoiceProduct> produces = (ArrayList<InvoiceProduct>) getIntent().getSerializableExtra("PRODUCES");
        if (produces != null) {
            for (InvoiceProduct product : produces) {
                // A later entry with the same code overwrites an earlier one, so each code is
                // returned at most once.
                selected.put(product.code, product);
            }
        }
        setTitleBarText("选择产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                // The map's values are copied into a new ArrayList for the extra; their order
                // follows first selection.
                intent.putExtra("PRODUCES", new ArrayList<>(selected.values()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        adapter = new CommonATAAdapter<InvoiceProduct>(this, list, R.layout.item_invoice_product_select) {
            @Override
            public void convert(ViewATAHolder holder, InvoiceProduct item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_model, (item.blandName == null ? "" : item.blandName) + " " + (item.model == null ? "" : item.model));
                holder.setText(R.id.tv_num, "可开票数量：" + item.maxNum + "    单价：" + item.price);
                ((CheckBox) holder.getView(R.id.cb_select)).setChecked(selected.containsKey(item.code));
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the rest shift by one, e.g. position 1 maps to list
                // index 0; positions past the loaded data are ignored.
                if (position > 0 && position <= list.size()) {
                    toggle(list.get(position - 1));
                }
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        getList(0);
    }

    /**
     * Unselecting drops the entry together with its quantity; selecting again resets num to
     * maxNum, so a quantity carried in from PRODUCES is lost once the row is toggled off.
     */
    private void toggle(InvoiceProduct product) {
        if (selected.containsKey(product.code)) {
            selected.remove(product.code);
        } else {
            // A new pick invoices the full remaining amount, e.g. maxNum 12 sets num to 12.
            product.num = product.maxNum;
            selected.put(product.code, product);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A what of 0 reloads from the first row and replaces the list; a what of 1 fetches the page
     * after the rows already loaded.
     */
    private void getList(final int what) {
        OnlyUserIdKeyListSend send = new OnlyUserIdKeyListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        // With 20 rows loaded, a load-more asks for start 20, count 10.
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billproducts", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                InvoiceProductGet result = new Gson().fromJson(json, InvoiceProductGet.class);
                if (result.rc == 0) {
                    // Each branch ends the indicator that matches the request kind, on success and
                    // on error alike.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        list.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    list.addAll(result.products);
                    alv_data.setResultSize(result.products.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    ToastUtils.makeText(InvoiceProductListActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
