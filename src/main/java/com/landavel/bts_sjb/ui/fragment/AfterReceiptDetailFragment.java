/*
 * Shows the detail of one payment record (回款). The code from the fragment arguments is sent with
 * the account's encrypted user id to /repairpayment/detail, and the parsed reply fills the amount,
 * date, pay type, account, remark and photo views. onCreate reads the code before any view exists.
 * onCreateView injects the layout only once with xUtils, detaches the cached view from any old
 * parent, then calls initData, so the request is sent again each time the view is created. The
 * repair id from a successful reply is kept for getRepairId.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDetail;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_receipt_detail)
public class AfterReceiptDetailFragment extends DDZFragment{

    /**
     * view
     */
    private View mView;

    /**
     * Record code taken from the "BASEDATA_CODE" argument; it is the only key sent to the detail
     * endpoint.
     */
    String code;

    /**
     * Repair id of the shown payment, copied from a successful reply; as a long field it reads 0
     * until then.
     */
    private long repairId;
    @ViewInject(R.id.tv_money)
    TextView tv_money;           //回款金额
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;        //回款时间
    @ViewInject(R.id.tv_pay_type)
    TextView tv_pay_type;        //支付方式
    @ViewInject(R.id.tv_account)
    TextView tv_account;         //账户
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;       //备注
    /**
     * Photo grid, shown only when the reply carries at least one photo.
     */
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        //类似activity的onCreate
        if (mView == null) {
            // Inflation and field injection happen only while mView is null; later calls reuse the
            // same views, so they keep their earlier text until a new reply overwrites it.
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");

        }
        // 缓存的view需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // Called on every onCreateView, not only the first, so the detail is fetched again
        // whenever the view is recreated.
        initData();


        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // The code is read before the base onCreate, and Android runs onCreate before
        // onCreateView, so code is already set when initData builds the request.
        loadIntent();
        super.onCreate(savedInstanceState);
    }


    private void loadIntent() {
        code = getArguments().getString("BASEDATA_CODE");
    }





    /**
     * 初始化数据
     */
    private void initData() {

        AfterReceiptDetailSend afterReceiptDetailSend = new AfterReceiptDetailSend();
        afterReceiptDetailSend.userId = ddzCache.getAccountEncryId();
        afterReceiptDetailSend.code = code;

        // The request is serialised to JSON; the reply is handled only in onSuccess below.
        String jsonData = afterReceiptDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/repairpayment/detail",
                jsonData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String responseResult) {
                        AfterReceiptDetail afterReceiptBack =
                                new Gson().fromJson(responseResult, AfterReceiptDetail.class);
                        // rc 0 means success; any other value shows the text that
                        // DDZResponseUtils.GetReCode gives for the reply as a short toast and
                        // leaves the views unchanged.
                        if (afterReceiptBack.rc == 0) {
                            repairId = afterReceiptBack.payment.repairId;
                            // The amount is shown with the currency sign U+00A5 in front, using
                            // money's own toString.
                            tv_money.setText("\u00a5"+afterReceiptBack.payment.money.toString());
                            // payTime is passed to java.util.Date as milliseconds since the epoch
                            // and shown as year-month-day only, so the time of day is dropped.
                            tv_pay_time.setText(ATADateUtils.getStrTime(new Date(afterReceiptBack.payment.payTime), "yyyy-MM-dd"));
                            tv_pay_type.setText(afterReceiptBack.payment.payType.name);
                            tv_account.setText(afterReceiptBack.payment.account.name);
                            // A null or empty remark hides the remark row rather than showing a
                            // blank line.
                            if (ATAStringUtils.isNullOrEmpty(afterReceiptBack.payment.remark)) {
                                tv_remark.setVisibility(View.GONE);
                            } else {
                                tv_remark.setText(afterReceiptBack.payment.remark);
                            }
                            // A null or empty photo list hides the grid; otherwise the grid is
                            // refreshed, made visible, given the photos with both flags false, and
                            // its title hidden.
                            if (afterReceiptBack.payment.photos != null && afterReceiptBack.payment.photos.size() > 0) {
                                lgv_photo.refreshGridView();
                                lgv_photo.setVisibility(View.VISIBLE);
                                lgv_photo.addImages(afterReceiptBack.payment.photos, false,false);
                                lgv_photo.showTitle(false);

                            }else {
                                lgv_photo.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(afterReceiptBack), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }

    /**
     * Gives the hosting screen the repair id of the shown payment; returns 0 if the detail request
     * has not yet succeeded.
     */
    public long getRepairId() {
        return repairId;
    }
}
