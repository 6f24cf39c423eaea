/*
 * Collects the completion report for one after-sales repair order and posts it to the enterprise
 * server. Setup reads the repair id, flow type and guarantee code from the launching intent and
 * starts a location client. It also requests the default services, the assigned repairers and, in
 * the full-completion flow, whether photos are required. Pickers started with
 * startActivityForResult fill the photo grid, the product rows, the service rows and the repairer
 * grid, and two money methods keep the material, service and total fee fields in step as rows
 * change. Tapping the title-bar button uploads new photos first, then builds the submit request
 * from those views and fields and sends it to one of two endpoints chosen by the flow type.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterServerList;
import com.landavel.bts_sjb.business.jasondata.AfterServerListSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.business.jasondata.RepairDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairFinish;
import com.landavel.bts_sjb.business.jasondata.RepairFinishSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.HaveDeleteAfterServerView;
import com.landavel.bts_sjb.ui.widget.HaveDeleteProductView;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterServiceFinishActivity extends DDZTitleActivity {

    /**
     * Each request code passed to startActivityForResult in this class has its own branch in
     * onActivityResult, so the values must stay distinct from one another.
     */
    public static final int REQUEST_CODE_SERVER = 123;
    public static final int REQUEST_CODE = 1;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    private static final int REQUEST_CODE_PRO = 111;
    private static final int REQUEST_CODE_RECEIPT = 121;
    /**
     * Holds only HaveDeleteProductView rows, added in the product branch of onActivityResult; the
     * add button, setMoney and the submit cast every child to that type.
     */
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;//产品
    LocationClient mLocClient;
    static BDLocation lastLocation;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Backs the photo grid adapter; from loadView on, its last entry is the add-button tile, so a
     * size of 1 means no photo has been picked yet.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Server-side image ids sent with the submit, rebuilt from lstPhoto and the upload reply on
     * every submit attempt.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.fl_refresh)
    FrameLayout fl_refresh;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    @ViewInject(R.id.et_manfee)
    EditText et_manfee;
    @ViewInject(R.id.et_finish_msg)
    EditText et_finish_msg;
    @ViewInject(R.id.lscav_sign_guarantee)
    LineShowCommonATAView lscav_sign_guarantee;//保内保外

    //    保内结费、保外收费、内部扣费
    private int guarantee;
    /**
     * Repair order id from the intent, -1 when the extra is absent; it is sent with the detail
     * request, to the product picker and in the submit.
     */
    private long repairId;
    //    产品
    private ArrayList<Product> products = new ArrayList<>();
    @ViewInject(R.id.et_gl)
    EditText et_gl;
    @ViewInject(R.id.et_gs)
    EditText et_gs;

    @ViewInject(R.id.rl_portrait)
    RelativeLayout rl_portrait;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.view_from)
    View view_from;

    /**
     * Holds only HaveDeleteAfterServerView rows, built by setServiceLayout; setServerMoney, the
     * add button and the submit cast every child to that type.
     */
    @ViewInject(R.id.ll_container_service)
    LinearLayout ll_container_service;
    @ViewInject(R.id.fl_add_service)
    FrameLayout fl_add_service;
    /**
     * This field and et_manfee hold the two subtotals as text: setMoney writes et_manfee and
     * parses this one, and setServerMoney does the reverse, so the total always combines the fresh
     * side with the stored text of the other.
     */
    @ViewInject(R.id.et_service)
    EditText et_service;
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;
    /**
     * 系统自动分配的当前定位的经度
     */
    public double longitude;
    /**
     * 系统自动分配的当前定位的纬度
     */
    public double latitude;
    /**
     * One listener instance is shared by every client, so the refresh handler can unregister it
     * from the old client and register it on the new one.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    //    头像
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Marker for the add tile of the portrait grid; RemovePortraitAdd and AddPortraitAdd test with
     * contains first, so those methods never put it in the list twice.
     */
    PortraitInfo portraitInfoAdd;
    @ViewInject(R.id.rl_manfee)
    RelativeLayout rl_manfee;
    @ViewInject(R.id.rl_service)
    RelativeLayout rl_service;

    /**
     * 来源 0代表处理完成，1代表阶段完成
     */
    private int from;
    /**
     * Set only by the getParam reply, which is requested only when from is 0, so in the
     * stage-completion flow photos are never required; before the reply arrives it keeps its false
     * default.
     */
    private boolean mustPhoto = false;
    /**
     * Labels and codes are parallel arrays, read by the same index in the dialog and in loadView,
     * so both must keep equal length and order; the last label clears the field and stores code 0.
     */
    private String[] guaranteeItems = {"保内结费", "保外收费", "内部扣费", "清空"};
    private int[] guaranteeCodes = {1, 2, 3, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: injection binds the view fields that loadView and loadEvent
        // use, and loadIntent runs before loadView because loadView branches on from and
        // guarantee.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Baidu map SDK initialization runs before setContentView inflates the layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_after_service_finish);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
        //定位
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); //注册监听
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // Coordinates come back in gcj02, and setAddrType("all") asks for address data so
        // getAddrStr in the listener has text to show.
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    @Override
    protected void onPause() {
        // Stops location updates while the activity is not in front; the refresh button is the
        // shown path that builds and starts a new client.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to repairId -1, from 0 (the full-completion flow) and
            // guarantee 0, which loadView shows as an empty label.
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1L);
            from = intent.getIntExtra("FROM", 0);
            guarantee = intent.getIntExtra("AFTER_GUARANTEE", 0);
        }
    }

    private void loadEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the file-type picker with TYPE 3; taps on picked photos
                // do nothing here, and the picker's result comes back under REQUEST_PHOTO_IMAGE.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(AfterServiceFinishActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", 3);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (lstPortraitInfo.get(position).isAdd) {
