/*
 * Lists the mount points of remote file systems by reading the host's mount table line by line. A
 * line is kept when its type column, or on AIX its filled node column, marks it remote. The OS
 * name picks the table once, and a failure to open or read it becomes a LocalizedException naming
 * that table.
 */
package unix.utils;

import com.ibm.jac.LocalizedException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File system facts of the local Unix host.
 */
public class UnixFile {

	/**
	 * Matching is exact and case-sensitive through List.contains, so a type not listed here is
	 * treated as local.
	 */
	private static final List REMOTE_TYPES =
		Arrays.asList(new String[] { "nfs", "nfs3", "nfs4", "cifs", "smbfs", "afs" });

	/**
	 * @return the mount points of the remote file systems mounted now: from /proc/mounts on
	 * Linux, /etc/mnttab on SunOS and HP-UX, and the output of mount on AIX.
	 * @throws LocalizedException HCVHC0001E when the mount table cannot be read.
	 */
	public static String[] getMountedRemoteFileSystems() throws LocalizedException {
		String os = System.getProperty("os.name");
		boolean aix = os.equals("AIX");
		// Any OS name other than AIX or Linux reads /etc/mnttab, HP-UX and SunOS among them;
		// source is also what the error message names.
		String source = aix ? "mount" : os.equals("Linux") ? "/proc/mounts" : "/etc/mnttab";
		Vector mountPoints = new Vector();
		// On AIX the lines come from the standard output of a started mount process.
		try (BufferedReader reader = aix
				? new BufferedReader(new InputStreamReader(new ProcessBuilder(source).start().getInputStream()))
				: new BufferedReader(new FileReader(source))) {
			String line;
			while ((line = reader.readLine()) != null) {
				StringTokenizer fields = new StringTokenizer(line);
				// Skips blank and short lines, so the three nextToken calls below cannot run out.
				if (fields.countTokens() < 3) {
					continue;
				}
				fields.nextToken(); // device, or the AIX node
				String second = fields.nextToken();
				String third = fields.nextToken();
				if (aix) {
					// A remote line has its node column, the first, filled; the mount point is the
					// third column.
					if (!Character.isWhitespace(line.charAt(0)) && !line.startsWith("-")) {
						mountPoints.add(third);
					}
				} else if (REMOTE_TYPES.contains(third)) {
					// device, mount point, type
					mountPoints.add(second);
				}
			}
		} catch (IOException e) {
			// A missing table file or a mount process that cannot start lands here; on AIX {0} is
			// then "mount" rather than a file.
			throw new LocalizedException(
				"HCVHC0001E",
				"com.ibm.jac.msg.CollectorMessages",
				"An error occurred opening the file {0}.",
				new Object[] { source });
		}
		// Keeps the table's order, so a mount point listed twice appears twice; when nothing is
		// remote the result is an empty array, not null.
		return (String[]) mountPoints.toArray(new String[mountPoints.size()]);
	}
}
