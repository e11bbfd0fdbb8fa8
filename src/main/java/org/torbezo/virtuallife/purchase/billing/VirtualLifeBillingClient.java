/*
 * Drives Google Play Billing for the app: it connects a BillingClient, loads product details,
 * launches purchase flows and takes each resulting purchase through server verification, revenue
 * reporting and then consumption or acknowledgement. Setup success triggers the country-code query
 * and any pending product-detail fetches. Details responses refresh the SKU data sent to
 * InappPurchaseManager and start a purchase query, whose results feed processPurchase. The
 * in-memory purchases list, the two product-detail maps and a SharedPreferences file of purchase
 * tokens are shared by every step. Outcomes reach InappPurchaseManager on the GL thread through
 * runOnGLThread.
 */
package org.torbezo.virtuallife.purchase.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.torbezo.virtuallife.NanoAndroidFunctions;
import org.torbezo.virtuallife.RemoteConfigController;
import org.torbezo.virtuallife.SingularController;
import org.torbezo.virtuallife.VirtualLife;
import org.torbezo.virtuallife.purchase.InappPurchaseManager;
import org.torbezo.virtuallife.purchase.verification.BillingVerificationManager;
import org.torbezo.virtuallife.purchase.verification.VerificationPurchaseResponse;

/**
 * Central manager for Google Play Billing operations.
 * Provides a singleton interface to interact with Google Play's billing system.
 */
