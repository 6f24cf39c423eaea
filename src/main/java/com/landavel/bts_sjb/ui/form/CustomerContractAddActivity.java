/*
 * Creates or edits a customer's contract and saves it to the enterprise server. onCreate reads the
 * customer from the intent and starts async fetches: two switch params, the type, pay-type and
 * install-type choice lists, and, when a customer id is present, the existing contract detail.
 * Child pickers for pay nodes, products or set meals, construction templates, install type,
 * salesman, photos and approval flow report back through onActivityResult, and their results are
 * copied into contractEditSend and the lst* payload lists. Saving runs a fixed chain: validate,
 * look up the approval flow, upload new photos, then doSubmit posts /contract/edit and finishes
 * with result code 1.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADataUtils;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PaysType;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.bean.ProductType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ContractDetail;
import com.landavel.bts_sjb.business.jasondata.ContractDetailSend;
import com.landavel.bts_sjb.business.jasondata.ContractEdit;
import com.landavel.bts_sjb.business.jasondata.ContractEditSend;
import com.landavel.bts_sjb.business.jasondata.CustIntroducerList;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.IntentProduct;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.jasondata.ProductBigType;
import com.landavel.bts_sjb.business.jasondata.SetmealProduct;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache, isClicked, setTitleBarText, setTitleBarRightText and setBackOnlick are not declared
 * here, so they come from the DDZTitleActivity hierarchy; the save chain relies on isClicked as
 * its re-entry guard.
 */
public class CustomerContractAddActivity extends DDZTitleActivity{

    /**
     * Request codes for startActivityForResult; onActivityResult tells the replies apart by these
     * values. Each one must stay distinct from REQUEST_PHOTO_IMAGE (2) and
     * DDZConsts.REQUEST_FUNCTION_FLOW.
     */
    public static final int REQUEST_PAYNODE = 500;
    public static final int REQUEST_PRODUCT = 555;
    private static final int REQUEST_INSTALL = 345;
    public static final int REQUEST_MODULE = 666;
    private static final int REQUEST_SALESMAN = 456;

    /**
     * Whether the contract currently has products, either plain products or set-meal records. The
     * product picker reply and the loaded detail set it, the save check reads it, and doSubmit
     * sends products and product types only when it is true.
     */
    private boolean isSelectProduct=false;
    /**
     * Construction templates picked in ProjectDispatchNewPaiActivity, or rebuilt from the loaded
     * contract. Their string ids are parsed back to long in doSubmit.
     */
    private ArrayList<ProductType> constructionTypes=new ArrayList<>();
    /**
     * Product categories, each with an optional selectType. Only categories whose selectType is
     * set are sent as producttypes. It is passed to the product picker and replaced by the
     * picker's reply.
     */
    private ArrayList<ProductBigType.ProductType> productTypes=new ArrayList<>();

    /**
     * Pay steps exactly as the contract detail returned them. They are only read once, to build
     * paysTypes and lstPaySteps.
     */
    ArrayList<ContractDetail.Contract.PayStep> paySteps=new ArrayList<>();
    /**
     * Pay nodes in the shape the pay-node editor takes and returns. Kept in step with lstPaySteps.
     */
    ArrayList<PaysType> paysTypes=new ArrayList<>();

    /**
     * Products as the contract detail returned them. The non-set-meal rebuild in getContractDetail
     * reads costPrice, originalPrice and specialId back from this field.
     */
    ArrayList<ContractDetail.Contract.Product> productsSend=new ArrayList<>();
    /**
     * Products shown in and returned by the product picker when no set meal is chosen. New
     * contracts prefill it from the customer's intended products.
     */
    ArrayList<Product> products=new ArrayList<>();
    /**
     * Chosen set-meal records. While it is non-empty the product picker opens in "taocan" mode.
     * doSubmit expands the records into lstProducts when no plain products are present.
     */
    ArrayList<SetmealProduct.Record> selectedRecords=new ArrayList<>();

    /**
     * Request-ready copies of the pay steps and products. doSubmit assigns them to
     * contractEditSend just before posting.
     */
    ArrayList<ContractEditSend.PayStep> lstPaySteps=new ArrayList<>();
    ArrayList<ContractEditSend.Product> lstProducts=new ArrayList<>();

    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Set by the two /param/get replies when the server value is "1". Until those replies arrive,
     * both checks in the save handler treat products and photos as optional.
     */
    private  boolean isMustSelectProduct=false;
    private  boolean isMustSelectFile=false;
    /**
     * Customer id from the intent. It is 0 when the extra is absent, and then loadInfo skips
     * loading a contract.
     */
    Long customId;
    /**
     * Id of the loaded contract, passed to the product picker as CONTRACT_ID. It stays 0 for a
     * customer who has no contract yet.
     */
    private int contractId=0;
    private String custName;
    private String salesman;
    /**
     * Id sent as salesmanId. It defaults to the logged-in user, can be overwritten by the loaded
     * contract and is replaced by the salesman picker reply.
     */
    private Long salesmanId;

    /**
     * Single request object that collects type, pay type, dates, install type and the construction
     * flag as the user picks them. doSubmit fills the remaining fields and serializes it.
     */
    ContractEditSend contractEditSend=new ContractEditSend();

    /**
     * Holders for the choice lists of the contract type, pay type and install type dialogs.
     * getBasedataGet fills them asynchronously, so their lists are empty until the matching reply
     * arrives.
     */
    BasedataType contractType=new BasedataType(505,"合同类型");
    BasedataType payType=new BasedataType(506,"付款方式");
    BasedataType installType=new BasedataType(521,"安装工艺");

    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;

