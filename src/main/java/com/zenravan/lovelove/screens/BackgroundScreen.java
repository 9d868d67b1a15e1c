/*
 * Draws the animated sky behind other screens: a sky image and a landscape image picked by time of
 * day, with the landscape also picked by season, plus a sun and moon that circle a point below
 * screen center. The constructor fixes the season and the starting interval, and create loads the
 * textures. Each update advances the clock, which is either the wall clock or a simulated one,
 * moves the sun and moon, and drives a cross-fade when a new interval begins. Render then layers
 * sky, sun and moon, and landscape, or draws one static image when dynamic backgrounds are off.
 * Static flags shared by every instance switch these modes.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.joda.time.DateTime;

public class BackgroundScreen extends GameScreen {
	
	public static enum Season {
		  Summer, Autumn, Winter, Spring
		}
	
	// The different images files that correspond to the various weathers
	
	private static String[] skySprites = {
			"BGClear",
			"BGMist",
			"BGOvercast",
			"BGStorm"
	};
	private static String[] landscapeSprites = {
			"FGClear",
			"FGMist",
			"FGOvercast",
			"FGStorm"
	};
	/**
	 * Degrees added to the glow's rotation per frame when frames arrive at the assumed frame rate.
	 */
	private static float sunGlowRotSpeed = 0.5f;
	/**
	 * Radii of the sun's path: the vertical reach is larger, so the ellipse is taller than it is
	 * wide.
	 */
	private static int maxVerticalSunMovement = 400;
	private static int maxHorizontalSunMovement = 150; 
	// Conversion constant to get from time to angle
	private static double minToAngleScale = 2*Math.PI*1/(360*4);

	
	// Date times for demarcating the fours time of day

	private static int thisYear = 2011;
	
	/**
	 * Start times of morning, day, evening and night, in the order of the index constants; only
	 * their hour and minute of day are read.
	 */
	private static DateTime[] transitionDayTimes = {
	
		new DateTime(thisYear, 1, 1, 05, 0, 0, 0),
		new DateTime(thisYear, 1, 1, 8, 0, 0, 0),
		new DateTime(thisYear, 1, 1, 15, 0, 0, 0),
		new DateTime(thisYear, 1, 1, 18, 0, 0, 0)
	};
	
	// Times demarking the seasons
	
	private static DateTime[] transitionDateTimes = {
	
	
		new DateTime(thisYear, 6, 1, 0, 0, 0, 0),
		new DateTime(thisYear, 9, 1, 0, 0, 0, 0),
		new DateTime(thisYear, 12, 1, 0, 0, 0, 0),
		new DateTime(thisYear, 3, 1, 0, 0, 0, 0)
	};
	
	
	
	// space to hold the background
	private transient Texture staticBackground;
	/**
	 * These settings are static, so changing one affects every instance at once.
	 */
	private static boolean dynamicBackgroundEnabled = true;
	private static boolean realTimeBackground = true;
	/**
	 * Set when the time mode changes and cleared by the next updateBackground, which uses it to
	 * force one interval re-check.
	 */
	private static boolean toggledTime = false;
	/**
	 * Simulated minutes added per frame at the assumed frame rate while real time is off.
	 */
	private static float nonRealTimeStep = 0.2f;
	private static int morningIndex = 0;
	private static int dayIndex = 1;
	private static int eveningIndex = 2;
	private static int nightIndex = 3;
	private static int summerIndex = 0;
	private static int autumnIndex = 1;
	private static int winterIndex = 2;
	private static int springIndex = 3;
	/**
	 * Length of a cross-fade, in minutes of day time.
	 */
	private static float transitionTime = 180;
	private static int clear = 0;
	/**
	 * Upper bound of the fade ratio; a fade ends once the ratio exceeds it.
	 */
	private static float totalAlpha = 1.0f;
	/**
	 * Number of day intervals. Every per-interval array has this length, and interval arithmetic
	 * wraps modulo it.
	 */
	private static int numTimeIntervals = 4;
	
	public static boolean isDynamicBackgroundEnabled() {
		return dynamicBackgroundEnabled;
	}

	public static void setDynamicBackgroundEnabled(boolean dynamicBackgroundEnabled) {
		BackgroundScreen.dynamicBackgroundEnabled = dynamicBackgroundEnabled;
	}

	public static boolean isRealTimeBackground() {
		return realTimeBackground;
	}

	/**
	 * A toggle is marked only on an actual change, so setting the same mode twice does not restart
	 * a transition.
	 */
	public static void setRealTimeBackground(boolean realTimeBackground) {
		
		if(BackgroundScreen.realTimeBackground != realTimeBackground)
			toggledTime = true;
		
		BackgroundScreen.realTimeBackground = realTimeBackground;
	}

	/**
	 * Marked transient, so Java serialization skips these textures; create builds them.
	 */
	private transient Sprite sun;
	private transient Sprite sunGlow;
	private transient Sprite moon;
	private Vector2 sunLocation;
	private Vector2 moonLocation;
	/**
	 * Tint levels for the outgoing and incoming images during a cross-fade. Both are rewritten on
	 * every update while isTimeTransition is set.
	 */
	private float prevBackgroundAlpha;
	private float activeBackgroundAlpha ;
	private TextureAtlas[] backgroundAtlases;
	private TextureAtlas[] foregroundAtlases;
	/**
	 * Regions taken from the atlases for each interval index; they belong to their atlas and are
	 * freed with it.
	 */
	private TextureAtlas.AtlasRegion[] timesOfDayBackgrounds;
	private TextureAtlas.AtlasRegion[] timesOfDayForegrounds;
	/**
	 * Assigned only in the constructor, so the landscape atlases loaded by create follow the
	 * season at construction.
	 */
	private Season currentSeason;
	
	
	private int activeWeather;
	private boolean isTimeTransition;
	
	// The amount of the active texture to be rendered on top on the previous texture.
	
	private float timeTransitionAlpha;
	/**
	 * The point the sun and moon circle, one sixth of the assumed height below screen center.
	 */
	private Vector2 centerOfEarth;
	/**
	 * Clock reading shared by the constructor, updateBackground and calculateSunLocation: the
	 * hour, and the minute of day with seconds as a fraction, kept within 0 to 1440 when
	 * simulated.
	 */
	int hour;
	double min;
	/**
	 * Indices into the four time-of-day arrays; prev is the interval being faded out.
	 */
	private int activeDayInterval;
	private int prevDayInterval;
	
	
	
	public BackgroundScreen()
	{
		



		DateTime currentDate =  new DateTime();
		
		// The current date is moved into the fixed year of the boundary tables so its month and
		// day can be compared with them. That array is not in calendar order, so the checks go
		// spring, summer, autumn, winter by index name; anything before the spring boundary, or on
		// or after the winter one, counts as winter.
		currentDate = currentDate.withYear(thisYear);
		
		// Determine which season we are currently at.

		if(currentDate.isBefore(transitionDateTimes[springIndex]))
			currentSeason = Season.Winter;
		else if(currentDate.isBefore(transitionDateTimes[summerIndex]))
			currentSeason = Season.Spring;
		else if(currentDate.isBefore(transitionDateTimes[autumnIndex]))
			currentSeason = Season.Summer; 
		else if(currentDate.isBefore(transitionDateTimes[winterIndex]))
				currentSeason = Season.Autumn;
		else 
			currentSeason = Season.Winter;
		

		// Specify the transition parameters for background sprites.

		TransitionOnTime(0.5f);
		TransitionOffTime(0.5f);
		activeWeather = clear;
		IsBackground(true);
		
		// Set the position of the sun and the moon.

		isTimeTransition = false;
		timeTransitionAlpha = 0;
		
		centerOfEarth = new Vector2(StaticValues.getCenterOfScreen().x, 
				StaticValues.getCenterOfScreen().y - StaticValues.getAssumedResolution().y / 6);
		
		if(realTimeBackground)
		{
		 	// Minute of day plus seconds as a fraction, so 08:30:30 gives hour 8 and min 510.5.
		 	hour = currentDate.getHourOfDay();
		 	min = currentDate.getMinuteOfDay() + (double)currentDate.getSecondOfMinute() / 60.0;
		}
		else
		{
			// Simulated time starts at noon: minute 720 gives hour 12.
			min = 720.0;
			hour = (int)(min / 60.0);
		}
		
		// Determine which day interval we are at. 
		
		if(transitionDayTimes[morningIndex].getHourOfDay() <= hour && 
				hour < transitionDayTimes[dayIndex].getHourOfDay())
			activeDayInterval = morningIndex;
		else if(transitionDayTimes[dayIndex].getHourOfDay() <= hour && 
				hour < transitionDayTimes[eveningIndex].getHourOfDay())
			activeDayInterval = dayIndex;
		else if(transitionDayTimes[eveningIndex].getHourOfDay() <= hour && 
				hour < transitionDayTimes[nightIndex].getHourOfDay())
			activeDayInterval = eveningIndex;
		else
			activeDayInterval = nightIndex;
		
		// Intervals start at hours 5, 8, 15 and 18, so hours 18 through 4 fall into night. The
		// previous interval wraps, so morning's predecessor is night, index 3. The check after
		// this starts the screen mid-fade when it opens in an interval's first hour; at 08:30, min
		// 510 is 30 minutes past the 480 start, which is under transitionTime.
		prevDayInterval = activeDayInterval - 1  < 0 ? numTimeIntervals - 1 : activeDayInterval - 1;
		
		// Determine if we are transitioning.
		
		isTimeTransition = hour == transitionDayTimes[activeDayInterval].getHourOfDay() &&
				min - transitionDayTimes[activeDayInterval].getMinuteOfDay() < transitionTime;

		// Positions the sun and moon now so they are valid before the first update.
		calculateSunLocation(min);
		
	}
	
	/**
	 * Must run before render, which reads the sprites and regions loaded here. Every interval
	 * starts on its clear-weather region, and the landscape atlases come from the folder of the
	 * season fixed in the constructor.
	 */
	public void create()
	{


		staticBackground = new Texture(Gdx.files.internal("data/backgrounds/background.png"));
		sun = new Sprite(new Texture(Gdx.files.internal("data/backgrounds/sun.png")));
		sunGlow = new Sprite(new Texture(Gdx.files.internal("data/backgrounds/sun_glow.png")));
		moon = new Sprite(new Texture(Gdx.files.internal("data/backgrounds/moon.png")));
		// Linear filtering smooths the moon texture when it is scaled.
		moon.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Load up the sky backgrounds

			backgroundAtlases = new TextureAtlas[numTimeIntervals];

			backgroundAtlases[morningIndex] = new TextureAtlas(
					Gdx.files.internal("data/backgrounds/Sky/Morning/pack"));
			backgroundAtlases[dayIndex] = new TextureAtlas(
					Gdx.files.internal("data/backgrounds/Sky/Day/pack"));
			backgroundAtlases[eveningIndex] = new TextureAtlas(
					Gdx.files.internal("data/backgrounds/Sky/Evening/pack"));
			backgroundAtlases[nightIndex] = new TextureAtlas(
					Gdx.files.internal("data/backgrounds/Sky/Night/pack"));

			// Load up the textures for each time of day
		
			timesOfDayBackgrounds = new TextureAtlas.AtlasRegion[numTimeIntervals];

			timesOfDayBackgrounds[morningIndex] = backgroundAtlases[morningIndex].findRegion("BGClear");
			timesOfDayBackgrounds[dayIndex] = backgroundAtlases[dayIndex].findRegion("BGClear");
			timesOfDayBackgrounds[eveningIndex] = backgroundAtlases[eveningIndex].findRegion("BGClear");
			timesOfDayBackgrounds[nightIndex] = backgroundAtlases[nightIndex].findRegion("BGClear");
			
			// Load and set up foregrounds

			foregroundAtlases = new TextureAtlas[numTimeIntervals];
			
			switch(currentSeason)
			{

				case Summer:
					foregroundAtlases[morningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Summer/Morning/pack"));
					foregroundAtlases[dayIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Summer/Day/pack"));
					foregroundAtlases[eveningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Summer/Evening/pack"));
					foregroundAtlases[nightIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Summer/Night/pack"));
					break;
				case Autumn:
					foregroundAtlases[morningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Autumn/Morning/pack"));
					foregroundAtlases[dayIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Autumn/Day/pack"));
					foregroundAtlases[eveningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Autumn/Evening/pack"));
					foregroundAtlases[nightIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Autumn/Night/pack"));
					break;
				case Winter:
					foregroundAtlases[morningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Winter/Morning/pack"));
					foregroundAtlases[dayIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Winter/Day/pack"));
					foregroundAtlases[eveningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Winter/Evening/pack"));
					foregroundAtlases[nightIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Winter/Night/pack"));
					break;
				case Spring:
					foregroundAtlases[morningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Spring/Morning/pack"));
					foregroundAtlases[dayIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Spring/Day/pack"));
					foregroundAtlases[eveningIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Spring/Evening/pack"));
					foregroundAtlases[nightIndex] = new TextureAtlas(
							Gdx.files.internal("data/backgrounds/Spring/Night/pack"));
					break;		
			}

		
			timesOfDayForegrounds = new TextureAtlas.AtlasRegion[numTimeIntervals];

			timesOfDayForegrounds[morningIndex]	= foregroundAtlases[morningIndex].findRegion("FGClear");
			timesOfDayForegrounds[dayIndex] = foregroundAtlases[dayIndex].findRegion("FGClear");
			timesOfDayForegrounds[eveningIndex] = foregroundAtlases[eveningIndex].findRegion("FGClear");
			timesOfDayForegrounds[nightIndex] = foregroundAtlases[nightIndex].findRegion("FGClear");

			// Computes the fade tints now, so render has them ready if the constructor already
			// found a transition under way.
			updateBackground();
			
			


		}
		
	
	
	/**
	 * Atlas regions need no separate release because disposing each atlas frees their textures.
	 * Every field here is assumed loaded, so create must have run.
	 */
	public void dispose()
	{
		// Releases what create() loaded.
		staticBackground.dispose();
		sun.getTexture().dispose();
		sunGlow.getTexture().dispose();
		moon.getTexture().dispose();
		for (int i = 0; i < numTimeIntervals; i++) {
			backgroundAtlases[i].dispose();
			foregroundAtlases[i].dispose();
		}
	}
	
	/**
	 * Writes and reads nothing, so the simulated clock does not go into the stream.
	 */
	public void pause(ObjectOutputStream data)
	{
		
	}
	public void resume(ObjectInputStream data)
	{
		
	}

	/**
	 * Places the sun on an ellipse that makes one turn per 1440 minutes, since the angle is min
	 * times 2π/1440. At min 0 the sun is 400 below centerOfEarth; at 360 it is 150 to the right at
	 * the same height; at 720 it is 400 above; and at 1080 it is 150 to the left. The moon always
	 * sits at the mirrored point.
	 */
	private void calculateSunLocation(double min)
	{

			sunLocation = new Vector2(-maxHorizontalSunMovement*(float)Math.sin(-min*minToAngleScale),
					-maxVerticalSunMovement*(float)Math.cos(-min*minToAngleScale)
					);

		moonLocation = new Vector2(-sunLocation.x,-sunLocation.y);

		// Offsets are computed about the origin first so the moon can be mirrored by negation, and
		// only then are both shifted to centerOfEarth.
		sunLocation.add(centerOfEarth);
		moonLocation.add(centerOfEarth);

	}


	/**
	 * Advances the clock and, while dynamic backgrounds are enabled, moves the sun and moon and
	 * runs the cross-fade; when they are disabled it changes nothing.
	 */
	private void updateBackground()
	{

		DateTime currentDate =  new DateTime();

		if(dynamicBackgroundEnabled)
		{
		if(realTimeBackground)
		{
		 	hour = currentDate.getHourOfDay();
		 	min = currentDate.getMinuteOfDay() + (double)currentDate.getSecondOfMinute() / 60.0;
		}
		else

		{
			// Adds about 0.2 minutes per frame when frames arrive at the assumed rate, since frame
			// rate times delta is then about one. The modulo wraps past midnight, so 1439.9 plus
			// 0.2 becomes 0.1.
			min += (double)(nonRealTimeStep*StaticValues.getAssumedFrameRate()*Gdx.graphics.getDeltaTime());
			min = min % 1440;
			hour = (int)(min / 60.0);
		}




		calculateSunLocation(min);

	
		// When the hour of the next scheduled transition is reached, or the time mode was toggled,
		// flag isTimeTransition and determine the new day interval.
		
		if(hour == transitionDayTimes[(activeDayInterval + 1) % numTimeIntervals].getHourOfDay() ||
				toggledTime)
		{

			if(toggledTime)
				toggledTime = false;
			
			// The interval being left becomes prev. After the switch, the next start hour belongs
			// to the following interval, so this block fires once per boundary and not for the
			// whole hour. After a toggle the interval may stay the same, which leaves prev equal
			// to active.
			prevDayInterval = activeDayInterval;

			isTimeTransition = true;
			
			if(transitionDayTimes[morningIndex].getHourOfDay() <= hour && 
					hour < transitionDayTimes[dayIndex].getHourOfDay())
				activeDayInterval = morningIndex;
			else if(transitionDayTimes[dayIndex].getHourOfDay() <= hour && 
					hour < transitionDayTimes[eveningIndex].getHourOfDay())
				activeDayInterval = dayIndex;
			else if(transitionDayTimes[eveningIndex].getHourOfDay() <= hour && 
					hour < transitionDayTimes[nightIndex].getHourOfDay())
				activeDayInterval = eveningIndex;
			else
				activeDayInterval = nightIndex;
			

		}

		// If a time transition is occurring, adjust the alpha values based on the current minute and
		// the times of transition.

		if(isTimeTransition)
		{
			// The time alpha values follow a sinusoidal transition so that we transition in a fluid fashion
			// between time intervals

			timeTransitionAlpha = (float)Math.abs(min  - transitionDayTimes[activeDayInterval].getMinuteOfDay()) / transitionTime;
			// The ratio is the minutes from the active interval's start divided by 180. At 08:15
			// it is 15/180 ≈ 0.083, which gives an outgoing tint of sin(0.917·π/2)² ≈ 0.98 and an
			// incoming tint of sin(0.083·π/2) ≈ 0.13. Far from the start, as after toggling to
			// simulated noon (240/180), the ratio already exceeds one and the fade ends in the
			// same update.
			prevBackgroundAlpha = (float)Math.sin((totalAlpha - timeTransitionAlpha)*Math.PI / 2);
			prevBackgroundAlpha *= prevBackgroundAlpha;
			activeBackgroundAlpha = (float) Math.sin(timeTransitionAlpha*Math.PI / 2);

			// If the time alpha has reached one, then we are done with the transitioning.

			if(timeTransitionAlpha > totalAlpha) 
			{
				// Resetting the ratio sends render down the single-image path on the next frame.
				isTimeTransition = false;
				timeTransitionAlpha = 0;
			}

		}
		}
	}
	
	
	
	public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen)
	{

		// The base update is always told the screen is not covered, whatever the caller passes.
		super.update(gameTime,otherScreenHasFocus,false);

		updateBackground();

		
	}

	/**
	 * Each sprite is placed so its origin, by default its center, lands on the computed location;
	 * the glow spins by sunGlowRotSpeed degrees per frame at the assumed rate.
	 */
	private void renderSunAndMoon(SpriteBatch spriteBatch, GameTime gameTime)
	{
		

		
		sun.setPosition(sunLocation.x - sun.getOriginX(), sunLocation.y - sun.getOriginY());
		sunGlow.setPosition(sunLocation.x - sunGlow.getOriginX(), sunLocation.y - sunGlow.getOriginY());
		moon.setPosition(moonLocation.x - moon.getOriginX(), moonLocation.y - moon.getOriginY());

		// Make the sun glow.

			sunGlow.setRotation(sunGlow.getRotation() + 
				sunGlowRotSpeed*StaticValues.getAssumedFrameRate()*Gdx.graphics.getDeltaTime());

		// Only render the sun, its glow and the moon while they are below the top of the screen.

		if(sunGlow.getY() - sunGlow.getOriginY() < StaticValues.getAssumedResolution().y)
			sunGlow.draw(spriteBatch);
		if(sun.getY() - sun.getOriginY() < StaticValues.getAssumedResolution().y)
			sun.draw(spriteBatch);
		if(moon.getY() - moon.getOriginY() < StaticValues.getAssumedResolution().y)
			moon.draw(spriteBatch);

		
	}
	
	
	
	/**
	 * Opens and closes its own batch, and returns the batch color to white at the end so later
	 * drawing is not left with the fade tint.
	 */
	public void render(GameTime gameTime)
	{
	
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
		

		spriteBatch.begin();
		
		float transitionAlpha = TransitionAlpha();
		
		if(dynamicBackgroundEnabled)
		{

	
		if(isTimeTransition)
		{

				// First draw the active background directly to the ScreenManager drawing screen.

				spriteBatch.setColor(Color.WHITE);
				VisualResources.renderRegion(
						timesOfDayBackgrounds[activeDayInterval], StaticValues.getFullScreenRect(), spriteBatch,false);
	

				// Render the prev background sprite with appropriate color so as to make it 
				// translucent
	
				spriteBatch.setColor(prevBackgroundAlpha,prevBackgroundAlpha,
						prevBackgroundAlpha,prevBackgroundAlpha);
	
				// All four channels use prevBackgroundAlpha, so the outgoing sky darkens as well
				// as turning transparent as that tint falls toward zero.
				VisualResources.renderRegion(
						timesOfDayBackgrounds[prevDayInterval], StaticValues.getFullScreenRect(), spriteBatch,false);
	
				// Render the sun and the moon.
	
				renderSunAndMoon(spriteBatch,gameTime);
	
				// Depending on the interval being left, either the previous foreground is drawn
				// and the new one faded in over it, or the new one is drawn and the previous one
				// faded out over it.
				
				if(prevDayInterval != eveningIndex && prevDayInterval != morningIndex)
				{
					
					spriteBatch.setColor(Color.WHITE);

					VisualResources.renderRegion(
							timesOfDayForegrounds[prevDayInterval], StaticValues.getFullScreenRect(), spriteBatch,false);

					// Fade over to the new foreground
					spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
					// The incoming landscape uses the unsquared sine tint, so it fades in over the
					// opaque old one.
					spriteBatch.setColor(activeBackgroundAlpha,activeBackgroundAlpha,
							activeBackgroundAlpha,activeBackgroundAlpha);
					
					VisualResources.renderRegion(
							timesOfDayForegrounds[activeDayInterval], StaticValues.getFullScreenRect(), spriteBatch,false);
		
					
				}
				else 
				{	
					spriteBatch.setColor(Color.WHITE);
					VisualResources.renderRegion(
							timesOfDayForegrounds[activeDayInterval], StaticValues.getFullScreenRect(), spriteBatch,false);
					
					// When morning or evening is being left, the new landscape is drawn opaque and
					// the old one is laid over it with the squared outgoing tint, fading it out.
					spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
					spriteBatch.setColor(prevBackgroundAlpha,
							prevBackgroundAlpha,prevBackgroundAlpha,prevBackgroundAlpha);
					VisualResources.renderRegion(
							timesOfDayForegrounds[prevDayInterval],StaticValues.getFullScreenRect(),spriteBatch,false);
			
				}
	
				// Restore the default alpha blending
	
				spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
			}	
			else 
			{		
				// Outside a time fade, only RGB follows the screen transition while alpha stays 1,
				// so the scene fades through black instead of to transparent.
				spriteBatch.setColor(transitionAlpha,transitionAlpha,transitionAlpha,1);
				VisualResources.renderRegion(timesOfDayBackgrounds[activeDayInterval],StaticValues.getFullScreenRect(),spriteBatch,false);
	
				renderSunAndMoon(spriteBatch,gameTime);
				
				spriteBatch.setColor(transitionAlpha,transitionAlpha,transitionAlpha,1);
				VisualResources.renderRegion(timesOfDayForegrounds[activeDayInterval],StaticValues.getFullScreenRect(),spriteBatch,false);

			}	
		}
		else
		{
			// Source v runs from 1 to 0, which flips the static image vertically as it is
			// stretched over the assumed resolution.
			spriteBatch.draw(staticBackground, 0, 0, StaticValues.getAssumedResolution().x, 
					StaticValues.getAssumedResolution().y,
					0, 1, 1, 0);
		}
		
		spriteBatch.setColor(Color.WHITE);
		spriteBatch.end();
		
		
		
		
	}
	
	public boolean handleInput(InputState input)
	{
		// Always reports input as unhandled.
		return false;
	}
}