//                    头像选择
                    Intent intent = new Intent(AfterServiceFinishActivity.this, AfterSelectMasterActivity.class);
                    // The list sent to the repairer picker includes the add tile itself; the reply
                    // replaces the whole list in the REQUEST_CODE_PRO branch of onActivityResult.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE_PRO);
                } else {
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterServiceFinishActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // Removes the entry at the clicked position captured by the listener,
                            // then AddPortraitAdd puts the add tile back only if it is not already
                            // present.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    });
                    deleteLogUtil.showDialog("确定删除？");
                }
            }
        });

        fl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_address.setText("正在重新定位...");
                // Each refresh stops the client that was running before, then builds and starts a
                // new one.
                if (mLocClient != null) {
                    // Unregistering before stopping keeps the old client from writing the address
                    // or coordinates once the new one is running.
                    mLocClient.unRegisterLocationListener(myListener);
                    mLocClient.stop();
                }
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(myListener); //注册监听
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true); // 打开gps
                option.setCoorType("gcj02"); // 设置坐标类型
                option.setAddrType("all");
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        });
        fl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local list shadows the products field; it is built from the rows now shown,
                // so the picker opens with the current selection and the same repair id.
                ArrayList<Product> products = new ArrayList<>();
                if (ll_container.getChildCount() > 0) {
                    for (int i = 0; i < ll_container.getChildCount(); i++) {
                        products.add(((HaveDeleteProductView) ll_container.getChildAt(i)).getProduct());
                    }
                }
                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterProductSelectMoreActivity.class);
                intent.putExtra("PRODUCES", products);
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        fl_add_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the Server objects of the rows now shown, so the service picker opens
                // with the current selection.
                ArrayList<AfterServerList.Server> server = new ArrayList<>();
                if (ll_container_service.getChildCount() > 0) {
                    for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                        server.add(((HaveDeleteAfterServerView) ll_container_service.getChildAt(i)).getServer());
                    }
                }
                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterServerSelectMoreActivity.class);
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", server);
                startActivityForResult(intent, REQUEST_CODE_SERVER);
            }
        });

        lscav_sign_guarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder choiseGuanrantee = new AlertDialog.Builder(AfterServiceFinishActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                choiseGuanrantee.setTitle("维修性质");
                if (guaranteeItems.length > 0) {
                    choiseGuanrantee.setItems(guaranteeItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (guaranteeItems[which].equals("清空")) {
                                lscav_sign_guarantee.setTv_content("");
                            } else {
                                lscav_sign_guarantee.setTv_content(guaranteeItems[which]);
                            }
                            // The stored code is taken by the same index as the label, e.g.
                            // picking the second item shows guaranteeItems[1] and stores code 2;
                            // picking the last clears the label and stores 0.
                            guarantee = guaranteeCodes[which];
                        }
                    });
                    choiseGuanrantee.show();
                } else {
                    Toast.makeText(AfterServiceFinishActivity.this, "维修性质为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes the add tile out before the list is rebuilt, so that callers can append it again at
     * the end.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Appends the add tile only when missing, so it ends up last after a rebuild and is never
     * duplicated through this method.
     */
    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    private void loadView() {
        // Flow 0 shows the repairer grid and asks whether photos are required, flow 1 hides the
        // grid; any other value changes neither the title nor the visibility, and the submit then
        // takes the stage-completion endpoint.
        if (from == 0) {
            setTitleBarText("处理完成");
//            显示头像
            rl_portrait.setVisibility(View.VISIBLE);
            gv_portrait.setVisibility(View.VISIBLE);
            view_from.setVisibility(View.VISIBLE);
            getParam();
        } else if (from == 1) {
            setTitleBarText("阶段完成");
//            不显示头像
            rl_portrait.setVisibility(View.GONE);
            gv_portrait.setVisibility(View.GONE);
            view_from.setVisibility(View.GONE);
        }

        // Runs in every flow; its reply goes through setServiceLayout, which discards the rows
        // present at that moment.
        getDefaultServer();

        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in order: the finish message must be non-empty, then the photo rule
                // applies. With mustPhoto true, lstPhoto [add tile] has size 1 and shows the
                // toast, while [photo, add tile] has size 2 and goes on to uploadFiles.
                if (TextUtils.isEmpty(et_finish_msg.getText().toString())) {
                    Toast.makeText(AfterServiceFinishActivity.this, "请填写完成说明哦", Toast.LENGTH_SHORT).show();
                } else {
                    if (mustPhoto) {
                        if (lstPhoto.size() == 1) {
                            Toast.makeText(AfterServiceFinishActivity.this, "请上传完工照片", Toast.LENGTH_SHORT).show();
                        } else {
                            uploadFiles();
                        }
                    } else {
                        uploadFiles();
                    }

                }
            }
        });
        // Shows the label for the code from the intent. For guarantee 2 the loop stops at i 1 and
        // shows guaranteeItems[1]; for 0 it stops at i 3 and shows an empty label. A code outside
        // the array, such as 5, matches nothing, so the label keeps its layout text and 5 is still
        // sent.
        for (int i = 0; i < guaranteeCodes.length; i++) {
            if (guarantee == guaranteeCodes[i]) {
                if (guaranteeItems[i].equals("清空")) {
                    lscav_sign_guarantee.setTv_content("");
                } else {
                    lscav_sign_guarantee.setTv_content(guaranteeItems[i]);
                }
                break;
            }
        }

        // Seeds the photo list with the add tile, which addNewImageTag keeps in last place.
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstPhoto.add(imageIcon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
                // The add tile shows a fixed drawable with no name; other entries load their url
                // as a circular image, with a fallback drawable when loading fails.
                if (portraitInfo.isAdd) {
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_portrait);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageOptions opt = new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build();
                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_portrait);
                    x.image().bind(iv_img, portraitInfo.url, opt);
                    holder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        // The add-tile marker is created before getMasterDetail, whose reply appends it; until
        // that reply the list is empty and the grid shows no tile at all.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        getMasterDetail();
    }

    private void getMasterDetail() {
        // Runs in both flows, so repairerIds in the submit are filled from this reply even when
        // the repairer grid is hidden.
        RepairDetailSend repairDetailSend = new RepairDetailSend();
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String SendJson = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/repair/detailnew",
                SendJson,
                new IGetJason() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onSuccess(String strJson) {
                        Gson gson = new Gson();
                        RepairDetailNew repairDetailNew = gson.fromJson(strJson, RepairDetailNew.class);
                        // Only rc 0 rebuilds the list; on any other code the list keeps what it
                        // had, which at startup is nothing.
                        if (repairDetailNew.rc == 0) {
                            lstPortraitInfo.clear();
                            RemovePortraitAdd();
                            // Each repair user becomes a PortraitInfo; contains, which relies on
                            // PortraitInfo's equals, skips entries equal to one already added.
                            for (RepairDetailNew.Repair.RepairUser user : repairDetailNew.repair.repairUsers) {
                                PortraitInfo portraitInfo = new PortraitInfo();
                                portraitInfo.id = user.id;
                                portraitInfo.name = user.name;
                                portraitInfo.url = user.photoUrl;
                                if (!lstPortraitInfo.contains(portraitInfo))
                                    lstPortraitInfo.add(portraitInfo);
                            }
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void addNewImageTag(ArrayList<ImageIcon> locks) {
        // files_temp refers to the same list object as lstPhoto, so these edits change the
        // adapter's data in place. For [A, add] plus picked [B, C] the add tile is stripped,
        // giving [A], then [A, B, C], and a new tile is appended to give [A, B, C, add].
        ArrayList<ImageIcon> files_temp = lstPhoto;
        Iterator<ImageIcon> iterator = files_temp.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn) {
                iterator.remove();
            }
        }
        files_temp.addAll(locks);
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        files_temp.add(imageIcon);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == Activity.RESULT_OK) {
            // The file picker returns its selection under the key "PARCELABLE".
            ArrayList<ImageIcon> lockFiles = data.getParcelableArrayListExtra("PARCELABLE");
            addNewImageTag(lockFiles);
        }

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                products.clear();
                // The returned list replaces the previous selection, and the rows below are
                // rebuilt from it, so products deselected in the picker disappear.
                products = data.getParcelableArrayListExtra("PRODUCES");
                //更新布局
                if (ll_container.getChildCount() > 0) {
                    ll_container.removeAllViews();
                }
                // The material-fee row is visible only while at least one product is selected.
                if (products.size() > 0) {
                    rl_manfee.setVisibility(View.VISIBLE);
                    for (int i = 0; i < products.size(); i++) {
                        final HaveDeleteProductView haveDeleteProductView = new HaveDeleteProductView(this);
                        final Product product = products.get(i);
                        haveDeleteProductView.refreshData(product);
                        // The reported count is ignored; setMoney recomputes the total from every
                        // row.
                        haveDeleteProductView.setCountChangeCallBack(new HaveDeleteProductView.CountChangeCallBack() {
                            @Override
                            public void sendCount(float count) {
                                setMoney();
                            }
                        });
                        haveDeleteProductView.setIdRemoveCallBack(new HaveDeleteProductView.IdRemoveCallBack() {
                            @Override
                            public void sendInfo(final Product product2) {
                                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterServiceFinishActivity.this);
                                deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {
                                        for (int j = 0; j < ll_container.getChildCount(); j++) {
                                            HaveDeleteProductView haveDeleteProductView = (HaveDeleteProductView) ll_container.getChildAt(j);
                                            // Rows are matched to the product by object identity,
                                            // not by code or equals.
                                            if (haveDeleteProductView.getProduct() == product2) {
                                                ll_container.removeView(haveDeleteProductView);
                                                setMoney();
                                            }
                                        }
                                    }
                                });
                                deleteLogUtil.showDialog("确定删除吗？");
                            }
                        });
                        ll_container.addView(haveDeleteProductView);
                    }
                }else{
                    rl_manfee.setVisibility(View.GONE);
                }
                // Runs even when the selection is empty, so with no products the material fee
                // becomes "0.0" and the total keeps only the service part.
                setMoney();
            }
        }
        if (requestCode == REQUEST_CODE_SERVER && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                ArrayList<AfterServerList.Server> server = new ArrayList<>();
                // The service picker's selection replaces all rows through setServiceLayout.
                server = data.getParcelableArrayListExtra("PARCELABLE");
                //更新布局
                setServiceLayout(server);
            }
        }
        if (requestCode == REQUEST_CODE_PRO && resultCode == Activity.RESULT_OK) {
            ArrayList<PortraitInfo> portraitInfos = data.getParcelableArrayListExtra("PARCELABLE");
            // The picker's list replaces the repairers; equal entries are kept once, and the add
            // tile is appended last.
            if (lstPortraitInfo != null) {
                RemovePortraitAdd();
                lstPortraitInfo.clear();
                for (PortraitInfo portraitInfo : portraitInfos) {
                    if (!lstPortraitInfo.contains(portraitInfo)) {
                        lstPortraitInfo.add(portraitInfo);
                    }
                }
                AddPortraitAdd();
                portraitInfoCommonATAAdapter.notifyDataSetChanged();
            }
        }

        // Any result from the receipt screen, including a cancel, returns to AfterServiceActivity
        // with FLAG_ACTIVITY_CLEAR_TOP and position 1, the same target as declining the receipt
        // prompt.
        if (requestCode == REQUEST_CODE_RECEIPT) {
            Intent intent = new Intent(AfterServiceFinishActivity.this, AfterServiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position", 1);
            startActivity(intent);
        }
    }


    //更新服务列表

    private void setServiceLayout(ArrayList<AfterServerList.Server> server) {
        //更新布局
        if (ll_container_service.getChildCount() > 0) {
            // Rebuilds the service rows from scratch; whichever of the picker result or the
            // default-server reply arrives later decides the rows shown.
            ll_container_service.removeAllViews();
        }
        if (server.size() > 0) {
            // The service row area is visible only while at least one service is present.
            rl_service.setVisibility(View.VISIBLE);
            for (int i = 0; i < server.size(); i++) {
                final HaveDeleteAfterServerView haveDeleteAfterServerView = new HaveDeleteAfterServerView(this);
                final AfterServerList.Server server2 = server.get(i);
                haveDeleteAfterServerView.refreshData(server2);
                // Any count change recomputes the service subtotal from all rows.
                haveDeleteAfterServerView.setCountChangeCallBack(new HaveDeleteAfterServerView.CountChangeCallBack() {
                    @Override
                    public void sendCount() {
                        setServerMoney();
                    }
                });
                haveDeleteAfterServerView.setIdRemoveCallBack(new HaveDeleteAfterServerView.IdRemoveCallBack() {
                    @Override
                    public void sendInfo(final AfterServerList.Server server3) {
                        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterServiceFinishActivity.this);
                        deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                            @Override
                            public void confirmClick() {

                                for (int j = 0; j < ll_container_service.getChildCount(); j++) {
                                    HaveDeleteAfterServerView haveDeleteAfterServerView = (HaveDeleteAfterServerView) ll_container_service.getChildAt(j);
                                    // Rows are matched to the removed service by object identity.
                                    if (haveDeleteAfterServerView.getServer() == server3) {
                                        ll_container_service.removeView(haveDeleteAfterServerView);
                                        setServerMoney();
                                    }
                                }
                            }
                        });
                        deleteLogUtil.showDialog("确定删除吗？");
                    }
                });
                ll_container_service.addView(haveDeleteAfterServerView);
            }
        } else {
            rl_service.setVisibility(View.GONE);
        }
        // Recomputes after the rebuild, so an empty server list sets the service fee to "0.0".
        setServerMoney();
    }

    private void setMoney() {

        // Sums each product row's total into et_manfee and adds the service subtotal parsed from
        // et_service. Rows worth 30 and 20.5 write "50.5"; with et_service "10.0" the total label
        // reads "60.5元". An empty et_service counts as 0.
        float product_total = 0;
        float service_total = 0;
        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                HaveDeleteProductView haveDeleteProductView = (HaveDeleteProductView) ll_container.getChildAt(i);
                product_total += haveDeleteProductView.getTotalMoney();
            }
        }
        et_manfee.setText(product_total + "");
        if (!TextUtils.isEmpty(et_service.getText().toString())) {
            service_total = Float.parseFloat(et_service.getText().toString());
        }
        tv_totalfee.setText((product_total + service_total) + "元");

    }

    private void setServerMoney() {

        // Mirror of setMoney for services. Rows worth 15 and 25 write "40.0" into et_service; with
        // et_manfee "50.5" the total label reads "90.5元". An empty et_manfee counts as 0.
        float product_total = 0;
        float service_total = 0;
        if (ll_container_service.getChildCount() > 0) {
            for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                HaveDeleteAfterServerView haveDeleteAfterServerView = (HaveDeleteAfterServerView) ll_container_service.getChildAt(i);
                service_total += haveDeleteAfterServerView.getTotalMoney();
            }
        }
        et_service.setText(service_total + "");
        if (!TextUtils.isEmpty(et_manfee.getText().toString())) {
            product_total = Float.parseFloat(et_manfee.getText().toString());
        }
        tv_totalfee.setText((product_total + service_total) + "元");

    }

    /**
     * 上传数据到服务器
     */
    public void uploadFiles() {
        // Cleared first so that a second tap on the title-bar button does not send ids twice.
        lstPhotoId.clear();
        final ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < this.lstPhoto.size(); i++) {
            ImageIcon tempFile = this.lstPhoto.get(i);
            // Entries with id 0 that are images with a url are new local files to upload; entries
            // with a non-zero id are already stored and their ids are kept as they are. The add
            // tile is skipped unless its id is non-zero. Example: [stored id 7, new file p, add
            // tile] yields lstPhotoId [7] and paths [p].
            if (!tempFile.isAddBtn && tempFile.isImg && !ATAStringUtils.isNullOrEmpty(tempFile.url) && (tempFile.id == 0)) {
                paths.add(tempFile.url);
            } else if (tempFile.id != 0) {
                lstPhotoId.add(tempFile.id);
            }

        }

        // The upload is called even with an empty paths list; when the callback runs, a missing or
        // non-zero reply blocks the submit only if paths is non-empty.
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(strJson, CommonUploadmultifile.class);
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    // Returned ids are appended after the kept ones, e.g. [7] plus an uploaded
                    // file with id 9 gives [7, 9]; entries with id 0 are dropped.
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        if (file.id != 0) {
                            lstPhotoId.add(file.id);
                        }
                    }
                } else if (!paths.isEmpty()) {
                    Toast.makeText(AfterServiceFinishActivity.this, "照片上传失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Submission is stopped when new photos were sent and the upload reply is null or
                // has a non-zero rc.
                doSubmitAfterUploadFiles();
            }
        });
    }


    /**
     * 库存加服务录入完成到系统
     */
    private void doSubmitAfterUploadFiles() {

        // Called from the upload callback, after lstPhotoId holds both kept and newly uploaded
        // ids.
        RepairFinishSend repairFinishSend = new RepairFinishSend();
        repairFinishSend.userId = ddzCache.getAccountEncryId();
        repairFinishSend.repairId = repairId;
        repairFinishSend.guarantee = guarantee;
        repairFinishSend.exeRemark = et_finish_msg.getText().toString();
        repairFinishSend.imageIds = this.lstPhotoId;
        repairFinishSend.location.addr = tv_address.getText().toString();
        // The choice rests only on the label text; the coordinates sent are those of the last fix
        // the listener received, or the field defaults of 0 if no fix has arrived.
        if (!TextUtils.isEmpty(repairFinishSend.location.addr)) {
            repairFinishSend.location.latitude = latitude;
            repairFinishSend.location.longitude = longitude;
        } else {
            repairFinishSend.location.latitude = 0;
            repairFinishSend.location.longitude = 0;
        }
        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                HaveDeleteProductView haveDeleteProductView = (HaveDeleteProductView) ll_container.getChildAt(i);
                RepairFinishSend.Product product = new RepairFinishSend.Product();
                product.code = haveDeleteProductView.getProduct().code;
                product.price = haveDeleteProductView.getProduct().price;
                // The quantity is parsed from the row's count text; Float.parseFloat throws
                // NumberFormatException on text that is not a number, so the row must hold a plain
                // number.
                product.num = Float.parseFloat(haveDeleteProductView.getCount());
                product.costPrice = haveDeleteProductView.getProduct().costPrice;
                repairFinishSend.products.add(product);
            }
        }
        if (ll_container_service.getChildCount() > 0) {
            for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                HaveDeleteAfterServerView haveSelectServerView = (HaveDeleteAfterServerView) ll_container_service.getChildAt(i);
                RepairFinishSend.Server server = new RepairFinishSend.Server();
                AfterServerList.Server ser = haveSelectServerView.getServer();
                server.id = ser.id;
                // Quantity and money come from the Server objects held by the rows, which the row
                // views' count callbacks work with.
                server.num = ser.num;
                server.money = ser.money;
                repairFinishSend.server.add(server);
            }
        }

        if (!TextUtils.isEmpty(et_manfee.getText().toString())) {
            // The material fee is read back from the field text that setMoney writes, so it equals
            // the sum of the product rows unless the field text was changed afterwards.
            repairFinishSend.materialFee = Float.parseFloat(et_manfee.getText().toString());
        }

        if (!TextUtils.isEmpty(et_gl.getText().toString())) {
            // Distance and working hours are sent only when their fields have text; an empty field
            // leaves the request object's own value.
            repairFinishSend.distance = Float.parseFloat(et_gl.getText().toString());
        }

        if (!TextUtils.isEmpty(et_gs.getText().toString())) {
            repairFinishSend.workingHours = Float.parseFloat(et_gs.getText().toString());
        }

        repairFinishSend.repairerIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            // The add tile is excluded, so only real repairers' ids are sent.
            if (!lstPortraitInfo.get(i).isAdd) {
                repairFinishSend.repairerIds.add(lstPortraitInfo.get(i).id);
            }
        }

        String SendJson = repairFinishSend.getJsonString();
        // Flow 0 posts to /repair/finish; any other flow value posts to /repair/PuaseCompletion.
        if (from == 0) {
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/finish", SendJson, new IGetJason() {
                @Override
                public void onSuccess(String strJson) {
                    Gson gson = new Gson();
                    RepairFinish repairFinish = gson.fromJson(strJson, RepairFinish.class);
                    // On rc 0 the user is asked whether to add a receipt; on any other code,
                    // DDZResponseUtils.GetReCode supplies the toast text and the screen stays open
                    // for another try.
                    if (repairFinish.rc == 0) {
                        Toast.makeText(AfterServiceFinishActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AfterServiceFinishActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                Intent intent = new Intent(AfterServiceFinishActivity.this, AddAfterReceiptActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("ID", repairId);
                                intent.putExtra("TYPE", 1);
                                // Opens the receipt screen for a result, so that returning from it
                                // reaches the REQUEST_CODE_RECEIPT branch and goes back to the
                                // service list.
                                startActivityForResult(intent, REQUEST_CODE_RECEIPT);
                            }

                            @Override
                            public void onCancelBack() {
                                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterServiceActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("position", 1);
                                startActivity(intent);
                            }
                        });
                        alertOpeUtil.showDialog("提示", "是否添加新的收款单？");
                    } else {
                        Toast.makeText(AfterServiceFinishActivity.this, DDZResponseUtils.GetReCode(repairFinish), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/PuaseCompletion", SendJson, new IGetJason() {
                @Override
                public void onSuccess(String strJson) {
                    Gson gson = new Gson();
                    RepairFinish repairFinish = gson.fromJson(strJson, RepairFinish.class);
                    // Stage completion skips the receipt prompt and returns straight to
                    // AfterServiceActivity at position 1.
                    if (repairFinish.rc == 0) {
                        Toast.makeText(AfterServiceFinishActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AfterServiceFinishActivity.this, AfterServiceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("position", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AfterServiceFinishActivity.this, DDZResponseUtils.GetReCode(repairFinish), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //百度地图
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites the address label and both coordinates, which the submit reads
            // later.
            tv_address.setText(location.getAddrStr());
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 获取流程完成，是否强制上传照片
     */
    private void getParam() {
        ParamGetSend repairListSend = new ParamGetSend();
        // Asks for the parameter of type 40; a paramValue of "1" makes photos required, any other
        // value makes them optional, and a non-zero rc leaves mustPhoto unchanged.
        repairListSend.type = 40;
        String SendJson = repairListSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", SendJson, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                ParamGet paramGet = gson.fromJson(strJson, ParamGet.class);
                if (paramGet.rc == 0) {
                    if (paramGet.paramValue.equals("1")) {
                        mustPhoto = true;
                    } else {
                        mustPhoto = false;
                    }
                }
            }
        });
    }

    private void getDefaultServer() {
        // Requests the first 100 services of type 1 starting at offset 0; a successful reply
        // replaces the service rows and resets the service fee through setServiceLayout.
        AfterServerListSend afterServerListSend = new AfterServerListSend();
        afterServerListSend.userId = ddzCache.getAccountEncryId();
        afterServerListSend.type = 1;
        afterServerListSend.start = 0;
        afterServerListSend.count = 100;
        String SendJson = afterServerListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getserver", SendJson, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                AfterServerList afterServerList = gson.fromJson(strJson, AfterServerList.class);
                if (afterServerList.rc == 0) {
                    ArrayList<AfterServerList.Server> servers = afterServerList.serverlist;
                    setServiceLayout(servers);
                }
            }
        });
    }
}
