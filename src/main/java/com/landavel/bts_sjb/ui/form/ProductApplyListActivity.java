/*
 * Shipping-request variant of ProductApplyActivity: same screen and flow, but titled 发货申请 and
 * capped by unStockOutNum instead of unPurchaseNum.
 */
package com.landavel.bts_sjb.ui.form;

import com.landavel.bts_sjb.business.jasondata.ContractContractProduct;

/**
 * 发货申请（012）：同 ProductApplyActivity，数量默认为未出库数量
 */
public class ProductApplyListActivity extends ProductApplyActivity {
    @Override
    protected String getApplyTitle() {
        return "发货申请";
    }

    @Override
    protected float getOpenNum(ContractContractProduct.Product product) {
        return product.unStockOutNum;
    }
}
