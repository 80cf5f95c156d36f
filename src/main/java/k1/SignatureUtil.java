/*
 * Reads a package's signatures through PackageManager with GET_SIGNATURES and hashes the first one
 * with SHA-256 into lowercase hex. Any failure returns null.
 */
package k1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Signing certificate of an installed package, as the hex SHA-256 of its first signature.
 */
public final class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * Null when the package is unknown or unsigned.
     */
    public static String getSignature(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed; any further signers are ignored.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatting a Byte with %02x gives its unsigned value as two digits, so the
                // result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
