/*
 * Runs the UsersV1 collector the way the host would. SCAN_REMOTE values go in through
 * setParameterValues, and the Message array comes back from executeV2. The tests check the
 * collector's metadata, the root row it collects and the error IDs for bad parameter values. The
 * last test changes the JVM's os.name and restores it in a finally block, so other tests never see
 * the change.
 */
package unix.any;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class UsersV1Test {

	/**
	 * Each run builds a new collector, so no parameter state carries over between calls; with no
	 * arguments the SCAN_REMOTE list is empty.
	 */
	private static Message[] run(String... scanRemote) {
		UsersV1 collector = new UsersV1();
		collector.setParameterValues("SCAN_REMOTE", new Vector(Arrays.asList(scanRemote)));
		return collector.executeV2();
	}

	@Test
	void describesItself() {
		UsersV1 collector = new UsersV1();
		assertEquals(6, collector.getReleaseNumber());
		assertTrue(collector.getDescription().contains("/etc/passwd"));
		assertArrayEquals(new String[] { "AIX", "HP-UX", "LINUX", "SUNOS" }, collector.getCompatibleOS());
		assertEquals(Arrays.asList("SCAN_REMOTE"), collector.getParameters());
		CollectorV2.CollectorTable[] tables = collector.getTables();
		assertEquals(1, tables.length);
		assertEquals(12, tables[0].getColumns().size());
	}

	@Test
	void collectsRootFromPasswd() {
		for (String scanRemote : new String[] { "0", "1" }) {
			// A trailing empty value still yields one data message, unlike the pair "0", "1" in
			// rejectsBadScanRemote.
			Message[] messages = run(scanRemote, "");
			assertEquals(1, messages.length);
			assertEquals("UNIX_USERS_V1", messages[0].getTableName());
			Vector rows = messages[0].getDataVector();
			// Row 0 holds the column names, so the search for data rows starts at 1.
			Object[] header = (Object[]) rows.get(0);
			assertEquals("USERNAME", header[0]);
			assertEquals("SHELL", header[11]);
			Object[] root = null;
			for (int i = 1; i < rows.size(); ++i) {
				if ("root".equals(((Object[]) rows.get(i))[0])) {
					root = (Object[]) rows.get(i);
				}
			}
			// The values are compared as Integer objects, so the collector must store these
			// columns as Integer, not String.
			assertEquals(Integer.valueOf(0), root[7]);
			assertEquals(Integer.valueOf(0), root[8]);
			assertEquals("/root", root[10]);
		}
	}

	@Test
	void rejectsBadScanRemote() {
		// Two non-empty values give HCVHC0010E; a single value other than "0" or "1" gives
		// HCVHC0030E.
		assertEquals("HCVHC0010E", run("0", "1")[0].getMessageId());
		assertEquals("HCVHC0030E", run("yes")[0].getMessageId());
		assertEquals("HCVHC0030E", run("2")[0].getMessageId());
	}

	@Test
	void scanRemoteFallsBackToZeroWhenNotGiven() {
		// Only a run under SCAN_REMOTE 0 reads the mount table; SunOS's /etc/mnttab is not on this host.
		String os = System.getProperty("os.name");
		// As SunOS, any run that reads the mount table opens /etc/mnttab and fails with
		// HCVHC0001E, which marks the runs where SCAN_REMOTE 0 is in effect.
		System.setProperty("os.name", "SunOS");
		try {
			assertNull(run("1")[0].getMessageId());
			assertEquals("HCVHC0001E", run()[0].getMessageId());
			assertEquals("HCVHC0030E", run("2")[0].getMessageId());
			// After the rejected "2", an empty run still falls back to 0, so a bad value leaves
			// nothing behind.
			assertEquals("HCVHC0001E", run()[0].getMessageId());
		} finally {
			System.setProperty("os.name", os);
		}
	}
}
