/*
 * Lets the user add a decoration customer record, or edit one when started with a record id, and
 * saves it to the enterprise server. At launch the screen reads the id, sets up the form and
 * starts a location client. Each location fix loads the city list, which may auto-fill the city
 * and then the county. loadConfig separately loads the customer-source and house-type choices that
 * the pick dialogs offer. Every typed value and selection is gathered in one decorationEditSend
 * request object. Saving runs doSave to validate, then uploadFile to upload new images and collect
 * their ids in fileIds, and only then doSubmit, which posts the request and closes the screen on
 * success.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.CityGet;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.CountyGet;
import com.landavel.bts_sjb.business.jasondata.CountyGetSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerprojectparationGetHouseType;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerprojectparationGetHouseTypeSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationEditSend;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeHomeCustomerAddActivity extends DDZTitleActivity {
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;

    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;//客

    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;//电

    @ViewInject(R.id.lscav_custFrom)
    LineShowCommonATAView lscav_custFrom;//客户来源

    @ViewInject(R.id.lscav_cityId)
    LineShowCommonATAView lscav_cityId;//城市

    @ViewInject(R.id.lscav_countyId)
    LineShowCommonATAView lscav_countyId;//区县

    @ViewInject(R.id.lscav_communityId)
    LineShowCommonATAView lscav_communityId;//小区

    @ViewInject(R.id.lscav_custHome)
    LineShowCommonATAView lscav_custHome;//房型

    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;//地址 自建/特殊
    //公寓/叠加别墅地址

    @ViewInject(R.id.ll_all_info)
    LinearLayout ll_all_info;
    @ViewInject(R.id.et_qi)
    EditText et_qi;//期
    @ViewInject(R.id.et_block)
    EditText et_block;//座号
    @ViewInject(R.id.et_unit)
    EditText et_unit;//单元
    @ViewInject(R.id.et_roomno)
    EditText et_roomno;//房

    //联排别墅期号房
    @ViewInject(R.id.ll_hao)
    LinearLayout ll_hao;
    @ViewInject(R.id.et_qi_hao)
    EditText et_qi_hao;//期
    @ViewInject(R.id.et_roomno_hao)
    EditText et_roomno_hao;//房

    //独栋别墅的单独选择
    @ViewInject(R.id.ll_zhuang)
    LinearLayout ll_zhuang;
    @ViewInject(R.id.et_roomno_zhuang)
    EditText et_roomno_zhuang;//房

    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;


    /**
     * Request code for the community picker. onActivityResult matches it to read the chosen
     * community name and id.
     */
    public int REQUEST_COMMUNITY =5 ;
    /**
     * Request code for the image selector that pickImage starts. Its result carries the chosen
     * paths under "select_result".
     */
    private final int REQUEST_SELECT_PHOTO =100 ;
    /**
     * Record id from the launching intent. -1 means a new record. Any other value puts the screen
     * in edit mode, which loads the stored detail and keeps located names from auto-filling city
     * and county.
     */
    private long id;
    /**
     * The one request object that every picker, loader and save step writes into. doSubmit fills
     * the remaining fields and sends it as JSON, so a value set earlier by any step is still there
     * at save time.
     */
    private DecorationEditSend decorationEditSend=new DecorationEditSend();
    /**
     * Filled only by getCityGet, which runs only from the location listener. Until the first fix
     * arrives the list is empty, and the city dialog reports an empty configuration.
     */
    ArrayList<CityGet.City> citys=new ArrayList<>();
    /**
     * Counties of the chosen city. The list is replaced each time getCountyGet succeeds and is
     * read by inputCountyId.
     */
    ArrayList<CountyGet.County> counties=new ArrayList<>();
    /**
     * House-type records from getHouseType. inputHomeTypeNew builds its dialog from each record's
     * value and id.
     */
    ArrayList<WholeSalerprojectparationGetHouseType.Record> houseType=new ArrayList<>();
    /**
     * Customer-source choices. The 501 here matches the type that loadConfig requests, and
     * getBasedataGet stores the server's data into this object.
     */
    BasedataType custFroms=new BasedataType(501,"客户来源");

    /**
     * Located city and district names. The location listener sets them only in new-record mode,
     * and getCityGet and getCountyGet match the server lists against them.
     */
    private String cityName;
    private String countyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialized with the application context before the layout is set.
        SDKInitializer.initialize(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_homeadd);
        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout. It must also come before initView, which uses these fields.
        x.view().inject(this);
        // initIntent runs before initView because initView reads id to decide whether to load an
        // existing record.
        initIntent();
        initView();
        // The two requests finish asynchronously. A source or house-type dialog opened before its
        // response arrives shows the empty-configuration toast.
        loadConfig();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID", -1L);
    }

    private void initView() {
        setTitleBarText("新增");
        // The save button starts the validate, upload and submit chain through doSave.
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
        tv_stardeclare.setText(Html.
                        fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));
        lecav_custname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>名称"));
        lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lscav_custFrom.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户来源"));
        lscav_cityId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>城市"));
        lscav_countyId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>区县"));
        lscav_custHome.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>房型选择"));

        // A new form starts as the apartment type, with code "1", which is the case in refreshView
        // that shows the period/block/unit/room fields.
        lscav_custHome.setTv_content("公寓/叠加别墅");
        decorationEditSend.houseType="1";

        ltagv_file.setTitle("相关图片");
        ArrayList<ImageIcon> addBtnDatums = new ArrayList<>();
        // The grid starts with an empty image list. The images picked later are added through
        // onActivityResult.
        ltagv_file.addImages(addBtnDatums, true, true);
        ltagv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // The add tile opens the multi-image selector. The chosen paths come back in
                // onActivityResult under REQUEST_SELECT_PHOTO.
                pickImage();
            }
            @Override
            public void onLongClick(long id) {

            }
        });

        //获取定位
        mLocClient = new LocationClient(getApplicationContext());
        // The listener is registered before start() so it receives the first fix. Each fix
        // triggers getCityGet.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // Requests address details with each fix; the listener reads them as the city and district
        // names.
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null) mLocClient.start();
        // In edit mode the id goes into the request so the save updates that record, and the
        // stored detail is loaded into the form.
        if(id!=-1){
            decorationEditSend.id=id;
            getDecodeDetail();
        }
    }

    /**
     * Fetches the stored record by projectId and the account id, then copies each field into both
     * the form views and decorationEditSend. On a non-zero rc it only shows the server's message.
     */
    private void getDecodeDetail(){
        DecorationInfoSend send=new DecorationInfoSend();
        send.projectId=id;
        send.userId=ddzCache.getAccountEncryId();
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationeinfo", json, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                DecorationInfo jsonObject = new Gson().fromJson(JasonData, DecorationInfo.class);
                if (jsonObject.rc == 0) {
                    DecorationInfo.Detail detail=jsonObject.detail;
                    lecav_custname.setEt_content(detail.name);
                    lecav_phoneno.setEt_content(detail.tellNo);
                    lscav_custFrom.setTv_content(detail.custFrom.name);
                    // The request keeps the source code, while the view shows its name.
                    decorationEditSend.custForm=detail.custFrom.code;
                    lscav_custHome.setTv_content(detail.houseType.name);
                    decorationEditSend.houseType=detail.houseType.id;
                    // The numeric house-type id becomes a string so refreshView can show the
                    // address section for it. For example, id 2 shows the period/room row.
                    refreshView(String.valueOf(detail.houseType.id));
                    if(detail.city!=null){
                        lscav_cityId.setTv_content(detail.city.name);
                        decorationEditSend.cityId=detail.city.id;
                        // Loads the counties of the stored city. In edit mode countyName stays
                        // null, so the response does not auto-pick a county, and the stored county
                        // set just below is kept.
                        getCountyGet(detail.city.id);
                    }
                    if(detail.county!=null){
                        lscav_countyId.setTv_content(detail.county.name);
                        decorationEditSend.countyId=detail.county.id;
                    }
                    if(detail.community!=null){
                        lscav_communityId.setTv_content(detail.community.name);
                        decorationEditSend.communityId=detail.community.id;
                    }
                    // Chooses where the address parts go by the house-type name the server just
                    // returned, which was copied into lscav_custHome above.
                    String houseName = lscav_custHome.getTv_ContentForStr();
                    switch (houseName) {
                        case "公寓/叠加别墅"://公寓
                            et_qi.setText(detail.period);
                            et_block.setText(detail.block);
                            et_unit.setText(detail.unit);
                            et_roomno.setText(detail.roomNo);
                            break;
                        case "联排别墅"://联排
                            // For row houses the period is stored in block and the room number in
                            // unit, the same layout doSave writes.
                            et_qi_hao.setText(detail.block);
                            et_roomno_hao.setText(detail.unit);
                            break;
                        case "独栋别墅"://独栋
                            // For detached houses the room number is stored in block.
                            et_roomno_zhuang.setText(detail.block);
                            break;
                        case "自建特殊"://自建
                            // The stored address holds the city and county names in front of the
                            // free text, so that prefix is stripped before showing it. A missing
                            // city or county adds nothing to the prefix.
                            String prefix=(detail.city!=null?detail.city.name:"")+(detail.county!=null?detail.county.name:"");
                            lecav_custaddr.setEt_content(detail.addr!=null?detail.addr.replace(prefix,""):"");
                            break;
                    }

                    if (detail.photos != null) {
                        // uploadFile uploads again only the icons whose id is 0 and reuses the ids
                        // of the others.
                        ltagv_file.showDatums(detail.photos, true, true);
                    }
                }else{
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(jsonObject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void pickImage() {
        // Shows the camera as an option and allows several images. The result returns to
        // onActivityResult with REQUEST_SELECT_PHOTO.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(DecodeHomeCustomerAddActivity.this, REQUEST_SELECT_PHOTO);
    }

    /**
     * Checks the required fields in order and stops at the first failure with a toast. Only when
     * all checks pass does it hand over to uploadFile, which submits.
     */
    private void doSave(){
        if (TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())) {
            Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先输入客户名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())) {
            Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先输入客户联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(lscav_custFrom.getTv_ContentForStr())) {
            Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先选择客户来源", Toast.LENGTH_SHORT).show();
            return;
        }
        // The address fields checked depend on the displayed house type. A name that matches none
        // of the cases skips the address check entirely.
        String houseName = lscav_custHome.getTv_ContentForStr();
        switch (houseName) {
            case "公寓/叠加别墅"://公寓
                // At least one of the four apartment parts must be filled. For example, only a
                // room number "1201" passes, and the other three are sent as empty strings.
                if (TextUtils.isEmpty(et_roomno.getText().toString()) &&
                        TextUtils.isEmpty(et_unit.getText().toString()) &&
                        TextUtils.isEmpty(et_block.getText().toString()) &&
                        TextUtils.isEmpty(et_qi.getText().toString())) {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先输入地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                decorationEditSend.period=et_qi.getText().toString();
                decorationEditSend.block=et_block.getText().toString();
                decorationEditSend.unit=et_unit.getText().toString();
                decorationEditSend.roomNo=et_roomno.getText().toString();
                break;
            case "联排别墅"://联排
                if(TextUtils.isEmpty(et_roomno_hao.getText().toString()) &&
                        TextUtils.isEmpty(et_qi_hao.getText().toString())){
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先输入地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Row houses reuse the block and unit fields for period and room, matching how
                // getDecodeDetail reads them back.
                decorationEditSend.block=et_qi_hao.getText().toString();
                decorationEditSend.unit=et_roomno_hao.getText().toString();
                break;
            case "独栋别墅"://独栋
                if(TextUtils.isEmpty(et_roomno_zhuang.getText().toString())){
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先输入地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                decorationEditSend.block=et_roomno_zhuang.getText().toString();
                break;
            case "自建特殊"://自建
                if(TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先输入地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the typed text goes into addr.
                decorationEditSend.addr=lecav_custaddr.getEt_ContentForStr();
                break;
        }

        // A city is required only while the free-text address field is empty. For example, a
        // self-built record with address text passes with no city chosen.
        if(TextUtils.isEmpty(lscav_cityId.getTv_ContentForStr())
                && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先选择城市", Toast.LENGTH_SHORT).show();
            return;
        }
        // The county check follows the same rule: any text in the address field lets an empty
        // county through.
        if(TextUtils.isEmpty(lscav_countyId.getTv_ContentForStr())
                && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(DecodeHomeCustomerAddActivity.this, "请先选择区县", Toast.LENGTH_SHORT).show();
            return;
        }
        // Image upload comes last because doSubmit needs the final list of photo ids.
        uploadFile();
    }

    /**
     * Fills the account id, name, phone and photo ids, then posts the whole request. New and edit
     * saves use the same endpoint and differ only by the id that initView sets in edit mode.
     */
    private void doSubmit() {
        decorationEditSend.userId = ddzCache.getAccountEncryId();
        decorationEditSend.name=lecav_custname.getEt_ContentForStr();
        decorationEditSend.tellNo=lecav_phoneno.getEt_ContentForStr();
        // photoIds refers to the fileIds list itself, which uploadFile has completed before
        // calling this method.
        decorationEditSend.photoIds=fileIds;

        String json = decorationEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationedit", json, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                OnlyRc jsonObject = new Gson().fromJson(JasonData, OnlyRc.class);
                if (jsonObject.rc == 0) {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on rc 0. On failure it stays open with its values
                    // intact, so the user can save again.
                    finish();
                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(jsonObject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on every location fix. It sends an empty body, replaces the city list, and in new mode
     * tries to match the located city name against each entry.
     */
    private void getCityGet() {
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/city/get", "", new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                CityGet jsonObject = new Gson().fromJson(JasonData, CityGet.class);
                if (jsonObject.rc == 0) {
                    citys = jsonObject.cities;
                    for(int i=0;i<citys.size();i++){
                        // The located name must contain the list name. For example, a located
                        // "AB市" matches an entry "AB". Every match applies, so the last one wins
                        // and each match starts its own county request. The view shows the located
                        // name, not the list entry.
                        if(cityName != null && cityName.contains(citys.get(i).name)){
                            lscav_cityId.setTv_content(cityName);
                            decorationEditSend.cityId=citys.get(i).id;
                            getCountyGet(citys.get(i).id);
                        }
                    }
                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(jsonObject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the counties of one city into counties. If a located district name exists, the
     * matching county is auto-selected.
     */
    private void getCountyGet(long cityId) {
        CountyGetSend countyGetSend=new CountyGetSend();
        countyGetSend.cityId=cityId;
        String json = countyGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get", json, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                CountyGet jsonObject = new Gson().fromJson(JasonData, CountyGet.class);
                if (jsonObject.rc == 0) {
                    counties = jsonObject.counties;
                    // 定位尚无区县时不做自动匹配
                    if (!TextUtils.isEmpty(countyName)) {
                        // Drops the last character of the located district before matching, so a
                        // name with a trailing suffix still matches. For example, a four-character
                        // name is matched by its first three. A one-character name leaves an empty
                        // string, which every county name contains.
                        String comCountyName=countyName.substring(0,countyName.length()-1);
                        for(int i=0;i<counties.size();i++){
                            // Each matching county overwrites the previous one, so the last match
                            // in the list is kept. The view shows the located district name.
                            if(counties.get(i).name.contains(comCountyName)){
                                lscav_countyId.setTv_content(countyName);
                                decorationEditSend.countyId=counties.get(i).id;
                            }
                        }
                    }
                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(jsonObject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The two requests are independent, and their responses may arrive in either order.
     */
    private void loadConfig(){
        getBasedataGet(501,custFroms);
        getHouseType();
    }

    private void getHouseType() {
        WholeSalerprojectparationGetHouseTypeSend send=new WholeSalerprojectparationGetHouseTypeSend();
        send.userId=ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/gethousetype", json, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                WholeSalerprojectparationGetHouseType jsonObject = new Gson().fromJson(JasonData, WholeSalerprojectparationGetHouseType.class);
                if (jsonObject.rc == 0) {
                    // clear() empties only the old list object. The field then points at the list
                    // from the server.
                    if(houseType.size()>0){
                        houseType.clear();
                    }
                    houseType=jsonObject.record;
                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(jsonObject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A generic loader for base data of one type. The data returned is stored in the given
     * BasedataType. On a non-zero rc a toast is shown and the target keeps its previous data.
     */
    private void getBasedataGet(int type,BasedataType basedataType){
        BasedataGetSend basedataGetSend=new BasedataGetSend();
        basedataGetSend.userId=ddzCache.getAccountEncryId();
        basedataGetSend.type=type;
        String json = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", json, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                BasedataGet basedataGet=new Gson().fromJson(JasonData, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    basedataType.setDatas(basedataGet.datas);
                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds these five views' clicks to this method. Each view id opens its own picker.
     */
    @Event({R.id.lscav_custFrom,R.id.lscav_cityId,R.id.lscav_countyId,R.id.lscav_custHome,R.id.lscav_communityId})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_custFrom://客户来源
                inputCustFrom();
                break;
            case R.id.lscav_cityId://城市
                inputCityId();
                break;
            case R.id.lscav_countyId://区县
                inputCountyId();
                break;
            case R.id.lscav_custHome://房型
                inputHomeTypeNew();
                break;
            case R.id.lscav_communityId://小区
                // A community can only be picked within a county, so the picker needs county text
                // and receives the current countyId.
                if (!TextUtils.isEmpty(lscav_countyId.getTv_ContentForStr())) {
                    Intent intent5 = new Intent(DecodeHomeCustomerAddActivity.this, CommunitySelectedActivity.class);
                    intent5.putExtra("COMMUNITY_SELECTED", decorationEditSend.countyId);
                    startActivityForResult(intent5, REQUEST_COMMUNITY);
                } else {
                    Toast.makeText(this,"请选择其他区县",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds parallel name and id arrays from the loaded house types, so the tapped index maps to
     * both. The id is stored as a string and drives refreshView.
     */
    private void inputHomeTypeNew(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("房型选择");
        if (houseType.size() > 0) {
            final String[] items = new String[houseType.size()];
            final long[] codes = new long[houseType.size()];
            for (int i = 0; i < houseType.size(); i++) {
                WholeSalerprojectparationGetHouseType.Record record = houseType.get(i);
                items[i] = record.value;
                codes[i] = record.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_custHome.setTv_content(items[which]);
                    decorationEditSend.houseType=String.valueOf(codes[which]);
                    // Only the ids 1 to 4 change the visible address section. Any other id leaves
                    // the current layout as it is.
                    refreshView(String.valueOf(codes[which]));
                }
            });
            builder.show();
        }else{
            Toast.makeText(this,"房型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers a fixed list of four house types with codes "1" to "4". A choice updates the view,
     * the request and the layout in the same way as inputHomeTypeNew.
     */
    private void inputHomeType(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("房型选择");
        ArrayList<BasedataGet.Data> homeForms=new ArrayList<>();
        BasedataGet.Data data=new BasedataGet.Data();
        data.code="1";
        data.name="公寓/叠加别墅";
        homeForms.add(data);

        BasedataGet.Data data1=new BasedataGet.Data();
        data1.code="2";
        data1.name="联排别墅";
        homeForms.add(data1);

        BasedataGet.Data data2=new BasedataGet.Data();
        data2.code="3";
        data2.name="独栋别墅";
        homeForms.add(data2);

        BasedataGet.Data data3=new BasedataGet.Data();
        data3.code="4";
        data3.name="自建/特殊";
        homeForms.add(data3);
        if (homeForms.size() > 0) {
            final String[] items = new String[homeForms.size()];
            final String[] codes = new String[homeForms.size()];
            for (int i = 0; i < homeForms.size(); i++) {
                BasedataGet.Data basedata = homeForms.get(i);
                items[i] = basedata.name;
                codes[i] = basedata.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_custHome.setTv_content(items[which]);
                    decorationEditSend.houseType=codes[which];
                    refreshView(codes[which]);
                }
            });
            builder.show();
        }
    }

    /**
     * Each known code shows exactly one of the four address sections and hides the other three.
     * Hidden fields keep their text.
     */
    private void refreshView(String code){
        switch (code){
            case "1":
                ll_all_info.setVisibility(View.VISIBLE);
                ll_hao.setVisibility(View.GONE);
                ll_zhuang.setVisibility(View.GONE);
                lecav_custaddr.setVisibility(View.GONE);
                break;
            case "2":
                ll_all_info.setVisibility(View.GONE);
                ll_hao.setVisibility(View.VISIBLE);
                ll_zhuang.setVisibility(View.GONE);
                lecav_custaddr.setVisibility(View.GONE);
                break;
            case "3":
                ll_all_info.setVisibility(View.GONE);
                ll_hao.setVisibility(View.GONE);
                ll_zhuang.setVisibility(View.VISIBLE);
                lecav_custaddr.setVisibility(View.GONE);
                break;
            case "4":
                ll_all_info.setVisibility(View.GONE);
                ll_hao.setVisibility(View.GONE);
                ll_zhuang.setVisibility(View.GONE);
                lecav_custaddr.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Lists the customer sources that loadConfig stored in custFroms. The tapped index gives both
     * the displayed name and the code sent in the request.
     */
    private void inputCustFrom(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("客户来源");
        ArrayList<BasedataGet.Data> datas = custFroms.getDatas();
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data basedata = datas.get(i);
                items[i] = basedata.name;
                codes[i] = basedata.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_custFrom.setTv_content(items[which]);
                    decorationEditSend.custForm=codes[which];
                }
            });
            builder.show();
        }else{
            Toast.makeText(this,"客户来源配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picking a city stores its id, requests its counties and clears the current county. The
     * county must then be chosen again from the new list.
     */
    private void inputCityId(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("城市");
            if (citys.size() > 0) {
                final String[] items = new String[citys.size()];
                final long[] codes = new long[citys.size()];
                for (int i = 0; i < citys.size(); i++) {
                    CityGet.City temp = citys.get(i);
                    items[i] = temp.name;
                    codes[i] = temp.id;
                }
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lscav_cityId.setTv_content(items[which]);
                        decorationEditSend.cityId=codes[which];
                        // The county request is sent before the reset below, but its response
                        // arrives later. In new mode an auto-match can therefore fill the county
                        // again after the reset.
                        getCountyGet(codes[which]);
                        lscav_countyId.setTv_content("");
                        decorationEditSend.countyId=0;
                    }
                });
                builder.show();
            }else{
                Toast.makeText(this,"城市配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Picking a county clears the community, since the community picker is scoped by countyId.
     */
    private void inputCountyId(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");
            if (counties.size() > 0) {
                final String[] items = new String[counties.size()];
                final long[] codes = new long[counties.size()];
                for (int i = 0; i < counties.size(); i++) {
                    CountyGet.County temp = counties.get(i);
                    items[i] = temp.name;
                    codes[i] = temp.id;
                }
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lscav_countyId.setTv_content(items[which]);
                        decorationEditSend.countyId=codes[which];
                        lscav_communityId.setTv_content("");
                        decorationEditSend.communityId=0;
                    }
                });
                builder.show();
            }else{
                Toast.makeText(this,"区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Shared between uploadFile, which fills it, and doSubmit, which sends it as photoIds.
     */
    ArrayList<Long> fileIds = new ArrayList<>();

    private void uploadFile() {
        // Cleared on every save, so repeated save attempts do not collect duplicate ids.
        fileIds.clear();
        ArrayList<ImageIcon> fileResult = ltagv_file.getImageIconResult();
        ArrayList<String> fileStr = new ArrayList<String>();
        for (int i = 0; i < fileResult.size(); i++) {
            ImageIcon file = fileResult.get(i);
            // Skips the add-button tile and any icon without a url.
            if (file.isAddBtn || ATAStringUtils.isNullOrEmpty(file.url)) {
                continue;
            } else {
                // An icon with a non-zero id is already on the server, so only its id is kept. The
                // others go on the upload list by url.
                if (file.id != 0) {
                    fileIds.add(file.id);
                } else {
                    fileStr.add(file.url);
                }
            }
        }
        if (fileStr.size() > 0) {
            // On success the returned ids are appended after the existing ones and the record is
            // submitted. On failure a toast is shown and nothing is submitted.
            DDZGetJason.uploadFiles(DecodeHomeCustomerAddActivity.this, fileStr, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String strJason) {
                    CommonUploadmultifile uploadmultifile = new Gson().fromJson(strJason, CommonUploadmultifile.class);
                    if (uploadmultifile != null && uploadmultifile.rc == 0) {
                        for (int i = 0; i < uploadmultifile.files.size(); i++) {
                            CommonUploadmultifile.File temp = uploadmultifile.files.get(i);
                            fileIds.add(temp.id);
                        }

                        doSubmit();

                    } else {
                        Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With no new images the record is submitted at once with the existing ids.
            doSubmit();
        }
    }


//////////////////////////////////定位///////////////////////////////////////////////

    @Override
    protected void onPause() {
        // Stops location updates, so no city reload happens while the screen is paused.
        if (mLocClient !=null) {mLocClient.stop(); }
        super.onPause();
        // Clears the static lastLocation when the screen pauses.
        lastLocation=null;
    }

    @Override
    protected void onDestroy() {
        // Stops the location client again when the screen is destroyed.
        if (mLocClient !=null) {mLocClient.stop();}
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_COMMUNITY) {
                lscav_communityId.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                // Falls back to -1 if the result carries no community id.
                decorationEditSend.communityId= data.getLongExtra("COMMUNITY_SELECTED_ID",-1L);
            }
            if (requestCode == REQUEST_SELECT_PHOTO) {
                ArrayList<String> taskPics = new ArrayList<>();
                taskPics = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> datums=new ArrayList<>();
                for (String item : taskPics) {
                    ImageIcon imageIcon=new ImageIcon();
                    // New icons get only a url and an empty tag. uploadFile uploads them when
                    // their id is 0.
                    imageIcon.url=item;
                    imageIcon.tag="";
                    datums.add(imageIcon);
                }
                ltagv_file.showDatums(datums,true,true);
            }
        }
    }


    LocationClient mLocClient;
    /**
     * The listener instance that initView registers with the location client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static, so the value is shared by all instances of this screen.
     */
    static BDLocation lastLocation=null;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every location fix requests the city list again, and that request may then request
            // counties. Auto-filled city and county can therefore overwrite earlier values each
            // time a fix arrives; when editing, located names are not applied, so the loaded city
            // and county are kept.
            if (id == -1) {
                cityName=location.getCity();
                countyName=location.getDistrict();
            }
            getCityGet();
        }

        /**
         * Left empty, so POI results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
