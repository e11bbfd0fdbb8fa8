/*
 * Sends purchases to a remote verification server and reports each outcome to a listener. A static
 * entry point reaches a lazily created single instance. That instance stores each purchase and
 * listener under a fresh random request id, builds the JSON request and hands it, with a
 * subscription or other path, to a background task. The task posts the request up to three times,
 * and its result comes back on the main thread to the instance, which removes the pending entry
 * and calls onVerified or onError. Credentials and session token live on the same instance and are
 * read when each request is built, so later changes do not affect requests already started.
 */
package org.torbezo.virtuallife.purchase.verification;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.android.billingclient.api.Purchase;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.torbezo.virtuallife.purchase.billing.ProductTypeWrapper;
import org.torbezo.virtuallife.purchase.util.SubscriptionInfo;

/**
 * Verifies transactions against the remote verification server and invokes a
 * callback indicating the validity of a transaction.
 *
 */
public class BillingVerificationManager {
    
    /**
     * Base URL for every request; sendRequest appends validatePath or subscriptionValidatePath to
     * it.
     */
    public static final String
        logTag = "BillingVerification",
        validateUrl = "https://validate.verify-server.example/";
    public static final String validateDevUrl = "https://validate-dev.verify-server.example/";
    public static final String
        validatePath = "validate/v3g";
    public static final String 
        subscriptionValidatePath = "validate/v3gs";

    /**
     * Each attempt may wait up to 15 seconds to connect and up to 15 seconds for any single read,
     * on top of the retry delay.
     */
    public static final int
        connectTimeoutMs = 15000,
        readTimeoutMs = 15000;

    /**
     * Runs off the main thread with params[0] as the JSON body and params[1] as the URL path, and
     * fills the shared response object in place.
     */
    public static class PurchaseVerificationTask extends AsyncTask<String, String, VerificationPurchaseResponse>
    {
        /**
         * With three attempts and a 5 second pause only between them, a request that always fails
         * sleeps 10 seconds in total besides its network time.
         */
        public static final int
            MAX_ATTEMPTS = 3,
            RETRY_DELAY_MS = 5000;

        public VerificationPurchaseResponse response;
        public UUID requestId;

        public PurchaseVerificationTask(VerificationPurchaseResponse response, UUID requestId) {
            super();
            this.response = response;
            this.requestId = requestId;
        }

        @Override
        public VerificationPurchaseResponse doInBackground(String... params) {
            response.reset();

            String data = params[0];
            String path = params[1];
            boolean sent = false;

            // The loop stops at the first attempt whose HTTP exchange returned 200; a 200 whose
            // body says the purchase is invalid still counts as sent and is not retried.
            for (int i = 0; i < MAX_ATTEMPTS; i++) {
                log("sending verification request...");
                sent = postVerification(response, data, path);
                if (sent) {
                    break;
                }
                log("...attempt failed");
                // There is no pause after the final attempt, so a full failure returns right after
                // the third try; an interrupted sleep is swallowed and the next attempt starts at
                // once.
                if (i + 1 < MAX_ATTEMPTS) {
                    try {
                        log("trying again in " + RETRY_DELAY_MS + "ms");
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (Exception e) {
                        // intentional no op
                    }
                }
            }

            // Returned whether or not any attempt succeeded; after three failures it carries the
            // last attempt's error status with TYPE_NONE. For example, three HTTP 500 replies
            // leave status 100 and type 0, which handleResponse turns into onError(100, ...).
            return response;
        }

        /**
         * Runs on the main thread after doInBackground, so the pending map update and the listener
         * callbacks happen there.
         */
        @Override
        public void onPostExecute(VerificationPurchaseResponse result) {
            BillingVerificationManager.deliverResponse(BillingVerificationManager.getInstance(), result, requestId);
        }
    }

    /**
     * onError receives the response status as its error code, which may be a server status or one
     * of the local ERROR_ codes.
     */
    public interface OnPurchaseVerifiedListener
    {
        void onVerified(VerificationPurchaseResponse result);
        void onError(int error, String purchaseToken, String orderId);
    }

    /**
     * Created on first use by ensureInstance; getInstance makes the same call.
     */
    public static BillingVerificationManager instance;

    public static BillingVerificationManager getInstance()
    {
        return ensureInstance();
    }

    public static BillingVerificationManager ensureInstance()
    {
        if (instance == null)
        {
            instance = new BillingVerificationManager();
        }
        return instance;
    }

    /**
     * Pairs each in-flight request id with its purchase and listener; entries are added in
     * startVerification and removed when the response is handled, so an id is answered at most
     * once.
     */
    public Map<UUID, Pair<Purchase,OnPurchaseVerifiedListener>> pendingRequests = new HashMap<>();

    /**
     * Empty until setCredentials is called; read into each request body when startVerification
     * builds it.
     */
    public String
        appId = "",
        appSecret = "",
        deviceId = "";

    public String sessionToken = "";


    public static void setSessionToken(String s){
        ensureInstance().sessionToken = s;

    }
    public static String getSessionToken(){
        return ensureInstance().sessionToken;
    }
    public static void setCredentials(String appId, String appSecret, String deviceId)
    {
        BillingVerificationManager instance = ensureInstance();
        instance.appId = appId;
        instance.appSecret = appSecret;
        instance.deviceId = deviceId;
    }

