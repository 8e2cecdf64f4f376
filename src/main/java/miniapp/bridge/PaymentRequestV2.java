package miniapp.bridge;

/**
 * A mini-app's request for a payment order (second form, with currency and country).
 */
public class PaymentRequestV2 {

    public String account;
    public String appKey;
    public String appId;
    public String describe;
    public String pmfAppId;
    public String productId;
    public String pmfOpenId;
    public String currencyCode;
    public String countryCode;
}
