package com.elsazo.tomandjerry.helper;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Exception that carries the full HTTP response of a failed request, so callers can read its
 * status and body.
 */
public class APIRequestException extends Exception {

    /**
     * response contains the response of request
     */
    private HttpResponse response;

    /**
     * Constructs a APIRequestException and takes the response as param
     *
     * @param resp
     */
    public APIRequestException(HttpResponse resp) {
        response = resp;
    }

    /**
     * Parse the response of request to string
     *
     * @return JSON string of the response body
     */
    public String getResponseBody() {

        try {
            // A streamed entity can be read only once, so the body is cached in responseBody on
            // the first read.
            if (responseBody == null) {
                responseBody = EntityUtils.toString(response.getEntity());
            }
            return responseBody;
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            // On failure the exception message is returned in place of the body and nothing is
            // cached, so the next call reads again.
            return e.getMessage();
        }

    }

    /**
     * Parse the response of request to JSONObject
     *
     * @return JSONObject of the response
     */
    public JSONObject responseJSON() {

        if (responseBody == null) {
            getResponseBody();
        }

        JSONObject jSonResp = null;
        try {
            // If reading the body failed, responseBody is still null and parsing throws. The
            // method then returns null.
            jSonResp = new JSONObject(responseBody);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }

        return jSonResp;

    }

    /**
     * Get the http status response for request
     *
     * @return Status response of http resopnse
     */
    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    public String getReasonPhrase() {
        return response.getStatusLine().getReasonPhrase();
    }

    /**
     * Get the response object for request
     *
     * @return res as HttpResponse
     */
    public HttpResponse getResponse() {
        return response;
    }

    private String responseBody;
    private static final String TAG = "APIRequestException.java";
}
