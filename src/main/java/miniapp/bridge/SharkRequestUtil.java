/*
 * Sends three Shark requests for the running mini app and reports each outcome through an
 * AsyncResult: a payload request, a prepay request and a second prepay variant. Each method fills
 * a request from the mini app info and the MiniAppProxy account, wraps it with an empty response
 * object in a SharkRequestWrapper, and sends it through SharkManager. In the success callback a
 * code of 0 means success, and any other code is passed to that callback's own onFailure. Server
 * errors and transport failures therefore reach the caller in the same {errMsg, errno, traceId}
 * shape. A null callback is allowed, and results are then dropped.
 */
package miniapp.bridge;

import android.text.TextUtils;

import com.tencent.tmf.shark.api.SharkExtra;
import com.tencent.tmfmini.sdk.R;
import com.tencent.tmfmini.sdk.core.proxy.ProxyManager;
import com.tencent.tmfmini.sdk.core.utils.StringUtil;
import com.tencent.tmfmini.sdk.launcher.LocaleHelper;
import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.tmfmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.tmfmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.tmfmini.sdk.launcher.log.QMLog;
import com.tencent.tmfmini.sdk.tmf.SharkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SharkRequestUtil
{
    /**
     * On success the callback gets true with null data; no fields of the response body are passed
     * on.
     */
    public static void sendSharkRequest(final IMiniAppContext miniAppContext, final String payload, final AsyncResult callback)
    {
        ServerRequestInfo data = new ServerRequestInfo();
        MiniAppProxy proxy = ProxyManager.get(MiniAppProxy.class);

        data.appId = miniAppContext.getMiniAppInfo().appId;
        data.account = proxy.getAccount();
        // engineType is 2 for a mini game and 1 otherwise.
        data.engineType = miniAppContext.getMiniAppInfo().isEngineTypeMiniGame() ? 2 : 1;
        data.payload = payload;

        // An empty holder passed into the wrapper; onSuccess reads the filled body back from
        // sharkResponse.body as ServerResponseBody.
        ServerResponseBody response = new ServerResponseBody();

        SharkExtra extra = new SharkExtra();

        QMLog.iFormat("SharkRequestManager", "create shark jce request: {}, data={}, extra={}",
                3451, data, null);
        final SharkRequestWrapper wrapper = new SharkRequestWrapper(3451, data, response, 0,
                60000, extra);


        SharkManager.getInstance().sendRequest(wrapper, new SharkManager.SharkRequestCallback()
        {
            @Override
            public void onSuccess(SharkResponse sharkResponse)
            {
                // A null body is reported as errno -1 with "empty response".
                ServerResponseBody bizResponse = (ServerResponseBody) sharkResponse.body;
                if (bizResponse != null)
                {
                    if (bizResponse.code == 0)
                    {
                        if (callback != null)
                        {
                            callback.onReceiveResult(true, null);
                        }
                    }
                    else
                    {
                        // The message falls back in order: errorMessage, then message, then the
                        // mini_server_code_error string plus "(code=N)". For code 5 with both
                        // fields empty, the text ends in "(code=5)".
                        String errMsg = bizResponse.errorMessage;
                        if (TextUtils.isEmpty(errMsg))
                        {
                            errMsg = bizResponse.message;
                        }
                        if (TextUtils.isEmpty(errMsg))
                        {
                            errMsg = ResourceStringFormatter.appendResourceString(R.string.mini_server_code_error, new StringBuilder(), "(code=").append(bizResponse.code).append(")").toString();
                        }
                        // This calls the callback's own onFailure, so server error codes use the
                        // same JSON shape as transport failures.
                        onFailure(bizResponse.code, errMsg);
                    }
                }
                else
                {
                    onFailure(-1, "empty response");
                }
            }

            @Override
            public void onFailure(int resultCode, String errMsg)
            {
                JSONObject resp = new JSONObject();
                try
                {
                    resp.put("errMsg", errMsg);
                    resp.put("errno", resultCode);
                    // traceId comes from the wrapper captured above. JSONException is swallowed,
                    // so a failed put leaves the object without that field and later ones.
                    resp.put("traceId", wrapper.getTraceId());
                }
                catch (JSONException e)
                {
                }
                if (callback != null)
                {
                    callback.onReceiveResult(false, resp);
                }
            }
        });
    }

    /**
     * On success the callback gets {"prepayId": ...}; unlike the V2 variant, this request also
     * carries the device locale.
     */
    public static void requestPrepay(IMiniAppContext miniAppContext, String subject, String productId, String pmfAppId, String pmfOpenId, AsyncResult callback)
    {
        MiniAppProxy proxy = ProxyManager.get(MiniAppProxy.class);
        final String account = proxy.getAccount();

        // The Locale's toString form, e.g. "en_US", is sent as req.locale.
        String locale = LocaleHelper.getLocale(miniAppContext.getContext()).toString();
        PaymentRequest req = new PaymentRequest();
        req.account = account;
        req.appKey = SharkUtils.getAppKey();
        req.appId = miniAppContext.getMiniAppInfo().appId;
        req.subject = subject;
        req.pmfAppId = pmfAppId;
        req.productId = productId;
        req.locale = locale;
        req.pmfOpenId = pmfOpenId;
        PaymentResponse resp = new PaymentResponse();
        SharkExtra extra = new SharkExtra();
        QMLog.iFormat("SharkRequestManager", "create shark jce request: {}, data={}, extra={}",
                3448, req, null);
        final SharkRequestWrapper wrapper = new SharkRequestWrapper(3448, req, resp, 0,
                60000, extra);
        SharkManager.getInstance().sendRequest(wrapper, new SharkManager.SharkRequestCallback()
        {
            @Override
            public void onSuccess(SharkResponse resp)
            {
                int ret = ((PaymentResponse) resp.body).code;
                LogHelper.logWithValue(StringBuilderFactory.create("request mds "), ((PaymentResponse) resp.body).code, "PaymentRequestRPC");

                if (ret == 0)
                {
                    JSONObject result = new JSONObject();
                    try
                    {
                        // If this put fails, the caller gets errno -1 with "json error:..."
                        // instead; the return keeps success from being reported as well.
                        result.put("prepayId", ((PaymentResponse) resp.body).prepayId);
                    }
                    catch (JSONException e)
                    {
                        onFailure(-1, "json error:" + e);
                        return;
                    }

                    if (callback != null)
                    {
                        callback.onReceiveResult(true, result);
                    }
                    return;
                }
                else
                {
                    //查询错误提示
                    String errMsg = null;
                    // Uses the same fallback order as sendSharkRequest (errorMessage, message,
                    // then the code string), here built by plain concatenation.
                    errMsg = ((PaymentResponse) resp.body).errorMessage;
                    if (TextUtils.isEmpty(errMsg))
                    {
                        errMsg = ((PaymentResponse) resp.body).message;
                    }
                    if (TextUtils.isEmpty(errMsg))
                    {
                        errMsg = StringUtil.getString(R.string.mini_server_code_error) + "(code=" + ret + ")";
                    }
                    QMLog.d("PaymentRequestRPC", "errMsg " + errMsg);

                    onFailure(ret, errMsg);
                }
            }

            @Override
            public void onFailure(int errCode, String errString)
            {
                JSONObject result = new JSONObject();
                try
                {
                    result.put("errMsg", errString);
                    result.put("errno", errCode);
                    result.put("traceId", wrapper.getTraceId());
                }
                catch (JSONException e)
                {
                }

                if (callback != null)
                {
                    callback.onReceiveResult(false, result);
                }
            }
        });
    }

    /**
     * Differs from requestPrepay by sending describe instead of subject, adding countryCode and
     * currencyCode, and sending no locale; code 0 handling and the prepayId result are the same.
     */
    public static void requestPrepayV2(IMiniAppContext miniAppContext, String describe, final String productId, String pmfAppId, String pmfOpenId, String countryCode, String currencyCode, AsyncResult callback)
    {
        MiniAppProxy proxy = ProxyManager.get(MiniAppProxy.class);
        final String account = proxy.getAccount();

        PaymentRequestV2 req = new PaymentRequestV2();
        req.account = account;
        req.appKey = SharkUtils.getAppKey();
        req.appId = miniAppContext.getMiniAppInfo().appId;
        req.describe = describe;
        req.pmfAppId = pmfAppId;
        req.productId = productId;
        req.pmfOpenId = pmfOpenId;
        req.currencyCode = currencyCode;
        req.countryCode = countryCode;
        PaymentResponseV2 resp = new PaymentResponseV2();
        SharkExtra extra = new SharkExtra();
        QMLog.iFormat("SharkRequestManager", "create shark jce request: {}, data={}, extra={}",
                3452, req, null);
        final SharkRequestWrapper wrapper = new SharkRequestWrapper(3452, req, resp, 0,
                60000, extra);
        SharkManager.getInstance().sendRequest(wrapper, new SharkManager.SharkRequestCallback()
        {
            @Override
            public void onSuccess(SharkResponse resp)
            {
                int ret = ((PaymentResponseV2) resp.body).code;
                LogHelper.logWithValue(StringBuilderFactory.create("request mds "), ((PaymentResponseV2) resp.body).code, "PaymentRequestRPC");

                if (ret == 0)
                {
                    JSONObject result = new JSONObject();
                    try
                    {
                        result.put("prepayId", ((PaymentResponseV2) resp.body).prepayId);
                    }
                    catch (JSONException e)
                    {
                        onFailure(-1, "json error:" + e);
                        return;
                    }

                    if (callback != null)
                    {
                        callback.onReceiveResult(true, result);
                    }
                    return;
                }
                else
                {
                    //查询错误提示
                    String errMsg = null;
                    // Only message is consulted before the "(code=N)" fallback; errorMessage is
                    // not read here.
                    errMsg = ((PaymentResponseV2) resp.body).message;
                    if (TextUtils.isEmpty(errMsg))
                    {
                        errMsg = StringUtil.getString(R.string.mini_server_code_error) + "(code=" + ret + ")";
                    }
                    QMLog.d("PaymentRequestRPC", "errMsg " + errMsg);

                    onFailure(ret, errMsg);
                }
            }

            @Override
            public void onFailure(int errCode, String errString)
            {
                // Builds the same errMsg, errno and traceId failure object as the other two
                // methods.
                JSONObject result = new JSONObject();
                try
                {
                    result.put("errMsg", errString);
                    result.put("errno", errCode);
                    result.put("traceId", wrapper.getTraceId());
                }
                catch (JSONException e)
                {
                }

                if (callback != null)
                {
                    callback.onReceiveResult(false, result);
                }
            }
        });
    }
}
