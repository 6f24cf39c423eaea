/*
 * Shows one reimbursement for review. onCreate reads the reimbursement code from the fragment
 * arguments. Each onCreateView posts that code with the account id to /reimburse/detail and fills
 * the screen from the JSON reply. The reply supplies the applicant, amount, type and remark text,
 * an optional dial-out phone row, a read-only customer list whose rows open a detail screen chosen
 * by customer type, an optional attachment grid, and the approval chain, which a second request
 * fetches. The root view is inflated once and kept in mView, so lstCustomer and customerAdapter
 * outlive view recreation and are reused on each reload.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDetail;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;
import com.landavel.bts_sjb.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_reimbursement)
public class ReimbursementDetailFragment extends DDZFragment {

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.rl_phone)
    RelativeLayout rl_phone;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    /**
     * Reimbursement code read from the BASEDATA_CODE argument in onCreate; every detail request
     * sends it as its code.
     */
    String code;

    /**
     * Built once in initView over lstCustomer, so a refresh means changing lstCustomer and then
     * calling notifyDataSetChanged, as refreshCust does.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * Rows for the customer list, refilled from each detail reply; refreshCust sizes lv_cust from
     * its length.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    /**
     * Root view kept across onCreateView calls, so injection and initView run only on the first
     * call and later calls reuse the same bound views.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        if (mView == null) {
            // Inflation and field binding happen together here, and initView needs the bound
            // lv_cust, so initView must follow this call.
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, including when the cached view is reused, so each return to
        // this screen sends a fresh detail request.
        initData();

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // Arguments are read before super.onCreate and must contain BASEDATA_CODE, because code is
        // later sent exactly as read.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(
                getActivity(), lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder helper, final ReimbursementCustomerList.Customer item, int position) {
                helper.setText(R.id.tv_cust_name, item.custName);
                helper.setText(R.id.tv_addr, item.addr);
                EditText et_money = (EditText) helper.getView(R.id.et_money);
                et_money.setText("" + item.money);
                et_money.setEnabled(false);
                helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing unless the inherited isClicked flag is true.
                        if (!isClicked) {
                            return;
                        }
                        // custType picks the destination: 1 opens the customer info screen through
                        // CustomerSimpleDetailView, 2 opens AfterDispatchContentActivity with
                        // custId as AFTER_CUSTOMER_REPAIRID, and 3 opens
                        // WholesaleCustomerDetailActivity with custId as DEPART_ID; any other
                        // value does nothing.
                        switch (item.custType) {
                            case 1: {
                                CustomerSimpleDetailView.goInfoActivity(getActivity(), ddzCache, item.custId, 0, 0);
                                break;
                            }
                            case 2: {
                                Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                                intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                startActivity(intent);
                                break;
                            }
                            case 3: {
                                Intent intent = new Intent(getActivity(), WholesaleCustomerDetailActivity.class);
                                intent.putExtra("DEPART_ID",item.custId);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // Navigation is wired on each row's rl_content inside convert, not through list item
        // clicks.
        lv_cust.setEnabled(false);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
    }

    private void initData() {
        ReimbursementDetailSend detailSend = new ReimbursementDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.code = code;
        String strJsonSend = detailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/reimburse/detail",
                strJsonSend,
                new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        // Declared final because the phone row's click listener reads the phone
                        // number from it after this callback has returned.
                        final ReimbursementDetail reimbursementDetail = gson.fromJson(strJason, ReimbursementDetail.class);
                        // rc 0 means success; any other value only shows a toast built from the
                        // response and leaves the views as they were.
                        if (reimbursementDetail.rc == 0) {
                            tv_user_name.setText(reimbursementDetail.reimbursement.user.name);
                            tv_money.setText(reimbursementDetail.reimbursement.money.toString());
                            tv_type_name.setText(reimbursementDetail.reimbursement.type.name);
                            tv_reason.setText(reimbursementDetail.reimbursement.remark);
                            // A null phone number hides the row. Otherwise tapping the row opens
                            // the dialer prefilled with the number through ACTION_DIAL, which does
                            // not place the call itself.
                            if (reimbursementDetail.reimbursement.user.phoneNo != null) {
                                rl_phone.setVisibility(View.VISIBLE);
                                tv_user_phone.setText(reimbursementDetail.reimbursement.user.phoneNo);
                                rl_phone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                                reimbursementDetail.reimbursement.user.phoneNo));
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(callIntent);
                                    }
                                });
                            } else {
                                rl_phone.setVisibility(View.GONE);
                            }
                            // the view may be recreated and reloaded, so start from an empty list
                            lstCustomer.clear();
                            // Each server customer is copied into the adapter's item type: id maps
                            // to custId, and type, name, address and money are carried over.
                            for (ReimbursementDetail.Reimbursement.Customer customer :
                                    reimbursementDetail.reimbursement.customer) {
                                ReimbursementCustomerList.Customer custom =
                                        new ReimbursementCustomerList.Customer();
                                custom.custId = customer.id;
                                custom.custType = customer.custType;
                                custom.custName = customer.name;
                                custom.addr = customer.addr;
                                custom.money = customer.money;
                                lstCustomer.add(custom);
                            }
                            // Must follow the loop, because the list height is computed from the
                            // new lstCustomer size.
                            refreshCust();
                            if (reimbursementDetail.reimbursement.attachFiles != null
                                    && reimbursementDetail.reimbursement.attachFiles.size() > 0) {
                                lgv_photo.setTitle("附件");
                                lgv_photo.refreshGridView();
                                lgv_photo.setVisibility(View.VISIBLE);
                                lgv_photo.addImages(reimbursementDetail.reimbursement.attachFiles,
                                        false, false);
                            } else {
                                // With no attachments the photo grid is hidden.
                                lgv_photo.setVisibility(View.GONE);
                            }
                            // A second request fetches the approval chain only when the reply
                            // carries a code; without one, apv_process keeps whatever it showed
                            // before.
                            if (reimbursementDetail.reimbursement.code != null) {
                                GetApprovalProcessUtil.GetProcess(
                                        reimbursementDetail.reimbursement.code,
                                        ReimbursementDetailFragment.this,
                                        new GetApprovalProcessUtil.OnGetProcess() {
                                            @Override
                                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                                // The fetched steps go straight to the approval
                                                // view, which draws the chain for this
                                                // reimbursement.
                                                ReimbursementDetailFragment.this.apv_process.setProcesses(processes);
                                            }
                                        });
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    DDZResponseUtils.GetReCode(reimbursementDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void refreshCust() {
        ViewGroup.LayoutParams lpPro = lv_cust.getLayoutParams();
        // Sizes the list at 61 dp per customer before pixel conversion; for example, 3 customers
        // give 183 dp, and an empty list gets height 0.
        lpPro.height = DensityUtil.dip2px(getActivity(), lstCustomer.size() * 61);
        lv_cust.setLayoutParams(lpPro);
        // Called after the height change so the adapter redraws its rows from the refilled
        // lstCustomer.
        customerAdapter.notifyDataSetChanged();
    }
}
