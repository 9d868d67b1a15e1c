package com.zenravan.lovelove.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Random;

/**
 * 
 * Class used to manage all sound effects and music.   

 */
public class SoundManager 
{	  
        
    //Sound effects control: On/Off
	private static boolean soundFXEnabled = true;
	//Touch sounds control: On/Off
	private static boolean touchSoundsEnabled = true;
	//Music control: On/Off
	private static boolean musicEnabled =  true;
	//Music controllable by app?
	private static boolean allowMusicControlEnabled = true;
	
	//Sound effects
	private enum EffectNames
	{
		/**
		 * Keys of soundEffectsDictionary; playSound maps the public SoundEffects onto these.
		 */
		BLIP_01,
		BLIP_02,
		BLIP_03,
		BLIP_04,
		BLIP_05,
		BLIP_06,
		BLIP_07,
		BLIP_08,
		BLIP_09,
		CHIMES_01,
		CHIMES_02,
		CHIMES_03,
		CHIMES_04,
		CHIMES_05,
		CHIMES_06,
		CHIMES_07,
		CHIMES_08,
		CHIMES_09,
		CHIMES_10,
		CHIMES_11,
		CHIMES_12,
		CHIMES_13,
		CHIMES_14,
		CHIMES_15,
		CHIMES_16,
		CHIMES_17,
		CHIMES_18,
		CHIMES_19,
		CHIMES_20,
		CRASH_01,
		CRASH_02,
		CRASH_03,
		CRASH_04,
		CRASH_05,
		CRASH_06,
		CRASH_07,
		CRASH_08,
		DROP_01,
		HEARTS_01,
		HEARTS_02,
		HEARTS_03,
		HEARTS_04,
		HEARTS_05,
		HEARTS_06,
		HEARTS_07,
		HEARTS_08,
		HEARTS_09,
		ROTATE_01,
		SUPERCOLOR_01
	};
	
	//Dictionary used to store and fetch sound effects (static)
	private static HashMap<EffectNames, Sound> soundEffectsDictionary;
	
	//Public enums
	/**
	 * The different music 'modes' which selects what song should be playing.
	 */
	public enum MusicMode
	{
		/**
		 * NONE plays nothing but does not stop a song already running.
		 */
		NONE,
		MENU,
		INGAME
	};
	
	/**
	 * The different sound effects avaliable. 
	 */
	public enum SoundEffects
	{
		/** When a menu button is pressed. */
		MENU_TAP,
		/** When a block is placed. */
		BLOCK_PLACEMENT,
		/** When a block is colored. */
		BLOCK_COLORING,
		/** When a block is exploding. */
		BLOCK_EXPLOSIONS,
		/** When a block is rotated. */
		BLOCK_ROTATE,
		/** When the Fast Drop Button was used. */
		BLOCK_DROP,
		/** When the supercolor block is switching. */
		BLOCK_CRAZY,
		/** When an achievement was unlockded. */
                ACHIEVEMENT
	};	
	
	//Dictionary used to store and fetch music (static)
	private static HashMap<MusicMode, Music> musicDictionary;		
	
	//Extra variables used to remember music and sounds
	//Used for skipping 'same after last'
	private static int lastPlacementSound = 0;
	private static int lastColoringSound = 0;
	private static int lastExplosionSound = 0;
	
	//Random number generator
	private static Random random;
	
	//Currently playing background music mode
	private static MusicMode musicMode;
	//Currently playing background music
	private static Music backgroundMusicSong = null;
	
	/**
	 * If sound effects (except touches) are enabled.
	 * @return True if SFX (except touch) is enabled.
	 */
	public static boolean SoundFXEnabled()
	{
		return soundFXEnabled;
	}	
	/**
	 * Enables or disables all sound effects except touches.
	 * @param enabled
	 */
	public static void SoundFXEnabled(boolean enabled)
	{
		// Does not affect menu tap sounds or music.
		soundFXEnabled = enabled;
	}
	
	/**
	 * If touch sounds are enabled.
	 * @return True if touch sounds are enabled.
	 */
	public static boolean TouchSoundsEnabled()
	{
		return touchSoundsEnabled;
	}
	/**
	 * Enables or disables touch sounds.
	 * @param enabled
	 */
	public static void TouchSoundsEnabled(boolean enabled)
	{
		touchSoundsEnabled = enabled;
	}
	
	/**
	 * If music is enabled.
	 * @return Returns if music is enabled.
	 */
	public static boolean MusicEnabled()
	{
		return musicEnabled;
	}
	/**
	 * Enables or disables the music.
	 * @param enabled
	 */
	public static void MusicEnabled(boolean enabled)
	{
		// Only a real change acts, so repeated enables do not restart the song. Enabling plays the
		// current mode, which is nothing under NONE.
		if(musicEnabled != enabled)
		{
			musicEnabled = enabled;
			if(musicEnabled)
				playMusic();
			else
				stopMusic();
		}
	}
	
