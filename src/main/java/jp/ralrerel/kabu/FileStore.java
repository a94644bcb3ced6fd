package jp.ralrerel.kabu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's saved data: named stores ("0" for records and the game in progress, "config" for
 * settings) kept as files in the app's own storage. What is written stays pending until commit().
 */
abstract class FileStore {
	private static final Map<String, byte[]> pending = new HashMap<String, byte[]>();

	private static File file(String name) {
		return new File(AppContextHolder.appContext.getFilesDir(), "store_" + name);
	}

	private static synchronized byte[] read(String name) throws IOException {
		byte[] data = pending.get(name);
		if (data != null) {
			return data;
		}
		File f = file(name);
		// a store that was never written fails the read
		FileInputStream in = new FileInputStream(f);
		try {
			data = new byte[(int) f.length()];
			new DataInputStream(in).readFully(data);
			return data;
		} finally {
			in.close();
		}
	}

	/** Reads the store from the given byte offset. */
	static DataInputStream openRead(String name, int offset) throws IOException {
		byte[] data = read(name);
		return new DataInputStream(new ByteArrayInputStream(data, offset, Math.max(0, data.length - offset)));
	}

	/** Writes the store from the given byte offset; when the stream is closed the written bytes
	 * replace those at that offset and the other bytes stay. */
	static DataOutputStream openWrite(final String name, final int offset) {
		return new DataOutputStream(new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				byte[] old;
				try {
					old = read(name);
				} catch (IOException e) {
					old = new byte[0];
				}
				byte[] data = new byte[Math.max(old.length, offset + count)];
				System.arraycopy(old, 0, data, 0, old.length);
				System.arraycopy(buf, 0, data, offset, count);
				synchronized (FileStore.class) {
					pending.put(name, data);
				}
			}
		});
	}

	/** Makes what was written durable. */
	static synchronized void commit() throws IOException {
		for (Map.Entry<String, byte[]> entry : pending.entrySet()) {
			File f = file(entry.getKey());
			File tmp = new File(f.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(entry.getValue());
				out.getFD().sync();
			} finally {
				out.close();
			}
			if (!tmp.renameTo(f)) {
				throw new IOException("cannot replace " + f);
			}
		}
		pending.clear();
	}
}
