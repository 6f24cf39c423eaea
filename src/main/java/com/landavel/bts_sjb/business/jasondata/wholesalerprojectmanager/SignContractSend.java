/*
 * Contract signing request for a project: total, install fee, sign time, brand, photo ids and
 * product lines. Product refers to items only by code, with quantity, price and remark, while
 * ContractDetail returns a fuller product.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /wholesalerprojectparation/signcontract.
 */
public class SignContractSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public float totalMoney;
    public float installFee;
    public long signTime;
    public String brandName;
    public List<Product> products = new ArrayList<>();

    public static class Product {
        public String code;
        public float num;
        public float price;
        public String remark;
    }
}
