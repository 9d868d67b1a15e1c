/*
 * Maps file names to files in an app folder under the process working directory and returns them
 * as File objects. internal builds a DesktopFile, whose constructor makes sure the app folder
 * exists and fixes its paths once. Every later read, write, delete or check goes through one
 * libGDX FileHandle on the absolute path.
 */
package com.zenravan.lovelove.utils;

import com.badlogic.gdx.files.FileHandle;
import com.zenravan.lovelove.platform.File;
import com.zenravan.lovelove.platform.FileHelper;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Desktop FileHelper. Each internal file lives in a path.appRoot folder under the working
 * directory.
 */
public class DesktopFileHelper extends FileHelper {
	@Override
	public File internal(String name) {
		return new DesktopFile(name);
	}

	@Override
	public boolean isExternalStorageAvailable() {
		System.err.println("Stub - Not Implemented!");
		return false;
	}

	@Override
	public File external(String name) {
		System.err.println("Stub - Not Implemented!");
		return null;
	}
	
	
	private class DesktopFile implements File {
		private final String filename;
		private final String internalFilePath;
		private final String absoluteFilePath;
		private final FileHandle handle;
		
		
		public DesktopFile(String name) {
			String exePath = System.getProperty("user.dir");
			// Example: working dir /home/me/game and appRoot data give /home/me/game/data.
			String appDirPath = String.format("%s/%s", exePath, path.appRoot);
			FileHandle appDir = new FileHandle(appDirPath);
			// The app folder is created on each construction if it is missing, so it exists before
			// any handle under it is used.
			if(!appDir.isDirectory()) 
				appDir.mkdirs();
			
			
			filename = name;
			// With appRoot data and name scores.bin this gives data/scores.bin, which is relative
			// to the working directory.
			internalFilePath = String.format("%s/%s", path.appRoot, name);
			absoluteFilePath = String.format("%s/%s", appDirPath, name);
			handle = new FileHandle(absoluteFilePath);
		}
		
		@Override
		public InputStream read() {
			return handle.read();
		}

		@Override
		public OutputStream write(boolean append) {			
			return handle.write(append);
		}

		@Override
		public boolean delete() {
			// A missing file gives false. Directories go through deleteDirectory, so their
			// contents are removed along with them.
			return exists() ? (isDirectory() ? handle.deleteDirectory() : handle.delete()) : false;
		}

		@Override
		public boolean exists() {
			return handle.exists();
		}

		@Override
		public boolean isDirectory() {
			return handle.isDirectory();
		}

		@Override
		public boolean createDirectory() {
			handle.mkdirs();
			return true;
		}		
	}
}
