package com.dorbevex.android.internal.api;

import com.norlenor.NorleNor;
import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;

/**
 * Collector URLs. The base is protocol://[environment.]domain; a domain that already carries a
 * scheme (e.g. "http://127.0.0.1:8089") is used as the base as it is.
 */
public final class UrlResolver {

    private UrlResolver() {
    }

    public static String baseUrl(final NorleNor.Configuration configuration) {
        final String domain = configuration.getEnvironmentDomain();
        if (domain.contains("://")) {
            return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        }
        final String environment = configuration.getEnvironment();
        return configuration.getEnvironmentProtocol() + "://"
                + (environment != null && environment.length() > 0 ? environment + "." : "") + domain;
    }

    /**
     * URL of the HTML template of an IN_APP_TEMPLATE campaign; null before init.
     */
    public static String resolve(final String campaignId) {
        final String[] url = new String[1];
        NorleNorInternal.componentInit(new FaInternalComponent() {
            @Override
            public void init(final AnalyticsHub hub) {
                url[0] = baseUrl(hub.settings) + "/api/v1/templates/" + campaignId;
            }
        });
        return url[0];
    }
}
