/*
 * Shows one installation-fee settlement. On the first view creation it reads the arguments and
 * posts to the enterprise server's /installfee/detail endpoint. A zero result code fills the text
 * fields, a row of thumbnails and the approval chain. The populated view is kept in mView, so a
 * later onCreateView returns it without asking the server again. Tapping a thumbnail opens
 * ImageIconDetailActivity with the whole attachment list and the tapped item.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.InstallFeeDetail;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ImageIconDetailActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安装费结算单详情：有编号按编号取，否则按 id 取；从未审列表打开时不显示审批状态
 */
@ContentView(R.layout.fragment_install_fee_detail)
public class InstallFeeDetailFragment extends DDZFragment {
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.tv_user)
    TextView tv_user;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_files)
    LinearLayout ll_files;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Built once and reused across onCreateView calls; the data request is tied to its first
     * creation.
     */
    private View mView;
    /**
     * -1 when the "ID" argument is absent; it is sent only when code is null.
     */
    private long id;
    private String code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call, so inflation, argument reading and the network request
        // happen once per fragment instance. Recreating the view, for example on returning from
        // the back stack, does not fetch again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Bundle bundle = getArguments();
            id = bundle.getLong("ID", -1);
            code = bundle.getString("BASEDATA_CODE");
            // Hides the status line for records opened from the not-yet-audited list; showDetail
            // still sets its text.
            if ("FROM_NOTAUDIT".equals(bundle.getString("FROM"))) {
                tv_status.setVisibility(View.GONE);
            }
            getDetail();
        }
        // The cached view may still be attached to its previous container. Detaching it lets the
        // framework add it again, because adding a view that already has a parent throws.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void getDetail() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        // The code takes priority: when both are known only the code is sent, and the id, possibly
        // -1, is sent only when code is null.
        if (code != null) {
            send.code = code;
        } else {
            send.id = id;
        }
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/installfee/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                InstallFeeDetail detail = new Gson().fromJson(json, InstallFeeDetail.class);
                // rc 0 means success. Any other value is turned into a message and shown as a
                // toast, and the fields stay empty.
                if (detail.rc == 0) {
                    showDetail(detail.installFee);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showDetail(InstallFeeDetail.InstallFee fee) {
        // A null opinion becomes empty, so a record with no opinion shows the status name followed
        // by a single space.
        tv_status.setText(DDZTypes.getAcceptanceStatus(fee.status) + " " + (fee.opinion == null ? "" : fee.opinion));
        tv_code.setText("编号：" + fee.code);
        tv_cust.setText("客户：" + (fee.custName == null ? "" : fee.custName));
        tv_user.setText("申请人：" + (fee.userName == null ? "" : fee.userName));
        tv_money.setText("结算金额：" + fee.money);
        // fee.time is milliseconds since the epoch and is shown as a date only.
        tv_time.setText("日期：" + ATADateUtils.getStrTime(new Date(fee.time), "yyyy-MM-dd"));
        tv_remark.setText(fee.remark);

        final ArrayList<ImageIcon> files = fee.files;
        // Clears earlier thumbnails so a repeated call does not duplicate them.
        ll_files.removeAllViews();
        // 64dp converted to pixels; at density 3.0 each thumbnail is 192×192 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (final ImageIcon file : files) {
            // Every attachment is marked as an image before it is shown and handed to the detail
            // screen.
            file.isImg = true;
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            x.image().bind(imageView, file.url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageIconDetailActivity.class);
                    // The full list and the tapped item travel together, so the viewer gets both
                    // the set and the starting item.
                    intent.putExtra("PARCELABLE_ARRAYLIST", files);
                    intent.putExtra("PARCELABLE", file);
                    startActivity(intent);
                }
            });
            ll_files.addView(imageView);
        }

        // The approval chain is looked up by code, so a record without a code gets no steps and
        // the process view stays hidden.
        if (fee.code != null) {
            GetApprovalProcessUtil.GetProcess(fee.code, InstallFeeDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                @Override
                public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                    apv_process.setProcesses(processes);
                }
            });
        }
    }
}
