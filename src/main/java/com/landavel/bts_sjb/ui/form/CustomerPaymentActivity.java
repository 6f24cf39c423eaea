/*
 * Shows one customer's payment summary and the list of payments, reloading the customer header and
 * /payment/getlist on every resume. Each payment becomes a LinePaymentDetailView whose kind,
 * regular or prepayment, is taken from preflag. That kind decides which form a row click or edit
 * opens and which delete endpoint is called. Rows with status -1, 0 or 20 also get edit and delete
 * callbacks. A delete goes through a confirmation dialog and reloads the screen on rc 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PaymentDelete;
import com.landavel.bts_sjb.business.jasondata.PaymentDeleteSend;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlist;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlistSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentDelete;
import com.landavel.bts_sjb.business.jasondata.PrePaymentDeleteSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.LinePaymentDetailView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerPaymentActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;
    @ViewInject(R.id.ll_payments)
    LinearLayout ll_payments;
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    /**
     * Boxed from the primitive returned by getLongExtra, so it is set once loadIntent has run in
     * onCreate. A missing extra gives 0.
     */
    Long customId;
    /**
     * Set to owedMoney on every successful list load.
     */
    private BigDecimal unMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_payment);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DDZTAG", "CustomerPaymentActivity onResume");
        // Reloads on every resume, so additions and edits made in the payment forms show up on
        // return.
        loadInfo();
    }

    private void loadIntent() {
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadInfo() {
        // With no usable customer id, nothing is loaded: neither the header nor the payments.
        if (customId == null || customId.equals(0l)) {
            return;
        }
        // The header view loads itself with the cache and id. The payment list is fetched
        // separately with the account id.
        csdv_customer.loadInfo(CustomerPaymentActivity.this, ddzCache, customId);
        getPaymentGetlist(ddzCache.getAccountEncryId(), customId);
    }

    private void getPaymentGetlist(String encryId, Long customId) {
        PaymentGetlistSend paymentGetlistSend = new PaymentGetlistSend();
        paymentGetlistSend.userId = encryId;
        paymentGetlistSend.custId = customId;
        String jsonPara = paymentGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/payment/getlist", jsonPara, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                Gson gson = new Gson();
                PaymentGetlist paymentGetlist = gson.fromJson(jasonData, PaymentGetlist.class);
                if (paymentGetlist.rc == 0) {
                    // The two totals are shown with the 元 suffix appended, for example an
                    // owedMoney of 1200.50 is shown as 1200.50元.
                    unMoney = paymentGetlist.owedMoney;
                    tv_totalmoney.setText(paymentGetlist.totalMoney + "元");
                    tv_uncollectedmoney.setText(paymentGetlist.owedMoney + "元");
                    ArrayList<PaymentGetlist.Payment> paymentList = paymentGetlist.payments;
                    // A null payments field skips showPayment, so rows from the previous load stay
                    // on screen.
                    if (paymentList != null) {
                        showPayment(paymentList);
                    }
                } else {
                    Toast.makeText(CustomerPaymentActivity.this, DDZResponseUtils.GetReCode(paymentGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPayment(ArrayList<PaymentGetlist.Payment> paymentList) {
        // The old rows are removed first so each load replaces the list instead of appending to
        // it. An empty list leaves the container empty.
        ll_payments.removeAllViews();
        if (paymentList.size() > 0) {
            for (int q = 0; q < paymentList.size(); q++) {
                final PaymentGetlist.Payment payment = paymentList.get(q);
                LinePaymentDetailView linePaymentDetailView = new LinePaymentDetailView(this);
                // preflag false maps to type 1, a regular payment. preflag true maps to type 0, a
                // prepayment. The click, edit and delete handlers below branch on this value.
                final int type = payment.preflag == false ? 1 : 0;
                linePaymentDetailView.setProceedsInfo(
                        type,
                        payment.paymentMethod.name,
                        String.valueOf(payment.money),
                        ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"),
                        payment.remark,
                        payment.status,
                        payment.id,
                        payment.opinion,
                        payment.images);
                // A row click opens the matching form with the payment attached, titled as a
                // detail view.
                if (type == 1) {
                    linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            // Passing the Payment object as an extra requires its class to be
                            // Serializable or Parcelable.
                            intent.putExtra("PAYMENT", payment);
                            intent.putExtra("FRAGMENT_TITLE", "回款明细");
                            CustomerPaymentActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPrePaymentAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("PAYMENT", payment);
                            intent.putExtra("FRAGMENT_TITLE", "预收款明细");
                            CustomerPaymentActivity.this.startActivity(intent);
                        }
                    });
                }
                // Only statuses -1, 0 and 20 get edit and delete callbacks. Rows with any other
                // status are click-only.
                if (payment.status == -1 || payment.status == 0 || payment.status == 20) {
                    linePaymentDetailView.setOnClickCallBack(new LinePaymentDetailView.IPaymentCallback() {
                        @Override
                        public void onEditClick() {
                            if (type == 1) {
                                Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", payment);
                                intent.putExtra("FRAGMENT_TITLE", "编辑回款");
                                CustomerPaymentActivity.this.startActivity(intent);
                            } else {
                                // For a prepayment edit, the payment's fields are copied into a
                                // PrePaymentList.PrePayment: id, opinion, status, money, pay time,
                                // remark, pay type code and name, and each image's id, url and
                                // smallurl. That object is sent under PAYMENT. The plain row click
                                // above sends the Payment itself.
                                PrePaymentList.PrePayment prePayment = new PrePaymentList.PrePayment();
                                prePayment.id = payment.id;
                                prePayment.opinion = payment.opinion;
                                prePayment.status = payment.status;
                                prePayment.money = payment.money;
                                prePayment.payTime = payment.payTime;
                                prePayment.remark = payment.remark;
                                PrePaymentList.PrePayment.PayType payType = new PrePaymentList.PrePayment.PayType();
                                payType.code = payment.paymentMethod.code;
                                payType.name = payment.paymentMethod.name;
                                prePayment.payType = payType;
                                for (int i = 0; i < payment.images.size(); i++) {
                                    PrePaymentList.PrePayment.Image image = new PrePaymentList.PrePayment.Image();
                                    image.id = payment.images.get(i).id;
                                    image.url = payment.images.get(i).url;
                                    image.smallurl = payment.images.get(i).smallurl;
                                    prePayment.images.add(image);
                                }
                                Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPrePaymentAddActivity.class);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("PAYMENT", prePayment);
                                intent.putExtra("FRAGMENT_TITLE", "编辑预收款");
                                CustomerPaymentActivity.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDeleteClick(final long paymentId) {
                            // The delete only runs after the confirmation's confirm button. The id
                            // comes back from the row view, and type picks the endpoint.
                            new DeleteLogUtil(CustomerPaymentActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    if (type == 1) {
                                        getPaymentDelete(paymentId);
                                    } else {
                                        deletePrePayment(paymentId);
                                    }
                                }
                            }).showDialog("您确定要删除该记录吗?");


                        }
                    });
                }
                ll_payments.addView(linePaymentDetailView);
            }
        }
    }

    /**
     * 加载布局
     */
    private void loadView() {
        setTitleBarText("业务回款");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doAdd();
            }
        });

    }

    /**
     * Starts the regular payment form with no PAYMENT extra, titled as a new entry. Prepayments
     * are not added from here.
     */
    private void doAdd() {
        Intent intent = new Intent(CustomerPaymentActivity.this, CustomerPaymentAddActivity.class);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("FRAGMENT_TITLE", "新增回款");
        startActivity(intent);
    }

    /**
     * Deletes a regular payment. On rc 0 the whole screen, header included, is reloaded. Otherwise
     * the rows stay and the GetReCode message is shown.
     */
    private void getPaymentDelete(long paymentId) {
        PaymentDeleteSend paymentDeleteSend = new PaymentDeleteSend();
        paymentDeleteSend.userId = ddzCache.getAccountEncryId();
        paymentDeleteSend.paymentId = paymentId;
        String jsonPara = paymentDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/payment/delete", jsonPara, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                Gson gson = new Gson();
                PaymentDelete paymentDelete = gson.fromJson(jasonData, PaymentDelete.class);
                if (paymentDelete.rc == 0) {
                    loadInfo();
                } else {
                    Toast.makeText(CustomerPaymentActivity.this, DDZResponseUtils.GetReCode(paymentDelete), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as getPaymentDelete, but it sends the id as prePaymentId to /prepayment/delete.
     */
    private void deletePrePayment(long paymentId) {
        PrePaymentDeleteSend paymentDeleteSend = new PrePaymentDeleteSend();
        paymentDeleteSend.userId = ddzCache.getAccountEncryId();
        paymentDeleteSend.prePaymentId = paymentId;
        String jsonPara = paymentDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prepayment/delete", jsonPara, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                Gson gson = new Gson();
                PrePaymentDelete paymentDelete = gson.fromJson(jasonData, PrePaymentDelete.class);
                if (paymentDelete.rc == 0) {
                    loadInfo();
                } else {
                    Toast.makeText(CustomerPaymentActivity.this, DDZResponseUtils.GetReCode(paymentDelete), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
