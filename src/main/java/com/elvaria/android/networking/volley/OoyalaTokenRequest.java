/*
 * Builds a POST request whose JSON body lists the embed codes with a fixed type field, adds an
 * SlMobileHash header derived from the API key, and turns the JSON reply into its "token" string.
 * The constructor computes the hash and the body once, so getHeaders and getBody only read those
 * stored fields. Each parsed reply gets a cache entry whose ttl and softTtl are zero, which Volley
 * treats as already expired.
 */
package com.elvaria.android.networking.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OoyalaTokenRequest
  extends JsonRequest<String>
{
  /**
   * Body encoding; it matches the charset in the Content-Type header added by getHeaders.
   */
  private static final String PROTOCOL_CHARSET = "utf-8";
  private String              mobileHash;
  private String              requestBody;
  private String              apiKey;
  private String[]            embedCodes;

  public OoyalaTokenRequest( String apiUrl,
                             String[] embedCodes,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener,
                             String apiKey ) {
    // The parent gets a null body because getBody is overridden to return requestBody.
    super(Method.POST, apiUrl, null, listener, errorListener);
    this.apiKey = apiKey;
    this.embedCodes = embedCodes;
    // Both fields above must be set first, since the two generators read apiKey and embedCodes.
    mobileHash = generateMobileHash();
    requestBody = generateRequestBody();
  }

  @Override
  protected Response<String> parseNetworkResponse( NetworkResponse response ) {
    Response<String> response_;

    try {
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

      try {
        JSONObject responseObject = new JSONObject(jsonString);
        // A reply without a "token" key still succeeds and delivers the empty string, e.g.
        // {"status":1} yields "".
        String      token = "";
        if (responseObject.has("token")) {
          token = responseObject.getString("token");
        }

        response_ = Response.success(token, createCustomCacheEntry(response));
      } catch (JSONException je) {
        response_ = Response.error(new ParseError(je));
      }
    } catch (UnsupportedEncodingException e) {
      response_ = Response.error(new ParseError(e));
    } catch (JsonSyntaxException je) {
      response_ = Response.error(new ParseError(je));
    }

    return(response_);
  }

  @Override
  public Map<String, String> getHeaders()
    throws AuthFailureError {
    //First get standard volley headers and add the SlMobileHash header to it.
    Map<String, String> headers        = super.getHeaders();
    // Copies into a new HashMap so the puts never touch the map returned by super, which may not
    // accept changes.
    Map<String, String> totalHeaderMap = new HashMap<String, String>(headers);
    // The value is null when apiKey was null or no MD5 digest was available.
    totalHeaderMap.put("SlMobileHash", mobileHash);
    totalHeaderMap.put("Content-Type", "application/json; charset=utf-8");
    return(totalHeaderMap);
  }

  //Private Method that Generates Hash header value.
  //Hash value = (Md5 hash of apiKey + random number) + random number
  private String generateMobileHash() {
    String mobileHash = null;

    if (apiKey != null) {
      // floor(random*90000) lies in 0..89999, so the number is always five digits, 10000..99999;
      // e.g. 0.5 gives 45000 + 10000 = 55000, and the header becomes 32 hex characters followed by
      // "55000".
      int    randomNumber = (int) Math.floor(Math.random() * 90000) + 10000;
      String toBeMd5      = apiKey + randomNumber;
      String md5Value     = MD5(toBeMd5);
      if (md5Value != null) {
        mobileHash = md5Value + randomNumber;
      } //else the MD5 digest could not be obtained
    } //else apiKey is null and hence return mobileHash as null. caller should take care the request with null mobileHash
    return(mobileHash);
  }

  private String generateRequestBody() {
    JsonRequestBody body = new JsonRequestBody();
    body.embedCodes = embedCodes;
    return(new Gson().toJson(body));
  }

  //Private method to generate the MD5
  private String MD5( String input ) {
    String rtnMd5 = null;

    try {
      MessageDigest md        = MessageDigest.getInstance("MD5");
      // getBytes() with no argument encodes with the platform default charset.
      byte[]        array     = md.digest(input.getBytes());
      StringBuffer  hexString = new StringBuffer();
      for (int i = 0; i < array.length; ++i) {
        // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two with a leading
        // zero: byte 0x0A gives "10a" and then "0a".
        hexString.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
      }
      rtnMd5 = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      //catch some exception which occur if MD5 instance could not be obtained.
    }

    return(rtnMd5);
  }

  //create the cache entry here; it expires immediately
  protected Cache.Entry createCustomCacheEntry( NetworkResponse response ) {
    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    entry.ttl = 0;
    entry.softTtl = 0;
    return(entry);
  }

  /**
   * Gson writes the public fields, e.g. {"embedCodes":["a"],"type":"TokenRequest"}; with default
   * settings a null embedCodes is left out.
   */
  private class JsonRequestBody
  {
    public String[] embedCodes;
    public String   type = "TokenRequest";
  }

  @Override
  public byte[] getBody() {
    try {
      // Null is returned when requestBody is null or the charset is refused, since the exception
      // is swallowed.
      return(requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET));
    } catch (UnsupportedEncodingException e) {
    }

    return(null);
  }
}
