/*
 * Holds one crypt string with the type EncryptionMgr gave it, and checks a clear text against it:
 * BCrypt's verifier handles blowfish, and Commons Codec's Crypt handles every other type.
 */
package unix.utils.password;

import at.favre.lib.crypto.bcrypt.BCrypt;
import org.apache.commons.codec.digest.Crypt;

/**
 * A crypt string from a password field, with its encryption type as EncryptionMgr finds it.
 */
public class EncryptedPassword {

	private final String hash;
	private final int encryptionType;

	/**
	 * Package-private, so only code in unix.utils.password can create one.
	 */
	EncryptedPassword(String hash, int encryptionType) {
		this.hash = hash;
		this.encryptionType = encryptionType;
	}

	/**
	 * @return EncryptionMgr.MD5, BLOWFISH, DES or OTHER.
	 */
	public int getEncryptionType() {
		return encryptionType;
	}

	/**
	 * @return true when clearText, hashed with this password's algorithm and salt, gives this
	 * password.
	 * @throws InvalidEncryptionException when the algorithm is not implemented.
	 */
	public boolean equals(String clearText) throws InvalidEncryptionException {
		try {
			if (encryptionType == EncryptionMgr.BLOWFISH) {
				return BCrypt.verifyer().verify(clearText.toCharArray(), hash.toCharArray()).verified;
			}
			// Crypt.crypt takes algorithm and salt from hash itself and rebuilds the whole string,
			// so a match means the two strings are equal.
			return Crypt.crypt(clearText, hash).equals(hash);
		} catch (IllegalArgumentException e) {
			throw new InvalidEncryptionException("Encryption algorithm used not implemented: " + hash, e);
		}
	}
}
