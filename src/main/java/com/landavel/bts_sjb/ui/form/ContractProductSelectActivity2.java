/*
 * Shows the products available for one customer's contract, loaded from the enterprise server, and
 * lets the user toggle rows to build a selection that is handed back to the calling screen.
 * Earlier picks arrive as a parcelable list under "PRODUCES", and their codes seed codes, which
 * the row renderer checks to draw each radio. selectProducts holds the Product objects that are
 * returned. Clicks keep both lists in step: selecting appends to both, and deselecting removes
 * every entry with the clicked code. onCreate reads the intent, sets up the title bar, wires
 * clicks and only then starts the network load.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractContractProduct;
import com.landavel.bts_sjb.business.jasondata.ContractContractProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同产品选择
 */

public class ContractProductSelectActivity2 extends DDZTitleActivity {

    /**
     * Injected by x.view().inject in onCreate; it has no adapter, and so no rows to click, until a
     * successful reply is parsed.
     */
    @ViewInject(R.id.alv_product)
    ListView alv_product;

    CommonATAAdapter<ContractContractProduct.Product> adapter;
    /**
     * Row objects from the server reply, shared with the adapter, so the isSelect flags that
     * convert() writes are the ones the click handler reads.
     */
    private ArrayList<ContractContractProduct.Product> list;

    private ArrayList<ContractContractProduct.Product> lstlist = new ArrayList<>();

    /**
     * Products chosen so far, returned under "PRODUCES" on confirm; it starts as the caller's
     * list, or empty when none was passed.
     */
    private ArrayList<Product> selectProducts;
    private long custId;

