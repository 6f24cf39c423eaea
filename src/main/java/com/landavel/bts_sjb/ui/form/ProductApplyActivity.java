/*
 * Lets the user pick products from the customer's contract and enter a quantity for each, then
 * passes the picked products to ContractProductManActivity. The product list comes from
 * /contract/contractproduct, and showProducts draws one row per product. The rows list and the
 * products list stay index-aligned, so goNext maps row i back to products.get(i). Checked rows are
 * validated against getOpenNum, and their quantities are written into the product objects before
 * they are parceled. Subclasses change only the title and the per-product quantity cap, through
 * getApplyTitle and getOpenNum.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractContractProduct;
import com.landavel.bts_sjb.business.jasondata.ContractContractProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 采购申请（011）：勾选合同产品并填数量（默认未采购数量），下一步在 ContractProductManActivity 中选时间、通知人并提交
 */
public class ProductApplyActivity extends DDZCustomerTitleActivity {
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;

    /**
     * Set once in onCreate from getApplyTitle and forwarded to the next screen as FRAGMENT_TITLE.
     */
    protected String title;
    /**
     * Stays 0 until the product request succeeds; it is forwarded as BASEDATA_CODE.
     */
    private long contractId;
    private ArrayList<ContractContractProduct.Product> products = new ArrayList<>();
    /**
     * Row views in the same order as products; goNext relies on this index pairing.
     */
    private ArrayList<View> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_apply);
        x.view().inject(this);
        // Overridable hook called during onCreate, so an override must not depend on fields of its
        // own subclass.
        title = getApplyTitle();
        setTitleBarText(title);
        setTitleBarRightText("下一步", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                goNext();
            }
        });
        // The request is asynchronous; until it returns, rows is empty and tapping next only shows
        // the "请选择产品" toast.
        getContractProducts();
    }

    protected String getApplyTitle() {
        return "采购申请";
    }

    /**
     * 还可申请的数量：采购申请为未采购数量
     */
    protected float getOpenNum(ContractContractProduct.Product product) {
        // Used both as the default text in the quantity field and as the upper bound checked in
        // goNext.
        return product.unPurchaseNum;
    }

    private void getContractProducts() {
        ContractContractProductSend send = new ContractContractProductSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/contractproduct", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContractContractProduct get = new Gson().fromJson(result, ContractContractProduct.class);
                // Anything other than rc 0 is shown as a toast, and the current rows are kept.
                if (get.rc == 0) {
                    contractId = get.contractId;
                    products = get.products;
                    showProducts();
                } else {
                    ToastUtils.makeText(ProductApplyActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    private void showProducts() {
        // Both lists are cleared together so a reload neither duplicates rows nor breaks the index
        // pairing with products.
        ll_products.removeAllViews();
        rows.clear();
        for (ContractContractProduct.Product product : products) {
            // The label is the name plus the model after two spaces, or the name alone when the
            // model is null.
            View row = View.inflate(this, R.layout.item_product_apply, null);
            ((TextView) row.findViewById(R.id.tv_name)).setText(product.name + (product.model == null ? "" : "  " + product.model));
            ((EditText) row.findViewById(R.id.et_num)).setText(String.valueOf(getOpenNum(product)));
            ll_products.addView(row);
            rows.add(row);
        }
    }

    private void goNext() {
        ArrayList<ContractContractProduct.Product> selected = new ArrayList<>();
        // The loop runs by index so each row can be paired with its product.
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            if (!((CheckBox) row.findViewById(R.id.cb_select)).isChecked()) {
                continue;
            }
            float num;
            // Empty or non-numeric text becomes 0, which the range check below then rejects.
            try {
                num = Float.parseFloat(((EditText) row.findViewById(R.id.et_num)).getText().toString());
            } catch (NumberFormatException e) {
                num = 0;
            }
            ContractContractProduct.Product product = products.get(i);
            // With an open quantity of 5, entries of 2.5 or 5 pass, while 0, -1 or 6 stop the
            // whole step and show a toast; rows checked earlier keep the num already written to
            // them.
            if (num <= 0 || num > getOpenNum(product)) {
                ToastUtils.makeText(this, product.name + "的数量应大于0且不超过" + getOpenNum(product));
                return;
            }
            // The quantity is stored on the shared product object, which is what gets parceled to
            // the next screen.
            product.num = num;
            selected.add(product);
        }
        if (selected.size() == 0) {
            ToastUtils.makeText(this, "请选择产品");
            return;
        }
        Intent intent = new Intent(this, ContractProductManActivity.class);
        intent.putExtra("BASEDATA_CODE", contractId);
        intent.putExtra("CUST_ID", customId);
        // Only the checked and validated products are sent, each carrying its entered num.
        intent.putParcelableArrayListExtra("PARCELABLE", selected);
        intent.putExtra("FRAGMENT_TITLE", title);
        // The customer name and salesman are copied through unchanged from this screen's own
        // intent.
        intent.putExtra("CUSTOM_NAME", getIntent().getStringExtra("CUSTOM_NAME"));
        intent.putExtra("CUSTOM_SALESMAN", getIntent().getStringExtra("CUSTOM_SALESMAN"));
        startActivity(intent);
    }
}
