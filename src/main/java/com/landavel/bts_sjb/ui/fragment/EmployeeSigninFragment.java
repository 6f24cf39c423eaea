/*
 * Check-in page of field sign-in: it shows today's date, the visited customer if the host has one,
 * and the latest address the host passes in. The host SignInActivity calls setBDLocation on each
 * location fix. The sign-in button is disabled until a fix has arrived. It then opens
 * AddSignInActivity, carrying the coordinates, address, street and customer details.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.AddSignInActivity;
import com.landavel.bts_sjb.ui.form.SignInActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 外勤签到 - 签到页：显示签到页面收到的最新定位，点签到带着位置（和要拜访的客户）去填写签到
 */
@ContentView(R.layout.fragment_employee_signin)
public class EmployeeSigninFragment extends DDZFragment {
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;

    private View mView;
    private BDLocation location;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and filled only once; later calls reuse it, so the date shows the
        // day the view was first created.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            tv_date.setText(ATADateUtils.getCurrentTime("yyyy-MM-dd"));
            SignInActivity activity = (SignInActivity) getActivity();
            // A custId of 0 means no customer was chosen, and the customer line keeps its layout
            // visibility.
            if (activity.custId != 0) {
                tv_cust.setVisibility(View.VISIBLE);
                tv_cust.setText("客户：" + activity.custName);
            }
            showLocation();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 签到页面每收到一次定位就调用一次
     */
    public void setBDLocation(BDLocation location) {
        // A null fix is ignored, so the last good location is kept.
        if (location == null) {
            return;
        }
        this.location = location;
        showLocation();
    }

    private void showLocation() {
        // A fix can arrive before the view exists; it is stored, then shown by the showLocation
        // call in onCreateView.
        if (tv_addr != null && location != null) {
            tv_addr.setText(location.getAddrStr());
        }
    }

    @Event(R.id.tv_signin)
    private void onClick(View view) {
        if (location == null) {
            ToastUtils.makeText(getActivity(), "正在定位，请稍后");
            return;
        }
        // isClicked blocks a second launch until onPause in the base class sets it back to true.
        if (isClicked) {
            SignInActivity activity = (SignInActivity) getActivity();
            Intent intent = new Intent(activity, AddSignInActivity.class);
            intent.putExtra("LATITUDE", location.getLatitude());
            intent.putExtra("LONGITUDE", location.getLongitude());
            intent.putExtra("ADDRESS", location.getAddrStr());
            intent.putExtra("PLACENAME", location.getStreet());
            intent.putExtra("CUSTOM_ID", activity.custId);
            intent.putExtra("CUSTOM_NAME", activity.custName);
            intent.putExtra("CUSTOM_ADDR", activity.custAddr);
            startActivity(intent);
            isClicked = false;
        }
    }
}
