/*
 * Shows the detail of a general approval item: type, content, status, linked customers with
 * amounts, remark, submitter and phone, attachments, approval steps and notified people.
 * onCreateView injects and builds the view once, reading arguments and wiring two list adapters,
 * then on every call posts a /commflow/detail request keyed by code or id. The success callback
 * parses the reply with Gson, copies customers and notified users into the lists the adapters
 * hold, and fills or hides the other widgets. The FROM argument decides what is hidden: the status
 * line for FROM_NOTAUDIT, the submitter block for FROM_DETAIL.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.CommonAuditDetail;
import com.landavel.bts_sjb.business.jasondata.CommonAuditDetailSend;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;
import com.landavel.bts_sjb.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and each ViewInject field below is
 * filled from it when x.view().inject runs in onCreateView.
 */
@ContentView(R.layout.fragment_common_audit_detail)
public class CommonAuditDetailFragment extends DDZFragment {
    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.avltc_content)
    LineTitleContentATAView avltc_content;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_user_name)
    LinearLayout ll_user_name;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;
    @ViewInject(R.id.rl_phone)
    RelativeLayout rl_phone;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.gv_notification)
    GridViewNoScroll gv_notification;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Record id, sent to the server only when code is null; it is -1 when the ID argument is
     * absent.
     */
    private long id;
    /**
     * Business code from BASEDATA_CODE; when present it is sent in place of id.
     */
    String code;
    /**
     * Origin tag from the FROM argument, compared against FROM_NOTAUDIT and FROM_DETAIL to decide
     * which widgets are hidden.
     */
    private String from;
    /**
     * Inflated view kept across onCreateView calls, so injection, argument reading and adapter
     * setup happen once per fragment instance.
     */
    private View mView;

    /**
     * Adapter over lstCustomer; because it holds that list object, initData refills the same list
     * and notifies the adapter instead of replacing the list.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;

    ArrayList<ReimbursementCustomerList.Customer>  lstCustomer = new ArrayList<>();
    /**
     * People to be notified, rebuilt on each successful load and shown in gv_notification.
     */
    ArrayList<PortraitInfo> lstNotificationInfo=new ArrayList<>();
    CommonATAAdapter<PortraitInfo> notificationCommonATAAdapter;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        // Only the first call injects views, reads arguments and builds adapters; initView needs
        // the injected widgets, and loadIntent touches tv_status, so both run after injection.
        if(mView==null){
            mView = x.view().inject(this,inflater,container);
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
            loadIntent();
            initView();
        }
        // A cached view may still be attached to the container from an earlier call; it is
        // detached because a view can have only one parent and the fragment will add it again.
        ViewGroup parent=(ViewGroup)mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so the detail is requested again each time the view is
        // recreated.
        initData();
        return mView;
    }

    private void initView() {
        // The attachment grid starts empty; files are added only after the response arrives.
        lgv_photo.showDatums(new ArrayList<>(),true,true);
        lgv_photo.setTitle("附件");
        customerAdapter=new CommonATAAdapter<ReimbursementCustomerList.Customer>(getActivity(),lstCustomer,R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder viewHolder, final ReimbursementCustomerList.Customer item, int position) {
                viewHolder.setText(R.id.tv_cust_name,item.custName);
                viewHolder.setText(R.id.tv_addr,item.addr);
                EditText et_money=viewHolder.getView(R.id.et_money);
                // The amount is shown in a disabled EditText, so it is read-only here.
                et_money.setText(""+item.money);
                et_money.setEnabled(false);
                viewHolder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isClicked from the base fragment gates navigation; when it is false a
                        // row tap does nothing.
                        if(isClicked){
                            // custType picks the screen: 1 opens customer info through
                            // CustomerSimpleDetailView, 2 opens AfterDispatchContentActivity with
                            // custId as the repair id, 3 opens WholesaleCustomerDetailActivity
                            // with custId as the department id, and any other value does nothing.
                            switch (item.custType){
                                case 1:
                                    CustomerSimpleDetailView.goInfoActivity(getActivity(),ddzCache,item.custId,0,0);
                                    break;
                                case 2:
                                    Intent intent=new Intent(getActivity(), AfterDispatchContentActivity.class);
                                    intent.putExtra("AFTER_CUSTOMER_REPAIRID",item.custId);
                                    startActivity(intent);
                                    break;
                                case 3:
                                    Intent intent1=new Intent(getActivity(), WholesaleCustomerDetailActivity.class);
                                    intent1.putExtra("DEPART_ID",item.custId);
                                    startActivity(intent1);
                                    break;
                            }

                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // The ListView itself is disabled; taps reach only the rl_content listener set in each
        // row.
        lv_cust.setEnabled(false);

        notificationCommonATAAdapter=new CommonATAAdapter<PortraitInfo>(getActivity(),lstNotificationInfo,R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder viewHolder, PortraitInfo item, int position) {
                ImageView image=viewHolder.getView(R.id.iv_portrait);
                // Portraits are drawn circular and fall back to the default portrait drawable when
                // loading fails.
                ImageOptions options = new ImageOptions.Builder()
                        .setCircular(true)
                        .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                        .build();
                x.image().bind(image,item.url,options);
                viewHolder.setText(R.id.tv_name,item.name);
            }
        };
        gv_notification.setAdapter(notificationCommonATAAdapter);
    }

    private void loadIntent() {
        Bundle bundle=getArguments();
        // Defaults to -1 when ID is missing; that value is used only if BASEDATA_CODE is missing
        // too.
        id=bundle.getLong("ID",-1);
        code=bundle.getString("BASEDATA_CODE");
        from=bundle.getString("FROM");
        // FROM is compared with equals on the value itself, so callers have to supply it; for
        // unaudited items the status line is hidden.
        if(from.equals("FROM_NOTAUDIT")){
            tv_status.setVisibility(View.GONE);
        }
    }

    private void initData() {
        CommonAuditDetailSend send=new CommonAuditDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        // Exactly one key goes into the request: the code when it exists, otherwise the numeric
        // id.
        if(code!=null){
            send.code=code;

        }else{
            send.id=id;
        }
        final String jsonString=send.getJsonString();
        // The enterprise base URL from ddzCache is combined with the /commflow/detail path; the
        // callback fills the screen when the reply arrives.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/commflow/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                final CommonAuditDetail data=new Gson().fromJson(response,CommonAuditDetail.class);
                // rc 0 marks success; for any other code the text from DDZResponseUtils.GetReCode
                // is shown as a short toast.
                if(data.rc==0){
                    // Status -1 shows a rejection prefix followed by the approver's opinion; any
                    // other status is turned into text by DDZTypes.getAcceptanceStatus.
                    if(data.commflow.status==-1){
                        tv_status.setText("被驳回："+data.commflow.opinion);
                    }else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(data.commflow.status));
                    }

                    // Clearing first keeps repeated loads from stacking duplicate rows; each
                    // server customer is converted to the ReimbursementCustomerList.Customer type
                    // the row layout uses, with id becoming custId.
                    lstCustomer.clear();
                    for(CommonAuditDetail.Commflow.Customer customer:data.commflow.customer){
                        ReimbursementCustomerList.Customer custom=new ReimbursementCustomerList.Customer();
                        custom.custId=customer.id;
                        custom.custType=customer.custType;
                        custom.custName=customer.name;
                        custom.addr=customer.addr;
                        custom.money=customer.money;
                        lstCustomer.add(custom);
                    }
                    // Resizes the list to the new row count before the adapter redraws.
                    refreshCust();
                    avltc_content.setEt_content(data.commflow.content);
                    avltc_type.setEt_content(data.commflow.type.name);
                    tv_remark.setText(data.commflow.remark);
                    // FROM_DETAIL hides the submitter's name and phone; other origins show the
                    // name, and the phone row only when a number is present.
                    if(from.equals("FROM_DETAIL")){
                        ll_user_name.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.GONE);
                    }else {
                        tv_user_name.setText(data.commflow.userName);
                        if(!ATAStringUtils.isNullOrEmpty(data.commflow.phoneNo)){
                            rl_phone.setVisibility(View.VISIBLE);
                            tv_user_phone.setText(data.commflow.phoneNo);
                            rl_phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // rather than placing the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +data.commflow.phoneNo));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });

                        }else{

                            rl_phone.setVisibility(View.GONE);

                        }
                    }

                    // The attachment grid is reset and shown when there are files, and hidden
                    // when there are none.
                    if(data.commflow.files!=null&&data.commflow.files.size()>0){
                        lgv_photo.refreshGridView();
                        lgv_photo.setVisibility(View.VISIBLE);
                        lgv_photo.addImages(data.commflow.files,false,false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);

                    }

                    //流程节点
                    if(data.commflow.code!=null){
                        GetApprovalProcessUtil.GetProcess(data.commflow.code,CommonAuditDetailFragment.this,
                                new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.setProcesses(processes);
                                    }
                                });

                    }

                    //通知人
                    lstNotificationInfo.clear();
                    // contains relies on PortraitInfo equality, so a user already in the list by
                    // that rule is not added again.
                    for(CommonAuditDetail.Commflow.User user:data.commflow.notifyUsers){
                        PortraitInfo portraitInfo=new PortraitInfo();
                        portraitInfo.id=user.id;
                        portraitInfo.name=user.name;
                        portraitInfo.url=user.url;
                        if(!lstNotificationInfo.contains(portraitInfo)){

                            lstNotificationInfo.add(portraitInfo);
                        }
                    }
                    notificationCommonATAAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the ListView height to 61 per customer before notifying the adapter, so every row fits:
     * for 3 customers DensityUtil.dip2px gets 183 and its result becomes the height; an empty list
     * gives height 0.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams=lv_cust.getLayoutParams();
        layoutParams.height= DensityUtil.dip2px(getActivity(),lstCustomer.size()*61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }
}
