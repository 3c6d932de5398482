/*
 * Serializable holder of one string id, exposed only through a getter.
 */
package com.fenretia.model;

import java.io.Serializable;

public class StoreBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