public class VirtualLifeBillingClient implements BillingClientStateListener, PurchasesUpdatedListener,
        ProductDetailsResponseListener, BillingVerificationManager.OnPurchaseVerifiedListener {

    public static final String TAG = "WinkedBillingClient";
    public static final int RECONNECT_DELAY_MS = 10_000;
    /**
     * SharedPreferences file that holds both the pending-consumption token list and the
     * per-product last-token entries.
     */
    public static final String PREFS_NAME = "org.torbezo.virtuallife.BillingPreferences";

    /**
     * Its value is a single space-separated string of purchase tokens whose consumption must be
     * retried, for example "t1 t2 t3".
     */
    public static final String PENDING_TOKENS_KEY = "purchaseTokensPendingConsumption";
    /**
     * Joined with a product id to form the key of that product's most recent in-app purchase
     * token, as written by savePurchaseToken.
     */
    public static final String LAST_TOKEN_KEY_PREFIX = "lastPurchaseToken:";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object
     * to another thread.
     */
    public static volatile VirtualLifeBillingClient instance;

    /**
     * Replaced on every resetBillingClient and set to null by disconnectBillingClient, so callers
     * must check isBillingReady before using it.
     */
    public BillingClient billingClient;
    public VirtualLife virtualLife;

    /**
     * Set by purchaseProduct and then passed to verification and, in hashed form, to the billing
     * flow.
     */
    public String accountId;
    /**
     * Cleared when a new details query starts and set once an in-app details response arrives;
     * refreshPurchasesIfReady waits on it.
     */
    public boolean inAppDetailsLoaded = false;
    /**
     * A key mapped to null means the id was requested but its details have not arrived;
     * fetchMissingDetails re-queries exactly those keys.
     */
    public Map<String, ProductDetails> inAppDetails = new HashMap<>();
    public Map<String, ProductDetails> subscriptionDetails = new HashMap<>();
    public Handler mainHandler;
    /**
     * Set to the product id when a billing flow launches with OK.
     */
    public String pendingProductId = new String();
    // Local copy of the purchases
    public List<Purchase> purchases = new ArrayList<>();

    // Country code fetched from Play (GetBillingConfig); cached in memory for the session.
    public volatile String countryCode = null;

    public VirtualLifeBillingClient(VirtualLife virtualLife) {
        this.virtualLife = virtualLife;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The first caller's VirtualLife is kept; the argument passed on later calls is ignored once
     * the instance exists.
     */
    public static VirtualLifeBillingClient getInstance(VirtualLife virtualLife) {
        if (instance == null) {
            synchronized (VirtualLifeBillingClient.class) {
                if (instance == null) {
                    instance = new VirtualLifeBillingClient(virtualLife);
                }
            }
        }
        return instance;
    }

    /**
     * Both checks are needed because billingClient is null between disconnect and re-creation.
     */
    public final boolean isBillingReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * The delayed reset runs on the main looper, building a new client 10 seconds later rather
     * than reusing the disconnected one.
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Recreate the client and reconnect after a delay
        mainHandler.postDelayed(this::resetBillingClient, RECONNECT_DELAY_MS);
    }

    /**
     * Only an OK result triggers follow-up work; on any other code nothing is retried here.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // The config query runs first so countryCode can be known by the time verified purchases
        // report revenue.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Set up billing config query for fetching country code
            queryBillingConfig();
            // Details requested while the client was not ready are fetched now.
            fetchMissingDetails();
        }
    }

    public void restartConnection() {
        // Recreate the billing client and reconnect
        resetBillingClient();
    }

    public void release() {
        disconnectBillingClient();
    }

    /**
     * Each request from queryProductDetailsForType holds products of a single type, so the type of
     * the first returned item decides which map the whole list is stored in.
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult result) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            String debugMessage = billingResult.getDebugMessage();
            return;
        }
        List<ProductDetails> productDetails = result.getProductDetailsList();
        if (productDetails.isEmpty()) {
            return;
        }
        checkProductDetails(productDetails);
        // For example, a response of two SUBS products goes into subscriptionDetails and leaves
        // inAppDetailsLoaded unchanged.
        String productType = productDetails.get(0).getProductType();
        Map<String, ProductDetails> detailsMap = productType.equals(BillingClient.ProductType.SUBS) ? subscriptionDetails : inAppDetails;
        if (productType.equals(BillingClient.ProductType.INAPP)) {
            inAppDetailsLoaded = true;
        }
        for (ProductDetails product : productDetails) {
            detailsMap.put(product.getProductId(), product);
        }
        // SKU data is sent before the purchase query so the game has prices before any restored
        // purchases are processed.
        sendSkuData();
        queryAllPurchases();
    }

    /**
     * OK and ITEM_ALREADY_OWNED both process the returned purchases as updates, so
     * shouldSkipAcknowledge treats them as fresh.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        processPurchase(purchase, true);
                    }
                }
                break;
            // DEVELOPER_ERROR is dropped without any failure callback.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                break;
            default:
                // With no purchases one failure is reported with an empty product id; otherwise
                // each purchase gets its own failure, which also removes it from the in-progress
                // list.
                if (purchases == null || purchases.isEmpty()) {
                    reportBillingError(null, responseCode);
                } else {
                    for (Purchase purchase : purchases) {
                        reportBillingError(purchase, responseCode);
                    }
                }
                break;
        }
    }

    /**
     * The purchase is found by order id among in-progress purchases, so it must still be in the
     * purchases list when verification answers.
     */
    @Override
    public void onVerified(VerificationPurchaseResponse response) {
        Purchase purchase = findPurchaseByOrderId(response.getOrderId());
        String purchaseToken = purchase.getPurchaseToken();

        if (!response.isVerified()) {
            String productId = response.getProductId();
            String providerData = response.getProviderData();
            // Reporting the error removes the purchase from the in-progress list first, which lets
            // the following processPurchase call for status 100 pass its duplicate check and start
            // again.
            reportVerificationError(purchase, response.getStatus());
            if (response.getStatus() == 100) {
                processPurchase(purchase, false);
            }
            return;
        }

        // The product type comes from the cached details of the first product; if those details
        // are missing the type stays null and the purchase is neither consumed nor acknowledged.
        ProductTypeWrapper productType = null;
        ProductDetails purchaseDetails = null;
        if (!purchase.getProducts().isEmpty()) {
            String productId = purchase.getProducts().get(0);
            purchaseDetails = getProductDetails(productId);
            if (purchaseDetails != null) {
                productType = ProductTypeWrapper.fromValue(purchaseDetails.getProductType());
            }
        }
        reportRevenue(purchaseDetails, purchase);
        // Copied into an effectively final local so the GL-thread lambda can capture it.
        ProductTypeWrapper resolvedProductType = productType;
        virtualLife.runOnGLThread(() -> {
            // Subscriptions and one-time products go to different InappPurchaseManager callbacks,
            // the subscription one with an empty provider-data argument.
            if (resolvedProductType == ProductTypeWrapper.SUB) {
                InappPurchaseManager.subscriptionReceived(0,
                        response.getProductId(), "", response.getOrderId(),
                        purchase.getPurchaseTime(), true);
            } else {
                InappPurchaseManager.purchaseCompleted(0, response.getProductId(),
                        response.getProviderData(), response.getOrderId(),
                        purchase.getQuantity());
            }
        });
        // In-app products are consumed so they can be bought again; subscriptions are only
        // acknowledged.
        if (productType == ProductTypeWrapper.IN_APP) {
            consumePurchase(purchaseToken);
        } else if (productType == ProductTypeWrapper.SUB) {
            acknowledgePurchase(purchaseToken);
        }
    }

    /**
     * The token is preferred for the lookup and the order id is used only when the token is null
     * or empty; if neither matches, the failure is reported without a purchase.
     */
    @Override
    public void onError(int responseCode, String purchaseToken, String orderId) {
        String error = BillingUtils.verificationResultName(responseCode);
        Purchase purchase = null;
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            purchase = findPurchaseByToken(purchaseToken);
        } else if (orderId != null && !orderId.isEmpty()) {
            purchase = findPurchaseByOrderId(orderId);
        }
        reportVerificationError(purchase, responseCode);
    }

    /**
     * Waiting for in-app details keeps processPurchase from running before product types can be
     * resolved.
     */
    public void refreshPurchasesIfReady() {
        if (isBillingReady() && inAppDetailsLoaded) {
            queryAllPurchases();
        }
    }

    /**
     * Every failure path here reports through purchaseFailed on the GL thread before returning, so
     * the game always hears back when no flow is launched.
     */
    public void purchaseProduct(String productId, String accountId) {
        if (!isBillingReady()) {
            reportProductFailure(productId, BillingUtils.Status.kStatusBillingClientUnready.ordinal(),
                    "billing client not ready");
            // Try to reconnect if we can
            resetBillingClient();
            return;
        }
        this.accountId = accountId;
        ProductDetails product = getProductDetails(productId);
        if (product == null) {
            reportProductFailure(productId, BillingUtils.Status.kStatusFailedGettingSKUDetails.ordinal(),
                    "product details unavailable for product: " + productId);
            // Try fetching the details that are still missing
            fetchMissingDetails();
            return;
        }

        BillingFlowParams.ProductDetailsParams.Builder docsParams = BillingFlowParams.ProductDetailsParams
                .newBuilder().setProductDetails(product);
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();

        // Subscriptions use the token of the first offer, and the flow launches only inside the
        // purchase-query callback; if the client is not ready, queryPurchasesAsync returns without
        // calling it and no flow starts.
        if (product.getProductType().equals(BillingClient.ProductType.SUBS)) {
            String offerToken = product.getSubscriptionOfferDetails().get(0).getOfferToken();
            docsParams.setOfferToken(offerToken);
            flowParams.setProductDetailsParamsList(Collections.singletonList(docsParams.build()));
            // check subscription replacements
            queryPurchasesAsync(BillingClient.ProductType.SUBS,
                    (billingResult, list) -> launchSubscriptionUpdate(flowParams, productId, product, billingResult, list));
            return;
        }
        flowParams.setProductDetailsParamsList(Collections.singletonList(docsParams.build()));
        launchBillingFlow(flowParams, productId, product);
    }

    /**
     * These come from purchase queries, so each is treated as a restore rather than a fresh
     * update.
     */
    public void processPurchases(List<Purchase> purchaseList) {
        if (purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                processPurchase(purchase, false);
            }
        }
    }

    /**
     * Work starts only with a ready client and a purchase not already in progress; the purchase is
     * added and its token saved before the state check, so every branch must later remove it.
     */
    public final void processPurchase(Purchase purchase, Boolean isPurchaseUpdate) {
        if (!isBillingReady()) {
            return;
        }
        if (purchases.contains(purchase)) {
            return;
        }
        int purchaseState = purchase.getPurchaseState();
        String purchaseStateName = BillingUtils.purchaseStateName(purchaseState);
        List<String> products = purchase.getProducts();
        int quantity = purchase.getQuantity();
        String purchaseToken = purchase.getPurchaseToken();
        purchases.add(purchase);
        savePurchaseToken(purchase);
        switch (purchaseState) {
            // PENDING and UNSPECIFIED purchases are dropped from the in-progress list at once, so
            // they are processed again when a later query or update returns them.
            case Purchase.PurchaseState.PENDING:
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                removePurchase(purchase.getPurchaseToken(), "no handling for state " + purchaseStateName);
                break;
            case Purchase.PurchaseState.PURCHASED:
                // A token left over from a failed consume is consumed directly, skipping
                // verification and a second grant.
                if (isPendingConsumption(purchase.getPurchaseToken())) {
                    consumePurchase(purchase.getPurchaseToken());
                } else {
                    // Not acknowledged yet (or acknowledgement is ignored here), so verify
                    if (!purchase.isAcknowledged() || shouldSkipAcknowledge(purchase, isPurchaseUpdate)) {
                        ProductTypeWrapper productType = null;
                        if (!purchase.getProducts().isEmpty()) {
                            String productId = purchase.getProducts().get(0);
                            ProductDetails purchaseDetails = getProductDetails(productId);
                            if (purchaseDetails != null) {
                                productType = ProductTypeWrapper.fromValue(purchaseDetails.getProductType());
                            }
                        }
                        // The result comes back through onVerified or onError on this object.
                        BillingVerificationManager.verifyPurchase(purchase, productType, accountId, this);
                    } else {
                        removePurchase(purchase.getPurchaseToken(), "purchase already acknowledged");
                    }
                }
                break;
        }
    }

    @Nullable
    public final String getLastPurchaseToken(String productId) {
        // Returns null when no token was saved for the product, for example when it is a
        // subscription, since savePurchaseToken writes only in-app ids.
        SharedPreferences sp = virtualLife.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(LAST_TOKEN_KEY_PREFIX + productId, null);
    }

    /**
     * A placeholder entry with a null value makes this return null, the same as an unknown id;
     * in-app entries are checked before subscription ones.
     */
    public final ProductDetails getProductDetails(String productId) {
        if (productId == null || productId.isEmpty()) {
            return null;
        }
        if (inAppDetails.containsKey(productId)) {
            return inAppDetails.get(productId);
        } else if (subscriptionDetails.containsKey(productId)) {
            return subscriptionDetails.get(productId);
        }
        return null;
    }

    public final List<String> getPendingConsumptionTokens() {
        SharedPreferences sp = virtualLife.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Tokens are split on any run of whitespace, so "a  b " yields [a, b]; an empty or blank
        // value yields a new empty list that callers may modify.
        String tokens = sp.getString(PENDING_TOKENS_KEY, "");
        if (tokens == null || tokens.trim().isEmpty()) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(tokens.trim().split("\\s+")));
        }
    }

    /**
     * Returns the first match in insertion order, or null when nothing matches.
     */
    public final Purchase findPurchase(String value, BiPredicate<String, Purchase> matcher) {
        for (Purchase purchase : purchases) {
            if (matcher.test(value, purchase)) {
                return purchase;
            }
        }
        return null;
    }

    public final Purchase findPurchaseByOrderId(String orderId) {
        return findPurchase(orderId, (id, p) -> p.getOrderId().equals(id));
    }

    public final Purchase findPurchaseByToken(String token) {
        return findPurchase(token, (t, p) -> p.getPurchaseToken().equals(t));
    }

    /**
     * Nulling the field after endConnection makes isBillingReady false until a new client is
     * built.
     */
    public final void disconnectBillingClient() {
        if (billingClient == null) {
            return;
        }
        billingClient.endConnection();
        billingClient = null;
    }

    /**
     * Called only after a successful setup, when billingClient is connected.
     */
    public final void queryBillingConfig() {
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        billingClient.getBillingConfigAsync(params, this::onBillingConfigResponse);
    }

    /**
     * On a failed response or a missing config countryCode keeps its previous value, and
     * reportRevenue falls back to an empty country.
     */
    public final void onBillingConfigResponse(@NonNull BillingResult billingResult, @Nullable BillingConfig billingConfig) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK || billingConfig == null) {
            return;
        }
        String country = billingConfig.getCountryCode();
        countryCode = country;
    }

    public final void onBillingFlowLaunched(BillingResult billingResult, String productId) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            // On OK the GL resume is blocked; the result itself arrives later through
            // onPurchasesUpdated.
            case BillingClient.BillingResponseCode.OK:
                pendingProductId = productId;
                //start blocking resuming
                virtualLife.blockGLResume(true);
                break;
            // For a non-subscription already owned, the in-app purchases are queried to finish or
            // consume the stuck purchase; product details exist here because the flow launched
            // from cached details.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                String productType = getProductDetails(productId).getProductType();
                if (!BillingClient.ProductType.SUBS.equals(productType)) {
                    queryPurchasesAsync(BillingClient.ProductType.INAPP,
                            (billingResult1, purchaseList) -> handleInAppQueryResult(productId, responseCode,
                                    billingResult, billingResult1, purchaseList));
                }
                break;
            default:
                InappPurchaseManager.purchaseSetupFailed(
                        BillingUtils.toStatusFromBillingCode(responseCode),
                        billingResult.getDebugMessage());
                break;
        }
    }

    /**
     * When old subscriptions exist, the one with the largest purchase time is replaced: with times
     * 100 and 200 the token of the 200 purchase is used, charged at full price.
     */
    public final void launchSubscriptionUpdate(BillingFlowParams.Builder flowParams, String productId, ProductDetails productDetails, BillingResult billingResult,
                                          List<Purchase> purchasesList) {
        if (purchasesList.size() >= 1) {
            Purchase oldPurchase = purchasesList.get(0);
            for (Purchase purchase : purchasesList) {
                if (purchase.getPurchaseTime() > oldPurchase.getPurchaseTime()) {
                    oldPurchase = purchase;
                }
            }
            BillingFlowParams.SubscriptionUpdateParams subUpdate =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldPurchase.getPurchaseToken())
                            .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                            .build();
            flowParams.setSubscriptionUpdateParams(subUpdate);
        }
        launchBillingFlow(flowParams, productId, productDetails);
    }

    /**
     * The response code and result from the flow launch are kept so a PENDING match reports setup
     * failure with the launch's code, while result reflects the purchase query.
     */
    public final void handleInAppQueryResult(String productId, int responseCode, BillingResult billingResult, BillingResult result, List<Purchase> purchases) {
        boolean purchaseFound = false;
        if (isPurchaseQuerySuccessful(result, purchases)) {
            for (Purchase purchase : purchases) {
                // Each purchase holding the product is handled, and only a query with no such
                // purchase falls back to consuming the saved token.
                if (purchase.getProducts().contains(productId)) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        processPurchase(purchase, false);
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        InappPurchaseManager.purchaseSetupFailed(
                                BillingUtils.toStatusFromBillingCode(responseCode),
                                billingResult.getDebugMessage());
                    }
                    purchaseFound = true;
                }
            }
            if (!purchaseFound) {
                consumeSavedPurchase(productId);
            }
        }
    }

    /**
     * Only the response code decides; the purchase list is not examined, and an OK result with a
     * null list still counts as success.
     */
    public final boolean isPurchaseQuerySuccessful(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            BillingUtils.billingResponseName(responseCode);
            return false;
        }
    }

    /**
     * Used as the listener for restore queries, so results from both product types end up in
     * processPurchases.
     */
    public final void handleRestoreResult(BillingResult billingResult, List<Purchase> purchases) {
        if (!isPurchaseQuerySuccessful(billingResult, purchases)) {
            return;
        }
        processPurchases(purchases);
    }

    public final boolean shouldSkipAcknowledge(Purchase purchase, boolean isPurchaseUpdate) {
        // Check if the purchase has an account identifier
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        boolean hasAccountId = accountIdentifiers != null && accountIdentifiers.getObfuscatedAccountId() != null
                && !accountIdentifiers.getObfuscatedAccountId().isEmpty();
        return purchase.isAcknowledged() && (isPurchaseUpdate || !hasAccountId);
    }

    public final void checkProductDetails(List<ProductDetails> productDetails) {
        if (productDetails == null || productDetails.isEmpty()) {
            return;
        }
    }

    /**
     * Unknown tokens are ignored, so calling this twice or for a purchase never added is harmless;
     * the reason string is not used.
     */
    public final void removePurchase(String token, String reason) {
        Purchase purchase = findPurchaseByToken(token);
        if (purchase != null) {
            purchases.remove(purchase);
        }
    }

    /**
     * Two independent async queries; their results may arrive in either order.
     */
    public final void queryAllPurchases() {
        queryPurchases(BillingClient.ProductType.INAPP);
        queryPurchases(BillingClient.ProductType.SUBS);
    }

    /**
     * Only products present in inAppDetails get a saved token, so a purchase whose details are
     * missing or that is a subscription saves nothing.
     */
    public final void savePurchaseToken(Purchase purchase) {
        String token = purchase.getPurchaseToken();
        if (token == null || token.isEmpty()) return;
        SharedPreferences sp = virtualLife.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String productId : purchase.getProducts()) {
            if (inAppDetails.containsKey(productId))
                editor.putString(LAST_TOKEN_KEY_PREFIX + productId, token);
        }
        editor.apply();
    }

    /**
     * Every last-token entry holding this token is removed, even when several product keys share
     * it, and the file is written only if something changed.
     */
    public final void clearSavedToken(String token) {
        SharedPreferences sp = virtualLife.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> all = sp.getAll();
        boolean changed = false;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String k = entry.getKey();
            if (!k.startsWith(LAST_TOKEN_KEY_PREFIX)) continue;
            Object v = entry.getValue();
            if (!token.equals(v)) continue;
            editor.remove(k);
            changed = true;
        }
        if (changed) editor.apply();
    }

    public final void queryPurchases(String productType) {
        queryPurchasesAsync(productType, this::handleRestoreResult);
    }

    /**
     * Reads the stored list each time, so the result reflects tokens added or removed since the
     * last call.
     */
    public final boolean isPendingConsumption(String token) {
        return getPendingConsumptionTokens().contains(token);
    }

    /**
     * Ids are collected from null placeholders only, so products whose details already loaded are
     * not fetched again.
     */
    public final void fetchMissingDetails() {
        if (!isBillingReady()) {
            return;
        }
        List<String> inAppMissing = new ArrayList<>();
        inAppDetails.forEach((id, detail) -> {
            if (detail == null) {
                inAppMissing.add(id);
            }
        });
        List<String> subscriptionMissing = new ArrayList<>();
        subscriptionDetails.forEach((id, detail) -> {
            if (detail == null) {
                subscriptionMissing.add(id);
            }
        });
        queryProductDetails(inAppMissing, subscriptionMissing);
    }

    /**
     * Clearing the flag first holds off refreshPurchasesIfReady until the in-app response arrives,
     * even when the in-app list turns out empty.
     */
    public void queryProductDetails(List<String> inappSkus, List<String> subsSkus) {
        inAppDetailsLoaded = false;
        queryProductDetailsForType(inappSkus, ProductTypeWrapper.IN_APP);
        queryProductDetailsForType(subsSkus, ProductTypeWrapper.SUB);
    }

    public final void queryProductDetailsForType(List<String> productIds, ProductTypeWrapper productType) {
        if (productIds.isEmpty()) {
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // The type wrapper selects both the target map and the Play product type, keeping each
        // request to a single type.
        Map<String, ProductDetails> detailsMap = productType == ProductTypeWrapper.SUB ? subscriptionDetails : inAppDetails;
        String clientProductType = productType == ProductTypeWrapper.SUB ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        for (String productId : productIds) {
            if (!detailsMap.containsKey(productId)) {
                // Placeholders are inserted before the readiness check so ids requested while
                // disconnected are remembered and fetched after setup.
                detailsMap.put(productId, null);
            }
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(clientProductType)
                    .build());
        }
        // Without a ready client nothing is sent and the listener is never called.
        if (!isBillingReady()) {
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(products)
                .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    /**
     * When the client is not ready the listener is not called at all, so callers get no result
     * rather than an error.
     */
    public final void queryPurchasesAsync(String productType, PurchasesResponseListener query) {
        if (!isBillingReady()) {
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        billingClient.queryPurchasesAsync(params, query);
    }

    /**
     * The order matters: the old client is ended and nulled, a new one built, then connected, so
     * callbacks come from the new client.
     */
    public final void resetBillingClient() {
        disconnectBillingClient();
        createBillingClient();
        startBillingConnection();
    }

    /**
     * The remaining tokens are rejoined with single spaces, so removing t2 from "t1 t2 t3" stores
     * "t1 t3".
     */
    public final void removePendingConsumption(String token) {
        if (!isPendingConsumption(token)) {
            return;
        }
        List<String> pendingTokens = getPendingConsumptionTokens();
        pendingTokens.remove(token);
        StringBuilder sb = new StringBuilder();
        for (String t : pendingTokens) {
            sb.append(t).append(" ");
        }
        String updatedTokens = sb.toString().trim();
        SharedPreferences sp = virtualLife.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String oldTokens = sp.getString(PENDING_TOKENS_KEY, "");
        sp.edit().putString(PENDING_TOKENS_KEY, updatedTokens).apply();
    }

    public final void addPendingConsumption(String token) {
        // Duplicates are skipped, so each token appears once in the stored list.
        if (isPendingConsumption(token)) {
            return;
        }
        SharedPreferences sp = virtualLife.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String existingTokens = sp.getString(PENDING_TOKENS_KEY, "");
        // Trimming keeps an empty store from leaving a leading space: "" plus t1 stores "t1", then
        // adding t2 stores "t1 t2".
        String updatedTokens = (existingTokens + " " + token).trim();
        editor.putString(PENDING_TOKENS_KEY, updatedTokens);
        editor.apply();
    }

    /**
     * The purchase leaves the in-progress list before the callbacks, and one purchaseFailed call
     * is posted per product id; a null purchase posts a single call with an empty id.
     */
    public final void reportPurchaseFailure(Purchase p, int failureCode, String debugMessage) {
        if (p != null) {
            removePurchase(p.getPurchaseToken(), debugMessage);
            for (String productId : p.getProducts()) {
                virtualLife.runOnGLThread(() -> InappPurchaseManager.purchaseFailed(failureCode, productId, debugMessage));
            }
        } else {
            virtualLife.runOnGLThread(() -> InappPurchaseManager.purchaseFailed(failureCode, "", debugMessage));
        }
    }

    public final void reportProductFailure(String productId, int failureCode, String debugMessage) {
        virtualLife.runOnGLThread(() -> InappPurchaseManager.purchaseFailed(failureCode, productId, debugMessage));
    }

    /**
     * The message combines the readable name and the numeric code, for example name followed by
     * the code in parentheses.
     */
    public final void reportBillingError(Purchase purchase, int responseCode) {
        String errorDesc = "billing failed with response code " + BillingUtils.billingResponseName(responseCode) +
                " (" + responseCode + ")";
        reportPurchaseFailure(purchase,
                BillingUtils.toStatusFromBillingCode(responseCode),
                errorDesc);
    }

    /**
     * Same pattern as reportBillingError, but the failure code is mapped from the verification
     * status.
     */
    public final void reportVerificationError(Purchase purchase, int status) {
        String errorDesc = "verification failed with status " + BillingUtils.verificationResultName(status) +
                " (" + status + ")";
        reportPurchaseFailure(purchase,
                BillingUtils.toStatusFromVerificationCode(status),
                errorDesc);
    }

    /**
     * Nothing is reported without cached details or with a non-positive quantity.
     */
    public final void reportRevenue(@Nullable ProductDetails productDetails, @NonNull Purchase purchase) {
        int quantity = purchase.getQuantity();
        if (productDetails == null || quantity <= 0) {
            return;
        }
        double price = 0;
        double unitPrice = 0;
        String currency = "";

        boolean isSub = BillingClient.ProductType.SUBS.equals(productDetails.getProductType());

        // Subscriptions take the first pricing phase of the first offer; one-time products take
        // the one-time offer. Any failure here leaves price at zero and currency empty, and
        // revenue is still logged.
        try {
            if (isSub) {
                ProductDetails.PricingPhase pricingPhase =
                        productDetails.getSubscriptionOfferDetails()
                                .get(0).getPricingPhases().getPricingPhaseList().get(0);
                long microPriceAmount = pricingPhase.getPriceAmountMicros();
                // Micros are divided by one million: 1,990,000 micros gives 1.99, and a quantity
                // of 3 gives a gross price of 5.97.
                unitPrice = microPriceAmount / 1e6d;
                price = unitPrice * quantity;
                currency = pricingPhase.getPriceCurrencyCode();
            } else {
                ProductDetails.OneTimePurchaseOfferDetails details = productDetails.getOneTimePurchaseOfferDetails();
                unitPrice = details.getPriceAmountMicros() / 1e6d;
                price = unitPrice * quantity;
                currency = details.getPriceCurrencyCode();
            }
        } catch (Exception ignored) {
            // If we can't extract price details, leave zero values
        }

        // Apply revenue fees based on Remote Config
        double netPrice;
        if (RemoteConfigController.getBool("revenue_fees_enabled")) {
            String countryCodeToUse = countryCode != null ? countryCode : "";
            String feesProfile = RemoteConfigController.getString("revenue_fees");
            double factor = InappPurchaseManager.revenueFeesNetFactor(
                    countryCodeToUse,
                    feesProfile,
                    isSub
            );
            // For example, if the factor returned were 0.85, a gross price of 5.97 would be logged
            // with a net of 5.0745.
            netPrice = price * factor;
        } else {
            netPrice = price;
        }

        // Log net and gross revenue
        SingularController.logRevenue(currency, netPrice, price, purchase);
    }

    /**
     * The result comes back through onConsumeResult with the token the consume call reports.
     */
    public final void consumePurchase(String pToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(pToken).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> onConsumeResult(billingResult, purchaseToken));
    }

    /**
     * Used when Play says an item is owned but the purchase query does not return it; it consumes
     * the last token saved for that product.
     */
    public final void consumeSavedPurchase(String productId) {
        if (productId == null || productId.isEmpty()) return;
        String token = getLastPurchaseToken(productId);
        if (token == null || token.isEmpty()) return;
        consumePurchase(token);
    }

    /**
     * On OK the token is removed from the in-progress list, the pending list and the saved
     * last-token entries, so nothing retries it.
     */
    public final void onConsumeResult(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            removePurchase(purchaseToken, "successfully consumed");
            removePendingConsumption(purchaseToken);
            clearSavedToken(purchaseToken);
            return;
        }
        String desc = BillingUtils.billingResponseName(responseCode);
        String debugDesc = billingResult.getDebugMessage();
        // DEVELOPER_ERROR reports nothing and keeps the token saved.
        if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Purchase purchase = findPurchaseByToken(purchaseToken);
            if (purchase != null) {
                int pstate = purchase.getPurchaseState();
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            reportBillingError(findPurchaseByToken(purchaseToken), responseCode);
            clearSavedToken(purchaseToken);
        } else {
            // Any other error records the token so the next processing of this purchase consumes
            // it directly instead of verifying and granting it again.
            addPendingConsumption(purchaseToken);
        }
        // Removing the purchase lets a later query bring it back through processPurchase to retry.
        removePurchase(purchaseToken, "consumption completed with code " + BillingUtils.billingResponseName(responseCode));
    }

    /**
     * Any exception while building the account id is ignored and the flow launches without one; a
     * null hash also leaves it unset.
     */
    public final void launchBillingFlow(BillingFlowParams.Builder flowParams, String productId, ProductDetails productDetails) {
        try {
            if (accountId != null && !accountId.isEmpty()) {
                // Pass only an obfuscated form of the account id
                String hashed = BillingUtils.sha256Base64(accountId);
                if (hashed != null) {
                    flowParams.setObfuscatedAccountId(hashed);
                }
            }
        } catch (Exception ignored) {
        }

        // The launch result goes straight to onBillingFlowLaunched, which decides between waiting
        // for onPurchasesUpdated, handling an owned item or reporting setup failure.
        onBillingFlowLaunched(
                billingClient.launchBillingFlow(virtualLife, flowParams.build()),
                productId);
    }

    /**
     * Null placeholders are filtered out, so the game receives only products whose details have
     * loaded, in-app ones first, wrapped as a JSON object with a "products" array.
     */
    public final void sendSkuData() {
        try {
            List<ProductDetails> prodDetails = Stream
                    .concat(inAppDetails.entrySet().stream(), subscriptionDetails.entrySet().stream())
                    .filter(e -> e.getValue() != null)
                    .map(Map.Entry::getValue)
                    .collect(Collectors.toList());
            JsonObject result = new JsonObject();
            JsonArray jArr = new JsonArray();
            for (ProductDetails prod : prodDetails) {
                jArr.add(BillingUtils.productToJson(prod));
            }
            result.add("products", jArr);
            String productsJson = result.toString();
            // The JSON string is built on the calling thread and only the callback runs on the GL
            // thread.
            virtualLife.runOnGLThread(() -> InappPurchaseManager.skuDataReceived(productsJson));
        } catch (Exception ignored) {
            // Serialization failures are ignored
        }
    }

    /**
     * Used only for verified subscriptions; the token is passed to the result handler so it can
     * clear that purchase.
     */
    public final void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, billingResult -> onAcknowledgeResult(purchaseToken, billingResult));
    }

    /**
     * Both outcomes remove the purchase from the in-progress list; a failed acknowledgement leaves
     * the purchase unacknowledged for a later query to process.
     */
    public final void onAcknowledgeResult(String purchaseToken, BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            removePurchase(purchaseToken, "acknowledgement success");
        } else {
            removePurchase(purchaseToken, "acknowledgement failed with code " + BillingUtils.billingResponseName(responseCode));
        }
    }

    /**
     * This object is the purchases listener, so every purchase update from the new client arrives
     * in onPurchasesUpdated; pending purchases are enabled for one-time products.
     */
    public final void createBillingClient() {
        try {
            billingClient = BillingClient.newBuilder(virtualLife)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        } catch (Exception e) {
        }
    }

    /**
     * Connection results arrive in onBillingSetupFinished or onBillingServiceDisconnected on this
     * object; an IllegalStateException from startConnection is recorded rather than thrown.
     */
    public final void startBillingConnection() {
        if (!isBillingReady()) {
            try {
                billingClient.startConnection(this);
            } catch (IllegalStateException e) {
                NanoAndroidFunctions.recordCrashlyticsException(e);
            }
        }
    }
}
