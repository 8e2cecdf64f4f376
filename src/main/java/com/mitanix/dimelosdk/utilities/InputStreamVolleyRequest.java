/*
 * Volley request that delivers the raw response body as bytes, with caching turned off.
 * parseNetworkResponse runs before delivery and stores the headers in responseHeaders, so they are
 * already set when onResponse runs.
 */
package com.mitanix.dimelosdk.utilities;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    // For getting response headers
    public Map<String, String> responseHeaders;
    private Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, mUrl, errorListener);
        // this request would never use cache.
        setShouldCache(false);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getParams()
    {
        // Volley encodes these as the body for methods that send one, such as POST; a null map
        // adds no parameters.
        return mParams;
    };

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }


}