    /**
     * Matches the response to its pending purchase by request id. A null response returns before
     * the lookup, leaving the entry in the map; an unknown id is ignored. The entry is removed
     * before the listener check. Any type other than TYPE_VALID, including TYPE_NONE after a
     * failed connection or an unparseable reply, goes to onError with the status, purchase token
     * and order id.
     */
    public final void handleResponse(VerificationPurchaseResponse response, UUID requestId)
    {
        if (response == null) return;

        log("Received response: " + response.toString() + "; request uuid: " + requestId);

        Pair<Purchase, OnPurchaseVerifiedListener> pp = pendingRequests.get(requestId);
        if (pp == null)
        {
            log("Purchase and listener pair not tracked for request " + requestId);
            return;
        }
        Purchase purchase = pp.first;
        OnPurchaseVerifiedListener listener = pp.second;
        pendingRequests.remove(requestId);
        if (listener == null)
        {
            log("Unspecified listener for request id " + requestId);
            return;
        }

        if (response.getType() != VerificationBaseReponse.TYPE_VALID)
        {
            log("Error response type " + response.getType());
            listener.onError(response.getStatus(), purchase.getPurchaseToken(), purchase.getOrderId());
            return;
        }

        listener.onVerified(response);

    }


    public static void verifyPurchase(Purchase purchase, ProductTypeWrapper productType, String developerPayload, OnPurchaseVerifiedListener listener)
    {
        // Forwards the call to the instance method
        ensureInstance().startVerification(purchase, productType, developerPayload, listener);
    }

    public void startVerification(Purchase purchase, ProductTypeWrapper productType, String developerPayload, OnPurchaseVerifiedListener listener)
    {

        // A null listener returns before any entry or task is created, since nothing could receive
        // the result.
        if (listener == null) return;

        // The random id is the only link between the background task and the stored purchase and
        // listener.
        UUID requestId = UUID.randomUUID();
        pendingRequests.put(requestId, new Pair<>(purchase, listener));

        VerificationPurchaseResponse response = new VerificationPurchaseResponse();

        JSONObject jObj = null;
        String purchasePath = null;
        // Subscriptions carry pricing details and use subscriptionValidatePath; every other
        // product type sends null pricing and uses validatePath.
        if (productType == ProductTypeWrapper.SUB)
        {
            // Only the first product id of the purchase is used to look up subscription pricing.
            String productId = purchase.getProducts().get(0);
            SubscriptionInfo info = new SubscriptionInfo(productId);
            jObj = VerificationPurchaseResponse.buildRequest(purchase.getOriginalJson(), deviceId, developerPayload, appId, appSecret,
                    purchase.getSignature(), "", info);
            purchasePath = subscriptionValidatePath;
        }else
        {
            jObj = VerificationPurchaseResponse.buildRequest(purchase.getOriginalJson(), deviceId, developerPayload, appId, appSecret,
                    purchase.getSignature(), "",null);
            purchasePath = validatePath;
        }

        log("(NEW) Verifying purchase::" + jObj.toString() + ":: request uuid: " + requestId);
        log("original json: " + purchase.getOriginalJson());



        // The task receives the serialised JSON together with the chosen path as its two params.
        new PurchaseVerificationTask(response, requestId).execute(jObj.toString(), purchasePath);
    }


    public static void log (String msg){
        // Logging is intentionally a no-op.
    }

    /**
     * Returns true only when the server answered HTTP 200, meaning the body was read and parsed;
     * that says nothing about purchase validity, which lies in the parsed type. Any other code,
     * including other 2xx codes, sets ERROR_CONNECTION_FAILED and returns false.
     */
    public static boolean sendRequest(VerificationBaseReponse response, String jsonRequest, String path) {
        // Clears fields left from an earlier attempt, so a failure never carries an older status
        // or type.
        response.reset();
        HttpURLConnection connection = null;

        boolean connectionSucceeded = false;

        try {
            URL url = new URL(validateUrl + path);

            connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");

            OutputStreamWriter streamToServer = new OutputStreamWriter(connection.getOutputStream());
            streamToServer.write(jsonRequest);
            streamToServer.flush();
            streamToServer.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder msg = new StringBuilder();
                // Lines are joined without separators, which leaves a JSON body intact.
                while ((inputLine = in.readLine()) != null) {
                    msg.append(inputLine);
                }
                in.close();
                log("Received response::" + msg.toString() + "::");

                response.parse(msg.toString());

                connectionSucceeded = true;
            } else {
                response.setStatus(VerificationBaseReponse.ERROR_CONNECTION_FAILED);
                log("Connection failed.");
            }
        } catch (MalformedURLException e) {
            // Each exception kind maps to its own local status code so onError can tell the cause
            // apart; type stays TYPE_NONE from the reset.
            response.setStatus(VerificationBaseReponse.ERROR_MALFORMED_URL);
            Log.getStackTraceString(e);
        } catch (IOException e) {
            response.setStatus(VerificationBaseReponse.ERROR_IO);
            Log.getStackTraceString(e);
        } catch (RuntimeException e) {
            response.setStatus(VerificationBaseReponse.ERROR_RUNTIME);
            Log.getStackTraceString(e);
        } finally {
            // The connection is released on every path, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }


        return connectionSucceeded;
    }


    /**
     * Static bridge used by onPostExecute to hand the result to the given instance.
     */
    public static void deliverResponse(BillingVerificationManager instance,
                                       VerificationPurchaseResponse verificationPurchaseResponse, UUID requestId) {

        instance.handleResponse(verificationPurchaseResponse,requestId);
    }

    public static boolean postVerification(VerificationBaseReponse response,
                                           String jsonRequest, String verificationTypePath) {
        boolean verificationSuccess = false;
        verificationSuccess = sendRequest(response,jsonRequest,verificationTypePath);
       return verificationSuccess;
    }
}
