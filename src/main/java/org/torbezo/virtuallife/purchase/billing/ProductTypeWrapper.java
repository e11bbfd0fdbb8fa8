/*
 * Pairs each of the two Play Billing product-type strings with an enum constant, and a map filled
 * once when the enum initialises turns a string back into its constant.
 */
package org.torbezo.virtuallife.purchase.billing;

import com.android.billingclient.api.BillingClient;

import java.util.HashMap;
import java.util.Map;

public enum ProductTypeWrapper {
    IN_APP(BillingClient.ProductType.INAPP),
    SUB(BillingClient.ProductType.SUBS);

    public static final Map<String, ProductTypeWrapper> BY_VALUE = new HashMap<>();

    static {
        for (ProductTypeWrapper e : values()) {
            BY_VALUE.put(e.value, e);
        }
    }

    public final String value;

    private ProductTypeWrapper(String value) {
        this.value = value;
    }

    public static ProductTypeWrapper[] valuesArray() {
        return new ProductTypeWrapper[]{IN_APP, SUB};
    }

    /**
     * Returns null for any string other than the two type values.
     */
    public static ProductTypeWrapper fromValue(String type) {
        return BY_VALUE.get(type);
    }
}
