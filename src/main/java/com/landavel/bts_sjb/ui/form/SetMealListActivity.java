/*
 * Lets the user pick one set-meal package for a contract and hands the choice back to the caller
 * as JSON. onCreate injects the views, then initIntent seeds selectedRecords from the
 * SETMEAL_SELECT extra, initView builds the adapter and loads the first page, and initEvent wires
 * search edits, pull-to-refresh and scroll-to-bottom to getSetmealProduct. That method pages the
 * server list into records, which the adapter renders. selectedRecords is shared between the row
 * check boxes and the title-bar confirm button, which serializes it into the result Intent.
 * Tapping an unselected row leaves exactly that record selected.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.SetmealProduct;
import com.landavel.bts_sjb.business.jasondata.SetmealProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 套餐商品选择
 */
public class SetMealListActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.rv_setmeal)
    RecycleSwipeView rv_setmeal;

    /**
     * Tag values stored on the expand and check frames. The check frame reuses them, so there
     * EXPANDED means selected and NO_EXPANDED means not selected.
     */
    private final int EXPANDED = 1;
    private final int NO_EXPANDED = 2;

    /**
     * Rows currently shown. A refresh or search (what 0) rebuilds it, a load-more (what 1) appends
     * to it, and its size is the start offset for the next page.
     */
    private ArrayList<SetmealProduct.Record> records = new ArrayList<>();
    private CommonSwipeRecycleViewAdapter setmealAdapter;
    public static final String SETMEAL_SELECT = "SETMEAL_SELECT";
    /**
     * Chosen packages, matched to rows by specialId rather than by object identity. Rows come from
     * a fresh server parse on each load, so the objects never match. Returned as JSON on confirm.
     */
    private ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<>();
    /**
     * Contract id from the CONTRACT_ID extra, 0 when absent, and sent with every page request.
     */
    private int contractId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmeal_list);
        // Injection runs after setContentView so the @ViewInject fields resolve against this
        // layout, and before initView uses them.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }


    private void initIntent() {
        Intent intent = getIntent();
        contractId = intent.getIntExtra("CONTRACT_ID", 0);
        String setmealSelct = intent.getStringExtra(SETMEAL_SELECT);
        // The caller's earlier selection arrives as a JSON array. The anonymous TypeToken subclass
        // keeps the generic element type, so Gson builds Record objects.
        ArrayList<SetmealProduct.Record> list = new Gson().fromJson(setmealSelct, new TypeToken<List<SetmealProduct.Record>>() {
        }.getType());
        selectedRecords.addAll(list);
    }

    private void initView() {
        setTitleBarText("套餐选择");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                // Confirm returns the current selection, which may be empty, as a JSON array under
                // the same SETMEAL_SELECT key the caller used to send it.
                intent.putExtra(SetMealListActivity.SETMEAL_SELECT, new Gson().toJson(selectedRecords));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rv_setmeal.setItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        // Bound to the records list; getSetmealProduct fills that list and then calls
        // notifyDataSetChanged.
        setmealAdapter = new CommonSwipeRecycleViewAdapter<SetmealProduct.Record>(this, records, R.layout.item_product_setmeal) {
            @Override
            public void convert(ViewHolder helper, final SetmealProduct.Record item, int position) {
                helper.setText(R.id.tv_name, item.name);
                // startTime and endTime go to the Date constructor, so they are read as epoch
                // milliseconds.
                helper.setText(R.id.tv_time_start, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd HH:mm"));
                helper.setText(R.id.tv_time_end, ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd HH:mm"));
                helper.setText(R.id.tv_num, item.num + "");
                helper.setText(R.id.tv_price, item.totalMoney + "");
                final LinearLayout ll_detail = (LinearLayout) helper.getView(R.id.ll_detail);
                final FrameLayout expandView = (FrameLayout) helper.getView(R.id.fl_expand);
                final ImageView iv_expand = (ImageView) helper.getView(R.id.iv_expand);
                // The expand tag, icon and detail panel are reset to closed on each bind.
                expandView.setTag(NO_EXPANDED);
                iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_plus));
                ll_detail.setVisibility(View.GONE);
                expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the current state, so each tap flips it. Closed to open
                        // shows the minus icon and the detail list; open to closed reverses both.
                        if ((int) v.getTag() == NO_EXPANDED) {
                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_minu));
                            v.setTag(EXPANDED);
                            ll_detail.setVisibility(View.VISIBLE);
                        } else {
                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_plus));
                            v.setTag(NO_EXPANDED);
                            ll_detail.setVisibility(View.GONE);
                        }
                    }
                });
                final FrameLayout checkView = (FrameLayout) helper.getView(R.id.fl_check);
                final ImageView iv_check = (ImageView) helper.getView(R.id.iv_check);
                // The row starts unselected and turns selected if any entry in selectedRecords has
                // the same specialId. Because this runs on every bind, recycled views follow the
                // list.
                checkView.setTag(NO_EXPANDED);
                iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                for (SetmealProduct.Record record : selectedRecords) {
                    if (record.specialId == item.specialId) {
                        checkView.setTag(EXPANDED);
                        iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                        break;
                    }
                }
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting sets selectnum to 1, replaces the whole selection with this
                        // item and redraws every row, so a previously checked row loses its tick.
                        if ((int) v.getTag() == NO_EXPANDED) {
                            v.setTag(EXPANDED);
                            iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            item.selectnum = 1;
                            selectedRecords.clear();
                            selectedRecords.add(item);
                            setmealAdapter.notifyDataSetChanged();
                        } else {
                            v.setTag(NO_EXPANDED);
                            iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            // Unselecting removes every entry with this specialId. i is stepped
                            // back after each removal so the element shifted into slot i is also
                            // checked, e.g. matches at 0 and 1 are both removed.
                            for (int i = 0; i < selectedRecords.size(); i++) {
                                SetmealProduct.Record record = selectedRecords.get(i);
                                if (record.specialId == item.specialId) {
                                    selectedRecords.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                });
                ListviewInListview lv_setmeal = (ListviewInListview) helper.getView(R.id.lv_setmeal_detail);
                // Each package row nests a list of its products inside the collapsible detail
                // panel.
                lv_setmeal.setAdapter(new CommonATAAdapter<SetmealProduct.Record.Product>(SetMealListActivity.this, item.products, R.layout.item_product_setmeal_detail) {
                    @Override
                    public void convert(ViewATAHolder helper, SetmealProduct.Record.Product item, int position) {
                        helper.setText(R.id.tv_name, item.name);
                        helper.setText(R.id.tv_model, item.model);
                        helper.setText(R.id.tv_price, item.price + "");
                        helper.setText(R.id.tv_num, item.num + "");
                        helper.setText(R.id.tv_origin_price, item.originalPrice + "");
                    }
                });
            }
        };
        rv_setmeal.setAdapter(setmealAdapter);
        // The first page is requested with what 0, which clears records before filling them.
        getSetmealProduct(0);
    }

    private void initEvent() {
        et_searchview_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including clearing the box, reloads from offset 0 with the trimmed
                // text as the key.
                getSetmealProduct(0);
            }
        });
        rv_setmeal.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSetmealProduct(0);
            }
        });
        rv_setmeal.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Reaching the bottom loads the next page, starting after the rows already held.
                getSetmealProduct(1);
            }
        });
    }

    /**
     * what picks the mode. 1 appends a page starting at records.size(); any other value starts at
     * 0 and replaces records when the reply arrives. Pages are 10 rows, e.g. with 20 rows held a
     * load-more sends start 20, count 10.
     */
    private void getSetmealProduct(final int what) {
        int start = 0;
        if (what == 1) {
            start = records.size();
        }
        SetmealProductSend setmealProductSend = new SetmealProductSend();
        setmealProductSend.userId = ddzCache.getAccountEncryId();
        setmealProductSend.count = 10;
        setmealProductSend.start = start;
        setmealProductSend.contractId = contractId;
        setmealProductSend.key = et_searchview_text.getText().toString().trim();
        String jsonStr = setmealProductSend.getJsonString();
        // The reply is handled in the IGetJason callback. Only an rc of 0 changes the list; any
        // other code shows a toast from GetReCode and leaves records as they were.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getSetmealProduct", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jasonMsgJ) {
                SetmealProduct setmealProduct = new Gson().fromJson(jasonMsgJ, SetmealProduct.class);
                if (setmealProduct.rc == 0) {
                    if (what == 0) {
                        records.clear();
                    }
                    // A null records array counts as an empty page.
                    if (setmealProduct.records != null) {
                        records.addAll(setmealProduct.records);
                    }
                    setmealAdapter.notifyDataSetChanged();
                    // The row count of this reply alone, 0 when there are none, goes to
                    // setResultSize.
                    rv_setmeal.setResultSize(setmealProduct.records != null ? setmealProduct.records.size() : 0);
                } else {
                    Toast.makeText(SetMealListActivity.this, DDZResponseUtils.GetReCode(setmealProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
