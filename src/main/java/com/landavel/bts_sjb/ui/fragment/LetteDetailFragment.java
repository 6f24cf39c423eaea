/*
 * Shows the details of one record fetched from /lette/detail: header fields, status, remark,
 * attached images, a product list and its approval process. The arguments name the record by code
 * or by id and tell where the screen was opened from. onCreateView inflates and sets up the views
 * once but calls initData on every call, so each re-display fetches again. The success callback
 * fills the header views, replaces lstData and resizes the product list through refreshCust, then,
 * when the record has a code, asks GetApprovalProcessUtil for the approval steps.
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
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.LetteDetail;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_lette_detail)
public class LetteDetailFragment extends DDZFragment {
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_store)
    LineTitleContentATAView avltc_store;
    @ViewInject(R.id.avltc_time)
    LineTitleContentATAView avltc_time;
    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.lv_data)
    ListView lv_data;
    /**
     * Record id from the ID argument, -1 when absent; it is sent only when code is null.
     */
    private long id;
    /**
     * Record code from BASEDATA_CODE; when present it is sent instead of the id.
     */
    String code;
    /**
     * Caller marker from the FROM argument; the value FROM_NOTAUDIT hides the status line.
     */
    private String from;

    private View mView;

    CommonATAAdapter<LetteDetail.Product> adapter;
    ArrayList<LetteDetail.Product> lstData = new ArrayList<LetteDetail.Product>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        if (mView==null){
            mView = x.view().inject(this,inflater,container);
            Log.i("DDZTAG","AuditReturnedMoneyFragment");

            loadIntent();
            initView();
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p!=null) {
            p.removeView(mView);
        }

        // This runs outside the first-time block, so every onCreateView issues a new detail
        // request even when the cached view is reused.
        initData();

        return mView;
    }

    private void initView(){
        // The grid starts empty; images are added only after the detail response arrives.
        lgv_photo.showDatums(new ArrayList<>(), false, false);
        lgv_photo.setTitle("附件");
        if(from.equals("FROM_NOTAUDIT"))
            tv_status.setVisibility(View.GONE);
        adapter = new CommonATAAdapter<LetteDetail.Product>(getActivity(), lstData, R.layout.item_lette_detail_product){
            @Override
            public void convert(ViewATAHolder viewHolder, LetteDetail.Product data, int i) {
                viewHolder.setText(R.id.tv_name,data.name);
                viewHolder.setText(R.id.tv_code,data.code);
                viewHolder.setText(R.id.tv_brand,data.brandName);
                viewHolder.setText(R.id.tv_model,data.model);
                viewHolder.setText(R.id.tv_num,data.num+"");
                viewHolder.setText(R.id.tv_money,data.money+"");

            }
        };

        lv_data.setAdapter(adapter);
        // A disabled ListView does not respond to touches, so the product rows are display-only.
        lv_data.setEnabled(false);


    }

    private void loadIntent(){
        Bundle bundle = getArguments();
        id = bundle.getLong("ID",-1);
        code = bundle.getString("BASEDATA_CODE");
        from = bundle.getString("FROM");
    }
    private void initData() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();

        // code takes precedence: when both code and id are given, only code is put in the request.
        if(code!=null){
            send.code=code;
        }else{
            send.id = id;
        }

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/lette/detail", send.getJsonString(), new IGetJason() {

            @Override
            public void onSuccess(String json) {
                LetteDetail getJason = new Gson().fromJson(json, LetteDetail.class);
                if (getJason.rc == 0) {
                    // Status -1 shows a rejection label followed by the reviewer's opinion, 3
                    // shows a fixed shipped-out label, and every other value shows the text
                    // DDZTypes maps it to.
                    if(getJason.lette.status==-1){
                        tv_status.setText("被驳回："+getJason.lette.opinion);
                    }else if(getJason.lette.status==3){
                        tv_status.setText("已出库");
                    } else{
                        tv_status.setText(DDZTypes.getAcceptanceStatus(getJason.lette.status));
                    }


                    avltc_code.setEt_content(getJason.lette.code);
                    avltc_store.setEt_content(getJason.lette.storeName);
                    avltc_money.setEt_content(getJason.lette.totalMoney+"");
                    // sendTime is read as epoch milliseconds and shown as a date only, using the
                    // yyyy-MM-dd pattern.
                    avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(getJason.lette.sendTime),"yyyy-MM-dd"));
                    avltc_type.setEt_content(getJason.lette.typeName);
                    tv_remark.setText(getJason.lette.remark);


                    // With no images the attachment grid is hidden entirely, not shown empty; a
                    // reload empties it and shows it again before adding the images.
                    if (getJason.lette.images!= null && getJason.lette.images.size()>0) {
                        lgv_photo.refreshGridView();
                        lgv_photo.setVisibility(View.VISIBLE);
                        lgv_photo.addImages(getJason.lette.images,false,false);
                    }else
                        lgv_photo.setVisibility(View.GONE);


                    lstData.clear();
                    lstData.addAll(getJason.lette.products);
                    // The product list is replaced in place before refreshCust resizes and
                    // notifies. The approval steps are then fetched with the code returned in the
                    // response, not the argument, and are skipped when that code is null.
                    refreshCust();

                    //加载审批流程
                    if(getJason.lette.code!=null)
                    GetApprovalProcessUtil.GetProcess(getJason.lette.code, LetteDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                        @Override
                        public void onSuccess(ArrayList<AuditProcedureGet.Process> plist) {
                            // Each successful process lookup replaces the steps shown in the
                            // approval view.
                            apv_process.setProcesses(plist);
                        }
                    });

                } else {
                    // On a non-zero rc every view keeps its previous content, and a toast shows
                    // the message derived from the response.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(getJason), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * The height is computed rather than measured: each product row is given 68 * 2 = 136 dp, so 3
     * products make the list 408 dp tall before DensityUtil.dip2px converts that to pixels. An
     * empty list gets height 0.
     */
    private void refreshCust() {
        //动态设置listview 的高度解决和SCROLLVIEW 不兼容的问题
        ViewGroup.LayoutParams params = lv_data.getLayoutParams();
        int d = 68 * 2;
        params.height = DensityUtil.dip2px(getActivity(), lstData.size() * d);
        lv_data.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }
}
