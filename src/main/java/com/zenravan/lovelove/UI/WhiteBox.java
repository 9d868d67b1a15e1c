/*
 * Lays out and draws a framed white panel around a given rectangle, using four corner sprites,
 * four edge sprites and a stretched blank middle from the menu atlas. measure derives each piece's
 * rectangle from the element's bounding box plus the static margins, working with y growing
 * downward, and then flips every y against the assumed resolution height. render reads those
 * stored rectangles, so measure must run before any render call. render adds the transition offset
 * to copies of the frames, so the stored layout is left unchanged.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class WhiteBox extends UIElement {
	/*
	 * Draws a box around a system area
	 */
	private static int marginTop = 15;
	private static int marginLeft = 15;
	private static int marginRight = 15;
	private static int marginBottom = 30;
	
	private static final VisualResources.AtlasName ATLAS = VisualResources.AtlasName.MENU_ATLAS;
	
	/**
	 * Region names are looked up in ATLAS, for sizes in measure and for drawing in render.
	 */
	private static String UL_CORNER_SPRITE = "whiteboxCornerUl";
	private static String UR_CORNER_SPRITE = "whiteboxCornerUr";
	private static String BL_CORNER_SPRITE = "whiteboxCornerBl";
	private static String BR_CORNER_SPRITE = "whiteboxCornerBr";
	private static String U_EDGE_SPRITE = "whiteboxEdgeU";
	private static String L_EDGE_SPRITE = "whiteboxEdgeL";
	private static String R_EDGE_SPRITE = "whiteboxEdgeR";
	private static String B_EDGE_SPRITE = "whiteboxEdgeB";
	private static String MIDDLE_SPRITE = "blank";
	
	
	
	/**
	 * Set by measure: width and height start from each sprite's source rectangle, edges are then
	 * stretched between the corners, and y is already flipped for drawing.
	 */
	private Rectangle ulCornerFrame;
	private Rectangle urCornerFrame;
	private Rectangle blCornerFrame;
	private Rectangle brCornerFrame;

	private Rectangle lEdgeFrame;
	private Rectangle rEdgeFrame;
	private Rectangle uEdgeFrame;
	private Rectangle bEdgeFrame;
	
	/**
	 * Area between the corners and edges, filled by the blank middle region.
	 */
	private Rectangle innerFrame;
	
	/**
	 * Only records position and size; no frames exist until measure is called.
	 */
	public WhiteBox(Rectangle boundingBox) {
		// from a rectangle to render between
		
		this.Position(new Vector2(boundingBox.x, boundingBox.y));
		this.Size(new Vector2(boundingBox.getWidth(), boundingBox.getHeight()));
	}
	/**
	 * Flips y in place from the top-down layout to the drawing axis and returns the same
	 * rectangle: with an assumed height of 480, y 50 becomes 430.
	 */
	private Rectangle transform(Rectangle rect) {
		rect.y = StaticValues.getAssumedResolution().y-rect.y;
		return rect;
	}
	@Override
	public void measure() {
		// Example: with bounding box x 100, y 50, width 200, height 100 and 20 by 20 corners, ul
		// sits at x 85, y 50; ur sits at x 100 + 200 + 15 - 20 = 295; the bottom corners sit at y
		// 150.
		this.ulCornerFrame = VisualResources.sourceRectangle(UL_CORNER_SPRITE, ATLAS);
		this.ulCornerFrame.x = this.BoundingBox().x - marginLeft;
		this.ulCornerFrame.y = this.BoundingBox().y;

		this.urCornerFrame = VisualResources.sourceRectangle(UR_CORNER_SPRITE, ATLAS);
		this.urCornerFrame.x = this.BoundingBox().x + this.BoundingBox().width + marginRight - this.urCornerFrame.width;
		this.urCornerFrame.y = this.ulCornerFrame.y;

		this.blCornerFrame = VisualResources.sourceRectangle(BL_CORNER_SPRITE, ATLAS);
		this.blCornerFrame.x = this.ulCornerFrame.x;
		this.blCornerFrame.y = this.ulCornerFrame.y+ this.BoundingBox().height;

		this.brCornerFrame = VisualResources.sourceRectangle(BR_CORNER_SPRITE, ATLAS);
		this.brCornerFrame.x = this.urCornerFrame.x;
		this.brCornerFrame.y = this.blCornerFrame.y;
		
		
		
		
		this.uEdgeFrame = VisualResources.sourceRectangle(U_EDGE_SPRITE, ATLAS);
		this.uEdgeFrame.x = ulCornerFrame.x + ulCornerFrame.width;
		this.uEdgeFrame.y = ulCornerFrame.y;
		// The top edge fills the gap between the corners: 295 - 85 - 20 = 190 in the example.
		this.uEdgeFrame.width = urCornerFrame.x- ulCornerFrame.x - ulCornerFrame.width;

		this.lEdgeFrame = VisualResources.sourceRectangle(L_EDGE_SPRITE, ATLAS);
		
		this.lEdgeFrame.x = this.ulCornerFrame.x;
		this.lEdgeFrame.y = this.ulCornerFrame.y + this.ulCornerFrame.height;
		// The side edges start below the top corner and stop marginTop short of the bottom corner:
		// 150 - 50 - 20 - 15 = 65 in the example.
		this.lEdgeFrame.height = this.blCornerFrame.y - this.ulCornerFrame.y - this.ulCornerFrame.height - marginTop;

		this.rEdgeFrame = VisualResources.sourceRectangle(R_EDGE_SPRITE, ATLAS);
		this.rEdgeFrame.x = this.urCornerFrame.x;
		this.rEdgeFrame.y = lEdgeFrame.y;
		this.rEdgeFrame.height = lEdgeFrame.height;

		
		this.bEdgeFrame = VisualResources.sourceRectangle(B_EDGE_SPRITE, ATLAS);
		this.bEdgeFrame.x = this.blCornerFrame.x + this.blCornerFrame.width;
		this.bEdgeFrame.y = this.blCornerFrame.y;
		this.bEdgeFrame.width = this.uEdgeFrame.width;

		// The middle takes the top edge's x span, the side edge height and the top corner's
		// unflipped y; it is flipped along with the rest.
		innerFrame = new Rectangle(ulCornerFrame.x + ulCornerFrame.width, ulCornerFrame.y , uEdgeFrame.width, lEdgeFrame.height);
		
		// Flipping waits until every position is derived, because later frames copy x and y from
		// earlier ones; flipping sooner would mix the two axes.
		this.transform(ulCornerFrame);
		this.transform(urCornerFrame);
		this.transform(blCornerFrame);
		this.transform(brCornerFrame);
		
		this.transform(uEdgeFrame);
		this.transform(lEdgeFrame);
		this.transform(rEdgeFrame);
		this.transform(bEdgeFrame);
		this.transform(innerFrame);
		
	}
	/**
	 * Both this overload and the GameTime ones end in the four-argument SpriteBatch render with
	 * depth 0.3.
	 */
	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha) {
		this.render(spriteBatch, transitionOffset, transitionAlpha, 0.3f);
	}
	@Override
	public void render(GameTime gameTime, SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha) {
		this.render(gameTime, spriteBatch, transitionOffset, transitionAlpha, 0.3f);
	}
	public void render(GameTime gameTime, SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha, float drawDepth) {
		this.render(spriteBatch, transitionOffset, transitionAlpha, 0.3f);
	}
	
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha, float drawDepth) {
		// Opens and closes the batch itself, so callers must not already be inside begin; libGDX
		// throws IllegalStateException on a nested begin.
		spriteBatch.begin();
		Rectangle offsetframe;
		// Each frame is copied before the offset is added, so repeated transition frames do not
		// drift the stored layout.
		offsetframe = new Rectangle(this.innerFrame);
		offsetframe.x = this.innerFrame.x + transitionOffset.x;
		offsetframe.y = this.innerFrame.y + transitionOffset.y;
		// Keeps a copy of the batch tint, draws every piece white at the transition alpha, and
		// restores the tint before end.
		Color batchColor = new Color(spriteBatch.getColor());
		spriteBatch.setColor(StaticValues.getWhiteColor(transitionAlpha));
		VisualResources.renderRegion(VisualResources.getRegion(MIDDLE_SPRITE, ATLAS), offsetframe, spriteBatch, true);
		
		// Corners are placed by position alone, while the edges and middle get full rectangles
		// whose width or height was stretched in measure.
		VisualResources.renderRegion(VisualResources.getRegion(UL_CORNER_SPRITE, ATLAS),new Vector2(this.ulCornerFrame.x+ transitionOffset.x,this.ulCornerFrame.y + transitionOffset.y), spriteBatch);
		VisualResources.renderRegion(VisualResources.getRegion(UR_CORNER_SPRITE, ATLAS),new Vector2(this.urCornerFrame.x+ transitionOffset.x,this.urCornerFrame.y + transitionOffset.y), spriteBatch);
		VisualResources.renderRegion(VisualResources.getRegion(BL_CORNER_SPRITE, ATLAS),new Vector2(this.blCornerFrame.x+ transitionOffset.x,this.blCornerFrame.y + transitionOffset.y), spriteBatch);
		VisualResources.renderRegion(VisualResources.getRegion(BR_CORNER_SPRITE, ATLAS),new Vector2(this.brCornerFrame.x+ transitionOffset.x,this.brCornerFrame.y + transitionOffset.y), spriteBatch);
		
		offsetframe = new Rectangle(this.uEdgeFrame);
		offsetframe.x = this.uEdgeFrame.x + transitionOffset.x;
		offsetframe.y = this.uEdgeFrame.y + transitionOffset.y;
		VisualResources.renderRegion(VisualResources.getRegion(U_EDGE_SPRITE, ATLAS), offsetframe, spriteBatch, false);
		
		offsetframe = new Rectangle(this.lEdgeFrame);
		offsetframe.x = this.lEdgeFrame.x + transitionOffset.x;
		offsetframe.y = this.lEdgeFrame.y + transitionOffset.y;
		VisualResources.renderRegion(VisualResources.getRegion(L_EDGE_SPRITE, ATLAS), offsetframe, spriteBatch, true);
		
		offsetframe = new Rectangle(this.rEdgeFrame);
		offsetframe.x = this.rEdgeFrame.x + transitionOffset.x;
		offsetframe.y = this.rEdgeFrame.y + transitionOffset.y;
		VisualResources.renderRegion(VisualResources.getRegion(R_EDGE_SPRITE, ATLAS), offsetframe, spriteBatch, true);
		
		offsetframe = new Rectangle(this.bEdgeFrame);
		offsetframe.x = this.bEdgeFrame.x + transitionOffset.x;
		offsetframe.y = this.bEdgeFrame.y + transitionOffset.y;
		VisualResources.renderRegion(VisualResources.getRegion(B_EDGE_SPRITE, ATLAS), offsetframe, spriteBatch, false);
		
		
		spriteBatch.setColor(batchColor);
		
		spriteBatch.end();
	}
}
