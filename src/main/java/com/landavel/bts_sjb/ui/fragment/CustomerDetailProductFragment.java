/*
 * Shows three lists for one customer, fetched from the enterprise server: contract products,
 * delivery records and picked products. onCreate reads CUSTOM_ID from the arguments, and every
 * onCreateView call fires the three requests again, so the data is reloaded whenever the view is
 * shown. Each callback parses the JSON with Gson, builds a new adapter when rc is 0, and otherwise
 * shows the response-code message in a toast. The contract and pick callbacks both change
 * ll_noinfo, so whichever of them runs last decides whether the no-info panel is visible.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractContractProduct;
import com.landavel.bts_sjb.business.jasondata.ContractContractProductSend;
import com.landavel.bts_sjb.business.jasondata.DespatchorderGet;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:客户详情-合同信息
 */
@ContentView(R.layout.fragment_customerdetail_product)
public class CustomerDetailProductFragment extends DDZFragment {
    /**
     * Contract product list; it is filled only when the contract request returns at least one
     * product.
     */
    @ViewInject(R.id.lv_data)
    ListviewInListview lv_data;
    /**
     * No-info panel, shown when the contract list is empty and hidden when either the contract
     * list or the pick list has rows.
     */
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * The list starts empty in loadView and is replaced by the server's products list on success.
     */
    CommonATAAdapter<ContractContractProduct.Product> adapter;
    ArrayList<ContractContractProduct.Product> list;

    // 拣配商品
    @ViewInject(R.id.ll_pick)
    LinearLayout ll_pick;
    /**
     * Picked products use the same row layout and binding as the contract list, because both
     * endpoints return ContractContractProduct.
     */
    ArrayList<ContractContractProduct.Product> pickList;
    CommonATAAdapter<ContractContractProduct.Product> pickAdapter;
    @ViewInject(R.id.lvilv_pick)
    ListviewInListview lvilv_pick;

    // 送货记录
    CommonATAAdapter<DespatchorderGet.Despatchorder> despatchorderCommonATAAdapter;
    @ViewInject(R.id.lvilv_record)
    ListviewInListview lvilv_record;

    /**
     * Cached root view, so injection and loadView run only on the first onCreateView.
     */
    private View mView;


