/*
 * Drives the game's purchase calls through InappPurchaseManager's static entry points into the
 * app's billing client, then checks what the game is told through the calls Game records. Each
 * test starts from fresh billing and verification singletons and a new activity. payWithPlay swaps
 * in PaidPlay, an in-memory BillingClient whose listeners fire at once on the calling thread.
 * serverAnswers completes the one verification request the app queued, because the async executor
 * drops it. A test's order is: query the catalogue, launch or receive a purchase, answer
 * verification, then check consumption, acknowledgement and the reported calls.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.torbezo.virtuallife.purchase.InappPurchaseManager;
import org.torbezo.virtuallife.purchase.billing.BillingUtils;
import org.torbezo.virtuallife.purchase.billing.VirtualLifeBillingClient;
import org.torbezo.virtuallife.purchase.util.SubscriptionInfo;
import org.torbezo.virtuallife.purchase.verification.BillingVerificationManager;
import org.torbezo.virtuallife.purchase.verification.VerificationPurchaseResponse;

/**
 * Purchases from the game's calls. At run time Play answers that billing is unavailable; the other
 * tests hand the app a paid Play (a fake BillingClient) and play the verification server's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.ShadowInappPurchaseManager.class})
public class PurchasesTest {
    private VirtualLife activity;
    private VirtualLifeBillingClient billing;
    // Set only by payWithPlay; stays null in the test where Play is left as the app started it.
    private PaidPlay play;

    @Before
    public void setUp() {
        // Clears both singletons so getInstance builds new ones: pending purchases, tokens and
        // requests from an earlier test would otherwise carry over.
        VirtualLifeBillingClient.instance = null;
        BillingVerificationManager.instance = null;
        // The verification request is kept from leaving; the tests answer in the server's place.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        activity = Robolectric.buildActivity(VirtualLife.class).setup().get();
        billing = VirtualLifeBillingClient.getInstance(activity);
        // Drops the calls made while the activity started, so each test's assertions see only the
        // calls its own steps cause.
        Game.takeCalls();
    }

    @After
    public void tearDown() {
        // Undoes the no-op executor so it does not stay in force once this test has finished.
        ShadowPausedAsyncTask.reset();
    }

    private void payWithPlay() {
        // The fake replaces the client before the setup callback fires, so any query the app makes
        // on a successful setup reaches PaidPlay.
        play = new PaidPlay();
        billing.billingClient = play;
        billing.onBillingSetupFinished(PaidPlay.result(BillingClient.BillingResponseCode.OK));
    }

    // Builds ProductDetails from Play's JSON form through its String constructor, called by
    // reflection; e.g. 990000 micros gives formattedPrice "$0.99" (990000 / 1e6 = 0.99).
    private static ProductDetails product(String id, String type, long micros) throws Exception {
        JSONObject price = new JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                .put("formattedPrice", "$" + micros / 1e6);
        JSONObject json = new JSONObject().put("productId", id).put("type", type).put("title", id).put("name", id)
                .put("description", "about " + id);
        // A subscription carries its price as the single pricing phase of one monthly base plan; a
        // one-time product carries it directly as its offer details.
        if (type.equals(BillingClient.ProductType.SUBS)) {
            price.put("billingPeriod", "P1M").put("recurrenceMode", 1).put("billingCycleCount", 0);
            json.put("subscriptionOfferDetails", new org.json.JSONArray().put(new JSONObject().put("basePlanId", "monthly")
                    .put("offerIdToken", "offer-" + id).put("offerTags", new org.json.JSONArray())
                    .put("pricingPhases", new org.json.JSONArray().put(price))));
        } else {
            json.put("oneTimePurchaseOfferDetails", price);
        }
        return ReflectionHelpers.callConstructor(ProductDetails.class,
                ReflectionHelpers.ClassParameter.from(String.class, json.toString()));
    }

    private static Purchase purchase(String orderId, String productId, boolean acknowledged) throws Exception {
        // Each purchase gets token "token-" plus the order id and a fixed purchase time; tests
        // assert both, e.g. "token-GPA.1" in the consumed list.
        JSONObject json = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseToken", "token-" + orderId).put("purchaseState", 0).put("purchaseTime", 1700000000000L)
                .put("quantity", 1).put("acknowledged", acknowledged);
        return new Purchase(json.toString(), "signature-" + orderId);
    }

    /** Answers the one verification request in flight as the server would, with this body. */
    private static void serverAnswers(String body) {
        BillingVerificationManager verifier = BillingVerificationManager.getInstance();
        // Exactly one request must be waiting, so the one answered is never ambiguous.
        assertEquals(1, verifier.pendingRequests.size());
        UUID requestId = verifier.pendingRequests.keySet().iterator().next();
        VerificationPurchaseResponse response = new VerificationPurchaseResponse();
        response.parse(body);
        // Hands the parsed body to the verifier under the waiting request's id, the same path a
        // real server reply would take.
        verifier.handleResponse(response, requestId);
    }

    @Test
    public void atRunTimePlayAnswersUnpaid() {
        // Product ids go as one space-separated string; the two empty arguments list no
        // subscriptions and nothing further.
        InappPurchaseManager.sQuerryInventoryAndSKUs("gems_small gems_large", "", "");
        InappPurchaseManager.sInitiatePurchase("gems_small", "account-1", true);

        assertFalse(billing.isBillingReady());
        // The purchase fails at once with the product id and a reason, because the client the app
        // started is not ready.
        assertEquals(Collections.singletonList("purchaseFailed(8, gems_small, billing client not ready)"), Game.takeCalls());
    }

    @Test
    public void aVerifiedPurchaseIsCompletedConsumedAndItsRevenueReported() throws Exception {
        // Needed for the revenue line that the last assertion finds under the "Singular" log tag.
        SingularController.init(activity);
        payWithPlay();
        play.products.add(product("gems_small", BillingClient.ProductType.INAPP, 990000));
        InappPurchaseManager.sQuerryInventoryAndSKUs("gems_small", "", "");
        List<String> calls = Game.takeCalls();
        assertEquals(1, calls.size());
        // The catalogue arrives as "skuDataReceived(<json>)"; cutting the prefix and the closing
        // bracket leaves the JSON object.
        JSONObject catalogue = new JSONObject(calls.get(0).substring("skuDataReceived(".length(), calls.get(0).length() - 1));
        assertEquals("$0.99", catalogue.getJSONArray("products").getJSONObject(0).getString("price"));

        InappPurchaseManager.sInitiatePurchase("gems_small", "account-1", true);
        assertEquals("gems_small", play.launched);
        // The account id must reach Play as its SHA-256 in Base64, not as the raw string.
        assertEquals(BillingUtils.sha256Base64("account-1"), play.launchedAccountId);
        // The app remembers which product it launched until Play reports the outcome.
        assertEquals("gems_small", billing.pendingProductId);

        Purchase bought = purchase("GPA.1", "gems_small", false);
        // Plays Play's success callback; the app queues a verification request that the no-op
        // executor keeps from running.
        billing.onPurchasesUpdated(PaidPlay.result(BillingClient.BillingResponseCode.OK), Collections.singletonList(bought));
        // Status 1 accepts the purchase; ProviderData "receipt-1" becomes the receipt passed to
        // the game.
        serverAnswers("{\"Status\":1,\"Type\":1,\"OrderId\":\"GPA.1\",\"ProductId\":\"gems_small\",\"ProviderData\":\"receipt-1\"}");

        // Completion reports product, receipt, order id and quantity 1.
        assertEquals(Collections.singletonList("purchaseCompleted(0, gems_small, receipt-1, GPA.1, 1)"), Game.takeCalls());
        assertEquals(Collections.singletonList("token-GPA.1"), play.consumed);
        // A consumed purchase leaves no tracked purchase and no stored token for its product.
        assertTrue(billing.purchases.isEmpty());
        assertNull(billing.getLastPurchaseToken("gems_small"));
        assertTrue(ShadowLog.getLogsForTag("Singular").stream().anyMatch(log ->
                log.msg.equals("revenue 0.99 USD for [gems_small] {\"balance\":{\"gems\":12}}")));
    }

    @Test
    public void aRejectedPurchaseFailsAndAFailedConsumptionStaysPending() throws Exception {
        // No SingularController.init here, since no purchase completes.
        payWithPlay();
        play.products.add(product("gems_small", BillingClient.ProductType.INAPP, 990000));
        InappPurchaseManager.sQuerryInventoryAndSKUs("gems_small", "", "");
        Game.takeCalls();

        billing.onPurchasesUpdated(PaidPlay.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("GPA.2", "gems_small", false)));
        // Status 2 rejects the purchase; the game gets the status name and number in its failure
        // reason.
        serverAnswers("{\"Status\":2,\"Type\":2}");
        assertEquals(Collections.singletonList("purchaseFailed(4, gems_small, verification failed with status FAILED (2))"),
                Game.takeCalls());
        // A rejected purchase is dropped too, not kept for a retry.
        assertTrue(billing.purchases.isEmpty());

        // A cancelled flow with a null purchase list still reaches the game, with an empty product
        // id.
        billing.onPurchasesUpdated(PaidPlay.result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals(Collections.singletonList("purchaseFailed(6, , billing failed with response code USER_CANCELED (1))"),
                Game.takeCalls());

        // The token is never bought; it only checks that a consumption Play refuses stays pending.
        play.consumeAnswer = BillingClient.BillingResponseCode.ERROR;
        billing.consumePurchase("token-GPA.3");
        assertTrue(billing.isPendingConsumption("token-GPA.3"));
    }

    @Test
    public void restoredSubscriptionIsVerifiedAndAcknowledged() throws Exception {
        payWithPlay();
        play.products.add(product("vip_month", BillingClient.ProductType.SUBS, 4990000));
        // An owned, unacknowledged subscription: the catalogue query also restores it through
        // queryPurchasesAsync and sends it for verification.
        play.owned.add(purchase("GPA.9", "vip_month", false));

        // The empty first argument asks for no one-time products; "vip_month" is the only
        // subscription.
        InappPurchaseManager.sQuerryInventoryAndSKUs("", "vip_month", "");
        serverAnswers("{\"Status\":1,\"Type\":1,\"OrderId\":\"GPA.9\",\"ProductId\":\"vip_month\",\"ProviderData\":\"\"}");

        List<String> calls = Game.takeCalls();
        // Only the last call is checked, since the catalogue call comes first; it carries the
        // purchase time set in purchase.
        assertEquals("subscriptionReceived(0, vip_month, , GPA.9, 1700000000000, true)", calls.get(calls.size() - 1));
        // A verified, unacknowledged subscription is acknowledged with Play by its token.
        assertEquals(Collections.singletonList("token-GPA.9"), play.acknowledged);
    }

    @Test
    public void subscriptionVerificationRequestCarriesThePrices() throws Exception {
        // Built directly, with no Play or server involved.
        JSONObject request = VerificationPurchaseResponse.buildRequest("{}", "device", null, "app", "secret", "sig", "",
                new SubscriptionInfo("vip_month"));
        JSONObject info = request.getJSONObject("SubscriptionInfo");
        assertEquals("EUR", info.getString("CurrencyCode"));
        assertEquals("4.49", info.getString("PriceLocal"));
        // A null payload still yields an empty DeveloperPayload field.
        assertEquals("", request.getString("DeveloperPayload"));
        // Without subscription info the field is an empty string, not an object.
        assertEquals("", VerificationPurchaseResponse.buildRequest("{}", "d", "p", "a", "s", "g", "", null)
                .getString("SubscriptionInfo"));
    }

    /** Play with a paid account: it knows the listed products and the owned purchases, and agrees to everything. */
    static class PaidPlay extends BillingClient {
        /**
         * Only products listed here are found by a details query.
         */
        final List<ProductDetails> products = new ArrayList<>();
        /**
         * Returned as a copy on every purchases query.
         */
        final List<Purchase> owned = new ArrayList<>();
        /**
         * Every consumed token is recorded, including those refused through consumeAnswer.
         */
        final List<String> consumed = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>();
        /**
         * Set to an error code to make consumption fail; the token is still recorded above.
         */
        int consumeAnswer = BillingResponseCode.OK;
        String launched;
        String launchedAccountId;

        /**
         * Debug messages stay empty, so failure texts sent to the game carry only the response
         * code.
         */
        static BillingResult result(int code) {
            return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build();
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public int getConnectionState() {
            return ConnectionState.CONNECTED;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            // Reads the asked product ids out of the params through casts, since the query does
            // not return them directly.
            List<String> asked = ((List<QueryProductDetailsParams.Product>) (Object) params.zza()).stream()
                    .map(QueryProductDetailsParams.Product::zza).collect(Collectors.toList());
            // Ids with no listed product are left out silently; the unfetched list returned beside
            // them is always empty.
            List<ProductDetails> found = products.stream().filter(p -> asked.contains(p.getProductId())).collect(Collectors.toList());
            listener.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(found, new ArrayList<>()));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Records the first product in the launched flow by reading its internal field through
            // reflection.
            launched = ((List<BillingFlowParams.ProductDetailsParams>) (Object) ReflectionHelpers.getField(params, "zze")).get(0).zza().getProductId();
            // Test 187 compares this field with the hashed account id.
            launchedAccountId = ReflectionHelpers.getField(params, "zzb");
            return result(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            consumed.add(params.getPurchaseToken());
            // Answers with consumeAnswer, so the app sees success or the set error for the same
            // token.
            listener.onConsumeResponse(result(consumeAnswer), params.getPurchaseToken());
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            acknowledged.add(params.getPurchaseToken());
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
            // No billing config is ever given, only OK with null.
            listener.onBillingConfigResponse(result(BillingResponseCode.OK), null);
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Connects at once, so a reconnect by the app finishes on the spot.
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return result(BillingResponseCode.OK);
        }

        @Override
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
            // The dialog and in-app message calls all report FEATURE_NOT_SUPPORTED.
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        /**
         * These reporting and availability requests never call their listener.
         */
        @Override
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        }

        @Override
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        }

        @Override
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        }

        @Override
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        }
    }
}
