/*
 * Builds one page of a how-to sequence: a white box behind a heading, optional body and footer
 * texts, and up to three menu-atlas images. measure stacks these parts vertically with 15-unit
 * gaps, and the render overloads then draw the background followed by every present part inside a
 * single batch pass. A null key leaves its part out, and measure must run before rendering so the
 * parts have their positions.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class HowToSide extends UIElement {

	private WhiteBox background;
	private TextContainer headContainer;
	private TextContainer bodyContainer;
	private TextContainer footerContainer;

	private ImageHolder topImage;
	private ImageHolder bottomImage;
	private ImageHolder footerImage;

	/**
	 * Takes no footer keys, so the footer text and footer image stay null.
	 */
	public HowToSide(String headTextKey, String bodyTextKey,
			String topImageKey, String bottomImageKey) {
		this.background = null;
		this.headContainer = null;
		this.bodyContainer = null;
		this.footerContainer = null;

		this.topImage = null;
		this.bottomImage = null;
		this.footerImage = null;

		// The heading is always created, 330 wide and centred in the how-to font.
		this.headContainer = new TextContainer(headTextKey, true, new Rectangle(
				0, 0, 330, 0), VisualResources.getHowToFont(),
				BitmapFont.HAlignment.CENTER, false);

		if (bodyTextKey != null) {
			this.bodyContainer = new TextContainer(bodyTextKey, true,
					new Rectangle(0, 0, 330, 0),
					VisualResources.getHowToFont(), BitmapFont.HAlignment.CENTER, false);
		}

		if (topImageKey != null) {
			this.topImage = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS,
					topImageKey);
		}
		if (bottomImageKey != null) {
			this.bottomImage = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS,
					bottomImageKey);
		}
		// Edits a copy and moves the near edge in by 40 while keeping y + height unchanged. For y
		// 100 and height 600 the box becomes y 140, height 560, still ending at 700.
		Rectangle rect = new Rectangle(
				StaticValues.getImageRectForHowToSide());
		rect.y += 40;
		rect.height -= 40;
		this.background = new WhiteBox(rect);
		// The element's own bounds stay the full, unshrunk rectangle.
		BoundingBox(StaticValues.getImageRectForHowToSide());
	}

	/**
	 * Same as the four-key constructor, plus an optional footer text and footer image.
	 */
	public HowToSide(String headTextKey, String bodyTextKey,
			String footerTextKey, String topImageKey, String bottomImageKey,
			String footerImageKey) {
		this.background = null;
		this.headContainer = null;
		this.bodyContainer = null;
		this.footerContainer = null;

		this.topImage = null;
		this.bottomImage = null;
		this.footerImage = null;

		this.headContainer = new TextContainer(headTextKey, true, new Rectangle(
				0, 0, 330, 0), VisualResources.getHowToFont(),
				BitmapFont.HAlignment.CENTER, false);

		if (bodyTextKey != null) {
			this.bodyContainer = new TextContainer(bodyTextKey, true,
					new Rectangle(0, 0, 330, 0),
					VisualResources.getHowToFont(), BitmapFont.HAlignment.CENTER, false);
		}

		if (footerTextKey != null) {
			this.footerContainer = new TextContainer(footerTextKey, true,
					new Rectangle(0, 0, 330, 0),
					VisualResources.getHowToFont(), BitmapFont.HAlignment.CENTER, false);
		}

		if (topImageKey != null) {
			this.topImage = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS,
					topImageKey);
		}
		if (bottomImageKey != null) {
			this.bottomImage = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS,
					bottomImageKey);
		}

		if (footerImageKey != null) {
			this.footerImage = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS,
					footerImageKey);
		}
		Rectangle rect = new Rectangle(
				StaticValues.getImageRectForHowToSide());
		rect.y += 40;
		rect.height -= 40;
		this.background = new WhiteBox(rect);
		BoundingBox(StaticValues.getImageRectForHowToSide());
	}

	@Override
	public void measure() {

		// The heading is offset (45, 65) from the page position; every later part is placed
		// relative to the bottom of the one before it.
		this.headContainer.Position(StaticValues.addVectors(Position(),
				new Vector2(45, 65)));

		float imageOffSetX;
		if (topImage != null) {
			// Images are centred across the whole assumed resolution width rather than the page.
			// For a width of 480 and an image 300 wide, x is 90.
			imageOffSetX = (StaticValues.getAssumedResolution().x - topImage
					.BoundingBox().width) * 0.5f;
			this.topImage.Position(new Vector2(imageOffSetX, this.headContainer
					.BoundingBox().y + 15 + this.headContainer.BoundingBox().height));

			// Placement is nested, so a part is positioned only when every earlier part exists. If
			// the top image is null, the body and everything after it keep their previous
			// positions.
			if (bodyContainer != null) {
				// Text parts share the page x plus 45 and start 15 units past the previous part's
				// y + height.
				this.bodyContainer.Position(new Vector2(Position().x + 45,
						this.topImage.BoundingBox().y + 15 + topImage.BoundingBox().height));
				if (bottomImage != null) {
					imageOffSetX = (StaticValues.getAssumedResolution().x - bottomImage
							.BoundingBox().width) * 0.5f;
					this.bottomImage.Position(new Vector2(imageOffSetX,
							this.bodyContainer.BoundingBox().y + 15 + this.bodyContainer
									.BoundingBox().height));

					if (footerContainer != null) {
						this.footerContainer.Position(new Vector2(
								Position().x + 45,
								this.bottomImage.BoundingBox().y + 15 + bottomImage.BoundingBox().height));

						if (footerImage != null) {

							imageOffSetX = (StaticValues
									.getAssumedResolution().x - footerImage
									.BoundingBox().width) * 0.5f;

							this.footerImage.Position(new Vector2(imageOffSetX,
									footerContainer.BoundingBox().y + 15 + this.footerContainer
											.BoundingBox().height));
						}
					}
				}
			}
		}
	}

	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset,
			float transitionAlpha) {
		// The background draws before begin so it lies beneath the parts, which share one
		// begin/end pair through renderWithoutBegin.
		background.render(spriteBatch, transitionOffset, transitionAlpha);
		spriteBatch.begin();

		headContainer.renderWithoutBegin(spriteBatch, transitionOffset,
				transitionAlpha);
		if (topImage != null) {
			topImage.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}
		if (bodyContainer != null) {
			bodyContainer.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}
		if (bottomImage != null) {
			bottomImage.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}

		if (footerContainer != null) {
			footerContainer.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}
		if (footerImage != null) {
			footerImage.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}

		spriteBatch.end();
	}

	/**
	 * Same order as the untimed render, but images get the GameTime so animating ones can advance
	 * their rotation.
	 */
	@Override
	public void render(GameTime gameTime, SpriteBatch spriteBatch,
			Vector2 transitionOffset, float transitionAlpha) {
		background.render(gameTime, spriteBatch, transitionOffset,
				transitionAlpha);
		spriteBatch.begin();

		headContainer.renderWithoutBegin(spriteBatch, transitionOffset,
				transitionAlpha);
		if (topImage != null) {
			topImage.renderWithoutBegin(gameTime, spriteBatch,
					transitionOffset, transitionAlpha);
		}
		if (bodyContainer != null) {
			bodyContainer.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}
		if (bottomImage != null) {
			bottomImage.renderWithoutBegin(gameTime, spriteBatch,
					transitionOffset, transitionAlpha);
		}

		if (footerContainer != null) {
			footerContainer.renderWithoutBegin(spriteBatch, transitionOffset,
					transitionAlpha);
		}
		if (footerImage != null) {
			footerImage.renderWithoutBegin(gameTime, spriteBatch,
					transitionOffset, transitionAlpha);
		}

		spriteBatch.end();
	}

}
