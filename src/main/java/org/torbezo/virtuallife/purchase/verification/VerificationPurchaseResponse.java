/*
 * Holds one purchase's verification result and builds the JSON body that asks the server for it.
 * buildRequest is static and needs no instance: it copies the receipt, signature, device, payload,
 * app credentials and extra into one flat object and nests the subscription details under a single
 * key. parseFields lets the base class read its shared fields first and then reads the three
 * purchase strings with empty defaults. reset clears them the same way, so one instance can be
 * reused for another answer.
 */
package org.torbezo.virtuallife.purchase.verification;

import org.json.JSONObject;
import org.torbezo.virtuallife.purchase.util.SubscriptionInfo;

/**
 * The verification server's answer for one purchase, and the request that asks for it.
 */
public class VerificationPurchaseResponse extends VerificationBaseReponse {

  /**
   * Set by parseFields and reset; they are public, so callers can read them directly as well as
   * through the getters.
   */
  public String
    orderId,
    productId,
    providerData;

  /**
   * Builds the request body. Missing values are sent as empty strings, and a purchase without
   * subscription details sends an empty "SubscriptionInfo".
   */
  public static JSONObject buildRequest(String originalJson, String deviceId, String developerPayload, String appId,
                                        String appSecret, String signature, String extra, SubscriptionInfo subscriptionInfo)
  {
    JSONObject request = new JSONObject();
    putStringOrEmpty(request, "Receipt", originalJson);
    putStringOrEmpty(request, "Signature", signature);
    putStringOrEmpty(request, "DeviceId", deviceId);
    putStringOrEmpty(request, "DeveloperPayload", developerPayload);
    putStringOrEmpty(request, "AppId", appId);
    putStringOrEmpty(request, "AppSecret", appSecret);
    putStringOrEmpty(request, "Extra", extra);
    // Stays null when there are no subscription details, and putJsonOrEmpty below then writes the
    // empty form instead of a nested object.
    JSONObject info = null;
    if (subscriptionInfo != null)
    {
      info = new JSONObject();
      putStringOrEmpty(info, "UserId", subscriptionInfo.userId);
      putStringOrEmpty(info, "PriceLocal", subscriptionInfo.priceLocal);
      putStringOrEmpty(info, "Revenue", subscriptionInfo.revenue);
      putStringOrEmpty(info, "RevenueLocal", subscriptionInfo.revenueLocal);
      putStringOrEmpty(info, "CurrencyCode", subscriptionInfo.currencyCode);
      putStringOrEmpty(info, "BaseCurrency", subscriptionInfo.baseCurrency);
    }
    // Written in both cases, so the request always carries this key.
    putJsonOrEmpty(request, "SubscriptionInfo", info);
    return request;
  }

  public String getOrderId()
  {
    return orderId;
  }

  public String getProductId()
  {
    return productId;
  }

  public String getProviderData()
  {
    return providerData;
  }

  /**
   * Verified means the server accepted the transaction and answered with STATUS_OK.
   */
  public boolean isVerified()
  {
    return type == TYPE_VALID && status == STATUS_OK;
  }

  @Override
  public void parseFields(JSONObject jsonObject)
  {
    // Base fields come first, so type and status are set by the time isVerified reads them.
    super.parseFields(jsonObject);
    orderId = getStringOrDefault(jsonObject, "OrderId", "");
    productId = getStringOrDefault(jsonObject, "ProductId", "");
    providerData = getStringOrDefault(jsonObject, "ProviderData", "");
  }

  @Override
  public void reset()
  {
    // Clears the base fields before the purchase fields, in the same order parseFields fills them.
    super.reset();
    orderId = "";
    productId = "";
    providerData = "";
  }
}
