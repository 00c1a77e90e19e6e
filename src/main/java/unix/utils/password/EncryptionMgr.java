/*
 * Sorts a passwd password field into a crypt type by testing its forms in a fixed order, and from
 * that result tells whether an account can be opened.
 */
package unix.utils.password;

import java.util.regex.Pattern;

/**
 * Reads the password field of a passwd entry.
 */
public class EncryptionMgr {

	public static final int MD5 = 1;
	public static final int BLOWFISH = 2;
	public static final int DES = 3;
	/** Any other "$id$..." crypt form, such as SHA-256 ($5$), SHA-512 ($6$) or yescrypt ($y$). */
	public static final int OTHER = 4;

	/**
	 * Only $2a$, $2b$ and $2y$ count as blowfish; whatever follows the prefix is not checked.
	 */
	private static final Pattern BLOWFISH_FORM = Pattern.compile("\\$2[aby]\\$.*");
	/**
	 * Exactly 13 characters of the crypt alphabet; "*LK*" or a 12-character field fails.
	 */
	private static final Pattern DES_FORM = Pattern.compile("[./0-9A-Za-z]{13}");
	/**
	 * Tested last, so it only catches forms the MD5 and blowfish tests left over, such as $5$,
	 * $6$, $y$ or $2x$.
	 */
	private static final Pattern OTHER_FORM = Pattern.compile("\\$[^$]+\\$.*");

	/**
	 * @return the password in field, or null when field is no crypt string.
	 */
	public static EncryptedPassword getEncryption(String field) {
		// field must not be null. A "$1$" field also fits OTHER_FORM, so MD5 is tested first; a
		// field locked by a leading "!" fits none of the tests, since each anchors at the start.
		if (field.startsWith("$1$")) {
			return new EncryptedPassword(field, MD5);
		}
		if (BLOWFISH_FORM.matcher(field).matches()) {
			return new EncryptedPassword(field, BLOWFISH);
		}
		if (DES_FORM.matcher(field).matches()) {
			return new EncryptedPassword(field, DES);
		}
		if (OTHER_FORM.matcher(field).matches()) {
			return new EncryptedPassword(field, OTHER);
		}
		return null;
	}

	/**
	 * @return 1 when the field holds a password, -1 (unknown) for "x" and "!", whose password
	 * lies in a shadow file, and 0 for a locked field that no password opens.
	 */
	public static int isAccountActive(String field, EncryptedPassword enc) {
		// enc is expected to be getEncryption(field), so any recognized crypt string counts as
		// active.
		if (enc != null) {
			return 1;
		}
		// Only these two exact values count as unknown; "!!", "*", "NP" or "!" before a hash give
		// 0.
		if (field.equals("x") || field.equals("!")) {
			return -1;
		}
		return 0;
	}
}
