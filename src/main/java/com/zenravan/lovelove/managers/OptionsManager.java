/*
 * Keeps user preferences and framebuffer settings in an XML options file, on external storage when
 * it is available and on internal storage otherwise. SaveOptions gathers current values from the
 * sound, background, language, particle and game-over classes and writes them as ordered elements
 * with a version attribute. LoadOptions parses that file and reads the options by position, so the
 * written child order is part of the format. Whenever the file is missing, unparsable or
 * unreadable, it rewrites the file from current values.
 */
package com.zenravan.lovelove.managers;

import com.badlogic.gdx.utils.XmlReader;
import com.zenravan.lovelove.platform.File;
import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.screens.BackgroundScreen;
import com.zenravan.lovelove.screens.GameOverScreen;
import com.zenravan.lovelove.utils.StaticValues;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

public class OptionsManager {

	
	/**
	 * Written as each option element's name attribute; LoadOptions ignores these names and reads
	 * children by index.
	 */
	private static String Options= "Options";
	private static String SoundFX ="SoundFX";
	private static String TouchSounds ="TouchSounds";
	private static String MusicControl ="MusicControl";
	private static String Music = "Music";
	private static String DynBackground = "DynBackground";
	private static String RealTimeBackground = "RealTimeBackground";
	private static String Language = "Language";
	private static String Particles = "Particles";
	private static String Credentials = "Credentials";
	private static String SubmitName = "SubmitName";
	
	
	//default values, need manual change to change default gl setup options
	private static int red = 5;
	private static int green = 6;
	private static int blue = 5;
	private static int alpha = 0;
	private static int antialias = 0;
	
	
	/**
	 * Return the defaults above until LoadOptions copies values from the file's framebuffer
	 * element, so callers that need stored values must load first.
	 */
	public static int getRed(){return red;}
	public static int getGreen(){return green;}
	public static int getBlue(){return blue;}
	public static int getAlpha(){return alpha;}
	public static int getAntialias(){return antialias;}
	
