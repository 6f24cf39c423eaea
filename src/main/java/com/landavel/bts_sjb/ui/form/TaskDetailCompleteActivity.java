/*
 * Shows a finished task for reading only. onCreate reads the task id from the launching intent,
 * builds the customer list adapter, then sends one request to the enterprise server's
 * /task/detailnew endpoint. The success callback parses the JSON reply with Gson and fills in the
 * content and due-time text. It then copies the task's customers into lstCustomer, wraps its
 * images as ImageIcon items for the photo grid, and appends one TaskFinishView per feedback
 * detail. lstCustomer and lstPhoto are the backing lists the adapters read, so they are filled
 * before the list is refreshed or the grid adapter is built.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.TaskDetailNew;
import com.landavel.bts_sjb.business.jasondata.TaskDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynDailyAdapter;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.TaskFinishView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 完成的任务详情界面
 */
public class TaskDetailCompleteActivity extends DDZTitleActivity {

    /**
     * Read from the TASK_ID extra; it stays 0 when the extra is absent, and that 0 is then sent
     * unchanged in the detail request.
     */
    long taskId;//任务id

    @ViewInject(R.id.tv_content)
    TextView tv_content;//任务内容

    @ViewInject(R.id.tv_reqtime)
    TextView tv_reqtime;//要求完成时间

    @ViewInject(R.id.ll_status_container)
    LinearLayout ll_status_container;//任务反馈内容

    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();//任务图片

    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;//图片

    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;//图片adapter

    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * Backing list for customerAdapter; it starts empty and is filled only by the detail response,
     * after which refreshCust resizes and redraws the list.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;//关联客户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_complete);
        // Injection must run before loadView and loadInfo, because both use the @ViewInject
        // fields, which are unset until this call.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadInfo();
    }

    private void loadIntent() {
        taskId=getIntent().getLongExtra("TASK_ID",0);
    }

    private void loadView() {
        setTitleBarText("任务详情");
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(
                this, lstCustomer,
                R.layout.view_reimbursement_customer) {

            @Override
            public void convert(ViewATAHolder holder,
                                final ReimbursementCustomerList.Customer item,
                                int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr,item.addr );
                // The row layout includes an amount field; it is hidden so each row shows only the
                // customer's name and address.
                holder.setViewVisible(R.id.et_money,View.GONE);
                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens only while isClicked is true; a custType other than
                        // 1, 2 or 3 matches no case, so the tap does nothing.
                        if(isClicked) {
                            switch (item.custType) {
                                case 1://零售客户
                                    CustomerSimpleDetailView.goInfoActivity(TaskDetailCompleteActivity.this, ddzCache, item.custId, 0, 0);
                                    break;
                                case 2://售后服务
                                    Intent i = new Intent(TaskDetailCompleteActivity.this, AfterDispatchContentActivity.class);
                                    // The same custId is passed to every target screen, but under
                                    // a different extra key for each one.
                                    i.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(i);
                                    break;
                                case 3://批发客户
                                    Intent intent = new Intent(TaskDetailCompleteActivity.this, WholesaleCustomerDetailActivity.class);
                                    intent.putExtra("DEPART_ID", item.custId);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
            }
        };

        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);
    }

    private void loadInfo() {
        getTaskDetail();
    }

    //查看信息详情
    private void getTaskDetail() {
        TaskDetailSend data = new TaskDetailSend();
        // The request carries the account's encrypted id, the task id and isRead set to 1.
        data.userId = ddzCache.getAccountEncryId();
        data.taskId= taskId;
        data.isRead= 1;
        String strSendInfo = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/detailnew", strSendInfo, new IGetJason() {
            @Override
            public void onSuccess(String strResult) {
                Gson gson = new Gson();
                TaskDetailNew taskDetailNew = gson.fromJson(strResult, TaskDetailNew.class);
                // An rc of 0 marks success; any other code is turned into a message by
                // DDZResponseUtils and shown as a short toast, and the views stay empty.
                if (taskDetailNew.rc == 0) {
                    // A successful reply with no task object leaves the screen unchanged.
                    if (taskDetailNew.task != null) {
                        tv_content.setText(taskDetailNew.task.content);
                        // reqTime is passed to Date as epoch milliseconds and formatted to minute
                        // precision, for example a four-digit year, month, day, hour and minute.
                        tv_reqtime.setText("要求完成时间:" + ATADateUtils.getStrTime(new Date(taskDetailNew.task.reqTime),"yyyy-MM-dd HH:mm"));

                        // Each server customer is copied field by field into the list's own
                        // Customer type, with id stored as custId, then the list is refreshed once
                        // after the loop.
                        for (TaskDetailNew.Task.Customer c : taskDetailNew.task.customer) {
                            ReimbursementCustomerList.Customer customer = new ReimbursementCustomerList.Customer();
                            customer.custId = c.id;
                            customer.custType = c.custType;
                            customer.custName = c.name;
                            customer.addr = c.addr;
                            customer.phoneNo = c.phoneNo;
                            lstCustomer.add(customer);
                        }
                        refreshCust();

                        if (taskDetailNew.task.images.size() > 0) {//图片
                            for (int i = 0; i < taskDetailNew.task.images.size(); i++) {
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.id = taskDetailNew.task.images.get(i).id;
                                imageIcon.url = taskDetailNew.task.images.get(i).url;
                                lstPhoto.add(imageIcon);
                            }
                            // Created only when at least one image exists, so with no images no
                            // grid adapter is built. The grid view is passed to the constructor
                            // together with lstPhoto.
                            imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(
                                    TaskDetailCompleteActivity.this, lstPhoto, R.layout.view_image_icon,
                                    gv_img_show, false, 10, 78);

                        }

                        if (taskDetailNew.task.details.size() > 0) {//反馈内容
                            for (int j = 0; j < taskDetailNew.task.details.size(); j++) {
                                TaskDetailNew.Task.Detail taskContent = taskDetailNew.task.details.get(j);
                                // One feedback view is built per detail and appended to the
                                // container in the order the server returned them.
                                TaskFinishView view = new TaskFinishView(TaskDetailCompleteActivity.this);
                                view.refreshTask(taskContent);
                                ll_status_container.addView(view);
                            }
                        }
                    }
                } else {
                    Toast.makeText(TaskDetailCompleteActivity.this, DDZResponseUtils.GetReCode(taskDetailNew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshCust() {
        ViewGroup.LayoutParams l = lv_cust.getLayoutParams();
        // The list height is fixed at 61 dp per row before conversion to pixels: 3 customers give
        // 183 dp, and an empty list gets height 0.
        l.height = DensityUtil.dip2px(TaskDetailCompleteActivity.this, 61 * lstCustomer.size());//项目数*61
        lv_cust.setLayoutParams(l);
        // Notifying after the resize makes the adapter redraw from the newly filled lstCustomer.
        customerAdapter.notifyDataSetChanged();
    }
}
