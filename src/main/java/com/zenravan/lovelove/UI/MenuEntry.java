/*
 * Base menu item: holds a localisation key, layout vectors (position, origin, margin), press and
 * fade state, and a list of selection listeners. Input code calls onSelectHoldEntry when a press
 * starts, which sets pressed so subclasses can draw a pushed look. It then calls onSelectTapEntry,
 * which notifies listeners, plays the tap sound and clears pressed. update lowers the two fade
 * values each frame, and subclasses read region, pressed and invokedFade directly in their render
 * and size methods.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.screens.MenuScreen;
import com.zenravan.lovelove.utils.StaticValues;

import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MenuEntry {

    private String key;
    /**
     * Raw list of MenuEntrySelectionEventListener, notified in insertion order; a listener added
     * twice is called twice.
     */
    private List listeners = new LinkedList();    
    private Vector2 position = new Vector2(StaticValues.getZeroVector());
    private Vector2 origin = new Vector2(StaticValues.getZeroVector());
    private Vector2 margin = new Vector2(StaticValues.getZeroVector());
    private boolean shouldFadeOut = false;
    
    protected TextureAtlas.AtlasRegion region;
    protected float selectionFade;
    protected float invokedFade;
    protected boolean pressed = false;
    
    public MenuEntry(){
    }
    
    public MenuEntry(String key){
        this.key = key;
    }
    
    public String Key(){
        return key;
    }
    
    public void Key(String value){
        key = value;
    }
    
    /**
     * Returns the live vector, so changing it moves the entry; the setter below stores a copy of
     * its argument instead.
     */
    public Vector2 Position(){
        return position;
    }
    
    public void Position(Vector2 value){
    	position = new Vector2(value.x,value.y);
    }
    
    public Vector2 Origin(){
        return origin;
    }
    
    public void Origin(Vector2 value){
        origin = new Vector2(value.x,value.y);
    }
    
    public Vector2 Margin(){
        return margin;
    }
    
    /**
     * Unlike Position and Origin, this stores the caller's vector itself, so later edits to that
     * vector change this margin.
     */
    public void Margin(Vector2 value){
        margin = value;
    }
    
    public boolean ShouldFadeOut(){
    	return shouldFadeOut;
    }
    
    /**
     * Setting true restarts the fade at 1, which update then lowers to 0 in half a second; setting
     * false keeps the current fade value.
     */
    public void ShouldFadeOut(boolean value){
    	if(value)
    		invokedFade = 1.0f;
    	
    	shouldFadeOut = value;
    	
    }
    
    public float CurrentFade(){
    	return invokedFade;
    }
    
    public boolean Pressed(){
    	return pressed;
    }
    
    public void Pressed(boolean value){
    	pressed = value;
    }
    
    public void addEventListener(MenuEntrySelectionEventListener listener){
        listeners.add(listener);
    }
    
    /**
     * List.remove drops only the first matching entry.
     */
    public void removeEventListener(MenuEntrySelectionEventListener listener){
        listeners.remove(listener);
    }
    
    /**
     * Calls each listener in turn on the caller's thread; a listener that adds or removes
     * listeners during the call makes the LinkedList iterator throw
     * ConcurrentModificationException.
     */
    protected void fireEventSelected(EventArgs args){
        Iterator iterator = listeners.iterator();
        while(iterator.hasNext()){
            MenuEntrySelectionEventListener l = (MenuEntrySelectionEventListener)iterator.next();
            l.selected(args);
        }
    }
    

    /**
     * Listeners run before pressed is cleared, so they still see the entry as pressed.
     */
    public void onSelectTapEntry() {
        fireEventSelected(new EventArgs(this));
		SoundManager.playSound(SoundManager.SoundEffects.MENU_TAP, null);
		pressed = false;
    }
    
    
    public void onSelectHoldEntry() {
        pressed = true;
    }
    

	/**
	 * Both fades drop linearly and stop at 0, with the frame's delta taken in seconds.
	 * selectionFade falls 4 per second (1 to 0 in 0.25 s), and invokedFade falls 2 per second (0.5
	 * s). For a 16 ms frame they fall 0.064 and 0.032.
	 */
	public void update(MenuScreen screen, boolean isSelected, GameTime gameTime){

		final float FADING_TIME_IN_SECONDS = 4;
		float selectionFadeSpeed = (float)gameTime.getDelta() * FADING_TIME_IN_SECONDS;
        
        final float INVOKED_FADING_TIME_IN_SECONDS = 2;
		float invokedFadeSpeed = (float)gameTime.getDelta() * INVOKED_FADING_TIME_IN_SECONDS;
        
        selectionFade = Math.max(selectionFade - selectionFadeSpeed, 0);
        invokedFade = Math.max(invokedFade - invokedFadeSpeed, 0);

	}


	public void render(MenuScreen screen, boolean isSelected, GameTime gameTime) {

	}

	
	public int getHeight(MenuScreen screen) {

		return region.getRegionHeight();
	}


	public int getWidth(MenuScreen screen) {

		return region.getRegionWidth();
	}

    //interface as inner class of MenuEntry
    public interface MenuEntrySelectionEventListener extends EventListener{
        public void selected(EventArgs e);
    }
    
}
