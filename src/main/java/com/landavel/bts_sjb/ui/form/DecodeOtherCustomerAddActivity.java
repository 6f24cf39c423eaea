/*
 * Shows a form for adding a customer project record or, when the intent carries a record id,
 * editing an existing one, then sends it to the enterprise server. onCreate reads the id and mode
 * from the intent, builds the form, starts Baidu location and loads the customer-source options;
 * in edit mode it also fetches the stored record. Dialog choices for customer source, city, county
 * and central purchase go straight into the shared ProGrameeEditSend, while text fields are copied
 * into it only at submit time. Saving validates, uploads newly picked local images, then posts the
 * record with all photo ids and closes on success.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProGrameeEditSend;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A single screen serves both adding and editing, and two layouts selected by the from value;
 * every network reply is handled in an IGetJason callback that updates the views and the shared
 * request object.
 */
public class DecodeOtherCustomerAddActivity extends DDZTitleActivity {

	static BDLocation lastLocation;
	/**
	 * Registered with mLocClient in initView; each location fix it receives starts the city
	 * lookup.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	
	@ViewInject(R.id.lecav_custname)
	LineEditCommonATAView lecav_custname;
	@ViewInject(R.id.lecav_phoneno)
	LineEditCommonATAView lecav_phoneno;
	@ViewInject(R.id.lscav_custFrom)
	LineShowCommonATAView lscav_custFrom;
	@ViewInject(R.id.lscav_cityId)
	LineShowCommonATAView lscav_cityId;
	@ViewInject(R.id.lscav_countyId)
	LineShowCommonATAView lscav_countyId;
	@ViewInject(R.id.lecav_custaddr)
	LineEditCommonATAView lecav_custaddr;
	@ViewInject(R.id.lscav_caigou)
	LineShowCommonATAView lscav_caigou;
	@ViewInject(R.id.lecav_mainaddress)
	LineEditCommonATAView lecav_mainaddress;
	@ViewInject(R.id.tv_stardeclare)
	TextView tv_stardeclare;
	@ViewInject(R.id.lecav_projectname)
	LineEditCommonATAView lecav_projectname;
	@ViewInject(R.id.lecav_projectmoney)
	LineEditCommonATAView lecav_projectmoney;
	@ViewInject(R.id.lecav_projectarea)
	LineEditCommonATAView lecav_projectarea;
	@ViewInject(R.id.lecav_industry)
	LineEditCommonATAView lecav_industry;
	@ViewInject(R.id.lecav_jiafang)
	LineEditCommonATAView lecav_jiafang;
	@ViewInject(R.id.lecav_company)
	LineEditCommonATAView lecav_company;
	@ViewInject(R.id.lecav_maincompany)
	LineEditCommonATAView lecav_maincompany;
	@ViewInject(R.id.lecav_saler)
	LineEditCommonATAView lecav_saler;
	@ViewInject(R.id.lecav_salerphone)
	LineEditCommonATAView lecav_salerphone;
	@ViewInject(R.id.ltagv_file)
	LineTextTitleAndImageIconGridView ltagv_file;
	
	/**
	 * Record id from the DEPART_ID extra; -1 means a new record, and any other value switches the
	 * screen into edit mode.
	 */
	private long id;
	/**
	 * Form mode from the FROM extra: 1 hides the central-purchase and headquarters rows, while any
	 * other value shows them; the value is also sent as decorationeType.
	 */
	private int from;
	/**
	 * Request code passed to the image selector and matched again in onActivityResult.
	 */
	private final int REQUEST_SELECT_PHOTO = 100;
	
	/**
	 * One request object for the whole screen. Dialog picks and loaded values (custForm, cityId,
	 * countyId, amassPurchase, and id when editing) are written here as they happen, and dosubmit
	 * fills in the rest just before posting.
	 */
	private ProGrameeEditSend proGrameeEditSend = new ProGrameeEditSend();
	
	/**
	 * Replaced by each successful /city/get reply and read by the city dialog; it stays empty
	 * until the first location fix triggers that request.
	 */
	ArrayList<CityGet.City> citys = new ArrayList<CityGet.City>();
	/**
	 * Located city name, set only for new records; getCityGet matches the loaded cities against
	 * it.
	 */
	private String cityName;
	/**
	 * Counties of the most recently requested city, replaced by each /county/get reply and offered
	 * by the county dialog.
	 */
	ArrayList<CountyGet.County> counties = new ArrayList<CountyGet.County>();
	/**
	 * Located district name, used by getCountyGet to preselect a county.
	 */
	private String countyName;

