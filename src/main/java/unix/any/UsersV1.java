package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import unix.utils.UnixFile;
import unix.utils.password.EncryptedPassword;
import unix.utils.password.EncryptionMgr;
import unix.utils.password.InvalidEncryptionException;

/**
 * Collector that turns each usable /etc/passwd line into one row of UNIX_USERS_V1. The values[]
 * indexes filled in executeV2 must follow the column order below.
 */
public class UsersV1 extends CollectorV2 {

	//
	// BEGIN PROGRAMMER MODIFIABLE AREA
	//

	private final static int RELEASE = 6;
	private static final String[] TABLENAME = { "UNIX_USERS_V1" };
	private static final String DESCRIPTION =
		"Description: Collects user information from /etc/passwd file";
	private static final String[] COMPATIBLE_OS =
		{ "AIX", "HP-UX", "LINUX", "SUNOS" };
	private static final String[] PARAMETERS =
		{ "SCAN_REMOTE" };
	/**
	 * Column order is positional: 0 username, 1 to 6 the flag columns, 7 UID, 8 GID, 9 GECOS, 10
	 * HOME, 11 SHELL. Reordering here without changing the values[] indexes puts data in the wrong
	 * columns.
	 */
	private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION =
		{{
			new CollectorV2.CollectorTable.Column("USERNAME",	Types.VARCHAR,	32),
			new CollectorV2.CollectorTable.Column("IS_ACCOUNT_ACTIVE",	Types.SMALLINT,	0), // active
			new CollectorV2.CollectorTable.Column("IS_PASSWD_EMPTY ",	Types.SMALLINT,	0),
			new CollectorV2.CollectorTable.Column("IS_PASSWD_ENCRYPT_USERNAME",	Types.SMALLINT,	0),
			new CollectorV2.CollectorTable.Column("IS_MD5",	Types.SMALLINT,	0),
			new CollectorV2.CollectorTable.Column("IS_BLOWFISH",	Types.SMALLINT,	0),
			new CollectorV2.CollectorTable.Column("IS_DES",	Types.SMALLINT,	0),
			new CollectorV2.CollectorTable.Column("UID",	Types.INTEGER,	0),
			new CollectorV2.CollectorTable.Column("GID",	Types.INTEGER,	0),
			new CollectorV2.CollectorTable.Column("GECOS",	Types.VARCHAR,	200),
			new CollectorV2.CollectorTable.Column("HOME",	Types.VARCHAR,	200),
			new CollectorV2.CollectorTable.Column("SHELL",	Types.VARCHAR, 200)
		}};

	//
	// END PROGRAMMER MODIFIABLE AREA
	//

	private final String COLLECTOR_NAME = this.getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";
	private final String EXECUTE_METHOD_NAME = "executeV2()";
	private static final String DEFAULT_FILE = "/etc/passwd";

	/**
	 * 0 skips entries whose home directory lies on a remote mount, and 1 keeps them. Each run of
	 * executeV2 starts it at 0 and assigns it only when a value is supplied.
	 */
	private static int SCAN_REMOTE = 0;
	/**
	 * These are compared against the int returned by EncryptionMgr.isAccountActive.
	 */
	private static final short FALSE = 0;
	private static final short TRUE = 1;
	private static final short UNKNOWN = -1;

	/**
	 * @return String[] The array of operating system environments supported
	 * by this Collector.
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	/**
	 * @return The version (release) number of this collector.
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/**
	 * @return description String describing this collector.
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * @return Vector holding the names of the parameters this collector accepts.
	 */
	public Vector getParameters() {
		// A new Vector is built on each call, so callers can change it without touching
		// PARAMETERS.
		Vector collectorParameterInstanceVector = new Vector();
		collectorParameterInstanceVector.addAll(Arrays.asList(PARAMETERS));
		return collectorParameterInstanceVector;
	}

