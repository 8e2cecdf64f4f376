/*
 * Contract for checking a message and decrypting a verification message.
 */
package miniapp.bridge;

import java.security.GeneralSecurityException;

public interface MiniAppVerifier {
     boolean verify(String message);

    CipherResult decrypt(String verifyMessage) throws GeneralSecurityException;
}
