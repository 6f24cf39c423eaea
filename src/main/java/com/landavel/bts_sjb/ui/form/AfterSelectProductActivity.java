/*
 * Lets the user pick products for a repair from a paged server list, and returns the chosen ones
 * under `PRODUCES`. Pages come from `/repair/getpartproductlist`, filtered by customer, search
 * text and an optional product type chosen from a popup. `listProducts` holds the chosen products,
 * including those passed in by the caller, and `codes` holds their codes in step with them. Each
 * row's radio icon is drawn from `codes`, so the selection survives reloads that create new
 * product objects. `initIntent` must precede `initView`, because the adapter reads `codes`, and
 * `initView` must precede the first fetch, because it creates `list`.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PartProductGetlist;
import com.landavel.bts_sjb.business.jasondata.PartProductGetlistSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSelectProductActivity extends DDZTitleActivity {

    @ViewInject(R.id.iv_product_type)
    ImageView iv_product_type;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.alv_product)
    AutoListView alv_product;

    /**
     * `popupWindow` hosts `popTypeView`, the product-type filter shown below `iv_product_type`.
     */
    PopupWindow popupWindow;
    PopCustTypeView popTypeView;
    PopupWindow popupWindow_float;

    //加载的所有产品
    ArrayList<PartProductGetlist.Product> list;
    CommonATAAdapter<PartProductGetlist.Product> ataAdapter;

    /**
     * Null until a type is picked in the popup, and then no `queryType` is sent.
     */
    CustType selectType;
    /**
     * Every product added here also adds its code to `codes`, and removal takes both out, so
     * `codes` acts as the lookup set for row state.
     */
    ArrayList<RepairEditSend.Repair.Product> listProducts;
    ArrayList<String> codes;

    /**
     * Sent with every request. They default to 0 and -1 when the caller leaves them out.
     */
    int custId;
    int custType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_select_product);
        x.view().inject(this);

        initIntent();

        initView();

        initEvent();

        getProductsList(0);
    }

    public void initIntent() {
        Intent intent = getIntent();
        custId = intent.getIntExtra("CUST_ID", 0);
        custType = getIntent().getIntExtra("CUSTOM_TYPE", -1);
        //获取之前选中的产品
        listProducts = getIntent().getParcelableArrayListExtra("PRODUCES");
        codes = new ArrayList<>();
        // Null when the caller passes no `PRODUCES` extra; an empty list keeps later `add` calls
        // and the confirm result non-null.
        if (listProducts == null) {
            listProducts = new ArrayList<>();
        }
        // Seeds `codes` from the earlier selection, so those products show as selected once their
        // rows load.
        for (int i = 0; i < listProducts.size(); i++) {
            codes.add(listProducts.get(i).code);
        }
    }

    public void initView() {
        setTitleBarText("产品添加");
        //显示右边栏目
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Returns the whole `listProducts`, earlier picks included, in the order they were
                // added.
                Intent intent = new Intent();
                Log.e("DDZTAG","onRightClick:这个长度类："+listProducts.size());
                intent.putExtra("PRODUCES", listProducts);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //产品类型的弹出布局
        popTypeView = new PopCustTypeView(this);
        popTypeView.refreshCustTypes(CustType.getProductType());
        popupWindow = new PopupWindow(popTypeView);
        // `PopupWindow` needs a background drawable for `setOutsideTouchable` to dismiss it on a
        // tap outside on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        list = new ArrayList<>();
        ataAdapter = new CommonATAAdapter<PartProductGetlist.Product>(this, list, R.layout.view_produce_add_list) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, final PartProductGetlist.Product item, int position) {
                String bName = "";
                // A brand name is shown as a prefix. For example, brand "A", name "Pump" and code
                // "P1" give "名称：A-Pump" followed by "编码：P1" on a new line.
                if (item.bland != null && !item.bland.name.equals("")) {
                    bName = item.bland.name + "-";
                }
                viewATAHolder.setText(R.id.tv_name, "名称：" + bName + item.name + "\n编码：" + item.code);

                viewATAHolder.setText(R.id.tv_model, item.model);
                viewATAHolder.getView(R.id.tv_num).setVisibility(View.GONE);
                final ImageView iv_radio = (ImageView)viewATAHolder.getView(R.id.iv_radio);
                FrameLayout fl_radio = (FrameLayout)viewATAHolder.getView(R.id.fl_radio);
                // Row state comes from `codes`, not from `item.selected`, because a refresh
                // replaces the product objects and their flags start over.
                if (codes.contains(item.code)) {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                } else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }
                fl_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the repair-form shape of this product; it is what gets added to
                        // `listProducts` when the row is selected.
                        RepairEditSend.Repair.Product temp = new RepairEditSend.Repair.Product();
                        temp.code = item.code;
                        temp.name = item.name;
                        if (item.bland != null) {
                            temp.bland.name = item.bland.name;
                            temp.bland.code = item.bland.code;
                        }
                        temp.type.name = item.type.name;
                        temp.type.code = item.type.code;
                        temp.model = item.model;
                        // toggle against the shown state, which follows the selected codes
                        item.selected = !codes.contains(item.code);
                        if (item.selected) {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            //列表中不存在该产品时才添加，防止重复添加
                            if (!codes.contains(item.code)) {
                                listProducts.add(temp);
                                codes.add(item.code);
                            }
                        } else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            //包含该产品的时候才进行移除
                            if (codes.contains(item.code)) {
                                // First tries to remove the freshly built copy, then the item
                                // itself. If removing the item reports false, it also drops
                                // entries whose `code` matches.
                                listProducts.remove(temp);
                                if (!listProducts.remove(item)) {
                                    for (int i = 0; i < listProducts.size(); i++) {
                                        RepairEditSend.Repair.Product product = listProducts.get(i);
                                        if (product.code.equals(item.code)) {
                                            listProducts.remove(product);
                                        }
                                    }
                                }
                                // Removes one occurrence of the code string, which matches the
                                // single occurrence that adding allows.
                                codes.remove(item.code);
                            }
                        }
                    }
                });
            }
        };
        alv_product.setAdapter(ataAdapter);
    }

    private void initEvent() {
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductsList(1);
            }
        });

        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductsList(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductsList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                getProductsList(0);
                return true;
            }
        });
    }

    /**
     * `what` 0 reloads from the first row, and 1 appends the next page. For example, with 20 rows
     * loaded a load-more asks for `start` 20 and `count` 10.
     */
    public void getProductsList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        PartProductGetlistSend send = new PartProductGetlistSend();
        send.count = 10;
        send.start = start;
        // Each request carries the current search text, so paging keeps the active search and type
        // filter.
        send.key = sav_search.getSearchviewText();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        send.custType = custType;
        if (selectType != null) {
            send.queryType = selectType.code;
        }

        String data = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getpartproductlist", data, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                PartProductGetlist productGetlist = gson.fromJson(data, PartProductGetlist.class);

                if (productGetlist.rc == 0) {
                    ArrayList<PartProductGetlist.Product> temProducts = productGetlist.products;

                    // Replacing on 0 and appending on 1 matches the offset chosen above; any other
                    // `what` leaves the list as it is but still redraws it.
                    switch (what) {
                        case 0:
                            list.clear();
                            list.addAll(temProducts);
                            alv_product.onRefreshComplete();
                            break;
                        case 1:
                            list.addAll(temProducts);
                            alv_product.onLoadComplete();
                            break;
                    }
                    alv_product.setResultSize(temProducts.size());
                    ataAdapter.notifyDataSetChanged();
                } else {
                    // Both completion calls are made because the failing request may have been
                    // either a refresh or a load-more; the list is left unchanged.
                    alv_product.onLoadComplete();
                    alv_product.onRefreshComplete();
                    Toast.makeText(AfterSelectProductActivity.this, DDZResponseUtils.GetReCode(productGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds this handler to clicks on `iv_product_type` when `x.view().inject` runs in
     * `onCreate`.
     */
    @Event({R.id.iv_product_type})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_product_type:
                showCustTypePopupWindow();
                break;
        }
    }

    private void showCustTypePopupWindow() {
        // A tap while the popup is already showing does nothing.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(iv_product_type, 0, 0);
            // Choosing a type stores it as the filter, closes the popup and reloads from the first
            // page.
            popTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectType = custType;
                    popupWindow.dismiss();
                    getProductsList(0);
                }
            });
        }
    }
}
