/*
 * Shows a paged list of after-sales repair records loaded from the enterprise server's
 * /repair/getlist, and lets the user refresh, page, search and filter it. Every load goes through
 * getRepairGetlist, which reads the search box and the stored filter fields (startTime, endTime,
 * status, isGuarantee, brand, model) at the moment of the request. The filter popup callbacks only
 * store values, and the list reloads when the popup is submitted. A refresh requests from position
 * 0 and replaces the shared list, while loading more requests from the current list size and
 * appends. Rows in the processing state offer a reminder dialog that posts to /repair/reminder.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts_sjb.business.jasondata.RepairGetList;
import com.landavel.bts_sjb.business.jasondata.RepairGetListSend;
import com.landavel.bts_sjb.business.jasondata.RepairReminderSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.DialogRejectView;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepairListShowActivity extends DDZTitleActivity {

    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    /**
     * Backing list shared with taskCommonATAAdapter. It is only cleared and refilled in place,
     * never reassigned, so the adapter still sees the current records after notifyDataSetChanged.
     */
    ArrayList<RepairGetList.Repair> list = new ArrayList<>();
    CommonATAAdapter<RepairGetList.Repair> taskCommonATAAdapter;

    //筛选
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    /**
     * Time filter bounds written by the time section's callback. Both stay 0 until a time range is
     * submitted, and they are sent unchanged in every list request.
     */
    private long startTime;
    private long endTime;
    private int status;//筛选状态（0全部，1新增，2处理中，3完成，-1废单）
    /**
     * Repair-nature code of the entry chosen in the filter (0, 1, 2 or 3). It starts at 0, which
     * matches the entry pre-selected as 全部; status likewise starts at its pre-selected 0.
     */
    private int isGuarantee;
    /**
     * brand and model hold the key-search text from the filter and stay null until a key is
     * submitted; each request copies them unchanged.
     */
    private String brand;
    private String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_listshow);
        // Injection must run before initView and loadEvent, because both use the annotated views.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // initView needs right to decide whether the help icon is visible, so right is fetched
        // before initView runs.
        right = ddzApplication.getDdzHelpUrlRight();

        // initView also builds the filter popup, and the screen-button listener set in loadEvent
        // relies on that popup being non-null.
        initView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the first page every time the screen returns to the foreground, so a record
        // added or edited in an activity started from here shows up. This is also the initial
        // load, because onCreate sends no request.
        loadInfo();
    }

    /**
     * 加载首页数据
     */
    private void loadInfo() {
        getRepairGetlist(0);
    }

    private void loadEvent() {
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // S11 is the same help key that initView checks to show or hide this icon.
                right.judgeHelpInfo(RepairListShowActivity.this, "S11");
            }
        });
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page, starting at the current list size.
                getRepairGetlist(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRepairGetlist(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the search text, including each keystroke or a clear, starts a
                // new first-page request with the trimmed text as key.
                getRepairGetlist(0);
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens. On submit, the
                // stored filter values drive a new first-page load and the popup closes.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getRepairGetlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds the five filter sections: time range, repair nature, brand, model and status. Each
     * section's callback only writes one field of this activity, and nothing is requested until
     * the popup's submit callback in loadEvent runs.
     */
    private void initFilter() {
        //创建筛选数据
        FilterData data = new FilterData();
        //时间
        FilterData.Filter filterTime = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                startTime = beginTime;
                // The callback parameter endTime hides the field of the same name, so the field is
                // written through the activity reference.
                RepairListShowActivity.this.endTime = endTime;
            }
        });
        data.lstFilter.add(filterTime);
        //维修性质
        ArrayList<FilterData.Filter.ListData> listDataIsGuarantee = new ArrayList<>();
        // The code of the chosen entry is what is sent as isGuarantee. The entry marked true is
        // the initial selection.
        listDataIsGuarantee.add(new FilterData.Filter.ListData("全部", 0, true));
        listDataIsGuarantee.add(new FilterData.Filter.ListData("保内结费", 1));
        listDataIsGuarantee.add(new FilterData.Filter.ListData("保外收费", 2));
        listDataIsGuarantee.add(new FilterData.Filter.ListData("内部扣费", 3));
        FilterData.Filter filterIsGuarantee = new FilterData.Filter("维修性质", 1, listDataIsGuarantee, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                isGuarantee = data.code;
            }
        });
        data.lstFilter.add(filterIsGuarantee);
        //品牌
        FilterData.Filter filterBrand = new FilterData.Filter("品牌", 5, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String key) {
                brand = key;
            }
        });
        data.lstFilter.add(filterBrand);
        //型号
        FilterData.Filter filterModel = new FilterData.Filter("型号", 5, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String key) {
                model = key;
            }
        });
        data.lstFilter.add(filterModel);
        //状态
        ArrayList<FilterData.Filter.ListData> listDataStatus = new ArrayList<>();
        // These codes are sent as status: 0 all, 1 new, 2 processing, 3 done, -1 void. The row
        // binder reads newStatus with its own values, where 1 means processing.
        listDataStatus.add(new FilterData.Filter.ListData("全部", 0, true));
        listDataStatus.add(new FilterData.Filter.ListData("新增", 1));
        listDataStatus.add(new FilterData.Filter.ListData("处理中", 2));
        listDataStatus.add(new FilterData.Filter.ListData("完成", 3));
        listDataStatus.add(new FilterData.Filter.ListData("废单", -1));
        FilterData.Filter filterStatus = new FilterData.Filter("状态", 1, listDataStatus, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                status = data.code;
            }
        });
        data.lstFilter.add(filterStatus);
        //创建筛选界面
        popFilterView = new PopFilterView(this, data);
        //筛选弹窗
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initView() {
        // The help icon is shown only when right reports a help entry for S11.
        if (right.checkUrl("S11")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }
        setTitleBarText("售后登记");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Opens the add screen. On return, onResume reloads the list, so the new record
                // appears.
                Intent intent = new Intent(RepairListShowActivity.this, AddRepairMsgActivity.class);
                startActivity(intent);
            }
        });

        // Binds each record of the shared list to item_repair_show. Row views are reused, so every
        // optional part is explicitly set visible or gone on each bind; otherwise a row could keep
        // a previous record's state.
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetList.Repair>(RepairListShowActivity.this, list
                , R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetList.Repair item, int position) {
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // The code row is shown only for a non-null, non-empty code, and the repairer row
                // below follows the same rule.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                if (item.repairer != null && item.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(item.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }
                holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                // new Date takes addTime as epoch milliseconds, and only the date part is printed.
                holder.setText(R.id.tv_time, "录入时间：" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                // Background and text color are reset on every bind for the same row-reuse reason.
                tvStatus.setBackgroundResource(R.color.white);
                LinearLayout llReminder = (LinearLayout) holder.getView(R.id.ll_reminder);
                // newStatus decides the label and color: 0 new, 1 processing, -1 void, and any
                // other value is shown as completed. Only processing rows show the reminder
                // button.
                if (item.newStatus == 0) {
                    tvStatus.setText("新增");
                    tvStatus.setTextColor(getResources().getColor(R.color.type_dwg));
                    llReminder.setVisibility(View.GONE);
                } else if (item.newStatus == 1) {
                    tvStatus.setText("处理中");
                    tvStatus.setTextColor(getResources().getColor(R.color.base_red));
                    llReminder.setVisibility(View.VISIBLE);
                    // The listener is set only for processing rows. On other rows the button is
                    // hidden, so a listener left over from a reused row cannot be clicked.
                    llReminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogRejectView rejectView = new DialogRejectView(RepairListShowActivity.this);
                            rejectView.setEditViewHint("备注：请输入");
                            // An empty remark is allowed, so a reminder can be sent with no note.
                            rejectView.setEditCanBeNull(true);
                            final Dialog dialog = new Dialog(RepairListShowActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.addContentView(rejectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            rejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                                @Override
                                public void onCancelClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOKClick(String remark) {
                                    dialog.dismiss();
                                    // The dialog closes before the request is sent. item is the
                                    // record bound to this row, so its id is the one reminded.
                                    repairReminder(item.id, remark);
                                }
                            });
                            dialog.show();
                        }
                    });
                } else if (item.newStatus == -1) {
                    tvStatus.setText("废单");
                    tvStatus.setTextColor(getResources().getColor(R.color.color_ff032d));
                    llReminder.setVisibility(View.GONE);
                } else {
                    tvStatus.setText("已完成");
                    tvStatus.setTextColor(getResources().getColor(R.color.btn_normal));
                    llReminder.setVisibility(View.GONE);
                }
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // New records (newStatus 0) open the edit screen, and all others open the
                        // dispatch detail screen. Both screens receive the record id under
                        // AFTER_CUSTOMER_REPAIRID.
                        if (item.newStatus == 0) {
                            Intent intent = new Intent(RepairListShowActivity.this, RepairEditCompileActivity.class);
                            intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);//售后维修id
                            startActivity(intent);
                            isClicked = false;
                        } else {
                            Intent intent = new Intent(RepairListShowActivity.this, AfterDispatchContentActivity.class);
                            intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);//售后维修id
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        atlv_data.setAdapter(taskCommonATAAdapter);

        //筛选
        initFilter();
    }

    /**
     * 售后登记获取列表
     *
     * @param isAddMore 0刷新，1加载更多
     */
    private void getRepairGetlist(final int isAddMore) {
        int start = 0;//分页起始位置
        if (isAddMore == 1) {
            // Example: with 20 records loaded, load-more sends start 20 and count 10, asking for
            // records 21 to 30. A refresh always sends start 0.
            start = list.size();
        }
        RepairGetListSend send = new RepairGetListSend();
        // The request also carries the current search key and every stored filter value, so both a
        // refresh and a next page keep the active search and filter.
        send.userId = this.ddzCache.getAccountEncryId();
        send.key = this.et_searchview_text.getText().toString().trim();
        send.start = start;
        send.count = 10;
        send.beginTime = startTime;
        send.endTime = endTime;
        send.status = status;
        send.isGuarantee = isGuarantee;
        send.brand = brand;
        send.model = model;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(RepairListShowActivity.this, this.ddzCache.getEnterpriseUrl(),
                "/repair/getlist", jsonString, new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        RepairGetList response = new Gson().fromJson(result, RepairGetList.class);
                        if (response.rc == 0) {
                            ArrayList<RepairGetList.Repair> itemList = response.repairs;
                            switch (isAddMore) {
                                case 0://刷新
                                    // The matching completion call must be made for each mode so
                                    // the list view leaves its refreshing or loading state; on a
                                    // non-zero rc it is made in the else branch.
                                    atlv_data.onRefreshComplete();
                                    // Clearing before adding replaces the whole list while keeping
                                    // the adapter's list reference the same.
                                    list.clear();
                                    list.addAll(itemList);
                                    break;
                                case 1://加载更多
                                    atlv_data.onLoadComplete();
                                    list.addAll(itemList);
                                    break;
                                // Any other mode leaves the list untouched; only the result size
                                // is set and the view redrawn.
                                default:
                                    break;
                            }
                            //设置结果数目
                            atlv_data.setResultSize(itemList.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            // On an error code the list stays as it was: only the loading state
                            // matching the mode ends, and the server's message is shown.
                            if (isAddMore == 0) {
                                atlv_data.onRefreshComplete();
                            } else if (isAddMore == 1) {
                                atlv_data.onLoadComplete();
                            }
                            Toast.makeText(RepairListShowActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 发送催单
     */
    private void repairReminder(long id, String reminderRemark) {
        RepairReminderSend send = new RepairReminderSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        send.reminderRemark = reminderRemark;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(RepairListShowActivity.this, ddzCache.getEnterpriseUrl(),
                "/repair/reminder", jsonString, new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        OnlyIdBaseGet response = new Gson().fromJson(result, OnlyIdBaseGet.class);
                        // A successful reminder only shows a toast; the list is not reloaded.
                        if (response.rc == 0) {
                            Toast.makeText(RepairListShowActivity.this, "已发送催单", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RepairListShowActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
