package com.zenravan.lovelove.filesystem;

public abstract class FileHelper
{
	/*
	 * Static properties
	 */
	private static final String APPLICATION_ROOT = "Saved-files";
	private static final String LEADERBOARD_FILENAME = "Leaderboard";
	private static final String SCREEN_MANAGER_FILENAME = "ScreenList.dat";
	private static final String OPTION_FILENAME = "Option.xml";
	
	/*
	 * Public static accessors
	 */
	public static FileHelper files = null;
	
	/**
	 * Gets the application storage path.
	 * @return the application storage path
	 */
	public static String getApplicationStoragePath()
	{
		// Returns just "Saved-files"; the format adds nothing.
		return String.format("%s", APPLICATION_ROOT);
	}
	
	/**
	 * Gets the leaderboard storage path.
	 * @param leaderboardKey Number of the leaderboard
	 * @param leaderboardType Number of the leaderboard type
	 * @return the leaderboard path
	 */
	public static String getLeaderboardStoragePath(short leaderboardKey, short leaderboardType)
	{
		// Key 3 and type 1 give "Saved-files//leaderboard-3-1.dat".
		return String.format("%s//leaderboard-%s-%s.dat",APPLICATION_ROOT, leaderboardKey, leaderboardType);
	}
	
	/**
	 * Gets the screen manager storage path.
	 * @return the screen manager storage path
	 */
	public static String getScreenManagerStoragePath()
	{
		return String.format("%s//%s",APPLICATION_ROOT, SCREEN_MANAGER_FILENAME);
	}
	
	/**
	 * Gets the option storage path.
	 * @return the option storage path.
	 */
	public static String getOptionStoragePath()
	{
		return String.format("%s//%s",APPLICATION_ROOT, OPTION_FILENAME);
	}
	
	/*
	 * Public static setters
	 */
	public static void setFileHelper(FileHelper setTo)
	{
		// FileHelper.files stays null until a platform sets it, so internal() is reachable through
		// it only afterwards.
		files = setTo;
	}
	
	public abstract File internal(String fileName);
}
