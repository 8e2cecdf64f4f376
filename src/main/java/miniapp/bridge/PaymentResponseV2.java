package miniapp.bridge;

/**
 * Answer to a payment order request of the second form (code 0 when the order is made).
 */
public class PaymentResponseV2 {

    public int code;
    public String prepayId;
    public String message;
}