	/**
	 * If the user can enable and disable the music.
	 * @return If music control is enabled.
	 */
	public static boolean AllowMusicControlEnabled()
	{
		return allowMusicControlEnabled;
	}
	/**
	 * Enables or disables the control for the user to enable and disable music
	 * @param enabled
	 */
	public static void AllowMusicControlEnabled(boolean enabled)
	{
		allowMusicControlEnabled = enabled;
	}
	
	
	/**
	 * Loads up all music and sound files and sets up the Sound Manager.
	 * 
	 * This is quite a heavy method.
	 */
	public static void load()
	{
		//Common music and sounds paths
		final String soundEffectsPath = "data/sounds/effects/";
		// Both paths are resolved as internal assets.
		final String musicsPath = "data/sounds/music/";
		
		//Construct dictionaries
		soundEffectsDictionary = new HashMap<EffectNames, Sound>();
		
		//Fill dictionaries
		soundEffectsDictionary.put(EffectNames.BLIP_01, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_01.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_02, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_02.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_03, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_03.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_04, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_04.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_05, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_05.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_06, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_06.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_07, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_07.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_08, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_08.wav")));
		soundEffectsDictionary.put(EffectNames.BLIP_09, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "blip_09.wav")));
		
		soundEffectsDictionary.put(EffectNames.CHIMES_01, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_01.wav")));
		soundEffectsDictionary.put(EffectNames.CHIMES_02, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_02.wav")));
		soundEffectsDictionary.put(EffectNames.CHIMES_03, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_03.wav")));
		soundEffectsDictionary.put(EffectNames.CHIMES_04, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_04.wav")));
		soundEffectsDictionary.put(EffectNames.CHIMES_05, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_05.wav")));
		soundEffectsDictionary.put(EffectNames.CHIMES_06, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_06.wav")));
		soundEffectsDictionary.put(EffectNames.CHIMES_07, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_07.wav")));
		// CHIMES_16 is the achievement sound, not part of the coloring set.
		soundEffectsDictionary.put(EffectNames.CHIMES_16, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "chimes_16.wav")));
		
		soundEffectsDictionary.put(EffectNames.CRASH_01, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_01.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_02, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_02.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_03, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_03.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_04, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_04.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_05, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_05.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_06, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_06.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_07, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_07.wav")));
		soundEffectsDictionary.put(EffectNames.CRASH_08, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "crash_v1_08.wav")));
		
		soundEffectsDictionary.put(EffectNames.DROP_01, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "drop_01.wav")));
		
		soundEffectsDictionary.put(EffectNames.ROTATE_01, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "rotate_01_long.wav")));
		
		soundEffectsDictionary.put(EffectNames.SUPERCOLOR_01, Gdx.audio.newSound(Gdx.files.internal(soundEffectsPath + "supercolor.wav")));
		
		//Construct music dictionary
		musicDictionary = new HashMap<MusicMode, Music>();
		
