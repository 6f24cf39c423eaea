/*
 * Shows one customer's contract. It reads the customer id from the fragment arguments, posts it to
 * the enterprise server's /contract/detail endpoint and fills the injected views from the parsed
 * ContractDetail. The success callback passes sub-lists to helper methods that rebuild the
 * construction template list, the pay step rows and the product block. When showPrice is set, it
 * also starts a second request for the cost-price parameter. The contract's viewMoney flag is
 * stored in isBuild, and each of these steps reads it to show amounts or placeholders. The root
 * view is built once and reused, but the contract is fetched again on every onCreateView.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.ContractDetail;
import com.landavel.bts_sjb.business.jasondata.ContractDetailSend;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.form.ContractAddCutListActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LinePayStepView;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_contract)
public class CustomerDetailContractFragment extends DDZFragment {

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_contractnum)
    LineTitleContentATAView avltc_contractnum;
    @ViewInject(R.id.avltc_contracttype)
    LineTitleContentATAView avltc_contracttype;
    @ViewInject(R.id.avltc_contractpaytype)
    LineTitleContentATAView avltc_contractpaytype;
    @ViewInject(R.id.avltc_isbuild)
    LineTitleContentATAView avltc_isbuild;
    @ViewInject(R.id.avltc_installtype)
    LineTitleContentATAView avltc_installtype;
    @ViewInject(R.id.avltc_contractcustman)
    LineTitleContentATAView avltc_contractcustman;
    @ViewInject(R.id.avltc_contractcompanyman)
    LineTitleContentATAView avltc_contractcompanyman;
    @ViewInject(R.id.avltc_contractstarttime)
    LineTitleContentATAView avltc_contractstarttime;
    @ViewInject(R.id.avltc_contractendtime)
    LineTitleContentATAView avltc_contractendtime;
    @ViewInject(R.id.avltc_contracttotalmoney)
    LineTitleContentATAView avltc_contracttotalmoney;
    @ViewInject(R.id.avltc_contractaddtime)
    LineTitleContentATAView avltc_contractaddtime;

    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    /**
     * Icons built from the contract's photos; this list object is the one given to the grid
     * adapter in loadView, so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<ImageIcon> lstImageIcon;
    /**
     * Created once in loadView and bound to gv_photos; the detail callback calls
     * notifyDataSetChanged on it after refilling lstImageIcon.
     */
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_contractpaystep)
    LinearLayout ll_contractpaystep;

    @ViewInject(R.id.ll_product_container)
    LinearLayout ll_product_container;
    @ViewInject(R.id.tv_origin_price)
    TextView tv_origin_price;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_discount_rate)
    TextView tv_discount_rate;
    @ViewInject(R.id.lv_module)
    ListViewNoScroll lv_module;
    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;
    @ViewInject(R.id.ll_price)
    LinearLayout ll_price;
    @ViewInject(R.id.ll_cost_price)
    LinearLayout ll_cost_price;
    @ViewInject(R.id.tv_cost_price)
    TextView tv_cost_price;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;
    @ViewInject(R.id.avltc_mounting_cost)
    LineTitleContentATAView avltc_mounting_cost;
    @ViewInject(R.id.avltc_referral_fee)
    LineTitleContentATAView avltc_referral_fee;

    /**
     * 客户id
     */
    Long customId;

    /**
     * 是否可以看见造价
     */
    public boolean showPrice;
    /**
     *  登录用户 是否可以查看金额
     */
    boolean isBuild;

    /**
     * Cached root view, so the injected fields stay bound to the same views across repeated
     * onCreateView calls.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
         // Injection and adapter setup happen only the first time; later calls return the same
         // view tree.
         if ( mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            Log.i("DDZTAG", "CustomerDetailContractFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，
        // 要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation, so returning to this fragment sends the request again and
        // overwrites the shown fields.
        loadInfo();
        return mView;
    }
    private void loadView(){
        lstImageIcon = new ArrayList<>();
        // Must run after injection, because gv_photos is only assigned once x.view().inject has
        // returned.
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(getActivity(),lstImageIcon,R.layout.view_image_icon, gv_photos,false,130);

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The id is read before super.onCreate, so the arguments must already be set when the
        // fragment is created.
        loadIntent();
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * xUtils binds this private method to clicks on tv_records. It opens the add/cut list for the
     * same customer, with FROM_ACTIVIATY set to 1.
     */
    @Event({R.id.tv_records})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.tv_records:
                Intent intent = new Intent(getActivity(), ContractAddCutListActivity.class);
                intent.putExtra("FROM_ACTIVIATY",1);
                intent.putExtra("CUSTOM_ID",customId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadIntent() {
        // Bundle.getLong returns 0 when the key is missing, and autoboxing makes customId
        // non-null, so a missing id ends up as 0L.
        customId = getArguments().getLong("CUSTOM_ID");
    }
    private void loadInfo() {
        // With an id of 0 no request is sent, and every field keeps its layout default.
        if (customId!=null && !customId.equals(0L)) {
            getContractDetail(ddzCache.getAccountEncryId(), customId);
        }
    }

    /**
     * 合同详情
     * @param userId
     * @param custId
     */
    private void getContractDetail(String userId,Long custId){
        ContractDetailSend contractDetailSend = new ContractDetailSend();
        contractDetailSend.userId = userId;
        contractDetailSend.custId = custId;
        String json = contractDetailSend.getJsonString();
        // The body built from userId and custId goes to /contract/detail; rendering happens only
        // inside this callback, after the response arrives.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/contract/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                ContractDetail contractDetail = new Gson().fromJson(strJason, ContractDetail.class);
                // Any non-zero rc skips rendering and shows the message that DDZResponseUtils
                // derives from the response.
                if (contractDetail.rc == 0) {
                    // An rc of 0 with no contract is the empty case, and only the no-info panel is
                    // shown.
                    if (contractDetail.contract == null) {
                        ll_noinfo.setVisibility(View.VISIBLE);
                    } else {
                        ll_noinfo.setVisibility(View.GONE);
                        if(contractDetail.contract!=null){
                            // Set before any of the steps below, because they and the product
                            // adapter read isBuild to decide between numbers and placeholders.
                            isBuild = contractDetail.contract.viewMoney;
                            //是否有查看造价的权限
                            if(showPrice){
                                tv_origin_price.setText(contractDetail.contract.totalOriginalPrice+"");
                                tv_price.setText(contractDetail.contract.totalMoney+"");
                                // The rate is shown as received with a percent sign appended, e.g.
                                // 85 becomes "85%".
                                tv_discount_rate.setText(contractDetail.contract.disCountRate+"%");
                                ll_price.setVisibility(View.VISIBLE);
                                checkIsSelectProduct(contractDetail.contract.totalCostPrice+"");
                            }
                            if(contractDetail.contract.code !=null){
                                // The approval chain is fetched separately by contract code and
                                // fills apv_process whenever that call returns, independent of the
                                // rest of this callback.
                                GetApprovalProcessUtil.GetProcess(contractDetail.contract.code, CustomerDetailContractFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                        apv_process.setProcesses(lstProcess);
                                    }
                                });
                            }
                            avltc_code.setEt_content(contractDetail.contract.code);
                            avltc_contractnum.setEt_content(contractDetail.contract.contractNo);
                            if(contractDetail.contract.salesman !=null){
                                avltc_salesman.setEt_content(contractDetail.contract.salesman.salesmanName);
                            }
                            // Without viewMoney the three amounts show a dash, and the photo grid
                            // below is hidden by the same flag.
                            if(isBuild) {
                                avltc_contracttotalmoney.setEt_content(String.valueOf(contractDetail.contract.totalMoney));
                                avltc_referral_fee.setEt_content(String.valueOf(contractDetail.contract.introductionfee));
                                avltc_mounting_cost.setEt_content(String.valueOf(contractDetail.contract.installFee));
                            }else{
                                avltc_contracttotalmoney.setEt_content("——");
                                avltc_referral_fee.setEt_content("——");
                                avltc_mounting_cost.setEt_content("——");
                            }
                            if(isBuild){
                                gv_photos.setVisibility(View.VISIBLE);
                            }else{
                                gv_photos.setVisibility(View.GONE);
                            }
                            // Times are epoch milliseconds; a value of 0 or less leaves the field
                            // unchanged instead of formatting the epoch start.
                            if(contractDetail.contract.startTime >0){
                                avltc_contractstarttime.setEt_content(ATADateUtils.getStrTime(new Date(contractDetail.contract.startTime),"yyyy-MM-dd"));
                            }
                            if(contractDetail.contract.endTime >0){
                                avltc_contractendtime.setEt_content(ATADateUtils.getStrTime(new Date(contractDetail.contract.endTime),"yyyy-MM-dd"));

                            }
                            if(contractDetail.contract.type !=null){
                                avltc_contracttype.setEt_content(contractDetail.contract.type.name);
                            }
                            if(contractDetail.contract.payType!=null){
                                avltc_contractpaytype.setEt_content(contractDetail.contract.payType.name);
                            }
                            // needConstruction 0 maps to 是 (yes) and any other value to 否 (no).
                            if(contractDetail.contract.needConstruction ==0){
                                avltc_isbuild.setEt_content("是");
                            }else{
                                avltc_isbuild.setEt_content("否");
                            }
                            showModule(contractDetail.contract.constructionTemplate);
                            if(contractDetail.contract.installType !=null){
                                avltc_installtype.setEt_content(contractDetail.contract.installType.name);
                            }
                            avltc_contractcustman.setEt_content(contractDetail.contract.custMan);
                            avltc_contractcompanyman.setEt_content(contractDetail.contract.companyMan);
                            // Unlike the start and end times, addTime is nullable and is only
                            // formatted when present.
                            if(contractDetail.contract.addTime!=null){
                                avltc_contractaddtime.setEt_content(ATADateUtils.getStrTime(new Date(contractDetail.contract.addTime),"yyyy-MM-dd"));

                            }
                            // The icons are replaced only when the contract has at least one
                            // photo; otherwise the grid keeps whatever it held before.
                            if(contractDetail.contract.photos!=null && contractDetail.contract.photos.size()>0){
                                lstImageIcon.clear();
                                for(ContractDetail.Contract.Photo item : contractDetail.contract.photos){
                                    //生成 ImageIcon 对象
                                    ImageIcon imageIcon =new ImageIcon();
                                    imageIcon.id = item.id;
                                    imageIcon.url = item.url;
                                    imageIcon.smallUrl = item.smallurl;
                                    imageIcon.ext = item.ext;
                                    lstImageIcon.add(imageIcon);
                                }
                                imageIconGridViewDynAdapter.notifyDataSetChanged();

                                // The full-size urls are also given to the adapter as a separate
                                // list in the same order as the icons, e.g. three photos give
                                // three urls.
                                ArrayList<String> all = new ArrayList<String>();
                                for (int i = 0; i < lstImageIcon.size(); i++) {
                                    all.add(lstImageIcon.get(i).url);
                                }
                                imageIconGridViewDynAdapter.setAllPic(all);
                            }
                            // Status text and opinion are joined with three spaces into one line.
                            tv_status.setText(DDZTypes.getAcceptanceStatus(contractDetail.contract.status)+"   "+contractDetail.contract.opinion);
                            tv_remark.setText(contractDetail.contract.remark);

                            // Both helpers call size() on their list, so the response must contain
                            // paySteps and products, even if empty.
                            showPayStep(contractDetail.contract.paySteps);
                            showTaocan(contractDetail.contract.products,contractDetail.contract.specialSetmealModel);

                        }
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(contractDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示施工模板
     * @param lstModule
     */
    private void  showModule(ArrayList<ContractDetail.Contract.ContrustionTemplate> lstModule){
        // A new adapter is set on every load; each construction template row shows only its name.
        CommonATAAdapter commonATAAdapter = new CommonATAAdapter<ContractDetail.Contract.ContrustionTemplate>(getActivity(),lstModule,R.layout.item_contract_module) {
            @Override
            public void convert(ViewATAHolder holder, ContractDetail.Contract.ContrustionTemplate contrustionTemplate, int position) {
                holder.setText(R.id.tv_name,contrustionTemplate.name);
            }
        };
        lv_module.setAdapter(commonATAAdapter);
    }

    /**
     * 显示套餐总览与产品明细
     * @param lstProduct
     * @param specialSetmealModel 套餐总览
     */
    private void showTaocan(ArrayList<ContractDetail.Contract.Product> lstProduct,ContractDetail.Contract.SpecialSetmealModel specialSetmealModel){
        // Cleared first so a reload does not stack a second product block.
        ll_product_container.removeAllViews();
        // An empty product list leaves the container empty.
        if(lstProduct.size()>0) {
            View parent = View.inflate(getActivity(), R.layout.view_product_list, null);
            LinearLayout ll_taocan = (LinearLayout) parent.findViewById(R.id.ll_taocan);
            // Only the first product decides whether the package header is shown. When it is a
            // package (productFrom 1), specialSetmealModel must be present, because its fields are
            // read directly.
            if(lstProduct.get(0).productFrom == 1){ //套餐
                ll_taocan.setVisibility(View.VISIBLE);

                TextView tv_name =(TextView)parent.findViewById(R.id.tv_name);
                TextView tv_time =(TextView)parent.findViewById(R.id.tv_time);
                TextView tv_total_money =(TextView)parent.findViewById(R.id.tv_total_money);
                TextView tv_num =(TextView)parent.findViewById(R.id.tv_num);
                tv_num.setText(specialSetmealModel.num+"");
                tv_name.setText(specialSetmealModel.name);
                // The period is shown as start--end, each formatted as yyyy-MM-dd from epoch
                // milliseconds.
                tv_time.setText(ATADateUtils.getStrTime(new Date(specialSetmealModel.startTime),"yyyy-MM-dd")+"--"+ATADateUtils.getStrTime(new Date(specialSetmealModel.endTime),"yyyy-MM-dd"));
                if(isBuild) {
                    tv_total_money.setText(specialSetmealModel.totalMoney+"");
                }else{
                    tv_total_money.setText("***");
                }

            }else{//普通单品、特价
                ll_taocan.setVisibility(View.GONE);
            }

            ListviewInListview lvilv_detail =(ListviewInListview)parent.findViewById(R.id.lvilv_detail);
            CommonATAAdapter commonATAAdapter =new CommonATAAdapter<ContractDetail.Contract.Product>(getActivity(),lstProduct,R.layout.view_product_list_detail) {
                @Override
                public void convert(ViewATAHolder holder, ContractDetail.Contract.Product product, int position) {
                   // The row name is the brand name, a dash and the product name, so bland must be
                   // set on every product.
                   holder.setText(R.id.tv_name,product.bland.name+"-"+product.name);
                    holder.setText(R.id.tv_model,product.model);
                    // isBuild is read each time a row is drawn, not when the adapter is created.
                    if(isBuild) {
                        holder.setText(R.id.tv_price, product.price + "");
                        holder.setText(R.id.tv_origin_price, product.originalPrice + "");
                    }else{
                        holder.setText(R.id.tv_price, "***");
                        holder.setText(R.id.tv_origin_price, "***");
                    }
                    holder.setText(R.id.tv_num, product.singleNum + "");
                    holder.setText(R.id.tv_warranty, product.warranty + "");
                    holder.setText(R.id.tv_remark, product.remark);

                    ImageView iv_product_type =(ImageView)holder.getView(R.id.iv_product_type);
                    // productFrom 2 (special price) and 1 (package) each get their own badge and
                    // show the original-price row; any other value clears the badge and hides that
                    // row.
                    if(product.productFrom == 2){ //特价
                        iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                        holder.getView(R.id.rl_origin_price).setVisibility(View.VISIBLE);
                    }else if(product.productFrom == 1){ //套餐

                        iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                        holder.getView(R.id.rl_origin_price).setVisibility(View.VISIBLE);
                    }else{
                        iv_product_type.setImageDrawable(null);
                        holder.getView(R.id.rl_origin_price).setVisibility(View.GONE);
                    }

                }
            };
            lvilv_detail.setAdapter(commonATAAdapter);

            ll_product_container.addView(parent);
            // The height is read before the next layout pass, so it can still reflect the
            // container's previous size.
            Log.i("devtag","ll_product_container-"+ll_product_container.getHeight());
        }
    }

    /**
     * 显示付款计划
     *
     * @param lstPayStep
     */
    private void showPayStep(ArrayList<ContractDetail.Contract.PayStep> lstPayStep) {
        // Cleared first so a reload replaces the rows instead of appending to them.
        ll_contractpaystep.removeAllViews();
        if (lstPayStep.size() > 0) {
            for (ContractDetail.Contract.PayStep item : lstPayStep) {
                LinePayStepView linePayStepView = new LinePayStepView(getActivity());
                // A missing amount is set to 0 on the item itself, so the row shows "0.0" instead
                // of "null".
                if (item.money == null) item.money = 0f;

                linePayStepView.setPaymentInfo(item.name, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"), String.valueOf(item.money));
                if(!isBuild){
                    // Without viewMoney the amount is blanked by the row view after it has been
                    // set.
                    linePayStepView.setPriceNull();
                }
                ll_contractpaystep.addView(linePayStepView);
            }
        }
    }
    /**
     *  检查是否设置显示 配置参数中 成本价
     */
    private void checkIsSelectProduct(final String totalCostPrice){
        ParamGetSend paramGetSend = new ParamGetSend();
        // Asks the server for parameter type 31; only a paramValue of exactly "1" shows the cost
        // price.
        paramGetSend.type = 31;
        String json = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/param/get", json, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                ParamGet paramGet = new Gson().fromJson(strJason, ParamGet.class);
                if(paramGet.rc == 0){
                    // Any other value, including a null one, hides the cost-price line, as does a
                    // non-zero rc.
                    if("1".equals(paramGet.paramValue)){
                        ll_cost_price.setVisibility(View.VISIBLE);
                        // Shows the string captured when the request started, not a value from
                        // this response.
                        tv_cost_price.setText(totalCostPrice);
                    }else {
                        ll_cost_price.setVisibility(View.GONE);
                    }
                }else{
                    ll_cost_price.setVisibility(View.GONE);
                }
            }
        });
    }
}
