/*
 * Volley request that can send a model as a JSON body and parses the reply with Gson into an
 * instance of the given class. A parsed object goes to the success listener; a decoding or JSON
 * failure becomes a ParseError, which Volley hands to the error listener.
 */
package com.midatec.pujia8interface.pay;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class Pujia8Request<T> extends Request<T> {
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Pujia8PayModel model;
    private final Response.Listener<T> listener;

    public Pujia8Request(int method, String url, Class<T> clazz, Map<String, String> headers,
                         Pujia8PayModel model, Response.Listener<T> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null custom headers fall back to Volley's defaults.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without a model, the default body applies, which subclasses such as the ads request rely
        // on to send form parameters.
        if (model == null) {
            return super.getBody();
        }
        try {
            return model.toLYLJson().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // A null body means the request is sent with no payload.
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 if none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the response headers, so Volley can reuse the reply as
            // those headers allow.
            return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only for successful parses, on its delivery thread.
        listener.onResponse(response);
    }
}
