/*
 * Lets the user create or edit a material picking order (storage, picker, handler, optional
 * customer, date, remark and products) and posts it to the enterprise server. onCreate injects the
 * views and reads the order id from the intent. initView then fills in defaults: the logged-in
 * user as picker and handler, and now as the date. A non-zero id also triggers getDetail, which
 * loads the saved order into those fields and rebuilds the product rows. Selector rows open other
 * activities for a result, and onActivityResult writes the chosen ids back into the shared fields.
 * The title bar's confirm button validates those fields before doSubmit sends them to
 * /picking/edit.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AddStoragePickingSend;
import com.landavel.bts_sjb.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.StoragePickingDetail;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Employee;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领料单添加与编辑
 **/

public class AddStoragePickingActivity extends DDZTitleActivity {

    /**
     * Request codes passed to startActivityForResult in onClick and matched in onActivityResult;
     * each selector needs its own value so its result reaches the right field.
     */
    private static final int REQUEST_CODE=1;
    private static final int REQUEST_STORE=2;
    private static final int REQUEST_CODE_CUSTOMER = 3;
    private static final int REQUEST_PICKUSER = 4;//领料人
    private static final int REQUEST_AGENTUSER = 5;//经办人

    /**
     * Optional: nothing checks it before submit, so 0 is sent when no customer was chosen or the
     * CUSTOM_ID extra was missing.
     */
    private long custId;//客户id
    /**
     * -1 means no storage chosen; the confirm button and the add-product button both reject values
     * <= 0, and the REQUEST_STORE result falls back to -1 when its id extra is missing.
     */
    private long storeId=-1;
    /**
     * Starts as the logged-in user's id, set in initView; a value of 0 blocks submission, and the
     * same holds for agentUserId.
     */
    private long pickUserId;//领料人Id
    private long agentUserId;//经办人Id
    /**
     * Picking date in epoch milliseconds; it defaults to now, becomes 0 when the date dialog is
     * cancelled, and 0 blocks submission.
     */
    private long reqTime;

