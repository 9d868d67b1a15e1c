/*
 * Abstracts a platform file handle: streams for reading or writing, deletion, existence checks and
 * directory creation.
 */
package com.zenravan.lovelove.platform;

import java.io.InputStream;
import java.io.OutputStream;

public interface File {
	public InputStream read();
	public OutputStream write(boolean append);
	public boolean delete();
	public boolean exists();
	public boolean isDirectory();
	public boolean createDirectory();
}
