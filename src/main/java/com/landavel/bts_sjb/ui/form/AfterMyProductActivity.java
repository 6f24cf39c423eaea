/*
 * Shows the user's own products as a paged, searchable list loaded from the enterprise server.
 * After view injection, initData binds an adapter to the shared products list and requests the
 * first page. initEvent sends pull-to-refresh, load-more and every search-text change to
 * getMyProductInfo. Its what flag picks the mode: 0 starts at offset 0 and replaces the list, and
 * 1 starts at the current list size and appends. Because the adapter and the response callback
 * share the same products list, each change is followed by notifyDataSetChanged.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.MyProduct;
import com.landavel.bts_sjb.business.jasondata.MyProductGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述:我的配件
 */

public class AfterMyProductActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_myproduct)
    AutoListView alv_myproduct;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    /**
     * Holds a reference to products, so changing that list and then notifying the adapter is what
     * updates the rows.
     */
    private CommonATAAdapter<MyProduct.Product> commonATAAdapter;
    private ArrayList<MyProduct.Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_myproduct);
        // Has to run before the init methods, because they all use the injected list and search
        // field.
        x.view().inject(this);

        initView();
        initData();
        initEvent();


    }

    private void initView() {
        setTitleBarText("我的配件");
    }

    private void initData() {
        // Must exist before the adapter is built and before getMyProductInfo, which reads its size
        // in load-more mode.
        products = new ArrayList<>();

        commonATAAdapter = new CommonATAAdapter<MyProduct.Product>(this, products, R.layout.item_after_myproduct) {
            @Override
            public void convert(ViewATAHolder holder, MyProduct.Product product, int position) {
                holder.setText(R.id.tv_name, product.name);
                holder.setText(R.id.tv_model, product.model);
                holder.setText(R.id.tv_bland_name, product.blandName);
                // num is concatenated with an empty string so that the row receives it as text.
                holder.setText(R.id.tv_num,product.num+"");
            }
        };
        alv_myproduct.setAdapter(commonATAAdapter);
        // Loads the first page in replace mode.
        getMyProductInfo(0);
    }

    private void initEvent() {
        alv_myproduct.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getMyProductInfo(1);
            }
        });
        alv_myproduct.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyProductInfo(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the search text starts a new first-page request, with the current
                // text as the key.
                getMyProductInfo(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * what 0 means refresh (start 0, clear on success) and 1 means load-more (start at list size,
     * append). Any other value sends start 0, makes no completion call and appends without
     * clearing.
     */
    private void getMyProductInfo(final int what) {
        int start = 0;
        if (what == 1) {
            // Example: with 20 products shown, start is 20 and the request of count 10 asks for
            // the items after those.
            start = products.size();
        }

        MyProductGetSend myProductGetSend = new MyProductGetSend();
        myProductGetSend.count = 10;
        myProductGetSend.start = start;
        myProductGetSend.userId = ddzCache.getAccountEncryId();
        // The length test runs on the untrimmed text, so text made only of spaces is still sent,
        // as an empty key after trimming.
        if (et_searchview_text.getText().toString().length() > 0) {
            myProductGetSend.key = et_searchview_text.getText().toString().trim();
        }
        String string = myProductGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/mystoreproduct", string, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                MyProduct myProduct = new Gson().fromJson(result, MyProduct.class);
                // rc 0 is the only code treated as success. Any other value goes to the error
                // branch.
                if (myProduct.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_myproduct.onLoadComplete();
                            break;
                        case 0:
                            alv_myproduct.onRefreshComplete();
                            // Only refresh clears, and it does so before addAll, so a refresh
                            // replaces the list while load-more extends it.
                            products.clear();
                            break;
                    }
                    products.addAll(myProduct.products);
                    commonATAAdapter.notifyDataSetChanged();
                    // Reports the size of this page, not the running total held in products.
                    alv_myproduct.setResultSize(myProduct.products.size());
                } else {
                    // The completion call that matches the request type is made on failure too, so
                    // the list is told the request has ended.
                    if (what == 0) {
                        alv_myproduct.onRefreshComplete();
                    } else if (what == 1) {
                        alv_myproduct.onLoadComplete();
                    }
                    Toast.makeText(AfterMyProductActivity.this, DDZResponseUtils.GetReCode(myProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
