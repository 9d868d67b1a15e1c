package com.zenravan.lovelove.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

/**
 * Holds every atlas and font in static fields. Nothing here is usable until create() has run, and
 * the getters return null before that.
 */
public final class VisualResources {

	private static HashMap<String, AtlasRegion> cachedMenuRegions;
	private static HashMap<String, AtlasRegion> cachedGameRegions;
	
	// The actual atlases listed
	private static TextureAtlas menuAtlas;
	private static TextureAtlas gameAtlas;
	/**
	 * This field is package-private rather than private, so other classes in this package can read
	 * the font atlas directly.
	 */
	static TextureAtlas fontAtlas;
	
	// Fonts
	private static BitmapFont arialRoundedMTBold14;
	private static BitmapFont arialRoundedMTBold16;
	private static BitmapFont arialRoundedMTBold18;
	private static BitmapFont arialRoundedMTBold19;
	private static BitmapFont arialRoundedMTBold20;
	private static BitmapFont arialRoundedMTBold22;
	private static BitmapFont arialRoundedMTBold27;
	private static BitmapFont arialRoundedMTBold30;
	private static BitmapFont arialRoundedMTBold35;
	private static BitmapFont arialRoundedMTBold39;
	
	/**
	 * Chooses which atlas, and which cache, a lookup uses. The font atlas has no entry, so its
	 * regions cannot be fetched through findRegion or getRegion.
	 */
	public enum AtlasName {
		MENU_ATLAS,
		GAME_ATLAS
	}
	public static TextureAtlas getMenuAtlas() {
		return menuAtlas;
	}
	
	// Special font getters
	public static BitmapFont getHeaderFont() {
		return arialRoundedMTBold39;
	}
	
	/**
	 * Several getters return the same BitmapFont instance. A colour or scale change made through
	 * one of them also changes text drawn through the others that share that size, such as sizes
	 * 18, 19, 22, 30 and 14 here.
	 */
	public static BitmapFont getMenuButtonFont() {
		return arialRoundedMTBold19;
	}
	
	public static BitmapFont getOptionToggleEntryFont() {
		return arialRoundedMTBold19;
	}
	
	public static BitmapFont getHeaderFont2() {
		return arialRoundedMTBold19;
	}
	
	public static BitmapFont getHeaderFontForPopup() {
		return arialRoundedMTBold22;
	}
	
	public static BitmapFont getHowToFont() {
		return arialRoundedMTBold18;
	}
	
	public static BitmapFont getMainFont() {
		return arialRoundedMTBold20;
	}
	
	public static BitmapFont getListEntryHeadFont() {
		return arialRoundedMTBold18;
	}
	
	public static BitmapFont getListEntryFont() {
		return arialRoundedMTBold22;
	}
	
	public static BitmapFont getScoreFont() {
		return arialRoundedMTBold30;
	}
	
	public static BitmapFont getAchievementTitleFont() {
		return arialRoundedMTBold16;
	}
	
	public static BitmapFont getAchievementScoreFont() {
		return arialRoundedMTBold30;
	}
	
	public static BitmapFont getAchievementEarnFont() {
		return arialRoundedMTBold14;
	}
	
	public static BitmapFont getAchievementDateFont() {
		return arialRoundedMTBold14;
	}
	
	public static BitmapFont getAchievementBodyFont() {
		return arialRoundedMTBold18;
	}
	
