/*
 * Lets the user page through wholesale products from the enterprise service and tick products on
 * or off, then hands the ticked set back to the caller. onCreate reads the incoming "PRODUCES"
 * list first, because the row renderer and the row-tap handler both depend on list and codes. When
 * no list was passed, the tick controls are hidden and no tap handler is installed. getProductGet
 * fills lstProduct, which the adapter renders. Each selection change keeps list (Product objects)
 * and codes (their code strings) in step, so codes alone answers whether a row is selected. The
 * confirm action in the title bar puts list back on the launching intent and finishes with
 * RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.ProductGetWholeSaleProduct;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.ProductGetWholeSaleProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeProductListActivity extends DDZTitleActivity {

    /**
     * Filled by x.view().inject in onCreate and hidden in initView, so this screen never shows a
     * price.
     */
    @ViewInject(R.id.tv_price)
    TextView tv_price;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;

    /**
     * Selected products, received from and returned to the caller under "PRODUCES"; null puts the
     * screen in browse-only mode.
     */
    ArrayList<Product> list;
    /**
     * Backing list for the adapter: replaced when page one is reloaded and appended to on
     * load-more.
     */
    ArrayList<ProductGetWholeSaleProduct.Product> lstProduct;
    CommonATAAdapter<ProductGetWholeSaleProduct.Product> commonATAAdapter;

    /**
     * One request object reused by every fetch; getProductGet overwrites all four of its fields
     * before serializing it.
     */
    ProductGetWholeSaleProductSend productGetWholeSaleProductSend = new ProductGetWholeSaleProductSend();
    /**
     * Codes of the products in list, kept parallel to it; created only when list is non-null, so
     * every use sits behind a list null check.
     */
    ArrayList<String> codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_productlist);
        // Injection must run before initIntent, which sets a listener on alv_product.
        x.view().inject(this);
        // initIntent must come before initView, because the adapter built there reads list and
        // codes when it binds rows.
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {

        // getProductGet treats 1 as append the next page and 0 as reload from the first page.
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductGet(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductGet(0);
            }
        });
        // A submitted search reloads from page one, using the text currently in sav_search as the
        // key.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void initView() {
        tv_price.setVisibility(View.GONE);
        setTitleBarText("产品选择");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        lstProduct = new ArrayList<>();
        commonATAAdapter = new CommonATAAdapter<ProductGetWholeSaleProduct.Product>(this, lstProduct, R.layout.item_order_product) {
            @Override
            public void convert(ViewATAHolder holder, final ProductGetWholeSaleProduct.Product item, int position) {
                // Example: blandName "B", name "N", code "C" gives the name line "名称：B-N" followed
                // by a code line with "C"; a null or empty blandName drops both the brand and the
                // dash.
                holder.setText(R.id.tv_name, "名称：" + (item.blandName == null || item.blandName.equals("") ? "" : item.blandName + "-") + item.name + "\n编码：" + item.code);
                holder.setText(R.id.tv_model, item.model);
                holder.getView(R.id.tv_num).setVisibility(View.GONE);

                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout fl_radio = (FrameLayout) holder.getView(R.id.fl_radio);
                // With no incoming list there is nowhere to store a selection, so the tick control
                // is hidden.
                if (list == null) {
                    fl_radio.setVisibility(View.GONE);
                } else {
                    // The icon is recomputed from codes on every bind, because recycled row views
                    // would otherwise keep another item's state.
                    if (codes.contains(item.code)) {
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    } else {
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    }
                    fl_radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the row's fields into a Product, the type that list holds and
                            // that is returned to the caller.
                            Product product = new Product();
                            product.id = item.id;
                            product.type.name = item.typeName;
                            product.code = item.code;
                            product.name = item.name;
                            product.bland.code = item.blandCode;
                            product.bland.name = item.blandName;
                            product.model = item.model;
                            product.price = item.price;
                            product.warranty = item.warranty;

                            // The toggle is decided by membership in codes, not by the item's own
                            // selected flag, so it stays correct after a refresh replaces the row
                            // objects.
                            item.selected = !codes.contains(item.code);
                            if (item.selected) {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                if (!codes.contains(item.code)) {
                                    list.add(product);
                                    codes.add(item.code);
                                }
                            } else {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                if (codes.contains(item.code)) {
                                    // If removing the row object itself does not succeed, entries
                                    // whose code matches are removed instead; codes then loses the
                                    // code either way.
                                    list.remove(product);
                                    if (!list.remove(item)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            Product p = list.get(i);
                                            if (p.code.equals(item.code)) {
                                                list.remove(p);
                                            }
                                        }
                                    }
                                    codes.remove(item.code);
                                }
                            }
                        }
                    });
                }

            }
        };
        alv_product.setAdapter(commonATAAdapter);

        // Page one is requested as soon as the adapter is attached.
        getProductGet(0);
    }

    private void initIntent() {
        Intent i = getIntent();
        list = new ArrayList<>();
        // getParcelableArrayListExtra yields null when the caller sent no "PRODUCES" extra, which
        // leaves codes unset and the screen browse-only.
        list = i.getParcelableArrayListExtra("PRODUCES");

        if (list != null) {
            codes = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                codes.add(list.get(j).code);
            }

            // Row taps follow the same toggle rules as the tick box; position is treated as one
            // past the lstProduct index, so every lookup uses position - 1.
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product product = new Product();
                    product.id = lstProduct.get(position - 1).id;
                    product.type.name = lstProduct.get(position - 1).typeName;
                    product.code = lstProduct.get(position - 1).code;
                    product.name = lstProduct.get(position - 1).name;
                    product.bland.code = lstProduct.get(position - 1).blandCode;
                    product.bland.name = lstProduct.get(position - 1).blandName;
                    product.model = lstProduct.get(position - 1).model;
                    product.price = lstProduct.get(position - 1).price;
                    product.warranty = lstProduct.get(position - 1).warranty;

                    lstProduct.get(position - 1).selected = !codes.contains(lstProduct.get(position - 1).code);
                    if (lstProduct.get(position - 1).selected) {
                        if (!codes.contains(lstProduct.get(position - 1).code)) {
                            list.add(product);
                            codes.add(lstProduct.get(position - 1).code);
                        }
                    } else {
                        if (codes.contains(lstProduct.get(position - 1).code)) {
                            list.remove(product);
                            if (!list.remove(lstProduct.get(position - 1))) {
                                for (int i = 0; i < list.size(); i++) {
                                    Product p = list.get(i);
                                    if (p.code.equals(lstProduct.get(position - 1).code)) {
                                        list.remove(p);
                                    }
                                }
                            }
                            codes.remove(lstProduct.get(position - 1).code);
                        }
                    }
                    // The tick-box path changes its icon directly, while a row tap redraws every
                    // row so the icon reflects the updated codes.
                    commonATAAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Example: with 60 rows loaded, load-more (what 1) asks for start 60 and count 30; any other
     * value starts at 0.
     */
    private void getProductGet(final int what) {
        int start = 0;
        if (what == 1) {
            start = lstProduct.size();
        }
        productGetWholeSaleProductSend.userId = ddzCache.getAccountEncryId();
        productGetWholeSaleProductSend.count = 30;
        productGetWholeSaleProductSend.start = start;
        productGetWholeSaleProductSend.key = sav_search.getSearchviewText();
        String json = productGetWholeSaleProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getwholesaleproduct", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // The response is parsed with Gson; an rc of 0 means success.
                ProductGetWholeSaleProduct productGetWholeSaleProduct = new Gson().fromJson(json, ProductGetWholeSaleProduct.class);
                if (productGetWholeSaleProduct.rc == 0) {
                    ArrayList<ProductGetWholeSaleProduct.Product> products = productGetWholeSaleProduct.products;
                    switch (what) {
                        case 0:
                            // Refresh or load completion is signalled on success and on failure
                            // alike, so the list's progress state always ends.
                            alv_product.onRefreshComplete();
                            lstProduct.clear();
                            lstProduct.addAll(products);
                            break;
                        case 1:
                            alv_product.onLoadComplete();
                            lstProduct.addAll(products);
                            break;
                    }
                    // Receives the size of this page only (at most the 30 requested), not the
                    // running total.
                    alv_product.setResultSize(products.size());
                    commonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    // For a nonzero rc, the toast text comes from DDZResponseUtils.GetReCode.
                    Toast.makeText(DecodeProductListActivity.this, DDZResponseUtils.GetReCode(productGetWholeSaleProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reuses the launching intent, so the caller gets its own extras back with "PRODUCES" replaced
     * by the edited list.
     */
    private void doSubmit() {
        Intent i = getIntent();
        i.putExtra("PRODUCES", list);
        setResult(RESULT_OK, i);
        finish();
    }
}
