/*
 * Shows one approval record passed in by Intent. It fills a header with the record's creator,
 * date, code and customer, then puts a detail fragment chosen by the record type into fl_content
 * and lets the user approve or reject it. onCreate runs view injection, loadIntent, loadView and
 * loadInfo in that order, so the shared bundle that loadView fills is ready when loadInfo's show
 * methods hand it to the chosen fragment. Agree and reject each open a dialog for an opinion and
 * post it with the record code to the enterprise server; a response code of 0 closes the screen.
 * The customer-detail link opens one of three activities, picked by the record type and by
 * prjType, which loadView sets.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditGetlist;
import com.landavel.bts_sjb.business.jasondata.AuditPass;
import com.landavel.bts_sjb.business.jasondata.AuditPassSend;
import com.landavel.bts_sjb.business.jasondata.AuditReject;
import com.landavel.bts_sjb.business.jasondata.AuditRejectSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.fragment.AcceptanceShowDetailFragment;
import com.landavel.bts_sjb.ui.fragment.AfterReceiptDetailFragment;
import com.landavel.bts_sjb.ui.fragment.AuditReturnedMoneyFragment;
import com.landavel.bts_sjb.ui.fragment.CommonAuditDetailFragment;
import com.landavel.bts_sjb.ui.fragment.ConstructionPayDetailFragment;
import com.landavel.bts_sjb.ui.fragment.ContractChangeDetailFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailContractFragment;
import com.landavel.bts_sjb.ui.fragment.InstallFeeDetailFragment;
import com.landavel.bts_sjb.ui.fragment.LetteDetailFragment;
import com.landavel.bts_sjb.ui.fragment.OrderDemandDetailFragment;
import com.landavel.bts_sjb.ui.fragment.PaymentFromDetailFragment;
import com.landavel.bts_sjb.ui.fragment.PrePaymentFragment;
import com.landavel.bts_sjb.ui.fragment.PurchaseOrderDetailFragment;
import com.landavel.bts_sjb.ui.fragment.PurchasingPaymentDetailFragment;
import com.landavel.bts_sjb.ui.fragment.ReimbursementDetailFragment;
import com.landavel.bts_sjb.ui.fragment.RepaymentDetailFragment;
import com.landavel.bts_sjb.ui.widget.DialogRejectView;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * setTitleBarText and ddzCache are not declared here and come from DDZTitleActivity; ddzCache
 * supplies the account id and server base URL for the audit requests.
 */
public class AuditDetailActivity extends DDZTitleActivity {

