/*
 * Shows a customer's intended products in a list and lets them be replaced through the shared
 * product editor, unless STATUS 1 opens the screen read-only. onCreate sets up the list adapter
 * and, when editing is allowed, the edit button, then getIntentProduct fills the products and
 * productTypes lists from /custproduct/detail. The edit button hands both lists to
 * ContructProductOrPNAddActivity. onActivityResult passes what comes back to doSave, which posts
 * it to /custproduct/edit and swaps the shown lists only after the server accepts. The two lists
 * are shared state: the adapter renders products, and both lists go to the editor as the starting
 * point for the next edit.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractEditSend;
import com.landavel.bts_sjb.business.jasondata.CustproductEditSend;
import com.landavel.bts_sjb.business.jasondata.IntentProduct;
import com.landavel.bts_sjb.business.jasondata.ProductBigType;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意向产品：客户当前的意向产品（/custproduct/detail），在产品编辑界面修改后保存（/custproduct/edit）；
 * STATUS 1（客户详情进入）只查看；可看历史记录
 */
public class IntentionalProductActivity extends DDZCustomerTitleActivity {
    /**
     * Request code that onActivityResult matches to tell the editor's result apart from any other
     * result.
     */
    private static final int REQUEST_PRODUCT = 555;

    @ViewInject(R.id.lv_product)
    ListView lv_product;

    /**
     * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps pointing at the same object.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Product types with their install type; they are never displayed here, only passed to the
     * editor and saved.
     */
    ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<>();
    CommonATAAdapter<Product> productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentional_product);
        x.view().inject(this);
        setTitleBarText("意向产品");
        // Any value other than 1, including a missing extra that defaults to 0, gets the edit
        // button.
        if (getIntent().getIntExtra("STATUS", 0) != 1) {
            setTitleBarRightText("编辑", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(IntentionalProductActivity.this, ContructProductOrPNAddActivity.class);
                    intent.putExtra("PRODUCT_ORPAYNODE", "product");
                    intent.putParcelableArrayListExtra("PRODUCTS", products);
                    intent.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
                    startActivityForResult(intent, REQUEST_PRODUCT);
                }
            });
        }
        productAdapter = new CommonATAAdapter<Product>(this, products, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewATAHolder holder, Product item, int position) {
                holder.setText(android.R.id.text1, item.name);
                // The second line joins model and quantity, e.g. model "A1" with num 3 gives "A1
                // 数量：3"; a null model drops the prefix and leaves "数量：3".
                holder.setText(android.R.id.text2, (item.model == null ? "" : item.model + "  ") + "数量：" + item.num);
            }
        };
        lv_product.setAdapter(productAdapter);
        // Loaded once on create; afterwards the list changes only through a successful save, not
        // on return from the editor.
        getIntentProduct();
    }

    private void getIntentProduct() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                IntentProduct get = new Gson().fromJson(result, IntentProduct.class);
                // rc 0 means success; any other code is shown as a toast and the current lists
                // stay as they are.
                if (get.rc == 0) {
                    products.clear();
                    products.addAll(get.products);
                    productTypes.clear();
                    productTypes.addAll(get.producttypes);
                    productAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(IntentionalProductActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a missing data intent saves nothing.
        if (requestCode == REQUEST_PRODUCT && resultCode == RESULT_OK && data != null) {
            ArrayList<Product> newProducts = data.getParcelableArrayListExtra("PRODUCT_REPONSE");
            ArrayList<ProductBigType.ProductType> newTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
            // Missing extras become empty lists, so the save then sends no products or types.
            doSave(newProducts == null ? new ArrayList<Product>() : newProducts,
                    newTypes == null ? new ArrayList<ProductBigType.ProductType>() : newTypes);
        }
    }

    /**
     * Converts the editor's beans into the edit request's own product and type entries, copying
     * code, num, price, warranty and remark for each product.
     */
    private void doSave(final ArrayList<Product> newProducts, final ArrayList<ProductBigType.ProductType> newTypes) {
        CustproductEditSend send = new CustproductEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        for (Product p : newProducts) {
            ContractEditSend.Product product = new ContractEditSend.Product();
            product.code = p.code;
            product.num = p.num;
            product.price = p.price;
            product.warranty = p.warranty;
            product.remark = p.remark;
            send.products.add(product);
        }
        for (ProductBigType.ProductType t : newTypes) {
            ContractEditSend.ProductType type = new ContractEditSend.ProductType();
            type.code = t.code;
            // A type the user picked in the editor wins over the stored one: a selectType with id
            // 7 sends 7, while a null selectType keeps the existing installtypeid.
            type.installtypeid = t.selectType != null ? t.selectType.id : t.installtypeid;
            send.producttypes.add(type);
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    ToastUtils.makeText(IntentionalProductActivity.this, "保存成功");
                    // The local lists are replaced only after rc 0, so a rejected save leaves the
                    // screen showing the previous products.
                    products.clear();
                    products.addAll(newProducts);
                    productTypes.clear();
                    productTypes.addAll(newTypes);
                    productAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(IntentionalProductActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    @Event(R.id.tv_records)
    private void onClick(View v) {
        // The history screen receives the customer id under CUSTOM_ID.
        Intent intent = new Intent(this, IntentProductRecordActivity.class);
        intent.putExtra("CUSTOM_ID", customId);
        startActivity(intent);
    }
}
