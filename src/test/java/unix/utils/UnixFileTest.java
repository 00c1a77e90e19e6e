/*
 * Checks on the real host that the local "/" and "/proc" mounts are left out; an unreadable mount
 * table fails the test through the thrown exception.
 */
package unix.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class UnixFileTest {

	@Test
	void leavesOutLocalMounts() throws Exception {
		// "/" and "/proc" are mounted from local file systems on every Linux host this runs on.
		List remote = Arrays.asList(UnixFile.getMountedRemoteFileSystems());
		assertFalse(remote.contains("/"));
		assertFalse(remote.contains("/proc"));
	}
}