    /**
     * Codes of the selected products, kept parallel to selectProducts; the renderer marks a row
     * selected only when its code is in here, so recycled row views show the right state.
     */
    ArrayList<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_product_select);
        x.view().inject(this);

        initIntent();

        initView();

        initEvent();

        // Runs last so custId is set before the request is built and codes is filled before any
        // row is drawn.
        getDataInfo();

    }

    private void initIntent() {
        // Falls back to -1 when the caller passed no customer id; that value is sent to the server
        // unchanged.
        custId = getIntent().getLongExtra("CUSTOM_ID", -1);
        selectProducts = getIntent().getParcelableArrayListExtra("PRODUCES");

        // A missing extra gives null, so an empty list is substituted to keep the later add,
        // remove and size calls and the confirm result working.
        if (selectProducts != null) {
            for (int i = 0; i < selectProducts.size(); i++) {
                this.codes.add(selectProducts.get(i).code);
            }
        } else {
            selectProducts = new ArrayList<>();
        }

    }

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
     * Reuses the launching intent, so its other extras travel back with the result alongside the
     * current selection, even when that selection is empty.
     */
    private void doConfirm() {
        Intent it = getIntent();
        it.putExtra("PRODUCES", selectProducts);
        setResult(RESULT_OK, it);
        finish();
    }

    private void initEvent() {

        alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // Only the tapped row's radio is redrawn here, without a full refresh; later
                // rebinds redraw it from codes.
                ImageView iv_radio = (ImageView) view.findViewById(R.id.iv_radio);

                // isSelect was set by convert() from codes when this row was last bound.
                if (list.get(position).isSelect) {
                    list.get(position).isSelect = false;
                    iv_radio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_common_unselected));
                    // The i-- after each removal re-checks the slot the next element shifted into,
                    // so every duplicate is removed; with codes [A, A, B] and A removed at index
                    // 0, index 0 is checked again and the second A also goes.
                    for (int i = 0; i < selectProducts.size(); i++) {
                        if (selectProducts.get(i).code.equals(list.get(position).code)) {
                            selectProducts.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < codes.size(); i++) {
                        if (codes.get(i).equals(list.get(position).code)) {
                            codes.remove(i--);
                        }
                    }
                } else {
                    // Rows with a stock count of 0 hide the radio and cannot be selected.
                    if (list.get(position).beforeStockOutNum == 0) {
                        return;
                    }
                    list.get(position).isSelect = true;
                    iv_radio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_common_selected));
                    // The new entry starts with quantity 1 and takes the row's beforeStockOutNum
                    // as its stock.
                    Product pd = new Product();
                    pd.stock = list.get(position).beforeStockOutNum;
                    pd.num = 1f;
                    pd.type.code = list.get(position).type.code;
                    pd.type.name = list.get(position).type.name;
                    // products without a brand have no bland entry
                    if (list.get(position).bland != null) {
                        pd.bland.code = list.get(position).bland.code;
                        pd.bland.name = list.get(position).bland.name;
                    }
                    pd.price = list.get(position).price;
                    pd.name = list.get(position).name;
                    pd.remark = list.get(position).remark;
                    pd.code = list.get(position).code;
                    pd.model = list.get(position).model;
                    // Code and product are appended together so the two selection lists stay
                    // paired.
                    codes.add(pd.code);
                    selectProducts.add(pd);
                }
            }
        });
    }

    private void getDataInfo() {

        ContractContractProductSend send = new ContractContractProductSend();
        send.custId = custId;
        send.userId = ddzCache.getAccountEncryId();
        String postBody = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ContractProductSelectActivity2.this, ddzCache.getEnterpriseUrl(), "/contract/contractproduct", postBody, new IGetJason() {
            @Override
            public void onSuccess(String jasondata) {
                ContractContractProduct cp = new Gson().fromJson(jasondata, ContractContractProduct.class);
                // rc 0 is success; any other value toasts the message from DDZResponseUtils and
                // leaves list and the adapter unset.
                if (cp.rc == 0) {
                    list = cp.products;

                    adapter = new CommonATAAdapter<ContractContractProduct.Product>(ContractProductSelectActivity2.this, list, R.layout.view_produce_add_list_new) {
                        @Override
                        public void convert(ViewATAHolder dialog, ContractContractProduct.Product entity, int position) {
                            // The brand and a hyphen are prefixed only when a brand is present
                            // with a non-empty name: brand "X", name "Y", code "1" gives "名称：X-Y"
                            // then "编码：1" on a second line.
                            dialog.setText(R.id.tv_name, "名称：" + (entity.bland != null && !entity.bland.name.equals("") ? (entity.bland.name + "-") : "") + entity.name + "\n" + "编码：" + entity.code);
                            dialog.setText(R.id.tv_model, entity.model);
                            // Puts beforeStockOutNum and num side by side, split by an orange bar:
                            // 5 and 3 render as "5|3".
                            dialog.setText(R.id.tv_num, Html.fromHtml(entity.beforeStockOutNum + "<font color=\"#ff6900\">" + "|" + "</font>" + entity.num));

                            ImageView iv_special = (ImageView) dialog.getView(R.id.iv_special);
                            // fromProduct 2 and 1 each get their own badge, and any other value
                            // clears the image so a recycled view keeps no stale badge.
                            if (entity.fromProduct == 2) {
                                iv_special.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_product_tejia));
                            } else if (entity.fromProduct == 1) {
                                iv_special.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_product_taocan));
                            } else {
                                iv_special.setImageDrawable(null);
                            }
                            ImageView iv_radio = (ImageView) dialog.getView(R.id.iv_radio);
                            // Selection is re-derived from codes on every bind, and the flag
                            // written here is what the next click toggles.
                            if (codes.contains(entity.code)) {
                                iv_radio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_common_selected));
                                entity.isSelect = true;
                            } else {
                                iv_radio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_common_unselected));
                                entity.isSelect = false;
                            }

                            // INVISIBLE rather than GONE keeps the radio's space, so rows with and
                            // without it stay aligned.
                            if (entity.beforeStockOutNum == 0) {
                                iv_radio.setVisibility(View.INVISIBLE);
                            } else {
                                iv_radio.setVisibility(View.VISIBLE);
                            }


                        }

                    };

                    alv_product.setAdapter(adapter);


                } else {
                    Toast.makeText(ContractProductSelectActivity2.this, DDZResponseUtils.GetReCode(cp), Toast.LENGTH_SHORT).show();
                }
            }


        });
    }
}