    /**
     * Items of the photo grid. The list is kept with one add-button tile as its last entry, so a
     * size of 1 means no photos, which is what the required-photo check tests.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ArrayList<String> lstPhotoPath;
    /**
     * Server ids sent as photoIds. uploadFiles rebuilds it from stored photos plus the ids the
     * upload returns.
     */
    private ArrayList<Long> lstPhotoId=new ArrayList<>();



    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.lecav_custman)
    LineEditCommonATAView lecav_custman;
    @ViewInject(R.id.lecav_companyman)
    LineEditCommonATAView lecav_companyman;

    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;

    @ViewInject(R.id.lecav_totalmoney)
    LineEditCommonATAView lecav_totalmoney;
    @ViewInject(R.id.lecav_referral_fee)
    LineEditCommonATAView lecav_referral_fee;
    @ViewInject(R.id.lecav_mounting_cost)
    LineEditCommonATAView lecav_mounting_cost;

    @ViewInject(R.id.lscav_starttime)
    LineShowCommonATAView lscav_starttime;
    @ViewInject(R.id.lscav_endtime)
    LineShowCommonATAView lscav_endtime;

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_paytype)
    LineShowCommonATAView lscav_paytype;

    @ViewInject(R.id.ltcav_photos)
    LineTitleContentATAView ltcav_photos;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    @ViewInject(R.id.lscav_paymentnode)
    LineShowCommonATAView lscav_paymentnode;
    @ViewInject(R.id.lscav_product)
    LineShowCommonATAView lscav_product;
    @ViewInject(R.id.lecav_contractnum)
    LineEditCommonATAView lecav_contractnum;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;

    @ViewInject(R.id.lscav_addtime)
    LineShowCommonATAView lscav_addtime;
    @ViewInject(R.id.lscav_isbuild)
    LineShowCommonATAView lscav_isbuild;
    @ViewInject(R.id.lscav_build_module)
    LineShowCommonATAView lscav_build_module;
    @ViewInject(R.id.lscav_installtype)
    LineShowCommonATAView lscav_installtype;
    @ViewInject(R.id.ll_contractpaystep)
    LinearLayout ll_contractpaystep;

    /**
     * Approval flow id for the save. It is null when the server lists no flow, the single flow's
     * id when there is one, or the user's choice from FunctionFlowListActivity.
     */
    private Long flowId;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUEST_PHOTO_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before injection so the annotated view fields resolve. Every load
        // step below touches those views or the async callbacks that update them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contract_add);
        x.view().inject(this);

        // The order matters. loadIntent supplies customId, custName and salesman, which loadView
        // and loadInfo use. loadView adds the add-button tile that the detail reply may later
        // replace.
        loadIntent();
        loadConfig();
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadIntent(){
        // getLongExtra with a default of 0 means customId is never null. A missing CUSTOM_ID shows
        // up as 0.
        Intent intent=getIntent();
        customId=intent.getLongExtra("CUSTOM_ID",0);
        custName=intent.getStringExtra("CUSTOM_NAME");
        salesman=intent.getStringExtra("CUSTOM_SALESMAN");
    }

    private void loadConfig(){
        // All five requests are fire-and-forget. Their replies can arrive in any order and only
        // set flags, titles or choice lists.
        checkIsSelectProduct();
        checkIsSelectFile();
        getBasedataGet(505,contractType);
        getBasedataGet(506,payType);
        getBasedataGet(521,installType);
    }

    /**
     * Posts the type to /basedata/get and, when rc is 0, stores the returned list in the given
     * holder, which the choice dialogs read later. On a non-zero rc it shows the server's error
     * text. The type argument and the holder's own code are passed separately.
     */
    private void getBasedataGet(final int type, final BasedataType value){
        BasedataGetSend sendObj = new BasedataGetSend();
        sendObj.userId = ddzCache.getAccountEncryId();
        sendObj.type =type;
        String jsonData = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/basedata/get",jsonData
                ,new IGetJason(){
                    @Override
                    public void onSuccess(String jsonString){
                        BasedataGet result = new Gson().fromJson(jsonString, BasedataGet.class);
                        if(result.rc == 0){
                            value.setDatas(result.datas);
                        }
                        else {
                            Toast.makeText(CustomerContractAddActivity.this,
                                    DDZResponseUtils.GetReCode(result),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadView(){
        setTitleBarText("合同信息");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in a fixed order and stop at the first failure with a toast: total
                // money entered, salesman shown, total money numeric, optional fees numeric,
                // contract type, pay type, signing date, and then the two config-driven
                // requirements.
                String str_totalMoney=lecav_totalmoney.getEt_ContentForStr();
                if(str_totalMoney==null || str_totalMoney.length()==0){
                    Toast.makeText(CustomerContractAddActivity.this,"请输入总金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())){
                    Toast.makeText(CustomerContractAddActivity.this,"请选择业务员", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ATADataUtils.getFloatFromString(lecav_totalmoney.getEt_ContentForStr())==null){
                    Toast.makeText(CustomerContractAddActivity.this,"总金额格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The referral and install fees are optional, but when text is present it must
                // parse as a float. doSubmit applies the same empty test before setting them.
                String str_inputReferral_fee=lecav_referral_fee.getEt_ContentForStr();
                if(!ATAStringUtils.isNullOrEmpty(str_inputReferral_fee))
                {
                    if(ATADataUtils.getFloatFromString(str_inputReferral_fee)==null)
                    {
                        Toast.makeText(CustomerContractAddActivity.this,"介绍费格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String str_inputMounting_cost=lecav_mounting_cost.getEt_ContentForStr();
                if(!ATAStringUtils.isNullOrEmpty(str_inputMounting_cost))
                {
                    if(ATADataUtils.getFloatFromString(str_inputMounting_cost)==null)
                    {
                        Toast.makeText(CustomerContractAddActivity.this,"安装费格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if(contractEditSend.type==null || contractEditSend.type.length()==0){
                    Toast.makeText(CustomerContractAddActivity.this,"请输入合同类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(contractEditSend.payType==null || contractEditSend.payType.length()==0){
                    Toast.makeText(CustomerContractAddActivity.this,"请输入付款方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                // addTime is 0 only after the date picker returned no date, because loadView
                // presets it to today.
                if(contractEditSend.addTime==0){
                    Toast.makeText(CustomerContractAddActivity.this,"请输入签约日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isMustSelectProduct&&!isSelectProduct){
                    Toast.makeText(CustomerContractAddActivity.this,"合同产品未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Size 1 or less means only the add-button tile is present, so no photo was
                // chosen.
                if(isMustSelectFile&&lstPhoto.size()<=1){
                    Toast.makeText(CustomerContractAddActivity.this,"合同照片未选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                // isClicked is cleared before the chain starts so repeated taps do nothing. The
                // photo-upload failure path sets it back to true.
                if(isClicked) {
                    isClicked=false;
                    DDZGetJason.showShowProgress(CustomerContractAddActivity.this);
                    getFunctionFlow();
                }

            }
        });

        // Html.fromHtml renders the orange asterisk used to mark required fields here and in the
        // titles below.
        tv_stardeclare.setText(Html.fromHtml("[标注有" + "<font color=" + "\"#ff6900\">" + "*" + "</font>" + "为必填项]"));

        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        // The salesman defaults to the logged-in user. The loaded contract or the salesman picker
        // can replace both the name and salesmanId.
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId= ddzCache.getRealUserId();
        lecav_totalmoney.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>总金额(元)"));
        lecav_totalmoney.setInputTypeNum();
        lecav_referral_fee.setInputTypeNum();
        lecav_mounting_cost.setInputTypeNum();
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同类型"));
        lscav_paytype.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>付款类型"));
        lecav_custman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户方签约代表"));
        lecav_companyman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>公司方签约代表"));
        lscav_addtime.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>签约日期"));

        lscav_isbuild.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>是否需要施工"));
        lscav_isbuild.setTv_content("是");
        // 0 is the "yes" code from inputInstalltype, matching the "是" text above. The build-module
        // picker opens only while the value is 0.
        contractEditSend.needConstruction=0;
        lecav_custman.setEt_content(custName);
        lecav_companyman.setEt_content(salesman);

        // The date is formatted as yyyy-MM-dd and then parsed back, so addTime is whatever
        // str2long returns for that day's text, not the current instant.
        lscav_addtime.setTv_content(ATADateUtils.getStrTime(new Date(),"yyyy-MM-dd"));
        contractEditSend.addTime=ATADateUtils.str2long(lscav_addtime.getTv_Content().toString(),"yyyy-MM-dd");

        // The grid starts with only the add-button tile. Tapping it opens the image picker, and
        // the required-photo check counts it as no photo.
        ImageIcon imageIcon=new ImageIcon();
        imageIcon.isAddBtn=true;
        lstPhoto.add(imageIcon);
        bitmapTagCommonATAAdapter=new ImageIconGridViewDynAdapter(this,lstPhoto,R.layout.view_image_icon,gv_photos,false,130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        bitmapTagCommonATAAdapter.notifyDataSetChanged();

    }

    private void loadInfo(){
        // customId is a boxed Long, so equals(0L) compares values. Id 0 means no customer, and no
        // contract is requested.
        if(customId!=null && !customId.equals(0L)) {
            getContractDetail(customId);
        }
    }

    private void loadEvent(){
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add-button tile reacts to taps. Photo tiles are left to the adapter.
                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });

        setBackOnlick(new BarTitleATAView.IATATitleBarLeftClick() {
            @Override
            public void onLeftClick() {
                // Leaving through the title bar back button asks for confirmation first and
                // finishes only when the user confirms.
                DeleteLogUtil mDeleteLogUtil=new DeleteLogUtil(CustomerContractAddActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        CustomerContractAddActivity.this.finish();
                    }
                });
                mDeleteLogUtil.showDialog("确定要放弃编辑?");
            }
        });
    }

    /**
     * One handler for every clickable row; the switch dispatches on view id. Each date row opens a
     * DatePicUtil whose callback writes both the row text and the matching millisecond field of
     * contractEditSend.
     */
    @Event({R.id.lscav_installtype,R.id.lscav_isbuild,R.id.lscav_build_module,R.id.lscav_salesman
            ,R.id.lscav_addtime,R.id.lscav_starttime,R.id.lscav_endtime,R.id.lscav_paytype,R.id.lscav_type
            ,R.id.lscav_paymentnode,R.id.lscav_product})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.lscav_type:
                inputType();
                break;
            case R.id.lscav_paytype:
                inputPaytype();
                break;
            case R.id.lscav_addtime:
                //签约日期
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        // Picking a date stores the parsed yyyy-MM-dd text. A null date clears the
                        // row and sets 0, which the save check then reports as a missing signing
                        // date.
                        if (date != null) {
                            lscav_addtime.setTv_content(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
                            contractEditSend.addTime=ATADateUtils.str2long(lscav_addtime.getTv_Content().toString(),"yyyy-MM-dd");
                        } else {
                            lscav_addtime.setTv_content("");
                            contractEditSend.addTime=0;
                        }
                    }
                });
                break;
            case R.id.lscav_starttime:
                //开始日期
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            lscav_starttime.setTv_content(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
                            contractEditSend.startTime=ATADateUtils.str2long(lscav_starttime.getTv_Content().toString(),"yyyy-MM-dd");
                        } else {
                            lscav_starttime.setTv_content("");
                            contractEditSend.startTime=0;
                        }
                    }
                });
                break;
            case R.id.lscav_endtime:
                //结束日期
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            lscav_endtime.setTv_content(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
                            contractEditSend.endTime=ATADateUtils.str2long(lscav_endtime.getTv_Content().toString(),"yyyy-MM-dd");
                        } else {
                            lscav_endtime.setTv_content("");
                            contractEditSend.endTime=0;
                        }
                    }
                });
                break;
            case R.id.lscav_salesman:
                Intent salesmanIntent =new Intent(this,SelectSalesmanActivity.class);
                // The current salesmanId goes along, and the picker returns both AFTER_MASTER_NAME
                // and AFTER_MASTER_ID.
                salesmanIntent.putExtra("AFTER_MASTER_ID",salesmanId);
                startActivityForResult(salesmanIntent,REQUEST_SALESMAN);
                break;
            case R.id.lscav_paymentnode:
                Intent intent=new Intent(this,ContructProductOrPNAddActivity.class);
                intent.putExtra("PRODUCT_ORPAYNODE","payNode");
                // The current pay nodes are handed to the editor, which returns the edited list as
                // PAYNODES_REPONSE.
                intent.putParcelableArrayListExtra("PAYNODES",paysTypes);
                startActivityForResult(intent,REQUEST_PAYNODE);
                break;
            case R.id.lscav_isbuild:
                inputInstalltype();
                break;
            case R.id.lscav_product:
                Intent productintent=new Intent(this,ContructProductOrPNAddActivity.class);

                productintent.putExtra("CONTRACT_ID",contractId);

                // Set-meal records take priority. While any are selected, the picker opens in
                // "taocan" mode with the records as JSON; otherwise it gets the plain product
                // list.
                if(selectedRecords.size()>0){
                    productintent.putExtra("PRODUCT_ORPAYNODE","taocan");
                    productintent.putExtra("TAOCAN",new Gson().toJson(selectedRecords));
                }else {
                    productintent.putExtra("PRODUCT_ORPAYNODE","product");
                    productintent.putParcelableArrayListExtra("PRODUCTS",products);
                }

                productintent.putParcelableArrayListExtra("PRODUCES_TYPES",productTypes);
                startActivityForResult(productintent,REQUEST_PRODUCT);
                break;
            case R.id.lscav_build_module:
                // Templates can be picked only when construction is needed (0). Otherwise a toast
                // asks the user to set it first.
                if(contractEditSend.needConstruction==0) {
                    Intent buildintent = new Intent(this, ProjectDispatchNewPaiActivity.class);
                    buildintent.putExtra("CUSTOM_ID", customId);
                    buildintent.putExtra("FROM", "con");
                    buildintent.putParcelableArrayListExtra("PARCELABLE", constructionTypes);
                    startActivityForResult(buildintent, REQUEST_MODULE);
                }else {
                    Toast.makeText(this,"请先设置为需要施工",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lscav_installtype:
                // The install type is chosen from the base-data list screen for type "521". Its
                // reply carries the name and id under the COMMUNITY_SELECTED_* keys.
                Intent installintent = new Intent(this, BaseDataGetActivity.class);
                installintent.putExtra("BASEDATA_TYPE", "521");
                startActivityForResult(installintent, REQUEST_INSTALL);
                break;
        }
    }

    private void inputInstalltype(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        dialogBuilder.setTitle("是否需要安装");
        // The two choices are built locally rather than fetched. Their codes "0" and "-1" are
        // parsed to int and stored as needConstruction.
        ArrayList<BasedataGet.Data> choiceList=new ArrayList<>();
        BasedataGet.Data data=new BasedataGet.Data();
        data.code="0";
        data.name="是";
        choiceList.add(data);
        BasedataGet.Data data1=new BasedataGet.Data();
        data1.code="-1";
        data1.name="否";
        choiceList.add(data1);
        if(choiceList.size()>0){
            final String[] items=new String[choiceList.size()];
            final String[] codeitems=new String[choiceList.size()];
            for(int i=0;i<choiceList.size();i++) {
                BasedataGet.Data dataChoice=choiceList.get(i);
                items[i] = dataChoice.name;
                codeitems[i] = dataChoice.code;
            }
            dialogBuilder.setItems(items,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_isbuild.setTv_content(items[which]);
                    contractEditSend.needConstruction=Integer.parseInt(codeitems[which]);
                    // Choosing "否" only resets the build-module row text and hint.
                    // constructionTypes keeps its entries, and doSubmit ignores them while
                    // needConstruction is -1.
                    if(items[which].equals("否")){
                        lscav_build_module.setTv_content("");lscav_build_module.settv_EtHint("(未选择)");
                    }
                }
            });
            dialogBuilder.show();
        }
    }


    private  void inputType(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        dialogBuilder.setTitle("合同类型");
        // The list comes from the async /basedata/get reply. If it is still empty because the
        // reply has not arrived or the server returned nothing, only a toast is shown.
        ArrayList<BasedataGet.Data> choiceList=contractType.getDatas();
        if(choiceList.size()>0){
            final String[] items=new String[choiceList.size()];
            final String[] codeitems=new String[choiceList.size()];
            for(int i=0;i<choiceList.size();i++) {
                BasedataGet.Data data=choiceList.get(i);
                items[i] = data.name;
                codeitems[i] = data.code;
            }
            dialogBuilder.setItems(items,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The display name goes to the row and the matching code goes into the
                    // request, both taken from the same index.
                    lscav_type.setTv_content(items[which]);
                    contractEditSend.type=codeitems[which];
                }
            });
            dialogBuilder.show();
        }else {
            Toast.makeText(CustomerContractAddActivity.this,"合同类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    private  void inputPaytype(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        dialogBuilder.setTitle("付款类型");
        // Same flow as inputType, but it reads the pay-type holder and stores the chosen code in
        // payType.
        ArrayList<BasedataGet.Data> choiceList=payType.getDatas();
        if(choiceList.size()>0){
            final String[] items=new String[choiceList.size()];
            final String[] codeitems=new String[choiceList.size()];
            for(int i=0;i<choiceList.size();i++) {
                BasedataGet.Data data=choiceList.get(i);
                items[i] = data.name;
                codeitems[i] = data.code;
            }
            dialogBuilder.setItems(items,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_paytype.setTv_content(items[which]);
                    contractEditSend.payType=codeitems[which];
                }
            });
            dialogBuilder.show();
        }else {
            Toast.makeText(CustomerContractAddActivity.this,"合同类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    private void pickImage(int requestCode) {
        // On API 16 and above, missing storage read permission triggers a request instead of the
        // picker. The picker does not open from this call in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The multi-select picker with camera enabled returns its chosen paths under
            // "select_result" to onActivityResult with the given request code.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.multi();
            selector.start(this, requestCode);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system reports that a rationale should be shown, a dialog explains it first and
        // requests the permission only after OK. Cancel just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerContractAddActivity.this, new String[]{permission}, requestCode);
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
        // Replies to the storage request are handled here and not passed on. Any other request
        // code goes to the base class.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            // The add-button tile is taken out, each picked path is appended as a deletable tile,
            // and a fresh add-button tile is added last. This keeps the tile at the end.
            lstPhotoPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            // This removes the tile by index while walking the list. It relies on the list holding
            // exactly one add-button tile.
            for(int i=0;i<lstPhoto.size();i++){
                if(lstPhoto.get(i).isAddBtn){
                    lstPhoto.remove(i);
                }
            }

            for (String p : lstPhotoPath) {
                ImageIcon item = new ImageIcon();
                item.url = p;
                item.tag = "";
                item.showDelete=true;
                lstPhoto.add(item);
                sb.append(p);
                sb.append("\n");
            }

            // Logs the picked paths, one per line, under the DDZTAG tag.
            Log.i("DDZTAG", sb.toString());
            ImageIcon addimageIcon=new ImageIcon();
            addimageIcon.isAddBtn=true;
            lstPhoto.add(addimageIcon);
            bitmapTagCommonATAAdapter.notifyDataSetChanged();
        }

        if (requestCode == REQUEST_PAYNODE && resultCode == RESULT_OK) {
            if(data!=null) {
                ArrayList<PaysType> response = data.getParcelableArrayListExtra("PAYNODES_REPONSE");
                // The row text only reflects whether any node came back. The list itself replaces
                // paysTypes.
                if(response.size()!=0) {
                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\"" + "#aaaaaa" + "\">" + "(已录入)" + "</font>"));
                }else {
                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\"" + "#aaaaaa" + "\">" + "(未录入)" + "</font>"));
                }
                if(paysTypes != null) {
                    paysTypes=response;

                    // Both lists are rebuilt from the reply so that they match it, copying name,
                    // time and money of each node. doSubmit later assigns lstPaySteps to
                    // contractEditSend.paySteps.
                    contractEditSend.paySteps=new ArrayList<>();
                    lstPaySteps.clear();
                    for(int i=0;i<response.size();i++){
                        PaysType paysType =response.get(i);
                        ContractEditSend.PayStep payStep=new ContractEditSend.PayStep();
                        payStep.name=paysType.name;
                        payStep.time=paysType.time;
                        payStep.money=paysType.money;
                        contractEditSend.paySteps.add(payStep);
                        lstPaySteps.add(payStep);
                    }
                }
            }
        }


        if (requestCode == REQUEST_PRODUCT ) {
            if(resultCode == RESULT_OK) {
                // A plain-product reply drops any set-meal selection, so the next picker opens in
                // "product" mode and doSubmit uses only lstProducts.
                selectedRecords.clear();
                if(data!=null) {
                    ArrayList<Product> response = data.getParcelableArrayListExtra("PRODUCT_REPONSE");
                    productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                    if (response != null && response.size() != 0) {
                        lscav_product.setTv_title(Html.fromHtml("<font color=\"" + "#ff6900" + "\">" + "*" + "</font>" + "合同产品(已录入)"));
                        isSelectProduct = true;
                    } else {
                        lscav_product.setTv_content(Html.fromHtml("<font color=\"" + "#aaaaaa" + "\">" + "(未录入)" + "</font>"));
                        isSelectProduct = false;
                    }

                    if (products != null) {
                        products = response;
                        contractEditSend.products = new ArrayList<>();
                        lstProducts.clear();
                        // totalMoney adds num × price for each product. Example: items of 2 × 150
                        // and 1 × 300 add up to 600, shown as "产品总金额：600.0" because a float is
                        // concatenated.
                        float totalMoney = 0;
                        for (int i = 0; i < response.size(); i++) {
                            Product produces = response.get(i);
                            ContractEditSend.Product product = new ContractEditSend.Product();
                            product.code = produces.code;
                            product.num = produces.num;
                            product.price = produces.price;
                            totalMoney += product.num * product.price;
                            product.remark = produces.remark;
                            product.warranty = produces.warranty;

                            // Products with productFrom 2 also carry costPrice, originalPrice and
                            // the picked product's id as specialId. Other products send only code,
                            // num, price, remark and warranty.
                            if(produces.productFrom==2){
                                product.productFrom=2;
                                product.costPrice= produces.costPrice;
                                product.originalPrice=produces.originalPrice;

                                product.specialId=produces.id;
                            }

                            contractEditSend.products.add(product);

                            lstProducts.add(product);
                        }
                        if (isSelectProduct) {
                            lscav_product.setTv_content("产品总金额：" + totalMoney);
                        }
                    }
                }
            }else if(resultCode == ContructProductOrPNAddActivity.SELECT_TAOCAN){
                lstProducts.clear();
                productTypes.clear();
                productTypes=data.getParcelableArrayListExtra("PRODUCES_TYPES");
                String jsonobj=data.getStringExtra("SETMEAL_SELECT");
                if (jsonobj != null) {
                    Gson gson = new Gson();
                    // The records arrive as a JSON string. A TypeToken is needed so Gson produces
                    // SetmealProduct.Record elements and not generic maps.
                    ArrayList<SetmealProduct.Record> response = gson.fromJson(jsonobj, new TypeToken<List<SetmealProduct.Record>>() {
                    }.getType());
                    if (response != null && response.size() != 0) {
                        lscav_product.setTv_content(Html.fromHtml("<font color=\"" + "#aaaaaa" + "\">" + "(已录入)" + "</font>"));
                        isSelectProduct = true;
                    } else {
                        lscav_product.setTv_content(Html.fromHtml("<font color=\"" + "#aaaaaa" + "\">" + "(未录入)" + "</font>"));
                        isSelectProduct = false;
                    }

                    // The old selection is discarded and replaced by the reply's records.
                    selectedRecords.clear();
                    selectedRecords.addAll(response);
                }
            }

        }

        if (requestCode == REQUEST_INSTALL && resultCode == RESULT_OK) {
            // The display name and the id come from separate extras of the base-data list reply.
            lscav_installtype.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
            contractEditSend.installType=data.getStringExtra("COMMUNITY_SELECTED_ID");
        }

        if (requestCode == REQUEST_MODULE && resultCode == RESULT_OK) {
            constructionTypes.clear();
            // The returned list replaces the previous one. The row shows "已选择" only when it is
            // non-empty, and an empty reply leaves the row text unchanged.
            constructionTypes=data.getParcelableArrayListExtra("PRODUCT_DISPATCH");
            if(constructionTypes.size()>0){
                lscav_build_module.setTv_content("已选择");
            }
        }
        // This is the reply from FunctionFlowListActivity when several approval flows exist. The
        // progress dialog is shown again, since getFunctionFlow hid it before opening the list,
        // and the chain resumes at uploadFiles.
        if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW && resultCode == RESULT_OK) {
            flowId=data.getLongExtra("FUNCTION_FLOW_ID",0);
            DDZGetJason.showShowProgress(this);
            uploadFiles();
        }

        if (requestCode == REQUEST_SALESMAN && resultCode == RESULT_OK) {
            // Replaces both the displayed salesman and salesmanId. A missing id extra gives 0.
            lscav_salesman.setTv_content((data.getStringExtra("AFTER_MASTER_NAME")));
            salesmanId=data.getLongExtra("AFTER_MASTER_ID",0);
        }


    }

    /**
     * Asks /audit/getfunctionflows for functionId 552. No flow sends a null flowId, one flow uses
     * its id directly, and more than one makes the user choose before the upload starts.
     */
    private void getFunctionFlow(){
        FunctionFlowSend sendObj = new FunctionFlowSend();
        sendObj.userId = ddzCache.getAccountEncryId();
        sendObj.functionId = 552;
        String jsonData = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows",jsonData
                ,new IGetJason(){
                    @Override
                    public void onSuccess(String jsonString){
                        FunctionFlowGet result = new Gson().fromJson(jsonString,FunctionFlowGet.class);
                        if(result.rc == 0){
                            if(result.flows.size()==0){
                                flowId=null;
                                uploadFiles();
                            }else if(result.flows.size()==1){
                                flowId=result.flows.get(0).id;
                                uploadFiles();
                            }else {
                                // The progress dialog is hidden while the user chooses.
                                // onActivityResult shows it again when a flow comes back.
                                DDZGetJason.hideShowProgress();
                                Intent intent=new Intent(CustomerContractAddActivity.this,FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA",result);
                                startActivityForResult(intent,DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        }
                        else {
                            Toast.makeText(CustomerContractAddActivity.this,
                                    DDZResponseUtils.GetReCode(result),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Final step of the save chain, run only after a successful photo upload. It copies the
     * remaining field values and payload lists into contractEditSend and posts it to
     * /contract/edit.
     */
    private void doSubmit(){
        contractEditSend.userId=ddzCache.getAccountEncryId();
        contractEditSend.flowId=flowId;
        contractEditSend.salesmanId=salesmanId;
        contractEditSend.custId=customId;
        // The save button has already checked that this parses, so totalMoney is a non-null float
        // here.
        contractEditSend.totalMoney=ATADataUtils.getFloatFromString(lecav_totalmoney.getEt_ContentForStr());

        String str_inputReferral_fee=lecav_referral_fee.getEt_ContentForStr();
        if (str_inputReferral_fee != null && !str_inputReferral_fee.equals("")) {
            contractEditSend.introductionfee = ATADataUtils.getFloatFromString(str_inputReferral_fee);
        }

        String str_inputMounting_cost=lecav_mounting_cost.getEt_ContentForStr();
        if (str_inputMounting_cost != null && !str_inputMounting_cost.equals("")) {
            contractEditSend.installFee = ATADataUtils.getFloatFromString(str_inputMounting_cost);
        }
        contractEditSend.custMan=lecav_custman.getEt_ContentForStr();
        contractEditSend.companyMan=lecav_companyman.getEt_ContentForStr();
        // lstPhotoId now holds the ids of kept photos followed by the newly uploaded ones, as
        // filled by uploadFiles.
        contractEditSend.photoIds=lstPhotoId;

        if(isSelectProduct) {
            // A set-meal selection is expanded only when no plain products are present. Each
            // record's products become entries with productFrom 1, the record's specialId and its
            // selectnum as specialNum.
            if (lstProducts.size() == 0 && selectedRecords.size() > 0) {
                for (SetmealProduct.Record record : selectedRecords) {
                    if (record.products != null) {
                        for (SetmealProduct.Record.Product p : record.products) {
                            ContractEditSend.Product product = new ContractEditSend.Product();
                            product.code = p.code;
                            product.num = p.num;
                            product.remark = p.remark;
                            product.productFrom = 1;
                            product.warranty = p.warranty;
                            product.originalPrice = p.originalPrice;
                            product.costPrice = p.costPrice;
                            product.specialId = record.specialId;
                            product.specialNum = record.selectnum;
                            product.price = p.price;
                            lstProducts.add(product);
                        }
                    }
                }
            }

            // Only categories with a chosen install type are sent, as code plus installtypeid.
            // Categories without a selectType are left out.
            final ArrayList<ContractEditSend.ProductType> producttypes = new ArrayList<>();
            if (productTypes != null) {
                for (int i = 0; i < productTypes.size(); i++) {
                    if (productTypes.get(i).selectType != null) {
                        ContractEditSend.ProductType productType = new ContractEditSend.ProductType();
                        productType.code = productTypes.get(i).code;
                        productType.installtypeid = productTypes.get(i).selectType.id;
                        producttypes.add(productType);
                    }
                }
            }

            contractEditSend.producttypes = producttypes;
            contractEditSend.products = lstProducts;
        }
        contractEditSend.paySteps=lstPaySteps;
        contractEditSend.contractNo=lecav_contractnum.getEt_ContentForStr();
        contractEditSend.remark=et_remark.getText().toString();

        // The template list is cleared and rebuilt only when construction is needed. Each string
        // id is parsed back to long, so "42" becomes 42L.
        if(contractEditSend.needConstruction==0){

            if(contractEditSend.constructionTemplate.size()>0){
                contractEditSend.constructionTemplate.clear();
            }
            if(constructionTypes.size()>0){
                for(int i=0;i<constructionTypes.size();i++){
                    ContractEditSend.ConstructionTemplate constructionTemplate=new ContractEditSend.ConstructionTemplate();
                    constructionTemplate.id=Long.parseLong(constructionTypes.get(i).id);
                    constructionTemplate.name=constructionTypes.get(i).title;
                    contractEditSend.constructionTemplate.add(constructionTemplate);
                }
            }
        }

        String jsonData = contractEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this,ddzCache.getEnterpriseUrl(), "/contract/edit",jsonData
                ,new IGetJason(){
                    @Override
                    public void onSuccess(String jsonString){
                        ContractEdit result = new Gson().fromJson(jsonString,ContractEdit.class);
                        // On success the activity returns result code 1, the value of
                        // RESULT_FIRST_USER, and closes. On failure it stays open and shows the
                        // server error text.
                        if(result.rc == 0){
                            Toast.makeText(CustomerContractAddActivity.this,"保存合同信息成功", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent();
                            setResult(1,intent);
                            CustomerContractAddActivity.this.finish();
                        }
                        else {
                            Toast.makeText(CustomerContractAddActivity.this,
                                    DDZResponseUtils.GetReCode(result),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Splits the photo tiles into local files to upload and stored photos that already have a
     * server id. It then uploads the files and, on success, continues to doSubmit.
     */
    public void uploadFiles() {
        // Cleared first so a retry after a failed upload does not send an id twice.
        lstPhotoId.clear();
        ArrayList<String> fileNames = new ArrayList<String>();

        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon curImg = lstPhoto.get(i);
            // new local images are uploaded, already stored ones keep their id
            if (!curImg.isAddBtn && curImg.isImg && !ATAStringUtils.isNullOrEmpty(curImg.url) && curImg.id == 0) {
                fileNames.add(curImg.url);
            } else if (curImg.id != 0) {
                lstPhotoId.add(curImg.id);
            }
        }

        // doSubmit is called only when the upload reply has rc 0; otherwise the save stops here.
        DDZGetJason.uploadFiles(this,fileNames, ddzCache.getEnterpriseUrl(), new IGetJason() {
            public void onSuccess(String jsonData) {
                CommonUploadmultifile commonUploadImgFile = new Gson().fromJson(jsonData, CommonUploadmultifile.class);
                if (commonUploadImgFile != null && commonUploadImgFile.rc == 0) {
                    // The returned file ids are appended after the ids of already stored photos,
                    // and doSubmit sends them all as photoIds.
                    for (CommonUploadmultifile.File f : commonUploadImgFile.files) {
                        lstPhotoId.add(f.id);
                    }
                } else {
                    DDZGetJason.hideShowProgress();
                    // Re-arms the save button so the user can try again after a failed upload.
                    isClicked=true;
                    Toast.makeText(CustomerContractAddActivity.this,"合同照片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSubmit();
            }
        });
    }

    /**
     * Loads the customer's contract. When one exists, every field, list and request value is
     * filled from it. When none exists, the status row is hidden and the customer's intended
     * products and introducer fee are loaded.
     */
    private void getContractDetail(long custId){
        ContractDetailSend sendObj=new ContractDetailSend();
        sendObj.userId= ddzCache.getAccountEncryId();
        sendObj.custId=custId;
        String jsonData=sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/detail", jsonData
                , new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        ContractDetail result = new Gson().fromJson(jsonData, ContractDetail.class);
                        if(result.rc==0){
                            if(result.contract!=null){
                                ContractDetail.Contract contract=result.contract;

                                // A loaded contract has a non-zero id, which goes to the product
                                // picker.
                                contractId=contract.id;
                                ll_status.setVisibility(View.VISIBLE);
                                tv_status.setText(DDZTypes.getAcceptanceStatus(contract.status)+"  "+contract.opinion);
                                if(contract.remark!=null&&!contract.remark.equals("")){
                                    et_remark.setText(contract.remark);
                                }

                                // The server's pay steps feed two lists: paysTypes for the
                                // pay-node editor and lstPaySteps for the save request.
                                paySteps=contract.paySteps;
                                if(paySteps.size()!=0){
                                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\""+"#aaaaaa"+"\">"+"(已录入)"+"</font>"));
                                }else {
                                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\""+"#aaaaaa"+"\">"+"(未录入)"+"</font>"));
                                }
                                paysTypes=new ArrayList<>();
                                for(int i=0;i<paySteps.size();i++){
                                    PaysType paysType=new PaysType();
                                    paysType.time=paySteps.get(i).time;
                                    paysType.name=paySteps.get(i).name;
                                    paysType.money=paySteps.get(i).money;

                                    ContractEditSend.PayStep payStep=new ContractEditSend.PayStep();
                                    payStep.name=paysType.name;
                                    payStep.time=paysType.time;
                                    payStep.money=paysType.money;
                                    lstPaySteps.add(payStep);

                                    paysTypes.add(paysType);
                                }
                                // Only the first product's productFrom decides the mode. A value
                                // of 1 means a set meal, rebuilt as one record; any other value
                                // rebuilds the plain product list.
                                productsSend=contract.products;
                                if(productsSend.size()!=0){
                                    lscav_product.setTv_content(Html.fromHtml("<font color=\""+"#aaaaaa"+"\">"+"(已录入)"+"</font>"));
                                    isSelectProduct=true;
                                    if(productsSend.get(0).productFrom==1) {
                                        // The set-meal record takes its header from
                                        // specialSetmealModel. selectnum is the model's num, num
                                        // is its canSellNum, and specialId is the first product's
                                        // specialId.
                                        SetmealProduct.Record record = new SetmealProduct.Record();
                                        record.name = contract.specialSetmealModel.name;
                                        record.startTime = contract.specialSetmealModel.startTime;
                                        record.endTime = contract.specialSetmealModel.endTime;
                                        record.selectnum = contract.specialSetmealModel.num;
                                        record.totalMoney = contract.specialSetmealModel.totalMoney;
                                        record.num = contract.specialSetmealModel.canSellNum;
                                        record.specialId=productsSend.get(0).specialId;

                                        record.products = new ArrayList<>();
                                        for (int i = 0; i < productsSend.size(); i++) {
                                            SetmealProduct.Record.Product product = new SetmealProduct.Record.Product();
                                            // Each product's type and bland fields are read
                                            // without a null check, so the detail reply must
                                            // include them.
                                            product.typeName = productsSend.get(i).type.name;
                                            product.typeCode = productsSend.get(i).type.code;
                                            product.code = productsSend.get(i).code;
                                            product.name = productsSend.get(i).name;
                                            product.blandCode = productsSend.get(i).bland.code;
                                            product.blandName = productsSend.get(i).bland.name;
                                            product.model = productsSend.get(i).model;
                                            product.num = productsSend.get(i).num;
                                            product.price = productsSend.get(i).price;
                                            product.remark = productsSend.get(i).remark;
                                            product.warranty = productsSend.get(i).warranty;
                                            product.remark = productsSend.get(i).remark;

                                            product.costPrice = productsSend.get(i).costPrice;
                                            product.originalPrice = productsSend.get(i).originalPrice;
                                            record.products.add(product);
                                        }
                                        selectedRecords.add(record);
                                    }else {
                                        products=new ArrayList<>();
                                        // This sum uses the server's totalPrice per product rather
                                        // than num × price as the picker reply does.
                                        float totalMoney=0;
                                        for(int i=0; i<productsSend.size(); i++) {
                                            Product product = new Product();
                                            product.type.code=productsSend.get(i).type.code;
                                            product.type.name=productsSend.get(i).type.name;
                                            product.code=productsSend.get(i).code;
                                            product.name=productsSend.get(i).name;
                                            product.bland.code=productsSend.get(i).bland.code;
                                            product.bland.name=productsSend.get(i).bland.name;
                                            product.model=productsSend.get(i).model;
                                            product.num=productsSend.get(i).num;
                                            product.price=productsSend.get(i).price;
                                            product.totalPrice=productsSend.get(i).totalPrice;
                                            totalMoney+=product.totalPrice;
                                            product.remark=productsSend.get(i).remark;
                                            product.warranty=productsSend.get(i).warranty;
                                            product.productFrom=productsSend.get(i).productFrom;

                                            // This local variable hides the field of the same
                                            // name. That is why the costPrice, originalPrice and
                                            // specialId lines reach the field through
                                            // CustomerContractAddActivity.this.
                                            ContractEditSend.Product productsSend=new ContractEditSend.Product();
                                            productsSend.productFrom=product.productFrom;
                                            productsSend.code=product.code;
                                            productsSend.num=product.num;
                                            productsSend.price=product.price;
                                            productsSend.remark=product.remark;
                                            productsSend.warranty=product.warranty;
                                            if(product.productFrom==2){
                                                productsSend.costPrice=CustomerContractAddActivity.this.productsSend.get(i).costPrice;
                                                productsSend.originalPrice=CustomerContractAddActivity.this.productsSend.get(i).originalPrice;
                                                productsSend.specialId=CustomerContractAddActivity.this.productsSend.get(i).specialId;
                                            }
                                            lstProducts.add(productsSend);

                                            products.add(product);
                                        }
                                        lscav_product.setTv_title(Html.fromHtml("<font color=\""+"#ff6900"+"\">"+"*"+"</font>"+"合同产品(已录入)"));
                                        lscav_product.setTv_content(Html.fromHtml("产品总金额："+ totalMoney));
                                    }

                                }else {
                                    lscav_product.setTv_content(Html.fromHtml("<font color=\""+"#aaaaaa"+"\">"+"(未录入)"+"</font>"));
                                    isSelectProduct=false;
                                }
                                lecav_contractnum.setEt_content(contract.contractNo);
                                // When the contract has no salesman name, the logged-in user is
                                // used, the same default as in loadView.
                                if(contract.salesman==null|| ATAStringUtils.isNullOrEmpty(contract.salesman.salesmanName)){
                                    lscav_salesman.setTv_content(ddzCache.getRealName());
                                    salesmanId= ddzCache.getRealUserId();
                                }else {
                                    lscav_salesman.setTv_content(contract.salesman.salesmanName);
                                    salesmanId=contract.salesman.salesmanId;
                                }
                                // The fees are shown through String.valueOf, so a value of 0
                                // appears as "0.0" and not as an empty field.
                                lecav_totalmoney.setEt_content(String.valueOf(contract.totalMoney));
                                lecav_referral_fee.setEt_content(String.valueOf(contract.introductionfee));
                                lecav_mounting_cost.setEt_content(String.valueOf(contract.installFee));

                                // The date rows are filled only for positive times, but the stored
                                // time is copied either way, including 0.
                                if(contract.startTime>0) {
                                    lscav_starttime.setTv_content(ATADateUtils.getStrTime(new Date(contract.startTime), "yyyy-MM-dd"));
                                }
                                contractEditSend.startTime=contract.startTime;

                                if(contract.endTime>0) {
                                    lscav_endtime.setTv_content(ATADateUtils.getStrTime(new Date(contract.endTime), "yyyy-MM-dd"));
                                }
                                contractEditSend.endTime=contract.endTime;
                                if(contract.type!=null) {
                                    lscav_type.setTv_content(contract.type.name);
                                    contractEditSend.type=contract.type.code;
                                }
                                if(contract.payType!=null) {
                                    lscav_paytype.setTv_content(contract.payType.name);
                                    contractEditSend.payType=contract.payType.code;
                                }
                                if(contract.installType!=null) {
                                    lscav_installtype.setTv_content(contract.installType.name);
                                    contractEditSend.installType=contract.installType.code;
                                }
                                lecav_custman.setEt_content(contract.custMan);
                                lecav_companyman.setEt_content(contract.companyMan);

                                // addTime is a nullable object here. When the contract has none,
                                // the default of today from loadView stays.
                                if(contract.addTime!=null) {
                                    lscav_addtime.setTv_content(ATADateUtils.getStrTime(new Date(contract.addTime), "yyyy-MM-dd"));
                                    contractEditSend.addTime=contract.addTime;
                                }



                                // Stored photos get their server id, so uploadFiles keeps them by
                                // id instead of uploading them again. The add-button tile is
                                // appended last as usual.
                                if(contract.photos!=null&&contract.photos.size()>0){
                                    lstPhotoId.clear();
                                    lstPhoto.clear();
                                    for(ContractDetail.Contract.Photo models:contract.photos) {
                                        ImageIcon imageIcon = new ImageIcon();
                                        imageIcon.id=models.id;
                                        imageIcon.url= models.url;
                                        imageIcon.ext= models.ext;
                                        imageIcon.showDelete=true;
                                        lstPhoto.add(imageIcon);
                                    }
                                    ImageIcon addimageIcon=new ImageIcon();
                                    addimageIcon.isAddBtn=true;
                                    lstPhoto.add(addimageIcon);

                                    bitmapTagCommonATAAdapter.notifyDataSetChanged();
                                }

                                // Any value other than 0 is shown as "否" and stored as -1, the two
                                // codes inputInstalltype uses.
                                if(contract.needConstruction==0){
                                    lscav_isbuild.setTv_content("是");
                                    contractEditSend.needConstruction=0;
                                }else{
                                    lscav_isbuild.setTv_content("否");
                                    contractEditSend.needConstruction=-1;
                                }

                                // Template ids are stored as strings in ProductType.id. doSubmit
                                // parses them back with Long.parseLong.
                                if(contract.constructionTemplate.size()>0){
                                    lscav_build_module.setTv_content("已选择");
                                    for(int m=0;m<contract.constructionTemplate.size();m++){
                                        ProductType productType=new ProductType();
                                        productType.id=""+contract.constructionTemplate.get(m).id;
                                        productType.title=contract.constructionTemplate.get(m).name;
                                        constructionTypes.add(productType);
                                    }
                                }

                                // For each category, selectType is set to the install type whose
                                // id equals installtypeid. If several match, the last one wins,
                                // and if none match selectType stays unset and doSubmit leaves
                                // that category out.
                                if(contract.producttypes!=null){
                                    for(int i=0;i<contract.producttypes.size();i++){
                                        if(contract.producttypes.get(i).installtypes!=null){
                                            for(int j=0;j<contract.producttypes.get(i).installtypes.size();j++){
                                                if(contract.producttypes.get(i).installtypeid==contract.producttypes.get(i).installtypes.get(j).id){
                                                    contract.producttypes.get(i).selectType=contract.producttypes.get(i).installtypes.get(j);
                                                }
                                            }
                                        }
                                    }
                                    productTypes.clear();
                                    productTypes.addAll(contract.producttypes);
                                }



                            }else {
                                ll_status.setVisibility(View.GONE);
                                // No contract yet, so the form is prefilled from the customer's
                                // intended products and the introducer fee list.
                                getIntentProdutDetail();
                                getIntroducerDetail();
                            }


                        }else{
                            Toast.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getIntentProdutDetail() {
        OnlyUserIdCustIdSend sendObj=new OnlyUserIdCustIdSend();
        sendObj.userId = ddzCache.getAccountEncryId();
        sendObj.custId = customId;
        // Requests the intended products with version 0. The reply replaces products but is added
        // to productTypes, and the same install-type matching as in getContractDetail sets
        // selectType.
        sendObj.version=0;
        String jsonData = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/detail", jsonData
                , new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        IntentProduct result = new Gson().fromJson(jsonData, IntentProduct.class);
                        if(result.rc==0){
                            products.clear();
                            products.addAll(result.products);
                            if(result.producttypes!=null){
                                for(int i=0;i<result.producttypes.size();i++){
                                    if(result.producttypes.get(i).installtypes!=null){
                                        for(int j=0;j<result.producttypes.get(i).installtypes.size();j++){
                                            if(result.producttypes.get(i).installtypeid==result.producttypes.get(i).installtypes.get(j).id){
                                                result.producttypes.get(i).selectType=result.producttypes.get(i).installtypes.get(j);
                                            }
                                        }
                                    }
                                }
                                productTypes.addAll(result.producttypes);
                            }
                        }else{
                            ToastUtils.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(result));
                        }
                    }
                });
    }

    private void getIntroducerDetail() {
        OnlyUserIdCustIdSend sendObj=new OnlyUserIdCustIdSend();
        sendObj.userId = ddzCache.getAccountEncryId();
        sendObj.custId = customId;
        String jsonData = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/introducer/custlist", jsonData
                , new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        CustIntroducerList result = new Gson().fromJson(jsonData, CustIntroducerList.class);
                        if(result.rc==0){
                            // Prefills the referral fee with the list's totalMoney. A non-zero rc
                            // is ignored, and the field keeps its text.
                            lecav_referral_fee.setEt_content(String.valueOf(result.totalMoney));
                        }
                    }
                });
    }

    /*订单验证是否要选择产品配置*/
    private void checkIsSelectProduct() {
        ParamGetSend sendObj = new ParamGetSend();
        // The reply's paramValue "1" makes products required and marks the product row title with
        // the orange asterisk. Any other value or an error leaves products optional.
        sendObj.type = 26;
        String jsonData = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", jsonData, new IGetJason() {
            public void onSuccess(String jsonData) {
                ParamGet result = new Gson().fromJson(jsonData, ParamGet.class);
                if (result.rc == 0 && "1".equals(result.paramValue)) {
                    isMustSelectProduct = true;
                    lscav_product.setTv_title(Html.fromHtml("<font color=\"" + "#ff6900" + "\">" + "*" + "</font>" + "合同产品"));
                }
            }
        });
    }
    /*合同是否必传照片配置*/
    private void checkIsSelectFile() {
        ParamGetSend sendObj = new ParamGetSend();
        // Same pattern as checkIsSelectProduct. paramValue "1" for this type makes at least one
        // photo required and marks the photo section title.
        sendObj.type = 49;
        String jsonData = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", jsonData, new IGetJason() {
            public void onSuccess(String jsonData) {
                ParamGet result = new Gson().fromJson(jsonData, ParamGet.class);
                if (result.rc == 0 && "1".equals(result.paramValue)) {
                    isMustSelectFile = true;
                    ltcav_photos.setTv_title(Html.fromHtml("<font color=\"" + "#ff6900" + "\">" + "*" + "</font>" + "合同照片"));
                }
            }
        });
    }
}
