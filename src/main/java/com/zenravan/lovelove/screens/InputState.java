/*
 * Collects each frame's key, touch and gesture input and maps touch points into the game's assumed
 * resolution. The constructor registers the instance as the libGDX input processor. Raw touch
 * callbacks record a TouchLocation and forward the event to a GestureDetector, which calls back
 * the gesture methods here, and these append GestureSamples. update() turns key and touch levels
 * into one-frame release flags held in static fields, then clears both lists. Consumers therefore
 * see only the events queued since the previous update(). resize() must have run before any touch
 * arrives, because every coordinate check and transform uses the area and scale it computes.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.utils.StaticValues;

import java.util.LinkedList;

public class InputState extends InputAdapter implements GestureDetector.GestureListener {
    /**
     * These flags are static, so screens read them through the static getters without holding the
     * instance. update() sets them afresh each time it runs.
     */
    private static boolean isBackPressed = false;
    private static boolean isMenuPressed = false;

    private static boolean isFingerJustReleased = false;
    /**
     * Counts pan callbacks that landed inside the valid area since the last touchUp. Zero means no
     * drag is under way.
     */
    private static int panCycleCount = 0;


    /**
     * Written only by resize(). The same ratio test is repeated in transform() to choose which
     * axis carries the letterbox bars.
     */
    private float aspectRatio;
    private Vector2 scaleVector;
    private Rectangle validScreenArea;

    private LinkedList<GestureSample> gestures = new LinkedList<GestureSample>();
    private LinkedList<TouchLocation> touchState = new LinkedList<TouchLocation>();

    private boolean previousBackState = false;
    private boolean previousMenuState = false;
    private boolean prevIsTouched = false;

    /**
     * Pan positions and deltas are stored in virtual coordinates, after transform.
     */
    private Vector2 previousPanPosition = new Vector2();
    private Vector2 currentPanPosition = new Vector2();
    private Vector2 previousPanDelta = new Vector2();
    private Vector2 currentPanDelta = new Vector2();
    private GestureDetector detector;


    /**
     * Only Pressed, Released and Moved are produced by this class.
     */
    public enum TouchLocationState{
        Invalid,
        Released,
        Pressed,
        Moved
    }

    public class TouchLocation
    {
        private TouchLocationState state;
        private Vector2 position;

        public TouchLocation(TouchLocationState state,
                             Vector2 position) {
            this.state = state;
            this.position = position;
        }
        public TouchLocationState State(){
            return  state;
        }
        public Vector2 Position() {
            return position;
        }
    }

    /**
     * This class emits Hold, Tap, LongHold, Flick, FreeDrag and DragComplete. It never emits the
     * remaining values.
     */
    public enum GestureType{
        None,
        Tap,
        DoubleTap,
        Hold,
        LongHold,
        HorizontalDrag,
        VerticalDrag,
        FreeDrag,
        Pinch,
        Flick,
        DragComplete,
        PinchComplete,

    }

    /**
     * For FreeDrag, position2 and delta2 hold the previous pan position and delta. Other gesture
     * types leave them as zero vectors.
     */
    public class GestureSample
    {
        private Vector2 position;
        private Vector2 position2;
        private Vector2 delta;
        private Vector2 delta2;
        private GestureType gestureType;

        public GestureSample(GestureType gestureType, Vector2 position, Vector2 position2, Vector2 delta, Vector2 delta2) {
            this.delta = delta;
            this.delta2 = delta2;
            this.position = position;
            this.position2 = position2;
            this.gestureType = gestureType;
        }

        public Vector2 Delta() {
            return delta;
        }

        public Vector2 Delta2() {
            return delta2;
        }

        public GestureType GestureType() {
            return gestureType;
        }
        public Vector2 Position() {return position;}
        public Vector2 Position2() {return position2;}
    }

    public LinkedList<GestureSample> Gestures(){
        return gestures;
    }
    public LinkedList<TouchLocation> TouchState(){
        return touchState;
    }

    /**
     * Registering this object replaces any earlier input processor. The detector is not registered
     * itself; it sees only the events forwarded from touchDown, touchUp and touchDragged.
     */
    public InputState() {
        detector = new GestureDetector(this);
        Gdx.input.setInputProcessor(this);
        resize();
    }

    /**
     * Each flag fires on a falling edge. For example, back held at update N-1 and up at update N
     * makes isBackPressed true for update N only, and false again at N+1.
     */
    public void update() {

        // The Android back key, Delete and Escape all count as "back".
        boolean currentBackState = (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.DEL) || Gdx.input.isKeyPressed(Keys.ESCAPE));
        boolean currentMenuState = (Gdx.input.isKeyPressed(Keys.MENU) || Gdx.input.isKeyPressed(Keys.HOME));
        boolean isTouched = Gdx.input.isTouched();
        // If the back key was pressed...
        if (!currentBackState && previousBackState)
        {
            // ...set the member variable so client code can see it.
            isBackPressed = true;
        }
        else
        {
            isBackPressed = false;
        }
        if (!currentMenuState && previousMenuState)
        {
            // ...set the member variable so client code can see it.
            isMenuPressed = true;
        }
        else
        {
            isMenuPressed = false;
        }
        if(!isTouched && prevIsTouched){
            isFingerJustReleased = true;
        }
        else
        {
            isFingerJustReleased = false;
        }


        // Update the state tracking variables.
        previousBackState = currentBackState;
        previousMenuState = currentMenuState;
        prevIsTouched = isTouched;
        // Events collected since the last call are dropped here. A screen reading Gestures() or
        // TouchState() after this point sees empty lists.
        touchState.clear();
        gestures.clear();

    }
    public static boolean isBackKeyPressed()
    {
        return InputState.isBackPressed;
    }

    public static boolean isMenuKeyPressed()
    {
        return InputState.isMenuPressed;
    }
    public static boolean isFingerJustReleased(){
        return isFingerJustReleased;
    }
    public static boolean isPanning(){
        return panCycleCount > 0;
    }


    private Vector2 transform(Vector2 v){
        return transform(v.x, v.y);
    }


    /**
     * Moves the point out of the letterbox bar, flips y so it grows upward, then scales to virtual
     * units. Example: a 2000x1000 screen with an assumed ratio of 1.5 and an assumed resolution of
     * 1200x800 gives an area at x 250, 1500x1000, with scale 0.8. Then (400,100) becomes
     * (150,100), then (150,900), then (120,720).
     */
    private Vector2 transform(float x, float y) {
        Vector2 point = new Vector2(0,0);
        if (aspectRatio > StaticValues.getAssumedRatio()) {
            point.x = x - validScreenArea.getX();
            point.y = y;
        } else {
            point.x = x;
            point.y = y - validScreenArea.getY();
        }
        point.y = validScreenArea.height - point.y;
        point.x = point.x * scaleVector.x;
        point.y = point.y * scaleVector.y;

        return point;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Raw presses are recorded without checking the valid area. A press on a bar therefore
        // yields coordinates outside the virtual range, for example a negative x.
        TouchLocation t = new TouchLocation(TouchLocationState.Pressed, transform(x, y));
        touchState.add(t);
        // Forwarding to the detector is what triggers the gesture callbacks below. The callbacks
        // return the detector's answer.
        return detector.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean keyDown(int keycode)
    {
        return false;
    }

    @Override
    public boolean keyUp(int keycode)
    {
        return false;
    }

    @Override
    public boolean keyTyped(char character)
    {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button)
    {
        // This is the GestureListener touchDown. The area test uses raw screen pixels, since
        // validScreenArea is stored in screen coordinates.
        if(validScreenArea.contains(x, y)){
            GestureSample gesture = new GestureSample(
                    GestureType.Hold,
                    transform(x, y),
                    new Vector2(), new Vector2(), new Vector2());

            gestures.add(gesture);

            return true;
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button)
    {
        if(validScreenArea.contains(x, y))
        {

            GestureSample gesture = new GestureSample(
                    GestureType.Tap,
                    transform(x, y),
                    new Vector2(), new Vector2(), new Vector2());

            gestures.add(gesture);

            return true;
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y)
    {
        if (validScreenArea.contains(x, y))
        {
            GestureSample gesture = new GestureSample(
                    GestureType.LongHold,
                    transform(x, y),
                    new Vector2(), new Vector2(), new Vector2());

            gestures.add(gesture);

            return true;
        }
        return false;
    }

    /**
     * The fling has no area check. Its velocity is passed through untransformed, so it is in
     * screen pixels with the screen's downward y, not virtual units.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button)
    {
        Vector2 delta = new Vector2(velocityX, velocityY);
        GestureSample gesture = new GestureSample(
                GestureType.Flick,
                new Vector2(),
                new Vector2(), delta, new Vector2());

        gestures.add(gesture);

        return true;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
    {

        // Pans over a letterbox bar are ignored entirely and do not advance panCycleCount.
        if (validScreenArea.contains(x, y))
        {
            // New vectors are made so that previous and current never share an instance.
            previousPanPosition = new Vector2(currentPanPosition);
            previousPanDelta = new Vector2(currentPanDelta);

            currentPanPosition = transform(x, y);
            // The delta is current minus previous, in virtual units. On the first pan of a touch,
            // "previous" is still the last position from an earlier drag.
            currentPanDelta = new Vector2(currentPanPosition);
            currentPanDelta.x -= previousPanPosition.x;
            currentPanDelta.y -= previousPanPosition.y;


            // For that reason the first in-area pan only primes the positions. FreeDrag samples
            // start from the second pan, when the delta is measured within this drag.
            if(isPanning()) {
                GestureSample gesture = new GestureSample(
                        GestureType.FreeDrag,
                        currentPanPosition,
                        previousPanPosition, currentPanDelta, previousPanDelta);

                gestures.add(gesture);
            }

            panCycleCount++;


            return true;
        }
        return false;
    }

    /**
     * Drag ends are detected in touchUp instead, so this returns false.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean zoom(float originalDistance, float currentDistance)
    {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
    {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        Vector2 touchUpLocation = transform(x, y);
        // A DragComplete sample is added only if at least one in-area pan happened since the last
        // release. It reuses the shared zero vectors from StaticValues.
        if(isPanning())
        {

            GestureSample gesture = new GestureSample(
                    GestureType.DragComplete,
                    touchUpLocation,
                    StaticValues.getZeroVector(),
                    StaticValues.getZeroVector(),
                    StaticValues.getZeroVector());

            gestures.add(gesture);


        }
        // The count is reset on every release of any pointer, so the next drag starts by priming
        // again.
        panCycleCount = 0;

        TouchLocation t = new TouchLocation(TouchLocationState.Released, touchUpLocation);
        touchState.add(t);
        return detector.touchUp(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        TouchLocation t = new TouchLocation(TouchLocationState.Moved, transform(x, y));
        touchState.add(t);
        return detector.touchDragged(x, y, pointer);
    }

    @Override
    public boolean mouseMoved(int x, int y)
    {
        return false;
    }

    @Override
    public boolean scrolled(int amount)
    {
        return false;
    }

    /**
     * Fits the assumed aspect ratio inside the real screen, centred, with bars on the spare axis.
     * Example: 2000x1000 with ratio 1.5 leaves 2000 - 1500 = 500 spare, giving x 250 and width
     * 1500. A 1000x1000 screen instead gets bars top and bottom: 1000 - 1000/1.5 ≈ 333, so y ≈
     * 167.
     */
    public void resize() {
        aspectRatio = (StaticValues.getScreenResolution().x)/(StaticValues.getScreenResolution().y);
        float realScreenX = 0;
        float realScreenY = 0;
        float realScreenWidth = 0;
        float realScreenHeight = 0;
        if (aspectRatio > StaticValues.getAssumedRatio()) {
            float widthWithVoid = (StaticValues.getScreenResolution().x)
                    - ((StaticValues.getScreenResolution().y) * StaticValues.getAssumedRatio());

            realScreenX = (widthWithVoid / 2);
            realScreenWidth = (StaticValues.getScreenResolution().x) - (2 * realScreenX);
            realScreenHeight = StaticValues.getScreenResolution().y;
        } else {
            float heightWithVoid = (StaticValues.getScreenResolution().y)
                    - ((StaticValues.getScreenResolution().x) / StaticValues.getAssumedRatio());
            realScreenY = (heightWithVoid / 2);
            realScreenWidth = StaticValues.getScreenResolution().x;
            realScreenHeight = (StaticValues.getScreenResolution().y) - (2 * realScreenY);
        }
        // Virtual units per real pixel on each axis. transform() multiplies by this factor after
        // removing the bar offset.
        scaleVector = new Vector2((StaticValues.getAssumedResolution().x / realScreenWidth),(StaticValues.getAssumedResolution().y / realScreenHeight));
        validScreenArea = new Rectangle(realScreenX, realScreenY, realScreenWidth, realScreenHeight);
    }
}
