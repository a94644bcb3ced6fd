/*
 * Checks FileStore's offset writes and reads under Robolectric, pointing AppContextHolder at the
 * test application before each test. Writes go through openWrite and are followed by close and
 * commit; reads go through openRead at a byte offset.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

	@Before
	public void setUp() {
		AppContextHolder.appContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void writeAtOffsetKeepsTheBytesAroundIt() throws IOException {
		DataOutputStream out = FileStore.openWrite("0", 0);
		for (int i = 0; i < 6; i++) {
			out.writeInt(i);
		}
		out.close();
		FileStore.commit();
		// Each int takes 4 bytes, so offset 8 is the third int: only the 2 becomes 77 and the
		// other five committed ints stay as they were.
		out = FileStore.openWrite("0", 8);
		out.writeInt(77);
		out.close();
		FileStore.commit();

		DataInputStream in = FileStore.openRead("0", 0);
		int[] expected = {0, 1, 77, 3, 4, 5};
		for (int value : expected) {
			assertEquals(value, in.readInt());
		}
		in.close();
		in = FileStore.openRead("0", 12);
		// Offset 12 skips three ints, so the read starts at the fourth, which holds 3.
		assertEquals(3, in.readInt());
	}

	@Test
	public void missingStoreFailsTheRead() {
		try {
			// Nothing has been written under "config" in this test, so openRead must throw
			// IOException rather than return a stream.
			FileStore.openRead("config", 0);
			fail("a store never written must not read");
		} catch (IOException expected) {
		}
	}
}
