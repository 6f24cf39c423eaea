/*
 * Shows one customer's prepayments in a paged AutoListView, with the approved and unapproved
 * totals above it. onCreate reads the customer id from the arguments. Each onCreateView builds a
 * new adapter over the shared list field, fetches the first page, and wires the refresh, load-more
 * and item-click listeners. getPaymentGetlist(0) asks for rows from offset 0 and replaces the
 * list. getPaymentGetlist(1) asks for the next 10 rows starting at the current list size and
 * appends them. The adapter, the click handler and the paging offset all read the same list, so it
 * is the single source of rows.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.jasondata.PrePaymentListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.form.CustomerPrePaymentAddActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类型详情->预收款明细界面Fragment
 */
@ContentView(R.layout.fragment_customerdetail_prepayment)
public class CustomerDetailPrePaymentFragment extends DDZFragment {
    boolean isBuild = false;
    @ViewInject(R.id.alv_payments) AutoListView alv_payments;
    @ViewInject(R.id.tv_auditmoney) TextView tv_auditmoney;
    @ViewInject(R.id.tv_unauditmoney) TextView tv_unauditmoney;
    Long customId;
    /**
     * Backs the adapter and is indexed by the click handler; only the request callback changes it,
     * either by clearing it or by appending to it.
     */
    ArrayList<PrePaymentList.PrePayment> list=new ArrayList<>();
    CommonATAAdapter<PrePaymentList.PrePayment> adapter;
    /**
     * Together with the field below, this is overwritten for each row bound in convert, so it only
     * ever holds the values of the last bound row.
     */
    ArrayList<ImageIcon> lstPhoto;
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter ;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreateView");
        // The view is injected only once and reused; it is detached from its previous parent so it
        // can be returned again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "CustomerDetailPaymentFragment");
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // loadInfo creates a fresh adapter and starts a first-page request each time this runs;
        // the listeners are attached afterwards.
        loadInfo();
        initEvent();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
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

    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        isBuild = bundle.getBoolean("ISBUILD");
    }

    private void initEvent() {
        alv_payments.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // A load-more request appends a page, using the current list size as the offset.
                getPaymentGetlist(1);
            }
        });
        alv_payments.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPaymentGetlist(0);
            }
        });
        alv_payments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a row with no record, and the other positions are
                // shifted down by one. For example, position 3 opens list.get(2).
                if (position != 0) {
                    Intent intent = new Intent(getActivity(), CustomerPrePaymentAddActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    intent.putExtra("PAYMENT",list.get(position-1));
                    intent.putExtra("FRAGMENT_TITLE", "回款明细");
                    startActivity(intent);
                }
            }
        });
    }
    private void loadInfo() {
        adapter=new CommonATAAdapter<PrePaymentList.PrePayment>(getActivity(),list,R.layout.view_item_prepayment){
            @Override
            public void convert(ViewATAHolder helper, PrePaymentList.PrePayment item,int position) {
                helper.setText(R.id.tv_remark,item.remark);
                ((TextUpDownATAView)helper.getView(R.id.tudav_issue)).setTv_content(item.payType.name);
                ((TextUpDownATAView)helper.getView(R.id.tudav_money)).setTv_content(""+item.money);
                ((TextUpDownATAView)helper.getView(R.id.tudav_date)).setTv_content(ATADateUtils.getStrTime(new Date(item.payTime),"yyyy-MM-dd"));
                //  删除和编辑
                LinearLayout ll_paymentdelete = (LinearLayout) helper.getView(R.id.ll_paymentdelete);//删除按钮
                LinearLayout ll_paymentedit = (LinearLayout) helper.getView(R.id.ll_paymentedit);//编辑按钮
                // Statuses -1, 0 and 20 set both buttons visible, but the two lines that follow
                // set them to GONE for every status.
                if(item.status == -1 || item.status == 0 || item.status == 20){
                    ll_paymentdelete.setVisibility(View.VISIBLE);   //正常情况展开删除按钮和编辑按钮
                    ll_paymentedit.setVisibility(View.VISIBLE);
                }else{
                    ll_paymentdelete.setVisibility(View.GONE);
                    ll_paymentedit.setVisibility(View.GONE);
                }
                // 删除和编辑按钮始终隐藏
                ll_paymentdelete.setVisibility(View.GONE);
                ll_paymentedit.setVisibility(View.GONE);

                // Each record's images become ImageIcon entries with showDelete false, so the
                // photo grid offers no delete action. A null or empty image list gives an empty
                // grid.
                lstPhoto = new ArrayList<>();
                if(item.images!=null && item.images.size()>0){
                    for(PrePaymentList.PrePayment.Image image:item.images){
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id=image.id;
                        imageIcon.url = image.url;
                        imageIcon.showDelete= false;
                        lstPhoto.add(imageIcon);
                    }
                }
                GridViewNoScroll gv_photos = (GridViewNoScroll)helper.getView(R.id.gv_photos);
                bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_photos,false,130);
                gv_photos.setAdapter(bitmapTagCommonATAAdapter);
                // The status name comes from DDZTypes and the opinion is appended after a space. A
                // null opinion is printed as "null" by string concatenation.
                helper.setText(R.id.tv_paymentstatus ,DDZTypes.getAcceptanceStatus(item.status)  +" " + item.opinion);
            }

        };
        alv_payments.setAdapter(adapter);
        // getLong returns 0 for a missing key, so a missing id simply means no first request.
        if(customId != null && !customId.equals(0l)) {
            getPaymentGetlist(0);
        }

    }
    private void getPaymentGetlist(final int what){

        // For example, with 20 rows loaded a load-more request sends start 20 and count 10, while
        // a refresh always sends start 0.
        int start = what==1 ? list.size():0;
        PrePaymentListSend prePaymentListSend = new PrePaymentListSend();
        prePaymentListSend.userId= ddzCache.getAccountEncryId();
        prePaymentListSend.custId=customId;
        prePaymentListSend.custType=0;
        prePaymentListSend.count=10;
        prePaymentListSend.start=start;


        String json = prePaymentListSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prepayment/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PrePaymentList fromJson = new Gson().fromJson(result, PrePaymentList.class);
                if (fromJson.rc == 0) {
                    tv_auditmoney.setText(String.valueOf(fromJson.approvedMoney) + "元");
                    tv_unauditmoney.setText(String.valueOf(fromJson.unApprovedMoney) + "元");
                    ArrayList<PrePaymentList.PrePayment> prePayments = fromJson.prePayments;
                    // Only 0 and 1 are passed in; any other value would update the totals and
                    // notify the adapter but leave the list unchanged.
                    switch (what) {
                        case 0:  //刷新
                            // The refresh indicator is cleared before the list is replaced.
                            // Clearing first means the new page fully replaces the old rows
                            // instead of adding to them.
                            alv_payments.onRefreshComplete();
                            list.clear();
                            list.addAll(prePayments);
                            break;
                        case 1:
                            alv_payments.onLoadComplete();
                            list.addAll(prePayments);
                            break;
                    }
                    // The list view gets the row count of each page.
                    alv_payments.setResultSize(prePayments.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // On a failed rc the list's loading state is still cleared.
                    if (what == 0) {
                        alv_payments.onRefreshComplete();
                    } else if (what == 1) {
                        alv_payments.onLoadComplete();
                    }
                    // The toast shows the text that DDZResponseUtils derives from the response's
                    // return code.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(fromJson),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
