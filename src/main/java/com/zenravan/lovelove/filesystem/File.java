/*
 * Declares per-path storage operations: streams for reading and writing, plus checks for existence
 * and type, directory creation and deletion.
 */
package com.zenravan.lovelove.filesystem;

import java.io.InputStream;
import java.io.OutputStream;

public interface File
{	
	public InputStream read();
	public OutputStream write();
		
	public boolean exists();
	
	public boolean createDirectory();
	public boolean delete();
	public boolean isDirectory();
}
