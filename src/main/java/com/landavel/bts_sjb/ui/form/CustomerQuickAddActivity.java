/*
 * Shows a quick-add form that creates or completes a customer together with contract details, and
 * sends it to the enterprise server. On create it starts several independent requests: two
 * parameter flags and two basedata lists. It also starts a location client, whose callback turns
 * the located city and district names into city and county ids. Pickers, dialogs and
 * child-activity results write their ids and codes into the shared `map`. Product and photo
 * selections are kept in separate lists. Submitting first runs `doValidation`, then `uploadFiles`,
 * and only the upload callback calls `doSubmit`, which adds the text fields and products to `map`
 * and posts it as JSON to "/contract/quickedit".
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.CityGet;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ContractEditSend;
import com.landavel.bts_sjb.business.jasondata.CountyGet;
import com.landavel.bts_sjb.business.jasondata.CountyGetSend;
import com.landavel.bts_sjb.business.jasondata.CustomerGetColInfo;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.jasondata.ProductBigType;
import com.landavel.bts_sjb.business.jasondata.SetmealProduct;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.LoadingUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerQuickAddActivity extends DDZBaseActivity {
    /**
     * When nonzero, this id is sent as "custId" unless isClone is set. It also picks which success
     * toast is shown.
     */
    public long custId;
    boolean isClone;
    /**
     * This is the request body that is posted. Values mix types: ids are stored as Long, codes
     * picked from dialogs as String, and ids that have been reset become the empty string "". The
     * whole map is serialized as it stands, so any key put here is sent.
     */
    public HashMap<String, Object> map = new HashMap<>();
    ArrayList<CustomerGetColInfo.Column> list = new ArrayList<>();
    /**
     * This value is sent unchanged as "custType" on every submit.
     */
    int custType = 1;
    public int REQUEST_COMMUNITY = 5;
    public int REQUEST_CITY =4;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;
    @ViewInject(R.id.lscav_cityId)
    LineShowCommonATAView lscav_cityId;
    @ViewInject(R.id.lscav_countyId)
    LineShowCommonATAView lscav_countyId;
    @ViewInject(R.id.lscav_communityId)
    LineShowCommonATAView lscav_communityId;
    @ViewInject(R.id.et_block)
    EditText et_block;
    @ViewInject(R.id.et_roomno)
    EditText et_roomno;
    @ViewInject(R.id.et_unit)
    EditText et_unit;
    @ViewInject(R.id.lscav_custFrom)
    LineShowCommonATAView lscav_custFrom;
    @ViewInject(R.id.lscav_add_time)
    LineShowCommonATAView lscav_add_time;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.lscav_products)
    LineShowCommonATAView lscav_products;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.lscav_need_construction)
    LineShowCommonATAView lscav_need_construction;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;
    /**
     * Filled by the basedata request of type 501 in loadConfig. inputCustFrom reads it, and shows
     * a toast while it is still empty.
     */
    BasedataType custFroms = new BasedataType(501,"客户来源");
    /**
     * Both lists are replaced whole by the city and county responses. `counties` is the source of
     * the county picker.
     */
    ArrayList<CityGet.City> citys = new ArrayList<>();
    ArrayList<CountyGet.County> counties = new ArrayList<>();
    /**
     * Only becomes true when parameter type 26 returns "1". It then makes at least one product or
     * set-meal selection mandatory in doValidation.
     */
    private boolean isMustSelectProduct = false;
    /**
     * Defaults to the logged-in user in loadView and is replaced by the salesman picker result. It
     * is sent as "salesmanId".
     */
    private Long salesmanId;
    public static final int REQUEST_PRODUCT = 555;
    /**
     * True when the last product result was non-empty. doSubmit uses it to decide whether set-meal
     * records must be expanded into lstProducts.
     */
    private boolean isSelectProduct = false;

    /**
     * Set-meal selection. It is mutually exclusive with `products`: each product result clears the
     * other kind.
     */
    ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<>();
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Payload form of the plain products, built in onActivityResult. For set meals it is built in
     * doSubmit instead.
     */
    ArrayList<ContractEditSend.Product> lstProducts = new ArrayList<>();
    private ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<>();
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Grid model for the photo tiles. The add-button tile is kept as the last entry, and
     * lstPhotoId collects the server ids of the photos at upload time.
     */
    private ArrayList<String> lstPhotoPath = new ArrayList<>();
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before loadConfig and loadView, because both they and their response
        // callbacks touch the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_quick_add);
        x.view().inject(this);
        loadConfig();
        loadView();
        lecav_phoneno.setInputTypePhone();
        lecav_money.setInputTypeNum();
        // The loading dialog is only used by doSubmit, so creating it after the requests start is
        // enough.
        dialog = new LoadingUtil();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        // Stopping the client means no location callbacks arrive while the screen is paused. In
        // this class, start is only called from loadView.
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
    /**
     * The four requests run asynchronously and their responses can arrive in any order. Each
     * callback updates only its own flag, view or list.
     */
    private void loadConfig() {
        checkIsSelectProduct();
        getParam();
        getBasedataGet(501,custFroms);
        getBasedataGet(505,contractType);
    }

    @ViewInject(R.id.rl_qi)
    RelativeLayout rl_qi;
    @ViewInject(R.id.et_qi)
    EditText et_qi;
    /**
     * Parameter type 35: the value "1" shows the rl_qi row, whose et_qi text is sent as "period",
     * and any other non-null value hides it. A null value leaves the visibility as the layout
     * defines it, and a nonzero rc shows the server message.
     */
    private void getParam() {
        ParamGetSend o = new ParamGetSend();
        o.type =35;
        String senddata = o.getJsonString();
        IGetJason iget = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                ParamGet rt = new Gson().fromJson(responsestr, ParamGet.class);
                int rc = rt.rc;
                if (rc == 0) {
                    if (rt.paramValue != null) {
                        if(rt.paramValue.equals("1")){
                            rl_qi.setVisibility(View.VISIBLE);
                        } else {
                            rl_qi.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(rt), Toast.LENGTH_SHORT).show();
                }
            }
        };
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", senddata, iget);

    }

    /**
     * Fetches one basedata list by type and stores its entries in the given holder. On an error rc
     * the holder keeps its current data, so the matching picker keeps showing its "empty" toast.
     */
    private void getBasedataGet(int type, final BasedataType basedataType) {
        BasedataGetSend o = new BasedataGetSend();
        o.userId = ddzCache.getAccountEncryId();
        o.type  = type;
        String senddata = o.getJsonString();
        IGetJason iget = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                BasedataGet rt = new Gson().fromJson(responsestr, BasedataGet.class);
                int rc = rt.rc;
                if (rc == 0) {
                    basedataType.setDatas(rt.datas);
                } else{
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(rt), Toast.LENGTH_SHORT).show();
                }
            }
        };
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", senddata, iget);
    }
    /**
     * Static and only ever set to null here, in onPause.
     */
    static BDLocation lastLocation;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Builds the initial UI and starts location. GPS is enabled, coordinates are gcj02, and the
     * address type is "all" so that fixes carry city and district names. Required fields get an
     * orange star in their titles, the salesman defaults to the current user, and the photo grid
     * starts with a single add tile.
     */
    private void loadView() {

        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息

        mLocClient.setLocOption(option);
        // mLocClient was assigned two lines above, so start always runs here.
        if (mLocClient != null)
            mLocClient.start();
        lscav_communityId.setLineHiden();

        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));
        lecav_custname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>名称"));
        lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lscav_custFrom.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户来源"));

        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId = ddzCache.getRealUserId();

        lscav_add_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>日期"));
        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>金额"));
        lscav_need_construction.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>是否需要施工"));
        // The text shown and the needConstruction default of -1 match the second option of
        // inputInstalltype. The default is stored as an Integer, while that picker later stores
        // String codes.
        lscav_need_construction.setTv_content("否");
        map.put("needConstruction", -1);

        lscav_cityId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>城市"));
        lscav_countyId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>区县"));
        lscav_communityId.setTv_title(Html.fromHtml("详细地址"));
        // A grid with only this tile offers just the add action. onActivityResult keeps it last
        // after appending the picked images.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this,
                lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        bitmapTagCommonATAAdapter.notifyDataSetChanged();

        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts to clicks. Photo tiles ignore them here.
                ImageIcon bi = lstPhoto.get(position);
                if (bi.isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            cityName = location.getCity();
            countyName = location.getDistrict();
            getCityGet();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }
    /**
     * Sends an empty body to fetch every city, then matches the located name by containment. For
     * example, a located name "Springfield City" contains the list name "Springfield", so that
     * city's id is stored and its counties are requested. If several cities match, each match
     * starts a county request and the last one stays in `map`. With no located name, nothing is
     * matched.
     */
    private void getCityGet() {
        IGetJason iget = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                CityGet rt = new Gson().fromJson(responsestr, CityGet.class);
                int rc = rt.rc;
                if (rc == 0) {
                    citys = rt.cities;
                    for(int i=0;i<citys.size();i++){
                        // The shown text is the located name, not the list entry's name.
                        if(cityName != null && cityName.contains(citys.get(i).name)){
                            lscav_cityId.setTv_content(cityName);
                            map.put("cityId", citys.get(i).id);
                            getCountyGet(citys.get(i).id);
                        }
                    }
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(rt), Toast.LENGTH_SHORT).show();
                }

            }
        };

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/city/get", "", iget);
    }

    /**
     * Loads the counties of one city into `counties` and, when a district name is known,
     * preselects the matching county. The last character of the name is dropped before matching,
     * so a located name "ABX" becomes "AB" and matches county names such as "AB" or "ABY".
     */
    private void getCountyGet( long cityId) {
        CountyGetSend o = new CountyGetSend();
        o.cityId = cityId;
        String senddata = o.getJsonString();

        IGetJason iget = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                CountyGet rt = new Gson().fromJson(responsestr, CountyGet.class);
                int rc = rt.rc;
                if (rc == 0) {
                    counties = rt.counties;
                    // A null or empty countyName gives str = null, which skips the loop but still
                    // replaces the county list. substring is only reached for a non-empty name, so
                    // its length is at least 1.
                    String str = TextUtils.isEmpty(countyName) ? null : countyName.substring(0,countyName.length()-1);
                    for(int i=0;str != null && i<counties.size();i++){
                        if(counties.get(i).name.contains(str)){
                            // Every matching county overwrites the previous one, so the last match
                            // wins.
                            lscav_countyId.setTv_content(countyName);
                            map.put("countyId", counties.get(i).id);
                        }
                    }
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(rt), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // This also runs after a manual city choice, where the stored countyName from location can
        // still preselect a county if the new city has one that matches.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get", senddata, iget);
    }



    @org.xutils.view.annotation.Event(value = {R.id.lscav_cityId, R.id.lscav_countyId, R.id.lscav_communityId, R.id.lscav_custFrom, R.id.lscav_add_time, R.id.lscav_type, R.id.lscav_need_construction, R.id.lscav_salesman,
            R.id.lscav_products, R.id.fl_customeradd, R.id.fl_back, 2131231315})
    private void OnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lscav_cityId:
                intent = new Intent(this, CitySelectedActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            case R.id.lscav_countyId:
                inputCountyId();
                break;
            case R.id.lscav_communityId:
                // A county must have been chosen before communities can be listed. The value ""
                // left by a city change counts as "not chosen". Otherwise the stored Long is
                // unboxed for the extra.
                if (map.get("countyId") == null || map.get("countyId").equals("")) {
                    Toast.makeText(CustomerQuickAddActivity.this, "请选择其他城市",Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, CommunitySelectedActivity.class);
                    intent.putExtra("COMMUNITY_SELECTED", (long) map.get("countyId"));
                    startActivityForResult(intent, REQUEST_COMMUNITY);
                }

                break;
            case R.id.lscav_custFrom:
                inputCustFrom();
                break;
            case R.id.lscav_type:
                inputType();
                break;
            case R.id.lscav_add_time:
                inputAddTime();
                break;
            case R.id.lscav_need_construction:
                inputInstalltype();
                break;
            case R.id.lscav_products:
                intent = new Intent(this, ContructProductOrPNAddActivity.class);
                // The product screen opens in set-meal mode with the records as JSON while records
                // exist, and otherwise in plain-product mode with the current products. The
                // product types are passed in both cases and come back with the result.
                if (selectedRecords.size()>0) {
                    intent.putExtra("PRODUCT_ORPAYNODE", "taocan");
                    intent.putExtra("TAOCAN", new Gson().toJson(selectedRecords));
                } else{
                    intent.putExtra("PRODUCT_ORPAYNODE", "product");
                    intent.putParcelableArrayListExtra("PRODUCTS", products);
                }
                intent.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
                startActivityForResult(intent, REQUEST_PRODUCT);
                break;
            case R.id.lscav_salesman:
                intent = new Intent(this, SelectSalesmanActivity.class);
                intent.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(intent, REQUEST_SALESMAN);
                break;
            case R.id.fl_back:
                // Leaving requires confirmation. The form state is simply dropped on finish.
                new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        finish();
                    }
                }).showDialog("确定放弃编辑吗？");
                break;
            case R.id.fl_customeradd:
                // The progress indicator shown here is hidden by the upload callback on failure.
                // On success doSubmit follows, which shows its own dialog.
                if(doValidation()) {
                    DDZGetJason.showShowProgress(this);
                    uploadFiles();
                }
                break;
        }
    }
    private static final int REQUEST_SALESMAN = 567;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO_IMAGE &&resultCode == RESULT_OK) {
            // Replaced with the picker's selection each time. Photos already in the grid stay, and
            // the new paths are appended after them.
            lstPhotoPath = data.getStringArrayListExtra("select_result");

            StringBuilder sb = new StringBuilder();
            // Removes the add tile so that the new photos can be appended and a fresh add tile put
            // back at the end.
            for (int i = 0; i< lstPhoto.size();i++) {
                ImageIcon image = lstPhoto.get(i);
                if(image.isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            for (String p : lstPhotoPath) {
                ImageIcon ii = new ImageIcon();
                ii.url = p;
                ii.tag = "";
                // New tiles have no server id (id stays 0), which is how uploadFiles tells them
                // apart from photos that are already stored.
                ii.showDelete = true;
                lstPhoto.add(ii);
                sb.append(p);
                sb.append("\n");
            }
            Log.i("DDZTAG", sb.toString());
            ImageIcon addimagbtn = new ImageIcon();
            addimagbtn.isAddBtn = true;
            lstPhoto.add(addimagbtn);
            bitmapTagCommonATAAdapter.notifyDataSetChanged();
        }
        if (requestCode == REQUEST_PRODUCT) {
            // RESULT_OK: a plain product list came back. SELECT_TAOCAN below is the set-meal result.
            // The two results replace each other's selection.
            if (resultCode == RESULT_OK) {
                // A plain product result discards any set-meal selection.
                selectedRecords.clear();
                if (data != null) {
                    ArrayList<Product> productList = data.getParcelableArrayListExtra("PRODUCT_REPONSE");
                    productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                    // A null or empty list marks products as not entered. A non-empty one changes
                    // the title to the "entered" form.
                    if (productList == null || productList.size() == 0) {
                        lscav_products.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                        isSelectProduct = false;
                    } else {
                        lscav_products.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品(已录入)"));
                        isSelectProduct = true;
                    }
                    if (productList != null) {
                        products = productList;
                        lstProducts.clear();
                        // The total is the sum of num × price over the products. For example, 2 ×
                        // 15.5 + 1 × 10 gives 41.0, and it is shown only when the list is
                        // non-empty.
                        float total = 0.00f;
                        for (int i = 0; i < products.size(); i++) {
                            Product product = products.get(i);
                            ContractEditSend.Product prod = new ContractEditSend.Product();
                            prod.code = product.code;
                            prod.num = product.num;
                            prod.price = product.price;
                            total += prod.num * prod.price;
                            prod.remark = product.remark;
                            prod.warranty = product.warranty;
                            // Products with productFrom 2 also carry their cost and original
                            // prices and send their own id as specialId. Others leave those fields
                            // at their defaults.
                            if (product.productFrom == 2) {
                                prod.productFrom = 2;
                                prod.costPrice = product.costPrice;
                                prod.originalPrice = product.originalPrice;
                                prod.specialId = product.id;
                            }
                            lstProducts.add(prod);
                        }
                        if (isSelectProduct) {
                            lscav_products.setTv_content("产品总金额：" + total);
                        }
                    }
                }
            } else if (resultCode == ContructProductOrPNAddActivity.SELECT_TAOCAN) {
                // A set-meal result clears the plain payload list. doSubmit later rebuilds
                // lstProducts from selectedRecords, because isSelectProduct is true and the list
                // is empty.
                lstProducts.clear();
                productTypes.clear();
                productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                String setmealSelect = data.getStringExtra("SETMEAL_SELECT");
                if (setmealSelect != null) {
                    // The records travel as a JSON string and are parsed back with a TypeToken,
                    // because the list type is generic.
                    List<SetmealProduct.Record> records = new Gson().fromJson(setmealSelect, new TypeToken<List<SetmealProduct.Record>>() {}.getType());
                    if (records == null || records.size() == 0) {
                        lscav_products.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                        isSelectProduct = false;
                    } else {
                        lscav_products.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(已录入)</font>"));
                        isSelectProduct = true;
                    }
                    selectedRecords.clear();
                    // addAll is reached only inside the null check on setmealSelect. The records
                    // parsed from that string are copied in as the new selection.
                    selectedRecords.addAll(records);
                }

            }

        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                // The city screen answers with the COMMUNITY_SELECTED_* keys, with 0 as the
                // default id. A missing name or a non-positive id leaves everything unchanged.
                String cityName = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                long cityId = data.getLongExtra("COMMUNITY_SELECTED_ID",0);
                if (cityName != null && cityId >0) {
                    lscav_cityId.setTv_content(cityName);
                    // Only a different city resets the dependent address fields. County and
                    // community become "" rather than being removed, and the block, room and unit
                    // inputs are cleared. Choosing the same city again keeps them.
                    if (map.get("cityId") != null && map.get("cityId").toString().length() > 0) {
                        if (Long.parseLong(map.get("cityId").toString()) != cityId) {
                            map.put("cityId", cityId);
                            lscav_countyId.setTv_content("");
                            map.put("countyId", "");

                            lscav_communityId.setTv_content("");
                            map.put("communityId", "");

                            et_block.setText("");
                            et_roomno.setText("");
                            et_unit.setText("");
                        }
                    } else {
                        map.put("cityId", cityId);
                    }
                    // The county list is reloaded even when the city did not change, so the picker
                    // always reflects the chosen city.
                    getCountyGet(cityId);
                }

            }else
            if (requestCode == REQUEST_COMMUNITY) {
                // The community id defaults to -1 when the extra is missing. As with cities, only
                // a changed community clears the block, room and unit inputs.
                lscav_communityId.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                if (map.get("communityId") != null && map.get("communityId").toString().length() > 0) {
                    if (Long.parseLong(map.get("communityId").toString()) != data.getLongExtra("COMMUNITY_SELECTED_ID", -1)) {
                        map.put("communityId", data.getLongExtra("COMMUNITY_SELECTED_ID", -1));
                        et_block.setText("");
                        et_roomno.setText("");
                        et_unit.setText("");
                    }
                } else {
                    map.put("communityId", data.getLongExtra("COMMUNITY_SELECTED_ID", -1));
                }
            } else if (requestCode == REQUEST_SALESMAN) {
                lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                // Falls back to 0 when the extra is missing.
                salesmanId= data.getLongExtra("AFTER_MASTER_ID", 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Offers two fixed choices whose codes, "0" and "-1", are stored as Strings under
     * "needConstruction". The shown label and the code are taken from the same index.
     */
    private void inputInstalltype() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("是否需要安装");
        final ArrayList<BasedataGet.Data> datas = new ArrayList<>();
        BasedataGet.Data data = new BasedataGet.Data();
        data.code = "0";
        data.name = "是";
        datas.add(data);
        BasedataGet.Data data1 = new BasedataGet.Data();
        data1.code = "-1";
        data1.name = "否";
        datas.add(data1);
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i<datas.size();i++ ) {
                BasedataGet.Data d = datas.get(i);
                items[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_need_construction.setTv_content(items[which]);
                    map.put("needConstruction", codes[which]);
                }
            });
            builder.show();
        }
    }
    /**
     * Shows the date picker. A chosen date is displayed as yyyy-MM-dd and stored as the millis
     * parsed back from that text, so the time of day is dropped. A cleared date shows "" and
     * stores 0, and doValidation then rejects the empty text.
     */
    private void inputAddTime() {
        new DatePicUtil(this, new DatePicUtil.DateCallBack() {
            @Override
            public void selectedDate(Date date) {
                if (date != null) {
                    lscav_add_time.setTv_content(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                    map.put("addTime", ATADateUtils.str2long(lscav_add_time.getTv_Content().toString(), "yyyy-MM-dd"));
                } else {
                    lscav_add_time.setTv_content("");
                    map.put("addTime", 0);
                }
            }
        });
    }
    BasedataType contractType = new BasedataType(505,"合同类型");
    /**
     * Contract types come from the basedata request of type 505. The chosen code is stored under
     * "contractType", and an empty list shows a toast instead of a dialog.
     */
    private void inputType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("合同类型");

        ArrayList<BasedataGet.Data> datas = contractType.getDatas();
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i<datas.size();i++ ) {
                BasedataGet.Data d = datas.get(i);
                items[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    map.put("contractType", codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "合同类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same pattern as inputType, fed by the type 501 list and writing "custFrom", which
     * doValidation requires.
     */
    private void inputCustFrom() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("客户来源");

        ArrayList<BasedataGet.Data> datas = custFroms.getDatas();
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i<datas.size();i++ ) {
                BasedataGet.Data d = datas.get(i);
                items[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_custFrom.setTv_content(items[which]);
                    map.put("custFrom", codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "客户来源配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Lists the counties loaded for the current city. Picking a different county resets the
     * community id to "" and clears the block, room and unit inputs. Picking the same county keeps
     * them.
     */
    private void inputCountyId() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");

        if (counties.size() > 0) {
            final String[] items = new String[counties.size()];
            final long[] codes = new long[counties.size()];
            for (int i = 0; i<counties.size();i++ ) {
                CountyGet.County d = counties.get(i);
                items[i] = d.name;
                codes[i] = d.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_countyId.setTv_content(items[which]);
                    //只有改变行政区才清空小区数据

                    if (map.get("countyId") != null && map.get("countyId").toString().length() > 0) {
                        if (Long.parseLong(map.get("countyId").toString()) != codes[which]) {
                            map.put("countyId", codes[which]);
                            lscav_communityId.setTv_content("");
                            map.put("communityId", "");
                            et_block.setText("");
                            et_roomno.setText("");
                            et_unit.setText("");
                        }
                    } else {
                        map.put("countyId", codes[which]);
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Filled by the location listener, and read when matching cities and counties.
     */
    private String cityName;
    private String countyName;
    private LoadingUtil dialog;


    /**
     * Splits the grid into new local images to upload (not the add tile, marked isImg, with a url,
     * id 0) and photos that already have a server id, which are kept. The upload call is made even
     * when there is nothing to upload. With an error response and no new images, the submit still
     * goes ahead.
     */
    public void uploadFiles(){

        // Cleared first so that a second submit attempt does not send ids twice.
        lstPhotoId.clear();
        ArrayList<String> ps = new ArrayList<>();
        for(int i=0;i<lstPhoto.size(); i++){
            ImageIcon photo = lstPhoto.get(i);
            if (photo.isAddBtn == false && photo.isImg && !ATAStringUtils.isNullOrEmpty(photo.url) && photo.id == 0) {
                ps.add(photo.url);
            } else if (photo.id != 0) {
                lstPhotoId.add(photo.id);
            }
        }
        IGetJason iGetJason = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                CommonUploadmultifile rt = new Gson().fromJson(responsestr, CommonUploadmultifile.class);
                // A null parse result is treated like an error response.
                if (rt != null && rt.rc == 0) {
                    // Ids of the newly uploaded files are added after the ids that were already
                    // known.
                    for (CommonUploadmultifile.File f : rt.files) {
                        lstPhotoId.add(f.id);
                    }
                } else if (!ps.isEmpty()) {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(CustomerQuickAddActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Submission follows the upload callback. When new images were sent, it needs the
                // upload response with rc 0.
                doSubmit();
            }
        };
        DDZGetJason.uploadFiles(this, ps, ddzCache.getEnterpriseUrl(), iGetJason);
    }


    private void doSubmit() {

        // A clone, or a form without an id, is sent without "custId", so it is submitted as new.
        if (custId != 0 && !isClone) {
            map.put("custId", custId);
        }
        map.put("userId", ddzCache.getAccountEncryId());
        map.put("custType", custType);
        map.put("custName", lecav_custname.getEt_ContentForStr());
        map.put("phoneNo", lecav_phoneno.getEt_ContentForStr());
        map.put("totalMoney", lecav_money.getEt_ContentForStr());
        map.put("roomNo", et_roomno.getText().toString());
        map.put("unit", et_unit.getText().toString());
        map.put("block", et_block.getText().toString());
        map.put("period", et_qi.getText().toString());
        map.put("otherAddr", lecav_custaddr.getEt_ContentForStr());
        map.put("photoIds", lstPhotoId);
        map.put("salesmanId", salesmanId);


        // Expands set meals into one payload entry per contained product, with productFrom 1. Each
        // entry carries its record's specialId and selectnum. For example, a record with selectnum
        // 2 holding three products adds three entries, each with specialNum 2. This runs only when
        // lstProducts is empty, so a plain list is never mixed in.
        if (isSelectProduct && lstProducts.size() == 0) {
            if (selectedRecords.size() > 0) {
                for (SetmealProduct.Record record : selectedRecords) {
                    if (record.products != null) {
                        for (SetmealProduct.Record.Product prod : record.products) {
                            ContractEditSend.Product product = new ContractEditSend.Product();
                            product.code = prod.code;
                            product.num = prod.num;
                            product.remark = prod.remark;
                            product.productFrom = 1;
                            product.warranty = prod.warranty;
                            product.originalPrice = prod.originalPrice;
                            product.costPrice = prod.costPrice;

                            product.specialId  = record.specialId;
                            product.specialNum  = record.selectnum;
                            product.price = prod.price;
                            lstProducts.add(product);
                        }
                    }
                }
            }
        }

        map.put("products", lstProducts);
        // The dialog is hidden in the callback on any response that reaches onSuccess.
        dialog.showDialog(this, R.layout.loading_process_dialog_bg);
        String str = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        IGetJason iget = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                dialog.hideDialog();
                BaseGet rt = new Gson().fromJson(responsestr, BaseGet.class);
                int rc = rt.rc;
                // On success the caller gets RESULT_OK and the screen closes. Otherwise it stays
                // open with the server message shown, so the user can retry.
                if (rc == 0) {
                    if(custId!=0){
                        Toast.makeText(CustomerQuickAddActivity.this, "完善客户成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomerQuickAddActivity.this, "新建客户成功!", Toast.LENGTH_SHORT).show();
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(rt), Toast.LENGTH_SHORT).show();
                }
            }
        };
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/contract/quickedit", str, iget);
    }



    /**
     * Runs the checks in a fixed order, and the first failure shows its toast and returns false.
     * The address rule depends on the community: without one, the other-address field is required;
     * with one, at least one of block, room, unit or other address must be filled. For example, a
     * chosen community with only a room number passes.
     */
    private boolean doValidation() {
        if (map.get("cityId") == null) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return false;
        }  else if (map.get("countyId") == null) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            return false;
        } else if (map.get("communityId") == null && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "请至少输入一个详细地址或其他地址", Toast.LENGTH_SHORT).show();
            return false;
        } else if (map.get("communityId") != null && TextUtils.isEmpty(et_block.getText().toString()) && TextUtils.isEmpty(et_roomno.getText().toString())&& TextUtils.isEmpty(et_unit.getText().toString())&& TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "请至少输入一个详细地址或其他地址", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }else if(!ATAStringUtils.checkPhone(lecav_phoneno.getEt_ContentForStr())) {
            Toast.makeText(CustomerQuickAddActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (map.get("custFrom") == null) {
            Toast.makeText(this, "请选择客户来源", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Checks the shown date text, not the addTime value in map.
        if (TextUtils.isEmpty(lscav_add_time.getTv_ContentForStr())) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(lecav_money.getEt_ContentForStr())) {
            Toast.makeText(this, "请选择金额", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
            Toast.makeText(this, "请选择业务员", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Applies only when parameter type 26 required products. Either a plain list or a set-meal
        // selection satisfies it.
        if (isMustSelectProduct && lstProducts.size() == 0 && selectedRecords.size() == 0) {
            Toast.makeText(this, "合同产品未选择", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    /**
     * Parameter type 26: the value "1" makes products mandatory and marks the product title with a
     * star. An error rc is ignored silently, so the requirement stays off.
     */
    private void checkIsSelectProduct() {
        ParamGetSend o = new ParamGetSend();
        o.type =26;
        String senddata = o.getJsonString();
        IGetJason iget = new IGetJason() {
            @Override
            public void onSuccess(String responsestr) {
                ParamGet rt = new Gson().fromJson(responsestr, ParamGet.class);
                int rc = rt.rc;
                if (rc == 0) {
                    if (rt.paramValue != null) {
                        if(rt.paramValue.equals("1")){
                        isMustSelectProduct = true;
                        lscav_products.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品"));
                        }
                    }
                }
            }
        };
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", senddata, iget);

    }

    /**
     * On API 16 and later, the picker opens only when storage read permission is already granted.
     * Otherwise permission is requested and this tap opens nothing. The picker offers the camera
     * and multiple selection, and delivers its result to onActivityResult under the given request
     * code.
     */
    private void pickImage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int READPHONESTATE = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (READPHONESTATE != PackageManager.PERMISSION_GRANTED) {
                requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                MultiImageSelector selector = MultiImageSelector.create();
                selector.showCamera(true);
                selector.multi();
                selector.start(this, requestCode);
            }
        } else {
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            selector.multi();
            selector.start(this, requestCode);
        }
    }


    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * When the system advises a rationale, a dialog explains it first and only its OK button sends
     * the request. Cancel sends nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerQuickAddActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int permissionLevel = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
