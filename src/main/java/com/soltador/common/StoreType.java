/*
 * Lists the app stores, each carrying a fixed name string from getStoreName that can differ from
 * the constant's own name.
 */
package com.soltador.common;

public enum StoreType {

    GOOGLE_PLAY("GooglePlay"), AMAZON("Amazon"), SAMSUNG(
            "Samsung"), BLACKBERRY("RIM"), OTHERS("Others");

    private String storeName;

    private StoreType(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

}
