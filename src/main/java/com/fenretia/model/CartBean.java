/*
 * Pairs a store id with a goods id as two private strings, with no accessors.
 */
package com.fenretia.model;

public class CartBean {
    //storeid为商店id,goodsid为商品
    private String storeid ;
    private String goodsid ;
}
