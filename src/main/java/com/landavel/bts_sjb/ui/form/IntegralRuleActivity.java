/*
 * Lets the user pick a score rule from a paged, searchable list filtered by category, and returns
 * the choice to the caller. onCreate builds the category popup, the list adapter and the
 * listeners, then loads the first page. getData posts the start offset, a page size of 10, the
 * search key and the selected category code to "/score/getrulelist". Refresh, search and category
 * changes reload from offset 0, while load-more appends from the current list size. Tapping a row
 * sets RESULT_OK with the rule's "ID" and "NAME" extras and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.IntegralRule;
import com.landavel.bts_sjb.business.jasondata.IntegralRuleSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralRuleActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;//搜索框

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    CommonATAAdapter<IntegralRule.Rule> adapter;
    /**
     * Backing list shared with the adapter; getData changes it in place and then calls
     * notifyDataSetChanged, so it must not be replaced after loadView.
     */
    ArrayList<IntegralRule.Rule> lstData;

    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;//分类标题

    @ViewInject(R.id.iv_help)
    ImageView im_type;//分类指示图片

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;//分类视图

    /**
     * Created in initType together with popCustTypeView as its content; showPopupWindow assumes
     * both already exist.
     */
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;//类型视图
    /**
     * Sent as the key in every request; it is set when a search is submitted and cleared when the
     * search box is closed.
     */
    String searchContent="";

    private ArrayList<CustType> lstCustType=new ArrayList<>();
    private CustType allType=new CustType(0,"\u79ef\u5206\u89c4\u5219");
    /**
     * allType, with code 0, is the starting selection, so the first load sends type 0.
     */
    private CustType selectCustType=allType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);
        x.view().inject(this);
        // Builds the popup that the title click handler in loadEvent shows, so it must run before
        // any click can happen.
        initType();
        loadView();
        loadEvent();
        getData(0);
    }

    private void loadView() {
        setTitleBarText("\u79ef\u5206\u89c4\u5219");

        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // 10 dp is converted to pixels with the screen density; at density 3.0 both sides become
        // 30 px.
        layoutParams.height = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);

        lstData=new ArrayList<>();
        adapter=new CommonATAAdapter<IntegralRule.Rule>(this,lstData,R.layout.item_integral_rule) {
            @Override
            public void convert(ViewATAHolder viewHolder, IntegralRule.Rule data, int position) {
                viewHolder.setText(R.id.tv_name,data.name);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 holds no rule, and the rows map to lstData at i-1, so tapping
                // position 3 returns lstData.get(2).
                if(i==0) return;

                // Acts only while the inherited isClicked flag is true and clears it afterwards,
                // so repeated taps before the activity closes send no second result.
                if (isClicked) {
                    Intent intent = new Intent();
                    intent.putExtra("ID",lstData.get(i-1).id);
                    intent.putExtra("NAME",lstData.get(i-1).name);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    isClicked = false;
                }
            }
        });

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes 1, so the next page starts at the current lstData size.
                getData(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });

        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is read from the search view itself; the query parameter is not used.
                searchContent=sav_search.getSearchviewText();
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing with no active search does nothing. Otherwise the key is cleared and the
                // list is reloaded from offset 0.
                if(ATAStringUtils.isNullOrEmpty(searchContent))
                    return false;
                searchContent="";
                getData(0);
                return false;
            }
        });
    }

    //显示popupwindow
    private void showPopupWindow() {
        // Works as a toggle: a hidden popup opens 50 px left of the title's left edge, and a
        // showing one is dismissed. The selection callback is registered again on each opening.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_tpye_title, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // The new category is stored before getData(0) so that the reload sends its
                    // code, and the title is updated to the category name.
                    selectCustType=custType;
                    getData(0);
                    tv_tpye_title.setText(selectCustType.name);
                    popupWindow.dismiss();
                }
            });
        } else {
            popupWindow.dismiss();
        }
    }

    private void getData(final int what){
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        // A what of 0 starts at 0, and a what of 1 starts at the list size, so with 20 rules
        // loaded the next request asks from 20. Any other value falls back to 0.
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                start = lstData.size();
                break;
        }

        IntegralRuleSend send=new IntegralRuleSend();
        send.userId=ddzCache.getAccountEncryId();
        send.start=start;
        send.count=10;
        send.key=searchContent;
        // Carries the selected category code, which is 0, 4 or 5 in initType's list.
        send.type=selectCustType.code;//自定义的分类

        String jsonText=send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/getrulelist", jsonText, new IGetJason() {
            @Override
            public void onSuccess(String jasonText) {
                IntegralRule integralRule = new Gson().fromJson(jasonText, IntegralRule.class);
                if (integralRule.rc == 0) {
                    // A refresh replaces the list contents, while a load-more appends the new page
                    // to the end.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(integralRule.rules);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(integralRule.rules);
                            break;
                    }
                    // Receives the count of this reply alone, not the total list size; for
                    // example, it is 10 after a full page.
                    alv_data.setResultSize(integralRule.rules.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the pending refresh or load state is still completed so the list
                    // does not stay busy. A what of 1 completes the load, and any other value
                    // completes the refresh.
                    if (what == 1) {
                        alv_data.onLoadComplete();
                    } else {
                        alv_data.onRefreshComplete();
                    }
                    Toast.makeText(IntegralRuleActivity.this, DDZResponseUtils.GetReCode(integralRule), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //分类数据初始化
    private void initType() {
        // Two extra categories with codes 4 and 5 follow allType, and the popup lists them in that
        // order.
        CustType type1=new CustType(4,"\u884c\u4e3a\u79ef\u5206");
        CustType type2=new CustType(5,"\u9879\u76ee\u79ef\u5206");

        lstCustType.add(allType);
        lstCustType.add(type1);
        lstCustType.add(type2);

        //初始化选择框
        popCustTypeView = new PopCustTypeView(this);
        popCustTypeView.refreshCustTypes(lstCustType);

        popupWindow = new PopupWindow(popCustTypeView);
        // Setting a background together with outside-touchable and focusable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

    }
}
