/*
 * Shows one purchase order's details: header fields, linked customers, attachments, product lines
 * and its approval process. onCreate reads the order id and code from the fragment arguments
 * before anything else. onCreateView inflates and builds the product adapter once, then calls
 * initData on every call. initData posts to "/purchaseorder/detail" and fills every view from the
 * reply, resizes the product list with refreshCust, and then fetches the approval process by order
 * code.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.PurchaseOrderDetail;
import com.landavel.bts_sjb.business.jasondata.PurchaseOrderDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts_sjb.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_purchase_order_detail)
public class PurchaseOrderDetailFragment extends DDZFragment {
    private View mView;

    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_supplier_name)
    TextView tv_supplier_name;
    @ViewInject(R.id.tv_storeName)
    TextView tv_storeName;
    @ViewInject(R.id.tv_orderTime)
    TextView tv_orderTime;
    @ViewInject(R.id.tv_arrivedTime)
    TextView tv_arrivedTime;
    @ViewInject(R.id.tv_payTime)
    TextView tv_payTime;
    @ViewInject(R.id.tv_totalMoney)
    TextView tv_totalMoney;
    @ViewInject(R.id.tv_payName)
    TextView tv_payName;
    @ViewInject(R.id.tv_typeName)
    TextView tv_typeName;
    @ViewInject(R.id.ll_customer_list)
    LinearLayout ll_customer_list;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Backing list for the product adapter; it is replaced in place on each successful load.
     */
    private ArrayList<PurchaseOrderDetail.Order.Product> lstData = new ArrayList<>();
    private CommonATAAdapter<PurchaseOrderDetail.Order.Product> adapter;
    /**
     * Order identifiers read from the arguments; a non-zero id takes priority over code in the
     * request.
     */
    private String code;
    private long id;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, including when the cached view is reused, so each re-attach
        // requests the order again.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Arguments are read before super.onCreate; the fragment must be created with an arguments
        // Bundle, since a null bundle makes getString throw.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // Missing keys leave code null and id 0, which sends a lookup by a null code.
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID");
    }

    private void initView() {
        adapter = new CommonATAAdapter<PurchaseOrderDetail.Order.Product>(getActivity(), lstData, R.layout.item_purchase_order_product) {
            @Override
            public void convert(ViewATAHolder holder, PurchaseOrderDetail.Order.Product product, int position) {
                holder.setText(R.id.tv_code, "产品编码：" + product.code);
                holder.setText(R.id.tv_brandName, "品牌名称：" + product.brandName);
                holder.setText(R.id.tv_name, "产品名称：" + product.name);
                holder.setText(R.id.tv_model, "型号：" + product.model);
                holder.setText(R.id.tv_num, "数量：" + product.num + " " + product.unitName);
                holder.setText(R.id.tv_price, "单价：" + product.price);
                holder.setText(R.id.tv_money,  "金额：" + product.money);
            }
        };
        lv_data.setAdapter(adapter);
    }

    private void initData() {
        PurchaseOrderDetailSend purchaseOrderDetailSend = new PurchaseOrderDetailSend();
        purchaseOrderDetailSend.userId = ddzCache.getAccountEncryId();
        // Exactly one identifier is sent: id when it is non-zero, otherwise code; for example, id
        // 0 with a code looks the order up by code.
        if (id != 0) {
            purchaseOrderDetailSend.id = id;
        } else
            purchaseOrderDetailSend.code = code;
        String jsonSend = purchaseOrderDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/purchaseorder/detail", jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                final PurchaseOrderDetail purchaseOrderDetail = gson.fromJson(result, PurchaseOrderDetail.class);
                if (purchaseOrderDetail.rc == 0) {
                    tv_user_name.setText("经办人：" + purchaseOrderDetail.order.agentUser);
                    tv_code.setText("单号：" + purchaseOrderDetail.order.code);
                    tv_supplier_name.setText("供应商：" + purchaseOrderDetail.order.supplierName);
                    tv_storeName.setText(purchaseOrderDetail.order.storeName);

                    // The order, arrival and payment times are millisecond values shown as dates
                    // only, with no check for 0.
                    tv_orderTime.setText(ATADateUtils.getStrTime(new Date(purchaseOrderDetail.order.orderTime), "yyyy-MM-dd"));
                    tv_arrivedTime.setText(ATADateUtils.getStrTime(new Date(purchaseOrderDetail.order.arrivedTime), "yyyy-MM-dd"));
                    tv_payTime.setText(ATADateUtils.getStrTime(new Date(purchaseOrderDetail.order.payTime), "yyyy-MM-dd"));
                    tv_totalMoney.setText("¥ " + purchaseOrderDetail.order.totalMoney);
                    tv_payName.setText(purchaseOrderDetail.order.payName);
                    tv_typeName.setText(purchaseOrderDetail.order.typeName);

                    //关联的客户
                    ll_customer_list.removeAllViews();
                    // One inflated row per linked customer; the click listener uses the loop
                    // variable directly, which needs it to be effectively final.
                    for (PurchaseOrderDetail.Order.Customer customer : purchaseOrderDetail.order.customers) {
                        View inflateView = LayoutInflater.from(getActivity()).inflate(R.layout.view_purchase_order_custom, null);
                        LinearLayout ll_customer = (LinearLayout) inflateView.findViewById(R.id.ll_customer);
                        TextView tv_customer = (TextView) inflateView.findViewById(R.id.tv_customer);
                        tv_customer.setText(customer.name);
                        ll_customer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // custType 0 opens the customer detail with CUSTOM_ID, and any
                                // other type opens the wholesale detail with the same id passed as
                                // DEPART_ID.
                                if (customer.custType == 0) {
                                    Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                                    intent.putExtra("CUSTOM_ID", customer.id);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), WholesaleCustomerDetailActivity.class);
                                    intent.putExtra("DEPART_ID", customer.id);
                                    startActivity(intent);
                                }
                            }
                        });
                        ll_customer_list.addView(inflateView);
                    }


                    tv_remark.setText(purchaseOrderDetail.order.remark);

                    // The attachment grid is shown only when there is at least one image; it is
                    // titled and refreshed before the images are added.
                    if (purchaseOrderDetail.order.images != null && purchaseOrderDetail.order.images.size() > 0) {
                        lgv_photo.setTitle("附件");
                        lgv_photo.refreshGridView();
                        lgv_photo.setVisibility(View.VISIBLE);
                        lgv_photo.addImages(purchaseOrderDetail.order.images, false, false);
                    } else
                        lgv_photo.setVisibility(View.GONE);

                    // The products are replaced in place, and refreshCust then resizes the list
                    // before notifying the adapter.
                    lstData.clear();
                    lstData.addAll(purchaseOrderDetail.order.products);
                    refreshCust();

                    // The approval process is requested only when the order has a code, and its
                    // result fills apv_process.
                    if (purchaseOrderDetail.order.code != null) {
                        GetApprovalProcessUtil.GetProcess(purchaseOrderDetail.order.code, PurchaseOrderDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }

                } else {
                    // A non-zero rc leaves the views as they were and shows the message built from
                    // the response code.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(purchaseOrderDetail), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sets the list height to the row count times a fixed 121 dp (80 + 40 + 1) so that every row
     * is laid out; for example, 3 products give 363 dp, converted to pixels for the device.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_data.getLayoutParams();
        // 每行固定高度（dp）乘以行数，使列表完整展开
        layoutParams.height = DensityUtil.dip2px(getActivity(), lstData.size() * (80 + 40 + 1));

        lv_data.setLayoutParams(layoutParams);
        adapter.notifyDataSetChanged();
    }

}
