/*
 * Shows field sign-in records in two modes: the user's own records for a selected month, and the
 * team's sign-ins and non-sign-ins for a selected day, with a map of the current location above
 * them. The view is inflated once, then loadView builds the adapters over fixed lists and
 * loadEvent wires pull-to-refresh to the three loaders. Each loader posts a JSON request built
 * from selectMouth or selectDay, parses the reply with Gson, refills its list in place and
 * notifies the matching adapter. The host calls setView to switch modes and setBDLocation to feed
 * location fixes to the map, whose lifecycle follows the fragment's.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.MySignlist;
import com.landavel.bts_sjb.business.jasondata.MySignlistSend;
import com.landavel.bts_sjb.business.jasondata.TeamNoSignlist;
import com.landavel.bts_sjb.business.jasondata.TeamSignlist;
import com.landavel.bts_sjb.business.jasondata.TeamSignlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynDailyAdapter;
import com.landavel.bts_sjb.ui.adapter.ViewPagerAdapter;
import com.landavel.bts_sjb.ui.form.FootPrintPersonActivity;
import com.landavel.bts_sjb.ui.form.FootprintActivity;
import com.landavel.bts_sjb.ui.form.SignInActivity;
import com.landavel.bts_sjb.ui.widget.TabForViewPager;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 员工足迹.
 */
