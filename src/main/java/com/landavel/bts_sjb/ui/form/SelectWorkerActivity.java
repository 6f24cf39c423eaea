/*
 * Lets the user build a set of people from a role list fetched from the enterprise server and
 * hands that set back to the launching screen. The search box reloads the role list into
 * managerlist. Tapping a row makes that person current through selectPosition and loads a paged
 * list of their schedule records for selectedDate, either for that day or for all days, depending
 * on paiType. The toggle button adds or removes the current person in lstPortraitInfo, the one
 * list behind both the bottom strip and the popup grid, and refreshSelectSum keeps both counters
 * in step. onCreate must run initIntent, initView, initEvent and initData in that order, because
 * each step uses views or lists set up by the one before.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amy.monthweek.materialcalendarview.ILayoutManager;
import com.amy.monthweek.materialcalendarview.MonthWeekMaterialCalendarView;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts_sjb.business.jasondata.ProjectPlantoonDetail;
import com.landavel.bts_sjb.business.jasondata.ProjectPlantoonDetailSend;
import com.landavel.bts_sjb.business.jasondata.ProjectPlantoonlist;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.CommonRecycleAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends DDZTitleActivity, from which it inherits setTitleBarText, setTitleBarRightText and the
 * ddzCache used for the account id and server URL, since none of these is declared here.
 */
public class SelectWorkerActivity extends DDZTitleActivity {
    /**
     * The popup views are inflated by hand in initView rather than injected, because they live in
     * a separate layout that is not part of the activity's content view.
     */
    View pop_float;
    PopupWindow popupWindow_float;
    RelativeLayout rl_return;
    RelativeLayout rl_popup;

    /**
     * A second selected-count label inside the popup; refreshSelectSum writes the same number here
     * and into tv_select_sum.
     */
    TextView pup_tv_select_sum;

    GridViewNoScroll gv_portrait;
    /**
     * Rebuilt on every opening of the popup, so the grid always wraps the current lstPortraitInfo.
     */
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    @ViewInject(R.id.rl_select)
    RelativeLayout rl_select;

    @ViewInject(R.id.tv_select_sum)
    TextView tv_select_sum;
    @ViewInject(R.id.rv_selectWorker)
    RecyclerView rv_selectWorker;

    /**
     * workerAdapter wraps managerlist (the role list) and selectWorkerAdapter wraps
     * lstPortraitInfo (the selection); both hold the list objects themselves, so the lists are
     * cleared and refilled rather than replaced.
     */
    CommonRecycleAdapter workerAdapter;
    CommonRecycleAdapter selectWorkerAdapter;