	/**
	 * Call when the application starts to initialize and load all resources.
	 */
	public static void create() {
		// Menu atlas boot
		cachedMenuRegions = new HashMap<String, AtlasRegion>();
		// The font atlas is loaded here, before any region lookups, because the fonts built at the
		// end of this method take their glyph regions from it.
		menuAtlas = new TextureAtlas(Gdx.files.internal("data/menu/pack"));
		fontAtlas = new TextureAtlas(Gdx.files.internal("data/fonts/pack"));
		
		// Test and put
		doPutTest("buttonBlue", menuAtlas.findRegion("buttonBlue"), cachedMenuRegions);
		doPutTest("buttonGreen", menuAtlas.findRegion("buttonGreen"), cachedMenuRegions);
		doPutTest("buttonOrange", menuAtlas.findRegion("buttonOrange"), cachedMenuRegions);
		doPutTest("buttonPink", menuAtlas.findRegion("buttonPink"), cachedMenuRegions);
		
		doPutTest("buttonPush", menuAtlas.findRegion("buttonPush"), cachedMenuRegions);
		doPutTest("buttonPushSmall", menuAtlas.findRegion("buttonPushSmall"),
				cachedMenuRegions);
		
		doPutTest("buttonRed", menuAtlas.findRegion("buttonRed"), cachedMenuRegions);
		doPutTest("buttonYellow", menuAtlas.findRegion("buttonYellow"),
				cachedMenuRegions);
		
		doPutTest("checkboxOff", menuAtlas.findRegion("checkboxOff"), cachedMenuRegions);
		doPutTest("checkboxOn", menuAtlas.findRegion("checkboxOn"), cachedMenuRegions);
		doPutTest("buttonSmallRed", menuAtlas.findRegion("buttonSmallRed"),
				cachedMenuRegions);
		doPutTest("buttonSmallGreen", menuAtlas.findRegion("buttonSmallGreen"),
				cachedMenuRegions);
		doPutTest("buttonTextField", menuAtlas.findRegion("buttonTextField"),
				cachedMenuRegions);
		
		doPutTest("whiteboxCornerBl", menuAtlas.findRegion("whiteboxCornerBl"),
				cachedMenuRegions);
		doPutTest("whiteboxCornerBr", menuAtlas.findRegion("whiteboxCornerBr"),
				cachedMenuRegions);
		doPutTest("whiteboxCornerUl", menuAtlas.findRegion("whiteboxCornerUl"),
				cachedMenuRegions);
		doPutTest("whiteboxCornerUr", menuAtlas.findRegion("whiteboxCornerUr"),
				cachedMenuRegions);
		
		doPutTest("whiteboxEdgeB", menuAtlas.findRegion("whiteboxEdgeB"),
				cachedMenuRegions);
		doPutTest("whiteboxEdgeL", menuAtlas.findRegion("whiteboxEdgeL"),
				cachedMenuRegions);
		doPutTest("whiteboxEdgeR", menuAtlas.findRegion("whiteboxEdgeR"),
				cachedMenuRegions);
		doPutTest("whiteboxEdgeU", menuAtlas.findRegion("whiteboxEdgeU"),
				cachedMenuRegions);
		
		doPutTest("BlueLoadingArrow", menuAtlas.findRegion("BlueLoadingArrow"),
				cachedMenuRegions);
		
		doPutTest("fetchMoreArrow",
				menuAtlas.findRegion("fetchMoreArrow"),
				cachedMenuRegions);
		doPutTest("fetchMoreButton",
				menuAtlas.findRegion("fetchMoreButton"),
				cachedMenuRegions);
		doPutTest("fetchMoreLoadingArrow",
				menuAtlas.findRegion("fetchMoreLoadingArrow"),
				cachedMenuRegions);
		
		doPutTest("leaderboards-foot",
				menuAtlas.findRegion("leaderboards-foot"),
				cachedMenuRegions);
		doPutTest("leaderboards-friends-score-shadow",
				menuAtlas.findRegion("leaderboards-friends-score-shadow"),
				cachedMenuRegions);
		doPutTest("leaderboards-friends-score",
				menuAtlas.findRegion("leaderboards-friends-score"),
				cachedMenuRegions);
		doPutTest("leaderboards-head",
				menuAtlas.findRegion("leaderboards-head"),
				cachedMenuRegions);
		doPutTest("leaderboards-score-shadow",
				menuAtlas.findRegion("leaderboards-score-shadow"),
				cachedMenuRegions);
		doPutTest("leaderboards-score",
				menuAtlas.findRegion("leaderboards-score"),
				cachedMenuRegions);
		
		doPutTest("achievementBGLocked",
				menuAtlas.findRegion("achievementBGLocked"),
				cachedMenuRegions);
		doPutTest("achievementBGUnlocked",
				menuAtlas.findRegion("achievementBGUnlocked"),
				cachedMenuRegions);
		doPutTest("achievementWindow",
				menuAtlas.findRegion("achievementWindow"),
				cachedMenuRegions);
		doPutTest("achievementWindowShadow",
				menuAtlas.findRegion("achievementWindowShadow"),
				cachedMenuRegions);
		
		doPutTest("AWholeLot",
				menuAtlas.findRegion("AWholeLot"),
				cachedMenuRegions);
		doPutTest("Bigtimer",
				menuAtlas.findRegion("Bigtimer"),
				cachedMenuRegions);
		doPutTest("BrilliantColorizer",
				menuAtlas.findRegion("BrilliantColorizer"),
				cachedMenuRegions);
		doPutTest("Casanova",
				menuAtlas.findRegion("Casanova"),
				cachedMenuRegions);
		doPutTest("Chameleon",
				menuAtlas.findRegion("Chameleon"),
				cachedMenuRegions);
		doPutTest("Colorizer",
				menuAtlas.findRegion("Colorizer"),
				cachedMenuRegions);
		doPutTest("Crashlanding",
				menuAtlas.findRegion("Crashlanding"),
				cachedMenuRegions);
		doPutTest("Eros",
				menuAtlas.findRegion("Eros"),
				cachedMenuRegions);
		doPutTest("Fling",
				menuAtlas.findRegion("Fling"),
				cachedMenuRegions);
		doPutTest("GentleLove",
				menuAtlas.findRegion("GentleLove"),
				cachedMenuRegions);
		doPutTest("Heartbreaker",
				menuAtlas.findRegion("Heartbreaker"),
				cachedMenuRegions);
		doPutTest("Layer",
				menuAtlas.findRegion("Layer"),
				cachedMenuRegions);
		doPutTest("LoveIsMoney",
				menuAtlas.findRegion("LoveIsMoney"),
				cachedMenuRegions);
		doPutTest("Masterplaner",
				menuAtlas.findRegion("Masterplaner"),
				cachedMenuRegions);
		doPutTest("MyFirstLove",
				menuAtlas.findRegion("MyFirstLove"),
				cachedMenuRegions);
		doPutTest("Prove",
				menuAtlas.findRegion("Prove"),
				cachedMenuRegions);
		doPutTest("Smalltimer",
				menuAtlas.findRegion("Smalltimer"),
				cachedMenuRegions);
		doPutTest("Venus",
				menuAtlas.findRegion("Venus"),
				cachedMenuRegions);
		
		doPutTest("howToPlayParts1",
				menuAtlas.findRegion("howToPlayParts1"),
				cachedMenuRegions);
		doPutTest("howToPlayParts2",
				menuAtlas.findRegion("howToPlayParts2"),
				cachedMenuRegions);
		doPutTest("howToPlayParts3",
				menuAtlas.findRegion("howToPlayParts3"),
				cachedMenuRegions);
		doPutTest("howToPlayParts4",
				menuAtlas.findRegion("howToPlayParts4"),
				cachedMenuRegions);
		doPutTest("howToPlayParts5",
				menuAtlas.findRegion("howToPlayParts5"),
				cachedMenuRegions);
		doPutTest("howToPlayParts6",
				menuAtlas.findRegion("howToPlayParts6"),
				cachedMenuRegions);
		doPutTest("howToPlayParts7",
				menuAtlas.findRegion("howToPlayParts7"),
				cachedMenuRegions);
		doPutTest("howToPlayParts8",
				menuAtlas.findRegion("howToPlayParts8"),
				cachedMenuRegions);
		
		doPutTest("grayMerge", menuAtlas.findRegion("grayMerge"), cachedMenuRegions);
		doPutTest("blank", menuAtlas.findRegion("blank"), cachedMenuRegions);
		doPutTest("Logo", menuAtlas.findRegion("Logo"), cachedMenuRegions);
		
		doPutTest("Credits", menuAtlas.findRegion("Credits"), cachedMenuRegions);
		doPutTest("GameOver", menuAtlas.findRegion("GameOver"), cachedMenuRegions);
		
		doPutTest("iconde", menuAtlas.findRegion("iconde"), cachedMenuRegions);
		doPutTest("iconen", menuAtlas.findRegion("iconen"), cachedMenuRegions);
		doPutTest("icones", menuAtlas.findRegion("icones"), cachedMenuRegions);
		doPutTest("iconfr", menuAtlas.findRegion("iconfr"), cachedMenuRegions);
		doPutTest("iconit", menuAtlas.findRegion("iconit"), cachedMenuRegions);
		doPutTest("iconnone", menuAtlas.findRegion("iconnone"), cachedMenuRegions);
		
		doPutTest("navigationActiveDot", menuAtlas.findRegion("navigationActiveDot"), cachedMenuRegions);
		doPutTest("navigationInactiveDot", menuAtlas.findRegion("navigationInactiveDot"), cachedMenuRegions);
		
		// Game atlas boot
		cachedGameRegions = new HashMap<String, AtlasRegion>();
		gameAtlas = new TextureAtlas(Gdx.files.internal("data/game/pack"));
		
		// Test and put
		doPutTest("blueMerge", gameAtlas.findRegion("blueMerge"), cachedGameRegions);
		// grayMerge is also cached from the menu atlas. The two maps are separate, so each
		// AtlasName returns its own copy.
		doPutTest("grayMerge", gameAtlas.findRegion("grayMerge"), cachedGameRegions);
		doPutTest("grayBlock", gameAtlas.findRegion("grayBlock"), cachedGameRegions);
		doPutTest("greenMerge", gameAtlas.findRegion("greenMerge"), cachedGameRegions);
		doPutTest("orangeMerge", gameAtlas.findRegion("orangeMerge"), cachedGameRegions);
		doPutTest("purpleMerge", gameAtlas.findRegion("purpleMerge"), cachedGameRegions);
		doPutTest("redMerge", gameAtlas.findRegion("redMerge"), cachedGameRegions);
		doPutTest("whiteMerge", gameAtlas.findRegion("whiteMerge"), cachedGameRegions);
		doPutTest("yellowMerge", gameAtlas.findRegion("yellowMerge"), cachedGameRegions);
		
		doPutTest("shine01", gameAtlas.findRegion("shine01"), cachedGameRegions);
		doPutTest("shine02", gameAtlas.findRegion("shine02"), cachedGameRegions);
		doPutTest("shine03", gameAtlas.findRegion("shine03"), cachedGameRegions);
		doPutTest("shine04", gameAtlas.findRegion("shine04"), cachedGameRegions);
		doPutTest("shine05", gameAtlas.findRegion("shine05"), cachedGameRegions);
		doPutTest("shine06", gameAtlas.findRegion("shine06"), cachedGameRegions);
		doPutTest("shine07", gameAtlas.findRegion("shine07"), cachedGameRegions);
		doPutTest("shine08", gameAtlas.findRegion("shine08"), cachedGameRegions);
		doPutTest("shine09", gameAtlas.findRegion("shine09"), cachedGameRegions);
		doPutTest("shine10", gameAtlas.findRegion("shine10"), cachedGameRegions);
		doPutTest("shine11", gameAtlas.findRegion("shine11"), cachedGameRegions);
		doPutTest("shine12", gameAtlas.findRegion("shine12"), cachedGameRegions);
		
		doPutTest("hud", gameAtlas.findRegion("hud"), cachedGameRegions);
		doPutTest("blueFx", gameAtlas.findRegion("blueFx"), cachedGameRegions);
		doPutTest("debris1", gameAtlas.findRegion("debris1"), cachedGameRegions);
		doPutTest("debris2", gameAtlas.findRegion("debris2"), cachedGameRegions);
		doPutTest("debris3", gameAtlas.findRegion("debris3"), cachedGameRegions);
		doPutTest("debris4", gameAtlas.findRegion("debris4"), cachedGameRegions);
		doPutTest("debris5", gameAtlas.findRegion("debris5"), cachedGameRegions);
		doPutTest("debris6", gameAtlas.findRegion("debris6"), cachedGameRegions);
		doPutTest("debris7", gameAtlas.findRegion("debris7"), cachedGameRegions);
		doPutTest("debris8", gameAtlas.findRegion("debris8"), cachedGameRegions);
		doPutTest("debris9", gameAtlas.findRegion("debris9"), cachedGameRegions);
		doPutTest("debris10", gameAtlas.findRegion("debris10"), cachedGameRegions);
		doPutTest("glow", gameAtlas.findRegion("glow"), cachedGameRegions);
		doPutTest("grayFx", gameAtlas.findRegion("grayFx"), cachedGameRegions);
		doPutTest("greenFx", gameAtlas.findRegion("greenFx"), cachedGameRegions);
		doPutTest("orangeFx", gameAtlas.findRegion("orangeFx"), cachedGameRegions);
		doPutTest("purpleFx", gameAtlas.findRegion("purpleFx"), cachedGameRegions);
		doPutTest("redFx", gameAtlas.findRegion("redFx"), cachedGameRegions);
		doPutTest("spark", gameAtlas.findRegion("spark"), cachedGameRegions);
		doPutTest("whiteBlockHeart01", gameAtlas.findRegion("whiteBlockHeart01"), cachedGameRegions);
		doPutTest("whiteBlockHeart02", gameAtlas.findRegion("whiteBlockHeart02"), cachedGameRegions);
		doPutTest("whiteBlockHeart03", gameAtlas.findRegion("whiteBlockHeart03"), cachedGameRegions);
		doPutTest("whiteBlockHeart04", gameAtlas.findRegion("whiteBlockHeart04"), cachedGameRegions);
		doPutTest("whiteFx", gameAtlas.findRegion("whiteFx"), cachedGameRegions);
		doPutTest("yellowFx", gameAtlas.findRegion("yellowFx"), cachedGameRegions);
		
		// Boot font
		arialRoundedMTBold14 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold14.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold14"),
				false);
		
