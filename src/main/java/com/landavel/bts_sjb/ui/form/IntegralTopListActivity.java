/*
 * Shows a score leaderboard filtered by time range, rule type and user group. Each filter lives in
 * a field: timeType, beginTime and endTime from the time selector, ruleType from the type popup
 * and groupId from the group popup. Any filter change, pull-to-refresh or the search button calls
 * getData(0), which sends all current filters to "/score/toplist" and replaces the rows. The group
 * popup is built only from a successful "/score/usergroup" reply, which is fetched again on every
 * onResume. Until the first such reply, tapping the group bar does nothing.
 */
package com.landavel.bts_sjb.ui.form;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.IntegralTopGet;
import com.landavel.bts_sjb.business.jasondata.IntegralTopGetSend;
import com.landavel.bts_sjb.business.jasondata.IntegralUserGroup;
import com.landavel.bts_sjb.business.jasondata.IntegralUserGroupSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralTopListActivity extends DDZTitleActivity {
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.ll_searchview_group)
    LinearLayout ll_searchview_group;
    @ViewInject(R.id.ll_searchview_type)
    LinearLayout ll_searchview_type;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.tv_searchview_group)
    TextView tv_searchview_group;
    @ViewInject(R.id.tv_searchview_type)
    TextView tv_searchview_type;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    //弹出列表选择相关
    PopCustTypeView popTypeView;
    PopupWindow popupTypeWindow;

    PopCustTypeView popGroupView;
    PopupWindow popupGroupWindow;
    /**
     * Holds the choices for the group popup. It is rebuilt on every successful group fetch.
     */
    private ArrayList<CustType> lstGroup = new ArrayList<>(); //人员组名


    CommonATAAdapter<IntegralTopGet.ScoreTop> adapter;
    ArrayList<IntegralTopGet.ScoreTop> lstData;
    /**
     * Initial time type sent until the time selector reports a selection.
     */
    int timeType = 3;//时间段类型
    long beginTime;
    long endTime;
    /**
     * -1 means no group filter. The request then omits groupId, and the first popup entry also
     * carries -1, so choosing it clears the filter.
     */
    private long groupId = -1;
    /**
     * Rule type sent until the user picks one from the type popup.
     */
    private int ruleType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_top_list);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("积分榜");
        popTypeView = new PopCustTypeView(this);
        // The type choices come from a fixed list in CustType, unlike the group choices, which
        // come from the server.
        popTypeView.refreshCustTypes(CustType.getIntegralRuleType());
        popupTypeWindow = new PopupWindow(popTypeView);
        popupTypeWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外部关闭
        popupTypeWindow.setOutsideTouchable(true);
        // Focusable lets the popup take touches and the back key while shown, so it can be
        // dismissed without a selection.
        popupTypeWindow.setFocusable(true);

        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<IntegralTopGet.ScoreTop>(this,lstData,R.layout.item_integral_top) {
            @Override
            public void convert(ViewATAHolder holder, IntegralTopGet.ScoreTop item, int position) {
                ImageView im_logo = (ImageView) holder.getView(R.id.iv_icon);
                // Avatars are cropped to a circle. A failed load falls back to the default
                // portrait drawable.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build(); // 圆形头像，加载失败时显示默认头像
                x.image().bind(im_logo, item.user.photoUrl, imageOptions);
                ImageView im_rankings = (ImageView) holder.getView(R.id.im_rankings);
                TextView tv_rankings = (TextView) holder.getView(R.id.tv_rankings);
                // The first three places show medal images and hide the number; later places hide
                // the image and show the rank. Both views are set in every branch because rows are
                // reused.
                if (position == 0) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(IntegralTopListActivity.this.getResources().getDrawable(R.drawable.ic_top_1));
                }else if (position ==1){
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(IntegralTopListActivity.this.getResources().getDrawable(R.drawable.ic_top_2));
                }else if (position ==2) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(IntegralTopListActivity.this.getResources().getDrawable(R.drawable.ic_top_3));
                }else {
                    im_rankings.setVisibility(View.GONE);
                    tv_rankings.setVisibility(View.VISIBLE);
                    // The rank is position plus one, e.g. position 3 shows "4". It is turned into
                    // a String so TextView.setText does not treat the int as a resource id.
                    tv_rankings.setText("" + (position + 1));
                }
                holder.setText(R.id.tv_user_name, item.user.name);
                holder.setText(R.id.tv_organ_name, item.user.deptName);
                holder.setText(R.id.tv_score, "" + item.score);
            }
        };
        alv_data.setAdapter(adapter);

    }

    /**
     * Runs on every return to this screen, so groups added on the server appear without restarting
     * the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {
        getUserGroup();
    }

    private void loadEvent() {
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        // Load-more is turned off because the request sends no offset or count, so the list only
        // ever refreshes.
        alv_data.setLoadEnable(false);
        // The callback is registered before firstLoad so that any selection firstLoad reports
        // reaches getData.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int type, long beginTime, long endTime) {
                IntegralTopListActivity.this.timeType = type;
                // A custom range keeps the begin and end times the selector supplies.
                IntegralTopListActivity.this.beginTime = beginTime;
                IntegralTopListActivity.this.endTime = endTime;
                getData(0);
            }

            @Override
            public void onTypeClick(int type) {
                IntegralTopListActivity.this.timeType = type;
                // A preset type zeroes begin and end so that an earlier custom range is not sent
                // with it.
                IntegralTopListActivity.this.beginTime = 0;
                IntegralTopListActivity.this.endTime = 0;
                getData(0);
            }
        });
        ltav_timeselect.firstLoad();
        ll_searchview_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowType();
            }
        });
        ll_searchview_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowGroup();
            }
        });
        // Re-sends the request with the filters as they currently stand.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(0);
            }
        });

    }

    /**
     * 显示所属类型
     */
    private void showPopupWindowType() {
        // Tapping the bar toggles the popup, showing it below the bar shifted 50 pixels left or
        // closing it if already open.
        if (!popupTypeWindow.isShowing()) {
            popupTypeWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupTypeWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupTypeWindow.showAsDropDown(ll_searchview_type,-50,0);

            popTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType item) {
                    // The chosen code becomes the rule type, the list reloads with it, the bar
                    // shows the chosen name and the popup closes.
                    ruleType = item.code;
                    getData(0);
                    tv_searchview_type.setText(item.name);
                    popupTypeWindow.dismiss();

                }
            });
        } else {
            popupTypeWindow.dismiss();
        }

    }

    /**
     * 显示人员组
     */
    private void showPopupWindowGroup() {
        // 人员组尚未加载成功时无弹窗可显示
        if (popupGroupWindow == null) {
            return;
        }
        if (!popupGroupWindow.isShowing()) {
            popupGroupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupGroupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupGroupWindow.showAsDropDown(ll_searchview_group,-50,0);

            popGroupView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType item) {
                    // Group codes are ints in CustType and widen back into the long groupId.
                    // Picking the first entry sets -1 and so drops the group filter.
                    groupId = item.code;
                    getData(0);
                    tv_searchview_group.setText(item.name);
                    popupGroupWindow.dismiss();

                }
            });

        } else {
            popupGroupWindow.dismiss();
        }

    }

    // what: 0 = refresh, 1 = load more
    private void getData(final int what) {
        // Every call here passes 0. The what value only decides which loading state ends and
        // whether rows are replaced or appended.
        IntegralTopGetSend send = new IntegralTopGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.ruleType = ruleType;;
        send.beginTime = beginTime;
        send.endTime = endTime;
        // With no group chosen, groupId is left as IntegralTopGetSend sets it.
        if (groupId != -1) {
            send.groupId = groupId;
        }
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/toplist", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                IntegralTopGet getEntity = gson.fromJson(response, IntegralTopGet.class);
                if (getEntity.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(getEntity.scoreTops);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            // Rows are cleared before the new ranking is added, so positions and
                            // medals always match the latest reply.
                            lstData.clear();
                            lstData.addAll(getEntity.scoreTops);
                            break;
                    }
                    // When rc is not 0, the list keeps its current rows and a toast is shown.
                    alv_data.setResultSize(getEntity.scoreTops.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // Ends whichever loading state started the request, so the spinner stops even
                    // when the server reports an error.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(IntegralTopListActivity.this, DDZResponseUtils.GetReCode(getEntity), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * 获得积分榜的人物组
     */
    private void getUserGroup() {
        // Builds the group popup from the server reply. The popup is created only when rc is 0; on
        // any other rc only a toast is shown.
        IntegralUserGroupSend send = new IntegralUserGroupSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/usergroup", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                IntegralUserGroup getEntity = gson.fromJson(response, IntegralUserGroup.class);
                if (getEntity.rc == 0) {
                    // Clearing first keeps repeated onResume fetches from duplicating entries.
                    lstGroup.clear();
                    // The leading entry with code -1 stands for every group and maps to the
                    // unfiltered request.
                    CustType custType =new CustType(-1,"全部",0);
                    lstGroup.add(custType);
                    for (IntegralUserGroup.ScoreUserGroup scoreUserGroup :getEntity.scoreUserGroups) {
                        // The group id is narrowed to int to fit the CustType constructor.
                        CustType item =new CustType((int)scoreUserGroup.id,scoreUserGroup.name);
                        lstGroup.add(item);
                    }
                    // A new view and window replace the previous ones on each successful fetch.
                    // showPopupWindowGroup sets its selection callback on whichever view is
                    // current.
                    popGroupView = new PopCustTypeView(IntegralTopListActivity.this);
                    popGroupView.refreshCustTypes(lstGroup);

                    popupGroupWindow = new PopupWindow(IntegralTopListActivity.this.popGroupView);
                    popupGroupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外部关闭
                    popupGroupWindow.setOutsideTouchable(true);
                    popupGroupWindow.setFocusable(true);
                } else {
                    Toast.makeText(IntegralTopListActivity.this, DDZResponseUtils.GetReCode(getEntity), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



}
