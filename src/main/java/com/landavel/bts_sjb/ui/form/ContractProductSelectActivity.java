/*
 * Loads the products of a customer's contract from "/contract/contractproduct" and lists them, so
 * the user can select the rows that still have quantity left to ship out. Each click flips the
 * isSelect flag on the product object itself. Pressing the confirm button copies the flagged
 * products into the result Intent under "PARCELABLE" with RESULT_OK and closes the screen. Rows
 * whose beforeStockOutNum is 0 cannot be selected.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractContractProduct;
import com.landavel.bts_sjb.business.jasondata.ContractContractProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：合同产品
 */
public class ContractProductSelectActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_product)
    ListView alv_product;
    CommonATAAdapter<ContractContractProduct.Product> adapter;
    private long custId;
    /**
     * Stays null until /contract/contractproduct returns rc == 0. Confirming before that, or after
     * an error, returns an empty selection.
     */
    private ArrayList<ContractContractProduct.Product> list;
    /**
     * A reused result buffer that doConfirm clears and refills each time, so an earlier confirm
     * never leaks into a later one.
     */
    private ArrayList<ContractContractProduct.Product> lstlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_product_select);
        //使用xUtils必须添加的语句
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
        // The request is started after the click listener is set, and the adapter is created only
        // when the response arrives.
        getDataInfo();

    }

    /**
     * 获取传递的数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        // Set to -1 if the caller passed no customer id, and sent that way in the request.
        custId = intent.getLongExtra("CUST_ID", -1);
    }

    /**
     * 初始化控件 *
     */
    private void initView() {
        setTitleBarText("合同产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });

    }

    /**
     * 回调数据
     */
    private void doConfirm() {
        if (lstlist.size() > 0) {
            lstlist.clear();
        }
        // Selection is read straight from the isSelect flags on the objects the adapter shows, so
        // toggles made by clicks are picked up here.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isSelect) {
                lstlist.add(list.get(i));
            }
        }
        Intent intent = new Intent();
        // The chosen products are returned under the same "PARCELABLE" key that
        // ContractProductManActivity reads its product list from.
        intent.putExtra("PARCELABLE", lstlist);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 控件事件
     */
    private void initEvent() {
        alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item click changes only the clicked row's icon, not the adapter. convert
                // redraws the icon from isSelect whenever a row is rebound.
                ImageView iv_radio = (ImageView) view.findViewById(R.id.iv_radio);
                // Rows with nothing left to ship out ignore clicks entirely.
                if (list.get(position).beforeStockOutNum == 0) {
                    return;
                }
                if (list.get(position).isSelect) {
                    list.get(position).isSelect = false;
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                } else {
                    list.get(position).isSelect = true;
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                }
            }
        });
    }

    private void getDataInfo() {
        ContractContractProductSend employeeWorkstatusSend = new ContractContractProductSend();
        employeeWorkstatusSend.custId = custId;
        employeeWorkstatusSend.userId = ddzCache.getAccountEncryId();
        String json = employeeWorkstatusSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/contract/contractproduct",
                json,
                new IGetJason() {

                    public void onSuccess(String ddzJason) {
                        Gson gson = new Gson();
                        final ContractContractProduct productList = gson.fromJson(ddzJason, ContractContractProduct.class);

                        if (productList.rc == 0) {

                            // The adapter is built on this same list object, so the list, the rows
                            // and doConfirm all share the same Product instances.
                            list = productList.products;
                            adapter = new CommonATAAdapter<ContractContractProduct.Product>(ContractProductSelectActivity.this, list, R.layout.view_produce_add_list_new) {
                                @Override
                                public void convert(final ViewATAHolder holder, final ContractContractProduct.Product data, final int position) {
                                    // The brand name and a dash are added only when a brand exists
                                    // with a non-empty name. For example brand "X", name "Pump"
                                    // and code "P1" give "名称：X-Pump" and "编码：P1" on a second line.
                                    holder.setText(R.id.tv_name,
                                            "名称：" + ((data.bland != null && !data.bland.name.equals("")) ? (data.bland.name + "-") : "") + data.name + "\n"
                                                    + "编码：" + data.code);
                                    holder.setText(R.id.tv_model, data.model);
                                    // Shows beforeStockOutNum and num separated by an orange bar,
                                    // so 3 and 5 show as "3|5".
                                    holder.setText(R.id.tv_num, Html.fromHtml(data.beforeStockOutNum +
                                            "<font color=\"#ff6900\">|</font>" + data.num));
                                    ImageView iv_special = (ImageView) holder.getView(R.id.iv_special);
                                    // fromProduct 2 and 1 each get their own badge icon. Any other
                                    // value clears the badge, so a reused row does not keep an old
                                    // icon.
                                    if (data.fromProduct == 2) {
                                        iv_special.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                                    } else if (data.fromProduct == 1) {
                                        iv_special.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                                    } else {
                                        iv_special.setImageDrawable(null);
                                    }
                                    ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                                    iv_radio.setImageDrawable(getResources().getDrawable(data.isSelect ? R.drawable.ic_common_selected : R.drawable.ic_common_unselected));
                                    // Clears a stale selection on any row whose beforeStockOutNum
                                    // is 0, so doConfirm cannot return it.
                                    data.isSelect = data.isSelect && data.beforeStockOutNum != 0;
                                    // A row with nothing left to ship out hides its radio, and
                                    // clicks on it do not toggle its isSelect flag.
                                    if (data.beforeStockOutNum == 0) {
                                        iv_radio.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_radio.setVisibility(View.VISIBLE);
                                    }
                                }

                            };
                            alv_product.setAdapter(adapter);
                        } else {
                            Toast.makeText(
                                    ContractProductSelectActivity.this,
                                    DDZResponseUtils.GetReCode(productList),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

}
