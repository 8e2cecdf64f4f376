package com.orange.eden.data.parser.gson;

import com.google.a.a_2;
import com.google.a.b.a.n;
import com.google.a.b.d;
import com.google.a.f;
import com.google.a.g;
import com.google.a.r;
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

/**
 * Picks the response class from the method name passed to parse(). It keeps the result in a field,
 * so one instance shares that state across calls.
 */
public class GsonParser implements IParser {

    private static final String TAG = GsonParser.class.getName();
    private final f gson;
    private EdenResponse edenResponse;

    public GsonParser() {
        // Nothing is configured on the builder; its fields are only read below to build f.
        g builder = new g();

        // Replace the builder's excluder by a modified copy
        d excluder = builder.a.a();
        // The copy, not the original, is written back to builder.a, so the f built at the end
        // receives the changed flag.
        excluder.e = true;
        builder.a = excluder;

        // Get factories from builder
        List factories = new ArrayList<>(builder.e.size()
                + builder.f.size() + 3);
        factories.addAll(builder.e);
        // Entries from e end up in reverse order, followed by entries from f, also reversed.
        Collections.reverse(factories);
        List hierarchyFactories = new ArrayList<>(builder.f);
        Collections.reverse(hierarchyFactories);
        factories.addAll(hierarchyFactories);

        // Handle custom Dateformats
        String datePattern = builder.h;
        int dateStyle = builder.i;
        int timeStyle = builder.j;
        // A non-blank pattern wins over the styles. A pattern of only spaces counts as absent.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            a_2 dateFactory = new a_2(Date.class, datePattern);
            a_2 timestampFactory = new a_2(Timestamp.class, datePattern);
            a_2 sqlDateFactory = new a_2(
                    java.sql.Date.class, datePattern);
            factories.add(n.a(Date.class,
                    dateFactory));
            factories.add(n.a(
                    Timestamp.class, timestampFactory));
            factories.add(n.a(
                    java.sql.Date.class, sqlDateFactory));
        } else if (dateStyle != 2 && timeStyle != 2) {
            a_2 dateFactory = new a_2(Date.class, dateStyle,
                    timeStyle);
            a_2 timestampFactory = new a_2(Timestamp.class,
                    dateStyle, timeStyle);
            a_2 sqlDateFactory = new a_2(
                    java.sql.Date.class, dateStyle, timeStyle);
            factories.add(n.a(Date.class,
                    dateFactory));
            factories.add(n.a(
                    Timestamp.class, timestampFactory));
            factories.add(n.a(
                    java.sql.Date.class, sqlDateFactory));
        }
        // builder.e and builder.f are also passed unchanged, apart from the combined list.
        gson = new f(builder.a,
                builder.c, builder.d_3, builder.g, builder.k, builder.o,
                builder.m, builder.n, builder.p, builder.l, builder.b,
                builder.h, builder.i, builder.j, builder.e,
                builder.f, factories);
    }

    @Override
    public EdenResponse parse(final String stringResponse, final String method) {
        Logger.debug(TAG, "Parsing response on " + method + " call");
        Logger.verbose(TAG, "String response = " + stringResponse);
        // Returns before the reset below, so edenResponse keeps the value from the previous call.
        if (stringResponse == null) {
            return null;
        }

        // Reset so a result from an earlier call is never returned for an unknown or null method.
        edenResponse = null;

        try {
            // Method names are matched exactly and case-sensitively. Anything unmatched yields
            // null.
            if (method != null) {
                if (method.equals("get")) {
                    edenResponse = gson.a(stringResponse, GsonGetResponse.class);
                } else if (method.equals("searchStores")) {
                    edenResponse = gson.a(stringResponse, GsonGetSearchStoresResponse.class);
                } else if (method.equals("getBanks")) {
                    edenResponse = gson.a(stringResponse, GsonGetBanksResponse.class);
                } else if (method.equals("emergencyCredit")) {
                    edenResponse = gson.a(stringResponse, GsonGetSosCreditsResponse.class);
                } else if (method.equals("emergencyBundles")) {
                    edenResponse = gson.a(stringResponse, GsonGetSosBundleResponse.class);
                } else if (method.equals("transferData")) {
                    edenResponse = gson.a(stringResponse, GsonGetTransferDataResponse.class);
                } else if (method.equals("shareDataStatus")) {
                    edenResponse = gson.a(stringResponse, GsonGetShareDataStatusResponse.class);
                } else if (method.equals("loyaltyStatus")) {
                    edenResponse = gson.a(stringResponse, GsonGetLoyaltyStatusResponse.class);
                } else if (method.equals("loyaltyGifts")) {
                    edenResponse = gson.a(stringResponse, GsonGetLoyaltyGiftsResponse.class);
                } else if (method.equals("subscribeLoyalty")) {
                    // Shares its response class with loyaltyStatus.
                    edenResponse = gson.a(stringResponse, GsonGetLoyaltyStatusResponse.class);
                } else if (method.equals("chooseLoyaltyGift")) {
                    edenResponse = gson.a(stringResponse, GsonRequestLoyaltyGiftResponse.class);
                } else if (method.equals("versioning")) {
                    edenResponse = gson.a(stringResponse, GsonGetVersioningResponse.class);
                } else if (method.equals("addShareData")) {
                    // addShareData and retrieveShareData both read into the same class.
                    edenResponse = gson.a(stringResponse, GsonShareDataRecipientDetail.class);
                } else if (method.equals("retrieveShareData")) {
                    edenResponse = gson.a(stringResponse, GsonShareDataRecipientDetail.class);
                } else if (method.equals("shareDataRecipientHistory")) {
                    edenResponse = gson.a(stringResponse, GsonGetShareDataRecipientHistoryResponse.class);
                } else if (method.equals("userGroups")) {
                    edenResponse = gson.a(stringResponse, GsonGetUserGroupsResponse.class);
                } else if (method.equals("options")) {
                    edenResponse = gson.a(stringResponse, GsonGetOptionsResponse.class);
                } else if (method.equals("invoices")) {
                    edenResponse = gson.a(stringResponse, GsonGetInvoicesResponse.class);
                } else {
                    Logger.error(TAG, "Unknown " + method + " call");
                }
            } else {
                Logger.error(TAG, "method call is null");
            }
        } catch (r e) {
            Logger.error(TAG, "Could not parse " + method + " response", e);
            edenResponse = null;
        }
        Logger.debug(TAG, "Returning parsed " + method + " response");
        return edenResponse;
    }

    @Override
    public EdenResponse parseError(final String response, final int errorCode) {
        // As in parse, a null response leaves the edenResponse field untouched.
        if (response == null) {
            return null;
        }

        edenResponse = null;
        // Only this code expects a JSON array of field errors. Every other code is read as a
        // single object.
        if (errorCode == 644) { // bad request
            // Parse the list of field's errors
            try {
                Logger.verbose(TAG, "parsing bad request error");
                GsonFieldError[] fieldErrorArray = gson.a(response, GsonFieldError[].class);
                List<GsonFieldError> fieldErrors = new ArrayList<GsonFieldError>();
                // Keeps the array order in the list.
                for (int i = 0; i < fieldErrorArray.length; i++) {
                    fieldErrors.add(fieldErrorArray[i]);
                }
                edenResponse = new GsonErrorBadRequestResponse();
                ((GsonErrorBadRequestResponse) edenResponse).setFieldErrorlist(fieldErrors);
            } catch (r e) {
                Logger.error(TAG, "Could not parse " + errorCode + " error", e);
                edenResponse = null;
            }
        } else {// Other errors are parsed as GsonErrorResponse
            try {
                Logger.verbose(TAG, "parsing error");
                edenResponse = gson.a(response, GsonErrorResponse.class);
            } catch (r e) {
                Logger.error(TAG, "Could not parse " + errorCode + " error", e);
                edenResponse = null;
            }
        }

        return edenResponse;
    }
}
