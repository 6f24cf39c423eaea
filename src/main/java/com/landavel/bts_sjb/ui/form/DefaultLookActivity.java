/*
 * Searches a trouble-code catalogue and lists matching codes, narrowed by brand, category, model
 * and keyword. Startup asks for the first page and also builds the filter popup in a chain: brands
 * are fetched first, and only a successful brand response starts the category fetch. Only after
 * both succeed is the popup created, so until then the filter button does nothing. The filter
 * choices, the model picked on DefaultModelScreenActivity and the search text are kept in fields
 * that getListData reads on every request. A new keyword or filter submit clears model and reloads
 * from page one, and paging appends ten rows at a time into list, which the adapter renders.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.GetBrandList;
import com.landavel.bts_sjb.business.jasondata.GetCategoryList;
import com.landavel.bts_sjb.business.jasondata.GetModelListSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts_sjb.business.jasondata.PlatFormGetFault;
import com.landavel.bts_sjb.business.jasondata.PlatFormGetFaultSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DefaultLookActivity extends DDZTitleActivity {

    /**
     * Request code for DefaultModelScreenActivity; onActivityResult acts only on results carrying
     * it.
     */
    public static final int REQUEST_CODE = 7;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_list)
    AutoListView alv_list;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.ll_model_screen)
    LinearLayout ll_model_screen;

    CommonATAAdapter<PlatFormGetFault.Fault> adapter;
    ArrayList<PlatFormGetFault.Fault> list;

    /**
     * Both stay null until getCategoryList succeeds, which is why tv_screen's handler checks
     * popupFilterWindow first.
     */
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Filters are added in a fixed order, brand before category, because the category request
     * starts only from the brand callback.
     */
    private FilterData filterData = new FilterData();
    /**
     * 0 means no brand or category filter; the filter callbacks set 0 again when a submit arrives
     * with no selection (a null value).
     */
    private int categoryId, brandId;
    /**
     * Empty until a model is picked; cleared again by every new keyword search and every filter
     * submit.
     */
    private String model = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it has a search view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_default_look);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("故障代码查询");
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<PlatFormGetFault.Fault>(this, list, R.layout.item_default_look) {
            @Override
            public void convert(ViewATAHolder holder, PlatFormGetFault.Fault item, int position) {
                // Html.fromHtml turns the font-tagged string into styled text, so only the code
                // value appears in colour.
                holder.setText(R.id.tv_code, Html.fromHtml("代码：<font color=\"#ff6900\">"+item.code+"</font>"));
                holder.setText(R.id.tv_info, item.description);
                holder.setText(R.id.tv_model,item.model);
            }
        };
        alv_list.setAdapter(adapter);

        // The filter fetches and the first list request all start here, and their responses may
        // arrive in any order.
        initFilter();
        getListData(0);
    }

    private void initFilter() {
        getBrandList();
    }

    private void getBrandList() {
        OnlyUserIdKeyListSend brandRequest = new OnlyUserIdKeyListSend();
        brandRequest.userId = ddzCache.getAccountEncryId();

        DDZGetJason.getEnterpriseJasonData(this, "http://knowledge.service.example", "/troublecode/getbrandlist", brandRequest.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                GetBrandList brandList = new Gson().fromJson(json, GetBrandList.class);
                if (brandList.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> brandListDatas = new ArrayList<FilterData.Filter.ListData>();
                    for (int i = 0; i < brandList.brandList.size(); i++) {
                        // Each ListData pairs the display name with the brand id, which the
                        // callback later reads back as value.code.
                        brandListDatas.add(new FilterData.Filter.ListData(brandList.brandList.get(i).brandName, brandList.brandList.get(i).id));
                    }
                    FilterData.Filter brandFilter = new FilterData.Filter("品牌", 1, brandListDatas,
                            new FilterData.Filter.ListSingleSubmitCallback() {
                                @Override
                                public void onSubmit(FilterData.Filter.ListData value) {
                                    if (value != null) {
                                        brandId = value.code;
                                    } else {
                                        brandId = 0;
                                    }
                                }
                            });
                    filterData.lstFilter.add(brandFilter);

                    // The category fetch is chained here, so if the brand request fails (toast
                    // shown) the popup is never built.
                    getCategoryList();

                } else {
                    Toast.makeText(DefaultLookActivity.this, DDZResponseUtils.GetReCode(brandList), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void getCategoryList() {
        OnlyUserIdKeyListSend request = new OnlyUserIdKeyListSend();
        request.userId = ddzCache.getAccountEncryId();

        DDZGetJason.getEnterpriseJasonData(this, "http://knowledge.service.example", "/troublecode/getcategorylist", request.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                GetCategoryList categoryList = new Gson().fromJson(json, GetCategoryList.class);
                if (categoryList.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> categoryListDatas = new ArrayList<FilterData.Filter.ListData>();
                    for (int i = 0; i < categoryList.categoryList.size(); i++) {
                        categoryListDatas.add(new FilterData.Filter.ListData(categoryList.categoryList.get(i).categoryName, categoryList.categoryList.get(i).id));
                    }
                    FilterData.Filter categoryFilter = new FilterData.Filter("品类", 1, categoryListDatas,
                            new FilterData.Filter.ListSingleSubmitCallback() {
                                @Override
                                public void onSubmit(FilterData.Filter.ListData value) {
                                    if (value != null) {
                                        categoryId = value.code;
                                    } else {
                                        categoryId = 0;
                                    }
                                }
                            });
                    filterData.lstFilter.add(categoryFilter);
                    // The popup is built from filterData only once both the brand and category
                    // filters are in it.
                    popFilterView = new PopFilterView(DefaultLookActivity.this, filterData);
                    popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
                } else {
                    Toast.makeText(DefaultLookActivity.this, DDZResponseUtils.GetReCode(categoryList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears any chosen model before reloading, so a new keyword search starts without
                // the model filter.
                model = "";
                getListData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        alv_list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getListData(1);
            }
        });

        alv_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(0);
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupFilterWindow == null) {
                    return;
                }
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens; a submit clears
                // model, reloads page one and closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        model = "";
                        getListData(0);
                        popupFilterWindow.dismiss();
                    }
                });

            }
        });

        ll_model_screen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DefaultLookActivity.this, DefaultModelScreenActivity.class);
                // Passes the current brand, category and keyword as one parcel under "PARCELABLE";
                // the chosen model comes back through onActivityResult.
                GetModelListSend parcelableData = new GetModelListSend();
                parcelableData.brandId = brandId;
                parcelableData.categoryId = categoryId;
                parcelableData.key = sav_search.getSearchviewText();
                i.putExtra("PARCELABLE", parcelableData);
                startActivityForResult(i, REQUEST_CODE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for REQUEST_CODE changes anything: the model arrives under
        // "EXTRA_DATA" and page one is reloaded with it.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                model = data.getStringExtra("EXTRA_DATA");
                getListData(0);
            }
        }
    }

    /**
     * what 0 reloads from the start and 1 appends; example: with 20 rows shown, load-more sends
     * start 20 and count 10.
     */
    private void getListData(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        PlatFormGetFaultSend request = new PlatFormGetFaultSend();
        request.userId = ddzCache.getAccountEncryId();
        request.brandId = brandId;
        request.categoryId = categoryId;
        request.model = model;
        request.key = sav_search.getSearchviewText();
        request.count = 10;
        request.start = start;
        DDZGetJason.getEnterpriseJasonData(this, "http://knowledge.service.example", "/troublecode/getlist", request.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PlatFormGetFault decode = new Gson().fromJson(json, PlatFormGetFault.class);
                if (decode.rc == 0) {
                    // This local list hides the field of the same name, so the field is reached
                    // through DefaultLookActivity.this.list.
                    ArrayList<PlatFormGetFault.Fault> list = decode.list;
                    switch (what) {
                        case 0:
                            alv_list.onRefreshComplete();
                            DefaultLookActivity.this.list.clear();
                            DefaultLookActivity.this.list.addAll(list);
                            // The model-filter entry is shown only when a reload returns more than
                            // one fault; appending pages never changes its visibility.
                            if (DefaultLookActivity.this.list.size()>1) {
                                ll_model_screen.setVisibility(View.VISIBLE);
                            } else {
                                ll_model_screen.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            alv_list.onLoadComplete();
                            DefaultLookActivity.this.list.addAll(list);
                            break;
                    }
                    // Uses this page's size, not the total, e.g. a 7-row page passes 7 whatever is
                    // already shown.
                    alv_list.setResultSize(list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // Completion is signalled on failure too, so the list's progress state ends;
                    // the toast text comes from GetReCode.
                    if (what == 0) {
                        alv_list.onRefreshComplete();
                    } else if (what == 1) {
                        alv_list.onLoadComplete();
                    }
                    Toast.makeText(DefaultLookActivity.this, DDZResponseUtils.GetReCode(decode), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