		//Fill music dictionary
		musicDictionary.put(MusicMode.MENU, Gdx.audio.newMusic(Gdx.files.internal(musicsPath + "lovelove_menu_1c.ogg")));
		// No entry exists for NONE, which is how playMusic skips it.
		musicDictionary.put(MusicMode.INGAME, Gdx.audio.newMusic(Gdx.files.internal(musicsPath + "lovelove_track01c.ogg")));
	}
	
	/**
	 * Sets up the manager: loads all sounds with one retry, then prepares the random generator and
	 * sets the mode to NONE. It must run before any sound or music call.
	 */
	public static void create()
	{
		//Try to load all effects. Try one more time if failed the first time
		//Exit game if failed twice.
		 	try 
		 	{
		 		// load() builds new dictionaries each time, so a retry starts from empty maps.
		 		load();
		 	} 
		 	catch (Exception e) 
		 	{
		 		try
		 		{
					//Failed, try again
					Gdx.app.log("Sound Load Error", "Failed to load sounds, trying again!");
					load();
		 		}
		 		catch (Exception e2)
		 		{
		 			//Failed again, exit!
		 			Gdx.app.log("Sound Load Error", "Failed to load sounds a third time, exiting application!");
		 			// exit() only requests shutdown; this method still goes on to set random and
		 			// musicMode.
		 			Gdx.app.exit();
		 		}	
		 	}
		 	
		 	//Create the random number generator
		 	random = new Random();
		 	
		 	//Setup so no music is playing
		 	musicMode = MusicMode.NONE;
	}
	
	/**
	 * Removes the memory used by the SoundManager
	 * This removes all music and sounds!
	 */
	public static void dispose() 
	{

		//Dispose all the sounds
		soundEffectsDictionary.get(EffectNames.BLIP_01).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_02).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_03).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_04).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_05).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_06).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_07).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_08).dispose();
		soundEffectsDictionary.get(EffectNames.BLIP_09).dispose();
		
		soundEffectsDictionary.get(EffectNames.CHIMES_01).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_02).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_03).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_04).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_05).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_06).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_07).dispose();
		soundEffectsDictionary.get(EffectNames.CHIMES_16).dispose();
		
		soundEffectsDictionary.get(EffectNames.CRASH_01).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_02).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_03).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_04).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_05).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_06).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_07).dispose();
		soundEffectsDictionary.get(EffectNames.CRASH_08).dispose();
		
		soundEffectsDictionary.get(EffectNames.DROP_01).dispose();
		
		soundEffectsDictionary.get(EffectNames.ROTATE_01).dispose();
		
		soundEffectsDictionary.get(EffectNames.SUPERCOLOR_01).dispose();
		
		//Dispose all the music
		musicDictionary.get(MusicMode.MENU).dispose();
		musicDictionary.get(MusicMode.INGAME).dispose();
	}
	
	public static void checkMusicControl()
	{		
	}
	
	/**
	 * Sets the music mode which should be playing. This also starts the current music mode.
	 * @param musicMode
	 */
	public static void setMusicMode(MusicMode musicMode)
	{
		// Setting the same mode again does nothing, so the current song keeps its position.
		if(SoundManager.musicMode != musicMode)
		{
			SoundManager.musicMode = musicMode;
			// The mode is recorded even while music is off; enabling music later starts the song
			// for this mode.
			playMusic();
		}
	}
	
	/**
	 * Plays the specified sound effect.
	 * Optional arguments may be applied via int arrays to satisfy certain sound effects.
	 * @param effect Which sound to play.
	 * @param optionalArguments
	 */
		@SuppressWarnings("incomplete-switch")
	public static void playSound(SoundEffects effect, int[] optionalArguments)
	{
		switch(effect)
		{
			case MENU_TAP:
				// Menu taps follow touchSoundsEnabled only, so they still play with SFX disabled.
				if(touchSoundsEnabled)
					soundEffectsDictionary.get(EffectNames.BLIP_02).play();
				break;
			case BLOCK_PLACEMENT:
				if(soundFXEnabled)
					playPlacementSound();
				break;
			case BLOCK_COLORING:
				if(soundFXEnabled)
					playColoringSound();
				break;
			case BLOCK_EXPLOSIONS:
				// Only this effect reads optionalArguments; it needs at least one element, the
				// combo size. Other effects may pass null, and nothing is read while SFX are off.
				if(soundFXEnabled)
					playExplosionsSound(optionalArguments[0]);
				break;
			case BLOCK_ROTATE:
				if(soundFXEnabled)
					playRotationSound();
				break;
			case BLOCK_DROP:
				if(soundFXEnabled)
					soundEffectsDictionary.get(EffectNames.DROP_01).play();
				break;
			case BLOCK_CRAZY:
				if(soundFXEnabled)
					soundEffectsDictionary.get(EffectNames.SUPERCOLOR_01).play();
				break;
			case ACHIEVEMENT:
				if(soundFXEnabled)
					soundEffectsDictionary.get(EffectNames.CHIMES_16).play();
				break;
		}
	}
	
	/**
	 * Private method used for playing the placement sound randomly.
	 * Used so that there won't be the same sound twice at a time.
	 */
	private static void playPlacementSound()
	{
		//Hardcoded list with all different sounds to choose from
		EffectNames[] randEffect = {
				EffectNames.BLIP_01,
				EffectNames.BLIP_02,
				EffectNames.BLIP_03,
				EffectNames.BLIP_04,
				EffectNames.BLIP_05,
				EffectNames.BLIP_06,
				EffectNames.BLIP_07};
		
		int randomIndex;
		do
		{
			// Picks an index into randEffect and redraws while it equals the previous one, so the
			// same blip never plays twice in a row. With 7 entries each draw repeats with chance
			// 1/7; if last was 3, a draw of 3 is rejected and a 5 is kept.
			randomIndex = random.nextInt(randEffect.length);
		} while (lastPlacementSound == randomIndex);
		// Stores the index, not the effect. Because it starts at 0, the very first placement can
		// never be BLIP_01.
		lastPlacementSound = randomIndex;
		
		//Play the sound
		soundEffectsDictionary.get(randEffect[randomIndex]).play();
	}
	
	/**
	 * Private method for playing the coloring sound randomly.
	 * Used so that there won't be the same sound twice at a time.
	 */
	private static void playColoringSound()
	{
		//Hardcoded list with all different sounds to choose from
		EffectNames[] randEffect = {
				EffectNames.CHIMES_01,
				EffectNames.CHIMES_02,
				EffectNames.CHIMES_03,
				EffectNames.CHIMES_04,
				EffectNames.CHIMES_05,
				EffectNames.CHIMES_06,
				EffectNames.CHIMES_07};
		
		int randomIndex;
		do
		{
			// Same no-repeat draw as placement, over its own 7 chimes and its own last index. The
			// first coloring can never be CHIMES_01.
			randomIndex = random.nextInt(randEffect.length);
		} while (lastColoringSound == randomIndex);
		lastColoringSound = randomIndex;
		
		//Play the sound
		soundEffectsDictionary.get(randEffect[randomIndex]).play();
	}
	
	/**
	 * Private method used for playing the explosion sound randomly.
	 * Used so that there won't be the same sound twice at a time.
	 * @param combo Which combo (0 = natural, 4 = 4 or more combos)
	 */
	private static void playExplosionsSound(int combo)
	{
		//Dependent on combo strength a different range of sounds should be used.
		//Strong combos are meant to be heard as well.
		if(combo == 0) //Combo of 0 indicates natural combo
		{
			//Hardcoded list with all different sounds to choose from
			EffectNames[] randEffect = {
					EffectNames.CRASH_01,
					EffectNames.CRASH_06,
					EffectNames.CRASH_07,
					EffectNames.CRASH_08};
			
			int randomIndex;
			do
			{
				// Only natural explosions read or update lastExplosionSound, so combo sounds in
				// between do not reset it. With 4 entries each draw repeats with chance 1/4, and
				// the first natural explosion can never be CRASH_01.
				randomIndex = random.nextInt(randEffect.length);
			} while (lastExplosionSound == randomIndex);
			lastExplosionSound = randomIndex;
			
			//Play the sound
			soundEffectsDictionary.get(randEffect[randomIndex]).play();
		}
		else
		{
			//Use a combo sound that depends on the size of the combo
			switch(combo)
			{
				// Combo sounds map one to one (1 to CRASH_02 up to 4 to CRASH_05) and have no
				// repeat avoidance.
				case 1:
					soundEffectsDictionary.get(EffectNames.CRASH_02).play();
					break;
				case 2:
					soundEffectsDictionary.get(EffectNames.CRASH_03).play();
					break;
				case 3:
					soundEffectsDictionary.get(EffectNames.CRASH_04).play();
					break;
				case 4:
					soundEffectsDictionary.get(EffectNames.CRASH_05).play();
					break;
				// Combos above 4, and any negative value, share CRASH_05.
				default:
					soundEffectsDictionary.get(EffectNames.CRASH_05).play();
					break;
			}
		}		
	}
	
	/**
	 * Private method used for playing the sound when rotating blocks.
	 */
	private static void playRotationSound()
	{
		//Play the sound
		soundEffectsDictionary.get(EffectNames.ROTATE_01).play();
	}
	
	/**
	 * Private method used for starting the current specified music mode.
	 * Entering method with MusicMode.NONE leaves the current music unchanged. 
	 */
	private static void playMusic()
	{
		if(musicEnabled)
		{	
			//Find desired music
			Music songToPlay = null;
			// create() must have run first, since musicMode is null until then and a switch on
			// null throws.
			switch(musicMode)
			{
				case MENU:
					songToPlay = musicDictionary.get(MusicMode.MENU);
					break;	
				case INGAME:
					songToPlay = musicDictionary.get(MusicMode.INGAME);
					break;	
				// NONE finds no song, so the current song keeps playing rather than stopping.
				default:
					break;
			}
			
			if(songToPlay != null)
			{
				//Music exist
				
				//Stop current song
				if(backgroundMusicSong != null)
				{
					// Stopping resets the previous song, so returning to that mode restarts it
					// from the beginning.
					backgroundMusicSong.stop();
				}
				
				backgroundMusicSong = songToPlay;
				backgroundMusicSong.setLooping(true);
				// Looping and volume are set again every time a song starts.
				backgroundMusicSong.setVolume(0.9f);
				backgroundMusicSong.play();
			}
		}
	}
	
	/**
	 * Private method used for stopping and resetting the background music.
	 */
	private static void stopMusic()
	{
		if(backgroundMusicSong != null)
		{
			//Reset and delete song
			backgroundMusicSong.stop();
			// Cleared so a later playMusic does not stop a song that is already stopped.
			backgroundMusicSong = null;
		}
	}
}
