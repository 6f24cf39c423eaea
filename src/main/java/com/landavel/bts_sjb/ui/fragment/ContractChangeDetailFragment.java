/*
 * Shows the detail of one product change. The change id and code come from the fragment arguments,
 * and the detail is requested from the enterprise server at "/productchange/detail". A successful
 * reply fills in the amount, date, remark, the electronic signature row, a nested table of changed
 * products, the approval process and a read-only image grid. The signature is kept as a Base64
 * string and opened full screen in ImageDetailActivity when the signature row is tapped. Each time
 * the view is created, the request is sent again.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.ProductChangeDetail;
import com.landavel.bts_sjb.business.jasondata.ProductChangeDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.form.ImageDetailActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品增减详情曾减简要
 */
@ContentView(R.layout.fragment_contract_add_cut)
public class ContractChangeDetailFragment extends DDZFragment {
    private View mView;
    /**
     * Id of the change record, read from the "CONTRACT_CHANGE_ID" argument and sent with the
     * detail request.
     */
    private long chgId;
    private String code;

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Image list shared with the grid adapter; it is cleared before each refill.
     */
    ArrayList<ImageIcon> lstPhoto=new ArrayList<>();
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.rl_sign)
    RelativeLayout rl_sign;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    /**
     * Base64 signature from the reply; it stays empty when confirmFlag is 0.
     */
    private String comfirmSign;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so chgId and code are set before any later
        // lifecycle step uses them. The fragment must be created with an arguments Bundle;
        // otherwise getArguments returns null and initIntent fails.
        initIntent();
        super.onCreate(savedInstanceState);
    }

    private void initIntent(){
        Bundle bundle = getArguments();
        chgId= bundle.getLong("CONTRACT_CHANGE_ID");
        code= bundle.getString("BASEDATA_CODE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Sends the detail request on every view creation, including when the cached view is
        // reused.
        initView();
        return mView;
    }

    private void initView(){
        getContractChangeDetail();
    }

    @Event(R.id.ll_sign)
    private void onClick(View v){
        if(v.getId()==R.id.ll_sign){
            // The signature opens only once a reply has supplied one; before that, or when there
            // is none, a toast says no electronic signature file exists.
            if(!TextUtils.isEmpty(comfirmSign)){
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra("BASE64", comfirmSign);
                startActivity(intent);
            }else {
                Toast.makeText(getActivity(),"暂无电子签名文件",Toast.LENGTH_SHORT).show();
            }
        }
    }
    //region item
    private void getContractChangeDetail() {
        ProductChangeDetailSend input = new ProductChangeDetailSend();
        // The request is tied to the current account through its encrypted id from the cache.
        input.userId = ddzCache.getAccountEncryId();
        input.chgId = chgId;
        input.code = code;
        String sendJason = input.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/productchange/detail", sendJason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProductChangeDetail response = new Gson().fromJson(result, ProductChangeDetail.class);
                // A nonzero rc is an error: its message is shown and no views are filled.
                if (response.rc != 0) {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(response));
                } else {
                    // confirmFlag 0 hides the signature row; any other value shows it and stores
                    // the signature for onClick.
                    if(response.productchange.confirmFlag==0){
                        rl_sign.setVisibility(View.GONE);
                    }else {
                        rl_sign.setVisibility(View.VISIBLE);
                        comfirmSign=response.productchange.confirmSign;
                    }
                    tv_price.setText(""+response.productchange.money);
                    // chgTime is turned into a Date as milliseconds and shown as a day, such as
                    // 2-digit month and day after the year.
                    tv_date.setText(ATADateUtils.getStrTime(new Date(response.productchange.chgTime),"yyyy-MM-dd"));
                    tv_remark.setText(response.productchange.remark);
                    // The old product table is removed first, so a repeated reply does not stack a
                    // second copy.
                    ll_product.removeAllViews();
                    ArrayList<Product> products=new ArrayList<>();
                    products.addAll(response.productchange.products);
                    // The approval process is fetched in a separate request, only when the change
                    // has a code.
                    if(response.productchange.code!=null){
                        GetApprovalProcessUtil.GetProcess(response.productchange.code, ContractChangeDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                apv_process.setProcesses(lstProcess);
                            }
                        });
                    }
                    // The product table is inflated and added only when there is at least one
                    // product.
                    if (products.size()>0){
                        View view = View.inflate(getActivity(), R.layout.view_product_add_cut, null);
                        ListviewInListview lvilv_detail = view.findViewById(R.id.lvilv_detail);
                        CommonATAAdapter<Product> productAdapter = new CommonATAAdapter<Product>(getActivity(), products, R.layout.item_product_add_cut) {
                            @Override
                            public void convert(ViewATAHolder holder, Product value, int position) {
                                // The name is shown as brand name, a dash, then product name.
                                holder.setText(R.id.tv_name, value.bland.name+"-"+value.name);
                                holder.setText(R.id.tv_model, value.model);
                                holder.setText(R.id.tv_price, value.price + "");
                                holder.setText(R.id.tv_num, value.num + "");
                                holder.setText(R.id.tv_warranty, value.warranty + "");
                                holder.setText(R.id.tv_remark, value.remark);
                                TextView tv_num = holder.getView(R.id.tv_num);
                                // A positive quantity is shown in green as an addition; zero or a
                                // negative quantity is shown in the alert color.
                                if (value.num > 0) {
                                    tv_num.setTextColor(getResources().getColor(R.color.assist_green));
                                } else {
                                    tv_num.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
                                }
                                ImageView imageView = holder.getView(R.id.iv_product_type);
                                // productFrom 2 shows the tejia icon and 1 shows the taocan icon;
                                // any other value shows no icon.
                                if (value.productFrom == 2) {
                                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                                }else if (value.productFrom == 1) {
                                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                                }else{
                                    imageView.setImageDrawable(null);
                                }
                            }
                        };
                        lvilv_detail.setAdapter(productAdapter);
                        ll_product.addView(view);
                    }
                    //图片
                    ArrayList<ProductChangeDetail.ProductChange.Image> photos = response.productchange.images;
                    // With no images the grid is left unchanged.
                    if (photos!=null &&photos.size()>0) {
                        lstPhoto.clear();
                        for (ProductChangeDetail.ProductChange.Image item : photos) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.id = item.id;
                            imageIcon.url = item.url;
                            imageIcon.smallUrl = item.smallurl;
                            // showDelete false keeps the grid read-only, with no delete control on
                            // any image.
                            imageIcon.showDelete = false;
                            lstPhoto.add(imageIcon);
                        }
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }
                }
            }
        });
    }
    //endregion
}
