package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.screens.InputState;
import com.zenravan.lovelove.screens.InputState.GestureSample;
import com.zenravan.lovelove.utils.StaticValues;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * Container for other elements, horizontal iteration through elements.
 */
public class ContentCarousel extends UIElement
{
	/** Navigation bar top padding. */
	private static int navigationBarPadding = 5;
	
	/** Transition step. */
	private static float transitionStep = 0.1f;
	
	/** Minimum flick speed needed to change page. */
	private static float minFlickSpeed = 500f;
	
	/** Number of Sides, pages */
	private int numOfSides;
	
	/** Previous active page. */
	private int prevSide;
	
	/** Direction of sliding between pages. */
	private int slideDir;
	
	/** Slide position. */
	private float slideOffset;	
	
	/** Boolean for transitioning between pages/elements. */
	private boolean transition;

	
	// Events
	public void addEventListener(PageChangeEventListener listener)
	{
		listeners.add(listener);
	}
	public void removeEventListener(PageChangeEventListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Fired as soon as a flick picks a new page, before the slide starts.
	 */
	protected void fireEventWillChangePage(Object sender, int previousPage, int currentPage)
	{
		Iterator<PageChangeEventListener> i = listeners.iterator();
		while(i.hasNext())
		{
			i.next().willChangePage(sender, previousPage, currentPage);
		}
	}
	
	protected void fireEventDidChangePage(Object sender, int previousPage, int currentPage)
	{
		Iterator<PageChangeEventListener> i = listeners.iterator();
		while(i.hasNext())
		{
			i.next().didChangePage(sender, previousPage, currentPage);
		}
	}
	
	private List<PageChangeEventListener> listeners = new LinkedList<PageChangeEventListener>();
	
	/** Top Navigation bar. */
	private NavigationBar navigationBar;
	
	/** 
	 * Each element is shown at a time. 
	 * The function setContentSizeAndPositions() sets the size acoording to the current element.
	 */
	private ArrayList<UIElement> sides;
	
	/** Current active side. Only one side is active at a time. */
	private int activeSide;
	
	/** Whether to drag or not */
	private boolean drag;
	
	/** The position of the latest touchEvent */
	private Vector2 lastTouchPosition;
	
	// Constructor
	public ContentCarousel(Vector2 position)
	{
		Position(position);
		
		navigationBar = new NavigationBar();
		sides = new ArrayList<UIElement>();
		
		activeSide = 0;
		drag = false;
		lastTouchPosition = StaticValues.getNegUnitYVector();
	}
	
	/**
	 * The given list is kept rather than copied, so later changes to it show in the carousel.
	 */
	public ContentCarousel(Vector2 position, ArrayList<UIElement> sides)
	{
		Position(position);
		
		navigationBar = new NavigationBar();
		this.sides = sides;
		numOfSides = sides.size();
		navigationBar.Sides(numOfSides);
		
		activeSide = 0;
		drag = false;
		lastTouchPosition = StaticValues.getNegUnitYVector();
	}
	
	/** Adds an element to the carousel. */
	public void add(UIElement item)
	{
		// numOfSides is kept alongside the list and drives flick wrapping and the navigation bar's
		// page count.
		sides.add(item);
		numOfSides++;
		
		navigationBar.Sides(numOfSides);
		
		// The bar is shown when the first page arrives.
		if (numOfSides == 1)
		    navigationBar.IsVisible(true);

		setContentSizeAndPositions();
	}
	
	/** Removes an element from the carousel. */
	public void remove(UIElement item)
	{
		sides.remove(item);
		numOfSides--;
		// Removing the last page while it is shown makes the page before it active.
		activeSide = Math.max(0, Math.min(activeSide, numOfSides - 1));
		
		navigationBar.Sides(numOfSides);

		// With no pages left there is no active page to size from, so only the bar is hidden.
		if (numOfSides != 0)
		    setContentSizeAndPositions();
		else
		    navigationBar.IsVisible(false);
	}

	/** Sets the Y value of the navigation bar. */
	public void setYValueForNavigationBar(float yValue)
	{
		navigationBar.setYValue(yValue);
	}
	
	/**
	 * Needs a page at activeSide. Example: page 400x300, bar 100x20, position (10,50): size
	 * 400x320, bar x 160, page at (10,75).
	 */
	private void setContentSizeAndPositions()
	{
		navigationBar.ActiveSide(activeSide);
		
		Size(new Vector2(sides.get(activeSide).Size().x, sides.get(activeSide).Size().y + navigationBar.Size().y));
		navigationBar.Position(new Vector2(Position().x + ((Size().x - navigationBar.Size().x) * 0.5f), Position().y));
		sides.get(activeSide).Position(new Vector2(Position().x, Position().y + navigationBar.Size().y + navigationBarPadding));
	}
	
	/** Sets the page to active, can be seen in the window. */
	public void setActivePage(int pageIndex)
	{
		// Wraps by page count: index 5 with 3 pages selects page 2. The switch is immediate, so
		// only didChangePage fires; the new page is sized and placed as a flick does.
		int prevPage = activeSide;
		
		activeSide = pageIndex % sides.size();
		setContentSizeAndPositions();
		
		fireEventDidChangePage(this, prevPage, activeSide);
	}
	
	@Override
	public boolean handleInput(InputState input)
	{
		// Let the sub-content try to handle gestures first
		boolean		res = sides.get(activeSide).handleInput(input);
		
		// If none of the sub-content took the gesture, we can use it.
		if (!res)
		{
			Iterator<GestureSample> iter = input.Gestures().iterator();
			while(iter.hasNext())
			{
				GestureSample gesture = iter.next();
				
				switch (gesture.GestureType())
				{	
					case Flick:
						
						// Only mostly horizontal flicks change the page
						if (0.5f * Math.abs(gesture.Delta().x) > Math.abs(gesture.Delta().y))
						{
							// A rightward flick goes to the previous page, wrapping from the first
							// page to the last.
							if (gesture.Delta().x > minFlickSpeed)
							{
								prevSide = activeSide;
								activeSide = activeSide - 1 < 0 ? numOfSides - 1 : activeSide - 1;
								setContentSizeAndPositions();
								slideDir = -1;
								transition = true;
								fireEventWillChangePage(this, prevSide, activeSide);
							}
							else if (gesture.Delta().x < -minFlickSpeed)
							{
								prevSide = activeSide;
								// A leftward flick goes to the next page, wrapping from the last
								// page to the first.
								activeSide = ((activeSide + 1) % numOfSides);
								setContentSizeAndPositions();
								slideDir = 1;
								transition = true;
								fireEventWillChangePage(this, prevSide, activeSide);
							}
							
							// Any mostly horizontal flick is consumed, even one too slow to change
							// page.
							drag = false;
							
							res = true;
						}
						
						break;
						
					default:
						break;
				}
			}
		}
		
		return res;
	}
	
	@Override
	public void update(GameTime gameTime)
	{
		// Update active page.
		sides.get(activeSide).update(gameTime);
		
		// Transition
		if (transition && !drag)
		{
			// Accelerating step: 0, 0.1, 0.21, 0.331, ... passes 1 on the eighth update, whatever
			// the frame time.
			slideOffset += transitionStep * (slideOffset + 1);
			
			// Reset
			if (slideOffset > 1f)
			{
				transition = false;
				slideOffset = 0;
				
				// didChangePage waits until the slide has finished.
				fireEventDidChangePage(this, prevSide, activeSide);
			}
		}
	}
	
	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha)
	{
		if(IsVisible())
		{
			// Render the top navigation bar
	
	
			navigationBar.render(spriteBatch, transitionOffset, transitionAlpha);
	
			// Render either the current active content or two contents
			// if the page is transitioning.
			if (transition)
			{
				// At width 800, slideDir 1 and offset 0.5, the old page sits at -400 and the new
				// one at +400, cross-fading by offset.
				Vector2 slideOutVector = new Vector2(slideDir * -1 * slideOffset * StaticValues.getAssumedResolution().x, 0);
				Vector2 slideInVector = new Vector2(slideDir * (1f - slideOffset) * StaticValues.getAssumedResolution().x, 0);
	
				sides.get(activeSide).render(spriteBatch, StaticValues.addVectors(transitionOffset, slideInVector), slideOffset * transitionAlpha);
				sides.get(prevSide).render(spriteBatch, StaticValues.addVectors(transitionOffset, slideOutVector), (1f - slideOffset) * transitionAlpha);
			}
			else
				sides.get(activeSide).render(spriteBatch, transitionOffset, transitionAlpha);
		}
	}
	
	// Events
	public interface PageChangeEventListener extends EventListener
	{
		/** Send when the page has changed to a new page. */
		public void didChangePage(Object owner, int previousPage, int currentPage);
		/** Send which page is currently active and which page will become active. */
		public void willChangePage(Object owner, int previousPage, int currentPage);
	}
}
