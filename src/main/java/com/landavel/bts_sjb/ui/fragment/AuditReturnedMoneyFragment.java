/*
 * Shows payment information in one of two modes, chosen by the paymentType argument. Mode 0 loads
 * a customer's payments from /payment/getlist, shows the total and receivable amounts, and lists
 * each payment as a clickable row. Mode 1 loads one wholesale payment from /payment/detail, fills
 * its fields and photo grid, and lists its detail lines. Arguments are read in onCreate and
 * loadInfo runs on every onCreateView call. Both modes draw their rows into the same ll_proceeds
 * container, clearing it first.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlist;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlistSend;
import com.landavel.bts_sjb.business.jasondata.PaymentWholesaleGetlist;
import com.landavel.bts_sjb.business.jasondata.PaymentWholesaleGetlistSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.form.CustomerPaymentAddActivity;
import com.landavel.bts_sjb.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts_sjb.ui.widget.LinePaymentView;
import com.landavel.bts_sjb.ui.widget.LinePaymentWholesaleView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.fragment_audit_proceeds)
public class AuditReturnedMoneyFragment extends DDZFragment {
    @ViewInject(R.id.ll_proceeds)
    LinearLayout ll_proceeds;
    @ViewInject(R.id.ll_money)
    LinearLayout ll_money;
    @ViewInject(R.id.tv_totalMoney)
    TextView tv_totalMoney;
    @ViewInject(R.id.tv_receivable)
    TextView tv_receivable;

    @ViewInject(R.id.tv_payment_type)
    TextView tv_payment_type;
    @ViewInject(R.id.ll_payment_wholesale)
    LinearLayout ll_payment_wholesale;
    @ViewInject(R.id.tv_payment_method)
    TextView tv_payment_method;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();

    private View mView;
    /**
     * Customer id from CUSTOM_ID. bundle.getLong returns 0 when the key is absent, and loadInfo
     * treats 0 as nothing to load.
     */
    Long customId;
    /**
     * Code from BASEDATA_CODE. In mode 0 it picks which payment row is highlighted; in mode 1 it
     * names the payment to fetch.
     */
    String code;
    /**
     * Mode read from the DEPART_IDS argument; only 0 and 1 load anything.
     */
    int paymentType = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        // The view is injected once and kept, so a recreated view reuses the same widgets.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        // The cached view is detached from any earlier parent before it is returned, because a
        // view can have only one parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Data is fetched again on every onCreateView call, including when the cached view is
        // reused, so the rows are rebuilt from the server each time.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // Arguments are read here, and onCreate runs before onCreateView, so loadInfo can rely on
        // customId, code and paymentType.
        loadIntent();
        super.onCreate(savedInstanceState);

    }

    /**
     * These lifecycle overrides only log the event under the DDZTAG tag and then call super.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onPause");
        super.onPause();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        this.customId = bundle.getLong("CUSTOM_ID");
        this.code = bundle.getString("BASEDATA_CODE");
        this.paymentType = bundle.getInt("DEPART_IDS");
    }

    // paymentType 0: the customer's payment records, 1: detail of a wholesale record
    private void loadInfo() {
        // Nothing loads without a non-zero customer id, even in mode 1, which does not send
        // customId. Any paymentType other than 0 or 1 leaves the view unfilled.
        if (this.customId != null && !this.customId.equals(0L)) {
            if(this.paymentType == 0)
            {
                this.tv_payment_type.setText("回款记录");
                this.ll_payment_wholesale.setVisibility(View.GONE);
                getPaymentGetlist(ddzCache.getAccountEncryId(), this.customId);
            }else if(this.paymentType == 1)
            {
                this.tv_payment_type.setText("批发记录");
                this.ll_payment_wholesale.setVisibility(View.VISIBLE);
                getPaymentWholesaleGetlist(ddzCache.getAccountEncryId(),this.code,this.paymentType);
            }
        }
    }

    private void getPaymentGetlist(String userId, final Long customId) {
        PaymentGetlistSend paymentGetlistSend = new PaymentGetlistSend();
        paymentGetlistSend.userId = userId;
        paymentGetlistSend.custId = customId;
        String send = paymentGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/payment/getlist", send,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonBack) {
                        PaymentGetlist paymentGetlist = new Gson().fromJson(jsonBack, PaymentGetlist.class);
                        // On success the money panel is shown and both amounts get the 元 (yuan)
                        // suffix. Rows are rebuilt only when the payment list is non-empty, so an
                        // empty list leaves ll_proceeds as it was.
                        if (paymentGetlist.rc == 0) {
                            ll_money.setVisibility(View.VISIBLE);
                            tv_totalMoney.setText(paymentGetlist.totalMoney + "元");
                            tv_receivable.setText(paymentGetlist.receivable + "元");
                            ArrayList<PaymentGetlist.Payment> payments = paymentGetlist.payments;
                            if (payments != null && payments.size() > 0) {
                                showPayment(payments);
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(paymentGetlist),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showPayment(ArrayList<PaymentGetlist.Payment> payments) {
        try {
            // Rows from an earlier load are cleared so repeated calls from onCreateView do not
            // stack duplicates.
            ll_proceeds.removeAllViews();
            if (payments.size() > 0) {
                for (final PaymentGetlist.Payment payment : payments) {
                    LinePaymentView getPayLine = new LinePaymentView(getActivity());
                    // The last argument highlights the row whose code equals this fragment's code.
                    // payTime is passed to Date as milliseconds and shown as yyyy-MM-dd.
                    getPayLine.setProceedsInfo(String.valueOf(payment.paymentMethod.name),
                            String.valueOf(payment.money),
                            ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"),
                            payment.remark,
                            payment.images,
                            payment.code != null && payment.code.equals(code));
                    // Ordinary payments open CustomerPaymentAddActivity with the whole payment and
                    // the title 回款明细 (payment detail). Payments with preflag set open
                    // CustomerPrePaymentAddActivity with a new PrePayment carrying only the id,
                    // titled 预收款明细 (advance receipt detail). Both pass the customer id.
                    if (!payment.preflag) {
                        getPayLine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent moreInfoIntent = new Intent();
                                moreInfoIntent.setClass(getActivity(), CustomerPaymentAddActivity.class);
                                moreInfoIntent.putExtra("CUSTOM_ID", customId);
                                moreInfoIntent.putExtra("PAYMENT", payment);
                                moreInfoIntent.putExtra("FRAGMENT_TITLE", "回款明细");
                                startActivity(moreInfoIntent);
                            }
                        });
                    } else {
                        getPayLine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrePaymentList.PrePayment prePayment = new PrePaymentList.PrePayment();
                                prePayment.id = payment.id;

                                Intent moreInfoIntent = new Intent();
                                moreInfoIntent.setClass(getActivity(), CustomerPrePaymentAddActivity.class);
                                moreInfoIntent.putExtra("CUSTOM_ID", customId);
                                moreInfoIntent.putExtra("PAYMENT", prePayment);
                                moreInfoIntent.putExtra("FRAGMENT_TITLE", "预收款明细");
                                startActivity(moreInfoIntent);
                            }
                        });
                    }

                    ll_proceeds.addView(getPayLine);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("DDZTAG", ex.getStackTrace().toString());
            // getMessage can be null, so it is converted with String.valueOf before logging.
            Log.i("DDZTAG", String.valueOf(ex.getMessage()));
        }
    }

    private void getPaymentWholesaleGetlist(String userId, String code, int paymentType) {
        PaymentWholesaleGetlistSend paymentWholesaleGetlistSend = new PaymentWholesaleGetlistSend();
        paymentWholesaleGetlistSend.userId = userId;
        paymentWholesaleGetlistSend.code = code;
        // The detail request carries the payment code and the mode, not the customer id.
        paymentWholesaleGetlistSend.paymentType = paymentType;

        String send = paymentWholesaleGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/payment/detail", send,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonBack) {
                        PaymentWholesaleGetlist paymentWholesaleGetlist = new Gson().fromJson(jsonBack, PaymentWholesaleGetlist.class);
                        // Fills the single payment's method, amount, date (yyyy-MM-dd from
                        // payTime) and remark.
                        if (paymentWholesaleGetlist.rc == 0) {
                            tv_payment_method.setText(paymentWholesaleGetlist.payment.paymentMethod.name);
                            tv_money.setText(paymentWholesaleGetlist.payment.money.toString());
                            tv_pay_time.setText(ATADateUtils.getStrTime(new Date(paymentWholesaleGetlist.payment.payTime), "yyyy-MM-dd"));
                            tv_remark.setText(paymentWholesaleGetlist.payment.remark);
                            ArrayList<PaymentWholesaleGetlist.Payment.Image> images = paymentWholesaleGetlist.payment.images;
                            // The photo grid is made visible only when there are images. lstPhoto
                            // is cleared before refilling, so a reload replaces the thumbnails
                            // instead of adding to them.
                            if (images != null && images.size() > 0) {
                                gv_pic.setVisibility(View.VISIBLE);
                                lstPhoto.clear();
                                for (PaymentWholesaleGetlist.Payment.Image image : images) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.id = image.id;
                                    imageIcon.url = image.url;
                                    imageIcon.smallUrl = image.smallurl;
                                    imageIcon.showDelete = false;
                                    lstPhoto.add(imageIcon);
                                }

                                // A new adapter over lstPhoto is built and set on the grid on each
                                // successful load.
                                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPhoto,
                                        R.layout.view_image_icon, gv_pic, false,130);
                                gv_pic.setAdapter(photoCommonATAAdapter);
                            }
                            // Detail lines are drawn only when present; an empty or null list
                            // leaves ll_proceeds as it was.
                            ArrayList<PaymentWholesaleGetlist.Payment.Detail> details = paymentWholesaleGetlist.payment.details;
                            if (details != null && details.size() > 0) {
                                showPaymentWholesale(details);
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(paymentWholesaleGetlist),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showPaymentWholesale(ArrayList<PaymentWholesaleGetlist.Payment.Detail> details) {
        try {
            // Follows the same pattern as showPayment: clear the shared container, then add one
            // LinePaymentWholesaleView per detail line, each filled from its detail object.
            ll_proceeds.removeAllViews();
            if (details.size() > 0) {
                for (PaymentWholesaleGetlist.Payment.Detail detail : details) {
                    LinePaymentWholesaleView linePaymentWholesaleView = new LinePaymentWholesaleView(getActivity());
                    linePaymentWholesaleView.setProceedsInfo(detail);
                    ll_proceeds.addView(linePaymentWholesaleView);
                }
            }
        } catch (Exception ex) {
            // Errors while drawing detail lines are shown as a toast and logged, and any rows
            // already added are kept.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("DDZTAG", ex.getStackTrace().toString());
            Log.i("DDZTAG", String.valueOf(ex.getMessage()));
        }
    }
}
