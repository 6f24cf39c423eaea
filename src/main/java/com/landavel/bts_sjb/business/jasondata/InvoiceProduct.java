/*
 * Product line with code, name, brand name, model, price and quantities.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.io.Serializable;

/**
 * A product line of a dealer's invoice; Serializable because the list travels to the product
 * picker and back in intents.
 */
public class InvoiceProduct implements Serializable {
    public String code;
    public String name;
    public String blandName;
    public String model;
    /**
     * price, num and maxNum are boxed, so each can be null when no value is given.
     */
    public Float price;
    public Float num;
    public Float maxNum;
}
