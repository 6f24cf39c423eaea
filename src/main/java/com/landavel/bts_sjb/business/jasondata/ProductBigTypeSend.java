/*
 * Asks for the install types of the product types listed by code in typecodes.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /product/getbigtype.
 */
public class ProductBigTypeSend extends JsondataSend {
    public String userId;
    public ArrayList<String> typecodes = new ArrayList<>();
}