    // 全局变量
    Long customId;// 客户Id

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Injection binds the @ViewInject fields, which the request callbacks use later.
            mView = x.view().inject(this, inflater, container);
            loadView();
            Log.i("DDZTAG","CustomerDetailContractFragment");
        }
        // A cached view may still be attached to the container it was last given, and Android
        // rejects adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, not only the first, so each return to this fragment sends
        // all three requests again.
        loadInfo();
        return mView;
    }

    private void loadView() {
        list=new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // customId must be set before any view work, and getArguments() has to be non-null here.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // Bundle.getLong returns 0 when CUSTOM_ID is missing, which loadInfo treats as "no
        // customer".
        customId=getArguments().getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // With id 0, no request is sent and the lists keep whatever they last showed.
        if (customId != null && !customId.equals(0L)) {
            getProductDetail(ddzCache.getAccountEncryId(), customId);
            getDespatchorder();
            getPickProduct();
        }
    }

    /**
     * 获取客户对应的合同商品
     */
    private void getProductDetail(String userId, Long custId) {
        // The request body holds the customer id and the account's encrypted id as userId.
        ContractContractProductSend send = new ContractContractProductSend();
        send.custId = custId;
        send.userId = userId;
        String params = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/contract/contractproduct", params, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                ContractContractProduct contractProduct = new Gson().fromJson(data, ContractContractProduct.class);
                // rc 0 means success; any other code is turned into a message by
                // DDZResponseUtils.GetReCode and toasted.
                if (contractProduct.rc == 0) {
                    list = contractProduct.products;
                    // A non-empty result hides the no-info panel and binds a fresh adapter; an
                    // empty one shows the panel and keeps the old adapter.
                    if (list.size() > 0) {
                        ll_noinfo.setVisibility(View.GONE);
                        adapter = new CommonATAAdapter<ContractContractProduct.Product>(getActivity(), list, R.layout.item_contract_product_new) {
                            @Override
                            public void convert(ViewATAHolder holder, ContractContractProduct.Product product, int position) {
                                holder.setText(R.id.tv_remark, product.remark);
                                holder.setText(R.id.tv_model, product.model);
                                // Title is product name and brand name joined by a dash, e.g. name
                                // "A" and brand "B" give "A-B".
                                holder.setText(R.id.tv_name, product.name + "-" + product.bland.name);
                                // Concatenating with "" turns the numeric stock and quantity
                                // values into text for the TextViews.
                                holder.setText(R.id.tv_store, product.beforeStockOutNum + "");
                                holder.setText(R.id.tv_num, product.num + "");
                                ImageView iv_product_type = (ImageView) holder.getView(R.id.iv_product_type);
                                // 设置商品图标
                                if(product.fromProduct == 2){
                                    iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                                    iv_product_type.setVisibility(View.VISIBLE);
                                }else if(product.fromProduct ==1) {
                                    iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                                    iv_product_type.setVisibility(View.VISIBLE);
                                }else {
                                    iv_product_type.setVisibility(View.GONE);
                                }
                            }
                        };
                        lv_data.setAdapter(adapter);

                    } else {
                        ll_noinfo.setVisibility(View.VISIBLE);
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(contractProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
     *客户送货记录
     * */
    private void getDespatchorder(){
        // Same userId/custId body as the contract request, but it reads the customId field
        // directly.
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/Customer/despatchorder", onlyUserIdCustIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                DespatchorderGet despatchorderGet = new Gson().fromJson(data,DespatchorderGet.class);
                if(despatchorderGet.rc==0){
                    // When rc is 0 but despatchorder is null, nothing is bound, and this list has
                    // no empty-state panel.
                    if(despatchorderGet.despatchorder!=null){
                        despatchorderCommonATAAdapter = new CommonATAAdapter<DespatchorderGet.Despatchorder>(getActivity(),despatchorderGet.despatchorder,R.layout.item_despatchorder) {
                            @Override
                            public void convert(ViewATAHolder holder, DespatchorderGet.Despatchorder item, int position) {
                                // deliverydate is passed to Date(long) as epoch milliseconds and
                                // formatted as "yyyy-MM-dd HH:mm".
                                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.deliverydate),"yyyy-MM-dd HH:mm"));
                                // Each field is prefixed with a fixed Chinese label; status is
                                // shown as the raw server value.
                                holder.setText(R.id.tv_shdh, "送货单号：" + item.code);
                                holder.setText(R.id.tv_ckdh, "出库单号：" + item.outcode);
                                holder.setText(R.id.tv_ckck, "出库仓库：" + item.storename);
                                holder.setText(R.id.tv_remark, "备注：" + item.remark);
                                holder.setText(R.id.tv_shy, "送货人员：" + item.deliveryname);
                                holder.setText(R.id.tv_status, item.status);
                            }
                        };
                        lvilv_record.setAdapter(despatchorderCommonATAAdapter);
                    }
                }else{
                    // Error path uses ToastUtils rather than Toast, with the same response-code
                    // text.
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(despatchorderGet));
                }
            }
        });
    }
    /**
     *  客户拣配商品
     */
    private void getPickProduct() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        // The picking endpoint is parsed into the same ContractContractProduct shape as the
        // contract products.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repairparts/contractpickingoutproduct", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                ContractContractProduct contractPick = new Gson().fromJson(data, ContractContractProduct.class);
                if (contractPick.rc == 0) {
                    pickList = contractPick.products;
                    // Only a non-empty pick list changes the UI: it hides no-info and reveals
                    // ll_pick. An empty list leaves both panels as they were.
                    if (pickList.size() > 0) {
                        ll_noinfo.setVisibility(View.GONE);
                        ll_pick.setVisibility(View.VISIBLE);
                        // Binding is the same as the contract adapter's convert, including the
                        // fromProduct icon rule.
                        pickAdapter = new CommonATAAdapter<ContractContractProduct.Product>(getActivity(), pickList, R.layout.item_contract_product_new) {
                            @Override
                            public void convert(ViewATAHolder holder, ContractContractProduct.Product product, int position) {
                                holder.setText(R.id.tv_remark, product.remark);
                                holder.setText(R.id.tv_model, product.model);
                                holder.setText(R.id.tv_name, product.name + "-" + product.bland.name);
                                holder.setText(R.id.tv_store, product.beforeStockOutNum + "");
                                holder.setText(R.id.tv_num, product.num + "");
                                ImageView iv_product_type = (ImageView) holder.getView(R.id.iv_product_type);
                                // 设置商品图标
                                if(product.fromProduct == 2){
                                    iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                                    iv_product_type.setVisibility(View.VISIBLE);
                                }else if(product.fromProduct ==1) {
                                    iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                                    iv_product_type.setVisibility(View.VISIBLE);
                                }else {
                                    iv_product_type.setVisibility(View.GONE);
                                }
                            }
                        };
                        lvilv_pick.setAdapter(pickAdapter);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(contractPick), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
