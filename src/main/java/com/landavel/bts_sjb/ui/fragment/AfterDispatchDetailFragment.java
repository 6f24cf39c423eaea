/*
 * Shows the details of one after-sale repair order fetched from the enterprise server, and can
 * cancel an unfinished order when the screen is opened with type 1. onCreateView inflates the
 * layout once and then calls loadIntent, initConfig, loadView and loadEvent in that order.
 * loadIntent must run first because the repairId and type it reads from the arguments feed the
 * detail request, the cancel request and the cancel button's visibility. initConfig fills the
 * types list from /repair/gettypelist, and getRepairDetail fills the views from /repair/detailnew.
 * The detail callback copies products and linkmen into the shared lstProduct and lstLinkman lists,
 * which the row-building helpers and the contact adapter then read.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairCancelSend;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNewSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeList;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.NavigationUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts_sjb.ui.widget.AfterSaleView;
import com.landavel.bts_sjb.ui.widget.HaveCallImageView;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_dispatch_detail)
public class AfterDispatchDetailFragment extends DDZFragment {
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    @ViewInject(R.id.rl_customer_info)
    RelativeLayout rl_customer_info;
    @ViewInject(R.id.rl_ms_msg)
    RelativeLayout rl_ms_msg;

    @ViewInject(R.id.tv_after_bao)
    TextView tv_after_bao;
    @ViewInject(R.id.tv_after_jinji)
    TextView tv_after_jinji;
    /**
     * The order code is shown in an EditText, and its whole row rl_code is hidden when the server
     * sends no code.
     */
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_username)
    TextView tv_username;

    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;
    @ViewInject(R.id.avltc_source)
    LineTitleContentATAView avltc_source;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.lecav_contractphone)
    HaveCallImageView lecav_contractphone;
    @ViewInject(R.id.lecav_custaddr)
    LineTitleContentATAView lecav_custaddr;
    @ViewInject(R.id.lecav_telNO)
    HaveCallImageView lecav_telNO;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    @ViewInject(R.id.lscav_cilent)
    LineTitleContentATAView lscav_cilent;
    @ViewInject(R.id.lscav_cilentTelNo)
    HaveCallImageView lscav_cilentTelNo;

    @ViewInject(R.id.lscav_factoryNo)
    LineTitleContentATAView lscav_factoryNo;

    @ViewInject(R.id.lscav_time)
    LineTitleContentATAView lscav_time;
    @ViewInject(R.id.lscav_checktime)
    LineTitleContentATAView lscav_checktime;

    @ViewInject(R.id.lscav_type)
    LineTitleContentATAView lscav_type;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    @ViewInject(R.id.ll_cancel)
    LinearLayout ll_cancel;

    /**
     * Bound to lstLinkman itself rather than a copy, so the clear and addAll in the detail
     * callback followed by notifyDataSetChanged are enough to refresh the rows.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Caches the inflated root so that a second onCreateView call reuses it instead of inflating
     * the layout and sending both requests again.
     */
    private View mView;
    /**
     * Order id taken from the arguments; it is 0 when there are no arguments and -1 when the key
     * is missing.
     */
    private long repairId;
    /**
     * Only the value 1 shows the cancel row, and only for orders whose status is 0 and that are
     * not void.
     */
    private int type = 0;
    /**
     * 图片路径集合
     */
    private ArrayList<String> lstPhotoPath;
    /**
     * Replaced by a new list each time a detail response carries images, so any adapter built
     * earlier keeps the old list.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
    /**
     * Filled by the type-list request and read by getType; it stays empty until that request
     * returns rc 0.
     */
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();

    /**
     * Requests the repair type list for the current account and stores it in types; a non-zero rc
     * only shows the server's error text and leaves types as it was.
     */
    public void initConfig() {
        RepairGetTypeListSend sendData = new RepairGetTypeListSend();
        sendData.userId = ddzCache.getAccountEncryId();
        String sendJasonData = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/repair/gettypelist", sendJasonData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        RepairGetTypeList repairGetTypeList =  new  Gson().fromJson(result,RepairGetTypeList.class);
                        // rc 0 means success; any other code is turned into a message by
                        // DDZResponseUtils.
                        if (repairGetTypeList.rc==0){
                            types=repairGetTypeList.types;
                        }else{
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Builds the view only on the first call; later calls return the cached mView after detaching
     * it.
     */
    @Nullable
    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            loadIntent();
            initConfig();
            loadView();
            loadEvent();

        }
        // A View can have only one parent, so the cached mView is removed from its old container;
        // adding it to a new one otherwise throws IllegalStateException.
        ViewGroup parent =  (ViewGroup) mView.getParent();

        if (parent!=null){
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Sends the detail request and then sets up the contact list. The detail callback reaches
     * refreshOtherContactListview, which calls notifyDataSetChanged on linkmanCommonATAAdapter, so
     * that adapter must exist before the response is handled.
     */
    private void loadView() {

        getRepairDetail();

        lecav_telNO.setTv_title("电话号码");
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(getActivity(), lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(ViewHolder holder, final RepairEditSend.Repair.Linkman item, final int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_phone, item.phoneNo);

                //打电话
                ImageView ivCall = (ImageView) holder.getView(R.id.iv_call);
                //删除
                ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete);

                //如果电话号码为空，就去掉打电话的功能
                if (item.phoneNo != null && item.phoneNo.length() != 0) {
                    ivCall.setVisibility(View.VISIBLE);
                } else {
                    ivCall.setVisibility(View.GONE);
                }
                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so the app needs no call permission for this.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                // The delete icon from the shared row layout is always hidden here because this
                // screen does not edit contacts.
                ivDelete.setVisibility(View.GONE);

            }
        };

        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        rsv_other_contact.setRefreshLoadStatus(false);
        // Divider height is set to 1 to match the fixed 41 dp per row used in
        // refreshOtherContactListview.
        rsv_other_contact.setDividerHeight(1);
    }

    /**
     * The cancel row only opens the confirmation in cancel(); no request is sent until the user
     * confirms.
     */
    private void loadEvent() {
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancel();
            }
        });

    }

    /**
     * Posts userId and repairId to /repair/detailnew and fills every section of the screen from
     * the reply; on a non-zero rc the views keep their layout defaults and only the error text is
     * shown.
     */
    private void getRepairDetail() {
        RepairDetailNewSend sendData = new RepairDetailNewSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.repairId = repairId;
        String sendJasonData = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/detailnew", sendJasonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final RepairDetailNew repairDetailNew = new Gson().fromJson(result, RepairDetailNew.class);
                if (repairDetailNew.rc == 0) {
                    //编号
                    if (repairDetailNew.repair.code != null && repairDetailNew.repair.code.length() > 0) {
                        tv_code.setText(repairDetailNew.repair.code);
                    } else {
                        rl_code.setVisibility(View.GONE);
                    }
                    // 状态
                    if (repairDetailNew.repair.newStatus==-1){
                        tv_status.setText("废单");
                        tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                    }else{
                        if (repairDetailNew.repair.status == 0) {
                            tv_status.setText("未完成");
                            tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                            // Only a caller that passed TYPE 1 may cancel, and only while status
                            // is 0 (unfinished).
                            if (type == 1) {
                                ll_cancel.setVisibility(View.VISIBLE);
                            } else {
                                ll_cancel.setVisibility(View.GONE);
                            }
                        } else {
                            tv_status.setText("已完成");
                            tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
                        }
                    }
                    //紧急
                    if (repairDetailNew.repair.urgency != 0) {
                        tv_after_jinji.setVisibility(View.VISIBLE);
                        tv_after_jinji.setText(DDZTypes.getUrgencyType(repairDetailNew.repair.urgency));
                    } else {
                        tv_after_jinji.setVisibility(View.GONE);
                    }
                    //保
                    if (repairDetailNew.repair.guarantee != 0) {
                        tv_after_bao.setVisibility(View.VISIBLE);
                        tv_after_bao.setText(DDZTypes.getGuaranteeType(repairDetailNew.repair.guarantee));
                    } else {
                        tv_after_bao.setVisibility(View.GONE);
                    }//业务员
                    // Salesman and source are set only when both the object and its name are
                    // present; otherwise the view keeps its layout content.
                    if (repairDetailNew.repair.salesman != null && !ATAStringUtils.isNullOrEmpty(repairDetailNew.repair.salesman.name)) {
                        avltc_salesman.setEt_content(repairDetailNew.repair.salesman.name);
                    }
                    //客户来源
                    if (repairDetailNew.repair.source != null && !ATAStringUtils.isNullOrEmpty(repairDetailNew.repair.source.name)) {
                        avltc_source.setEt_content(repairDetailNew.repair.source.name);
                    }
                    //联系人
                    tv_username.setText(repairDetailNew.repair.custName);
                    //手机号码
                    lecav_contractphone.setContent(repairDetailNew.repair.phoneNo);
                    //如果手机号码为空，打电话的小喇叭就要影藏
                    if (repairDetailNew.repair.phoneNo == null || repairDetailNew.repair.phoneNo.length() == 0) {
                        lecav_contractphone.hidenImage_Call();
                    }
                    //电话号码
                    lecav_telNO.setContent(repairDetailNew.repair.telNo);
                    //如果电话号码为空，打电话的小喇叭就要影藏
                    if (repairDetailNew.repair.telNo == null || repairDetailNew.repair.telNo.length() == 0) {
                        lecav_telNO.hidenImage_Call();
                    }
                    //客户地址
                    lecav_custaddr.setEt_content(repairDetailNew.repair.addr);
                    lscav_cilent.setEt_content(repairDetailNew.repair.client);
                    lscav_cilentTelNo.setContent(repairDetailNew.repair.clientTelNo);
                    if (repairDetailNew.repair.clientTelNo == null || repairDetailNew.repair.clientTelNo.length() == 0) {
                        lscav_cilentTelNo.hidenImage_Call();
                    }
                    lscav_factoryNo.setEt_content(repairDetailNew.repair.factoryNo);
                    // 点击地址跳转到第三方地图导航
                    lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A coordinate of 0 is taken as missing, so an order with either
                            // latitude or longitude equal to 0 shows the error toast instead of
                            // opening navigation.
                            if (repairDetailNew.repair.latitude != 0 && repairDetailNew.repair.longitude != 0) {
                                NavigationUtil navigationUtil = new NavigationUtil(
                                        getActivity());
                                navigationUtil.selectNavigationMap(repairDetailNew.repair.latitude, repairDetailNew.repair.longitude, repairDetailNew.repair.addr);
                            } else {
                                Toast.makeText(getActivity(), "位置坐标错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The type name comes from the types list as it is when this response is
                    // handled; if the list is still empty or holds no matching id, getType returns
                    // null.
                    lscav_type.setEt_content(getType(repairDetailNew.repair.type));//  类型
                    if (repairDetailNew.repair.content != null && !repairDetailNew.repair.content.equals("")) {//  描述内容
                        rl_ms_msg.setVisibility(View.VISIBLE);
                        tv_msgcontent.setText(repairDetailNew.repair.content);
                    } else {
                        rl_ms_msg.setVisibility(View.GONE);
                    }
                    // reqTime is in epoch milliseconds, as new Date(long) expects; values of 0 or
                    // below hide the line.
                    if (repairDetailNew.repair.reqTime > 0)
                    {
                        lscav_time.setVisibility(View.VISIBLE);
                        lscav_time.setEt_content(ATADateUtils.getStrTime(new Date(repairDetailNew.repair.reqTime), "yyyy-MM-dd HH:mm"));
                    }
                    else
                    {
                        lscav_time.setVisibility(View.GONE);
                    }

                    // Unlike reqTime, there is no else branch here, so with no checkTime the line
                    // keeps its layout visibility and content.
                    if (repairDetailNew.repair.checkTime > 0)
                    {
                        lscav_checktime.setVisibility(View.VISIBLE);
                        lscav_checktime.setEt_content(ATADateUtils.getStrTime(new Date(repairDetailNew.repair.checkTime), "yyyy-MM-dd HH:mm"));
                    }

                    // 产品
                    if (repairDetailNew.repair.products != null) {
                        lstProduct.clear();
                        lstProduct.addAll(repairDetailNew.repair.products);
                        refershProductView();
                    }

                    // 其他联系人
                    if (repairDetailNew.repair.linkmans != null) {
                        lstLinkman.clear();
                        lstLinkman.addAll(repairDetailNew.repair.linkmans);
                        refreshOtherContactListview();
                    }
                    //图片
                    if (repairDetailNew.repair.images!=null && repairDetailNew.repair.images.size()>0){
                        lstPhoto=new ArrayList<ImageIcon>();
                        for (int index=0;index<repairDetailNew.repair.images.size();index++){
                            ImageIcon imageIcon=new ImageIcon();
                            imageIcon.ext=repairDetailNew.repair.images.get(index).ext;
                            imageIcon.showDelete=false;
                            imageIcon.id=repairDetailNew.repair.images.get(index).id;
                            imageIcon.name=repairDetailNew.repair.images.get(index).name;
                            imageIcon.url=repairDetailNew.repair.images.get(index).url;
                            imageIcon.smallUrl=repairDetailNew.repair.images.get(index).smallurl;
                            lstPhoto.add(imageIcon);
                        }
                        // A new adapter is built over the new lstPhoto each time, because lstPhoto
                        // was just replaced.
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(
                                getActivity(), lstPhoto,
                                R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }
                    //售后信息
                    if (repairDetailNew.repair.handles!=null && repairDetailNew.repair.handles.size()>0){
                        for (int index=0;index<repairDetailNew.repair.handles.size();index++){
                            AfterSaleView afterSaleView=new AfterSaleView(getActivity());
                            afterSaleView.refresh(repairDetailNew.repair.handles.get(index));
                            ll_container.addView(afterSaleView);
                            Log.d("打印测试","handles的内容："+repairDetailNew.repair.handles.get(index).type);
                        }
                    }
                    // The customer row opens the customer page only when custType is 0 and custId
                    // is positive; otherwise no listener is set and the row does nothing.
                    if(repairDetailNew.repair.custType==0 && repairDetailNew.repair.custId>0) {
                        rl_customer_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        getActivity(), CustomerDetailSlideActivity.class);
                                // CustomerDetailSlideActivity reads these two extras: the display
                                // mode and the customer id.
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                intent.putExtra("CUSTOM_ID",
                                        repairDetailNew.repair.custId);
                                startActivity(intent);
                            }
                        });
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(repairDetailNew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Shows a confirmation dialog and sends /repair/cancel only from confirmClick, so dismissing
     * the dialog leaves the order unchanged.
     */
    private void cancel() {

        new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                RepairCancelSend sendData = new RepairCancelSend();
                sendData.userId = ddzCache
                        .getAccountEncryId();
                sendData.repairId = repairId;
                String sendJasonData = sendData.getJsonString();
                DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/cancel",
                        sendJasonData, new IGetJason() {
                            @Override
                            public void onSuccess(String result) {
                                BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                                if (baseGet.rc == 0) {
                                    ToastUtils.makeText(getActivity(), "撤销成功");
                                    // On success the hosting activity is closed, so the screen is
                                    // not left showing the order's old status.
                                    getActivity().finish();
                                } else {
                                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(baseGet));
                                }
                            }
                        });
            }
        }).showDialog("确定要撤销吗？");

    }

    /**
     * Linear scan with no break, so when ids are duplicated the last match wins. For example, with
     * types [{id 3, "A"}], getType(3) returns "A", while getType(5) or any call on an empty list
     * returns null.
     */
    public String getType(int typeId) {
        String strName = null;
        if (types.size() > 0) {
            for (int index = 0; index < types.size(); index++) {
                if (types.get(index).id == typeId) {
                    strName = types.get(index).name;
                }
            }
        }
        return strName;
    }

    /**
     * Must run before initConfig and loadView because getRepairDetail and cancel send the repairId
     * read here.
     */
    private void loadIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults apply only when a key is missing; if there is no bundle at all,
            // repairId stays 0 and type stays 0.
            this.repairId = bundle.getLong("AFTER_CUSTOMER_REPAIRID", -1);
            this.type = bundle.getInt("TYPE", 0);
        }

    }
    /**
     * Rebuilds every product row from lstProduct after clearing ll_product, so calling it again
     * after the list changes shows exactly the current list.
     */
    public void refershProductView() {
        ll_product.removeAllViews();
        for (int index = 0; index < lstProduct.size(); index++) {
            final RepairEditSend.Repair.Product product = lstProduct.get(index);
            // Null entries get no row but still use up their index, so each row's delete tag
            // matches the product's position in lstProduct.
            if (product != null) {
                View view = View.inflate(getActivity(), R.layout.view_product_show_edit, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_bland = (TextView) view.findViewById(R.id.tv_bland);
                TextView tv_model = (TextView) view.findViewById(R.id.tv_model);
                EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
                EditText et_barcode = (EditText) view.findViewById(R.id.et_barcode);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                LinearLayout ll_time= (LinearLayout) view.findViewById(R.id.ll_time);
                tv_name.setText(product.name);//名称
                tv_bland.setText(product.bland.name); //品牌
                tv_model.setText(product.model);//型号
                et_remark.setText(product.remark);//备注
                et_barcode.setText(product.barCode); //条码
                // Install time is shown as a date only (yyyy-MM-dd); a time of 0 or below hides
                // the whole time block.
                if(product.installTime>0){
                    tv_time.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));//时间
                }else{
                    ll_time.setVisibility(View.GONE);
                }

                //备注
                et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits are written straight into the product object held in lstProduct,
                        // so they stay in the list across rebuilds caused by deleting a row.
                        product.remark = s.toString();
                    }
                });
                //条码
                et_barcode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        product.barCode = s.toString();
                    }
                });

                /**
                 * 删除按钮 Tag：Index
                 */
                TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                // The row's position is stored as the tag so the click handler knows which entry
                // to remove.
                tv_delete.setTag(index);
                tv_delete.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast makes this remove(int index) rather than remove(Object). The
                        // full rebuild afterwards gives fresh tags: deleting tag 1 from three
                        // products leaves two rows tagged 0 and 1.
                        lstProduct.remove((int) v.getTag());
                        refershProductView();
                    }
                });
                ll_product.addView(view);
            }
        }
    }
    /**
     * 刷新其他联系人表
     */
    private void refreshOtherContactListview() {
        // Refreshes the rows and then sets the list height by hand to 41 dp per contact, since the
        // list is laid out without scrolling its own height. For example, 3 contacts give 123 dp,
        // which dip2px converts to pixels; an empty list gets height 0.
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams lp = rsv_other_contact.getLayoutParams();
        lp.height = DensityUtil.dip2px(getActivity(), 41 * lstLinkman.size());
        rsv_other_contact.setLayoutParams(lp);
    }
}
