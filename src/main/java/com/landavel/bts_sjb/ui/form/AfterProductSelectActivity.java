/*
 * Lets the user pick a spare part from the server's "/repairparts/sellist" list, which can be
 * searched and is paged 30 items at a time. The current selection arrives as the Parcelable
 * "PRODUCES" list, and its codes are kept in a separate list that decides which rows show the
 * selected mark. onResume, pull-to-refresh and search submission all reload from offset 0 with the
 * current search text, and load-more appends at the current size. Tapping a part whose code is not
 * yet selected adds it with quantity 1, and every tap on a data row returns the whole selection
 * with RESULT_OK and closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.landavel.bts_sjb.business.jasondata.RepairPartsSellist;
import com.landavel.bts_sjb.business.jasondata.RepairPartsSellistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterProductSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;


    /**
     * Shows the rows held in list, which getProductGet fills in place.
     */
    CommonATAAdapter<RepairPartsSellist.Product> ataAdapter;
    ArrayList<RepairPartsSellist.Product> list;
    /**
     * Holds the codes of the selected products in listProducts, so a code check can decide whether
     * a product is already chosen.
     */
    ArrayList<String> codes;
    ArrayList<Product> listProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it contains a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_productselect);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume, including the first one after onCreate and the
        // return from the self-purchase add screen.
        getProductGet(0);
    }

    private void initEvent() {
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
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query text is not passed here; getProductGet reads it from the search view
                // when it builds the request.
                getProductGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a data row, so row i maps to list.get(i - 1).
                if (i != 0) {
                    String code = list.get(i - 1).code;
                    // The code check stops one part from being added twice; tapping a selected
                    // part still returns the selection unchanged.
                    if (!codes.contains(code)) {
                        codes.add(code);
                        ataAdapter.notifyDataSetChanged();
                        Product product = new Product();
                        product.code = code;
                        product.name = list.get(i - 1).name;
                        // The brand fields are set on product.bland directly, so a new Product
                        // must already hold a bland object.
                        product.bland.name = list.get(i - 1).blandName;
                        product.bland.code = list.get(i - 1).blandCode;
                        product.model = list.get(i - 1).model;
                        // A newly picked part always starts at quantity 1.
                        product.num = 1;
                        product.price = list.get(i - 1).price;
                        listProducts.add(product);
                    }
                    Intent intent = new Intent();
                    // The whole selection, including items passed in, is sent back, so the caller
                    // can replace its list with this one.
                    intent.putExtra("PRODUCES", listProducts);
                    setResult(RESULT_OK, intent);
                    AfterProductSelectActivity.this.finish();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("选择配件材料");
        setTitleBarRightText("添加自购", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AfterProductSelectActivity.this, AfterAddProductActivity.class);
                startActivity(intent);
            }
        });
        list = new ArrayList<>();
        ataAdapter = new CommonATAAdapter<RepairPartsSellist.Product>(AfterProductSelectActivity.this, list, R.layout.view_produce_add_list) {
            @Override
            public void convert(ViewATAHolder holder, RepairPartsSellist.Product product, int position) {
                // The brand and a dash come first only when blandName is neither null nor empty:
                // brand "A", name "B", code "C" gives "名称：A-B" and "编码：C" on the next line.
                holder.setText(R.id.tv_name, "名称：" + ((product.blandName != null && !product.blandName.equals("")) ? product.blandName + "-" : "") +
                        product.name + "\n编码：" + product.code);
                holder.setText(R.id.tv_model, product.model);
                // The quantity is cast to int, so any fraction is dropped: 2.5 is shown as 2.
                holder.setText(R.id.tv_num, (int) product.num + "");
                ImageView imageView = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_radio);
                // Shows the selected mark for any product whose code is in codes, which keeps the
                // mark in step with listProducts.
                if (codes.contains(product.code)) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }
            }
        };
        alv_product.setAdapter(ataAdapter);

    }

    private void initIntent() {
        listProducts = new ArrayList<>();
        // The empty list created above is replaced here, so the caller must pass the "PRODUCES"
        // extra because the loop below reads its size.
        listProducts = getIntent().getParcelableArrayListExtra("PRODUCES");
        codes = new ArrayList<>();
        for (int i = 0; i < listProducts.size(); i++) {
            codes.add(listProducts.get(i).code);
        }
    }

    /**
     * what is 0 for refresh and 1 for load-more; with 30 parts loaded, load-more sends start 30
     * and count 30.
     */
    private void getProductGet(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        RepairPartsSellistSend send = new RepairPartsSellistSend();
        send.userId = ddzCache.getAccountEncryId();
        // The current search text is sent as the filter key on every load, so load-more stays
        // within the same search.
        send.key = sav_search.getSearchviewText();
        send.start = start;
        send.count = 30;


        String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterProductSelectActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/sellist",
                strData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        RepairPartsSellist repairPartsSellist = new Gson().fromJson(result, RepairPartsSellist.class);

                        if (repairPartsSellist.rc == 0) {
                            ArrayList<RepairPartsSellist.Product> listTemp = repairPartsSellist.products;
                            if (what == 0) {
                                alv_product.onRefreshComplete();
                                list.clear();
                                list.addAll(listTemp);
                            } else if (what == 1) {
                                alv_product.onLoadComplete();

                                list.addAll(listTemp);

                            }
                            // Receives the size of this page only, not the total held in list.
                            alv_product.setResultSize(listTemp.size());
                            ataAdapter.notifyDataSetChanged();

                        } else {
                            // On error the refresh or load indicator is still ended, and the
                            // server code is shown as a short toast.
                            if (what == 0) {
                                alv_product.onRefreshComplete();
                            } else if (what == 1) {
                                alv_product.onLoadComplete();
                            }
                            Toast.makeText(AfterProductSelectActivity.this, DDZResponseUtils.GetReCode(repairPartsSellist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
