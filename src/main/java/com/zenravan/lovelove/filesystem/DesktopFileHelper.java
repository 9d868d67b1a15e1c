/*
 * Maps the abstract file helper onto the local disk: internal wraps a path in a private inner
 * File, and each of its calls opens a new stream or java.io.File on that path, so nothing is held
 * between calls.
 */
package com.zenravan.lovelove.filesystem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DesktopFileHelper extends FileHelper
{
	
	private class DesktopFile implements File
	{
		private String filename;
		
		protected DesktopFile(String fn)
		{
			super();
			filename = fn;
		}
		
		
		@Override
		public InputStream read()
		{
			try
			{
				return new FileInputStream(filename);
			}
			catch (FileNotFoundException e)
			{
				return null;
			}
		}

		@Override
		public OutputStream write()
		{
			try
			{
				// Passing false truncates any existing content instead of appending; a path that
				// cannot be opened gives null instead of an exception.
				return new FileOutputStream(filename, false);
			}
			catch (FileNotFoundException e)
			{
				return null;
			}
		}

		@Override
		public boolean exists()
		{
			return (new java.io.File(filename)).exists();
		}

		@Override
		public boolean createDirectory()
		{
			return (new java.io.File(filename)).mkdir();
		}

		@Override
		public boolean delete()
		{
			return (new java.io.File(filename)).delete();
		}

		@Override
		public boolean isDirectory()
		{
			return (new java.io.File(filename)).isDirectory();
		}
	}

	@Override
	public File internal(String fileName)
	{
		return new DesktopFile(fileName);
	}

}
