package com.mitanix.dimelosdk.utilities;

import com.mitanix.b.a.e;
import com.mitanix.b.i;
import com.mitanix.b.l;
import com.mitanix.b.n;

import java.util.HashMap;
import java.util.Map;

public class InputStreamVolleyRequest extends l<byte[]> {

    private final n.b<byte[]> mListener;
    // For getting response headers
    public Map<String, String> responseHeaders;
    private Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String mUrl, n.b<byte[]> listener,
                                    n.a errorListener, HashMap<String, String> params) {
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
        // Returns the map given to the constructor as is, which may be null.
        return mParams;
    };

    @Override
    public n<byte[]> parseNetworkResponse(i response) {
        // responseHeaders stays null until a response has been parsed.
        responseHeaders = response.c;
        return n.a(response.b, e.a(response));
    }


}
