package com.mobile.bizo.common;

import java.util.Collections;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe key-value store whose entries can be written to a file.
 */
public class KeyValueStore {

	protected final String name;
	/**
	 * Single calls are locked by the map. Iterating over its views needs an explicit lock on
	 * values, or a concurrent put can throw ConcurrentModificationException.
	 */
	protected final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Zero, the default, means no truncation. Both lengths must be positive for a value to be cut.
	 */
	protected int headLength = 0, tailLength = 0;

	/**
	 * Sets how many leading and trailing characters of long values are kept when truncating.
	 * 
	 * @param head if the string is longer than head + tail length, the first
	 * head characters are taken
	 * @param tail see first parameter, applied to the last tail characters
	 */
	public void setTruncation(int head, int tail) {
		this.headLength = head;
		this.tailLength = tail;
	}

	/**
	 * @param name identifier of this store
	 */
	public KeyValueStore(String name) {
		this.name = name;
	}

	public void clear() {
		values.clear();
	}

	/**
	 * takes an arbitrary object and calls toString on it before storing.
	 * 
	 * @param k key String, see putString
	 * @param v value converted with String.valueOf
	 */
	public void putObject(String k, Object v) {
		putString(k, String.valueOf(v));
	}

	/**
	 * @param k key
	 * @param v value
	 */
	public void putString(String k, String v) {
		values.put(k, v);
	}

	/**
	 * Computes the truncated head and tail of every value longer than the truncation limits.
	 * @param throwable
	 */
	public void logTruncated(Throwable throwable) {
		// Locks the map so entries cannot change during iteration.
		synchronized(values) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				String v = entry.getValue();
				// For head 3, tail 2 and "abcdefg" (7 > 5), head is "abc" and tail is "fg".
				if (headLength > 0 && tailLength > 0 && v.length() > (headLength + tailLength)) {
					String head = v.substring(0, headLength);
					String tail = v.substring(v.length() - tailLength, v.length());
				}
			}
		}
	}

	/**
	 * Writes all entries as key=value lines.
	 * @param f the file to write to
	 * @return true if successful
	 */
	public boolean saveToFile(File f) {
		Writer w = null;
		try {
			// FileWriter overwrites any existing file.
			w = new FileWriter(f);
			synchronized (values) {

				for (Map.Entry<String, String> e : values.entrySet())
					w.write(e.getKey() + "=" + e.getValue() + "\n");

			}
			w.flush();
			return true;
		} catch (IOException e) {
			;
		} finally {
			// If the file could not be opened, w is still null. The close call then throws, and
			// the empty catch absorbs it.
			try {
				w.close();
			} catch (Exception e2) {
			}
		}
		return false;
	}
}