	/**
	 * Holder for the type-501 options that loadConfig fills and that inputCustFrom offers as
	 * choices.
	 */
	BasedataType custFroms = new BasedataType(501, "客户来源");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu SDK is initialized before the layout is inflated. Injection must follow
		// setContentView and come before initView, because initView uses the injected views.
		super.onCreate(savedInstanceState);

    	SDKInitializer.initialize(getApplicationContext());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_decode_otheradd);
		x.view().inject(this);

		// initIntent must run first, because initView branches on from and id.
		initIntent();
		initView();
		loadConfig();
	}

	private void initIntent(){
		// Both extras default to -1 when they are absent, so a plain launch opens an empty add
		// form in the non-1 layout.
		id = getIntent().getLongExtra("DEPART_ID", -1);
		from = getIntent().getIntExtra("FROM", -1);
	}
	
	private void initView() {
		setTitleBarText("新增");
		// The title-bar save button is the only path into doSave, and from there into upload and
		// submit.
		setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				doSave();
			}
		});
		
		tv_stardeclare.setText(Html.fromHtml("[标注有" + "<font color=\"#ff6900\">*</font>为必填项]"));
		lecav_custname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>名称"));
		lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
		lscav_custFrom.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户来源"));
		lscav_cityId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>城市"));
		lscav_countyId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>区县"));
		lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>详细地址"));
		lscav_caigou.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>是否集中采购"));
		lecav_mainaddress.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>总部地址"));
		lecav_projectarea.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>建筑面积"));
		lecav_projectmoney.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>预计项目金额"));
		lecav_projectmoney.setInputTypeNum();

		// The mode decides which rows are shown and how the project-name row is labeled; doSave
		// checks the same mode to pick its validation.
		if (from == 1) {
			lscav_caigou.setVisibility(View.GONE);
			lecav_mainaddress.setVisibility(View.GONE);
			lecav_projectname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>工程名称"));
		}else{
			lscav_caigou.setVisibility(View.VISIBLE);
			lecav_mainaddress.setVisibility(View.VISIBLE);
			lecav_projectname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>集团名称"));
			lscav_caigou.setTv_content("是");
			// Matches the preset label, so a new record in this mode sends "1" unless the user
			// picks otherwise; in edit mode the loaded value overwrites it.
			proGrameeEditSend.amassPurchase="1";
		}


		ltagv_file.setTitle("相关图片");
		final ArrayList<ImageIcon> imageIconResult2 = new ArrayList<ImageIcon>();
		ltagv_file.addImages(imageIconResult2, true, true);
		// Long clicks do nothing; the add tile opens the image selector.
		ltagv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
			
			@Override
			public void onLongClick(long dId) {
				
			}
			
			@Override
			public void onAddClick(long dId) {
				pickImage();
			}
		});

		// GPS on with coordinates in gcj02. The "all" address type asks for full address details,
		// which is where getCity and getDistrict in the listener get their values.
		mLocClient = new LocationClient(this.getApplicationContext());
	    mLocClient.registerLocationListener(myListener);
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);// 打开gps
	    option.setCoorType("gcj02");//设置坐标类型
	    option.setAddrType("all");
	    mLocClient.setLocOption(option);
	    if (mLocClient != null)
	    	mLocClient.start();
	    
	    // Loaded after the location client starts; when editing, located names are not applied,
	    // so the loaded city and county are kept.
	    if(id!=-1){
	    	proGrameeEditSend.id=id;
	    	getDecodeDetail();
	    }
	    
	}
	
	/**
	 * Loads the stored record and fills the form. The record id is sent as projectId together with
	 * the mode, and on rc 0 each view and the matching ids in proGrameeEditSend are set from the
	 * detail.
	 */
	private void getDecodeDetail(){
		ProgrameeInfoSend send = new ProgrameeInfoSend();
		send.userId=ddzCache.getAccountEncryId();
		send.projectId=id;
		send.decorationeType=from;
		String send_str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeinfo", send_str, new IGetJason() {
            @Override
            public void onSuccess(String str) {
            	ProgrameeInfo re_rc = new Gson().fromJson(str, ProgrameeInfo.class);
                if (re_rc.rc == 0) {
                	ProgrameeInfo.Detail detail=re_rc.detail;
                	if(detail.city!=null){
                		lscav_cityId.setTv_content(detail.city.name);
                		proGrameeEditSend.cityId=detail.city.id;
                		// Requests the stored city's counties so that the county dialog has
                		// options in edit mode.
                		getCountyGet(detail.city.id);
                	};
                	if(detail.county!=null){
                		lscav_countyId.setTv_content(detail.county.name);
                		proGrameeEditSend.countyId=detail.county.id;
                	};
                	// strip the city and county prefix from the stored address
                	String addr = detail.addr;
                	// For example, with city "A" and county "B", the address "ABRoad 5" becomes
                	// "Road 5". The prefix is removed only when both city and county are present.
                	if(detail.city!=null && detail.county!=null)
                		addr = addr.replace(detail.city.name+detail.county.name, "");
                	lecav_custaddr.setEt_content(addr);
                	lecav_custname.setEt_content(detail.linkName);
                	lecav_phoneno.setEt_content(detail.tellNo);
                	lscav_custFrom.setTv_content(detail.custFrom.name);
                	proGrameeEditSend.custForm=detail.custFrom.code;
                	lecav_projectname.setEt_content(detail.name);
                	lecav_projectmoney.setEt_content(detail.proProjectAmount.toString());
                	lecav_projectarea.setEt_content(detail.builtArea.toString());
                	lecav_mainaddress.setEt_content(detail.hqAddr);
                	proGrameeEditSend.amassPurchase = detail.amassPurchase;
                	// Any value other than "1" is shown as 否, but the raw value is still kept for
                	// submit.
                	if(detail.amassPurchase.equals("1"))
                		lscav_caigou.setTv_content("是");
                	else
                		lscav_caigou.setTv_content("否");
                	lecav_industry.setEt_content(detail.industry);
                	lecav_jiafang.setEt_content(detail.fisrtparty);
                	lecav_company.setEt_content(detail.bidCompany);
                	lecav_maincompany.setEt_content(detail.generalContractor);
                	lecav_saler.setEt_content(detail.salesman);
                	lecav_salerphone.setEt_content(detail.salesTellNo);
                	// Loaded photos are shown through the same grid; uploadFile later tells them
                	// apart from newly picked local images by id.
                	if(detail.photos!=null)
                		ltagv_file.showDatums(detail.photos, true, true);
                }else {
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(re_rc), Toast.LENGTH_SHORT).show();
                }
            }
        });
	}
	
	/**
	 * Opens the multi-image selector with a camera option. The chosen paths come back in
	 * onActivityResult under REQUEST_SELECT_PHOTO.
	 */
	private void pickImage() {
		int size = ltagv_file.getImageIconResult().size();
		MultiImageSelector selector = MultiImageSelector.create();
		selector.showCamera(true);
		selector.multi();
		selector.start(this, REQUEST_SELECT_PHOTO);
	}
	
    /**
     * Checks run in a fixed order and stop at the first failure, showing a single toast. City and
     * county are not checked here. Customer source is read from proGrameeEditSend, because that
     * value is set only by the dialog.
     */
    private void doSave() {
    	if (TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
    	if (TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())) {
            Toast.makeText(this, "请输入客户名称", Toast.LENGTH_SHORT).show();
            return;
        }
    	if (TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())) {
            Toast.makeText(this, "请输入客户手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
    	if (TextUtils.isEmpty(proGrameeEditSend.custForm)) {
            Toast.makeText(this, "请选择客户来源", Toast.LENGTH_SHORT).show();
            return;
        }
    	if (TextUtils.isEmpty(lecav_projectmoney.getEt_ContentForStr())) {
            Toast.makeText(this, "请输入预计项目金额", Toast.LENGTH_SHORT).show();
            return;
        }
    	if (TextUtils.isEmpty(lecav_projectarea.getEt_ContentForStr())) {
            Toast.makeText(this, "请输入建筑面积", Toast.LENGTH_SHORT).show();
            return;
        }
    	// An area such as "12a" passes the empty check but fails here. The check guarantees that
    	// the second parse in dosubmit cannot throw.
    	try {
    		Float.parseFloat(lecav_projectarea.getEt_ContentForStr());
    	} catch (NumberFormatException e) {
            Toast.makeText(this, "请输入建筑面积", Toast.LENGTH_SHORT).show();
            return;
        }
    	// Mode 1 needs only the project name. Other modes also need the headquarters address,
    	// which is shown only in those modes.
    	if (from == 1) {
    		if (TextUtils.isEmpty(lecav_projectname.getEt_ContentForStr())) {
                Toast.makeText(this, "请输入工程名称", Toast.LENGTH_SHORT).show();
                return;
            }
    	}else{
    		if (TextUtils.isEmpty(lecav_projectname.getEt_ContentForStr())) {
                Toast.makeText(this, "请输入集团名称", Toast.LENGTH_SHORT).show();
                return;
            }
    		if (TextUtils.isEmpty(lecav_mainaddress.getEt_ContentForStr())) {
                Toast.makeText(this, "请输入总部地址", Toast.LENGTH_SHORT).show();
                return;
            }
    	}
    	
    	// Submitting is left to uploadFile, which calls dosubmit either right away or after the
    	// upload succeeds.
    	uploadFile();
    }

    /**
     * Copies the text fields into the shared request and posts it to programmeedit. The same
     * endpoint handles both add and edit; the server can tell them apart only by whether id was
     * set in initView.
     */
    private void dosubmit() {
    	proGrameeEditSend.userId = ddzCache.getAccountEncryId();
    	proGrameeEditSend.decorationeType = from;
    	proGrameeEditSend.name = lecav_projectname.getEt_ContentForStr();
        proGrameeEditSend.addr = lecav_custaddr.getEt_ContentForStr();
        // The headquarters address is copied only when from is exactly 2.
        if(from==2)
        	proGrameeEditSend.hqAddr = lecav_mainaddress.getEt_ContentForStr();
        proGrameeEditSend.linkName = lecav_custname.getEt_ContentForStr();
        proGrameeEditSend.tellNo = lecav_phoneno.getEt_ContentForStr();
        // The amount is sent as entered text; only emptiness is checked, and the numeric input
        // type is set in initView.
        proGrameeEditSend.proProjectAmount = lecav_projectmoney.getEt_ContentForStr();
        // Area must parse as a float; validation in doSave has already checked that it does.
        proGrameeEditSend.builtArea = Float.parseFloat(lecav_projectarea.getEt_ContentForStr());
        proGrameeEditSend.industry = lecav_industry.getEt_ContentForStr();
        proGrameeEditSend.fisrtparty = lecav_jiafang.getEt_ContentForStr();
        proGrameeEditSend.bidCompany = lecav_company.getEt_ContentForStr();
        proGrameeEditSend.generalContractor = lecav_maincompany.getEt_ContentForStr();
        proGrameeEditSend.salesman = lecav_saler.getEt_ContentForStr();
        proGrameeEditSend.salesTellNo = lecav_salerphone.getEt_ContentForStr();
        // This assigns the same list that uploadFile filled, so it must run after every upload id
        // has been added.
        proGrameeEditSend.photoIds = fileIds;
        String send_str = proGrameeEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeedit", send_str, new IGetJason() {
            @Override
            public void onSuccess(String str) {
            	OnlyRc re_rc = new Gson().fromJson(str, OnlyRc.class);
                if (re_rc.rc == 0) {
                	// On rc 0 the screen closes, with the same message for add and edit; on any
                	// other code it stays open so the user can retry.
                	Toast.makeText(DecodeOtherCustomerAddActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                	DecodeOtherCustomerAddActivity.this.finish();
                }else {
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(re_rc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Photo ids collected for the current save. Each call to uploadFile clears the list first, so
     * saving again does not add the same ids twice.
     */
    ArrayList<Long> fileIds = new ArrayList<>();
    /**
     * Splits the grid's images into ones that already have a server id and local paths that still
     * need uploading. Add-button tiles and entries with an empty url are skipped.
     */
    private void uploadFile() {
    	fileIds.clear();
    	ArrayList<ImageIcon> imageIcons = ltagv_file.getImageIconResult();
    	ArrayList<String> fileList = new ArrayList<>();
    	for (int i = 0; i < imageIcons.size(); i++) {
    		ImageIcon imageIcon = imageIcons.get(i);
    		if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
    			// A nonzero id is reused as is. Icons built in onActivityResult set only url and
    			// tag, so they are treated as local files. For example, icons [add button, id 42,
    			// local path] give fileIds [42] and one file to upload.
    			if(imageIcon.id!=0){
    				fileIds.add(imageIcon.id);
    			}else {
    				fileList.add(imageIcon.url);
				}
    		}
    	}
    	// With nothing to upload, it submits at once. Otherwise submit waits for the upload reply,
    	// and a failed or null reply shows a toast and submits nothing.
    	if(fileList.size()>0){
    		DDZGetJason.uploadFiles(this, fileList, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String str) {
                    CommonUploadmultifile re_rc = new Gson().fromJson(str, CommonUploadmultifile.class);
                    if (re_rc != null && re_rc.rc == 0) {
                        // Returned ids are added after the existing ones, so in the example above
                        // the list becomes [42, newId].
                        for (int i = 0; i < re_rc.files.size(); i++) {
                            CommonUploadmultifile.File file = re_rc.files.get(i);
                            fileIds.add(file.id);
                        }
                        dosubmit();
                    } else {
                        Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(re_rc), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    	}else{
    		dosubmit();
    	}
    }
	
	/**
	 * Fetches every city with an empty request body and stores it for the city dialog. For a new
	 * record, it then tries to preselect the located city.
	 */
	private void getCityGet() {
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/city/get", "", new IGetJason() {
            @Override
            public void onSuccess(String str) {
            	CityGet re_rc = new Gson().fromJson(str, CityGet.class);
                if (re_rc.rc == 0) {
                	citys=re_rc.cities;
                	for(int i=0;i<citys.size();i++){
                		// The match is a substring test of the located name against each list
                		// name; for example, a located "X市" matches a list entry "X". Each match
                		// sets cityId and requests counties, so the last match decides the id. The
                		// label shows the located name, not the list name.
                		if(cityName!=null && cityName.contains(citys.get(i).name)){
                			lscav_cityId.setTv_content(cityName);
                			proGrameeEditSend.cityId=citys.get(i).id;
                        	getCountyGet(citys.get(i).id);
                		}
                	}
                }else {
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(re_rc), Toast.LENGTH_SHORT).show();
                }
            }
        });
	}

	/**
	 * Requests the counties of one city and replaces the dialog list. The city comes from a loaded
	 * record, a located city or a manual city pick.
	 */
	private void getCountyGet(long cityId){
		CountyGetSend countyGetSend = new CountyGetSend();
		countyGetSend.cityId=cityId;
		String send_str = countyGetSend.getJsonString();
	    DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get", send_str, new IGetJason() {
	        @Override
	        public void onSuccess(String str) {
	        	CountyGet re_rc = new Gson().fromJson(str, CountyGet.class);
	            if (re_rc.rc == 0) {
	            	counties=re_rc.counties;
	            	// the located county is only known once a location has arrived
	            	if(countyName!=null && countyName.length()>0){
	            		// The last character is dropped before matching; for example, "Y区" becomes
	            		// "Y", and any county whose name contains "Y" is selected, with the last
	            		// match winning. A manual city pick also re-runs this match against the
	            		// new city's counties.
	            		String compareStr=countyName.substring(0, countyName.length()-1);
	            		for(int i=0;i<counties.size();i++){
	            			if(counties.get(i).name.contains(compareStr)){
	            				lscav_countyId.setTv_content(countyName);
	            				proGrameeEditSend.countyId = counties.get(i).id;
	            			}
	            		}
	            	}
	            }else {
	                Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(re_rc), Toast.LENGTH_SHORT).show();
	            }
	        }
	    });
	}
	
	/**
	 * Only the customer-source list (type 501) is loaded; the city list comes from location and
	 * the purchase choices are fixed.
	 */
	private void loadConfig() {
		getBasedataGet(501, custFroms);
	}
	
	/**
	 * Fetches one base-data type for the user and stores its entries in the given holder. If the
	 * reply code is not 0, the holder is left as it was and a toast shows the error.
	 */
	private void getBasedataGet(int type, final BasedataType basedataType) {
		BasedataGetSend basedataGetSend = new BasedataGetSend();
		basedataGetSend.userId = ddzCache.getAccountEncryId();
		basedataGetSend.type = type;
		String send_str = basedataGetSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", send_str, new IGetJason() {
			@Override
			public void onSuccess(String str) {
				BasedataGet result = new Gson().fromJson(str, BasedataGet.class);
				if (result.rc == 0) {
					basedataType.setDatas(result.datas);
				} else {
					Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * xUtils binds these four rows to this handler by view id; each row opens its own picker
	 * dialog.
	 */
	@Event(value = { R.id.lscav_caigou,R.id.lscav_custFrom,R.id.lscav_cityId,R.id.lscav_countyId })
	private void onClick(View view) {

		switch (view.getId()) {
		case R.id.lscav_caigou:
			inputInstalltype();
			break;
		case R.id.lscav_custFrom:
			inputCustFrom();
			break;
		case R.id.lscav_cityId:
			inputCityId();
			break;
		case R.id.lscav_countyId:
			inputCountyId();
			break;
		}
	}
	
	/**
	 * Offers a fixed yes/no choice: 是 stores code "1" and 否 stores "0". The size check always
	 * passes, because exactly two entries are built.
	 */
	private void inputInstalltype() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("是否集中采购");
		
		ArrayList<BasedataGet.Data> datas = new ArrayList<>();
		
		BasedataGet.Data dataYes = new BasedataGet.Data();
		dataYes.code="1";
		dataYes.name="是";
		datas.add(dataYes);
		
		BasedataGet.Data dataNo = new BasedataGet.Data();
		dataNo.code="0";
		dataNo.name="否";
		datas.add(dataNo);
		
		if (datas.size() > 0) {
			final String[] items = new String[datas.size()];
			final String[] codes = new String[datas.size()];
			// The items and codes arrays are built in parallel, so the tapped index picks both the
			// label and the code.
			for (int i = 0; i < datas.size(); i++) {
				BasedataGet.Data data = datas.get(i);
				items[i] = data.name;
				codes[i] = data.code;
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					lscav_caigou.setTv_content(items[which]);
					proGrameeEditSend.amassPurchase = codes[which];
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Builds the choices from the loaded type-501 data. The selected code goes into custForm,
	 * which doSave requires. If nothing has loaded, a toast shows instead of the dialog.
	 */
	private void inputCustFrom() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("客户来源");
		
		ArrayList<BasedataGet.Data> datas = custFroms.getDatas();
		if(datas.size()>0){
			final String[] items = new String[datas.size()];
			final String[] codes = new String[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				BasedataGet.Data data = datas.get(i);
				items[i] = data.name;
				codes[i] = data.code;
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					lscav_custFrom.setTv_content(items[which]);
					proGrameeEditSend.custForm = codes[which];
				}
			});
			builder.show();
		}else {
            Toast.makeText(this, "客户来源配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Lists the cities from the last /city/get reply. Picking one sets cityId and immediately
	 * loads that city's counties.
	 */
	private void inputCityId() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("城市");
		
		if(citys.size()>0){
			final String[] items = new String[citys.size()];
			final long[] codes = new long[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				CityGet.City data = citys.get(i);
				items[i] = data.name;
				codes[i] = data.id;
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					lscav_cityId.setTv_content(items[which]);
					proGrameeEditSend.cityId = codes[which];
					getCountyGet(codes[which]);
				}
			});
			builder.show();
		}else {
            Toast.makeText(this, "城市配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Lists the counties of the last requested city. It shows a toast if no city has yet led to a
	 * county load.
	 */
	private void inputCountyId() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("区县");
		
		if(counties.size()>0){
			final String[] items = new String[counties.size()];
			final long[] codes = new long[counties.size()];
			for (int i = 0; i < counties.size(); i++) {
				CountyGet.County data = counties.get(i);
				items[i] = data.name;
				codes[i] = data.id;
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					lscav_countyId.setTv_content(items[which]);
					proGrameeEditSend.countyId = codes[which];
				}
			});
			builder.show();
		}else {
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
	}
	
	@Override
	protected void onPause() {
		if (mLocClient != null) {
            mLocClient.stop();
        }
		super.onPause();
		lastLocation=null;
	}

	@Override
	protected void onDestroy() {
		// Stops the client again, in case it was restarted after onPause.
		if (mLocClient != null) {
            mLocClient.stop();
        }
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_SELECT_PHOTO:
			ArrayList<String> selectImages = new ArrayList<String>();
			ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
			for (String p : mSelectPath) {
				selectImages.add(p);
			}
			ArrayList<ImageIcon> photoImges = new ArrayList<ImageIcon>();
			for (String s : selectImages) {
				ImageIcon imageIcon = new ImageIcon();
				imageIcon.url = s;
				imageIcon.tag = "";
				photoImges.add(imageIcon);
			}
			ltagv_file.showDatums(photoImges, true, true);

			break;
		}
	}
	
	/**
	 * Every fix starts a new /city/get. In edit mode the names are never captured, so the fetch
	 * only fills the city list for the dialog and does not change the loaded city or county.
	 */
	public class MyLocationListenner implements BDLocationListener {
        @Override
		public void onReceiveLocation(BDLocation location) {
        	// The client delivers results off the main flow; cityName must be set before
        	// getCityGet runs because the city match reads it.
        	if (id == -1) {
        		cityName=location.getCity();
        		countyName=location.getDistrict();
        	}
        	getCityGet();
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
