package app.image.util;

import com.google.common.io.BaseEncoding;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHelper {
    public static final SignatureHelper INSTANCE = new SignatureHelper();

    // Returns the encoded SHA-1 digest of the signature, or null if SHA-1 is not available.
    public final String getSignatureDigest(Signature sig) {
        // The digest covers the full encoded signature bytes.
        byte[] rawCert = sig.toByteArray();
        String digestString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // md.digest hashes rawCert in one call. The 20-byte SHA-1 result is encoded into the
            // returned string.
            digestString = BaseEncoding.base16().encode(md.digest(rawCert));
        } catch (NoSuchAlgorithmException e) {
            // Leftover of a removed log call; the message is never null.
            if (("signatureDigest : 例外エラー = " + e.getMessage()) == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e1) {
                    e1.getMessage();
                }
            }
            // Callers must handle null, which means SHA-1 was unavailable.
            digestString = null;
        }
        return digestString;
    }
}
