package miniapp.bridge;

/**
 * A mini-app's request for a payment order (first form).
 */
public class PaymentRequest {

    public String account;
    public String appKey;
    public String appId;
    public String subject;
    public String pmfAppId;
    public String productId;
    public String locale;
    public String pmfOpenId;
}
