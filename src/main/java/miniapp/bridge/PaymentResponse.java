package miniapp.bridge;

/**
 * Answer to a payment order request (code 0 when the order is made, with its prepay id).
 */
public class PaymentResponse {

    public int code;
    public String prepayId;
    public String errorMessage;
    public String message;
}
