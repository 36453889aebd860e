/*
 * Decodes the base64 X.509 key into an RSA public key and checks the base64 signature over
 * signedData with SHA1withRSA. The result is true only when the signature matches.
 */
package common;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks the store's signature on a purchase against the app's public key. */
public final class UserChoice {
    /**
     * The app's base64 public key from the store console. It is not part of these sources, so
     * every purchase fails verification until it is filled in.
     */
    public static String publicKey = "";

    public static boolean verifyPurchase(String signedData, String signature) throws IOException {
        // A null signedData or signature gives a plain false, not an error.
        if (publicKey.isEmpty() || signedData == null || signature == null) return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data bytes are taken in the platform's default charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A bad key, bad base64 or an unavailable algorithm comes out as IOException, apart
            // from a plain false for a signature that does not match.
            throw new IOException(e);
        }
    }
}
