package com.mobile.bizo.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.mobile.bizo.common.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's data against its signature with the app's licence key (the store's Base64
 * RSA public key).
 */
public class PurchaseVerifier {

    /**
     * False when any part is missing or malformed, or the signature doesn't match.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error("PurchaseVerifier", "Signature verification failed", e);
            return false;
        }
    }

    /**
     * True when the same signature also "verifies" altered data, i.e. the check itself is being
     * faked (licence or billing emulation).
     */
    public static boolean isLvlEmulated(String base64PublicKey, String signedData, String signature) {
        return verifySignature(base64PublicKey, signedData + " ", signature);
    }
}
