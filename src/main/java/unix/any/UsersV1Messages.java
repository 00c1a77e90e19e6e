package unix.any;

import java.util.ListResourceBundle;

/**
 * Message catalog for the UsersV1 collector.
 */
public class UsersV1Messages extends ListResourceBundle {

	private static final String COPYRIGHT =
		"Example Corp Confidential OCO Source Materials 5724-F82 (C) Copyright Example Corp. 2003, 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The name of this class.
	 */
	public static final String CLASS_NAME =
		"unix.any.UsersV1Messages";

	public static final String description = "description";

	/**
	 * UsersV1 looks these keys up in the catalog named by its class name plus "Messages". This
	 * class must keep that name and package, and the IDs must match the ones passed to logMessage.
	 */
	public static final String HCVUA0190W = "HCVUA0190W";
	public static final String HCVUA0191E = "HCVUA0191E";

	/**
	 * The Object[]'s in the contents array correspond to the
	 * messages used by the collector.  The objects are to map to
	 * a string as follows:
	 * Object[] = { Message ID String, Message Text String };
	 *
	 * @return the contents Object[][]
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself rather than a copy.
		return contents_;
	}

	/**
	 * The actual array of message objects which maps the messages
	 * that are used by the collector to its message Id.
	 *
	 * @see #getContents()
	 */
	private static final Object[][] contents_ = {
		// The collector description message text
		{description, "Description: Collects user information from the the /etc/passwd file."},
		// The collector messages start here
		{
			HCVUA0190W,
			"HCVUA0190W An error occurred processing the /etc/passwd file. Numeric data was expected but was not found." },
		{
			HCVUA0191E,
			"HCVUA0191E Encryption algorithm used not implemented." }
	};
}
