/*
 * Shows a paged, searchable list of common approval flows fetched from the enterprise server,
 * filtered by a type picked from a drop-down popup. Every visit to the screen (onResume) reloads
 * the type list, which builds the popup, and the first page of flows, so changes made on the add,
 * edit or detail screens show up on return. All list changes go through getCommonAuditList, which
 * reads the shared searchContent and selectCustType when it builds each request. Rows in editable
 * states get edit and delete buttons, and a confirmed delete reloads the list from the start.
 */
package com.landavel.bts_sjb.ui.form;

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

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.CommonAuditDeleteSend;
import com.landavel.bts_sjb.business.jasondata.CommonAuditGet;
import com.landavel.bts_sjb.business.jasondata.CommonAuditGetSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonAuditActivity extends DDZTitleActivity
{
    /**
     * Created together with popCustTypeView only when getNoticeType succeeds, so both are null
     * until then and are replaced by new instances on every successful type load.
     */
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    /**
     * The same list instance backs the adapter and is changed in place, so notifyDataSetChanged
     * sees the changes; its size is also the offset for the next page.
     */
    ArrayList<CommonAuditGet.Commflow> lstData;
    CommonATAAdapter<CommonAuditGet.Commflow> adapter;

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    /**
     * Keyword sent as the request key; empty means no keyword, and it changes only on search
     * submit or close.
     */
    String searchContent = "";

    private ArrayList<CustType> lstCustType = new ArrayList<>();



    /**
     * Sentinel for "all types"; getCommonAuditList recognises it by equals and sends an empty
     * typeCode, and getNoticeType always puts it first in the popup list.
     */
    private CustType myType = new CustType("无", "全部审批");
    /**
     * Starts as the sentinel so the first load is unfiltered; the choice survives onResume
     * reloads.
     */
    private CustType selectCustType = myType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are injected after setContentView so they exist before loadView uses them; data is
        // not loaded here because onResume, which follows, does that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_audit);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView()
    {
        setTitleBarText("通用审批");
        // The inherited isClicked flag guards the launch and is cleared right after, so repeated
        // taps start the add screen only once until the flag is set again.
        setTitleBarRightText("添加审批", new BarTitleATAView.IATATitleBarRightClick()
        {
            @Override
            public void onRightClick()
            {
                if(isClicked)
                {
                    Intent intent = new Intent(CommonAuditActivity.this, AddCommonAuditActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        im_type.setVisibility(View.VISIBLE);
        // Turns the help icon into a 10dp drop-down arrow; applyDimension converts dp to pixels,
        // e.g. 10dp at density 3.0 gives 30 px.
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(params);
        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<CommonAuditGet.Commflow>(this,lstData ,R.layout.item_common_audit)
        {
            @Override
            public void convert(ViewATAHolder holder, final CommonAuditGet.Commflow item, int pos)
            {
                // Called for each visible row, which may be a recycled view, so every field and
                // listener is set again on each bind.
                holder.setText(R.id.tv_user_name,item.userName);
                holder.setText(R.id.tv_content,item.content);
                holder.setText(R.id.tv_type,item.type == null ? "":item.type.name);
                holder.setText(R.id.tv_remark,item.remark);
                // item.time is read as epoch milliseconds by the Date(long) constructor.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd HH:mm"));
                TextView textView = holder.getView(R.id.tv_status);
                // Both the colour and the label come from the same status value through DDZTypes.
                textView.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                textView.setText(DDZTypes.getAcceptanceStatus(item.status));

                // Only entries in these states can still be edited or deleted
                if (item.status == -1 || item.status == 0 || item.status == 20)
                {
                    // Listeners capture the final item, so each button acts on the flow of the row
                    // it was last bound to.
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            new AlertOpeUtil(CommonAuditActivity.this, new IAlertCallBack()
                            {
                                @Override
                                public void onOkCallBack()
                                {
                                    // The delete request is sent only after the user confirms;
                                    // cancelling does nothing.
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack()
                                {

                                }
                            }).showDialog("提示","确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(isClicked)
                            {
                                Intent intent = new Intent(CommonAuditActivity.this, AddCommonAuditActivity.class);
                                // Opens the same screen as the add button, but passes this flow's
                                // id under the "ID" extra.
                                intent.putExtra("ID",item.id);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                } else
                {
                    // Hiding the block here matters because a recycled row could otherwise keep
                    // buttons from an editable flow.
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadInfo()
    {
        // Sends both requests; the type list and the flow list are handled in separate callbacks.
        getNoticeType();
        getCommonAuditList(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on first display and on every return from another screen, so the list and type
        // popup are refreshed each time.
        loadInfo();
    }
    private void loadEvent()
    {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 0 is the list header
                if(i != 0)
                {
                    if(isClicked)
                    {
                        Intent intent = new Intent(CommonAuditActivity.this, CommonAuditDetailActivity.class);
                        // The header takes position 0, so data indexes are one lower, e.g. a tap
                        // at position 3 opens lstData[2].
                        intent.putExtra("ID",lstData.get(i - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                // Load-more appends the next page after the rows already shown.
                getCommonAuditList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh reloads from offset 0 and replaces the list.
                getCommonAuditList(0);
            }
        });
        rl_title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tapping the title area toggles the type popup.
                showPopupWindow();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // The keyword is taken from the view's text rather than the callback argument,
                // then the list restarts at the first page.
                searchContent = sav_search.getSearchviewText();
                getCommonAuditList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Typing alone never triggers a search; only submit does.
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                // Closing the search reloads only when a keyword was active; with none, nothing
                // changes. Both branches return false.
                if(ATAStringUtils.isNullOrEmpty(searchContent))
                {
                    return false;
                }
                else
                {
                    searchContent = "";
                    getCommonAuditList(0);
                    return false;
                }
            }
        });
    }

    private void showPopupWindow()
    {
        // The popup only exists once the type list has been loaded
        if (popupWindow == null)
        {
            return;
        }
        if (!popupWindow.isShowing())
        {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Drops below the title text, shifted 50 px to the left.
            popupWindow.showAsDropDown(tv_tpye_title, -50, 0);
            // On a pick, the type is stored, the list restarts at the first page, the title shows
            // the type name and the popup closes.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback()
            {
                @Override
                public void onCustTypeSelect(CustType _CustType)
                {
                    selectCustType = _CustType;
                    getCommonAuditList(0);
                    tv_tpye_title.setText(selectCustType.name);
                    popupWindow.dismiss();
                }
            });
        } else
        {
            // A second tap on the title closes an open popup.
            popupWindow.dismiss();
        }



    }

    /**
     * what 0 means refresh (offset 0, replace list) and what 1 means load more (offset is the
     * current row count, append).
     */
    private void getCommonAuditList(final int what)
    {
        Log.i("DDZTAG","getCustomerGetlist " + what);
        int start =  0;
        if(what == 1)
        {
            // E.g. with 20 rows loaded, the request asks for rows starting at offset 20.
            start = lstData.size();
        }
        CommonAuditGetSend commonAuditGetSend = new CommonAuditGetSend();
        commonAuditGetSend.userId = ddzCache.getAccountEncryId();
        commonAuditGetSend.start = start;
        commonAuditGetSend.count = 10;
        commonAuditGetSend.key = searchContent;
        // The sentinel sends an empty typeCode for all types; any other choice sends its code.
        if(selectCustType.equals(myType))
        {
            commonAuditGetSend.typeCode = "";
        } else
        {
            commonAuditGetSend.typeCode = selectCustType.codeString;
        }
        String jsonStr = commonAuditGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/commflow/list", jsonStr, new IGetJason()
        {
            @Override
            public void onSuccess(String result)
            {
                CommonAuditGet commonAuditGet = new Gson().fromJson(result,CommonAuditGet.class);
                // On an error code a toast is shown and the refresh or load indicator is completed
                // without changing the list.
                if (commonAuditGet.rc == 0)
                {

                    switch (what)
                    {
                        // The old rows are cleared only once the response arrives, so they stay
                        // visible during the refresh.
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(commonAuditGet.commflows);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(commonAuditGet.commflows);
                            break;
                    }
                    // The size of the returned page, at most the requested 10, is passed to the
                    // list view.
                    alv_data.setResultSize(commonAuditGet.commflows.size());
                    adapter.notifyDataSetChanged();
                } else
                {
                    if (what == 0)
                    {
                        alv_data.onRefreshComplete();
                    } else if (what == 1)
                    {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(CommonAuditActivity.this, DDZResponseUtils.GetReCode(commonAuditGet), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Sends the current user and the flow id; on success it shows a toast and reloads from the
     * first page so the deleted row disappears, and on failure the list is left as it is.
     */
    private void doDelete(long id)
    {
        CommonAuditDeleteSend commonAuditDeleteSend = new CommonAuditDeleteSend();
        commonAuditDeleteSend.userId = ddzCache.getAccountEncryId();
        commonAuditDeleteSend.id = id;
        String jsonStr = commonAuditDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/commflow/delete", jsonStr, new IGetJason()
        {
            @Override
            public void onSuccess(String result)
            {
                BaseGet baseGet = new Gson().fromJson(result,BaseGet.class);
                if (baseGet.rc == 0)
                {
                    Toast.makeText(CommonAuditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getCommonAuditList(0);

                } else
                {
                    Toast.makeText(CommonAuditActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches up to 100 base-data entries of type "541", rebuilds lstCustType with the sentinel
     * first and one CustType (code, name) per entry, then builds a new popup view and window
     * around that list.
     */
    private void getNoticeType()
    {
        BasedataGetNewSend basedataGetNewSend = new BasedataGetNewSend();
        basedataGetNewSend.type = "541";
        basedataGetNewSend.count = 100;
        basedataGetNewSend.start = 0;
        String jsonStr = basedataGetNewSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", jsonStr, new IGetJason()
        {
            @Override
            public void onSuccess(String result)
            {
                BasedataGet basedataGet = new Gson().fromJson(result,BasedataGet.class);
                if (basedataGet.rc == 0)
                {
                    lstCustType.clear();

                    lstCustType.add(myType);
                    for(BasedataGet.Data data:basedataGet.datas)
                    {
                        CustType newCustType = new CustType(data.code,data.name);
                    lstCustType.add(newCustType);
                    }
                    popCustTypeView =
                            new PopCustTypeView(CommonAuditActivity.this);
                    popCustTypeView.refreshCustTypes(lstCustType);
                    popupWindow = new PopupWindow(popCustTypeView);
                    // A background is set along with outside-touchable and focusable so that
                    // touches outside the popup and the back key close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);

                } else
                {
                    // On failure the previous popup, if any, stays in use, and showPopupWindow
                    // still does nothing if none was ever built.
                    Toast.makeText(CommonAuditActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }
}
