/*
 * Collects a subscription product's local price, revenue, local revenue and currency code as
 * strings, plus the session token as user id, for a subscription verification request.
 */
package org.torbezo.virtuallife.purchase.util;

import org.torbezo.virtuallife.purchase.InappPurchaseManager;
import org.torbezo.virtuallife.purchase.verification.BillingVerificationManager;

/**
 * Subscription pricing details sent along with a subscription verification request.
 */
public class SubscriptionInfo {

    public SubscriptionInfo(String productId)
    {
        currencyCode = InappPurchaseManager.productCurrencyCode(productId);
        priceLocal = String.valueOf(InappPurchaseManager.productPriceLocal(productId));
        revenue = String.valueOf(InappPurchaseManager.productRevenue(productId));
        revenueLocal = String.valueOf(InappPurchaseManager.productRevenueLocal(productId));
    }

    /**
     * Read once when the object is built, so a later session token change does not reach an
     * existing instance.
     */
    public String userId = BillingVerificationManager.getSessionToken();
    public String priceLocal;
    public String revenue;
    public String revenueLocal;
    public String currencyCode;
    public String baseCurrency = "USD";
}
