/*
 * Holds the status and type parsed from a verification server reply, plus static helpers that read
 * JSON values with defaults and write JSON values with empty-string fallbacks. The status field is
 * shared between server values and local ERROR_ codes set through setStatus, and reset returns
 * both fields to zero.
 */
package org.torbezo.virtuallife.purchase.verification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic parent class for verification server response objects, describing response status and response type.
 *
 */
public class VerificationBaseReponse {

  public static final int
    TYPE_NONE = 0,
    TYPE_VALID = 1,
    TYPE_INVALID = 2;

  public static final int
    ERROR_UNKNOWN = 99,
    ERROR_CONNECTION_FAILED = 100,
    ERROR_MALFORMED_URL = 101,
    ERROR_IO = 102,
    ERROR_RUNTIME = 103;

  public static final int
    STATUS_NONE = 0,
    STATUS_OK = 1;

  public  int
    status,
    type;

  public VerificationBaseReponse()
  {
    reset();
  }

  public static int getIntOrDefault(JSONObject obj, String key, int defaultVal)
  {
    try {
      // A missing key yields the default without throwing.
      if (!obj.has(key)) return defaultVal;
      return obj.getInt(key);
    }
    catch (JSONException e)
    {
      return Integer.getInteger(getStringOrDefault(obj, key, String.valueOf(defaultVal)));
    }

  }

  public static String getStringOrDefault(JSONObject obj, String key, String defaultVal)
  {
    try {
      if (!obj.has(key)) return defaultVal;
      return obj.getString(key);
    }
    catch (JSONException e)
    {
      // no op
    }
    return defaultVal;
  }


  public static void putJsonOrEmpty(JSONObject k, String key, JSONObject val) {
    try {
      // A null value is stored as an empty string so the key is always present; a JSONException
      // leaves the object unchanged.
      k.put(key, (val == null ? "" : val));
      }
    catch (JSONException e)  {
      // no op.
      }
  }

  public static void putStringOrEmpty(JSONObject k, String key, String val) {
    try {
      k.put(key, (val == null? "" : val));
      }
    catch (JSONException e)  {
      // no op.
      }
  }

  public int getStatus()
  {
    return status;
  }

  public int getType()
  {
    return type;
  }

  public void parseFields(JSONObject jsonObject)
  {
    // Missing "Status" or "Type" keys read as 0, that is STATUS_NONE and TYPE_NONE.
    status = getIntOrDefault(jsonObject, "Status", STATUS_NONE);
    type = getIntOrDefault(jsonObject, "Type", TYPE_NONE);
  }

  /**
   * Text that is not a JSON object resets both fields to 0, so handleResponse treats it as not
   * valid.
   */
  public void parse(String s)
  {
    try {
            parseFields(new JSONObject(s));
    } catch (JSONException e) {
      reset();
    }
  }

  public void reset()
  {
    status = STATUS_NONE;
    type = TYPE_NONE;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "{ status: " + status + ", type: " + type + " }";
  }
}
