/*
 * Shows the detail of one purchase payment record, loaded from the enterprise server. onCreate
 * reads either a record id or a code from the fragment arguments, and both fields must be set
 * before initData runs. onCreateView injects the layout once and keeps it, then calls initData on
 * every call. initData posts the request, fills the header text views and the attachment grid,
 * appends the linked purchases to lstData (the list behind the adapter built in initView), and
 * fetches the approval steps by the record's code.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.PurchasingPaymentDetail;
import com.landavel.bts_sjb.business.jasondata.PurchasingPaymentDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_purchasing_payment_detail)
public class PurchasingPaymentDetailFragment extends DDZFragment {
    /**
     * Inflated root kept across onCreateView calls, so the injected views and the adapter are
     * built only once per fragment instance.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Only the first call injects views and sets up the adapter; later calls reuse the same
        // tree.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // A reused view may still be attached to its previous container, and Android will not add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, not only the first one, so the request is sent again each
        // time the view is recreated.
        initData();
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Arguments are read before anything else so that id and code are ready when onCreateView
        // triggers initData.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    /**
     * Record identifiers taken from the arguments; id takes priority over code when the request is
     * built.
     */
    private String code;
    private long id;

    /**
     * Bundle.getLong returns 0 when "ID" is absent, and initData treats that 0 as "no id given".
     */
    private void loadIntent() {
        final Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID");
    }

    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_supplier_name)
    TextView tv_supplier_name;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.tv_pay_name)
    TextView tv_pay_name;
    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    /**
     * Adapter and its backing list; rows appear only after lstData is changed and
     * notifyDataSetChanged is called in refreshCust.
     */
    private CommonATAAdapter<PurchasingPaymentDetail.Paymoney.Purchase> adapter;
    private ArrayList<PurchasingPaymentDetail.Paymoney.Purchase> lstData = new ArrayList<>();

    @ViewInject(R.id.tv_purchase)
    TextView tv_purchase;
    /**
     * Binds each purchase row to its order code, purchase date, amount and required payment date.
     */
    private void initView() {
        adapter = new CommonATAAdapter<PurchasingPaymentDetail.Paymoney.Purchase>(getActivity(), lstData, R.layout.item_purchasing_payment) {
            @Override
            public void convert(ViewATAHolder vah, PurchasingPaymentDetail.Paymoney.Purchase item, int position) {
                vah.setText(R.id.tv_code,"采购订单号："+item.code);
                // A date of 0 is shown as "无" instead of being formatted, which would give the
                // epoch date; otherwise the millisecond value is printed as yyyy-MM-dd.
                vah.setText(R.id.tv_purchase_date,"采购日期："+(item.purchaseDate==0?"无": ATADateUtils.getStrTime(new Date(item.purchaseDate),"yyyy-MM-dd")));
                vah.setText(R.id.tv_money,"付款金额："+item.totalMoney);
                vah.setText(R.id.tv_ayment_date,"要求付款日期："+(item.aymentDate==0?"无": ATADateUtils.getStrTime(new Date(item.aymentDate),"yyyy-MM-dd")));
            }
        };
        lv_data.setAdapter(adapter);

    }

    private void initData(){
        PurchasingPaymentDetailSend send = new PurchasingPaymentDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        // Example: arguments with ID=42 send id 42 and no code; a missing ID (0) sends the code
        // string instead.
        if(id!=0){
            send.id = id;
        }else{
            send.code = code;
        }
        String json = send.getJsonString();
        String url = "/purchasepay/detail";
        // The response arrives through IGetJason.onSuccess, and every view update below happens
        // inside that callback.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PurchasingPaymentDetail bean = new Gson().fromJson(result,PurchasingPaymentDetail.class);
                // An rc of 0 marks success; any other value skips the view updates and shows the
                // message that DDZResponseUtils builds from the bean.
                if (bean.rc == 0) {
                    tv_user_name.setText("发起人："+bean.paymoney.userName);
                    tv_code.setText("单号："+bean.paymoney.code);
                    tv_supplier_name.setText("供应商："+bean.paymoney.supplierName);
                    // Unlike the row dates, payTime has no 0 check and is always formatted.
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(bean.paymoney.payTime),"yyyy-MM-dd"));
                    tv_total_money.setText("¥ "+bean.paymoney.totalMoney);
                    tv_pay_name.setText(bean.paymoney.payName);
                    tv_account_name.setText(bean.paymoney.accountName);
                    tv_remark.setText(bean.paymoney.remark);
                    // The attachment grid is shown only when at least one image came back;
                    // otherwise it is removed from the layout with GONE.
                    if(bean.paymoney.images!=null && bean.paymoney.images.size()>0) {
                        lgv_photo.setTitle("附件");
                        lgv_photo.refreshGridView();
                        lgv_photo.setVisibility(View.VISIBLE);
                        lgv_photo.addImages(bean.paymoney.images, false, false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);
                    }

                    // With no purchase rows the list stays as it is and only the section title
                    // changes to say there are none.
                    if(bean.paymoney.list.size()>0){
                        lstData.addAll(bean.paymoney.list);
                        refreshCust();
                    }else{
                        tv_purchase.setText("采购记录（无）");
                    }
                    // Approval steps are looked up by the record's code, so none are requested
                    // when the server returns no code.
                    if(bean.paymoney.code!=null) {
                        GetApprovalProcessUtil.GetProcess(bean.paymoney.code, PurchasingPaymentDetailFragment.this,
                                new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(bean),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Sizes the list to 70dp per row so it shows all items without scrolling
    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_data.getLayoutParams();
        // Example: 3 purchases give 3 × 70 = 210dp, which DensityUtil turns into pixels for the
        // current screen density.
        params.height = DensityUtil.dip2px(getActivity(), (lstData.size() * 70));
        lv_data.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }
}
