/*
 * Hosts a two-tab sign-in screen where fragment 0 is the sign-in page and fragment 1 is the
 * footprint page, switched by two text tabs. onCreate checks coarse location permission, reads
 * customer extras from the launching intent, and builds the fragment controller, which adds both
 * fragments once and shows index 0. It then starts a Baidu LocationClient whose periodic results
 * arrive in onReceiveLocation, which hands every fix to both fragments. On the footprint tab the
 * title and the right-button label always show opposite values of "我的" and "团队". The client is
 * stopped in onDestroy.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.form.TitleATAActivity;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.DDZFragment;
import com.landavel.bts_sjb.ui.fragment.EmployeeFootprintFragment;
import com.landavel.bts_sjb.ui.fragment.EmployeeSigninFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class SignInActivity extends DDZTitleActivity implements BDLocationListener {
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.tv_footprint)
    TextView tv_footprint;
    @ViewInject(R.id.fl_sign_main)
    FrameLayout fl_sign_main;
    /**
     * PERSON and TUANDUI serve both as title text and as right-button text, and the code compares
     * them with equals to decide which one to show next.
     */
    public static String PERSON = "我的";
    public static String TUANDUI = "团队";
    private HomeFragmentController fragmentController;
    private final int REQUEST_PERMISSION = 110;

    /**
     * Filled by initIntent. custId is 0 when the "CUSTOM_ID" extra is absent, and the two strings
     * are null when their extras are absent.
     */
    public long custId;
    public String custName;
    public String custAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the map SDK is ready when the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_signin);
        // The xUtils injection fills the @ViewInject fields and binds OnClick through @Event, so
        // it must follow setContentView.
        x.view().inject(this);
        if (!checkPermission()) {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            // This only asks for the permission, and onCreate goes on to start location without
            // waiting for the answer.
            requestPermission();
        }
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent i = getIntent();
        custId = i.getLongExtra("CUSTOM_ID", 0);
        custName = i.getStringExtra("CUSTOM_NAME");
        custAddr = i.getStringExtra("CUSTOM_ADDR");
    }

    public void initView() {
        setTitleBarText("签到");
        // The right button passes its current label to the footprint fragment at index 1, which is
        // always an EmployeeFootprintFragment because that is what the controller stores under
        // that index.
        setTitleBarRightText(TUANDUI, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                ((EmployeeFootprintFragment) fragmentController.getFragment(1)).setView(getTitleBarRightText());
            }
        });
        // Hidden because the sign-in tab shows first. OnClick shows it again only for the
        // footprint tab.
        setRightStatus(View.GONE);
        // The controller must exist before the location client starts, because onReceiveLocation
        // looks up both fragments through it.
        fragmentController = new HomeFragmentController(this, R.id.fl_sign_main);
        fragmentController.showFragment(0);
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(this);
        initLocation();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
    }
    //声明LocationClient类对象
    public LocationClient mLocationClient = null;

    //设置定位参数并启动定位
    public void initLocation() {
        // With a scan span of 10000 ms the client reports repeatedly, about every 10 s, and each
        // result goes to onReceiveLocation.
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(10000);
        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //可选，设置是否在stop的时候杀死定位SDK的进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息
        option.SetIgnoreCacheException(false);
        //可选，设置是否需要位置描述信息
        //如果设置为true，定位结果中会包含位置的语义化信息，可以参考BDLocation.getLocationDescribe()函数返回的内容
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要poi结果，可以在 BDLocation.getPoiList()得到数据
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要过滤 GPS 仿真结果
        option.setEnableSimulateGps(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocOption(option);
        //启动定位
        mLocationClient.start();
    }

    /**
     * 改变TitleBar的显示
     */
    public void changeTitle(String text) {
        // The title and the right button always show different labels: "团队" as the title puts "我的"
        // on the right, and any other text puts "团队" on the right.
        setTitleBarText(text);
        if (TUANDUI.equals(text)) {
            setTitleBarRightText(PERSON);
        } else {
            setTitleBarRightText(TUANDUI);
        }
    }

    /**
     * Private, but xUtils reaches it by reflection for both tab views once inject has run.
     */
    @Event({R.id.tv_sign, R.id.tv_footprint})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign:
                // The chosen tab turns base_red and the other tab returns to the normal title
                // colour.
                tv_sign.setTextColor(getResources().getColor(R.color.base_red));
                tv_footprint.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                fragmentController.showFragment(0);
                setRightStatus(View.GONE);
                setTitleBarText("外勤签到");
                break;
            case R.id.tv_footprint:
                tv_footprint.setTextColor(getResources().getColor(R.color.base_red));
                tv_sign.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                fragmentController.showFragment(1);
                setRightStatus(View.VISIBLE);
                // The title takes the opposite of the right-button label, the same pairing that
                // changeTitle keeps. For example, a right label of "我的" makes the title "团队".
                if (PERSON.equals(getTitleBarRightText())) {
                    setTitleBarText(TUANDUI);
                } else {
                    setTitleBarText(PERSON);
                }
                break;
        }
    }

    /**
     * 实现定位回调
     * 定位SDK通过接口BDLocationListener定义一个回调方法onReceiveLocation来接收异步返回的定位结果
     * BDLocation 一次定位的结果
     */
    @Override
    public void onReceiveLocation(BDLocation Location) {
        ((EmployeeSigninFragment) fragmentController.getFragment(0)).setBDLocation(Location);
        ((EmployeeFootprintFragment) fragmentController.getFragment(1)).setBDLocation(Location);
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before the activity is torn down so that no further fixes are
        // pushed into its fragments.
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Owns the two tab fragments in a fixed order, sign-in at index 0 and footprint at index 1,
     * tagged "sign_tab_" plus the index inside the given container.
     */
    public class HomeFragmentController {
        private int contentId;
        private FragmentManager fragmentManager;
        private ArrayList<DDZFragment> fragmentArrayList;

        public HomeFragmentController(TitleATAActivity activity, int contentId) {
            this.contentId = contentId;
            if (activity == null) {
                Log.i("myLog", "Controller获取Acitivity的值为空");
            } else {
                this.fragmentManager = activity.getSupportFragmentManager();
            }
            // This calls the controller's own initView, not the activity's.
            initView();
        }

        /**
         * 初始化所有fragment
         */
        public void initView() {
            fragmentArrayList = new ArrayList<>();
            // When the activity is recreated, the fragment manager may already hold the fragments
            // under these tags. Reusing them prevents a second copy from being stacked in the
            // container.
            DDZFragment signinFragment = (DDZFragment) fragmentManager.findFragmentByTag("sign_tab_0");
            DDZFragment footprintFragment = (DDZFragment) fragmentManager.findFragmentByTag("sign_tab_1");
            fragmentArrayList.add(signinFragment != null ? signinFragment : new EmployeeSigninFragment());
            fragmentArrayList.add(footprintFragment != null ? footprintFragment : new EmployeeFootprintFragment());
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentArrayList.size(); i++) {
                DDZFragment fragment = fragmentArrayList.get(i);
                // Only new instances are added, and each takes the tag that matches its list index
                // so the lookup above finds it next time.
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(contentId, fragment, "sign_tab_" + i);
                }
            }
            fragmentTransaction.commit();
        }

        /**
         * 显示一个fragment,并隐藏其他全部fragment
         */

        public void showFragment(int position) {
            // Hiding and showing run as separate transactions committed in order, so the chosen
            // fragment ends up being the only visible one.
            hideAllFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(getFragment(position));
            fragmentTransaction.commit();
        }

        /**
         * 隐藏全部fragment
         */
        public void hideAllFragment() {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (DDZFragment fragment : fragmentArrayList) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }

        /**
         * Valid positions are 0 and 1. Any other value makes ArrayList.get throw
         * IndexOutOfBoundsException.
         */
        public DDZFragment getFragment(int position) {
            return fragmentArrayList.get(position);

        }
    }
}
