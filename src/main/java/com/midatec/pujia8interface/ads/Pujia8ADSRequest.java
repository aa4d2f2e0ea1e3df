/*
 * Sends a map of form parameters instead of a JSON model: it passes a null model to the base
 * request, so the base getBody falls back to Volley's default body, which is built from getParams.
 */
package com.midatec.pujia8interface.ads;

import com.android.volley.Response;
import com.midatec.pujia8interface.pay.Pujia8Request;

import java.util.Map;

public class Pujia8ADSRequest<T> extends Pujia8Request<T> {
    private final Map<String, String> params;

    public Pujia8ADSRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                            Map<String, String> params, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, clazz, headers, null, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body; with a null or empty map, no body is sent.
        return params;
    }
}
