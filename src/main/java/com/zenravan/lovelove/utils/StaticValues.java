/*
 * Holds the app's shared layout, colour and vector values for a fixed 480x800 design resolution,
 * kept in static fields with static getters. create() must run once before any getter, because it
 * builds every rectangle, vector and menu colour; until then those getters return null. resize()
 * later refreshes only the real screen size, while all layout rectangles stay in design
 * coordinates. Rectangles, resolutions, the screen centre and the no-argument orange colour are
 * returned as shared mutable instances. The unit and constant vector getters hand out fresh
 * copies.
 */
package com.zenravan.lovelove.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class StaticValues {

	/////////// Version
	private static String versionString = "1.0.0.1";
	
	public static String getVersion(){
		return versionString;
	}
	
	/////////// Center of screen
	private static Vector2 centerOfScreen;
	
	public static Vector2 getCenterOfScreen(){
		return centerOfScreen;
	}
	
	/////////// Inner Screen Rects
	private static Rectangle fullScreenRect;
	private static Rectangle fullScreenRectWithPadding;
	private static Rectangle fullScreenRectWithLessPadding;
	private static Rectangle fullScreenRectWithPaddingForTitle;
	private static Rectangle leaderboardScreenRect;
	private static Rectangle leaderboardScrollContainer;
	private static Rectangle leaderboardFriendScrollContainer;
	private static Rectangle imageRectForHowTo;
	private static Rectangle imageRectForHowToSide;
	private static Rectangle imageRectForCredits;
	private static Rectangle scrollListHeadRect;
	
	public static Rectangle getFullScreenRect(){
		return fullScreenRect;
	}
	public static Rectangle getFullScreenRectWithPadding(){
		return fullScreenRectWithPadding;
	}
	public static Rectangle getFullScreenRectWithLessPadding(){
		return fullScreenRectWithLessPadding;
	}
	public static Rectangle getFullScreenRectWithPaddingForTitle(){
		return fullScreenRectWithPaddingForTitle;
	}
	public static Rectangle getLeaderboardScreenRect(){
		return leaderboardScreenRect;
	}
	public static Rectangle getLeaderboardScrollContainer(){
		return leaderboardScrollContainer;
	}
	public static Rectangle getLeaderboardFriendScrollContainer(){
		return leaderboardFriendScrollContainer;
	}
	public static Rectangle getImageRectForHowTo(){
		return imageRectForHowTo;
	}
	public static Rectangle getImageRectForHowToSide(){
		return imageRectForHowToSide;
	}
	public static Rectangle getImageRectForCredits(){
		return imageRectForCredits;
	}
	public static Rectangle getScrollListHeadRect(){
		return scrollListHeadRect;
	}
	
	////////// Commonly used colors
	private static Color orangeMenuColor;
	private static Color blueMenuColor;
	
	/**
	 * Builds a new Color on every call, so callers may change the result without touching the
	 * shared menu colour.
	 */
	public static Color getOrangeMenuColor(float alpha){
		return new Color(orangeMenuColor.r, orangeMenuColor.g, orangeMenuColor.b, alpha);
	}
	public static Color getBlueMenuColor(float alpha){
		return new Color(blueMenuColor.r, blueMenuColor.g, blueMenuColor.b, alpha);
	}
	public static Color getWhiteColor(float alpha){
		return new Color(1f, 1f, 1f, alpha);
	}
	public static Color getBlackColor(float alpha){
		return new Color(0f, 0f, 0f, alpha);
	}
	public static Color getColor(Color color, float alpha){
		return new Color(color.r, color.g, color.b, alpha);
	}
	/**
	 * Returns the shared instance itself, unlike the alpha overload. Changing it also changes
	 * every colour later derived from it by getOrangeMenuColor(alpha).
	 */
	public static Color getOrangeMenuColor(){
		return orangeMenuColor;
	}
	
	////////////// For multiple resolutions
	private static float assumedRatio = 0.6f;
	private static float assumedFrameRate = 60.0f;
	private static Vector2 screenResolution;
	private static Vector2 assumedResolution;
	private static Vector2 screenBarResolution;
	
	public static float getAssumedRatio(){
		return assumedRatio;
	}
	public static Vector2 getScreenResolution(){
		return screenResolution;
	}
	public static Vector2 getAssumedResolution(){
		return assumedResolution;
	}
	/**
	 * Subtracts the design width twice from zero, giving (-960, 0), two full screen widths to the
	 * left of the visible area.
	 */
	public static Vector2 getVectorFarOffScreen(){
		Vector2 offVector = new Vector2(-StaticValues.getAssumedResolution().x, 0);
		offVector.x -= StaticValues.getAssumedResolution().x;
		
		return offVector;
	}
	public static Vector2 getScreenBarResolution(){
		return screenBarResolution;
	}
	public static float getAssumedFrameRate(){
		return assumedFrameRate;
	}
	
	/////////////// Commonly used vectors
	private static Vector2 zeroVector;
	private static Vector2 negUnitX;
	private static Vector2 unitX;
	private static Vector2 unitY;
	private static Vector2 negUnitY;
	private static Vector2 oneVector;
	private static Vector2 negOneVector;
	/**
	 * Each getter copies its base vector, so callers can add to or scale the result without
	 * corrupting later calls.
	 */
	public static Vector2 getZeroVector(){ return new Vector2(zeroVector); }
	public static Vector2 getNegUnitXVector(){ return new Vector2(negUnitX); }
	public static Vector2 getUnitXVector(){ return new Vector2(unitX); }
	public static Vector2 getUnitYVector(){ return new Vector2(unitY); }
	public static Vector2 getNegUnitYVector(){ return new Vector2(negUnitY); }
	public static Vector2 getOneVector(){ return new Vector2(oneVector); }
	public static Vector2 getNegOneVector(){ return new Vector2(negOneVector); }
	
	public static Vector2 toVector(BitmapFont.TextBounds bounds){
		return new Vector2(bounds.width, bounds.height);
	}
	
	private static int numberOfAchievements = 18;
	private static int maxSubmitNameLength = 20;
	private static int minSubmitNameLength = 3;
	
	public static int getNumberOfAchievements(){
		return numberOfAchievements;
	}
	public static int getMaxSubmitNameLength(){ return maxSubmitNameLength; }
	public static int getMinSubmitNameLength(){ return minSubmitNameLength; }
	
	/**
	 * Accumulates into a fresh zero copy, so the arguments are not changed. With no arguments the
	 * result is (0, 0).
	 */
	public static Vector2 addVectors(Vector2... vectors){
		Vector2 resultVector = StaticValues.getZeroVector();
		for(Vector2 v : vectors){
			resultVector.add(v);
		}
		return resultVector;
	}
	
	/**
	 * Copies the first vector and subtracts each later one from it, so (5,5), (1,2), (1,1) gives
	 * (3,2). The arguments stay unchanged, and with no arguments the method returns null.
	 */
	public static Vector2 subVectors(Vector2... vectors){
		boolean isInit = false;
		Vector2 resultVector = null;
		for(Vector2 v : vectors){
			if(isInit){
				resultVector.sub(v);
			}else{
				resultVector = new Vector2(v);
				isInit = true;
			}
		}
		return resultVector;
	}
	
	/**
	 * Flips y in place against the design height and returns the same object. With a height of
	 * 800, y = 100 becomes 700, and a second call restores 100.
	 */
	public static Vector2 transform(Vector2 vec){
		vec.y = assumedResolution.y - vec.y;
		return vec;
	}
	/**
	 * Only the rectangle's y origin is mirrored. Its height is not subtracted, so the edge that
	 * was at the bottom becomes the top.
	 */
	public static Rectangle transform(Rectangle rect){
		rect.y = assumedResolution.y - rect.y;
		return rect;
	}
	public static Rectangle copy(Rectangle rect){
		return new Rectangle(rect);
	}
	public static Vector2 copy(Vector2 vec){
		return new Vector2(vec);
	}
	
	public static void create(){
		
		// The design resolution comes first because every rectangle and the centre below are
		// computed from it.
		assumedResolution = new Vector2(480, 800);
		screenResolution = new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		centerOfScreen = new Vector2(assumedResolution.x / 2f, assumedResolution.y / 2f);
		
		// Half the gap between the real screen and the design area on each axis. For a 540x960
		// screen this gives (30, 80), and it goes negative when the screen is smaller than
		// 480x800.
		screenBarResolution = new Vector2(0.5f * (screenResolution.x - assumedResolution.x), 
										   0.5f * (screenResolution.y - assumedResolution.y));
		
		fullScreenRect = new Rectangle(0, 0, assumedResolution.x, assumedResolution.y);
		// Centres a 432-wide box horizontally at x = 24 and sets y = 800 - 720 = 80, so the box
		// reaches the top edge.
		fullScreenRectWithPadding = new Rectangle((assumedResolution.x - 432) / 2, assumedResolution.y - 720, 432, 720);
		leaderboardScreenRect = new Rectangle((assumedResolution.x - 480) / 2, 70, 432, 660);
		leaderboardScrollContainer = new Rectangle((assumedResolution.x - 480) / 2, 0, 480, 660);
		leaderboardFriendScrollContainer = new Rectangle((assumedResolution.x - 480) / 2, 660, 480, 660);
		// x = (480 - 420) / 2 = 30 and y = (800 - 662) / 2 + 11 = 80, which is vertically centred
		// and then raised by 11.
		imageRectForHowTo = new Rectangle((assumedResolution.x - 420) / 2, (assumedResolution.y - 662) / 2 + 11, 420, 662);
		imageRectForHowToSide = new Rectangle((assumedResolution.x - 420) / 2, (assumedResolution.y - 640) / 2 + 50, 420, 640);
		imageRectForCredits = new Rectangle((assumedResolution.x - 480) / 2, (assumedResolution.y - 656) / 2 + 18, 480, 656);
		fullScreenRectWithPaddingForTitle = new Rectangle((assumedResolution.x - 432) / 2, (assumedResolution.y - 670) / 2 + 25, 432, 670);
		fullScreenRectWithLessPadding = new Rectangle((assumedResolution.x - 442) / 2, (assumedResolution.y - 756) / 2 + 18, 442, 756);
		// x = (480 - 450) / 2 = 15 and y = (800 + 88) / 2 - 282 = 162.
		scrollListHeadRect = new Rectangle((assumedResolution.x - 450) / 2, (assumedResolution.y + 88) / 2 - 282, 450, 60);
		
		blueMenuColor = new Color(0.2078f, 0.50196f, 0.73725f, 1f);
		orangeMenuColor = new Color(1f, 0.392157f, 0f, 1f);
		zeroVector = new Vector2(0,0);
		negUnitX = new Vector2(-1, 0);
		unitX = new Vector2(1, 0);
		unitY = new Vector2(0,1);
		negUnitY = new Vector2(0, -1);
		oneVector = new Vector2(1,1);
		negOneVector = new Vector2(-1,-1);
	}
	
	/**
	 * Updates the existing screenResolution object in place, so holders of the vector returned
	 * earlier see the new size. It needs create() to have run first. screenBarResolution is not
	 * recomputed here.
	 */
	public static void resize(){
		screenResolution.x = Gdx.graphics.getWidth();
		screenResolution.y = Gdx.graphics.getHeight();
	}
	
	/**
	 * Uses exact float equality with no tolerance, so values that differ only by rounding compare
	 * as unequal.
	 */
	public static boolean compareVectors(Vector2 v1, Vector2 v2){
		return v1.x == v2.x && v1.y == v2.y;
	}
}
