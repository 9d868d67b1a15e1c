/*
 * Holds the process-wide platform file provider and the fixed save-file names, plus helpers that
 * read a File or stream into a String. setFileHelper must run before files or path are used. It
 * stores the provider in the static files field and builds the static path object from it, because
 * FilePath is an inner class that needs an enclosing FileHelper instance. Callers then pass names
 * from path to internal or external to get File handles.
 */
package com.zenravan.lovelove.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class FileHelper {

	private static final String APPLICATION_ROOT = "Saved-files";
	private static final String PERSONAL_LEADERBOARD = "Personal-Leaderboard.dat";
	private static final String SCREEN_MANAGER_FILENAME = "ScreenList.dat";
	private static final String OPTION_FILENAME = "Option.xml";
	private static final String OFFLINE_CACHE = "offline-upload-cache.dat";
	private static final String ACHIEVEMENT_STATE = "Achievements.xml";
	private static final String ACHIEVEMENT_PROGRESS = "achievementProgress.dat";
	
	public class FilePath {
		public final String appRoot;
		public final String screenManager;
		public final String personalLeaderboard;
		public final String option;
		public final String offlineCache;
		public final String achievementState;
		public final String achievementProgress;
		
		/**
		 * Parameters put the leaderboard before the screen manager, which differs from the field
		 * order above; setFileHelper passes its constants in this parameter order.
		 */
		public FilePath(String root, String leaderboard, String screenMgr, String option, String offCache, String achieveState, String achieveProgress) {
			this.appRoot = root;
			this.personalLeaderboard = leaderboard;
			this.screenManager = screenMgr;
			this.option = option;
			this.offlineCache = offCache;
			this.achievementState = achieveState;
			this.achievementProgress = achieveProgress;
		}
	}
	
	/**
	 * Both statics stay null until setFileHelper is called.
	 */
	public static FileHelper files;
	public static FilePath path;
	
	public abstract File internal(String file);
	public abstract File external(String file);
	
	/**
	 * Delegates to streamToString, so a File whose read returns null yields an empty string.
	 */
	public static String fileToString(File file) {
		InputStream stream = file.read();
		return streamToString(stream);
	}
	
	// Reads the whole stream as text; returns "" on a null stream or any read/close error
	public static String streamToString(InputStream stream) {
		if (stream == null) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder(512);
		InputStreamReader is = null;
		
		try {
			is = new InputStreamReader(stream);
		    char[] read = new char[256];
		    // Appends up to 256 chars per read until read returns -1; the builder grows past its
		    // initial 512 capacity as needed.
		    for (int i; (i = is.read(read)) != -1;) {
		        builder.append(read, 0, i);
		    }
		} catch (IOException e) {
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Returning here overrides the normal result, so a failed close discards text
					// that was already read.
					return "";
				}
			}
		}
		
		return builder.toString();
	}
	
	public static void setFileHelper(FileHelper handler) {
		files = handler;
		path = handler.new FilePath(APPLICATION_ROOT, PERSONAL_LEADERBOARD, SCREEN_MANAGER_FILENAME, OPTION_FILENAME, OFFLINE_CACHE, ACHIEVEMENT_STATE, ACHIEVEMENT_PROGRESS);
	}
	
	public abstract boolean isExternalStorageAvailable();
}