    /**
     * Fields marked ViewInject stay null until x.view().inject(this) runs in onCreate.
     */
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_serial)
    TextView tv_serial;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_customerdetail)
    TextView tv_customerdetail;
    @ViewInject(R.id.ll_audit_info)
    LinearLayout ll_audit_info;
    @ViewInject(R.id.ll_buttom)
    LinearLayout ll_buttom;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    /**
     * At most one of these fragment fields is set per screen: the one loadInfo creates for
     * record.type. The rest stay null, so code that reads one, as OnClick does for type 14, must
     * first check the type.
     */
    CommonAuditDetailFragment commonAuditDetailFragment;
    ContractChangeDetailFragment contractChangeDetailFragment;
    AuditReturnedMoneyFragment auditReturnedMoneyFragment;
    AcceptanceShowDetailFragment acceptanceShowDetailFragment;
    PrePaymentFragment prePaymentFragment;
    CustomerDetailContractFragment customerDetailContractFragment;
    ConstructionPayDetailFragment constructionPayDetailFragment;
    ReimbursementDetailFragment reimbursementDetailFragment;
    IntegralDetailFragment integralDetailFragment;
    RepaymentDetailFragment repaymentDetailFragment;
    AfterReceiptDetailFragment afterReceiptDetailFragment;
    PurchasingPaymentDetailFragment purchasingPaymentDetailFragment;
    PurchaseOrderDetailFragment purchaseOrderDetailFragment;
    LetteDetailFragment letteDetailFragment;
    OrderDemandDetailFragment orderDemandDetailFragment;
    InstallFeeDetailFragment installFeeDetailFragment;
    PaymentFromDetailFragment paymentFromDetailFragment;

    /**
     * Reassigned by every show method; it holds only the most recent transaction begun.
     */
    FragmentTransaction ft;
    /**
     * The approval shown here, read from the "PARCELABLE" extra; loadView reads it without a null
     * check, so the starting Intent must carry it.
     */
    AuditGetlist.Record record;
    /**
     * 0 makes the customer link open the plain customer detail; loadView sets 1 only for type 3
     * records whose customer.type is 2.
     */
    private int prjType = 0;
    /**
     * Only whether this is null matters; its value is never read.
     */
    private String from;
    /**
     * One Bundle instance is shared by every show method: loadView puts the customer keys first,
     * and some show methods add FROM or ID before passing this same object to setArguments.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_detail);
        // Injection must come before loadIntent, which touches ll_buttom; the Event click handler
        // below is also bound here.
        x.view().inject(this);

        // Order matters: loadView fills bundle, and the show methods called from loadInfo hand
        // that bundle to the fragment.
        loadIntent();
        loadView();
        loadInfo();
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }

    /**
     * Reads the record and the optional FROM marker from the starting Intent.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        record = intent.getParcelableExtra("PARCELABLE");
        from = intent.getStringExtra("FROM");
        // Any FROM value, even an empty string, hides the bottom bar, since only null is tested.
        if (from != null) {
            ll_buttom.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header and the link, and puts the shared fragment arguments into bundle.
     */
    private void loadView() {
        // For these eight types the header block is hidden and its text views are left unset, so
        // the fragment is the only content. Every other type fills the header.
        if (record.type == 13 || record.type == 11
                || record.type == 12 || record.type == 18
                || record.type == 15
                || record.type == 16 || record.type == 19
                || record.type == 10) {
            ll_audit_info.setVisibility(View.GONE);
        } else {
            ll_audit_info.setVisibility(View.VISIBLE);
            tv_name.setText("发起人: " + record.createUser);
            // record.time is read as epoch milliseconds and printed to the day only, dropping the
            // time of day.
            tv_time.setText(ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));
            tv_serial.setText("编号: " + record.code);
            tv_customer.setText("客户名称: " + record.customer.custName);
            tv_address.setText(record.customer.addr);

            // prjType changes only here and only for type 3; every other type keeps 0.
            if (record.type == 3) {
                if (record.customer.type == 2) {//判断是不是解码
                    prjType = 1;
                }
            }
        }
        // This runs for every type, including those with a hidden header, so record.customer must
        // be non-null for all records. A customer.type of 1 hides the detail link; any other value
        // shows it.
        if (record.customer.type == 1) {
            tv_customerdetail.setVisibility(View.GONE);
        } else {
            tv_customerdetail.setVisibility(View.VISIBLE);
        }

        // Fragments read these keys from their arguments. DEPART_IDS carries customer.type, not an
        // id, and BASEDATA_CODE carries the same code the audit requests send.
        long clientId = record.customer.custId;
        bundle.putLong("CUSTOM_ID", clientId);
        bundle.putInt("DEPART_IDS", record.customer.type);
        bundle.putString("BASEDATA_CODE", record.code);
    }

    /**
     * Must run after loadView, whose bundle keys the chosen fragment receives.
     */
    private void loadInfo() {

        // Each case sets the title, creates the matching fragment and calls its show method. A
        // type with no case, such as 5 or 7, leaves the title as the superclass set it and
        // fl_content empty. Cases 8 and 9 share a title but load different fragments.
        switch (record.type) {
            case 1:
                setTitleBarText("合同审批");
                customerDetailContractFragment = new CustomerDetailContractFragment();
                showContractFragment();
                break;
            case 3:
                setTitleBarText("验收审批");
                acceptanceShowDetailFragment = new AcceptanceShowDetailFragment();
                showAcceptanceFragment();
                break;
            case 8:
                setTitleBarText("增减单审批");
                contractChangeDetailFragment = new ContractChangeDetailFragment();
                showContractAddCutFragment();
                break;
            case 11:
                setTitleBarText("报销单审批");
                reimbursementDetailFragment = new ReimbursementDetailFragment();
                showReimbursementDetailFragment();
                break;
            case 10:
                setTitleBarText("积分单审批");
                integralDetailFragment = new IntegralDetailFragment();
                showIntegralDetailFragment();
                break;
            case 12:
                setTitleBarText("借还款审批");
                repaymentDetailFragment = new RepaymentDetailFragment();
                showRepaymentDetailFragment();
                break;
            case 13:
                setTitleBarText("通用审批");
                commonAuditDetailFragment = new CommonAuditDetailFragment();
                showCommonAuditDetailFragment();
                break;
            case 14:
                setTitleBarText("售后收款审批");
                afterReceiptDetailFragment = new AfterReceiptDetailFragment();
                showAfterReceiptDetailFragment();
                break;
            case 15:
                setTitleBarText("采购付款审批");
                purchasingPaymentDetailFragment = new PurchasingPaymentDetailFragment();
                showPurchasingPaymentDetailFragment();
                break;
            case 16:
                setTitleBarText("采购订单审批");
                purchaseOrderDetailFragment = new PurchaseOrderDetailFragment();
                showPurchaseOrderDetailFragment();
                break;
            case 17:
                setTitleBarText("发货审批");
                letteDetailFragment = new LetteDetailFragment();
                showLetteDetailFragment();
                break;
            case 6://订货审批
                setTitleBarText("订货审批");
                orderDemandDetailFragment = new OrderDemandDetailFragment();
                showOrderDemandDetailFragment();
                break;
            case 19:
                setTitleBarText("付款单审批");//付款单
                paymentFromDetailFragment = new PaymentFromDetailFragment();
                showPaymentFromDetailFragment();
                break;
            case 18:
                setTitleBarText("安装费结算单审批");//安装费结算单
                installFeeDetailFragment = new InstallFeeDetailFragment();
                showInstallFeeDetailFragment();
                break;
            case 9:
                setTitleBarText("增减单审批");
                constructionPayDetailFragment = new ConstructionPayDetailFragment();
                showConstructionPayDetailFragment();
                break;
            case 2:
                setTitleBarText("回款审批");
                auditReturnedMoneyFragment = new AuditReturnedMoneyFragment();
                showReturnedMoneyFragment();
                break;
            case 4:
                setTitleBarText("预收款审批");
                prePaymentFragment = new PrePaymentFragment();
                showPrePaymentFragment();
                break;
            default:
                break;
        }
    }

    //付款单
    private void showPaymentFromDetailFragment() {
        // Same add-once pattern as every show method. A fragment not yet added gets the shared
        // bundle and is added to fl_content, then shown and committed. Because loadInfo creates
        // the fragment just before calling, the add branch runs each time.
        ft = getSupportFragmentManager().beginTransaction();
        if (!paymentFromDetailFragment.isAdded()) {
            // FROM_AUDIT marks a start with a FROM extra, the same case in which loadIntent hid
            // the bottom bar. Only the payment, install fee, common, after-receipt and lette show
            // methods write this key.
            if (from != null) {
                bundle.putString("FROM", "FROM_AUDIT");
            } else {
                bundle.putString("FROM", "FROM_NOTAUDIT");
            }
            // setArguments has to come before add, because Android only accepts arguments while
            // the fragment is not yet attached.
            paymentFromDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, paymentFromDetailFragment);
        }
        ft.show(paymentFromDetailFragment);
        // commit schedules the transaction on the main thread rather than running it at once.
        ft.commit();
    }

    //安装费结算单审批
    private void showInstallFeeDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        // As in showPaymentFromDetailFragment, the FROM key is written just before the arguments
        // are attached.
        if (!installFeeDetailFragment.isAdded()) {
            if (from != null) {
                bundle.putString("FROM", "FROM_AUDIT");
            } else {
                bundle.putString("FROM", "FROM_NOTAUDIT");
            }
            installFeeDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, installFeeDetailFragment);
        }
        ft.show(installFeeDetailFragment);
        ft.commit();
    }

    //订货审批
    private void showOrderDemandDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        // No FROM or ID key here, so this fragment receives only the three keys from loadView.
        if (!orderDemandDetailFragment.isAdded()) {
            orderDemandDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, orderDemandDetailFragment);
        }
        ft.show(orderDemandDetailFragment);
        ft.commit();
    }

    //预收款审批
    private void showPrePaymentFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!prePaymentFragment.isAdded()) {
            prePaymentFragment.setArguments(bundle);
            ft.add(R.id.fl_content, prePaymentFragment);
        }
        ft.show(prePaymentFragment);
        ft.commit();
    }

    //验收审批
    private void showAcceptanceFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!acceptanceShowDetailFragment.isAdded()) {
            acceptanceShowDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, acceptanceShowDetailFragment);
        }
        ft.show(acceptanceShowDetailFragment);
        ft.commit();
    }

    //合同审批
    private void showContractFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!customerDetailContractFragment.isAdded()) {
            customerDetailContractFragment.setArguments(bundle);
            ft.add(R.id.fl_content, customerDetailContractFragment);
        }
        // This flag is set directly on the fragment object, not through the bundle. It is assigned
        // before the scheduled commit runs, so it is already in place when the fragment's
        // lifecycle callbacks start; only the contract type sets it.
        customerDetailContractFragment.showPrice = true;
        ft.show(customerDetailContractFragment);
        ft.commit();
    }

    //回款审批
    private void showReturnedMoneyFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!auditReturnedMoneyFragment.isAdded()) {
            auditReturnedMoneyFragment.setArguments(bundle);
            ft.add(R.id.fl_content, auditReturnedMoneyFragment);
        }
        ft.show(auditReturnedMoneyFragment);
        ft.commit();
    }

    //增减单审批
    private void showContractAddCutFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!contractChangeDetailFragment.isAdded()) {
            contractChangeDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, contractChangeDetailFragment);
        }
        ft.show(contractChangeDetailFragment);
        ft.commit();
    }

    //某工程费审批
    private void showConstructionPayDetailFragment() {
        // This fragment is used for type 9, which shares its title with type 8.
        ft = getSupportFragmentManager().beginTransaction();
        if (!constructionPayDetailFragment.isAdded()) {
            constructionPayDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, constructionPayDetailFragment);
        }
        ft.show(constructionPayDetailFragment);
        ft.commit();
    }

    //报销单审批
    private void showReimbursementDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!reimbursementDetailFragment.isAdded()) {
            reimbursementDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, reimbursementDetailFragment);
        }
        ft.show(reimbursementDetailFragment);
        ft.commit();
    }

    //积分单审批
    private void showIntegralDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!integralDetailFragment.isAdded()) {
            integralDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, integralDetailFragment);
        }
        ft.show(integralDetailFragment);
        ft.commit();
    }

    //借还款审批
    private void showRepaymentDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!repaymentDetailFragment.isAdded()) {
            repaymentDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, repaymentDetailFragment);
        }
        ft.show(repaymentDetailFragment);
        ft.commit();
    }

    //通用审批
    private void showCommonAuditDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!commonAuditDetailFragment.isAdded()) {//添加
            if (from != null) {
                bundle.putString("FROM", "FROM_AUDIT");
            } else {
                bundle.putString("FROM", "FROM_NOTAUDIT");
            }
            commonAuditDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, commonAuditDetailFragment);
        }
        ft.show(commonAuditDetailFragment);
        ft.commit();
    }

    //售后收款审批
    private void showAfterReceiptDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!afterReceiptDetailFragment.isAdded()) {
            if (from != null) {
                bundle.putString("FROM", "FROM_AUDIT");
            } else {
                bundle.putString("FROM", "FROM_NOTAUDIT");
            }
            afterReceiptDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, afterReceiptDetailFragment);
        }
        ft.show(afterReceiptDetailFragment);
        ft.commit();
    }

    //采购付款审批
    private void showPurchasingPaymentDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!purchasingPaymentDetailFragment.isAdded()) {
            // ID is added only for a non-zero record.id, so a record with id 0 reaches the
            // fragment with no ID key at all.
            if (record.id != 0) {
                bundle.putLong("ID", record.id);
            }
            purchasingPaymentDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, purchasingPaymentDetailFragment);
        }
        ft.show(purchasingPaymentDetailFragment);
        ft.commit();
    }

    //采购订单审批
    private void showPurchaseOrderDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!purchaseOrderDetailFragment.isAdded()) {
            // Same non-zero ID rule as in showPurchasingPaymentDetailFragment.
            if (record.id != 0) {
                bundle.putLong("ID", record.id);
            }
            purchaseOrderDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, purchaseOrderDetailFragment);
        }
        ft.show(purchaseOrderDetailFragment);
        ft.commit();
    }

    //发货审批
    private void showLetteDetailFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!letteDetailFragment.isAdded()) {
            if (from != null) {
                bundle.putString("FROM", "FROM_AUDIT");
            } else {
                bundle.putString("FROM", "FROM_NOTAUDIT");
            }
            letteDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, letteDetailFragment);
        }
        ft.show(letteDetailFragment);
        ft.commit();
    }

    /**
     * xUtils binds this handler to the three views during x.view().inject in onCreate.
     */
    @Event(value = {R.id.btn_agree, R.id.btn_reject, R.id.tv_customerdetail})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree://通过
                auditPass();
                break;
            case R.id.btn_reject://驳回
                auditReject();
                break;
            case R.id.tv_customerdetail:
                // This null check guards only the link branch; agree and reject read record.code
                // without it.
                if (record == null || record.customer == null) {
                    return;
                }
                // afterReceiptDetailFragment is created only for type 14, so this branch reads it
                // only when it exists; the repair id comes from the fragment, not from the record.
                if (record.type == 14) {
                    Intent intent_contract = new Intent(this, AfterDispatchContentActivity.class);
                    intent_contract.putExtra("AFTER_CUSTOMER_REPAIRID", afterReceiptDetailFragment.getRepairId());
                    startActivity(intent_contract);
                } else {
                    // Both activities receive the same custId, under CUSTOM_ID for plain customers
                    // and under DEPART_ID when prjType is 1.
                    if (prjType == 0) {//客户
                        Intent intent_detail = new Intent(this, CustomerDetailSlideActivity.class);
                        intent_detail.putExtra("CUSTOM_ID", record.customer.custId);
                        startActivity(intent_detail);
                    } else {//解码业务
                        Intent intent_detail = new Intent(this, DecodeCustomerDetailActivity.class);
                        intent_detail.putExtra("DEPART_ID", record.customer.custId);
                        startActivity(intent_detail);
                    }
                }
                break;
        }
    }

    //驳回审批展示
    private void auditReject() {
        // Reject requires an opinion (setEditCanBeNull false), while auditPass accepts an empty
        // one; otherwise the two dialogs are built the same way.
        final DialogRejectView dialog_view = new DialogRejectView(AuditDetailActivity.this);
        dialog_view.setEditViewHint("请输入驳回原因");
        dialog_view.setEditCanBeNull(false);
        final Dialog dialog = new Dialog(AuditDetailActivity.this);
        // 设置自定义Dialog的样式,一定放在dialog.setContentView的前面
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before content is added, because Android throws if a
        // window feature is requested after that.
        dialog.addContentView(dialog_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置自定义Dialog的事件
        dialog_view.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
            @Override
            public void onCancelClick() {
                // Cancel only closes the dialog; no request is sent.
                dialog.dismiss();  //关闭dialog
            }

            @Override
            public void onOKClick(String opinion) {
                // The typed text goes straight into the request; whether it can be empty is
                // governed by the setEditCanBeNull setting above.
                getAuditReject(opinion);
            }
        });
        dialog.show();
    }

    //通过审批展示
    private void auditPass() {
        final DialogRejectView dialog_view = new DialogRejectView(AuditDetailActivity.this);
        dialog_view.setEditViewHint("请输入备注");
        dialog_view.setEditCanBeNull(true);
        final Dialog dialog = new Dialog(AuditDetailActivity.this);
        // 设置自定义Dialog的样式,一定放在dialog.setContentView的前面
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(dialog_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置自定义Dialog的事件
        dialog_view.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();  //关闭dialog
            }

            @Override
            public void onOKClick(String opinion) {
                // Passes the remark, possibly empty, to the approve request.
                getAuditPass(opinion);
            }
        });

        dialog.show();
    }

    //同意审批
    private void getAuditPass(String content) {
        // The request body is the JSON of the cached account id, record.code identifying the
        // approval, and the opinion text.
        AuditPassSend auditPassSend = new AuditPassSend();
        auditPassSend.userId = ddzCache.getAccountEncryId();
        auditPassSend.code = record.code;
        auditPassSend.opinion = content;
        String json = auditPassSend.getJsonString();
        // Posts to the enterprise base URL plus /audit/pass; only the success callback is
        // overridden here.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/pass", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                AuditPass auditPass = gson.fromJson(json, AuditPass.class);
                // rc 0 shows a toast and finishes, returning to the caller. Any other rc shows the
                // message DDZResponseUtils derives from the response and keeps the screen open, so
                // the user can try again.
                if (auditPass.rc == 0) {//成功
                    Toast.makeText(AuditDetailActivity.this, "审批完成", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //驳回审批
    private void getAuditReject(String content) {
        // Mirrors getAuditPass with the same request fields, but posts to /audit/reject.
        AuditRejectSend auditRejectSend = new AuditRejectSend();
        auditRejectSend.userId = ddzCache.getAccountEncryId();
        auditRejectSend.code = record.code;
        auditRejectSend.opinion = content;
        String json = auditRejectSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/reject", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                AuditReject auditReject = gson.fromJson(json, AuditReject.class);
                // Handles rc the same way as the approve path: 0 finishes the screen, and any
                // other value shows the derived message.
                if (auditReject.rc == 0) {//成功
                    Toast.makeText(AuditDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AuditDetailActivity.this, DDZResponseUtils.GetReCode(auditReject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