	/**
	 * Builds the tables described by the TABLE_DEFINITION variable.
	 *
	 * @return CollectorTable[] object array describing the database tables
	 * used by this collector.
	 */
	public CollectorTable[] getTables() {
		// Each table name needs a row of the same index in TABLE_DEFINITION.
		CollectorTable[] collectorTables = new CollectorTable[TABLENAME.length];
		for (int i = 0; i < TABLENAME.length; ++i) {
			collectorTables[i] = new CollectorTable(TABLENAME[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; ++j) {
				collectorTables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return collectorTables;
	}

	/**
	 * Reads /etc/passwd and returns one row per valid entry, or an error
	 * message if the file cannot be processed.
	 *
	 * @return Message[] holding the collected data or the error messages.
	 *
	 * @see Message
	 */
	public Message[] executeV2() {
		EncryptedPassword passwordEnc = null;
		int encryptionType = -1;
		int accountActiveType = UNKNOWN;
		String userName = null;
		String foundFsName = null;
		BufferedReader collectorFile = null;
		entry(this, EXECUTE_METHOD_NAME);
		CollectorTable[] collectorTables = getTables();
		Vector[] collectorTablesColumnVectors = new Vector[TABLENAME.length];
		// Every message starts with a header row of column names. Data rows added later follow
		// that column order.
		Message[] messages = new Message[TABLENAME.length];
		{
			for (int i = 0; i < TABLENAME.length; ++i) {
				messages[i] = new Message(TABLENAME[i]);
				collectorTablesColumnVectors[i] = collectorTables[i].getColumns();
				String[] columnNames = new String[collectorTablesColumnVectors[i].size()];
				for (int j = 0; j < collectorTablesColumnVectors[i].size(); ++j) {
					CollectorTable.Column column = (CollectorTable.Column) collectorTablesColumnVectors[i].elementAt(j);
					columnNames[j] = column.getName();
				}
				messages[i].getDataVector().addElement(columnNames);
			}
		}
		// a run without a value scans with the default, not with what an earlier run set
		SCAN_REMOTE = 0;
		// make sure the user specified at most one value for SCAN_REMOTE
		Vector remoteParamVector = getParameterValues(PARAMETERS[0]);
		// drop null and empty values
		int remoteParamVectorSize = remoteParamVector.size();
		if (remoteParamVectorSize > 0) {
			// The loop walks backwards so that remove(i) does not shift entries it has not checked
			// yet.
			for (int i = (remoteParamVectorSize - 1); i >= 0; --i) {
				if ((remoteParamVector.get(i) == null)
					|| (((String) remoteParamVector.get(i)).length() == 0)) {
					remoteParamVector.remove(i);
				}
			}
		}
		remoteParamVectorSize = remoteParamVector.size();
		// Only non-empty values count here. For example, { "1", "" } is accepted as a single
		// value.
		if (remoteParamVectorSize > 1) {
			return new Message[] {
				errorMessage(
					"HCVHC0010E",
					COMMON_MESSAGE_CATALOG,
					"Parameter {0} cannot have more than one value.",
					new Object[] { PARAMETERS[0] })};
		}
		// The value must parse to exactly 0 or 1. For example, "yes" and "2" are both rejected
		// with HCVHC0030E.
		if (remoteParamVectorSize == 1) {
			try {
				SCAN_REMOTE = Integer.parseInt((String) remoteParamVector.get(0));
			} catch (NumberFormatException e) {
				return new Message[] {
					errorMessage(
						"HCVHC0030E",
						COMMON_MESSAGE_CATALOG,
						"An incorrect value {0} for parameter {1} was specified.",
						new Object[] { remoteParamVector.get(0), PARAMETERS[0] })};
			}
			if ((SCAN_REMOTE != 0) && (SCAN_REMOTE != 1)) {
				return new Message[] {
					errorMessage(
						"HCVHC0030E",
						COMMON_MESSAGE_CATALOG,
						"An incorrect value {0} for parameter {1} was specified.",
						new Object[] { remoteParamVector.get(0), PARAMETERS[0] })};
			}
		}
		// Check to see if file exists
		File file = new File(DEFAULT_FILE);
		// A missing file is only a warning. The header-only messages are returned with no data
		// rows.
		if (!file.exists()) {
			logMessage(
				"HCVHC0011W",
				COMMON_MESSAGE_CATALOG,
				"File {0} does not exist.",
				new Object[] { DEFAULT_FILE });
			return messages;
		}
		// Open file for reading.
		try {
			collectorFile = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException fe) {
			stackTrace(fe, this, EXECUTE_METHOD_NAME);
			return new Message[] {
				errorMessage(
					"HCVHC0001E",
					COMMON_MESSAGE_CATALOG,
					"An error occurred opening the file {0}.",
					new Object[] { DEFAULT_FILE })};
		}
		try {
			boolean fileEmpty = true;
			String whatIsRead;
			// get the mounted remote file system list
			String[] mountedRemoteFs = null;
			// With SCAN_REMOTE 1, mountedRemoteFs stays null and no entry is excluded by home
			// directory.
			if (SCAN_REMOTE == 0) {
				mountedRemoteFs = UnixFile.getMountedRemoteFileSystems();
			}
			while ((whatIsRead = collectorFile.readLine()) != null) {
				boolean mountedRemoteEntry = false;
				whatIsRead = whatIsRead.trim();
				// The check runs after trim, so an indented "#" line is also skipped.
				if (whatIsRead.startsWith("#") // it's a comment
					|| whatIsRead.startsWith("+") // it's a NIS/YP/N+ entry inclusion list
					|| whatIsRead.startsWith("-") // it's a NIS/YP/N+ entry exclusion list
					|| (whatIsRead.length() == 0))
					// the line is blank
					{
					continue;
				}
				// parse the string based on ":". Make sure there are 7 entries.
				Vector stringVector = getAllTokens(whatIsRead, ':');
				int vectorSize = stringVector.size();
				// getAllTokens keeps empty fields, so "root:x:0:0::/root:/bin/sh" gives 7 fields.
				// A trailing ':' gives 8, and the line is skipped.
				if (vectorSize != 7) {
					logMessage(
						"HCVHC0028W",
						COMMON_MESSAGE_CATALOG,
						"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
						new Object[] { DEFAULT_FILE, whatIsRead });
					continue;
				}
				// exclude remote mounted file system entries
				String homeDir = ((String) stringVector.get(5)).trim();
				if (mountedRemoteFs != null) {
					for (int i = 0; i < mountedRemoteFs.length; ++i) {
						foundFsName = mountedRemoteFs[i].trim();
						// This is a plain string prefix test. A mount "/net" also matches a home
						// of "/network/u".
						if (homeDir.startsWith(foundFsName)) {
							mountedRemoteEntry = true;
							break;
						}
					}
					if (mountedRemoteEntry) {
						// the entry's home directory is for a remote mount file system
						// so we do not process the entry
						continue;
					}
				}
				// we must have 7 entries so process the data
				Object[] values = new Object[collectorTablesColumnVectors[0].size()];
				String dbValue = (String) stringVector.get(0);
				dbValue = dbValue.trim();
				userName = dbValue;
				values[0] = dbValue;
				dbValue = (String) stringVector.get(1);
				dbValue = dbValue.trim();
				// An empty password field is reported as active and empty, with no encryption
				// flags set.
				if (dbValue.length() == 0) {
					// password empty
					values[1] = new Short(TRUE); // active
					values[2] = new Short(TRUE); // empty
					values[3] = new Short(FALSE); // is encrypted with username
					values[4] = new Short(FALSE); // MD5
					values[5] = new Short(FALSE); // blowfish
					values[6] = new Short(FALSE); // DES
				} else {
					// These variables are declared outside the loop. Resetting them stops one
					// entry's result from carrying into the next.
					passwordEnc = null;
					encryptionType = -1;
					accountActiveType = UNKNOWN;
					passwordEnc = EncryptionMgr.getEncryption(dbValue);
					// getEncryption may return null. encryptionType then stays -1, and the
					// encryption columns are not set below.
					if (passwordEnc != null) {
						encryptionType = passwordEnc.getEncryptionType();
					}
					accountActiveType = EncryptionMgr.isAccountActive(dbValue, passwordEnc);
					if (accountActiveType == TRUE) {
						// active
						values[1] = new Short(TRUE);
					} else if (accountActiveType == FALSE) {
						// not active
						values[1] = new Short(FALSE);
					} else if (accountActiveType == UNKNOWN) {
						// unknown
						values[1] = null;
					}
					if (accountActiveType == UNKNOWN) {
						// activity unknown, so the remaining flags are unknown too
						values[2] = null;
						values[3] = null;
						values[4] = null;
						values[5] = null;
						values[6] = null;
					} else if (accountActiveType == FALSE) {
						// account not used - all values are false
						values[2] = new Short(FALSE);
						values[3] = new Short(FALSE);
						values[4] = new Short(FALSE);
						values[5] = new Short(FALSE);
						values[6] = new Short(FALSE);
					} else if ((accountActiveType != UNKNOWN) && (encryptionType != -1)) {
						try {
							if (passwordEnc.equals("")) {
								// empty!
								values[2] = new Short(TRUE); // empty
								values[3] = new Short(FALSE); // is encrypted with username
							} else if (passwordEnc.equals(userName)) {
								// is user name encrypted?
								values[2] = new Short(FALSE); // empty
								values[3] = new Short(TRUE); // is encrypted with username
							} else {
								values[2] = new Short(FALSE); // empty
								values[3] = new Short(FALSE); // is encrypted with username
							}
						} catch (InvalidEncryptionException iee) {
							// the comparison failed; report neither empty nor encrypted with username
							values[2] = new Short(FALSE); // empty
							values[3] = new Short(FALSE); // is encrypted with username
						}
						// Any other known type sets all three flags to false.
						switch (encryptionType) {
							case EncryptionMgr.MD5 :
								values[4] = new Short(TRUE); // MD5
								values[5] = new Short(FALSE); // blowfish
								values[6] = new Short(FALSE); // DES
								break;
							case EncryptionMgr.BLOWFISH :
								values[4] = new Short(FALSE); // MD5
								values[5] = new Short(TRUE); // blowfish
								values[6] = new Short(FALSE); // DES
								break;
							case EncryptionMgr.DES :
								values[4] = new Short(FALSE); // MD5
								values[5] = new Short(FALSE); // blowfish
								values[6] = new Short(TRUE); // DES
								break;
							default :
								values[4] = new Short(FALSE); // MD5
								values[5] = new Short(FALSE); // blowfish
								values[6] = new Short(FALSE); // DES
						}
					}
				}
				// Field i goes to values[i + 5]. For example, field 2 (UID) goes to values[7] and
				// field 6 (shell) goes to values[11].
				for (int i = 2; i < vectorSize; ++i) {
					dbValue = (String) stringVector.get(i);
					dbValue = dbValue.trim();
					switch (i) {
						case 2 : // unique user ID
						case 3 : // Group id
							try {
								// A non-numeric UID or GID leaves that column null. The row is
								// still added after the warning.
								values[i + 5] = new Integer(dbValue);
							} catch (NumberFormatException nfe) {
								logMessage(
									"HCVUA0190W",
									COLLECTOR_MESSAGE_CATALOG,
									"An error occurred processing the /etc/passwd file. Numeric data was expected but was not found.");
							}
							break;
						case 4 : // GECOS info
						case 5 : // user's home directory
						case 6 : // login shell
							values[i + 5] = dbValue;
							break;
					}
				}
				messages[0].getDataVector().addElement(values);
				// Only a row actually added clears the flag. A file holding only comments or
				// invalid lines still gets the warning below.
				fileEmpty = false;
			}
			// no valid entries were found
			if (fileEmpty) {
				logMessage(
					"HCVHC0029W",
					COMMON_MESSAGE_CATALOG,
					"The file {0} exists but does not contain any valid data.",
					new Object[] { DEFAULT_FILE });
			}
		} catch (LocalizedException le) {
			stackTrace(le, this, EXECUTE_METHOD_NAME);
			// Any exception after reading starts drops the rows already collected, and only the
			// error is returned.
			return new Message[] { errorMessage(le) };
		} catch (IOException ioe) {
			stackTrace(ioe, this, EXECUTE_METHOD_NAME);
			return new Message[] {
				errorMessage(
					"HCVHC0002E",
					COMMON_MESSAGE_CATALOG,
					"An error occurred reading the file {0}.",
					new Object[] { DEFAULT_FILE })};
		} catch (Exception ex) {
			stackTrace(ex, this, EXECUTE_METHOD_NAME);
			return new Message[] {
				errorMessage(
					"HCVHC0000E",
					COMMON_MESSAGE_CATALOG,
					"The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.",
					new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME, ex.getClass().getName()})};
		} finally {
			// A failure to close is ignored because the rows are already built.
			try {
				if (collectorFile != null) {
					collectorFile.close();
				}
			} catch (IOException e) {
			} // NoP.
		}
		// The exit trace runs only on this path. Every early return skips it.
		exit(this, EXECUTE_METHOD_NAME);
		return messages;
	}

	/*
	The getAllTokens method has been created because of how the StringTokenizer class works.
	It fails to return any data with null value fields, such as:
	foo::bar (where foo and bar are supposed to be a tokenized value).
	StringTokenizer would return only the 2 non-null values.
	 */
	private Vector getAllTokens(String str, char delimiter) {
		// Splits on every delimiter and keeps empty fields. For example, "a::b" gives ["a", "",
		// "b"], "a:" gives ["a", ""] and "" gives [""], so the result always has at least one
		// element.
		entry(this, "getAllTokens");
		Vector vector = new Vector();
		String token = null;
		int previousValue = 0;
		int currentValue = 0;
		try {
			while (true) {
				currentValue = str.indexOf(delimiter, previousValue);
				if (currentValue < 0) {
					break;
				}
				token = str.substring(previousValue, currentValue);
				vector.add(token);
				previousValue = currentValue + 1;
				currentValue = str.indexOf(delimiter, previousValue);
			}
			// Adds the text after the last delimiter, which is empty when the string ends with the
			// delimiter.
			token = str.substring(previousValue);
			vector.add(token);
		} catch (IndexOutOfBoundsException e) {
		}
		exit(this, "getAllTokens");
		return vector;
	}
}
