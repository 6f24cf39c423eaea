/*
 * Lets the user pick repair parts from a paged, searchable server list and hands the picked parts
 * back to the screen that started it. The starting intent supplies a repair id and the already
 * chosen products, whose codes seed `codes`, and `codes` decides which rows show as checked.
 * getProductGet asks /repairparts/sellist for pages of 30 and either replaces or extends `list`,
 * which the adapter draws. Tapping a row's radio adds or removes a Product built from that row in
 * both listProducts and codes, and the title bar confirm button returns listProducts under
 * "PRODUCES" with RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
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

public class AfterProductSelectMoreActivity extends DDZTitleActivity {

    /**
     * Search key sent with every request; it stays null until the search box first changes or a
     * search is submitted.
     */
    private String searchContent;
    CommonATAAdapter<RepairPartsSellist.Product> ataAdapter;
    private long repairId;
    /**
     * The same instance is handed to the adapter, so getProductGet changes it in place and then
     * notifies the adapter rather than replacing it.
     */
    ArrayList<RepairPartsSellist.Product> list;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    /**
     * Selection returned to the caller; it starts as the list passed in under "PRODUCES", so
     * earlier picks are kept unless unticked here.
     */
    ArrayList<Product> listProducts;
    /**
     * Part codes of the selected products, kept in step with listProducts; used to draw the radio
     * state and to stop the same code being added twice.
     */
    ArrayList<String> codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens even though the search box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_productselectmore);
        // Injection must run before initView and initEvent, which use the injected views.
        x.view().inject(this);
        // Runs first so listProducts and codes exist before any row is bound or the confirm button
        // is pressed.
        initIntent();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume, including the first one after onCreate and the
        // return from AfterAddProductActivity, so a newly added part shows up.
        getProductGet(0);
    }

    private void initEvent() {
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load more asks for the page that starts at the current row count.
                getProductGet(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductGet(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches refresh from the first page; cleared text sets the key to "" so
                // the unfiltered list comes back, and every keystroke sends a request.
                if (!TextUtils.isEmpty(s.toString())) {
                    //搜索
                    searchContent = s.toString();
                    getProductGet(0);
                } else {
                    searchContent = "";
                    getProductGet(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_searchview_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Accepts the keyboard's search action or a hardware Enter (keyEvent is null for
                // plain IME actions); returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchContent = et_searchview_text.getText().toString();
                    getProductGet(0);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                return false;
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without expecting a result; the refresh in onResume picks up whatever
                // was added there.
                Intent intent = new Intent(AfterProductSelectMoreActivity.this, AfterAddProductActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        setTitleBarText("选择配件材料");
        //title bar 右侧的按钮设置点击监听
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                Log.e("DDZTAG", "onRightClick:这个长度类：" + listProducts.size());
                // Returns the whole selection, including untouched products that were passed in,
                // under the same key it was read from.
                intent.putExtra("PRODUCES", listProducts);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        list = new ArrayList<>();
        ataAdapter = new CommonATAAdapter<RepairPartsSellist.Product>(this, list,
                R.layout.view_produce_add_list) {

            @Override
            public void convert(ViewATAHolder helper, final RepairPartsSellist.Product item, int position) {
                // With blandName "B1", name "Pump" and code "P01" this shows "名称：B1-Pump" and
                // "编码：P01" on two lines; a null or empty blandName drops the prefix and the dash.
                helper.setText(R.id.tv_name, "名称：" +
                        (item.blandName != null && !item.blandName.equals("") ? item.blandName + "-" : "") + item.name +
                        "\n编码：" + item.code);
                helper.setText(R.id.tv_model, item.model);
                helper.setText(R.id.tv_num, item.num + "");
                final ImageView iv_radio = (ImageView) helper.getView(R.id.iv_radio);
                FrameLayout flRadio = (FrameLayout) helper.getView(R.id.fl_radio);

                if (list == null) {
                    flRadio.setVisibility(View.GONE);
                } else {
                    // The icon comes from codes rather than item.selected, so picks survive a
                    // refresh or a new page and parts passed in appear ticked.
                    if (codes.contains(item.code)) {
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    } else {
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    }

                    flRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A fresh Product is filled from the row with a quantity of 1,
                            // carrying brand, model, price and cost price.
                            Product product = new Product();
                            product.code = item.code;
                            product.name = item.name;
                            product.bland.name = item.blandName;
                            product.bland.code = item.blandCode;
                            product.model = item.model;
                            product.num = 1;
                            product.price = item.price;
                            product.costPrice = item.costPrice;
                            // item.selected flips on each tap, while codes guards the list changes
                            // so a code is added at most once and removed only if present.
                            item.selected = !item.selected;
                            if (item.selected) {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                if (!codes.contains(item.code)) {
                                    listProducts.add(product);
                                    codes.add(item.code);
                                }
                            } else {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                // Removal tries the newly built object, then the row item, and as
                                // a last resort scans listProducts for entries whose code matches;
                                // codes.remove then drops the first equal code string.
                                if (codes.contains(item.code)) {
                                    listProducts.remove(product);
                                    if (!listProducts.remove(item)) {
                                        for (int i = 0; i < listProducts.size(); i++) {
                                            Product p1 = listProducts.get(i);
                                            if (p1.code.equals(item.code)) {
                                                listProducts.remove(p1);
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
        alv_product.setAdapter(ataAdapter);
    }

    private void initIntent() {
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", 0);
        listProducts = new ArrayList<>();
        listProducts = getIntent().getParcelableArrayListExtra("PRODUCES");
        codes = new ArrayList<>();
        for (int i = 0; i < listProducts.size(); i++) {
            Product product = listProducts.get(i);
            codes.add(product.code);
        }
    }


    //分页获取可选配件列表，what为1时加载更多，为0时刷新
    private void getProductGet(final int what) {
        // Load more starts where the loaded rows end, e.g. after two pages of 30 the next request
        // starts at 60; a refresh always starts at 0.
        int startId = 0;
        if (what == 1) {
            startId = list.size();
        } else {
            startId = 0;
        }
        RepairPartsSellistSend send = new RepairPartsSellistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = searchContent;
        send.start = startId;
        // Page size; the count of rows actually returned is passed to setResultSize below.
        send.count = 30;
        send.repairId = repairId;
        final String json = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(
                this, ddzCache.getEnterpriseUrl(), "/repairparts/sellist", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsondata) {
                        RepairPartsSellist result =
                                new Gson().fromJson(jsondata, RepairPartsSellist.class);
                        // rc 0 means success; any other value leaves the list as it was and shows
                        // the message mapped from the response.
                        if (result.rc == 0) {
                            ArrayList<RepairPartsSellist.Product> products = result.products;
                            switch (what) {
                                case 1:
                                    // Load more appends the page, a refresh clears then refills;
                                    // each case ends the matching loading state of the list view.
                                    alv_product.onLoadComplete();
                                    list.addAll(products);
                                    break;
                                case 0:
                                    alv_product.onRefreshComplete();
                                    list.clear();
                                    list.addAll(products);
                                    break;
                            }
                            alv_product.setResultSize(products.size());
                            ataAdapter.notifyDataSetChanged();
                        } else {
                            // Ends whichever loading state this request started so the list view
                            // does not stay busy.
                            if (what == 1) {
                                alv_product.onLoadComplete();
                            } else {
                                alv_product.onRefreshComplete();
                            }
                            Toast.makeText(AfterProductSelectMoreActivity.this, DDZResponseUtils.GetReCode(result),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