@ContentView(R.layout.fragment_employee_footprint)
public class EmployeeFootprintFragment extends DDZFragment {
    /**
     * Views below are bound by xUtils injection during onCreateView, so they are null until the
     * first inject call.
     */
    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;
    @ViewInject(R.id.tbv_sign)
    TabForViewPager tbv_sign;
    @ViewInject(R.id.vp_team)
    ViewPager vp_team;
    @ViewInject(R.id.tmv_baidumap)
    MapView tmv_baidumap;
    @ViewInject(R.id.tv_sign_sum)
    TextView tv_sign_sum;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.alv_myself)
    AutoListView alv_myself;
    @ViewInject(R.id.ll_myself)
    LinearLayout ll_myself;
    @ViewInject(R.id.ll_team)
    LinearLayout ll_team;
    @ViewInject(R.id.ll_sign_sum)
    LinearLayout ll_sign_sum;
    @ViewInject(R.id.rl_banner)
    RelativeLayout rl_banner;
    //mapview
    GeoCoder mSearch = null;
    BaiduMap mBaiduMap = null;
    /**
     * True until the first location fix arrives; only that fix moves the camera.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Coordinates of the first location fix, set once in setBDLocation.
     */
    LatLng ll = null;
    //vp
    private RecycleSwipeView rsv_sign_new;
    /**
     * Both swipe lists come from the pager page views created in loadView, not from the fragment
     * layout.
     */
    private RecycleSwipeView rsv_sign_no;
    private CommonSwipeRecycleViewAdapter teamSignAdapter;
    private CommonSwipeRecycleViewAdapter teamNoSignAdapter;
    //member
    private String selectMouth;
    /**
     * Month shown and queried in personal mode, in yyyy-MM form; it is also the form the picker
     * result is stored back in.
     */
    private String selectDay;
    /**
     * Day shown and queried in team mode, in yyyy-MM-dd form; both team loaders read it.
     */
    private long queryUserId;
    /**
     * Label written into tv_name after each successful personal load.
     */
    private String queryUserName = "我";
    private CommonATAAdapter mySignAdapter;
    /**
     * Flattened rows of the personal list; the adapter holds this same instance, so it is cleared
     * and refilled rather than replaced.
     */
    private ArrayList<MySignlist.Record.Detail> detaillist = new ArrayList<MySignlist.Record.Detail>();
    /**
     * Backing lists for the two team pages, also refilled in place so the adapters keep seeing
     * them.
     */
    private ArrayList<TeamSignlist.Record> teamDayRecords = new ArrayList<TeamSignlist.Record>();
    private ArrayList<TeamNoSignlist.Record> teamDayNoRecords = new ArrayList<TeamNoSignlist.Record>();
    //IMG
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    /**
     * Cached root view, kept across onCreateView calls so injection, adapter setup and event
     * wiring run only once.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and injects; later calls reuse the same view tree and its
        // loaded data.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A view can have only one parent; returning mView while still attached to the old
        // container makes the framework throw when it adds it again.
        ViewGroup parent = (ViewGroup) mView.getParent(); //判断mView是否已经被加载过各种布局中
        if (parent != null) {
            parent.removeView(mView);  //重新加载布局，需要把mView从它现在的布局中移除，不然会爆找不到parent的错
        }

        return mView;

    }

    /**
     * Both selections start at the current date; the label starts on the month, matching personal
     * mode.
     */
    public void loadView() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        selectMouth = formatter.format(new Date());
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        selectDay = formatter1.format(new Date());
        tv_select_time.setText(selectMouth);

        //vp
        ArrayList<View> pageViews = new ArrayList<View>();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Both pages inflate the same layout, so each holds its own RecycleSwipeView under the
        // same id.
        View view1 = layoutInflater.inflate(R.layout.item_viewpaper_list, null);
        View view2 = layoutInflater.inflate(R.layout.item_viewpaper_list, null);
        //rsv chage
        rsv_sign_new = (RecycleSwipeView) view1.findViewById(R.id.rsv_viewpaper);
        rsv_sign_no = (RecycleSwipeView) view2.findViewById(R.id.rsv_viewpaper);
        rsv_sign_new.setRefreshLoadStatus(true, false);
        rsv_sign_no.setRefreshLoadStatus(true, false);
        //Team sign adapter
        teamSignAdapter = new CommonSwipeRecycleViewAdapter<TeamSignlist.Record>(getActivity(), teamDayRecords,
                R.layout.item_team_new_sign) {
            @Override
            public void convert(ViewHolder holder, final TeamSignlist.Record item, int position) {
                // The count is wrapped in a font tag so only the number is drawn in the accent
                // color.
                holder.setText(R.id.tv_sign_sum, Html.fromHtml("今日签到<font color=\"#ff6900\">" + item.signTotalNum
                        + "</font>次"));
                holder.setText(R.id.tv_name, item.userName);
                holder.setText(R.id.tv_time, item.time);
                holder.setText(R.id.tv_addr, item.addr);
                // Tapping a row opens the person's footprint screen, passing that row's user name
                // and id as extras.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FootPrintPersonActivity.class);
                        intent.putExtra("CUSTOM_NAME", item.userName);
                        intent.putExtra("CUSTOM_ID", item.userId);
                        startActivity(intent);
                    }
                });

                // Rows are recycled, so both branches set visibility; otherwise a row without a
                // remark could still show the previous item's remark block.
                if (item.remark != null && item.remark.length() > 0) {
                    holder.setText(R.id.tv_remark, item.remark);
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                }

                GridViewNoScroll gvPhotos = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                // Each photo is copied into an ImageIcon with tag left null; a new
                // ImageIconGridViewDynDailyAdapter receives the list and the grid, along with the
                // arguments false, 10 and 90dp converted to pixels.
                if (item.photos != null && item.photos.size() > 0) {
                    lstPhoto = new ArrayList<>();
                    for (int i = 0; i < item.photos.size(); i++) {
                        ImageIcon image = new ImageIcon();
                        image.id = item.photos.get(i).id;
                        image.url = item.photos.get(i).url;
                        image.smallUrl = item.photos.get(i).smallurl;
                        image.tag = null;
                        image.ext = item.photos.get(i).ext;
                        lstPhoto.add(image);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(getActivity(), lstPhoto,
                            R.layout.view_image_icon, gvPhotos, false, 10, DensityUtil.dip2px(getActivity(), 90));
                    gvPhotos.setVisibility(View.VISIBLE);
                } else {
                    gvPhotos.setVisibility(View.GONE);
                }
            }
        };
        rsv_sign_new.setAdapter(teamSignAdapter);
        //Team sign no adater
        teamNoSignAdapter = new CommonSwipeRecycleViewAdapter<TeamNoSignlist.Record>(getActivity(), teamDayNoRecords,
                R.layout.item_team_no_sign) {
            // Each row is an organization name over a grid of its personnel, and the grid gets a
            // new adapter on every bind.
            @Override
            public void convert(ViewHolder holder, final TeamNoSignlist.Record item, int position) {
                holder.setText(R.id.tv_name, item.OrgName);
                GridViewNoScroll gvPortraits = (GridViewNoScroll) holder.getView(R.id.gv_portrait);
                gvPortraits.setAdapter(new CommonATAAdapter<TeamNoSignlist.Record.Personnel>(getActivity(),
                        item.personnels, R.layout.view_image_text) {
                    @Override
                    public void convert(ViewATAHolder holder, final TeamNoSignlist.Record.Personnel item, int position) {
                        ImageView ivPortrait = (ImageView) holder.getView(R.id.iv_portrait);
                        // Portraits are drawn circular; if loading fails the default portrait
                        // drawable is shown.
                        x.image().bind(ivPortrait, item.photoUrl, new ImageOptions.Builder()
                                .setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable
                                        .ic_common_protrait)).build());
                        holder.setText(R.id.tv_name, item.userName);
                        // Tapping a portrait opens that person's footprint screen, the same way a
                        // team sign-in row does.
                        ivPortrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), FootPrintPersonActivity.class);
                                intent.putExtra("CUSTOM_NAME", item.userName);
                                intent.putExtra("CUSTOM_ID", item.userId);
                                startActivity(intent);
                            }
                        });

                    }
                });
            }
        };
        rsv_sign_no.setAdapter(teamNoSignAdapter);

        //mySignAdapter;
        mySignAdapter = new CommonATAAdapter<MySignlist.Record.Detail>(getActivity(), detaillist, R.layout
                .item_sign_record) {

            @Override
            public void convert(ViewATAHolder holder, final MySignlist.Record.Detail item, final int position) {
                // The customer line is shown only when a customer name is present, and hidden
                // again on recycled rows.
                if (item.custName != null && item.custName.length() > 0) {
                    holder.setViewVisible(R.id.tv_cust, View.VISIBLE);
                    holder.setText(R.id.tv_cust, "拜访了  " + item.custName);
                } else {
                    holder.setViewVisible(R.id.tv_cust, View.GONE);
                }
                holder.setText(R.id.tv_time, item.time);
                holder.setText(R.id.tv_addr, item.addr);
                holder.setText(R.id.tv_palce, item.placeName);
                // Only the first detail of each day carries data_date (see imporveData), so later
                // details of the same day get an empty date cell; with three sign-ins on one day,
                // only the top row shows the day.
                if (item.data_date > 0) {
                    holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.data_date), "dd-MM月"));
                } else {
                    holder.setText(R.id.tv_date, "");
                }

                if (item.remark != null && item.remark.length() > 0) {
                    holder.setText(R.id.tv_remark, item.remark);
                    holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                }

                GridViewNoScroll gvPhotos = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                // Builds the photo grid the same way as the team sign-in row.
                if (item.photos != null && item.photos.size() > 0) {
                    lstPhoto = new ArrayList<>();
                    for (int i = 0; i < item.photos.size(); i++) {
                        ImageIcon image = new ImageIcon();
                        image.id = item.photos.get(i).id;
                        image.url = item.photos.get(i).url;
                        image.smallUrl = item.photos.get(i).smallurl;
                        image.tag = null;
                        image.ext = item.photos.get(i).ext;
                        lstPhoto.add(image);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(getActivity(), lstPhoto,
                            R.layout.view_image_icon, gvPhotos, false, 10, DensityUtil.dip2px(getActivity(), 90));
                    gvPhotos.setVisibility(View.VISIBLE);
                } else {
                    gvPhotos.setVisibility(View.GONE);
                }
            }
        };
        alv_myself.setAdapter(mySignAdapter);

        // 填充ViewPager的数据适配器
        pageViews.add(view1);
        pageViews.add(view2);
        // Page order matches the tab titles: page 0 shows the latest sign-ins, page 1 shows
        // non-sign-ins.
        vp_team.setAdapter(new ViewPagerAdapter(pageViews));
        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add("最新签到");
        tabTitles.add("未签到");
        tbv_sign.setViewPager(getActivity(), vp_team, tabTitles);

        //MAPVIEW
        if (tmv_baidumap != null) {
            // Hides the map's second child when it is an image or a zoom control, then turns off
            // the zoom buttons through the API as well.
            View child = tmv_baidumap.getChildAt(1);
            if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.INVISIBLE);
            }
            tmv_baidumap.showZoomControls(false);
            mBaiduMap = tmv_baidumap.getMap();
            // The location layer must be enabled here, or the data passed in setBDLocation is not
            // drawn.
            mBaiduMap.setMyLocationEnabled(true); //开启定位图层
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tmv_baidumap != null) {
            tmv_baidumap.onResume();
        }
        getMySignlist();
        getTeamSignlist();
        getTeamNoSignlist();
    }

    @Override
    public void onPause() {
        // The map is paused before the superclass, and in onDestroy it is torn down before the
        // superclass.
        if (tmv_baidumap != null) {
            tmv_baidumap.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (tmv_baidumap != null) {
            // After tmv_baidumap is set to null, setBDLocation ignores any fix that still arrives.
            mBaiduMap.setMyLocationEnabled(false); //关闭定位图层
            tmv_baidumap.onDestroy();
            tmv_baidumap = null;
        }
        super.onDestroy();
    }

    /**
     * Relies on loadView having created the two swipe lists; calling it first would dereference
     * null fields.
     */
    public void loadEvent() {
        rsv_sign_new.setOnRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamSignlist();
            }
        });
        rsv_sign_no.setOnRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamNoSignlist();
            }
        });
        alv_myself.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMySignlist();
            }
        });
    }

    //外部调用
    public void setView(String type) {
        //更改Title显示
        ((SignInActivity) getActivity()).changeTitle(type);
        if (SignInActivity.TUANDUI.equals(type)) {
            ll_team.setVisibility(View.VISIBLE);
            ll_myself.setVisibility(View.GONE);
            ll_sign_sum.setVisibility(View.GONE);
            tv_select_time.setText(selectDay);
        } else {
            ll_team.setVisibility(View.GONE);
            ll_myself.setVisibility(View.VISIBLE);
            ll_sign_sum.setVisibility(View.VISIBLE);
            tv_select_time.setText(selectMouth);
        }
    }


    //定位结果回调，重新定位时，需要调用
    public void setBDLocation(BDLocation location) {
        if (location != null && tmv_baidumap != null) {
            // map view 销毁后不在处理新接收的位置
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                ll = new LatLng(location
                        .getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Event(value = {R.id.ll_select_time, R.id.tv_name, R.id.tv_footprint})
    private void OnClick(View view) {
        // The current mode is read from which panel is visible, so setView must have run for the
        // right branch to be taken.
        switch (view.getId()) {
            case R.id.ll_select_time: {
                // Team mode picks a single day and reloads both team lists; personal mode picks a
                // month and reloads only the personal list. Cancelling leaves the selection
                // unchanged.
                if (ll_team.getVisibility() == View.VISIBLE) {
                    // The current selection is parsed to millis so the picker opens on it.
                    DialogUIUtils.showDatePick(getActivity(), Gravity
                            .CENTER, "选择日期", ATADateUtils.str2long(selectDay, "yyyy-MM-dd"), 1, 0,
                            new DialogUIDateTimeSaveListener() {
                                @Override
                                public void onSaveSelectedDate(int tag, String selectDate) {
                                    selectDay = selectDate;
                                    tv_select_time.setText(selectDay);
                                    getTeamSignlist();
                                    getTeamNoSignlist();
                                }

                                @Override
                                public void onCancelSelectedDate() {

                                }
                            }).show();
                } else if (ll_myself.getVisibility() == View.VISIBLE) {
                    DialogUIUtils.showDatePick(getActivity(), Gravity
                            .CENTER, "选择月份", ATADateUtils.str2long(selectMouth, "yyyy-MM"), 0, 0, new
                            DialogUIDateTimeSaveListener() {
                                @Override
                                public void onSaveSelectedDate(int tag, String selectDate) {
                                    selectMouth = selectDate;
                                    tv_select_time.setText(selectMouth);
                                    getMySignlist();
                                }

                                @Override
                                public void onCancelSelectedDate() {

                                }
                            }).show();
                }
            }

            break;
            case R.id.tv_name:
                Toast.makeText(getActivity(), tv_name.getText().toString(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_footprint: {
                Intent intent = new Intent(getActivity(), FootprintActivity.class);
                // Personal mode passes today's date whatever month is selected, while team mode
                // passes the selected day.
                if (ll_myself.getVisibility() == View.VISIBLE) {
                    intent.putExtra("TYPE", SignInActivity.PERSON);
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("DATE", formatter1.format(new Date()));
                } else {
                    intent.putExtra("TYPE", SignInActivity.TUANDUI);
                    intent.putExtra("DATE", selectDay);
                }
                startActivity(intent);
            }
            break;
        }
    }

    //我的签到记录  get
    private void getMySignlist() {
        MySignlistSend mySignlistSend = new MySignlistSend();
        mySignlistSend.userId = ddzCache.getAccountEncryId();
        mySignlistSend.years = ATADateUtils.str2long(selectMouth, "yyyy-MM");
        mySignlistSend.queryUserId = queryUserId;
        String jsondata = mySignlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/employee/mythefieldsignlist", jsondata,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        MySignlist mySignlist = gson.fromJson(jsonString, MySignlist.class);
                        if (mySignlist.rc == 0) {
                            tv_sign_sum.setText(String.valueOf(mySignlist.signTotalNum));
                            tv_name.setText(queryUserName);
                            // Rebuilds detaillist before the adapter is told the data changed.
                            imporveData(mySignlist.records);//处理数据，重复日期保留一行
                            mySignAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(mySignlist), Toast.LENGTH_SHORT)
                                    .show();

                        }
                        alv_myself.onRefreshComplete();
                    }

                });
    }

    //处理数据，重复日期保留一行
    private void imporveData(ArrayList<MySignlist.Record> records) {
        detaillist.clear();
        if (records != null && records.size() > 0) {
            for (MySignlist.Record record : records) {
                if (record.details != null && record.details.size() > 0) {
                    for (int i = 0; i < record.details.size(); i++) {
                        if (i == 0) {
                            record.details.get(0).data_date = record.date;
                        }
                        detaillist.add(record.details.get(i));
                    }
                }
            }
        }
    }

    //团队今日最新签到  get
    private void getTeamSignlist() {
        TeamSignlistSend teamSignlistSend = new TeamSignlistSend();
        teamSignlistSend.userId = ddzCache.getAccountEncryId();
        teamSignlistSend.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        String jsondata = teamSignlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/employee/teamthefieldsignlist", jsondata,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        TeamSignlist teamSignlist = gson.fromJson(jsonString, TeamSignlist.class);
                        if (teamSignlist.rc == 0) {
                            teamDayRecords.clear();
                            teamDayRecords.addAll(teamSignlist.records);
                            teamSignAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(teamSignlist), Toast.LENGTH_SHORT)
                                    .show();

                        }
                        // Runs on both the success and the error-code branch.
                        rsv_sign_new.setResultSize(0);
                    }

                });
    }

    //团队未签到签到  get
    private void getTeamNoSignlist() {
        TeamSignlistSend teamSignlistSend = new TeamSignlistSend();
        teamSignlistSend.userId = ddzCache.getAccountEncryId();
        teamSignlistSend.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        String jsondata = teamSignlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/employee/teamunthefieldsignlist", jsondata,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        TeamNoSignlist teamNoSignlist = gson.fromJson(jsonString, TeamNoSignlist.class);
                        if (teamNoSignlist.rc == 0) {
                            teamDayNoRecords.clear();
                            teamDayNoRecords.addAll(teamNoSignlist.records);
                            teamNoSignAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(teamNoSignlist), Toast
                                    .LENGTH_SHORT).show();

                        }
                        // Runs on both branches, like the call on the first page.
                        rsv_sign_no.setResultSize(0);
                    }

                });
    }
}