		arialRoundedMTBold16 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold16.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold16"),
				false);
		
		arialRoundedMTBold18 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold18.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold18"),
				false);
		
		arialRoundedMTBold19 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold19.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold19"),
				false);
		
		arialRoundedMTBold20 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold20.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold20"),
				false);
		
		arialRoundedMTBold22 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold22.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold22"),
				false);
		
		arialRoundedMTBold27 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold27.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold27"),
				false);
		
		arialRoundedMTBold30 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold30.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold30"),
				false);
		
		arialRoundedMTBold35 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold35.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold35"),
				false);
		
		arialRoundedMTBold39 = new BitmapFont(Gdx.files.internal("data/fonts/arialRoundedMTBold39.fnt"),
				fontAtlas.findRegion("arialRoundedMTBold39"),
				false);
	}
	
	/**
	 * Call when the application will be destroyed to release any allocated
	 * resources.
	 */
	public static void dispose() {
		// The fonts draw from fontAtlas textures, so after this method none of them can render,
		// even before their own dispose calls. Calling this method before create() throws a
		// NullPointerException on the first line.
		menuAtlas.dispose();
		gameAtlas.dispose();
		fontAtlas.dispose();
		
		arialRoundedMTBold14.dispose();
		arialRoundedMTBold16.dispose();
		arialRoundedMTBold18.dispose();
		arialRoundedMTBold19.dispose();
		arialRoundedMTBold20.dispose();
		arialRoundedMTBold22.dispose();
		arialRoundedMTBold27.dispose();
		arialRoundedMTBold30.dispose();
		arialRoundedMTBold35.dispose();
		arialRoundedMTBold39.dispose();
	}
	
	/**
	 * Call when you wish to render an atlas region onto your spriteBatch. Also
	 * make sure spriteBatch is in a batching state and call end()/flush() when
	 * you wish to finalize your batch!
	 * 
	 * @param aRegion
	 *            The (atlas) region you wish to render.
	 * @param aPos
	 *            Position in two-dimensional space in px.
	 * @param aSpriteBatch
	 *            The spritebatch you wish to use.
	 */
	public static void renderRegion(AtlasRegion aRegion,
			Vector2 aPos,
			SpriteBatch aSpriteBatch) {
		// Passing V2 as the start and V as the end matches the orientation SpriteBatch uses when
		// it draws a TextureRegion directly, so the region appears upright. Swapping them back
		// would draw it upside down. The quad is drawn at the region's own pixel size, with aPos
		// as its bottom-left corner.
		aSpriteBatch.draw(
				aRegion.getTexture(),
				aPos.x, // pos x
				aPos.y, // pos y
				aRegion.getRegionWidth(), // original width
				aRegion.getRegionHeight(), // original height
				aRegion.getU(), // texture start x (normal coords)
				aRegion.getV2(), // texture y, swapped with v (normal coords)
				aRegion.getU2(), // texture end x (normal coords)
				aRegion.getV() // texture y, swapped with v2 (normal coords)
				);
	}
	
	/**
	 * Call when you wish to render an atlas region onto your spriteBatch. Also
	 * make sure spriteBatch is in a batching state and call end()/flush() when
	 * you wish to finalize your batch!
	 * 
	 * @param aRegion
	 *            The (atlas) region you wish to render.
	 * @param aPos
	 *            Position in two-dimensional space in px.
	 * @param aScale
	 *            The scale with which the resource shall be scaled. (ratio)
	 * @param aSpriteBatch
	 *            The spritebatch you wish to use.
	 */
	public static void renderRegion(AtlasRegion aRegion,
			Vector2 aPos,
			float aScale,
			SpriteBatch aSpriteBatch) {
		// The origin is the region's centre, so scaling grows or shrinks the image around its
		// middle while aPos stays the bottom-left of the unscaled region. For example, a 64x32
		// region at scale 2 is drawn 128x64 with its corner at (aPos.x - 32, aPos.y - 16).
		float originX = aRegion.getRegionWidth() / 2.0f;
		float originY = aRegion.getRegionHeight() / 2.0f;
		aSpriteBatch.draw(
				aRegion,
				aPos.x,
				aPos.y,
				originX,
				originY,
				aRegion.getRegionWidth(),
				aRegion.getRegionHeight(),
				aScale,
				aScale,
				0.0f);
	}
	
	/**
	 * Call when you wish to render an atlas region onto your spriteBatch. Also
	 * make sure spriteBatch is in a batching state and call end()/flush() when
	 * you wish to finalize your batch!
	 * 
	 * @param aRegion
	 *            The (atlas) region you wish to render.
	 * @param aRotation
	 *            How much to rotate resource upon rendering it.
	 * @param aPos
	 *            Position in two-dimensional space in px.
	 * @param aSpriteBatch
	 *            The spritebatch you wish to use.
	 */
	public static void renderRegion(AtlasRegion aRegion,
			float aRotation,
			Vector2 aPos,
			SpriteBatch aSpriteBatch) {
		// Rotation turns the image about its centre, in degrees as SpriteBatch expects. Scale is
		// fixed at 1, so the drawn size equals the region size.
		float x = aRegion.getRegionWidth() / 2.0f;
		float y = aRegion.getRegionHeight() / 2.0f;
		aSpriteBatch.draw(
				aRegion,
				aPos.x,
				aPos.y,
				x,
				y,
				aRegion.getRegionWidth(),
				aRegion.getRegionHeight(),
				1.0f,
				1.0f,
				aRotation);
	}
	
	/**
	 * Call when you wish to render an atlas region onto your spriteBatch. Also
	 * make sure spriteBatch is in a batching state and call end()/flush() when
	 * you wish to finalize your batch!
	 * 
	 * @param aRegion
	 *            The (atlas) region you wish to render.
	 * @param aPos
	 *            Position in two-dimensional space in px.
	 * @param aScale
	 *            The scale with which the resource shall be scaled. (ratio)
	 * @param aRotation
	 *            How much to rotate resource upon rendering it.
	 * @param aSpriteBatch
	 *            The spritebatch you wish to use.
	 */
	public static void renderRegion(AtlasRegion aRegion,
			Vector2 aPos,
			float aScale,
			float aRotation,
			SpriteBatch aSpriteBatch) {
		// Scale and rotation share the centre origin. The image is scaled and turned about its
		// middle, and aPos marks where the unscaled, unrotated bottom-left would be.
		float originX = aRegion.getRegionWidth() / 2.0f;
		float originY = aRegion.getRegionHeight() / 2.0f;
		aSpriteBatch.draw(
				aRegion,
				aPos.x,
				aPos.y,
				originX,
				originY,
				aRegion.getRegionWidth(),
				aRegion.getRegionHeight(),
				aScale,
				aScale,
				aRotation);
	}
	
	/**
	 * Render the atlas region by directly mapping it to the given rectangle.
	 * Note the region is stretched to fill the rectangle, so it may be
	 * deformed if its original width/height differs from aRect's width/height!
	 * 
	 * 
	 * @param aRegion
	 *            The (atlas) region you wish to render.
	 * @param aRect
	 *            The rectangle you wish to fill with the atlas region.
	 * @param aSpriteBatch
	 *            The spritebatch you wish to use.
	 * @param flipY
	 *            Should rendering of the region be mirrored vertically?
	 */
	public static void renderRegion(AtlasRegion aRegion,
			Rectangle aRect,
			SpriteBatch aSpriteBatch,
			boolean flipY) {
		// Invert y to flip and keep sizes correct
		float y = aRect.y;
		float h = aRect.height;
		if (flipY) {
			y += h;
			h = -h;
		}
		// A negative height makes the quad extend downward from y, so the flipped image starts at
		// the rectangle's top and fills it. For example, y = 100 and height = 40 fill 100..140
		// either way. The UVs are swapped for the same reason as in the first overload.
		aSpriteBatch.draw(
				aRegion.getTexture(),
				aRect.x,
				y,
				aRect.width,
				h,
				aRegion.getU(),
				aRegion.getV2(),
				aRegion.getU2(),
				aRegion.getV());
	}
	
	/**
	 * Retrieve region without using cache.
	 * 
	 * @param name
	 *            Name of region.
	 * @param atlasName
	 *            The atlas name.
	 * @return The region, or null if it is not found.
	 */
	public static AtlasRegion findRegion(String name, AtlasName atlasName) {
		// This searches the atlas on every call instead of using the cached maps, so it can find
		// regions that create() did not cache. It also requires create() to have run. A null atlasName
		// throws a NullPointerException at the switch.
		AtlasRegion temp = null;
		switch (atlasName) {
			case MENU_ATLAS:
				temp = menuAtlas.findRegion(name);
				break;
			case GAME_ATLAS:
				temp = gameAtlas.findRegion(name);
				break;
		}
		return temp;
	}
	
	/**
	 * Call when you wish to receive a specific atlas region cached by create().
	 * 
	 * @param name
	 *            Name of region.
	 * @param atlasName
	 *            The atlas name.
	 * @return Desired region.
	 */
	public static AtlasRegion getRegion(String name, AtlasName atlasName) {
		// Only the names listed in create() and actually found in the atlas are returned.
		// Everything else gives null, even if the atlas has a region by that name; use findRegion
		// for those. A null atlasName throws a NullPointerException when the switch runs.
		AtlasRegion temp = null;
		switch (atlasName) {
			case MENU_ATLAS:
				temp = cachedMenuRegions.get(name);
				break;
			case GAME_ATLAS:
				temp = cachedGameRegions.get(name);
				break;
		}
		return temp;
	}
	
	/**
	 * Call when you wish to receive a libgdx Rectangle object with its x, y,
	 * width and height representing the source rectangle of a specific (atlas)
	 * region.
	 * 
	 * @param name
	 *            Name of atlas region requested.
	 * @param atlasName
	 *            Name of atlas.
	 * @return The Rectangle extracted from the (atlas) region by first taking
	 *         the region and using the RegionX and RegionY as top left corner
	 *         while keeping the region width and height unchanged (as with the
	 *         source).
	 */
	public static Rectangle sourceRectangle(final String name, final AtlasName atlasName) {
		// name must be a key cached by create(). For any other name getRegion returns null and
		// reading the region's bounds throws a NullPointerException. RegionX and RegionY are pixel
		// offsets inside the atlas page texture, not screen coordinates.
		AtlasRegion reg = getRegion(name, atlasName);
		return new Rectangle(
				reg.getRegionX(),
				reg.getRegionY(),
				reg.getRegionWidth(),
				reg.getRegionHeight());
	}
	
	/**
	 * Test finding of region and put onto map.
	 * 
	 * @param key
	 *            The key used when putting the region into the map.
	 * @param testRegion
	 *            The potentially null region about to be put into the map. Null
	 *            is refused!
	 * @param putMap
	 *            The map to put the region if it is found.
	 */
	private static void doPutTest(final String key,
			final AtlasRegion testRegion,
			HashMap<String, AtlasRegion> putMap) {
		// A missing region is only reported, so startup continues. The name is left out of the
		// map, and later getRegion calls for it return null. A repeated key replaces the earlier
		// entry in the same map.
		if (testRegion == null) {
			System.err.println("The region: " + key + " could not be found in the given atlas!");
		}
		else {
			putMap.put(key, testRegion);
		}
	}
}
