/*
 * Builds real crypt strings at class load with Commons Codec and a bcrypt library. It then checks
 * how EncryptionMgr sorts fields and judges accounts, and that EncryptedPassword.equals accepts
 * only the right clear text.
 */
package unix.utils.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.favre.lib.crypto.bcrypt.BCrypt;
import org.apache.commons.codec.digest.Crypt;
import org.junit.jupiter.api.Test;

class EncryptionMgrTest {

	/**
	 * Fixed salts give the same MD5, DES and SHA-512 strings on every run; only the bcrypt hash
	 * gets a fresh salt.
	 */
	private static final String MD5_ALICE = Crypt.crypt("alice", "$1$saltsalt");
	private static final String DES_EMPTY = Crypt.crypt("", "ab");
	private static final String SHA512_CAROL = Crypt.crypt("carol", "$6$saltsalt");
	/**
	 * Cost factor 4 keeps the bcrypt hashing quick.
	 */
	private static final String BCRYPT_SECRET = BCrypt.withDefaults().hashToString(4, "secret".toCharArray());

	/**
	 * Throws NullPointerException for a field that getEncryption rejects, so it is only given
	 * fields expected to be recognized.
	 */
	private static int type(String field) {
		return EncryptionMgr.getEncryption(field).getEncryptionType();
	}

	@Test
	void findsEncryptionType() {
		assertEquals(EncryptionMgr.MD5, type(MD5_ALICE));
		assertEquals(EncryptionMgr.BLOWFISH, type(BCRYPT_SECRET));
		// Swapping the four-character version prefix while keeping the rest shows that the prefix
		// alone decides the type.
		assertEquals(EncryptionMgr.BLOWFISH, type("$2a$" + BCRYPT_SECRET.substring(4)));
		assertEquals(EncryptionMgr.BLOWFISH, type("$2y$" + BCRYPT_SECRET.substring(4)));
		assertEquals(EncryptionMgr.DES, type(DES_EMPTY));
		// The last two are not real hashes, which shows that only the $id$ form is checked; the
		// third argument names the failing field in the report.
		for (String other : new String[] { SHA512_CAROL, "$5$salt$hash", "$y$j9T$abc$def" }) {
			assertEquals(EncryptionMgr.OTHER, type(other), other);
		}
		// "ab.cdefghij1" has 12 characters and the next field has a '-' outside the crypt
		// alphabet, so both miss the DES pattern; a "!" before an MD5 hash defeats every test.
		for (String none : new String[] { "x", "!", "*", "*LK*", "!!", "NP", "!" + MD5_ALICE, "ab.cdefghij1", "ab.cdefghij1-" }) {
			assertNull(EncryptionMgr.getEncryption(none), none);
		}
	}

	@Test
	void tellsWhetherAccountIsActive() {
		assertEquals(1, EncryptionMgr.isAccountActive(MD5_ALICE, EncryptionMgr.getEncryption(MD5_ALICE)));
		assertEquals(-1, EncryptionMgr.isAccountActive("x", null));
		assertEquals(-1, EncryptionMgr.isAccountActive("!", null));
		// getEncryption rejects each of these and none is "x" or "!", so each counts as locked.
		for (String locked : new String[] { "*", "*LK*", "!!", "NP", "!" + MD5_ALICE }) {
			assertEquals(0, EncryptionMgr.isAccountActive(locked, EncryptionMgr.getEncryption(locked)), locked);
		}
	}

	@Test
	void comparesClearTextWithItsAlgorithm() throws InvalidEncryptionException {
		assertTrue(EncryptionMgr.getEncryption(MD5_ALICE).equals("alice"));
		assertFalse(EncryptionMgr.getEncryption(MD5_ALICE).equals(""));
		// An empty clear text is compared like any other and matches the DES hash made from it.
		assertTrue(EncryptionMgr.getEncryption(DES_EMPTY).equals(""));
		assertFalse(EncryptionMgr.getEncryption(DES_EMPTY).equals("erin"));
		assertTrue(EncryptionMgr.getEncryption(BCRYPT_SECRET).equals("secret"));
		assertFalse(EncryptionMgr.getEncryption(BCRYPT_SECRET).equals(""));
		assertFalse(EncryptionMgr.getEncryption(BCRYPT_SECRET).equals("dave"));
		assertTrue(EncryptionMgr.getEncryption(SHA512_CAROL).equals("carol"));
		assertFalse(EncryptionMgr.getEncryption(SHA512_CAROL).equals("carl"));
		// This $y$ field is typed OTHER, yet it cannot be checked, so equals throws rather than
		// returning false.
		assertThrows(InvalidEncryptionException.class, () -> EncryptionMgr.getEncryption("$y$j9T$abc$def").equals("yves"));
	}
}
