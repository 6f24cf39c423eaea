/*
 * Builds the create-or-edit screen for a reimbursement claim. An ID extra of 0 starts an empty
 * form, and any other value loads the saved claim from /reimburse/detail. Submitting runs a fixed
 * chain: field checks, a lookup of approval flows, an optional flow picker, upload of newly picked
 * attachments, then the /reimburse/edit post. The customer list, fileIds, flowId and typeCode are
 * activity fields shared along that chain and with onActivityResult, which fills them from the
 * customer, type, photo and flow pickers. When customers are attached, the total amount becomes
 * the sum of their per-customer amounts.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDetail;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDetailSend;
import com.landavel.bts_sjb.business.jasondata.ReimbursementEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddReimbursementActivity extends DDZTitleActivity {

    /**
     * Request code for the image selector; onActivityResult uses it to route the returned path
     * list to the attachment grid.
     */
    private  static  final  int REQUEST_SELECT_PHOTO=100;
    /**
     * Approval flow sent with the claim; null when the server reports no flows, otherwise the
     * single flow's id or the one chosen in FunctionFlowListActivity.
     */
    private Long  flowId;
    /**
     * Server ids of the attachments to send; uploadFile clears and rebuilds this from the grid
     * just before doSubmit, so the ids loaded by getDetail are replaced at submit time.
     */
    ArrayList<Integer> fileIds=new ArrayList<>();
    @ViewInject(R.id.ll_file)
    LinearLayout  ll_file;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    LineTextTitleAndImageIconGridView    lineTextTitleAndImageIconGridView;
    private    static final  int REQUEST_CODE_CUSTOMER=1;
    /**
     * Claim id from the launching intent; 0 means a new claim and also selects the "added" rather
     * than "modified" toast after a successful save.
     */
    private long id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_reimbursement);
        // Injection must run before initIntent and initView, because initView reads the annotated
        // view fields and would hit null views otherwise.
        x.view().inject(this);
        initIntent();
        initView();
    }
    @ViewInject(R.id.tv_status)
    TextView  tv_status;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    private   void  initIntent(){
        // A missing extra falls back to 0L, which the rest of the class treats as creating a new
        // claim.
        id=getIntent().getLongExtra("ID", 0L);
    }
    private void initView() {
        setTitleBarText("报销");

        // Adapter over lstCustomer; each row shows a customer and an amount box whose edits write
        // back into that customer's money and recompute the total.
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(this,lstCustomer,R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder Holder, final ReimbursementCustomerList.Customer item, final int position) {

                Holder.setText(R.id.tv_cust_name, item.custName);
                Holder.setText(R.id.tv_addr, item.addr);
                // This local et_money is the row's own box and shadows the activity field; inside
                // the watcher it means the row box, while refreshMoney writes the activity's total
                // box.
                final EditText et_money = (EditText) Holder.getView(R.id.et_money);
                // Rows are recycled, so the watcher left by the previous binding is found through
                // the view tag and removed; otherwise typing here would also overwrite the money
                // of the customer the row showed before.
                Object oldWatcher = et_money.getTag(R.id.et_money);
                if (oldWatcher instanceof TextWatcher) {
                    et_money.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // The text is set before the new watcher is attached, so binding does not fire
                // onTextChanged or trigger a recompute; a money of 0 shows as an empty box.
                if (item.money!=0){
                    et_money.setText(""+item.money);
                }else {
                    et_money.setText("");
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        // parseFloat throws on text that is not a number, such as a lone ".", so
                        // such text counts as 0.
                        if (!TextUtils.isEmpty(et_money.getText().toString())){
                            try {
                                item.money=Float.parseFloat( et_money.getText().toString());
                            } catch (NumberFormatException e) {
                                item.money=0;
                            }
                        }else {
                            item.money=0;
                        }

                        // Each keystroke recomputes the total, e.g. customers at 12.5 and 7.5 give
                        // "20.0" in the total box.
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                et_money.addTextChangedListener(watcher);
                // The watcher is stored under the et_money id key so the next binding of this
                // recycled view can find and remove it.
                et_money.setTag(R.id.et_money, watcher);
            }
        };
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Each check shows a toast and returns without starting the progress dialog, so no
                // network call starts until amount, type and detail text are all present.
                if(TextUtils.isEmpty(et_money.getText().toString())){
                    Toast.makeText(AddReimbursementActivity.this, "请先填写报销金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(typeCode)){
                    Toast.makeText(AddReimbursementActivity.this, "请先选择报销类别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(et_reason.getText().toString())){
                    Toast.makeText(AddReimbursementActivity.this, "请先填写费用明细", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog opened here stays up across getFunctionFlow, uploadFile and
                // doSubmit; it is hidden when a flow list must be shown, when the upload fails, or
                // by the request used in doSubmit.
                DDZGetJason.showShowProgress(AddReimbursementActivity.this);
                getFunctionFlow();
            }
        });
        // The colored asterisk prefix marks the same three fields that the submit handler
        // requires.
        tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"报销金额(元)"));
        tv_type.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"报销类别"));
        et_reason.setHint(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"费用明细：请输入费用明细描述"));
        lineTextTitleAndImageIconGridView=new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> datums=new ArrayList<>();

        lineTextTitleAndImageIconGridView.showDatums(datums,true,true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                pickImage();
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        // The attachment grid is built in code and added to ll_file; onAddClick opens the image
        // selector and onLongClick does nothing.
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // A new claim shows the tip text; an existing claim shows the status line instead and
        // loads its data from the server.
        if(id==0){
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
        }else {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
    }
    /**
     * Requests the saved claim by user and id, then fills the amount, type, detail text, customers
     * and attachments from the response; a nonzero rc only shows the server's message.
     */
    private  void  getDetail(){
        ReimbursementDetailSend send=new ReimbursementDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        send.id=id;
        String  json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reimburse/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReimbursementDetail reimbursementDetail=new Gson().fromJson(result,ReimbursementDetail.class);
                if (reimbursementDetail.rc==0){

                    // The status line joins the status text from DDZTypes with the reviewer
                    // opinion, separated by a space.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(reimbursementDetail.reimbursement.status)+" "+reimbursementDetail.reimbursement.opinion);
                    et_money.setText(reimbursementDetail.reimbursement.money.toString()+"");
                    // typeCode is restored here so the submit check for a chosen type passes
                    // without picking the type again.
                    typeCode=reimbursementDetail.reimbursement.type.code;
                    tv_type_name.setText(reimbursementDetail.reimbursement.type.name);
                    et_reason.setText(reimbursementDetail.reimbursement.remark);
                    // Detail customers are copied field by field into the list type the adapter
                    // and the customer picker use, keeping custId, custType, name, addr and money.
                    for (ReimbursementDetail.Reimbursement.Customer  cust:reimbursementDetail.reimbursement.customer){
                        ReimbursementCustomerList.Customer  customer=new ReimbursementCustomerList.Customer();
                         customer.custId=cust.id;
                        customer.custType=cust.custType;
                        customer.custName=cust.name;
                        customer.addr=cust.addr;
                        customer.money=cust.money;
                       lstCustomer.add(customer);
                    }
                    refreshCust();
                    if (reimbursementDetail.reimbursement.attachFiles!=null){
                        // Loaded attachments carry server ids, so uploadFile later keeps them as
                        // ids instead of uploading them again.
                        lineTextTitleAndImageIconGridView.showDatums(reimbursementDetail.reimbursement.attachFiles,true,true);

                        for (ImageIcon  imageIcon:reimbursementDetail.reimbursement.attachFiles){
                            fileIds.add((int) imageIcon.id);
                        }
                    }

                }else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(reimbursementDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Asks the server which approval flows apply to the reimbursement function and decides how to
     * set flowId before the upload step.
     */
    private  void  getFunctionFlow(){
        FunctionFlowSend functionFlowSend=new FunctionFlowSend();
        functionFlowSend.userId=ddzCache.getAccountEncryId();
        functionFlowSend.functionId=DDZConsts.REMINDER_FUNCTION_FLOW_REIMBURSEMENT;
        String  json=functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet  functionFlowGet=new Gson().fromJson(result,FunctionFlowGet.class);
                if (functionFlowGet.rc==0){
                    // Zero flows submit with a null flowId and one flow is used directly; with
                    // more, the progress dialog is hidden and the chain pauses until the user
                    // picks a flow in FunctionFlowListActivity.
                    if (functionFlowGet.flows.size()==0){
                        flowId=null;
                        uploadFile();
                    }else   if (functionFlowGet.flows.size()==1){
                        flowId=functionFlowGet.flows.get(0).id;
                     uploadFile();

                    }else{
                        //显示流程选择框
                        DDZGetJason.hideShowProgress();
                        Intent intent=new Intent(AddReimbursementActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA",functionFlowGet);
                        startActivityForResult(intent,DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                }else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }
    /**
     * Splits the grid entries, skipping the add button: entries with a nonzero id are already on
     * the server and go straight into fileIds; entries with id 0 and a non-empty url are local
     * paths to upload. For example, two loaded files and one new photo give two ids now and one
     * path to upload.
     */
    private  void  uploadFile(){
        fileIds.clear();
        final  ArrayList<ImageIcon> imageIcons=lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> filePaths=new ArrayList<>();
        for (int i=0;i<imageIcons.size();i++){
            ImageIcon imageIcon=imageIcons.get(i);
            if (!imageIcon.isAddBtn){
                if (imageIcon.id!=0){
                    fileIds.add((int)imageIcon.id);
                }
            }
            if (!imageIcon.isAddBtn){
                if (!ATAStringUtils.isNullOrEmpty(imageIcon.url)){
                    if (imageIcon.id==0){
                        filePaths.add(imageIcon.url);
                    }
                }
            }
        }
        if (filePaths.size()>0) {
            DDZGetJason.uploadFiles(this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {

                    CommonUploadmultifile  commonUploadmultifile=new Gson().fromJson(result,CommonUploadmultifile.class);
                    // On upload failure the form stays open and nothing is submitted. The progress
                    // dialog shown on submit is hidden on this path.
                    if (commonUploadmultifile!=null&&commonUploadmultifile.rc==0){
                        // Ids returned for the uploaded files are appended after the kept ids, so
                        // fileIds ends up holding both old and new attachments.
                        for ( int i=0;i<commonUploadmultifile.files.size();i++){
                            Integer id= (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }

                        doSubmit();

                    }else {
                        DDZGetJason.hideShowProgress();
                        Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            // With nothing new to upload, the claim is posted at once using only the kept ids.
            doSubmit();
        }
    }
    /**
     * Builds the edit request from the form state and posts it; the same endpoint serves both
     * create (id 0) and update.
     */
    private  void  doSubmit(){
        ReimbursementEditSend reimbursementEditSend=new ReimbursementEditSend();
        reimbursementEditSend.userId=ddzCache.getAccountEncryId();
        reimbursementEditSend.flowId= flowId;
        reimbursementEditSend.reimbursement.id=id;
       // The total is parsed again here because the box can hold text such as "." that passed the
       // non-empty check; on failure the dialog is hidden and nothing is sent.
       try {
           reimbursementEditSend.reimbursement.money = Float.parseFloat( et_money.getText().toString());
       } catch (NumberFormatException e) {
           DDZGetJason.hideShowProgress();
           Toast.makeText(AddReimbursementActivity.this, "请先填写报销金额", Toast.LENGTH_SHORT).show();
           return;
       }
       reimbursementEditSend.reimbursement.typeCode = typeCode;
        // Each selected customer is sent with its id, type and the per-customer money kept in sync
        // by the row watchers.
        for (ReimbursementCustomerList.Customer  customer:lstCustomer){
            ReimbursementEditSend.Reimbursement.Customer customerNew=new ReimbursementEditSend.Reimbursement.Customer();
            customerNew.id=customer.custId;
            customerNew.money=customer.money;
            customerNew.custType=customer.custType;
            reimbursementEditSend.reimbursement.customer.add(customerNew);
        }
        reimbursementEditSend.reimbursement.remark=et_reason.getText().toString();
        reimbursementEditSend.reimbursement.attachFileIds=fileIds;
        String json=reimbursementEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/reimburse/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet  baseGet=new Gson().fromJson(result,BaseGet.class);
                // On success the caller gets RESULT_OK and the screen closes; on failure the form
                // stays open with the server's message.
                if (baseGet.rc==0){
                    if (id==0){
                        Toast.makeText(AddReimbursementActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AddReimbursementActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }

                    setResult(RESULT_OK);
                    finish();

                }else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void pickImage() {
        // Opens the multi-select image picker with a camera option; its paths come back in
        // onActivityResult under "select_result".
        MultiImageSelector.create()
                .showCamera(true) // 是否显示相机
                .multi()// 多选模式
                .start(this, REQUEST_SELECT_PHOTO);
    }
    /**
     * Code of the chosen reimbursement type; null until the type picker returns or getDetail loads
     * it, and checked by the submit handler.
     */
    private String typeCode;
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * Customers attached to the claim; shared by the adapter, the customer picker, refreshMoney
     * and doSubmit.
     */
    ArrayList<ReimbursementCustomerList.Customer>  lstCustomer = new ArrayList<>();
    @Event( value = {R.id.rl_person,R.id.rl_type})
    private void onClick(View  view){
        switch (view.getId()){
            case R.id.rl_type:
                if (isClicked){
                    Intent intent=new Intent(AddReimbursementActivity.this, SelectBasedataTypeActivity.class);
                    // The type picker is started with a fixed EXTRA_DATA value, and its result
                    // comes back under SELECT_TYPE.
                    intent.putExtra("EXTRA_DATA", 529);
                    startActivityForResult(intent, SELECT_TYPE);
                }
                break;

            case R.id.rl_person:

                if (isClicked){
                    Intent intent=new Intent(AddReimbursementActivity.this, ReimbursementCustomerListActivity.class);
                    // The current selection is passed in so the picker can start from it; its
                    // result replaces lstCustomer entirely.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",lstCustomer);
                    startActivityForResult(intent,REQUEST_CODE_CUSTOMER);
                    isClicked = false;
                }

                break;
        }
    }
    private  static  final  int  SELECT_TYPE=234;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so previous selections
        // stay unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                lstCustomer.clear();
                lstCustomer.addAll(data.getParcelableArrayListExtra("PARCELABLE"));
               // Any selected customers lock the total box and overwrite it with their sum; an
               // empty selection unlocks it for manual entry.
               if (lstCustomer.size()>0){
                   et_money.setEnabled(false);
                   refreshMoney();
               }else {
                   et_money.setEnabled(true);
               }
                refreshCust();


            }
               else    if (requestCode == REQUEST_SELECT_PHOTO) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                // New photos carry only a local path and an empty tag, and uploadFile treats
                // entries like these (id 0 with a url) as files to upload.
                ArrayList<ImageIcon> model=new ArrayList<>();
                for (String filepath:stringArrayListExtra){
                    ImageIcon  imageIcon=new ImageIcon();
                    imageIcon.url=filepath;
                    imageIcon.tag="";
                    model.add(imageIcon);
                }
                lineTextTitleAndImageIconGridView.showDatums(model,true,true);

            }else  if (requestCode==DDZConsts.REQUEST_FUNCTION_FLOW){
                // After a flow is picked, the progress dialog is shown again and the submit chain
                // resumes at the upload step; a missing extra gives flowId 0.
                flowId=data.getLongExtra("FUNCTION_FLOW_ID",0);
                DDZGetJason.showShowProgress(this);
                uploadFile();

            }
            else if (requestCode==SELECT_TYPE){
                // The type picker returns both the code stored for submit and the name shown in
                // the form.
                typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
              tv_type_name.setText(typeName);
            }
        }
        }

    /**
     * Sizes the list to 61 dip per customer, converted to pixels, e.g. 3 customers give 183 dip,
     * then redraws the rows.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, lstCustomer.size() * 61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }
    /**
     * Sums the per-customer money into the total box as a float string, e.g. an empty list gives
     * "0.0".
     */
    private void  refreshMoney(){
        float  money=0;
        for (ReimbursementCustomerList.Customer  customer:lstCustomer){
            money+=customer.money;
        }
        et_money.setText(""+money);
    }

}
