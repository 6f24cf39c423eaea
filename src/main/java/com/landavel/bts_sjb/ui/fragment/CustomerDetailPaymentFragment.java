/*
 * Shows one customer's payment records as a list of rows, with the total and owed amounts above
 * them. onCreate reads the customer id and a build flag from the fragment arguments. Each
 * onCreateView then sends a /payment/getlist request, and the success callback fills the totals
 * and rebuilds every row through showPayment. When the build flag is set, money values are shown
 * as dashes instead of numbers. Tapping a row opens either the payment editor or the prepayment
 * editor, depending on the record's preflag.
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
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlist;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlistSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.form.CustomerPaymentAddActivity;
import com.landavel.bts_sjb.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts_sjb.ui.widget.LinePaymentDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类型详情->回款明细界面Fragment
 *
 */
@ContentView(R.layout.fragment_customerdetail_proceeds)
public class CustomerDetailPaymentFragment extends DDZFragment{

	@ViewInject(R.id.ll_proceeds) LinearLayout ll_proceeds;
	@ViewInject(R.id.ll_noinfo) LinearLayout ll_noinfo;
	@ViewInject(R.id.tv_totalmoney) TextView tv_totalmoney;
	@ViewInject(R.id.tv_uncollectedmoney) TextView tv_uncollectedmoney;
	private View mView;
	/**
	 * Set from the arguments in onCreate; loadInfo sends no request while it is 0.
	 */
	Long customId;
	/**
	 * When true, amounts are replaced with "——" in the totals and in every row, and row images are
	 * hidden.
	 */
	boolean isBuild = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreateView");
		// The inflated view is cached, so injection runs only once. Android will not add a view
		// that still has a parent, which is why the cached view is detached from its old container
		// before it is returned.
		if(mView == null) {
			mView = x.view().inject(this, inflater, container);
			Log.i("DDZTAG", "CustomerDetailPaymentFragment");
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Runs on every onCreateView, so each time the view is recreated the list is fetched
		// again.
		loadInfo();
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
		// The arguments must already be read here, because onCreateView relies on customId and
		// isBuild.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onPause");
		super.onPause();
	}

	private void loadIntent(){
		Bundle bundle = getArguments();
		// Bundle.getLong returns 0 for a missing key, so customId is never null here; 0 stands for
		// no customer.
		customId = bundle.getLong("CUSTOM_ID");
		isBuild = bundle.getBoolean("ISBUILD");
	}

	private void loadInfo(){
		if(customId != null && !customId.equals(0L)) {
			getPaymentGetlist(ddzCache.getAccountEncryId(), customId);
		}
	}

	private void getPaymentGetlist(String userId,Long custId){
		PaymentGetlistSend send=new PaymentGetlistSend();
		send.userId=userId;
		send.custId=custId;
		String json = send.getJsonString();
		// Only the success callback is handled. A response with a non-zero rc leaves the totals
		// and rows exactly as they were.
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/payment/getlist", json, new IGetJason() {
			@Override
			public void onSuccess(String result) {
				PaymentGetlist fromJson = new Gson().fromJson(result, PaymentGetlist.class);
				if (fromJson.rc==0){
					ll_noinfo.setVisibility(View.GONE);
					if(!isBuild) {
						tv_totalmoney.setText(fromJson.totalMoney + "元");
						tv_uncollectedmoney.setText(fromJson.owedMoney + "元");
					}else{
						tv_totalmoney.setText("——元");
						tv_uncollectedmoney.setText("——元");
					}
					ArrayList<PaymentGetlist.Payment> payments= fromJson.payments;
					// An empty or null payment list clears the old rows and shows the no-info view.
					if (payments!=null && payments.size()>0){
						showPayment(payments);
					}else{
						ll_proceeds.removeAllViews();
						ll_noinfo.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void showPayment(ArrayList<PaymentGetlist.Payment> payments) {
		try {
			ll_proceeds.removeAllViews();
			if(payments.size()>0) {
				for (int i = 0; i < payments.size(); i++) {
					final PaymentGetlist.Payment payment =payments.get(i);
					// Maps preflag to a row state: true gives 0 (a prepayment) and false gives 1
					// (an ordinary payment). The click handler below branches on this value.
					int state = payment.preflag ? 0 : 1;

					LinePaymentDetailView linePaymentDetailView = new LinePaymentDetailView(getActivity());

					if(!isBuild) {
						linePaymentDetailView.setProceedsInfoOnShow(state, payment.paymentMethod.name,
								String.valueOf(payment.money), ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"),
								payment.remark, payment.status, payment.id, payment.opinion, payment.images);
					}else{
						linePaymentDetailView.setProceedsInfoOnShow(state, payment.paymentMethod.name,
								"——", ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"),
								payment.remark, payment.status, payment.id, payment.opinion, payment.images);
						// Build mode also hides the row's images.
						linePaymentDetailView.hiddenImage();
					}

					// An ordinary payment passes the whole Payment object to the editor. A
					// prepayment passes a new PrePayment that carries only the id.
					if(state==1) {
						linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), CustomerPaymentAddActivity.class);
								intent.putExtra("CUSTOM_ID", customId);
								intent.putExtra("PAYMENT",payment);
								intent.putExtra("FRAGMENT_TITLE", "回款明细");
								startActivity(intent);
							}
						});
					}else{
						linePaymentDetailView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PrePaymentList.PrePayment prePayment= new PrePaymentList.PrePayment();
								prePayment.id=payment.id;
								Intent intent = new Intent(getActivity(), CustomerPrePaymentAddActivity.class);
								intent.putExtra("CUSTOM_ID", customId);
								intent.putExtra("PAYMENT",prePayment);
								intent.putExtra("FRAGMENT_TITLE", "预收款明细");
								startActivity(intent);
							}
						});
					}
					ll_proceeds.addView(linePaymentDetailView);

				}
			}
		}catch (Exception ex){
			Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_LONG).show();
			Log.i("DDZTAG", ex.getStackTrace().toString());
			Log.i("DDZTAG",String.valueOf(ex.getMessage()));
		}
	}
}