    /**
     * Order id from the ID extra; 0 means a new order, any other value is loaded by getDetail and
     * sent back as pick.id.
     */
    private long id;
    /**
     * Products of the order; each row's text watchers write into these same objects, so doSubmit
     * sends whatever the user last typed without reading the views.
     */
    private ArrayList<Product> productList=new ArrayList<>();

    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_pickUser)
    LineShowCommonATAView lscav_pickUser;
    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;
    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: inject must follow setContentView so the annotated fields resolve,
        // and initIntent must precede initView because initView branches on id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_storage_picking);
        x.view().inject(this);
        initIntent();
        initView();
    }

    /**
     * 获取前一个页面传来的数据
     */
    private void initIntent(){
        // A missing ID extra gives 0, so the screen opens in add mode.
        id=getIntent().getLongExtra("ID",0);
    }

    private void initView() {
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //先进行信息的完整性判断,符合条件再去请求网络
                if (storeId<=0){
                    Toast.makeText(AddStoragePickingActivity.this,"请先选择仓库",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pickUserId==0){
                    Toast.makeText(AddStoragePickingActivity.this,"请先选择领料人",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agentUserId==0){
                    Toast.makeText(AddStoragePickingActivity.this,"请先选择经办人",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime==0){
                    Toast.makeText(AddStoragePickingActivity.this,"请先选择领料时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (productList.size()<=0){
                    Toast.makeText(AddStoragePickingActivity.this,"请先添加产品",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress indicator is shown only once every check has passed, right before
                // doSubmit starts the request.
                DDZGetJason.showShowProgress(AddStoragePickingActivity.this);
                doSubmit();
            }
        });
        // Html.fromHtml renders an orange asterisk in front of the label to mark the field as
        // required.
        lscav_store.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));
        lscav_pickUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>领料人："));
        lscav_agentUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>经办人："));
        // Both people default to the logged-in user so a new order can be submitted without
        // opening the employee selector.
        pickUserId=agentUserId=ddzCache.getRealUserId();
        lscav_pickUser.setTv_content(ddzCache.getRealName());
        lscav_agentUser.setTv_content(ddzCache.getRealName());
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>领料时间："));
        // Only the day is displayed, but the full current timestamp is kept in reqTime until a
        // date is picked.
        reqTime=new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime),"yyyy-MM-dd"));
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>领料内容："));

        //判断是添加还是修改
        if (id==0){
            setTitleBarText("添加领料单");
        }else{
            setTitleBarText("修改领料单");
            // getDetail is asynchronous; the defaults set above stay visible until its response
            // overwrites them.
            getDetail();
        }

    }

    /**
     * 设置产品
     */
    private void setProducts(){
        // Rebuilds every row from productList, so row i always matches list index i; the delete
        // handler depends on that match.
        ll_products.removeAllViews();
        for (int i = 0; i < productList.size(); i++) {
            final Product product = productList.get(i);
            View productView = (View.inflate(this, R.layout.item_storage_picking_product, null));
            TextView tv_productName= (TextView) productView.findViewById(R.id.tv_productName);
            TextView tv_productCode= (TextView) productView.findViewById(R.id.tv_productCode);
            TextView tv_productModel= (TextView) productView.findViewById(R.id.tv_productModel);
            TextView tv_brandName= (TextView) productView.findViewById(R.id.tv_brandName);
            final EditText et_price= (EditText) productView.findViewById(R.id.et_price);
            final EditText et_count= (EditText) productView.findViewById(R.id.et_count);
            View fl_delete= productView.findViewById(R.id.fl_delete);


            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            // getDetail always creates a Bland for each product it builds, and this line reads its
            // name.
            tv_brandName.setText(product.bland.name);
            // Concatenating the float gives text such as "12.5" or "3.0" for the editable field.
            et_price.setText(""+product.price);
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text that fails to parse, including an empty field while retyping, sets
                    // price to 0 rather than keeping the old value; clearing "12.5" gives 0, then
                    // typing "8" gives 8.0.
                    try {
                        product.price = Float.valueOf(et_price.getText().toString());
                    }catch (Exception e){
                        product.price=0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // A quantity of 0 is raised to 1 on the Product itself before display, so an untouched
            // row submits 1.
            if (product.num==0){
                product.num=1;
            }

            et_count.setText(""+product.num);
            et_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Quantities may be fractional; unparsable text stores 0, which is still
                        // submitted because the confirm check only requires a non-empty list.
                        product.num=Float.valueOf(et_count.getText().toString());
                    }catch (Exception e){
                        product.num=0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The tag holds the row's current index and is rewritten after every delete. Example:
            // with rows 0, 1 and 2, deleting row 0 retags the rest as 0 and 1, so tapping the
            // former row 2 then removes list index 1.
            fl_delete.setTag(i);
            fl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position= (int) v.getTag();

                    // Removing at the same index from both the list and the layout keeps them in
                    // step without rebuilding the other rows.
                    productList.remove(position);
                    ll_products.removeViewAt(position);


                    for (int j = 0; j < ll_products.getChildCount(); j++) {
                        ll_products.getChildAt(j).findViewById(R.id.fl_delete).setTag(j);
                    }
                }
            });
            ll_products.addView(productView);
        }
    }

    /**
     * 获取领料单信息
     */
    private void getDetail(){
        // The request carries the encrypted account id and the order id; only the success callback
        // is handled here.
        OnlyUserIdCodeOrIdSend sendData=new OnlyUserIdCodeOrIdSend();
        sendData.userId=ddzCache.getAccountEncryId();
        sendData.id=id;
        String jsonData=sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/detail", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                //解析json
                final StoragePickingDetail storagePickingDetail = new Gson().fromJson(json,StoragePickingDetail.class);
                // rc 0 means the order was found; any other code is turned into a message by
                // DDZResponseUtils and shown as a toast.
                if (storagePickingDetail.rc==0){
                    StoragePickingDetail.Pick pick=storagePickingDetail.pick;
                    // Each section is applied only when both the object and its name are present,
                    // so a missing picker or handler keeps the logged-in user set by initView.
                    if(pick.cust!=null&&pick.cust.name!=null){
                        lscav_cust.setTv_content(pick.cust.name);
                        custId=pick.cust.id;
                    }
                    if (pick.store!=null&&pick.store.name!=null){
                        lscav_store.setTv_content(pick.store.name);
                        storeId=pick.store.id;
                    }
                    if (pick.pickUser!=null&&pick.pickUser.name!=null){
                        lscav_pickUser.setTv_content(pick.pickUser.name);
                        pickUserId=pick.pickUser.id;
                    }
                    if (pick.agentUser!=null&&pick.agentUser.name!=null){
                        lscav_agentUser.setTv_content(pick.agentUser.name);
                        agentUserId=pick.agentUser.id;
                    }
                    // A time of 0 keeps the default date chosen in initView.
                    if (pick.time!=0){
                        reqTime=pick.time;
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime),"yyyy-MM-dd"));
                    }
                    et_reason.setText(pick.remark);

                    // Detail products are copied into the local Product type, which the rows, the
                    // product picker and doSubmit all use; the flat brand code and name are folded
                    // into a new Bland object for setProducts to read.
                    for (StoragePickingDetail.Product product:pick.products){
                        Product product1=new Product();
                        product1.code=product.code;
                        product1.name=product.name;
                        product1.model=product.model;
                        product1.unitName=product.unitName;
                        Product.Bland bland=new Product.Bland();
                        bland.code=product.blandCode;
                        bland.name=product.blandName;
                        product1.bland=bland;
                        product1.num=product.num;
                        product1.price=product.price;

                        //添加到集合中
                        productList.add(product1);
                    }
                    //产品处理
                    setProducts();

                }else {
                    Toast.makeText(AddStoragePickingActivity.this, DDZResponseUtils.GetReCode(storagePickingDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 根据判断提交数据请求
     */
    private void doSubmit(){
        // Builds the payload from the current fields; the same endpoint is called whether adding
        // or editing, and only pick.id differs (0 for a new order).
        AddStoragePickingSend sendData=new AddStoragePickingSend();
        //userId
        sendData.userId=ddzCache.getAccountEncryId();
        //pick
        sendData.pick.id=id;
        sendData.pick.storeId=storeId;
        sendData.pick.time=reqTime;
        sendData.pick.pickUserId=pickUserId;
        sendData.pick.agentUserId=agentUserId;
        sendData.pick.custId=custId;
        sendData.pick.remark=et_reason.getText().toString();
        // Only code, quantity and price are sent for each product; name, model and brand are for
        // display only.
        for (Product product:productList){
            AddStoragePickingSend.Product product1=new AddStoragePickingSend.Product();
            product1.code=product.code;
            product1.num=product.num;
            product1.price=product.price;

            //add
            sendData.pick.products.add(product1);
        }

        //转json
        String jsonData=sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/edit", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                OnlyIdBaseGet onlyIdBaseGet = new Gson().fromJson(json, OnlyIdBaseGet.class);
                // On rc 0 both dialog choices set RESULT_OK and close this screen; choosing OK
                // also opens StorageScanExitActivity to go on to the outbound step.
                if (onlyIdBaseGet.rc == 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();

                    AlertOpeUtil mAlert = new AlertOpeUtil(AddStoragePickingActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            // setResult is called before finish so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                            Intent intent=new Intent(AddStoragePickingActivity.this, StorageScanExitActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelBack() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    mAlert.showDialog("提示", "是否跳转到 出库？");
                } else {
                    Toast.makeText(AddStoragePickingActivity.this, DDZResponseUtils.GetReCode(onlyIdBaseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * xUtils binds this handler to the listed view ids when x.view().inject runs in onCreate.
     */
    @Event(value = {R.id.fl_add,R.id.lscav_time,R.id.lscav_cust,
            R.id.lscav_store,R.id.lscav_pickUser,R.id.lscav_agentUser})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.fl_add:
                // The product picker needs a storage id, so adding is blocked until one is chosen;
                // the current list goes along so the picker shows what is already added.
                if (storeId<=0){
                    Toast.makeText(AddStoragePickingActivity.this,"请先选择仓库",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(AddStoragePickingActivity.this,ProductAddListActivity.class);
                intent.putExtra("STORAGES_ID",storeId);
                intent.putExtra("PRODUCES",productList);//反映现在添加情况
                AddStoragePickingActivity.this.startActivityForResult(intent,REQUEST_CODE);
                break;
            case R.id.lscav_time:
                //选择时间
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", reqTime, 1,
                        0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        reqTime= ATADateUtils.str2long(selectedDate,"yyyy-MM-dd");
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime),"yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling clears the date to 0, so the confirm button asks for a date
                        // again.
                        reqTime=0;
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.lscav_cust:
                Intent selectCustom=new Intent(AddStoragePickingActivity.this, CustomerSelectActivity.class);
                AddStoragePickingActivity.this.startActivityForResult(selectCustom, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.lscav_store:
                Intent selectStore=new Intent(AddStoragePickingActivity.this, StoreHouseActivity.class);
                AddStoragePickingActivity.this.startActivityForResult(selectStore, REQUEST_STORE);
                break;
            case R.id.lscav_pickUser:
                // Both person selectors open the same employee screen; only the request code tells
                // onActivityResult which field to fill.
                Intent selectPickUser=new Intent(AddStoragePickingActivity.this, EmployeeSelectActivity.class);
                AddStoragePickingActivity.this.startActivityForResult(selectPickUser, REQUEST_PICKUSER);
                break;
            case R.id.lscav_agentUser:
                Intent selectAgentUser=new Intent(AddStoragePickingActivity.this, EmployeeSelectActivity.class);
                AddStoragePickingActivity.this.startActivityForResult(selectAgentUser, REQUEST_AGENTUSER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as leaving a selector with the back key, leave every
        // field unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE:
                    if (data!=null){
                        // The picker returns the whole list rather than only new items, so the old
                        // list is replaced and all rows are rebuilt.
                        productList.clear();
                        productList=data.getParcelableArrayListExtra("PRODUCES");
                        setProducts();
                    }
                    break;
                case REQUEST_STORE:
                    lscav_store.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                    // A missing COMMUNITY_SELECTED_ID yields -1, so the storage still counts as
                    // unselected.
                    storeId = data.getLongExtra("COMMUNITY_SELECTED_ID",-1);
                    break;
                case REQUEST_CODE_CUSTOMER:
                    //获取结果
                    lscav_cust.setTv_content(data.getStringExtra("CUSTOM_NAME"));
                    // A missing CUSTOM_ID yields 0, which doSubmit sends as no customer.
                    custId=data.getLongExtra("CUSTOM_ID",0);
                    break;
                case REQUEST_PICKUSER:
                    Employee employee=data.getParcelableExtra("EMPLOYEE");
                    // A null employee leaves the previous picker and its displayed name unchanged;
                    // the agent-user case below follows the same rule.
                    if (employee!=null) {
                        lscav_pickUser.setTv_content(employee.name);
                        pickUserId = Long.valueOf(employee.userId);
                    }
                    break;
                case REQUEST_AGENTUSER:
                    Employee employee1=data.getParcelableExtra("EMPLOYEE");
                    if (employee1!=null) {
                        lscav_agentUser.setTv_content(employee1.name);
                        agentUserId = Long.valueOf(employee1.userId);
                    }
                default:
                    break;
            }
        }
    }
}
