/*
 * Builds and runs a filter panel that is shown inside a PopupWindow. refreshFilterData reads a
 * FilterData, clears ll_content and adds one row per Filter, chosen by its type code. The rows
 * write the user's choices straight back into the shared Filter objects, so the data model is the
 * only state they have in common. Reset restores each Filter's defaults and rebuilds the rows.
 * Submit first checks the date ranges, then dismisses the window and passes each Filter's values
 * to the callback that matches its type. The window field must be set through getPopupWindow or
 * setPopupWindow for the background tap and submit to close it.
 */
package com.landavel.bts_sjb.ui.widget.Filter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.landavel.bts_sjb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description :   筛选内容弹窗 <br>
 */
public class PopFilterView extends FrameLayout {

    /**
     * Kept as a FragmentActivity rather than a plain Context because every date row shows its
     * DateScrollerDialog through getSupportFragmentManager.
     */
    FragmentActivity mContext;
    /**
     * Null until getPopupWindow or setPopupWindow runs, so the background and submit handlers
     * check it before dismissing.
     */
    PopupWindow mPopupFilterWindow;

    @ViewInject(R.id.v_background)
    View v_background;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.tv_reset)
    TextView tv_reset;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;


    /**
     * The model that the rows edit in place and that reset and submit walk. Only the FilterData
     * constructor and refreshFilterData assign it, so one of them must run before reset or submit
     * is tapped.
     */
    private FilterData filterData;

    /**
     * Leaves filterData unset, so the caller must call refreshFilterData before the panel is used.
     */
    public PopFilterView(FragmentActivity context) {
        super(context);
        init(context, null);
    }

    public PopFilterView(FragmentActivity context, FilterData filterData) {
        super(context);
        init(context, null);
        // Runs after init because it adds rows to ll_content, which exists only once the layout is
        // inflated and injected.
        refreshFilterData(filterData);
    }

    /**
     * Inflation constructor. Its context parameter is a FragmentActivity, so a plain Context
     * cannot be passed in.
     */
    public PopFilterView(FragmentActivity context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopFilterView(FragmentActivity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflates the panel into this FrameLayout, then injects the annotated fields from that
     * layout. loadEvent must come after the injection, because it attaches listeners to those
     * fields.
     */
    private void init(FragmentActivity context, AttributeSet attrs) {
        mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_pop_filter, this, true);
        x.view().inject(v);

        loadEvent();

    }

    /**
     * Wires the three fixed controls: the background closes the window, reset restores defaults,
     * and submit validates and then reports.
     */
    private void loadEvent() {
        //背景区域点击
        v_background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupFilterWindow != null)
                    mPopupFilterWindow.dismiss();
            }
        });
        //重置
        tv_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //更改数据
                for(FilterData.Filter filter:filterData.lstFilter) {
                    if (filter == null)
                        continue;
                    switch (filter.type) {
                        case 1://列表筛选
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                // Restores every item to its own default, so a single-select list
                                // goes back to whichever item defaultSelect marks.
                                data.select = data.defaultSelect;
                            }
                            break;
                        case 2://区间选择
                            // A time of 0 means no date chosen. Submit validation and the date
                            // rows all read 0 that way.
                            filter.startTime = 0;
                            filter.endTime = 0;
                            break;
                        case 3://单选
                            filter.select = filter.defaultSelect;
                            break;
                        case 4://时间类型和自定义时间
                            filter.startTime = 0;
                            filter.endTime = 0;
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                data.select = data.defaultSelect;
                            }
                            break;
                        case 5://关键字输入
                            // Cleared to null rather than an empty string, so
                            // keySearchSubmitCallback receives null after a reset.
                            filter.key = null;
                            break;
                        case 6://排序组合
                            filter.order = filter.defaultOrder;
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                data.select = data.defaultSelect;
                            }
                            break;
                        case 21://区间选择+排序组合
                            filter.startTime = 0;
                            filter.endTime = 0;
                            filter.order = filter.defaultOrder;
                            break;
                        case 7://拖拽
                            // Only the stored value is restored here. The slider shows it again
                            // because refreshFilterData rebuilds the row below.
                            filter.numDrag = filter.defaultDrag;
                            break;
                    }
                }

                //刷新页面
                refreshFilterData(filterData);
            }
        });
        //确定
        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断，符合条件放行到下一步
                for (FilterData.Filter filter : filterData.lstFilter) {
                    if (filter == null)
                        continue;
                    switch (filter.type) {
                        case 2:
                        case 21:
                            // An endTime of 0 counts as an open end and is never compared. For
                            // example, start 5000 and end 1000 is rejected, but start 5000 and end
                            // 0 passes.
                            if (filter.endTime != 0 && filter.startTime > filter.endTime) {
                                Toast.makeText(mContext, filter.name + "： 开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case 4://时间类型和自定义时间
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                // Only a selected item named 自定义 needs dates. If any other item is
                                // selected, the time values are ignored and this check is skipped.
                                if (data.name.equals("自定义") && data.select) {
                                    // Both times being 0 means no date was ever picked, which is
                                    // rejected for the custom choice. A nonzero start with an end
                                    // of 0 still passes.
                                    if (filter.startTime == 0 && filter.endTime == 0) {
                                        Toast.makeText(mContext, "请先选择时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (filter.endTime != 0 && filter.startTime > filter.endTime) {
                                        Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            break;
                    }
                }

                //关闭弹窗
                if (mPopupFilterWindow != null)
                    mPopupFilterWindow.dismiss();

                //遍历回调
                for (FilterData.Filter filter : filterData.lstFilter) {
                    if (filter == null)
                        continue;
                    switch (filter.type) {
                        case 1://列表筛选
                            // In single mode the callback gets the first selected item, or null if
                            // none is selected.
                            if (filter.single) {//单选
                                boolean isChooseNothing = true;
                                for (FilterData.Filter.ListData data : filter.lstData) {
                                    if (data.select) {
                                        filter.listSingleSubmitCallback.onSubmit(data);
                                        isChooseNothing = false;
                                        break;
                                    }
                                }
                                if (isChooseNothing) {
                                    filter.listSingleSubmitCallback.onSubmit(null);//未选择数据任何条目，null传出
                                }
                            } else {//多选
                                // In multi mode the callback always gets a list, which is empty
                                // when nothing is selected.
                                ArrayList<FilterData.Filter.ListData> lstSelect = new ArrayList<>();
                                for (FilterData.Filter.ListData data : filter.lstData) {
                                    if (data.select) {
                                        lstSelect.add(data);
                                    }
                                }
                                filter.listNoSingleSubmitCallback.onSubmit(lstSelect);
                            }
                            break;
                        case 2://区间选择
                            filter.timeSubmitCallback.onSubmit(filter.startTime, filter.endTime);
                            break;
                        case 3://单选
                            filter.radioSubmitCallback.onSubmit(filter.select);
                            break;
                        case 4://时间类型和自定义时间
                            // Only the first selected item is reported. If no item is selected,
                            // dateTypeSubmitCallback is not called at all.
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                if (data.select) {
                                    if (data.name.equals("自定义")) {
                                        filter.dateTypeSubmitCallback.onSubmit(data, filter.startTime, filter.endTime);
                                    } else {
                                        //不用重置时间
                                        filter.dateTypeSubmitCallback.onSubmit(data, 0, 0);
                                    }
                                    break;
                                }
                            }
                            break;
                        case 5://关键字输入
                            filter.keySearchSubmitCallback.onSubmit(filter.key);
                            break;
                        case 6://排序组合
                            // Same as type 4: the first selected item is passed with the current
                            // order, and nothing is called when no item is selected.
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                if (data.select) {
                                    filter.sortSubmitCallback.onSubmit(data, filter.order);
                                    break;
                                }
                            }
                            break;
                        case 21://区间选择+排序组合
                            filter.timeSortSubmitCallback.onSubmit(filter.startTime, filter.endTime, filter.order);
                            break;
                        case 7://拖拽
                            filter.dragSubmitCallback.onSubmit(filter.numDrag);
                            break;
                    }
                }
                // The panel-wide callback is optional and fires only after every per-filter
                // callback has run.
                if (iCallback != null)
                    iCallback.onSubmit();
            }
        });
    }

    /**
     * Swaps in the new model and clears the old rows first. Rows are then added in list order,
     * with null entries and unknown type codes skipped. Any previous row listeners stay bound to
     * the old Filter objects, but those rows are gone from the view.
     */
    public void refreshFilterData(FilterData filterData) {
        this.filterData = filterData;
        ArrayList<FilterData.Filter> lstFilter = filterData.lstFilter;
        // Without this, each refresh (including the one after reset) would stack a second copy of
        // every row.
        ll_content.removeAllViews();

        for (FilterData.Filter filter : lstFilter) {
            if (filter == null)
                continue;
            switch (filter.type) {
                case 1://列表筛选
                    addListView(filter);
                    break;
                case 2://区间选择
                    addTimeView(filter);
                    break;
                case 3://单选
                    addRadioView(filter);
                    break;
                case 4://时间类型和自定义时间
                    addDateChoceView(filter);
                    break;
                case 5://关键字输入
                    addKeySearchView(filter);
                    break;
                case 6://排序组合
                    addSortChoceView(filter);
                    break;
                case 21://区间选择+排序组合
                    addTimeSortView(filter);
                    break;
                case 7://拖拽
                    addDragView(filter);
                    break;
            }
        }
    }

    /*****************************************以下添加的view放在ll_content中*******************************************/

    //列表筛选
    private void addListView(FilterData.Filter filter) {

        // Inflated with no parent and added to ll_content at the end of the method, which is the
        // pattern every row builder follows.
        View v = View.inflate(mContext, R.layout.view_pop_filter_list, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        final GridViewNoScroll gv_portrait = (GridViewNoScroll) v.findViewById(R.id.gv_portrait);
        // The adapter shares the filter's lstData list, so a change to an item's select flag is
        // what the grid shows when it redraws.
        final CommonATAAdapter<FilterData.Filter.ListData> adapter = new CommonATAAdapter<FilterData.Filter.ListData>(mContext, filter.lstData, R.layout.view_pop_filter_list_item) {

            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData item, int position) {
                final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
                tv_name.setSelected(item.select);

                tv_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an item that is already selected does nothing, so in both modes
                        // an item cannot be deselected by tapping it.
                        if (item.select)
                            return;
                        // Single mode clears every item, so exactly one is selected afterwards.
                        // The whole grid is refreshed because the old selection's cell changed
                        // too, not just the tapped one.
                        if (filter.single) {
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                data.select = false;
                            }
                            item.select = true;
                            gv_portrait.deferNotifyDataSetChanged();
                        } else {
                            // Multi mode adds to the selection and updates only the tapped cell,
                            // since no other item changed.
                            item.select = true;
                            tv_name.setSelected(true);
                        }
                    }
                });
            }
        };

        gv_portrait.setAdapter(adapter);
        // A color of 0 is fully transparent, so the grid shows no press highlight of its own. The
        // selected state is drawn only by each cell's setSelected.
        gv_portrait.setSelector(new ColorDrawable(0));

        ll_content.addView(v);
    }

    //区间选择
    private void addTimeView(final FilterData.Filter filter) {
        View v = View.inflate(mContext, R.layout.view_pop_filter_time, null);
        final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        final FrameLayout fl_time = (FrameLayout) v.findViewById(R.id.fl_time);
        // The label always starts blank, even when the filter still holds times from an earlier
        // pick. Only a new pick fills it.
        tv_time.setText("");

        fl_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(filter.startTime, filter.endTime)
                        .setCallback(new OnDateSetListener() {
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                // Both ends are written together, so the model always holds the
                                // pair the dialog returned. The label shows them as two yyyy-MM-dd
                                // dates.
                                filter.startTime = startTime;
                                filter.endTime = endTime;
                                tv_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd") + "   -   " + ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd"));
                            }
                        })
                        .build().show(mContext.getSupportFragmentManager(), "year_month_day");

            }
        });

        ll_content.addView(v);
    }

    //区间选择+排序组合

    private void addTimeSortView(final FilterData.Filter filter) {
        // Reuses the plain time-range layout. The only difference is the ll_sort block made
        // visible below.
        View v = View.inflate(mContext, R.layout.view_pop_filter_time, null);
        final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        final FrameLayout fl_time = (FrameLayout) v.findViewById(R.id.fl_time);
        tv_time.setText("");

        fl_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(filter.startTime, filter.endTime)
                        .setCallback(new OnDateSetListener() {
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                filter.startTime = startTime;
                                filter.endTime = endTime;
                                tv_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd") + "   -   " + ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd"));
                            }
                        })
                        .build().show(mContext.getSupportFragmentManager(), "year_month_day");

            }
        });

        LinearLayout ll_sort = (LinearLayout) v.findViewById(R.id.ll_sort);
        ll_sort.setVisibility(VISIBLE);

        final ImageView iv_desc = (ImageView) v.findViewById(R.id.iv_desc);
        TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
        final ImageView iv_asc = (ImageView) v.findViewById(R.id.iv_asc);
        TextView tv_asc = (TextView) v.findViewById(R.id.tv_asc);

        // Order 0 marks descending and -1 ascending. Only order 0 sets the arrow states when the
        // row is built.
        if (filter.order == 0) {//降序
            iv_desc.setSelected(true);
            iv_asc.setSelected(false);
        }
        OnClickListener descClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active direction again is ignored, so order only ever flips between
                // 0 and -1.
                if (filter.order == 0)
                    return;
                filter.order = 0;
                iv_desc.setSelected(true);
                iv_asc.setSelected(false);
            }
        };
        // The arrow and its label share one listener, so a tap on either changes the order the
        // same way.
        iv_desc.setOnClickListener(descClick);
        tv_desc.setOnClickListener(descClick);

        OnClickListener ascClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter.order == -1)
                    return;
                filter.order = -1;
                iv_asc.setSelected(true);
                iv_desc.setSelected(false);
            }
        };
        iv_asc.setOnClickListener(ascClick);
        tv_asc.setOnClickListener(ascClick);

        ll_content.addView(v);
    }

    //单选
    private void addRadioView(final FilterData.Filter filter) {
        View v = View.inflate(mContext, R.layout.view_pop_filter_radio, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        RelativeLayout rl_radio = (RelativeLayout) v.findViewById(R.id.rl_radio);
        final CheckBox iv_radio = (CheckBox) v.findViewById(R.id.iv_radio);
        // Set before the change listener is attached, so building the row does not write
        // filter.select.
        iv_radio.setChecked(filter.select);

        rl_radio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the box, which then goes through the change listener
                // below. Row taps and direct taps on the box both reach the model the same way.
                iv_radio.setChecked(!iv_radio.isChecked());
            }
        });


        iv_radio.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener is the only place the row writes filter.select.
                filter.select = isChecked;
            }
        });

        ll_content.addView(v);
    }

    //时间类型和自定义时间
    private void addDateChoceView(final FilterData.Filter filter) {
        View v = View.inflate(mContext, R.layout.view_pop_filter_date_choce, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        // rl_time holds the custom date picker. This method changes its visibility only in
        // response to taps, so its starting state comes from the layout.
        final RelativeLayout rl_time = (RelativeLayout) v.findViewById(R.id.rl_time);
        final FrameLayout fl_time = (FrameLayout) v.findViewById(R.id.fl_time);
        final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_time.setText("");

        fl_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(filter.startTime, filter.endTime)
                        .setCallback(new OnDateSetListener() {
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                filter.startTime = startTime;
                                filter.endTime = endTime;
                                tv_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd") + "   -   " + ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd"));
                            }
                        })
                        .build().show(mContext.getSupportFragmentManager(), "year_month_day");

            }
        });

        final GridViewNoScroll gv_portrait = (GridViewNoScroll) v.findViewById(R.id.gv_portrait);
        final CommonATAAdapter<FilterData.Filter.ListData> adapter = new CommonATAAdapter<FilterData.Filter.ListData>(mContext, filter.lstData, R.layout.view_pop_filter_list_item) {

            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData item, int position) {
                final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
                tv_name.setSelected(item.select);

                tv_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.select)
                            return;
                        // Always single-select, whatever filter.single says, because the type 4
                        // submit reports only one item.
                        for (FilterData.Filter.ListData data : filter.lstData) {
                            data.select = false;
                        }
                        item.select = true;
                        gv_portrait.deferNotifyDataSetChanged();
                        // The custom item's name is what reveals the date row. Any other choice
                        // hides it, but the stored times are kept.
                        if (item.name.equals("自定义")) {
                            rl_time.setVisibility(View.VISIBLE);
                        } else {
                            rl_time.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };

        gv_portrait.setAdapter(adapter);
        gv_portrait.setSelector(new ColorDrawable(0));

        ll_content.addView(v);
    }

    //关键字输入
    private void addKeySearchView(final FilterData.Filter filter) {
        View v = View.inflate(mContext, R.layout.view_pop_filter_key_search, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        final SearchATAView sav_search = (SearchATAView) v.findViewById(R.id.sav_search);
        // filter.key changes only when the query button is pressed. Text that is typed but not
        // submitted never reaches the model, and submit reports the last submitted key.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String key) {
                // The key is read back from the view rather than taken from the callback argument.
                filter.key = sav_search.getSearchviewText();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String key) {
                // Returning false leaves text-change handling to the search view.
                return false;
            }
        });
        // Cleared after the listener is attached, so the field starts empty even if filter.key
        // holds an earlier value.
        sav_search.setSearchviewText("");

        ll_content.addView(v);
    }


    //排序组合
    private void addSortChoceView(final FilterData.Filter filter) {
        View v = View.inflate(mContext, R.layout.view_pop_filter_sort, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        final GridViewNoScroll gv_portrait = (GridViewNoScroll) v.findViewById(R.id.gv_portrait);
        // Same tap rules as the list row: a selected item cannot be untapped, and filter.single
        // picks between exclusive and additive selection.
        final CommonATAAdapter<FilterData.Filter.ListData> adapter = new CommonATAAdapter<FilterData.Filter.ListData>(mContext, filter.lstData, R.layout.view_pop_filter_list_item) {

            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData item, int position) {
                final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
                tv_name.setSelected(item.select);

                tv_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.select)
                            return;
                        if (filter.single) {
                            for (FilterData.Filter.ListData data : filter.lstData) {
                                data.select = false;
                            }
                            item.select = true;
                            gv_portrait.deferNotifyDataSetChanged();
                        } else {
                            item.select = true;
                            tv_name.setSelected(true);
                        }
                    }
                });
            }
        };

        gv_portrait.setAdapter(adapter);
        gv_portrait.setSelector(new ColorDrawable(0));

        final ImageView iv_desc = (ImageView) v.findViewById(R.id.iv_desc);
        TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
        final ImageView iv_asc = (ImageView) v.findViewById(R.id.iv_asc);
        TextView tv_asc = (TextView) v.findViewById(R.id.tv_asc);

        // Like the time-sort row, only order 0 sets the arrow states when the row is built.
        if (filter.order == 0) {//降序
            iv_desc.setSelected(true);
            iv_asc.setSelected(false);
        }
        // The sort direction is kept separately from the grid choice, and submit reports both
        // together.
        OnClickListener descClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter.order == 0)
                    return;
                filter.order = 0;
                iv_desc.setSelected(true);
                iv_asc.setSelected(false);
            }
        };
        iv_desc.setOnClickListener(descClick);
        tv_desc.setOnClickListener(descClick);

        OnClickListener ascClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter.order == -1)
                    return;
                filter.order = -1;
                iv_asc.setSelected(true);
                iv_desc.setSelected(false);
            }
        };
        iv_asc.setOnClickListener(ascClick);
        tv_asc.setOnClickListener(ascClick);

        ll_content.addView(v);
    }

    //拖拽
    private void addDragView(final FilterData.Filter filter) {
        View v = View.inflate(mContext, R.layout.view_pop_filter_drag, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        final TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        //setMin 仅 API 26 及以上可用
        if (Build.VERSION.SDK_INT >= 26) {
            // SeekBar.setMin exists only from API 26. On older devices the bar keeps its default
            // minimum, so minDrag has no effect there.
            seekBar.setMin(filter.minDrag);
        }
        // The extra positions beyond maxDrag stand for the maxDragName label. For example, maxDrag
        // 100 with showMaxDragName 1 gives a max of 101, and position 101 shows maxDragName
        // instead of a number.
        seekBar.setMax(filter.maxDrag + filter.showMaxDragName);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw position is stored even past maxDrag, so dragSubmitCallback can receive
                // maxDrag + 1 when the named top position is chosen.
                filter.numDrag = progress;
                if (progress <= filter.maxDrag) {
                    tv_num.setText(progress + "");
                } else {
                    // With no name set, positions past maxDrag show their plain number.
                    if (filter.maxDragName != null) {
                        tv_num.setText(filter.maxDragName);
                    } else {
                        tv_num.setText(progress + "");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Seeded from defaultDrag, not the current numDrag. It is set after the listener is
        // attached so that, when the value changes, the label and numDrag are filled through
        // onProgressChanged.
        seekBar.setProgress(filter.defaultDrag);

        ll_content.addView(v);

    }


    /**
     * Optional panel-wide listener, run after all per-filter callbacks on a successful submit.
     */
    private ISubmitClickCallback iCallback;

    public void setISubmitClickCallback(ISubmitClickCallback iCallback) {
        this.iCallback = iCallback;
    }

    public interface ISubmitClickCallback {
        public void onSubmit();
    }

    /**
     * 获取配置好的弹窗,宽充满屏幕
     */
    public PopupWindow getPopupWindow(PopFilterView v) {
        // The given view becomes the window's content. The window is stored here so the background
        // tap and submit can close it.
        mPopupFilterWindow = new PopupWindow(v);
        // A non-null background lets the PopupWindow handle outside touches on platforms where it
        // otherwise ignores them.
        mPopupFilterWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupFilterWindow.setOutsideTouchable(true);// 设置可以外部关闭

        // 如果需要设置点击外部窗口is关闭弹出则设置以下配置
        mPopupFilterWindow.setFocusable(true);

        // Fills the screen width and sizes the height to the rows that refreshFilterData added.
        mPopupFilterWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupFilterWindow.setHeight(LayoutParams.WRAP_CONTENT);

        return mPopupFilterWindow;
    }

    /**
     * Lets a caller supply a window it built itself. Passing null keeps the current one.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null)
            mPopupFilterWindow = popupWindow;
    }


}
