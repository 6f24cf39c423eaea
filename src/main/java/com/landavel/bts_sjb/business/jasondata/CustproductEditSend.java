/*
 * Saves a customer's products and product types, reusing the nested Product and ProductType of
 * ContractEditSend; both lists start empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：保存客户的意向产品和产品类别的安装方式（/custproduct/edit）
 */
public class CustproductEditSend extends JsondataSend {
    public String userId;
    public long custId;
    public ArrayList<ContractEditSend.Product> products = new ArrayList<>();
    public ArrayList<ContractEditSend.ProductType> producttypes = new ArrayList<>();
}
