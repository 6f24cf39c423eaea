/*
 * Shows a paged, searchable, filterable list of after-sales repair dispatches and lets the user
 * send a rework request or a reminder for a single row. The fragment starts with one root view
 * built by loadView, which also builds the rework popup, the list adapter and the filter popup;
 * loadEvent then wires the list, search and popup controls. Every reload goes through
 * getAfterDispatch, which reads the search text and the filter fields that the filter callbacks
 * set. The rework popup fills the shared editRepair request, which onRedoDispatch posts before
 * reloading the first page.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts_sjb.business.jasondata.RepairGetDispatchList;
import com.landavel.bts_sjb.business.jasondata.RepairGetDispatchListSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeList;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts_sjb.business.jasondata.RepairRedoDispatchSend;
import com.landavel.bts_sjb.business.jasondata.RepairReminderSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;
import com.landavel.bts_sjb.ui.widget.DialogRejectView;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_todispatch)
public class AfterDispatchFragment extends DDZFragment
{
    /**
     * Root view kept across onCreateView calls, so the injected views, adapter and popups are
     * built once and reused when the fragment's view is recreated.
     */
    private View mView;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    private PopupWindow popupFilterWindow;

    /**
     * Filter values sent with every list request: type and status come from the list filters,
     * startTime/endTime from the visit-time filter and PgstartTime/PgendTime from the
     * dispatch-time filter. They stay 0 until a filter submits a value.
     */
    private int type;
    private int status;
    private long startTime;
    private long endTime;
    private long PgstartTime;
    private long PgendTime;

    private View pop_contact;
    private PopupWindow popupWindow_float;
    private PopFilterView popFilterView;
    CommonATAAdapter<RepairGetDispatchList.Repair> taskCommonATAAdapter;

    /**
     * One rework request object shared by all rows; the redo icon handler resets its fields for
     * the clicked item before the popup is used.
     */
    private RepairRedoDispatchSend editRepair;
    private TextView tv_repairer, tv_time;
    private EditText et_remark;
    private RelativeLayout rl_time;

    /**
     * Backing list owned by the adapter; getAfterDispatch changes it in place and then notifies
     * the adapter, so it is never replaced.
     */
    private ArrayList<RepairGetDispatchList.Repair> list;
    private FilterData filterData = new FilterData();

    public AfterDispatchFragment()
    {
        // Created in the constructor so that handlers which set fields on editRepair have an
        // object even before any row has been clicked.
        editRepair = new RepairRedoDispatchSend();

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Injection and listener wiring run only on the first call; later calls return the cached
        // view.
        if (null == mView)
        {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();

        }
        // The cached view may still be attached to the container of an earlier view creation, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
        {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads the first page each time the fragment resumes, so returning from the detail
        // screen shows current data.
        getAfterDispatch(0);
    }

    /**
     * what selects the mode: 0 replaces the list with the first page (refresh), 1 appends the next
     * page (load more). Any other value still sends a request from offset 0 but leaves the list
     * unchanged on success.
     */
    private void getAfterDispatch(final int what)
    {
        int start = 0;
        if (what == 1)
        {
            // The offset is the number of rows already shown; with 20 rows loaded, the request
            // asks for rows 20 to 29 because count is 10.
            start = list.size();
        }
        RepairGetDispatchListSend send = new RepairGetDispatchListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        send.start = start;
        send.count = 10;
        // The status sent to the server is fixed at 1, while the user's status choice travels
        // separately in finishStatus.
        send.status = 1;

        send.reqStartTime = startTime;
        send.reqEndTime = endTime;
        send.dispatchStartTime = PgstartTime;
        send.dispatchEndTime = PgendTime;
        send.type = type;
        send.finishStatus = status;

        String sendData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdispatchlist",
                sendData, new IGetJason()
                {
                    @Override
                    public void onSuccess(String jason)
                    {
                        // Gson builds the response object; the handler then reads rc and, on
                        // success, the repairs list.
                        RepairGetDispatchList data = new Gson().fromJson(jason, RepairGetDispatchList.class);
                        // A non-zero rc keeps the list's old rows and closes the pull or load
                        // indicator.
                        if (data.rc == 0)
                        {
                            ArrayList<RepairGetDispatchList.Repair> newList = data.repairs;
                            switch (what)
                            {
                                // Each branch closes the matching indicator, refresh for 0 and
                                // load-more for 1, before the rows change.
                                case 0:
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(newList);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(newList);
                                    break;
                            }
                            // Passes the size of the page just received to the list view, and the
                            // adapter is then told to redraw from the updated backing list.
                            alv_data.setResultSize(newList.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        }
                        else if (what == 1)
                        {
                            alv_data.onLoadComplete();
                        }
                        else
                        {
                            alv_data.onRefreshComplete();
                        }
                    }
                });
    }

    private void loadEvent()
    {
        // Scrolling to the end loads the next page; pulling down reloads from the start.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                getAfterDispatch(1);

            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getAfterDispatch(0);
            }
        });

        // Submitting a search resets to the first page, because the key changes which rows the
        // offsets refer to.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                getAfterDispatch(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {

                // Returning false leaves typing to the search view's default handling; only
                // submission triggers a request.
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the filter popup under the tapped view and registers a fresh submit
                // callback on each tap, replacing any earlier one.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback()
                {
                    @Override
                    public void onSubmit()
                    {
                        // The filter callbacks have already written the chosen values into the
                        // fields, so this reload sends them; it then closes the popup.
                        getAfterDispatch(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        pop_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow_float.dismiss();
            }
        });
        // Confirm requires a non-empty rework reason and shows a toast otherwise; the visit time
        // is not checked here, so reqTime keeps whatever the redo icon handler or date picker last
        // set.
        pop_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String remark = et_remark.getText().toString();
                if (ATAStringUtils.isNullOrEmpty(remark))
                {
                    ToastUtils.makeText(getActivity(), "请输入返工原因");
                    return;
                }
                editRepair.remark = remark;

                // onRedoDispatch posts the request and the popup closes at once, without waiting
                // for the server's reply.
                onRedoDispatch();
                popupWindow_float.dismiss();
            }
        });
    }

    private void loadView()
    {
        //初始化蒙层view
        pop_contact = View.inflate(getActivity(), R.layout.view_after_redo_edit, null);
        // Full-screen popup with an overlay background; INPUT_METHOD_NEEDED, ADJUST_RESIZE and
        // focusable let the remark field receive keyboard input while the popup is shown.
        pop_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_contact, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        tv_repairer = (TextView) pop_contact.findViewById(R.id.tv_repairer);
        et_remark = (EditText) pop_contact.findViewById(R.id.et_remark);
        tv_time = (TextView) pop_contact.findViewById(R.id.tv_time);
        rl_time = (RelativeLayout) pop_contact.findViewById(R.id.rl_time);
        rl_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens a date picker starting from the current time; the chosen text is shown as
                // it is and also parsed with the "yyyy-MM-dd HH:mm" pattern into the rework
                // request's reqTime.
                DialogUIUtils.showDatePick(getActivity(), Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()),
                        2, 0, new DialogUIDateTimeSaveListener()
                        {
                            @Override
                            public void onSaveSelectedDate(int pos, String selectDate)
                            {
                                tv_time.setText(selectDate);
                                editRepair.reqTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm");
                            }

                            @Override
                            public void onCancelSelectedDate()
                            {

                            }
                        }).show();
            }
        });

        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDispatchList.Repair>(getActivity(), list, R.layout.item_after_todispatch)
        {
            // Rows are reused by the adapter, so each optional view is set to VISIBLE or GONE on
            // both branches; otherwise a recycled row would keep the state of the item it showed
            // before.
            @Override
            public void convert(final ViewATAHolder holder, final RepairGetDispatchList.Repair item, int position)
            {
                TextView tv_after_jinji = (TextView) holder.getView(R.id.tv_after_jinji);
                // An urgency of 0 hides the badge; any other value shows the text DDZTypes gives
                // for it.
                if (item.urgency != 0)
                {
                    tv_after_jinji.setVisibility(View.VISIBLE);
                    tv_after_jinji.setText(DDZTypes.getUrgencyType(item.urgency));
                }
                else
                {
                    tv_after_jinji.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // The code and repairer rows appear only for non-null, non-empty values; both null
                // and "" hide them.
                if (null != item.code && item.code.length() > 0)
                {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    EditText editText = (EditText) holder.getView(R.id.tv_code);
                    editText.setText(item.code);
                }
                else
                {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }

                if (null != item.repairer && item.repairer.length() > 0)
                {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    EditText editText = (EditText) holder.getView(R.id.tv_repairer);
                    editText.setText(item.repairer);
                }
                else
                {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }
                holder.getView(R.id.tv_add_user_name).setVisibility(View.GONE);

                TextView timeTextView = (TextView) holder.getView(R.id.tv_time);
                // -1 means a time is absent. A changed visit time (checkTime) takes priority and
                // is shown in red; only when it is -1 does the row fall back to the required time
                // in the normal colour, and if that is also -1 only the label is shown.
                if (item.checkTime != -1)
                {
                    timeTextView.setTextColor(getResources().getColor(R.color.base_red));
                    String sDate = ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm");
                    holder.setText(R.id.tv_time, "修改上门时间：" + sDate);
                }
                else
                {
                    timeTextView.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (item.reqTime != -1)
                    {
                        String sDate = ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm");
                        holder.setText(R.id.tv_time, "要求上门时间：" + sDate);
                    }
                    else
                    {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }

                holder.getView(R.id.iv_insert_sign).setVisibility(View.GONE);
                //未结束的已完成任务，显示返工图标
                if (!item.finishFalg && item.status == 1)
                {
                    holder.getView(R.id.iv_insert_sign_redo).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_insert_sign_redo).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Opening the popup for this item clears the remark, time and text
                            // fields left from any earlier item, then stores this item's id as the
                            // repair to rework.
                            popupWindow_float.showAtLocation(mView,
                                    Gravity.CENTER,
                                    7, +112);
                            tv_repairer.setText(item.repairer);
                            editRepair.repairId = item.id;
                            editRepair.remark = "";
                            editRepair.reqTime = null;
                            et_remark.setText("");
                            tv_time.setText("");
                        }
                    });
                }
                else
                {
                    holder.getView(R.id.iv_insert_sign_redo).setVisibility(View.GONE);
                }

                //状态：0 未完成 1 已完成 2 退回 4 待接单 其他 无法完成
                TextView tv_status_name = (TextView) holder.getView(R.id.tv_status_name);
                // Each status value gets its own label and colour; any value outside 0, 1, 2 and 4
                // falls through to the last branch.
                if (item.status == 0)
                {
                    tv_status_name.setText("未完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_dwg));
                }
                else if (item.status == 1)
                {
                    tv_status_name.setText("已完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_yx));
                }
                else if (item.status == 2)
                {
                    tv_status_name.setText("退回任务");
                    tv_status_name.setTextColor(getResources().getColor(R.color.assist_green2));
                }
                else if (item.status == 4)
                {
                    tv_status_name.setText("待接单");
                    tv_status_name.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
                }
                else
                {
                    tv_status_name.setText("无法完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_ywg));
                }

                LinearLayout reminder = (LinearLayout) holder.getView(R.id.ll_reminder);
                // Reminders are offered only for status 0 and 4, the same two values the status
                // filter and labels treat as pending.
                if (item.status == 0 || item.status == 4)
                {
                    reminder.setVisibility(View.VISIBLE);
                    reminder.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The reminder dialog accepts an empty remark because setEditCanBeNull
                            // is true; OK closes the dialog before the request is sent.
                            DialogRejectView addView = new DialogRejectView(getActivity());
                            addView.setEditViewHint("备注：请输入");
                            addView.setEditCanBeNull(true);
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.addContentView(addView,
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            addView.setOnClickCallBack(new DialogRejectView.IButtonCallback()
                            {
                                @Override
                                public void onCancelClick()
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOKClick(String remark)
                                {
                                    dialog.dismiss();

                                    repairReminder(item.id, remark);
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                else
                {
                    reminder.setVisibility(View.GONE);
                }
                //完成时间
                if (item.dealTime != -1)
                {
                    holder.getView(R.id.tv_finish_time).setVisibility(View.VISIBLE);
                    String sDate = ATADateUtils.getStrTime(new Date(item.dealTime), "yyyy-MM-dd HH:mm");
                    holder.setText(R.id.tv_finish_time, "实际完成时间：" + sDate);
                }
                else
                {
                    holder.getView(R.id.tv_finish_time).setVisibility(View.GONE);
                }
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The detail screen receives the repair id and TYPE 1; the STATUS extra is
                        // added only for status 1, so for other statuses the detail screen gets no
                        // STATUS value.
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        intent.putExtra("TYPE", 1);


                        if (item.status == 1)
                        {
                            intent.putExtra("STATUS", "已完成");
                        }
                        startActivity(intent);
                    }
                });

            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        initFilter();
    }

    private void initFilter()
    {
        // Status filter options; the first, with code 0, is marked as the selected default, and
        // the chosen code is copied into the status field on submit.
        ArrayList<FilterData.Filter.ListData> statusList = new ArrayList<>();
        statusList.add(new FilterData.Filter.ListData("全部", 0, true));
        statusList.add(new FilterData.Filter.ListData("待接单", 1));
        statusList.add(new FilterData.Filter.ListData("未完工", 2));
        statusList.add(new FilterData.Filter.ListData("已完工", 3));
        FilterData.Filter status = new FilterData.Filter("派工状态", 1, statusList, new FilterData.Filter.ListSingleSubmitCallback()
        {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectedData)
            {
                AfterDispatchFragment.this.status = selectedData.code;
            }
        });
        filterData.lstFilter.add(status);
        // Both time filters take a start and end time: the first sets the dispatch-time fields and
        // the second the visit-time fields read by getAfterDispatch.
        FilterData.Filter time = new FilterData.Filter("派单时间", 2, new FilterData.Filter.TimeSubmitCallback()
        {
            @Override
            public void onSubmit(long startTime, long endTime)
            {
                PgstartTime = startTime;
                PgendTime = endTime;
            }
        });
        filterData.lstFilter.add(time);
        FilterData.Filter time1 = new FilterData.Filter("上门时间", 2, new FilterData.Filter.TimeSubmitCallback()
        {
            @Override
            public void onSubmit(long startTime, long endTime)
            {
                AfterDispatchFragment.this.startTime = startTime;
                AfterDispatchFragment.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(time1);

        // The type list request starts before popFilterView is assigned below; its handler calls
        // refreshFilterData on popFilterView, so it relies on the response arriving after these
        // two lines have run.
        getTypeList();
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Fetches the after-sales types and, when at least one comes back, adds a type filter whose
     * first option, code 0, is selected by default, followed by one option per type. An empty or
     * null type list adds no filter; an error code shows a toast.
     */
    public void getTypeList()
    {
        RepairGetTypeListSend send = new RepairGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        String sendData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/repair/gettypelist", sendData, new IGetJason()
        {
            @Override
            public void onSuccess(String jason)
            {
                RepairGetTypeList data = new Gson().fromJson(jason, RepairGetTypeList.class);
                if (data.rc == 0)
                {
                    if (data.types != null && data.types.size() > 0)
                    {
                        ArrayList<FilterData.Filter.ListData> taskTypeList = new ArrayList<>();
                        taskTypeList.add(new FilterData.Filter.ListData("全部", 0, true));

                        for (int i = 0; i < data.types.size(); i++)
                        {
                            taskTypeList.add(new FilterData.Filter.ListData(data.types.get(i).name, data.types.get(i).id));
                        }
                        FilterData.Filter filter = new FilterData.Filter("售后类型", 1, taskTypeList,
                                new FilterData.Filter.ListSingleSubmitCallback()
                                {
                                    @Override
                                    public void onSubmit(FilterData.Filter.ListData selectedData)
                                    {
                                        type = selectedData.code;
                                    }
                                });
                        // Inserted at index 1, so the type filter comes after the status filter
                        // and before the two time filters in the popup.
                        filterData.lstFilter.add(1, filter);

                        popFilterView.refreshFilterData(filterData);
                    }
                }
                else
                {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onRedoDispatch()
    {
        // The user id is filled in just before sending; repairId, remark and reqTime were set
        // earlier by the redo icon, the date picker and the confirm button.
        editRepair.userId = ddzCache.getAccountEncryId();
        String sendData = editRepair.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/redodispatch",
                sendData, new IGetJason()
                {
                    @Override
                    public void onSuccess(String jason)
                    {
                        BaseGet data = new Gson().fromJson(jason, BaseGet.class);
                        if (data.rc == 0)
                        {
                            // A successful rework reloads the first page so the row's new state is
                            // shown; a failure keeps the list and shows the server's error text.
                            getAfterDispatch(0);
                            Toast.makeText(getActivity(), "返工成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends a reminder for one repair with an optional remark; the outcome is shown only as a
     * toast and the list is not reloaded.
     */
    private void repairReminder(long repairId, String content)
    {
        RepairReminderSend send = new RepairReminderSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = repairId;
        send.reminderRemark = content;
        String sendData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/reminder",
                sendData, new IGetJason()
                {
                    @Override
                    public void onSuccess(String jason)
                    {
                        OnlyIdBaseGet data = new Gson().fromJson(jason, OnlyIdBaseGet.class);
                        if (data.rc == 0)
                        {
                            Toast.makeText(getActivity(), "已发送催单", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
