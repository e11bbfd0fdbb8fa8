/*
 * Turns Play Billing response codes and purchase-verification result codes into integer status
 * codes, which are ordinals of the Status enum, and into readable names. toStatusFromBillingCode
 * and toStatusFromVerificationCode look codes up in two static maps that are filled when the class
 * loads, and any code without an entry becomes the kStatusFail ordinal. productToJson flattens a
 * ProductDetails into a JsonObject with the price in whole currency units. sha256Base64 hashes a
 * string. The three name methods return an empty string for any code they do not list.
 */
package org.torbezo.virtuallife.purchase.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.torbezo.virtuallife.purchase.util.Base64;

public class BillingUtils {
    
    /**
     * Log tag, used by sha256Base64 when it is given null.
     */
    public static final String TAG = "BillingUtils";

    /**
     * Looks the code up in verificationCodeToStatus; a code with no entry, such as 0 or 101, gives
     * the kStatusFail ordinal, so 101 yields 1 while 100 yields 3.
     */
    public static int toStatusFromVerificationCode(int code)
    {
        final Integer res = verificationCodeToStatus.get(code);
        if(res != null)
            return res;
        return Status.kStatusFail.ordinal();
    }

    /**
     * Looks the code up in billingCodeToStatus; USER_CANCELED gives 6 (kStatusCancelled), while
     * DEVELOPER_ERROR, ERROR and ITEM_ALREADY_OWNED have no entry and give 1.
     */
    public static int toStatusFromBillingCode(int code)
    {
        final Integer res = billingCodeToStatus.get(code);
        if(res != null)
            return res;
        return Status.kStatusFail.ordinal();
    }
    /**
     * Play Billing reports prices in micros, millionths of a currency unit.
     */
    public static final int MICROS_PER_UNIT = 1000000;
    /**
     * aProduct must be non-null: the catch covers only the price lookup, and the getters that fill
     * the JSON run after it. A price of 1990000 micros becomes 1.99 in priceInLocalCurrency, next
     * to the store's formatted price string.
     */
    public static JsonObject productToJson(ProductDetails aProduct)
    {
        // These defaults, empty strings and 0, are what reach the JSON when the lookup below
        // throws.
        String priceStr = "";
        String priceCurrencyCode = "";
        double price = 0;

        try
        {
            // For a subscription, only the first pricing phase of the first offer is read, so
            // whatever that phase costs is the price reported.
            if (aProduct.getProductType().equals(BillingClient.ProductType.SUBS)){
                ProductDetails.PricingPhase priceDetails = aProduct.getSubscriptionOfferDetails().get(0)
                        .getPricingPhases().getPricingPhaseList().get(0);
                // Casting to double before dividing keeps the fraction, which long-by-int division
                // would drop.
                price = (double) priceDetails.getPriceAmountMicros() / MICROS_PER_UNIT;
                priceStr = priceDetails.getFormattedPrice();
                priceCurrencyCode = priceDetails.getPriceCurrencyCode();
            } else {
                ProductDetails.OneTimePurchaseOfferDetails priceDetails = aProduct.getOneTimePurchaseOfferDetails();
                price = (double) priceDetails.getPriceAmountMicros() / MICROS_PER_UNIT;
                priceStr = priceDetails.getFormattedPrice();
                priceCurrencyCode = priceDetails.getPriceCurrencyCode();
            }
        }
        catch (NullPointerException e)
        {
            // A product without offer details is sent without a price.
        }

        JsonObject  obj = new JsonObject();
        obj.addProperty("productId", aProduct.getProductId());
        obj.addProperty("price", priceStr);
        obj.addProperty("priceCurrencyCode", priceCurrencyCode);
        obj.addProperty("priceInLocalCurrency", price);
        obj.addProperty("type", aProduct.getProductType());
        obj.addProperty("title", aProduct.getTitle());
        obj.addProperty("description", aProduct.getDescription());

        return obj;
    }

