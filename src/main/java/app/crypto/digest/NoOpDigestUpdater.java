/*
 * Supplies a single shared DigestKey whose update leaves any MessageDigest unchanged, for callers
 * that require a key.
 */
package app.crypto.digest;

import key.DigestKey;

import java.security.MessageDigest;

public final class NoOpDigestUpdater implements DigestKey {
    public static final NoOpDigestUpdater INSTANCE = new NoOpDigestUpdater();

    // Contributes nothing to the digest.
    @Override
    public final void update(MessageDigest messageDigest) {
    }
}
