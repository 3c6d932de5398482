/*
 * A flat goods record with count, good_id, order_id, name, discountPrice, imageLogo and freight,
 * all Strings. It implements Serializable, so it can be passed wherever a Serializable object is
 * required.
 */
package com.fenretia.model;

import java.io.Serializable;

public class GoodsBean implements Serializable {
    private String count;
    private String good_id;
    private String name;
    private String order_id;
    private String discountPrice;
    private String imageLogo;
    private String freight;

    public String getCount() {
        return count;
    }

    public String getGood_id() {
        return good_id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getImageLogo() {
        return imageLogo;
    }

    public String getFreight() {
        return freight;
    }
}
