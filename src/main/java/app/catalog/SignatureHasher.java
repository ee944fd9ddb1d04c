package app.catalog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Derives short hashes from this app's package name and signing certificates.
 */
public class SignatureHasher extends ContextWrapper {
    private static final String TAG = SignatureHasher.class.getSimpleName();
    public SignatureHasher(Context base) {
        super(base);
    }

    /**
     * Compute the base64 encoded SHA256 hash of the application's package name and signature concatenated together
     */
    private static String computeHash(String packageName, String signatureString) {
        // Build SHA256 digest message with packageName concatenated to the signatureString together delimited with a blank space
        final String data = packageName + ' ' + signatureString;
        try {
            // Create the instance of the SHA256 hashing algorithm
            final MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            // Update the data that needs to be hashed
            msgDigest.update(data.getBytes(StandardCharsets.UTF_8));

            // This returns an 256bit byte array of hashed data
            final byte[] hashSignature = msgDigest.digest();
            // Keep the first 9 bytes, base64 encode them without padding or line breaks and take 11 characters
            final byte[] hashBytes = Arrays.copyOfRange(hashSignature, 0, 9);
            // Nine bytes encode to exactly 12 Base64 characters without padding, of which the
            // first 11 are kept.
            return Base64.encodeToString(hashBytes, Base64.NO_PADDING|Base64.NO_WRAP).substring(0,11);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No Such Algorithm Exception", e);
        }
        return null;
    }

    /**
     * Returns one hash per signing certificate; any failure is logged and yields whatever was
     * collected so far, possibly an empty list.
     */
    public ArrayList<String> getSignatureHashes() {
        ArrayList<String> result = new ArrayList<>();
        try {
            String packageName = getPackageName();
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A null signatures array throws here and is caught by the handler below.
            for (Signature signature : signatures) {
                String hash = computeHash(packageName, signature.toCharsString());
                if (hash != null) {
                    result.add(String.format("%s", hash));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Package not found", e);
        }
        return result;
    }
}
