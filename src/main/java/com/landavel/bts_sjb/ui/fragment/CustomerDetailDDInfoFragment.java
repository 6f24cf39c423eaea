/*
 * Shows a customer's drop information. On each view creation it posts the customer id from the
 * fragment arguments to /customer/getdropinfo and writes the drop time, reason and remark into
 * three text views. The root view is injected once and reused, and the id is read in onCreate,
 * before any request can be sent.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetdropinfo;
import com.landavel.bts_sjb.business.jasondata.CustomerGetdropinfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_dd)
public class CustomerDetailDDInfoFragment extends DDZFragment {
    @ViewInject(R.id.tv_ddtime)
    TextView tv_ddtime;
    @ViewInject(R.id.tv_ddreason)
    TextView tv_ddreason;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    /**
     * 客户id
     */
    Long customId;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Injection happens only on the first call; later calls reuse the cached tree and its
        // bound fields.
        if ( mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，
        // 要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation, so the drop info is fetched again each time the view is
        // shown.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        loadIntent();
        super.onCreate(savedInstanceState);
    }


    private void loadIntent() {
        // getLong returns 0 when the key is missing, so customId is never null after this.
        customId = getArguments().getLong("CUSTOM_ID");
    }
    private void loadInfo() {
        // An id of 0 sends no request, and the text views keep their layout defaults.
        if (customId!=null && !customId.equals(0L)) {
            getCustomerGetdropinfo(ddzCache.getAccountEncryId(), customId);
        }
    }

    /**
     * 获取掉单详情
     */
    private void getCustomerGetdropinfo(String userId, long customId) {
        CustomerGetdropinfoSend customerGetdropinfoSend = new CustomerGetdropinfoSend();
        customerGetdropinfoSend.userId = userId;
        customerGetdropinfoSend.custId = customId;
        String json = customerGetdropinfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/getdropinfo", json, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                CustomerGetdropinfo customerGetdropinfo = new Gson().fromJson(strJason, CustomerGetdropinfo.class);
                // The fields are filled only when rc is 0 and dropinfo is present; rc 0 with no
                // dropinfo also ends in the toast.
                if (customerGetdropinfo.rc == 0 && customerGetdropinfo.dropinfo != null) {
                    // dropTime is epoch milliseconds, shown to the minute as yyyy-MM-dd HH:mm.
                    tv_ddtime.setText(ATADateUtils.getStrTime(new Date(customerGetdropinfo.dropinfo.dropTime),"yyyy-MM-dd HH:mm"));
                    tv_ddreason.setText(customerGetdropinfo.dropinfo.typeName);
                    tv_remark.setText(customerGetdropinfo.dropinfo.remark);
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(customerGetdropinfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
