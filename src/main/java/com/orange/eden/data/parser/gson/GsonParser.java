/*
 * Turns JSON response text into EdenResponse objects with Gson, choosing the target class from the
 * name of the call that produced it. parse maps successful bodies by testing the method string
 * against a fixed chain of names. parseError reads code 644 as a JSON array of field errors and
 * any other code as one error object. Both methods store their result in the shared edenResponse
 * field before returning it. Both are synchronized so one thread can't replace that field between
 * another thread's assignment and return.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.EdenResponse;
import com.orange.eden.data.parser.IParser;
import com.orange.eden.data.parser.gson.get.GsonFieldError;
import com.orange.eden.data.parser.gson.get.GsonShareDataRecipientDetail;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GsonParser implements IParser {

    private static final String TAG = GsonParser.class.getName();
    private final Gson gson;
    /**
     * Result slot shared by both parse methods. Each call sets it to null after its own null
     * check, so a value left by an earlier call never leaks into the return.
     */
    private EdenResponse edenResponse;

    public GsonParser() {
        // excludeFieldsWithoutExposeAnnotation makes Gson read only fields marked @Expose, so a
        // model field lacking that annotation keeps its initial value even when the JSON has a
        // matching key.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Returns null for a null body, for a null or unknown method, or for a body Gson rejects with
     * JsonParseException. Otherwise it returns an instance of the class mapped to the method name,
     * for example a GsonGetBanksResponse for "getBanks".
     */
    @Override
    public synchronized EdenResponse parse(final String stringResponse, final String method) {
        Logger.debug(TAG, "Parsing response on " + method + " call");
        Logger.verbose(TAG, "String response = " + stringResponse);
        if (stringResponse == null) {
            return null;
        }

        // Without this reset, an unknown or null method name would return whatever the previous
        // call left in the field.
        edenResponse = null;

        try {
            if (method != null) {
                // Names are matched exactly and case-sensitively, so "Get" or "get " falls through
                // to the unknown-method branch.
                if (method.equals("get")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetResponse.class);
                } else if (method.equals("searchStores")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetSearchStoresResponse.class);
                } else if (method.equals("getBanks")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetBanksResponse.class);
                } else if (method.equals("emergencyCredit")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetSosCreditsResponse.class);
                } else if (method.equals("emergencyBundles")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetSosBundleResponse.class);
                } else if (method.equals("transferData")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetTransferDataResponse.class);
                } else if (method.equals("shareDataStatus")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetShareDataStatusResponse.class);
                } else if (method.equals("loyaltyStatus")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetLoyaltyStatusResponse.class);
                } else if (method.equals("loyaltyGifts")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetLoyaltyGiftsResponse.class);
                } else if (method.equals("subscribeLoyalty")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetLoyaltyStatusResponse.class);
                } else if (method.equals("chooseLoyaltyGift")) {
                    edenResponse = gson.fromJson(stringResponse, GsonRequestLoyaltyGiftResponse.class);
                } else if (method.equals("versioning")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetVersioningResponse.class);
                } else if (method.equals("addShareData")) {
                    edenResponse = gson.fromJson(stringResponse, GsonShareDataRecipientDetail.class);
                } else if (method.equals("retrieveShareData")) {
                    edenResponse = gson.fromJson(stringResponse, GsonShareDataRecipientDetail.class);
                } else if (method.equals("shareDataRecipientHistory")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetShareDataRecipientHistoryResponse.class);
                } else if (method.equals("userGroups")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetUserGroupsResponse.class);
                } else if (method.equals("options")) {
                    edenResponse = gson.fromJson(stringResponse, GsonGetOptionsResponse.class);
                } else if (method.equals("invoices")) {
                    // Only the bare name "invoices" matches here; "invoices/42" is not equal to it
                    // and reaches the prefix test below.
                    edenResponse = gson.fromJson(stringResponse, GsonGetInvoicesResponse.class);
                } else if (method.startsWith("invoices/")) {
                    // The invoice detail is asked as "invoices/" followed by the invoice id.
                    edenResponse = gson.fromJson(stringResponse, GsonGetInvoiceDetailResponse.class);
                } else {
                    Logger.error(TAG, "Unknown " + method + " call");
                }
            } else {
                Logger.error(TAG, "method call is null");
            }
        } catch (JsonParseException e) {
            // Only JsonParseException is caught, which includes Gson's syntax errors; any other
            // exception from fromJson reaches the caller.
            Logger.error(TAG, "Could not parse " + method + " response", e);
            edenResponse = null;
        }
        Logger.debug(TAG, "Returning parsed " + method + " response");
        return edenResponse;
    }

    /**
     * Returns null for a null body or one Gson rejects. Code 644 yields a
     * GsonErrorBadRequestResponse holding the field errors, and any other code yields a
     * GsonErrorResponse. The code picks the branch and appears in log messages but is not stored
     * in the result.
     */
    @Override
    public synchronized EdenResponse parseError(final String response, final int errorCode) {
        if (response == null) {
            return null;
        }

        edenResponse = null;
        if (errorCode == 644) { // bad request
            // Parse the list of field's errors
            try {
                Logger.verbose(TAG, "parsing bad request error");
                // The body must be a JSON array here. For example,
                // [{"fieldname":"msisdn","message":"required"}] gives a one-element list, while a
                // JSON object body makes Gson throw and the catch returns null.
                GsonFieldError[] fieldErrorArray = gson.fromJson(response, GsonFieldError[].class);
                List<GsonFieldError> fieldErrors = new ArrayList<GsonFieldError>();
                // The null check in the loop guard turns a null array from Gson into an empty list
                // instead of a NullPointerException.
                for (int i = 0; fieldErrorArray != null && i < fieldErrorArray.length; i++) {
                    fieldErrors.add(fieldErrorArray[i]);
                }
                // The response object is created only after the array has been read, so a parse
                // failure leaves the field null rather than holding an empty bad-request response.
                edenResponse = new GsonErrorBadRequestResponse();
                ((GsonErrorBadRequestResponse) edenResponse).setFieldErrorlist(fieldErrors);
            } catch (JsonParseException e) {
                Logger.error(TAG, "Could not parse " + errorCode + " error", e);
                edenResponse = null;
            }
        } else {// Other errors are parsed as GsonErrorResponse
            try {
                Logger.verbose(TAG, "parsing error");
                edenResponse = gson.fromJson(response, GsonErrorResponse.class);
            } catch (JsonParseException e) {
                Logger.error(TAG, "Could not parse " + errorCode + " error", e);
                edenResponse = null;
            }
        }

        return edenResponse;
    }
}