	/**
	 * Saves all options and credentials to XML file. If failing it will print the stack trace.
	 */
	public static void SaveOptions( ) {
		OutputStream out = null;
        File f = null;
		try { 

			StringWriter stringWriter=new StringWriter();
			XmlWriter xml=new XmlWriter(stringWriter);
			// Same storage choice as LoadOptions, so both use one file.
			if(FileHelper.files.isExternalStorageAvailable()) {
	        	f = FileHelper.files.external(FileHelper.path.option);
	        }
	        else {
	        	f = FileHelper.files.internal(FileHelper.path.option);
	        }
	        
			out = f.write(false);
		
		
			// The child order (SoundFX, TouchSounds, MusicControl, Music, DynBackground,
			// RealTimeBackground, Language, Particles, Credentials, then framebuffer) matches the
			// getChild indices 0 to 8 in LoadOptions; reordering or inserting an element shifts
			// every later option.
			xml.element("options").attribute("version",StaticValues.getVersion())
			.element("option").attribute("name",SoundFX).text(SoundManager.SoundFXEnabled()).pop()
			.element("option").attribute("name",TouchSounds).text(SoundManager.TouchSoundsEnabled()).pop()
			.element("option").attribute("name",MusicControl).text(SoundManager.AllowMusicControlEnabled()).pop()
			
			.element("option").attribute("name",Music).text(SoundManager.MusicEnabled()).pop()
			
			.element("option").attribute("name",DynBackground).text(BackgroundScreen.isDynamicBackgroundEnabled()).pop()
			.element("option").attribute("name", RealTimeBackground).text(BackgroundScreen.isRealTimeBackground()).pop()
			.element("option").attribute("name",Language).text(LanguageManager.lang.ActiveLanguage()).pop()
			.element("option").attribute("name",Particles).text(ParticleManager.isEnabled()).pop()
			
			
			.element(Credentials).attribute("name", SubmitName).text(GameOverScreen.getEnteredName()).pop()
			
			.element("framebuffer").attribute("red",red).attribute("green",green).attribute("blue",blue).attribute("alpha",alpha)
			.attribute("antialias",antialias).pop()
			.pop();
			// The XML is built in memory and written in one call, encoded with the platform
			// default charset.
			out.write(stringWriter.toString().getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
            // Deleting the file after a failed write means the next LoadOptions finds no file and
            // saves again, instead of parsing a partial document.
            if(f!= null) {
            	f.delete();
            }
            
        }
		catch (Exception ex){
			ex.printStackTrace();
			if(f!= null) {
        		f.delete();
        	}
		}
        finally {
            // Close errors are ignored, so a failure to flush on close is not reported.
            try {
                if (out != null)
                    out.close();
            } catch (IOException ex) {}
        }
    }
	
	/**
	 * Reads the whole file in 256-character chunks and prints it; read errors are swallowed, so
	 * partial or empty text may print.
	 */
	@SuppressWarnings("unused")
	private static void printSavedXML(File config){
		 InputStreamReader in = null;
         StringBuilder str = new StringBuilder(512);
         try {
             in = new InputStreamReader(config.read());
             char [] buffer = new char[256];
             int read;
             while ((read = in.read(buffer)) != -1) {
                 str.append(buffer, 0, read);
             }
         } catch (IOException ex) {
    
         } finally {
             try {
                 if (in != null)
                     in.close();
             } catch (IOException ex) {}
         }
         System.out.println(str.toString()); 
	}
	
	/**
	 * When the flag is false, only the framebuffer settings are applied; the preferences and the
	 * entered name keep their current values.
	 */
	public static void LoadOptions(boolean loadPreferencesAndCredentials) {
		boolean useExternal = FileHelper.files.isExternalStorageAvailable();
        File f;
		if(useExternal) { 
        	f = FileHelper.files.external(FileHelper.path.option);
        }
        else {
        	f = FileHelper.files.internal(FileHelper.path.option);
        }
		try {
            if(f.exists()) 
            {
                    XmlReader xml = new XmlReader();
                    XmlReader.Element  instructions = null;
                    	try {                    		
							// A parse failure leaves instructions null, which sends control to the
							// branch that overwrites the file with current values.
							instructions = xml.parse(f.read());
						} catch (Exception e) {
							System.err.println("The XML file could not be parsed, have you changed it?");
							e.printStackTrace();
						}
                    	
                    if(instructions != null){
                    	try{
                    		// A file with another version applies nothing and is not rewritten; a
                    		// missing version attribute throws in libGDX's reader and goes to the
                    		// generic handler, which saves.
                    		if(instructions.getAttribute("version").equals(StaticValues.getVersion())){
	                    		if(loadPreferencesAndCredentials){
		                    	// Fewer than nine children makes getChild throw
		                    	// IndexOutOfBoundsException, which is handled below by resaving.
		                    	String soundFXValue = instructions.getChild(0).getText();
		                    	String touchSoundsValue = instructions.getChild(1).getText();
		                    	String musicControlValue = instructions.getChild(2).getText();
		                    	String musicValue = instructions.getChild(3).getText();
		                    	String dynBackgroundValue = instructions.getChild(4).getText();
		                    	String realTimeBackgroundValue = instructions.getChild(5).getText();
	
		                    	
		                    	String languageValue = instructions.getChild(6).getText();
		                    	String particlesValue = instructions.getChild(7).getText();
		                    	String submitNameValue = instructions.getChild(8).getText();
		     
		                    	// An element with no text keeps the current setting;
		                    	// Boolean.parseBoolean maps any text other than "true", in any
		                    	// case, to false.
		                    	if(soundFXValue!= null){
		                    		SoundManager.SoundFXEnabled( Boolean.parseBoolean(soundFXValue));
		                    	}
		                    	if(touchSoundsValue != null){
		                    		SoundManager.TouchSoundsEnabled( Boolean.parseBoolean(touchSoundsValue));
		                    	}
		                    	if(musicControlValue != null){
		                    		SoundManager.AllowMusicControlEnabled( Boolean.parseBoolean(musicControlValue));
		                    	}
		                    	if(musicValue != null){
		                    		SoundManager.MusicEnabled(Boolean.parseBoolean( musicValue));
		                    	}
		                    	if(dynBackgroundValue != null){
		                    		BackgroundScreen.setDynamicBackgroundEnabled(Boolean.parseBoolean(dynBackgroundValue));
		                    	}
		                    	if(realTimeBackgroundValue != null){
		                    		BackgroundScreen.setRealTimeBackground(Boolean.parseBoolean(realTimeBackgroundValue));
		                    	}
		                    	if(languageValue != null){
		                    		LanguageManager.lang.ActiveLanguage(languageValue);
		                    	}
		                    	if(particlesValue != null){
		                    		ParticleManager.setEnabled(Boolean.parseBoolean(particlesValue));
		                    	}
		                    	if(submitNameValue != null) {
		                    		GameOverScreen.setEnteredName(submitNameValue);
		                    	}
		                    	
		                	}
		                	
		                	// Read whatever the flag says. A non-numeric attribute throws
		                	// NumberFormatException after any earlier fields were already
		                	// assigned, and the generic handler then saves that mixed state.
		                	XmlReader.Element framebuffer = instructions.getChildByName("framebuffer");
		                	if(framebuffer != null) {
		                    	red = Integer.parseInt(framebuffer.getAttribute("red"));
		                    	green = Integer.parseInt(framebuffer.getAttribute("green"));
		                    	blue = Integer.parseInt(framebuffer.getAttribute("blue"));
		                    	alpha = Integer.parseInt(framebuffer.getAttribute("alpha"));
		                    	antialias = Integer.parseInt(framebuffer.getAttribute("antialias"));
		                    	
		                	}
		                	
                    	}
                    }
                    	catch(IndexOutOfBoundsException e) {
                			// The resave writes the in-memory values in the current layout,
                			// replacing the unreadable file.
                			System.err.println("Failed to read options, probably due to version conflict. Save the existing options to update XML-file.");
                			SaveOptions();
                		}
                		catch(Exception e) {
                			System.err.println("Failed to read options! Save the existing options to update XML-file.");
                			SaveOptions();
                	    }
                    	
                    }
                    else {
                    	SaveOptions();
                    }
                    

            }
            else {
            	SaveOptions();
            }
		}
		catch(Exception e) {
			// Any other failure, including one from the existence check, also ends in rewriting
			// the file from current values.
			SaveOptions();
		}
	
	
	}
	
	
}