    /**
     * Returns null for null input or when SHA-256 is unavailable; otherwise returns the 32-byte
     * digest of the string's bytes, encoded by Base64.encode.
     */
    public static String sha256Base64(String value) {
        if (value != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                return Base64.encode(digest
                        .digest(value.getBytes()));

            } catch (NoSuchAlgorithmException e) {
                Log.getStackTraceString(e);
            }
        } else {
            Log.d(TAG, "value cannot be null");

        }
        return null;
    }

    /**
     * Maps a BillingResponseCode constant to its constant name; any other value yields an empty
     * string.
     */
    static public String billingResponseName(int response)
    {
        switch (response)
        {
            case BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingResponseCode.ERROR:
                return "ERROR";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingResponseCode.OK:
                return "OK";
            case BillingResponseCode.NETWORK_ERROR:
                return "NETWORK_ERROR";
            case BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
        }
        return "";
    }

    /**
     * Only the three PurchaseState constants are named; any other value gives an empty string.
     */
    static public String purchaseStateName(int state)
    {
        switch (state)
        {
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                return "UNSPECIFIED_STATE";
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED";
            case Purchase.PurchaseState.PENDING:
                return "PENDING";
        }
        return "";
    }

    /**
     * Names the verification result codes that verificationCodeToStatus is keyed on; 0 and 101 are
     * named here but have no status entry, so toStatusFromVerificationCode turns them into
     * kStatusFail.
     */
    static public String verificationResultName(int result)
    {
        switch (result)
        {
            case 0:
                return "UNDEFINED";
            case 1:
                return "SUCCESS";
            case 2:
                return "FAILED";
            case 100:
                return "CONNECTION_FAILED";
            case 101:
                return "MALFORMED_URL";
            case 102:
                return "HTTP_PROBLEM";
            case 103:
                return "RUNTIME_EXCEPTION";
            case 99:
                return "UNKNOWN_ERROR";
        }
        return "";
    }



    /** Purchase status; its ordinals are used as result codes. */
    public enum Status  {
        /**
         * The order is significant: both maps and both toStatus methods store ordinals, so
         * inserting or reordering constants changes the code of every constant after that point.
         */
        kStatusSuccess,                     // Completed successfully
        kStatusFail,                        // failed from unknown reason

        kStatusUnknownProduct,
        kStatusVerificationConnectFailed,
        kStatusVerificationFailed,
        kStatusVerificationFailedOnce,
        kStatusCancelled,
        kStatusCannotMakePayment,
        kStatusBillingClientUnready,
        kStatusFailedGettingSKUDetails,
        kStatusBillingServiceTimeout,

        kStatusBillingFeatureNotSupported,
        kStatusBillingServiceDisconnected,
        kStatusBillingServiceUnavailable,
        kStatusBillingUnavailable,
        kStatusBillingItemNotOwned,
        kStatusBillingNetworkError;

        /**
         * Returns the constants in declaration order, so index i holds the constant with ordinal
         * i; a constant added to the enum is absent from this array unless it is listed here too.
         */
        public static Status[] valuesArray() {
            return new Status[]{
                    kStatusSuccess, kStatusFail, kStatusUnknownProduct, kStatusVerificationConnectFailed,
                    kStatusVerificationFailed, kStatusVerificationFailedOnce,
                    kStatusCancelled, kStatusCannotMakePayment,
                    kStatusBillingClientUnready, kStatusFailedGettingSKUDetails, kStatusBillingServiceTimeout,
                    kStatusBillingFeatureNotSupported, kStatusBillingServiceDisconnected, kStatusBillingServiceUnavailable, kStatusBillingUnavailable,
                    kStatusBillingItemNotOwned, kStatusBillingNetworkError};
        }
    }

    /**
     * Keyed by verification result code, with Status ordinals as values; filled in the static
     * block below when the class loads.
     */
    public static final Map<Integer, Integer> verificationCodeToStatus;
    static
    {
        verificationCodeToStatus = new HashMap<>();
        verificationCodeToStatus.put(1, Status.kStatusSuccess.ordinal());
        // Several codes collapse onto kStatusVerificationFailed, so the status alone cannot tell
        // 2, 99, 102 and 103 apart.
        verificationCodeToStatus.put(2, Status.kStatusVerificationFailed.ordinal());
        verificationCodeToStatus.put(100, Status.kStatusVerificationConnectFailed.ordinal()); 	// connection failed
        verificationCodeToStatus.put(99, Status.kStatusVerificationFailed.ordinal()); 	// unknown error
        verificationCodeToStatus.put(102, Status.kStatusVerificationFailed.ordinal()); 	// HTTP problem
        verificationCodeToStatus.put(103, Status.kStatusVerificationFailed.ordinal()); 	// runtime exception
    }


    /**
     * Keyed by BillingResponseCode, with Status ordinals as values; toStatusFromBillingCode turns
     * any response code absent here into kStatusFail.
     */
    public static final Map<Integer, Integer> billingCodeToStatus;
    static
    {
        billingCodeToStatus = new HashMap<>();
        billingCodeToStatus.put(BillingResponseCode.OK, Status.kStatusSuccess.ordinal());
        billingCodeToStatus.put(BillingResponseCode.USER_CANCELED, Status.kStatusCancelled.ordinal());
        // ITEM_UNAVAILABLE is reported as an unknown product, ordinal 2.
        billingCodeToStatus.put(BillingResponseCode.ITEM_UNAVAILABLE, Status.kStatusUnknownProduct.ordinal());

        billingCodeToStatus.put(BillingResponseCode.FEATURE_NOT_SUPPORTED, Status.kStatusBillingFeatureNotSupported.ordinal());
        billingCodeToStatus.put(BillingResponseCode.SERVICE_DISCONNECTED, Status.kStatusBillingServiceDisconnected.ordinal());
        billingCodeToStatus.put(BillingResponseCode.SERVICE_UNAVAILABLE, Status.kStatusBillingServiceUnavailable.ordinal());
        billingCodeToStatus.put(BillingResponseCode.BILLING_UNAVAILABLE, Status.kStatusBillingUnavailable.ordinal());
        billingCodeToStatus.put(BillingResponseCode.ITEM_NOT_OWNED, Status.kStatusBillingItemNotOwned.ordinal());
        billingCodeToStatus.put(BillingResponseCode.NETWORK_ERROR, Status.kStatusBillingNetworkError.ordinal());
    }

}