    @ViewInject(R.id.rv_worker)
    RecyclerView rv_worker;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.slidelayout)
    MonthWeekMaterialCalendarView monthWeekMaterialCalendarView;
    /**
     * Wraps detaillist, the schedule records for the current person, which getInfo fills page by
     * page.
     */
    private CommonATAAdapter<ProjectPlantoonDetail.Record> adapter;
    /**
     * Starts as today; it is the date whose millisecond value getInfo sends as dateTime.
     */
    private CalendarDay selectedDate;
    @ViewInject(R.id.calendarView_month_mode)
    MaterialCalendarView calendarViewMonthMode;

    @ViewInject(R.id.tv_selectdate)
    TextView tv_selectdate;
    @ViewInject(R.id.tv_today)
    TextView tv_today;
    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.tv_line)
    TextView tv_line;
    @ViewInject(R.id.iv_add_select)
    ImageView iv_add_select;
    @ViewInject(R.id.ll_add_select)
    RelativeLayout ll_add_select;
    @ViewInject(R.id.ll_platoon)
    LinearLayout ll_platoon;
    @ViewInject(R.id.ll_worker_info)
    LinearLayout ll_worker_info;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.calendarView_week_mode)
    MaterialCalendarView calendarViewWeekMode;

    /**
     * One of these two values is stored as the tag of iv_add_select and records whether the
     * current person is already in the selection; OnClick reads the tag to decide whether a tap
     * adds or removes.
     */
    public final int SELECTED = 1;
    public final int NOSELECTED = 2;

    @ViewInject(R.id.tv_noselect)
    TextView tv_noselect;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Pattern for the date labels; a new SimpleDateFormat is built at each use instead of sharing
     * one instance.
     */
    private final String dateFormat = "yyyy-MM-dd";
    //今天 0，所有 3
    private int paiType = 0;


    //声明一个容器：存储start和end,初始值无所谓，为了有效地初始化他这里设为0L
    long[] startAndEnd = new long[]{0L, 0L};

    /**
     * Holds the selection. initIntent swaps in the caller's list before initData builds the
     * adapters, so the adapters and the returned result all refer to the same object.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();


    /**
     * Read from the MANAGER_TYPE extra, defaulting to 0. It is sent unchanged to the role-list
     * request and remapped before the schedule request in getInfo.
     */
    private int managerType;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_worker);

        // Injection has to come before the init calls, because all of them touch injected views.
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();
        initData();
    }

    /**
     * Reads the caller's extras. A missing list extra gives null, which is replaced with an empty
     * list so that later size() and add calls work.
     */
    private void initIntent() {


        Intent intent = getIntent();
        managerType = intent.getIntExtra("MANAGER_TYPE", 0);

        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        if (lstPortraitInfo == null) {
            lstPortraitInfo = new ArrayList<PortraitInfo>();
        }
        // Null when the caller passed no title.
        title = intent.getStringExtra("FRAGMENT_TITLE");
    }

    //初始化控件
    public void initView() {
        setTitleBarText(title);
        // Both labels show today's date until the user picks another day on the calendar.
        tv_selectdate.setText(new SimpleDateFormat(dateFormat).format(new Date()));
        tv_line.setText(new SimpleDateFormat(dateFormat).format(new Date()));
        selectedDate = CalendarDay.today();
        monthWeekMaterialCalendarView.setCurrentDate(selectedDate);
        monthWeekMaterialCalendarView.setSelectedDate(selectedDate);

        // The custom manager lets vertical scrolling be switched off through setScrollEnabled.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        monthWeekMaterialCalendarView.addDecorators(new MySelectorDecorator(this));
        //****************************************设置为周模式
        monthWeekMaterialCalendarView.setMode(MonthWeekMaterialCalendarView.Mode.WEEK);

        //弹框的控件初始化
        pop_float = View.inflate(this, R.layout.activity_select_worker_popup, null);
        // The popup fills the whole screen, and its overlay-coloured background is also clickable
        // (rl_popup) to close it.
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rl_return = (RelativeLayout) pop_float.findViewById(R.id.rl_return);
        rl_popup = (RelativeLayout) pop_float.findViewById(R.id.rl_popup);

        // This lookup must happen before refreshSelectSum runs below, because that method writes
        // to this label too.
        pup_tv_select_sum = (TextView) pop_float.findViewById(R.id.tv_select_sum);

        // Found here so that initEvent, which runs next, can attach the long-press listener to it.
        gv_portrait = (GridViewNoScroll) pop_float.findViewById(R.id.gv_portrait);

        //用于管理人员选择显示
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Horizontal strip of the role list; the row the user taps becomes the current person.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_worker.setLayoutManager(llm);
        rv_worker.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));

        //用于显示选中的人员
        LinearLayoutManager selectedLlm = new LinearLayoutManager(this);
        selectedLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_selectWorker.setLayoutManager(selectedLlm);
        rv_selectWorker.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));

        // Shows the size of the list passed in by the caller before any server data arrives.
        refreshSelectSum();

    }

    //初始化事件
    public void initEvent() {

        // Listeners are attached through the widget's state editor and only take effect on
        // commit().
        monthWeekMaterialCalendarView.state()
                .edit()
                .setSlideDateSelectedlistener(new MonthWeekMaterialCalendarView.SlideDateSelectedlistener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        // A tapped day becomes selectedDate, both labels update, and the first
                        // page of records reloads for that day.
                        selectedDate = date;
                        String dateText = new SimpleDateFormat(dateFormat).format(selectedDate.getDate());
                        tv_selectdate.setText(dateText);
                        tv_line.setText(dateText);
                        getInfo(0);

                    }
                })
                .setSlideOnMonthChangedListener(new MonthWeekMaterialCalendarView.SlideOnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                        // On a month change the day the widget reports becomes selectedDate, the
                        // labels update, and that day is marked selected.
                        selectedDate = date;
                        String dateText = new SimpleDateFormat(dateFormat).format(selectedDate.getDate());
                        tv_selectdate.setText(dateText);
                        tv_line.setText(dateText);

                        monthWeekMaterialCalendarView.setSelectedDate(selectedDate);
                    }
                })
                .commit();

        // The return button and the overlay background both close the popup and show rl_select
        // again.
        rl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupWindowShow(false, v);
            }
        });

        rl_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupWindowShow(false, v);
            }
        });

        //用于删除grideview中的成员
        gv_portrait.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Long-pressing a grid item removes it from the selection. Grid positions equal
            // lstPortraitInfo indexes, because the grid adapter wraps that list. For example, with
            // [A, B, C], pressing position 1 removes B and the counters drop from 3 to 2.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //要判断当前选中的是否是改变的
                if (managerlist.size() > selectPosition) {
                    // When the removed person is also the current person, the toggle is reset to
                    // the not-selected look and tag so that its next tap adds again.
                    if (lstPortraitInfo.get(position).id == managerlist.get(selectPosition).id) {
                        ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                        iv_add_select.setVisibility(View.GONE);
                        tv_noselect.setVisibility(View.VISIBLE);
                        iv_add_select.setTag(NOSELECTED);
                    }
                }
                lstPortraitInfo.remove(position);
                portraitInfoCommonATAAdapter.notifyDataSetChanged();
                // Both adapters display the same list, so both must be told it changed.
                selectWorkerAdapter.notifyDataSetChanged();
                refreshSelectSum();
                return true;
            }
        });

        // Returns the selection by putting it on the launching intent under the PARCELABLE key
        // with RESULT_OK, then closes the screen.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {

                Intent intent = getIntent();
                intent.putExtra("PARCELABLE", lstPortraitInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        // A pull-to-refresh reloads the first page (what 0); loading more appends the next page
        // (what 1).
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInfo(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getInfo(1);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit resets the current person to the first row and fetches the role list again
            // with the trimmed text as the search key.
            @Override
            public void afterTextChanged(Editable s) {
                selectPosition = 0;
                getBasedataGetrolemanChecker();
            }
        });

    }


    //初始化数据
    public void initData() {
        // Binds each role-list row and highlights the row at selectPosition.
        workerAdapter = new CommonRecycleAdapter<BasedataGetroleman.Employ>(this, managerlist, R.layout.item_worker_select) {
            @Override
            public void convert(ViewHolder holder, BasedataGetroleman.Employ employ, int position) {

                // A tap on a row makes it current and always reloads the first page of records for
                // that person.
                holder.getView(R.id.rl_worker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //点击相同的只刷新当前项
                        if (position == selectPosition) {
                            workerAdapter.notifyItemChanged(position);
                            selectPosition = position;
                        } else {
                            //记录上一次的index
                            int tempPosition = selectPosition;
                            selectPosition = position;
                            workerAdapter.notifyItemChanged(selectPosition);
                            workerAdapter.notifyItemChanged(tempPosition);
                        }
                        getInfo(0);
                    }
                });

                TextView tv_name_short = (TextView) holder.getView(R.id.tv_name_short);
                // The current row gets the tick icon and white text on the selected background;
                // every other row gets the plain background with red text.
                if (position == selectPosition) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                    tv_name_short.setBackgroundResource(R.drawable.ic_select_worker);
                    tv_name_short.setTextColor(getResources().getColor(R.color.white));

                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
                    tv_name_short.setBackgroundResource(R.drawable.ic_select_worker_no);
                    tv_name_short.setTextColor(getResources().getColor(R.color.base_red));
                }
                holder.setText(R.id.tv_name, employ.name);
                // Long names are cut to their last three characters, so "ABCDE" shows "CDE"; names
                // of three characters or fewer, and null, are shown as they are.
                if (employ.name != null && employ.name.length() > 3)
                    holder.setText(R.id.tv_name_short, employ.name.substring(employ.name.length() - 3));
                else holder.setText(R.id.tv_name_short, employ.name);


            }
        };
        rv_worker.setAdapter(workerAdapter);

        //用于展示选择的人员
        selectWorkerAdapter = new CommonRecycleAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.item_image_name) {
            @Override
            public void convert(ViewHolder holder, final PortraitInfo portraitInfo, int position) {
                // Here the short label carries the full name, unlike the other two adapters, which
                // cut it to the last three characters.
                holder.getView(R.id.tv_name).setVisibility(View.GONE);
                holder.setText(R.id.tv_name_short, portraitInfo.name);
                holder.getView(R.id.iv_detele).setVisibility(View.VISIBLE);

                holder.getView(R.id.iv_detele).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every entry with the tapped id, using the same index step-back
                        // as deleteSelectWorker. The selected-count text and the toggle are
                        // refreshed afterwards.
                        for (int i = 0; i < lstPortraitInfo.size(); i++) {
                            if (lstPortraitInfo.get(i).id == portraitInfo.id) {
                                lstPortraitInfo.remove(i);
                                i--;
                            }
                        }
                        // If the deleted person is the current person, the toggle goes back to its
                        // not-selected state, as in the long-press handler.
                        if (managerlist.size() > selectPosition && managerlist.get(selectPosition).id == portraitInfo.id) {
                            ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                            iv_add_select.setVisibility(View.GONE);
                            tv_noselect.setVisibility(View.VISIBLE);
                            iv_add_select.setTag(NOSELECTED);
                        }
                        selectWorkerAdapter.notifyDataSetChanged();
                        refreshSelectSum();
                    }
                });
            }
        };
        rv_selectWorker.setAdapter(selectWorkerAdapter);

        // Binds each schedule record with customer, address and group, plus an optional time row.
        adapter = new CommonATAAdapter<ProjectPlantoonDetail.Record>(this, detaillist, R.layout.item_worker_schedual) {
            @Override
            public void convert(ViewATAHolder holder, ProjectPlantoonDetail.Record record, int position) {
                holder.setText(R.id.tv_name, record.custName);
                holder.setText(R.id.tv_address, record.addr);
                holder.setText(R.id.tv_groupname, record.groupName);
                // The time row is hidden only when both times are zero or less. If just one is
                // positive, only that date is shown and the other is blank. For example, startTime
                // > 0 with endTime 0 shows a start date and an empty end date.
                if (record.startTime > 0 || record.endTime > 0) {
                    holder.getView(R.id.ll_time).setVisibility(View.VISIBLE);
                    if (record.startTime > 0)
                        holder.setText(R.id.tv_starttime, ATADateUtils.getStrTime(new Date(record.startTime), "yyyy.MM.dd"));
                    else
                        holder.setText(R.id.tv_starttime, "");
                    if (record.endTime > 0)
                        holder.setText(R.id.tv_endtime, ATADateUtils.getStrTime(new Date(record.endTime), "yyyy.MM.dd"));
                    else
                        holder.setText(R.id.tv_endtime, "");
                } else
                    holder.getView(R.id.ll_time).setVisibility(View.INVISIBLE);
            }
        };
        alv_data.setAdapter(adapter);
        getBasedataGetrolemanChecker();

    }


    /**
     * xUtils binds clicks on these four views to this method through the annotation, so no
     * listeners are set for them in initEvent.
     */
    @Event(value = {R.id.tv_today, R.id.tv_all, R.id.ll_add_select, R.id.rl_select})
    private void OnClick(View v) {

        switch (v.getId()) {
            //设置城今日模式
            case R.id.tv_today:
                tv_today.setTextColor(getResources().getColor(R.color.base_red));
                tv_all.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                // Switching mode changes the type sent in the request and reloads the first page.
                paiType = 0;
                getInfo(0);
                break;
            //设置城所有模式
            case R.id.tv_all:
                tv_all.setTextColor(getResources().getColor(R.color.base_red));
                tv_today.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                paiType = 3;
                getInfo(0);
                break;
            case R.id.ll_add_select:

                // The add branch runs only when the tag exists and is not SELECTED. A null tag,
                // which is the case before any getInfo(0) has run, falls into the delete branch.
                if (iv_add_select.getTag() != null && (Integer) iv_add_select.getTag() != SELECTED) {
                    addSelectWorker();
                    ll_add_select.setBackgroundResource(R.drawable.bg_daily_shape_true);
                    iv_add_select.setVisibility(View.VISIBLE);
                    tv_noselect.setVisibility(View.GONE);
                    iv_add_select.setTag(SELECTED);
                } else {
                    deleteSelectWorker();
                    ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                    iv_add_select.setVisibility(View.GONE);
                    tv_noselect.setVisibility(View.VISIBLE);
                    iv_add_select.setTag(NOSELECTED);


                }

                break;

            // Opens the popup grid and hides the bottom strip while it is shown.
            case R.id.rl_select:
                setPopupWindowShow(true, v);
                break;

        }

    }

    /**
     * Adds the current person unless their id is already in the selection, in which case a toast
     * is shown. It reads managerlist at selectPosition, so that index must be valid when this is
     * called.
     */
    public void addSelectWorker() {
        boolean isHave = false;

        BasedataGetroleman.Employ employ = managerlist.get(selectPosition);
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).id == employ.id) {
                isHave = true;
            }
        }
        if (isHave) {
            Toast.makeText(this, "已经添加", Toast.LENGTH_SHORT).show();
        } else {
            PortraitInfo portraitInfo = new PortraitInfo();
            portraitInfo.name = employ.name;
            portraitInfo.id = employ.id;
            lstPortraitInfo.add(portraitInfo);
        }

        selectWorkerAdapter.notifyDataSetChanged();
        refreshSelectSum();
    }

    /**
     * Removes every entry whose id matches the current person. After each removal, i-- checks
     * again the element that moved into slot i. For example, [A, A, B] becomes [A, B] and then [B]
     * before i moves past 0.
     */
    public void deleteSelectWorker() {
        BasedataGetroleman.Employ employ = managerlist.get(selectPosition);
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).id == employ.id) {
                lstPortraitInfo.remove(i);
                i--;
            }
        }
        selectWorkerAdapter.notifyDataSetChanged();
        refreshSelectSum();
    }

    //设置弹出窗口的显示
    public void setPopupWindowShow(boolean isShow, View v) {

        // The gravity offsets are passed straight to showAtLocation. A fresh adapter is built on
        // each opening, so the grid reflects every change made since the last time.
        if (isShow) {
            //展示窗口
            popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
            //先适配一下数据
            portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.item_image_name) {
                @Override
                public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
                    // Entries flagged isAdd get no text bound, so their cells keep whatever the
                    // inflated or recycled view already showed.
                    if (!portraitInfo.isAdd) {
                        holder.setText(R.id.tv_name, portraitInfo.name);
                        if (portraitInfo.name != null && portraitInfo.name.length() > 3)
                            holder.setText(R.id.tv_name_short, portraitInfo.name.substring(portraitInfo.name.length() - 3));
                        else holder.setText(R.id.tv_name_short, portraitInfo.name);
                    }
                }
            };
            gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
            //隐藏滑动的列表
            rl_select.setVisibility(View.INVISIBLE);

        } else {
            //关闭窗口
            popupWindow_float.dismiss();
            //显示滑动的列表
            rl_select.setVisibility(View.VISIBLE);
        }

    }


    //刷新已选择的人员的个数
    public void refreshSelectSum() {
        // Must run after every change to lstPortraitInfo, because the two counters are only
        // written here.
        tv_select_sum.setText("" + lstPortraitInfo.size());
        pup_tv_select_sum.setText("" + lstPortraitInfo.size());
    }

    /**
     * 传入你需要的时间，得到时间所在周的起止时间点的毫秒值
     *
     * @param date
     */
    private void getStartAndEndInWeek(Date date) {
        // Fills startAndEnd with the first and last day of the week containing date, with the week
        // starting on Sunday.
        Calendar calendar = Calendar.getInstance();
        //将时间设置成你传入的时间
        calendar.setTime(date);
        //获取所在周开始日期
        calendar.add(Calendar.DAY_OF_WEEK, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        startAndEnd[0] = ATADateUtils.getDateLongs(calendar.getTime());
        Log.i("DDZLOG", new SimpleDateFormat(dateFormat).format(calendar.getTime()));
        //将日期加6天
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        startAndEnd[1] = ATADateUtils.getDateLongs(calendar.getTime());
        Log.i("DDZLOG", new SimpleDateFormat(dateFormat).format(calendar.getTime()));
    }


    /**************************************日历控件样式设置
     *************************************************************************************/

    public class MySelectorDecorator implements DayViewDecorator {

        /**
         * Loaded once in the constructor and used for every day cell.
         */
        private final Drawable drawable;


        public MySelectorDecorator(Activity context) {
            drawable = context.getResources().getDrawable(R.drawable.bg_selecter_date);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Returning true for every day means all days use this drawable as their selection
            // background.
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }
    }

    /**
     * A vertical list manager whose vertical scrolling can be turned off through the
     * ILayoutManager setter.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * Scrolling is allowed only when the flag is on and the normal manager would allow it.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**************************************接口调用******************************************************************/
    private ArrayList<BasedataGetroleman.Employ> managerlist = new ArrayList<>();
    /**
     * Filled by getInfo: a what-0 request clears it first, and a what-1 request appends to it.
     */
    private ArrayList<ProjectPlantoonDetail.Record> detaillist = new ArrayList<>();
    private ArrayList<ProjectPlantoonlist.Record> recordlist = new ArrayList<>();

    /**
     * Index into managerlist of the current person. It can exceed the list size after a reload
     * with fewer rows, which is why getInfo and the delete handlers check the size before reading
     * it.
     */
    private int selectPosition = 0;


    //管理人接口
    private void getBasedataGetrolemanChecker() {
        // Posts the encrypted account id, managerType and trimmed search text to
        // /basedata/getroleman.
        final BasedataGetrolemanSend send = new BasedataGetrolemanSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = managerType;
        send.key = et_searchview_text.getText().toString().trim();

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SelectWorkerActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", json, new IGetJason() {
            @Override
            public void onSuccess(String results) {
                Log.e("DDZTAG", "onSuccess:监理 " + results);
                BasedataGetroleman basedataGetroleman = new Gson().fromJson(results, BasedataGetroleman.class);
                // An rc of 0 means success. The list is replaced and the records reload only when
                // employs is not null; with a null employs, the old list and records stay as they
                // are.
                if (basedataGetroleman.rc == 0) {
                    if (basedataGetroleman.employs != null) {
                        managerlist.clear();
                        managerlist.addAll(basedataGetroleman.employs);
                        workerAdapter.notifyDataSetChanged();
                        getInfo(0);

                    }
                } else {
                    Toast.makeText(SelectWorkerActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //加载施工情况
    private void getInfo(final int what) {

        // With no person at selectPosition, the info panel is hidden and both list spinners are
        // stopped, so nothing is requested.
        if (managerlist.size() <= selectPosition) {
            ll_worker_info.setVisibility(View.INVISIBLE);
            alv_data.onRefreshComplete();
            alv_data.onLoadComplete();
            return;
        } else ll_worker_info.setVisibility(View.VISIBLE);
        // On a first-page load the toggle is first reset, then set to selected if any entry in the
        // selection has the current person's id.
        if (what == 0) {
            ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
            iv_add_select.setVisibility(View.GONE);
            tv_noselect.setVisibility(View.VISIBLE);
            iv_add_select.setTag(NOSELECTED);
            //初始化已选择
            if (managerlist.size() > selectPosition) {
                for (int i = 0; i < lstPortraitInfo.size(); i++) {
                    if (managerlist.get(selectPosition).id == lstPortraitInfo.get(i).id) {
                        ll_add_select.setBackgroundResource(R.drawable.bg_daily_shape_true);
                        iv_add_select.setVisibility(View.VISIBLE);
                        tv_noselect.setVisibility(View.GONE);
                        iv_add_select.setTag(SELECTED);
                    }
                }
            }
        }
        // A load-more starts at the number of records already held; with 20 records loaded, the
        // request asks for 10 more from offset 20.
        int start = 0;
        if (what == 1) {
            start = detaillist.size();
        }
        // MANAGER_TYPE 1 is sent as 2, 2 as 1 and 5 as 3; any other value leaves send.managerType
        // unassigned.
        ProjectPlantoonDetailSend send = new ProjectPlantoonDetailSend();
        //管理类型映射为接口的managerType
        if (managerType == 1)
            send.managerType = 2;
        else if (managerType == 2)
            send.managerType = 1;
        else if (managerType == 5)
            send.managerType = 3;
        send.userId = ddzCache.getAccountEncryId();
        // The current person's id selects whose schedule is loaded, and dateTime is selectedDate
        // in milliseconds.
        send.managerUserId = managerlist.get(selectPosition).id;
        send.start = start;
        send.count = 10;
        send.type = paiType;
        send.dateTime = selectedDate.getDate().getTime();

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SelectWorkerActivity.this, ddzCache.getEnterpriseUrl(), "/prj/projectplatoondetail", json, new IGetJason() {
            @Override
            public void onSuccess(String results) {

                ProjectPlantoonDetail projectPlantoonDetail = new Gson().fromJson(results, ProjectPlantoonDetail.class);
                if (projectPlantoonDetail.rc == 0) {
                    // A first-page response replaces the list; a load-more response appends to it.
                    if (what == 0) {
                        detaillist.clear();
                    }
                    if (projectPlantoonDetail.records != null) {
                        detaillist.addAll(projectPlantoonDetail.records);
                    }
                    adapter.notifyDataSetChanged();
                    if (projectPlantoonDetail.records != null) {
                        alv_data.setResultSize(projectPlantoonDetail.records.size());
                    }
                    // Both spinners are stopped on every response, whichever action started the
                    // request.
                    alv_data.onRefreshComplete();
                    alv_data.onLoadComplete();
                } else {
                    Toast.makeText(SelectWorkerActivity.this, DDZResponseUtils.GetReCode(projectPlantoonDetail), Toast.LENGTH_SHORT).show();
                    alv_data.onRefreshComplete();
                    alv_data.onLoadComplete();
                }

            }
        });

    }

    //加载工作情况
    private void getProjectPlatoonlist() {
    }


}
