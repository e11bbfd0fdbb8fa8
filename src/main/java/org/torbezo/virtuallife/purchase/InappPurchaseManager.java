/*
 * Static bridge between the native game and VirtualLifeBillingClient. The static methods forward
 * purchase and inventory requests to the billing client singleton, which is fetched from the
 * VirtualLife activity. The declared native methods let Java pass prices, results and errors back
 * to the game.
 */
package org.torbezo.virtuallife.purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.torbezo.virtuallife.VirtualLife;
import org.torbezo.virtuallife.purchase.billing.VirtualLifeBillingClient;

/**
 * This class handles in-app purchasing and calls C++ functions from the native C++ Cocos2d library
 * when purchase related events happen.
 */

public class InappPurchaseManager {

    private final static String LOG_TAG = "InappPurchaseManager";

    //Native interface to C++ Cocos2d

    public static native int getPlayerGems();
    public static native double productRevenue(String productId);
    public static native double productRevenueLocal(String productId);
    public static native double productPriceLocal(String productId);
    public static native String productCurrencyCode(String productId);
    public static native double revenueFeesNetFactor(String productId, String receipt, boolean isAmazon);
    public static native boolean isSubscription(String productId);
    public static native void skuDataReceived(String productId);
    public static native void subscriptionReceived(int revenue, String productId, String receipt, String signature, long expiryTime, boolean autoRenew);

    public static native void purchaseSetupFailed(int status, String debugMessage);
    public static native void purchaseFailed(int status, String productId, String debugMessage);
    public static native void purchaseCompleted(int revenue, String productId, String receipt, String signature, int gemsGranted);



    /**
     * productId and extraId are passed on to the billing client's purchaseProduct.
     */
    public static void sInitiatePurchase(String productId, String extraId, boolean shouldSendMetrics) {
        VirtualLifeBillingClient.getInstance(VirtualLife.getInstance())
                .purchaseProduct(productId, extraId);
    }

    
    public static void sQuerryInventoryAndSKUs(String initialSkuList, String updateSkuList, String unusedParam) {
        // Product ids arrive as one space-separated string, e.g. "gems_small gems_large" becomes
        // two ids. Arrays.asList gives a fixed-size list.
        List<String> inappQuerryList = Arrays.asList(initialSkuList.split(" "));
        List<String> subscriptionQuerryList;

        // An empty string would split into a single empty id, so when there are no update ids the
        // subscription list is empty instead.
        if (!updateSkuList.isEmpty()) {
            subscriptionQuerryList = Arrays.asList(updateSkuList.split(" "));
        } else {
            subscriptionQuerryList = new ArrayList<>();
        }

        VirtualLifeBillingClient.getInstance(VirtualLife.getInstance())
                .queryProductDetails(inappQuerryList, subscriptionQuerryList);
    }

}
