/*
 * Displays a vertically scrolling list of ListMenuEntry items under a translated header text,
 * driven by touch. handleInput moves the list's top coordinate (listUpperPosition) by each
 * mostly-vertical drag and remembers the last delta. On release it either starts a fling or, when
 * the list is dragged past an end, a spring back. update() then advances the motion each frame,
 * scaled to the assumed frame rate. keepListWithinContainer works out the allowed range and how
 * far past an end the list sits, and input and update share its results through fields. Both
 * render methods lay entries out downward from listUpperPosition, skipping those outside the
 * bounding box. realHeight is kept in step by add and remove.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.screens.InputState;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.ArrayList;

public class ScrollableList extends UIElement
{
    /**
     * Distance per assumed frame. In free movement it is subtracted from listUpperPosition. During
     * spring-back it is added, scaled by overdrag, so its sign picks the return direction.
     */
    private float listSpeed;
    private Vector2 prevDelta = StaticValues.getZeroVector();
    private Vector2 prevPosition = StaticValues.getZeroVector();
    /**
     * Seconds since the last vertical drag step. Once it exceeds dragTimeout, a release no longer
     * starts a fling.
     */
    private float dragTimeoutCounter = 0;
    /**
     * Fraction of overdragLength by which the list is past its nearest end. It is used to damp
     * dragging and to pace the spring back.
     */
    private float overdrag = 0;
    /**
     * Smallest allowed listUpperPosition, recomputed each time the limits are checked.
     */
    private float bottomMostPosition = 0;
    /**
     * End position that the spring back snaps to once overdrag becomes tiny.
     */
    private float softEndPosition = 0;
    private boolean freeMove = false;
    private boolean isValidRelease = false;
    private boolean upperSoftCondition = false;
    private boolean lowerSoftCondition = false;
    /**
     * When set, the next Moved event only records its position. This avoids a jump caused by a
     * stale prevPosition after a new press or re-entry.
     */
    private boolean isNewPress = false;
    private static final float headPadding = 20;
    private static final float contentPadding = 8;
    private static final float sidePadding = 28;
    private static final float scrollOverlay = 44;
    private static final float minSpeed = 0.1f;
    private static final float maxSpeed = 80;
    /**
     * Farthest the list may be dragged past either end before it is clamped.
     */
    private static final float overdragLength = 200;
    /**
     * Share of listSpeed lost per assumed frame during a fling.
     */
    private static final float listFriction = 0.05f;
    private static final float dragTimeout = 0.2f;

    private WhiteBox headerBackground;
    private Vector2 keySize;
    private String key;

    /**
     * The header rectangle lives in headerBackground, and this getter and setter simply delegate
     * to it.
     */
    public Rectangle HeadRect() {return headerBackground.BoundingBox();}
    public void HeadRect(Rectangle value)
    {
        headerBackground.BoundingBox(value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
        // realHeight restarts from 52 plus the padding, leaving out the heights of entries already
        // added, and the list returns to its top.
        this.realHeight = 52 + topPadding;
        this.listUpperPosition = (BoundingBox().y + keySize.y + contentPadding);
        this.lowerMostPosition = listUpperPosition;
    }

    public void reset()
    {
        // Unlike measure(), this always reserves room for the key text, even when key is null.
        this.listUpperPosition = (BoundingBox().y + keySize.y + contentPadding);
        this.lowerMostPosition = listUpperPosition;

    }

    /**
     * Y coordinate of the list's top edge. Entries are laid out at increasing y from here, and
     * scrolling changes only this value.
     */
    private float listUpperPosition;
    private ArrayList<ListMenuEntry> content;
    private float topPadding;
    /**
     * A base of 52 plus each entry's height and contentPadding. It is compared with the box height
     * to decide whether the list can scroll.
     */
    private float realHeight;
    /**
     * Resting top position, which is the largest listUpperPosition allowed without overdrag.
     */
    private float lowerMostPosition;

    /**
     * ctor
     *
     * @param container
     */
    public ScrollableList(String key, Rectangle container)
    {
        this.key = key;
        // The header size comes from the translated word for key, measured in header font 2. The
        // list starts just below that text.
        BitmapFont.TextBounds bounds = VisualResources.getHeaderFont2().getBounds(LanguageManager.lang.getWord(key));
        this.keySize = new Vector2(bounds.width, bounds.height);
        this.BoundingBox(new Rectangle(container.x, container.y, container.width, container.height));
        this.content = new ArrayList<ListMenuEntry>();
        this.realHeight = 52;
        listUpperPosition = BoundingBox().y + keySize.y + contentPadding;
        lowerMostPosition = listUpperPosition;
        freeMove = false;
        headerBackground = new WhiteBox(new Rectangle());
    }

    public ScrollableList(String key, String replaceXWithChar, Rectangle container)
    {
        // The stored key becomes the substituted result, while keySize here is measured from the
        // word for the unsubstituted key. Both render methods remeasure from the stored key on
        // every frame.
        this.key = LanguageManager.lang.alterWordBySubstitution(key, "X", replaceXWithChar);
        BitmapFont.TextBounds bounds = VisualResources.getHeaderFont2().getBounds(LanguageManager.lang.getWord(key));
        this.keySize = new Vector2(bounds.width, bounds.height);
        this.BoundingBox(new Rectangle(container.x, container.y, container.width, container.height));
        this.content = new ArrayList<ListMenuEntry>();
        this.realHeight = 52;
        listUpperPosition = BoundingBox().y + keySize.y + contentPadding;
        lowerMostPosition = listUpperPosition;
        freeMove = false;
        headerBackground = new WhiteBox(new Rectangle());
    }

    /**
     * Add list
     *
     * @param itemList list with entries
     */
    public void addList(ArrayList<ListMenuEntry> itemList)
    {
        for (ListMenuEntry item : itemList)
        {
            // Heights are added before the items themselves, using the same per-item amount that
            // remove() subtracts.
            realHeight += item.getHeight() + contentPadding;
        }

        content.addAll(itemList);
    }

    public void removeAll()
    {
        // Iterates from the end so that each removal leaves earlier indexes unchanged. Going
        // through remove() also keeps realHeight in step.
        for (int i = content.size()-1; i >= 0; i--)
            remove(content.get(i));
    }

    /**
     * Add list item
     *
     * @param item list item
     */
    public void add(ListMenuEntry item)
    {
        content.add(item);
        realHeight += item.getHeight() + contentPadding;
    }

    /**
     * Remove list item
     *
     * @param item item
     */
    public void remove(ListMenuEntry item)
    {
        realHeight -= item.getHeight() + contentPadding;
        content.remove(item);
    }

    /**
     * Keeps the list within container
     *
     * @return true if the list hit a hard overdrag limit
     */
    private boolean keepListWithinContainer()
    {
        // Content shorter than the box gets no scroll range, because both limits equal
        // lowerMostPosition. Otherwise, with box y 0, height 400 and realHeight 600,
        // bottomMostPosition is -200, so the top may range from -200 up to lowerMostPosition.
        if (BoundingBox().height > realHeight)
            bottomMostPosition = lowerMostPosition;
        else
            bottomMostPosition = BoundingBox().y + BoundingBox().height -
                    realHeight;

        // Soft conditions are taken before the hard clamp below, so they describe the position as
        // it was dragged.
        upperSoftCondition = (listUpperPosition > lowerMostPosition);
        lowerSoftCondition = (listUpperPosition < bottomMostPosition);

        boolean upperHardCondition = listUpperPosition > (lowerMostPosition + overdragLength);
        boolean lowerHardCondition = listUpperPosition < (bottomMostPosition - overdragLength);

        if (upperHardCondition)
        {
            listUpperPosition = lowerMostPosition + overdragLength;
        }

        if (lowerHardCondition)
        {
            listUpperPosition = bottomMostPosition - overdragLength;
        }

        // Overdrag is computed after clamping, so it is at most 1. For example, with
        // lowerMostPosition 40 and the top at 140, overdrag is 100 / 200 = 0.5.
        if (upperSoftCondition)
        {
            overdrag = ((listUpperPosition - lowerMostPosition) / overdragLength);
            softEndPosition = lowerMostPosition;
        }

        if (lowerSoftCondition)
        {
            overdrag = ((bottomMostPosition - listUpperPosition) / overdragLength);
            softEndPosition = bottomMostPosition;
        }

        return (upperHardCondition || lowerHardCondition);
    }

    /**
     * Measure
     */
    @Override
    public void measure()
    {
        if (this.key == null)
        {
            // Without a key there is no header text, so the list starts at the box top.
            this.listUpperPosition = BoundingBox().y;
        }
        else
        {
            this.listUpperPosition = BoundingBox().y + keySize.y + contentPadding;
        }

        lowerMostPosition = listUpperPosition;
    }

    /**
     * Handles touch input for scrolling the list
     *
     * @param input input state
     */
    @Override
    public boolean handleInput(InputState input)
    {
        boolean res = false;
        for (InputState.TouchLocation touchLocation : input.TouchState())
        {
            // Only the hit test uses the transformed point. Drag deltas below are taken from the
            // raw touch positions.
            Vector2 touchPoint = StaticValues.transform(new Vector2((int)touchLocation.Position().x, (int)touchLocation.Position().y));

            switch (touchLocation.State())
            {
                case Released:
                    // Spring back takes priority over a fling. A fling also needs the last delta
                    // to be vertical and a drag step within the last dragTimeout seconds.
                    if (upperSoftCondition)
                    {
                        isValidRelease = false;
                        listSpeed = -20;
                    }
                    else if (lowerSoftCondition)
                    {
                        isValidRelease = false;
                        listSpeed = 20;
                    }
                    else if (isDragVertical(prevDelta) && isValidRelease)
                    {
                        isValidRelease = false;
                        // Free movement subtracts listSpeed just as a drag subtracts delta.y, so
                        // the list keeps moving in the drag's direction.
                        listSpeed = (prevDelta.y);
                        freeMove = true;
                    }

                    break;
                case Moved:
                    // Check if point collides with list menu
                    if (pointWithinBoundingBox(touchPoint))
                    {
                        if (!isNewPress)
                        {
                            // Delta between this touch position and the previous one, both in raw
                            // touch coordinates.
                            Vector2 delta = StaticValues.subVectors(touchLocation.Position(), prevPosition);

                            if (isDragVertical(delta))
                            {
                                isValidRelease = true;
                                dragTimeoutCounter = 0;

                                if (upperSoftCondition || lowerSoftCondition)
                                    listUpperPosition -= delta.y*(1.0f - overdrag);
                                else
                                    listUpperPosition -= delta.y;

                                keepListWithinContainer();
                                res = true;
                            }

                            // The delta is kept even when it is not vertical, so a release after a
                            // sideways move starts no fling.
                            prevDelta = new Vector2(delta);
                        }
                        else
                            isNewPress = false;

                        prevPosition = new Vector2(touchLocation.Position());
                    }
                    else
                        isNewPress = true; // a touch that comes back in starts afresh

                    break;
                case Pressed:
                    // Check if point collides with list menu
                    if (pointWithinBoundingBox(touchPoint))
                    {
                        // A press inside the list stops any fling immediately and cancels a
                        // pending release.
                        isValidRelease = false;
                        freeMove = false;
                        isNewPress = true;
                        listSpeed = 0;
                    }
                    else
                        isNewPress = true;
                    break;
            }
        }

        return res;
    }

    /**
     * Returns true if delta indicates a vertical finger drag
     *
     * @param vec drag delta
     * @return true if the drag is mostly vertical
     */
    private boolean isDragVertical(Vector2 vec)
    {
        // Vertical means |y| exceeds twice |x|. For example, (3, 10) gives 5 > 3 and counts as
        // vertical, while (6, 10) gives 5 > 6 and does not.
        return ( Math.abs(vec.y) * 0.5f > Math.abs(vec.x) );
    }

    /**
     * Update
     *
     * @param gameTime game time
     */
    @Override
    public void update(GameTime gameTime)
    {
        // Converts per-frame constants to real time. With an assumed rate of 60 and a 1/30-second
        // frame the factor is 2, so speed and friction steps are doubled.
        float fpsAdjustmentValue = (float)(StaticValues.getAssumedFrameRate() * gameTime.getDelta());

        if (isValidRelease)
        {
            dragTimeoutCounter += gameTime.getDelta();
            if (dragTimeoutCounter > dragTimeout)
                isValidRelease = false;
        }

        // Limits and overdrag are refreshed first, because the branch below depends on the soft
        // conditions.
        keepListWithinContainer();

        if (upperSoftCondition || lowerSoftCondition)
        {
            // Each step is proportional to the remaining overdrag, so the list slows as it nears
            // its end. Below 0.01, which is about 2 units of 200, it snaps exactly to
            // softEndPosition.
            listUpperPosition += listSpeed * overdrag * fpsAdjustmentValue;

            if (overdrag < 0.01f)
            {
                overdrag = 0;
                listUpperPosition = softEndPosition;
                listSpeed = 0;
            }
        }
        else
        {
            if (freeMove)
            {
                listUpperPosition -= (listSpeed * fpsAdjustmentValue);
                // Exponential slowdown. At factor 1 a speed of 20 becomes 19, and the fling ends
                // once speed drops below minSpeed or the list reaches a hard limit.
                listSpeed *= 1.0f - (listFriction*fpsAdjustmentValue);

                if (Math.abs(listSpeed) < minSpeed)
                    freeMove = false;

                if (keepListWithinContainer())
                    freeMove = false;
            }
        }
    }

    /**
     * Renders the list with the given header font
     */
    public void render(SpriteBatch spriteBatch, BitmapFont font)
    {
        // Render content
        spriteBatch.begin();

        Rectangle headRect = StaticValues.getScrollListHeadRect();
        // The first entry sits scrollOverlay plus topPadding below the list top and is indented by
        // sidePadding.
        Vector2 pos = new Vector2(0, listUpperPosition);

        pos.y += scrollOverlay + topPadding;
        pos.x += sidePadding;
        headRect.y += headPadding;

        for (ListMenuEntry entry : content)
        {
            entry.Position(pos);

            // An entry is drawn only if its y lies between 10 above the box top and the box
            // bottom. The loop stops at the first entry past the bottom, since every later entry
            // lies lower still.
            boolean upperCond = (BoundingBox().y - 10) < pos.y;
            boolean lowerCond = pos.y < (BoundingBox().y + BoundingBox().height);

            if (!lowerCond)
                break;

            if (upperCond && lowerCond)
            {
                entry.render(spriteBatch);
            }

            pos.y += contentPadding + entry.getHeight();
        }

        spriteBatch.end();
        // The header background is drawn while the batch is ended, then the batch restarts for the
        // key text.
        headerBackground.render(spriteBatch, StaticValues.getZeroVector(), 1.0f);
        spriteBatch.begin();

        if (this.key != null)
        {
            // The key is remeasured with header font 2 but drawn with the given font. It is
            // centred horizontally and placed topPadding below the header line.
            BitmapFont.TextBounds bounds = VisualResources.getHeaderFont2().getBounds(LanguageManager.lang.getWord(key));
            this.keySize = new Vector2(bounds.width, bounds.height);
            Vector2 position = new Vector2(BoundingBox().x + (Size().x - keySize.x) * (0.5f),
                    BoundingBox().y + headPadding + topPadding - keySize.y * (0.5f));
            StaticValues.transform(position);
            // The caller's font colour is saved here and restored after the blue header text is
            // drawn.
            Color fontColor = new Color(font.getColor());
            Color blueColor = StaticValues.getBlueMenuColor(1.0f);
            font.setColor(blueColor);
            font.draw(spriteBatch, LanguageManager.lang.getWord(key), position.x, position.y);
            font.setColor(fontColor);
        }

        spriteBatch.end();
    }

    /**
     * render
     *
     * @param spriteBatch sprite batch
     * @param transitionAlpha transition alpha
     */
    @Override
    public void render(SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha)
    {
        // Render content
        spriteBatch.begin();
        Color batchColor = new Color(spriteBatch.getColor());
        Color color = StaticValues.getWhiteColor(transitionAlpha);
        Rectangle backgroundRect = new Rectangle(BoundingBox());
        Rectangle headRect = new Rectangle(this.HeadRect());
        // Same layout as the other render, but every position is shifted by transitionOffset.
        // Entries draw into this already-begun batch with the transition alpha.
        Vector2 pos = StaticValues.addVectors(new Vector2(0, listUpperPosition), transitionOffset);

        pos.y += scrollOverlay + topPadding;
        pos.x += sidePadding;
        headRect.x += transitionOffset.x;
        headRect.y += (transitionOffset.y + headPadding);

        for (ListMenuEntry entry : content)
        {
            entry.Position(pos);

            if (pos.y < (BoundingBox().y + BoundingBox().height) && (BoundingBox().y - 10) < pos.y)
            {
                entry.renderWithoutBegin(spriteBatch, transitionAlpha, transitionOffset);
            }

            pos.y += contentPadding + entry.getHeight();
        }

        spriteBatch.end();
        headerBackground.render(spriteBatch, transitionOffset, transitionAlpha);
        spriteBatch.begin();

        spriteBatch.setColor(color);

        spriteBatch.setColor(batchColor);

        if (this.key != null)
        {
            BitmapFont.TextBounds bounds = VisualResources.getHeaderFont2().getBounds(LanguageManager.lang.getWord(key));
            this.keySize = new Vector2(bounds.width, bounds.height);
            // Here the header is drawn with the same font it is measured with, tinted blue at the
            // transition alpha and shifted by the offset.
            BitmapFont font = VisualResources.getHeaderFont2();
            Vector2 position = new Vector2(BoundingBox().x + (Size().x - keySize.x) * (0.5f) + transitionOffset.x,
                    BoundingBox().y + headPadding + transitionOffset.y + topPadding - keySize.y * (0.5f));
            StaticValues.transform(position);
            Color fontColor = new Color(font.getColor());
            Color blueColor = StaticValues.getBlueMenuColor(transitionAlpha);
            font.setColor(blueColor);
            font.draw(spriteBatch, LanguageManager.lang.getWord(key), position.x, position.y);
            font.setColor(fontColor);
        }

        backgroundRect.x += transitionOffset.x;
        backgroundRect.y += transitionOffset.y;

        spriteBatch.end();
    }
}
