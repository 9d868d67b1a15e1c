/*
 * Lets the player pick the interface language from a menu. The constructor adds one radio toggle
 * per supported language code, marked active if it is the current language and showing that
 * language's icon key. Selecting an entry calls languageSelector, which clears every toggle,
 * switches the language and presses the chosen one. render() lays the entries out again each
 * frame, then draws the white background box, the entries and the centred title. The title is
 * drawn either as an atlas sprite or as header-font text, and the batch and font colours are
 * restored afterwards.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.UI.MenuEntryRadioToggle;
import com.zenravan.lovelove.UI.MenuEntryToggle;
import com.zenravan.lovelove.UI.WhiteBox;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Iterator;
import java.util.Set;

public class LanguageScreen extends MenuScreen {

    public LanguageScreen(){
        super("languages", false);
        // Menu order follows the iteration order of this set.
        Set<String> languages = LanguageManager.lang.SupportedLanguageCodes();

        TransitionDirection(GameScreen.TRANSITION_RIGHT);

        Iterator<String> iter = languages.iterator();
        while(iter.hasNext()){
             String language = iter.next();
            // The toggle's key is the language code itself. The second icon key, "iconnone", is
            // the same for every entry.
            MenuEntryRadioToggle entry =
                    new MenuEntryRadioToggle(
                        language
                        , LanguageManager.lang.isActiveLanguage(language),
                        "icon" + language, "iconnone");
            // The event source is the entry that fired, and languageSelector casts it back to
            // MenuEntryRadioToggle.
            entry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
                @Override
                public void selected(EventArgs args) {
                    languageSelector(args.getSource());
                }
            });

            MenuEntries().add(entry);
        }

        // The box spans the width of the title-padded full-screen rectangle, starts TITLE_PADDING
        // past its y, and is a fixed 420 units tall.
        Rectangle backgroundRect = new Rectangle(
                StaticValues.getFullScreenRectWithPaddingForTitle().getX(),
                StaticValues.getFullScreenRectWithPaddingForTitle().getY() + TITLE_PADDING,
                StaticValues.getFullScreenRectWithPaddingForTitle().getWidth(),
                420);

        background = new WhiteBox(backgroundRect);
    }

    /**
     * As a static constant it is set when the class loads, so the constructor above can already
     * read it.
     */
    private static final float TITLE_PADDING = 30;

    private WhiteBox background;

    /**
     * sender must be a MenuEntryRadioToggle, or the cast fails. Every MenuEntryToggle in the menu
     * is deactivated first, so only the pressed entry remains selected.
     */
    protected void languageSelector(Object sender){
        Iterator<MenuEntry> iter = MenuEntries().iterator();
        while(iter.hasNext()){
            MenuEntry entry = iter.next();
            if(entry instanceof  MenuEntryToggle){
                ((MenuEntryToggle)entry).Active(false);
            }
        }
        String langCode =((MenuEntryRadioToggle)sender).Key();
        // The default language is passed to changeLanguage under the key "default" rather than its
        // own code.
        if(LanguageManager.lang.isDefaultLanguage(langCode))
            langCode = "default";
        LanguageManager.lang.changeLanguage(langCode);
        ((MenuEntryRadioToggle)sender).Pressed(true);
    }

    /**
     * Entries are stacked in a column whose x is half the assumed width minus 75, plus the
     * transition offset. Each entry's y is the previous y plus that entry's height and the menu
     * padding.
     */
    @Override
    protected void updateMenuEntryLocations()
    {
        // Make the menu slide into place during transitions.

        Vector2 position;

        position = new Vector2(0, 0);

        // With a sprite title, the list starts below the logo and title offset plus twelve
        // paddings. Otherwise it starts at a fixed y of 375.
        if (SpriteTitle())
            position = new Vector2(0, (LogoHeight() + MenuTitleHeightOffset() + MenuEntryPadding() * (12)));
        else
            position = new Vector2(0, 375);

        // update each menu entry's location in turn
        for (int i = 0; i < MenuEntries().size(); i++)
        {
            MenuEntry menuEntry = MenuEntries().get(i);



            position.x = (StaticValues.getAssumedResolution().x / 2) - 75;

            position.x += TransitionOffset();

            menuEntry.Position(position);

            // move down for the next entry the size of this entry
            position.y += (menuEntry.getHeight(this) + MenuEntryPadding());
        }
    }
    @Override
    public void render(GameTime gameTime) {

        String menuTitle = LanguageManager.lang.getWord(MenuTitleKey());

        if (SpriteTitle())
        {
            // LogoHeight is refreshed from the atlas region before layout, because
            // updateMenuEntryLocations() reads it on the same frame.
            LogoHeight((int)VisualResources.sourceRectangle(menuTitle,
                VisualResources.AtlasName.MENU_ATLAS).height);
        }

        updateMenuEntryLocations();

        SpriteBatch spriteBatch = ScreenManager.SpriteBatch();

        // The background is drawn before begin(), outside the batch pass that follows.
        background.render(gameTime, spriteBatch, new Vector2(TransitionOffset(), 0), TransitionAlpha());

        spriteBatch.begin();

        // Draw each menu entry in turn.
        for (int i = 0; i < MenuEntries().size(); i++)
        {
            MenuEntry menuEntry = MenuEntries().get(i);

            // An entry is highlighted only while the screen is active, so the selection does not
            // show during transitions or when covered.
            boolean isSelected = IsActive() && (i == SelectedEntry());

            menuEntry.render(this, isSelected, gameTime);
        }

        Vector2 titlePosition = new Vector2(
                (StaticValues.getAssumedResolution().x / 2),
                MenuTitleHeightOffset());
        titlePosition.x += TransitionOffset();
        Color titleColor = StaticValues.getWhiteColor(TransitionAlpha());

        // The batch colour is copied so it can be restored after the title is drawn with the faded
        // white.
        Color batchColor = new Color(spriteBatch.getColor());
        spriteBatch.setColor(titleColor);

        if (SpriteTitle())
        {
            Rectangle rect = VisualResources.sourceRectangle(
                    menuTitle, VisualResources.AtlasName.MENU_ATLAS);

            Vector2 titleOrigin = new Vector2(rect.width / 2, rect.height / 2);
            // Shifting left by half the width and then adding the origin back makes position the
            // title's centre. For example, a 200-wide region centred at 600 gives 500 + 100 = 600.
            titlePosition.x -= rect.width / 2;

            Vector2 position = new Vector2(
                    titlePosition.x + titleOrigin.x,
                    titlePosition.y + titleOrigin.y);

            VisualResources.renderRegion(
                    VisualResources.getRegion(menuTitle,
                            VisualResources.AtlasName.MENU_ATLAS),
                    position,
                    spriteBatch);
        }
        else
        {
            BitmapFont font = VisualResources.getHeaderFont();
            BitmapFont.TextBounds bounds = font.getBounds(menuTitle);
            Vector2 titleOrigin = new Vector2(bounds.width / 2, bounds.height / 2);

            // Text is placed with its left edge half its width before the centre, then mapped to
            // screen space by StaticValues.transform. The font colour is swapped in and restored
            // afterwards.
            Vector2 position = StaticValues.transform(new Vector2(
                    titlePosition.x - titleOrigin.x,
                    titlePosition.y));

            Color fontColor = new Color(font.getColor());
            font.setColor(titleColor);
            font.draw(spriteBatch, menuTitle, position.x, position.y);
            font.setColor(fontColor);
        }

        spriteBatch.setColor(batchColor);

        spriteBatch.end();
    }
}
