/*
 * Checked, so callers of EncryptedPassword.equals must handle it; the cause keeps the library's
 * error.
 */
package unix.utils.password;

/**
 * Thrown when a password's encryption algorithm cannot be applied to a clear text.
 */
public class InvalidEncryptionException extends Exception {

	public InvalidEncryptionException(String message, Throwable cause) {
		super(message, cause);
	}
}
