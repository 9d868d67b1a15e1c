/*
 * Keeps a 13-row by 8-column grid of placed blocks, a list of loose falling blocks, and a dropping
 * group plus the next group, and steps them through a state machine once per frame. update
 * animates the grid blocks, advances timing and the dropping group, then runs the handler for the
 * current state. RELEASING spawns a group and moves to BLOCK_DROPPING, and placeLandingBlock ends
 * BLOCK_FALLING by placing the group or starting combo explosions. Other code also moves the state
 * through setState. draw chooses what to render from the same state and from isRunning. The static
 * counters are shared by every instance, which is why save and load write them explicitly.
 */
package com.zenravan.lovelove.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.HeadsUpDisplay;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.objects.Block;
import com.zenravan.lovelove.objects.BlockGroup;
import com.zenravan.lovelove.test.Tester;
import com.zenravan.lovelove.utils.StaticValues;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization skips static fields, so blocksDropped and playedTime only persist through
 * save/load; the tester, particle manager and HUD link are transient and must be set again after
 * deserializing.
 */
public class BlockManager implements Serializable {

    // <editor-fold defaultstate="collapsed" desc="Constants">
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_LEVEL2 = false;

    /**
     * fakePlayedTime is clamped to this many ticks, and from there on droppTick stays at its
     * minimum of 1 - 0.81 = 0.19.
     */
    public static final float MAX_TICKS = 72000;
    /**
     * Fraction of droppTick taken away at MAX_TICKS, applied linearly by calculateVelocityForTick.
     */
    public static final float SPEED_VALUE = 0.81f;

    /**
     * Row 0 is the bottom: falling code checks row - 1 for support, and groups spawn at row
     * GRID_ROWS - 2 = 11.
     */
    public static final int GRID_ROWS = 13;
    public static final int GRID_COLUMNS = 8;

    /**
     * Minimum gap between two block launches in gameOverAnimation, measured against the summed
     * gameTime deltas.
     */
    private static final float ANTIGRAV_TIMER = 0.7f; //seconds
    /**
     * Scales the upward acceleration added to each launched block every frame during the game-over
     * animation.
     */
    private static final float ANTIGRAV_ACC = 0.01f;

//</editor-fold>

    public enum ManagingState {RELEASING,
        BLOCK_FALLING,
        BLOCK_DROPPING,
        BLOCK_COLORING,
        BLOCK_EXPLODING,
        GAME_OVER,
        NONE_BUT_ALIVE}

    /**
     * colorize mixes the three primaries RED, YELLOW and BLUE into ORANGE, GREEN, PURPLE or CRAZY;
     * GRAY never changes there.
     */
    public enum BlockType {
        BLOCK_RED,
        BLOCK_YELLOW,
        BLOCK_BLUE,
        BLOCK_GRAY,
        BLOCK_GREEN,
        BLOCK_ORANGE,
        BLOCK_PURPLE,
        BLOCK_CRAZY
    }

    // <editor-fold defaultstate="collapsed" desc="Variables">
    private static int blocksDropped;
    /**
     * Counted in ticks, not seconds: each frame adds delta times the assumed frame rate.
     */
    private static float playedTime;
    /**
     * Release gate. manageStateRelease sets it on its first call and clears it when a group is
     * actually released.
     */
    private static boolean isSynced;
    private static long remainingSyncTicks;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getter Setter">
    public static int getReleasedBlocks() {
        return blocksDropped;
    }

    /**
     * Returns the tick count, widened to double.
     */
    public static double getPlayedTime() {
        return playedTime;
    }

    public static boolean isSynced() {
        return isSynced;
    }

    public static void setSynced(boolean isSynced) {
        BlockManager.isSynced = isSynced;
    }

    public BlockGroup getDroppingGroup() {
        return droppingGroup;
    }

    public void setDroppingGroup(BlockGroup droppingGroup) {
        this.droppingGroup = droppingGroup;
    }

    public BlockGroup getNextGroup() {
        return nextGroup;
    }

    public void setNextGroup(BlockGroup nextGroup) {
        this.nextGroup = nextGroup;
    }
    
    public ManagingState getState(){
        return state;
    }
    
    /**
     * Also records the timestamp read by isStateElapsedTime and the previous state that
     * placeLandingBlock uses to tell a group landing from a cascade. Direct writes to state skip
     * both.
     */
    public void setState(ManagingState value){
        stateChangeTimeStamp = currentTimeStamp;
        previousState = state;
        state = value;
    }

    public ParticleManager getParticleManager() {
        return particleManager;
    }

    public void setParticleManager(ParticleManager particleManager) {
        this.particleManager = particleManager;
    }

    public HeadsUpDisplay getHeadsUpDisplayLink() {
        return headsUpDisplayLink;
    }

    public void setHeadsUpDisplayLink(HeadsUpDisplay headsUpDisplayLink) {
        this.headsUpDisplayLink = headsUpDisplayLink;
    }

    public List<Block> getFallingBlocks() {
        return fallingBlocks;
    }
    
    public ManagingState getPreviousState() {
        return previousState;
    }
    
    public double getCurrentTimeStamp(){
        return currentTimeStamp;
    }
    
    public ExplosionManager getExplosionManager(){
        return explosionManager;
    }
        
    public boolean isColorizing(){
        return isColorizing;
    }

    /**
     * Speed factor from 1.0 down to 0.19, recomputed every frame by manageTiming and passed to
     * ScoreManager.
     */
    public float getDroppTick(){
        return droppTick;
    }
    
    public float getFallSpeed(){
        return fallVelocity.y;
    }

    /**
     * Clamps the fraction to [-0.99, 0], so blocks never move up and never move a full block
     * height per tick. For example -0.4 with a 50px block height gives -20px per tick, and 0.3
     * gives 0.
     */
    public void setFallSpeed(float value) {

        float fraction = value;

        if(fraction < -0.99f)
            fraction = -0.99f;
        else if(fraction > 0)
            fraction = 0;

        fallVelocity.y = BlockFactory.getBlockHeight() * fraction;

    }

    /**
     * Out-of-grid coordinates return null, the same as an empty cell, so callers cannot tell the
     * two cases apart.
     */
    public Block getBlock(int row, int column) {
        if (row < 0 || row >= GRID_ROWS || column < 0 || column >= GRID_COLUMNS) {
            return null;
        }
        return blocks[row][column];
    }

    /**
     * Out-of-grid writes are dropped silently.
     */
    public void setBlock(int row, int column, Block value) {
        if (row < 0 || row >= GRID_ROWS || column < 0 || column >= GRID_COLUMNS) {
            return;
        }
        blocks[row][column] = value;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Instance Variables">
    private Block[][] blocks = BlockFactory.createEmptyBlockGrid(GRID_ROWS, GRID_COLUMNS);

    /**
     * Read by update and draw to pick the handler and the render path.
     */
    private ManagingState state;
    private ManagingState previousState;

    /**
     * Blocks detached from the grid and moved by manageStateFalling; each one is removed from this
     * list when it lands.
     */
    private List<Block> fallingBlocks;

    /**
     * Updated from gameTime each frame and compared against stateChangeTimeStamp by
     * isStateElapsedTime.
     */
    private double currentTimeStamp;
    private double stateChangeTimeStamp;

    private ExplosionManager explosionManager;

    /**
     * Only y is ever set, and it is negative, meaning downward per tick; manageStateFalling scales
     * it by the frame delta.
     */
    private Vector2 fallVelocity;
    /**
     * Upward impulse given to each block in the game-over animation: 0.5 after construction, 2
     * after reset.
     */
    private Vector2 antiGravVelocity;

    private BlockGroup droppingGroup;
    private BlockGroup nextGroup;

    private boolean isColorizing;
    
    transient private Tester tester;
    
    private transient ParticleManager particleManager;
    
    private float droppTick;
    private float droppTickChangeTimer;
    private float droppTickChangeCounter;
    /**
     * Ticks played minus the bonus ticks taken from ScoreManager; this value, not playedTime,
     * drives droppTick.
     */
    private float fakePlayedTime;
    
    private transient HeadsUpDisplay headsUpDisplayLink;
    
    /**
     * Set false only by antiGravityClear, which lets the game-over states run gameOverAnimation.
     */
    private boolean gravity;

    private boolean isRunning; //Indicates if the game is running or not; false means pause or menu
    
    /**
     * Seconds since the last block launch in gameOverAnimation.
     */
    private float antiGravCounter;

// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public BlockManager(float height, 
            float width,
            HeadsUpDisplay headsUpDisplay) {

        // Calculate the constants used by block factory
        BlockFactory.loadBlockPreferences(
                width / GRID_COLUMNS, 
                height / GRID_ROWS);
        
        // Must be set before reset, start or stop run, since all three dereference the link.
        setHeadsUpDisplayLink(headsUpDisplay);

        state = ManagingState.RELEASING;

        fallingBlocks = new ArrayList<Block>();
        explosionManager = new ExplosionManager(this);

        // Starts at zero and gets its real value from setFallSpeed(-.4f) at the end of the
        // constructor.
        fallVelocity = new Vector2(StaticValues.getZeroVector());
        antiGravVelocity = new Vector2(0, 0.5f);
        
        droppTick = 1.0f;
        droppTickChangeTimer = 5;
        droppTickChangeCounter = 0;
        fakePlayedTime = 0;
        remainingSyncTicks = 0;

        gravity = true;
        isRunning = true;
        isColorizing = false;

        // These are static, so building a new manager also resets the counters any other instance
        // reports.
        blocksDropped = 0;
        playedTime = 0;
        
        setFallSpeed(-.4f);
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Save/Load Methods">
    public void save(ObjectOutputStream oos) throws IOException {
        // Write order must match load exactly: int, then double, then the explosion manager's own
        // data.
        oos.writeInt(blocksDropped);
        oos.writeDouble(playedTime);
        explosionManager.save(oos);
    }

    public void load(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        blocksDropped = ois.readInt();
        // playedTime is a float written as a double, so the cast back loses nothing.
        playedTime = (float) ois.readDouble();
        explosionManager.load(ois);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Update">
    public void update(GameTime gameTime, boolean otherScreenHasFocus, 
            boolean coveredByOtherScreen) {
     
        // Update placed blocks animations
        // Falling blocks and dropping group are updated individually
        updatePlacedBlocks(gameTime);
        
        //Timing, speed of game and such
        manageTiming(gameTime);

        // The group is updated whatever the state, before the state handler runs.
        if(droppingGroup != null)
            droppingGroup.update(gameTime);

        switch (state) {
               
            case RELEASING:
                manageStateRelease();
                break;
                
            case BLOCK_FALLING:                  
                manageStateFalling(gameTime);
                break;
                
            case BLOCK_COLORING:
                
                // Explosions start only after every grid block has finished changing colour and
                // the dropping group has finished sending love; this case assumes droppingGroup is
                // non-null.
                if(!isColorizing() && !droppingGroup.isSendingLove())
                    initiateExplosionState();
                
                break;
                
            case BLOCK_EXPLODING:
                explosionManager.update(gameTime);
                break;
            case GAME_OVER:
            case NONE_BUT_ALIVE:
                // In either end state the blocks stay frozen until antiGravityClear has been
                // called.
                if(!gravity)
                    this.gameOverAnimation(gameTime);
                
                break;
        }

    }
    /**
     * isColorizing is rebuilt every frame as the OR of all placed blocks, so a single block still
     * colouring keeps BLOCK_COLORING waiting.
     */
    private void updatePlacedBlocks(GameTime gameTime){
        isColorizing = false;      
        for(Block[] blockRow : blocks){
            for(Block block : blockRow){
                if(block != null){
                    block.update(gameTime);
                    isColorizing = isColorizing || block.isColorizing();
                }              
            }
        }
        
        
    }
      
    /**
     * Bonus ticks push fakePlayedTime back, floored at zero. droppTick is computed before this
     * frame's ticks are added, so it lags one frame behind.
     */
    private void manageTiming(GameTime gameTime){
                
        // Calculate the real play time, with subtracted bonus ticks
        int bonusTicks = ScoreManager.getConsumeBonusTicks();

        // For example, 500 bonus ticks against 300 played gives 0 rather than -200.
        if(bonusTicks > fakePlayedTime){
            fakePlayedTime = 0;
        }
        else{
            fakePlayedTime -= bonusTicks;
        }
        
        droppTick = calculateVelocityForTick(
                fakePlayedTime > MAX_TICKS ? MAX_TICKS : fakePlayedTime);
         
        // playedTime keeps growing and is never reduced by bonus ticks.
        currentTimeStamp = gameTime.getElapsedGameTime();
        playedTime += gameTime.getDelta() *
                        StaticValues.getAssumedFrameRate();

        fakePlayedTime += gameTime.getDelta() *
                        StaticValues.getAssumedFrameRate();

        // Puts the droppTick in a variable in ScoreManager for easy access
        ScoreManager.updateSpeed(droppTick);

    }
    /**
     * Sets the countdown that manageStateRelease consumes after isSynced is set.
     */
    public static void remaineSynced(long ticks){

        remainingSyncTicks = ticks;

    }
    /**
     * Maps 0 ticks to 1.0 and MAX_TICKS to 0.19 in a straight line. For example, 18000 ticks gives
     * 1 - 0.81 * 18000 / 72000 = 0.7975.
     */
    private float calculateVelocityForTick(float tick){
        
        float clampedTick = tick;
        
        //Lower threashold
        if(clampedTick < 0)
            clampedTick = 0;
        //Higher Threashold
        else if(clampedTick >= MAX_TICKS)
            clampedTick = MAX_TICKS;
        
        // Scale the speed reduction by the tick normalized to 0-1
        return 1 - SPEED_VALUE * clampedTick / MAX_TICKS;     
    }
    
    private void manageStateRelease() {

        // The combo resets on every call while releasing, including the waiting calls.
        ScoreManager.resetCombo();

        // A release takes at least two calls: the first only sets isSynced, and the next ones
        // count down remainingSyncTicks before releasing.
        if (isSynced) {

            // For example, with remainingSyncTicks = 2: call 1 sets isSynced, calls 2 and 3 count
            // down to 0, and call 4 releases.
            if(remainingSyncTicks > 0){
                remainingSyncTicks--;
            }
            else{
                isSynced = false;

                //Create a random blockgroup at position in the middle of sky
                if (nextGroup == null)
                    droppingGroup = BlockFactory.createRandomBlockGroupAt(this, GRID_ROWS - 2, 3);

                //Collision detection
                else {

                    // Game over when either spawn cell is taken. The state is written directly, so
                    // previousState and the state timestamp stay unchanged, and nextGroup is kept.
                    if(collisionReleaseDetection()){
                        state = ManagingState.GAME_OVER;
                        return;
                    }

                    droppingGroup = nextGroup;
                }

                // The preview group is replaced on every release, and it becomes the dropping
                // group on the next one.
                nextGroup = BlockFactory.createRandomBlockGroupAt(this, GRID_ROWS - 2, 3);

                state = ManagingState.BLOCK_DROPPING;
                // Counts releases, not placed blocks.
                blocksDropped++;
            }

        } else {
            isSynced = true;
        }

    }

    /**
     * Callers pass the list index so the block can be removed without a search. They iterate the
     * list backwards so this removal does not skip entries.
     */
    private void placeLandingBlock(int[] cell, Block block, boolean isSplit, int index){

            assert(cell[0] >= 0) : "Tried to place at invalid position";
            assert(!this.isOccupiededAt(cell[0], cell[1])) : "Falling can't replace blocks";

            block.setRow(cell[0]);
            block.setColumn(cell[1]);

            placeBlock(block);
            fallingBlocks.remove(index);

            // The placement sound plays only while landing blocks that came from a dropped group.
            if (previousState == ManagingState.BLOCK_DROPPING)
                SoundManager.playSound(SoundManager.SoundEffects.BLOCK_PLACEMENT, null);

            // Only the last block to land decides what follows: a dropped group is told it is
            // placed, while blocks from any other state trigger a combo-explosion check.
            if (fallingBlocks.size() <= 0) {

                if (previousState == ManagingState.BLOCK_DROPPING)
                    droppingGroup.groupPlaced();
                else                   
                    explosionManager.initiateComboExplosions();
            }                   

        
    }
    
    /**
     * All falling blocks share one step per frame, fallVelocity times delta times the assumed
     * frame rate. Each block either lands in a free cell above an obstacle or moves down by the
     * step.
     */
    private void manageStateFalling(GameTime gameTime) {

       boolean isSplit = false;

       Vector2 fallStep = new Vector2(fallVelocity);

       //Convert velocity to be frame independent
       fallStep.mul((float) (
               StaticValues.getAssumedFrameRate() * gameTime.getDelta()));

       // Iterates backwards because placeLandingBlock removes entry i from fallingBlocks.
       for (int i = fallingBlocks.size() - 1; i >= 0; i--) {

            // take current block and cell position
            Block block = fallingBlocks.get(i);
            // The block's grid cell comes from its pixel position, not from its stored row and
            // column.
            int[] cell = BlockFactory.cellAt(block.getPosition());

            assert (block.getState() != Block.BlockState.RESTING) : "Wrong state";

            // Check if the block can fall
            if (isOccupiededAt(cell[0] - 1, cell[1]))
                placeLandingBlock(cell, block, isSplit, i);
            else {

                //Do simple collision detection
                boolean collision = Math.abs(fallStep.y) < BlockFactory.getBlockHeight();

                if(!collision){

                    //Do advanced collision detection

                    int col = 1;
                    boolean shallPlaceBlock = false;

                    // Walks down one cell per block height of the step. With a step of -2.5
                    // heights it checks rows r-1, r-2 and r-3, then stops when y reaches +0.5.
                    for(float y = fallStep.y; y < 0;
                        y += BlockFactory.getBlockHeight(), col++){
                            if(isOccupiededAt(
                                        cell[0] - col,
                                        cell[1]
                                    )
                            ){
                                shallPlaceBlock = true;
                                break;
                            }
                    }

                    if(shallPlaceBlock){
                        // Lands in the free cell directly above the obstacle: an obstacle at col =
                        // 2 (row r-2) places the block at row r-1.
                        cell[0] -= col -1;
                        placeLandingBlock(cell, block, isSplit, i);
                    }
                    else
                        block.getPosition().add(fallStep);


                }else
                    block.getPosition().add(fallStep);

            }

        }

        if(isSplit)
            droppingGroup.eventGroupSplited();

    }

    /**
     * Scans from the top row down. Each time the counter passes ANTIGRAV_TIMER one resting block
     * is launched and the counter restarts, so launches go out one at a time, top blocks first.
     */
    private void gameOverAnimation(GameTime gameTime){
        
        antiGravCounter += gameTime.getDelta();

        for(int row = GRID_ROWS - 1; row >= 0; row--){
            for(int col = GRID_COLUMNS - 1; col >= 0; col--){
                if(blocks[row][col] != null){

                    Block currentBlock = blocks[row][col];

                    // A zero velocity marks a block that has not been launched yet.
                    if(StaticValues.compareVectors(
                            currentBlock.getVelocity(), 
                            StaticValues.getZeroVector())){

                        if(antiGravCounter > ANTIGRAV_TIMER){
                            currentBlock.setVelocity(new Vector2(antiGravVelocity));
                            antiGravCounter = 0;
                        }

                    }else{

                        // A launched block speeds up every frame until its y reaches the assumed
                        // screen height, and it is left where it stops; it stays in the grid
                        // throughout.
                        if(currentBlock.getPosition().y < 
                                StaticValues.getAssumedResolution().y){

                            currentBlock.getVelocity().add(
                                    new Vector2(antiGravVelocity).mul(
                                    (float) (ANTIGRAV_ACC *
                                    gameTime.getDelta() * 
                                    StaticValues.getAssumedFrameRate())));

                            currentBlock.setPosition(currentBlock.
                                    getPosition().add(currentBlock.getVelocity()));
                        }
                    }             
                }
            }
        }
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Draw">
    public void draw(GameTime gameTime, SpriteBatch spriteBatch) {
        
        // The end states draw only the grid with its animation, with no falling blocks and no
        // groups.
        if(state == ManagingState.GAME_OVER || state == ManagingState.NONE_BUT_ALIVE){
            for (Block[] blockRow : blocks) {
                for (Block block : blockRow) {
                    if( block != null ){
                        block.draw(gameTime, spriteBatch);
                    }
                }
            }
            
            return;
        }
        
        //Draw falling blocks
        for (Block block : fallingBlocks) {
            // While paused (isRunning false), blocks are drawn in their gray variants instead.
            if(this.isRunning)
                block.draw(gameTime, spriteBatch);
            else
                block.drawGrayFalling(spriteBatch);
        }
        
        //Draw build blocks
        for (Block[] blockRow : blocks) {
            for (Block block : blockRow) {
                if( block != null ){
                    if(this.isRunning)
                        block.draw(spriteBatch);
                    else
                        block.drawGray(spriteBatch);
                }
            }
        }

        // The dropping group is drawn only in BLOCK_DROPPING; in every other state its blocks
        // appear through the grid or the falling list.
        if (state == ManagingState.BLOCK_DROPPING){
            if(this.isRunning){
                droppingGroup.drawGlow(spriteBatch);            
                droppingGroup.draw(gameTime, spriteBatch);
            }
            else
                droppingGroup.drawGray(spriteBatch);
        }
        
        // Next-group icons are hidden while paused.
        if(nextGroup != null && this.isRunning)
            nextGroup.drawIcons(spriteBatch);
    
    }

// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Gameplay methods">
    public boolean[] getCollidingZones(BlockGroup group) {

                //Init return array
        boolean[] collisions = new boolean[6];
        // Becomes true once any probe cell is occupied.
        boolean result = false;

        // Each rotation state owns six rows of the collision-area table. For example, rotation
        // ordinal 2 with i = 4 reads row 16, whose offsets are added to the group's grid location.
        for (int i = 0; i < 6 ; i++) {

            int interval = group.getRotationState().ordinal()*6 + i;

            int row = group.getCollisionAreas()[interval][0] + 
                    group.gridLocation()[0];

            int column = group.getCollisionAreas()[interval][1] + 
                    group.gridLocation()[1];

            // Cells outside the grid count as occupied, so walls and the floor register as
            // collisions.
            collisions[i] = this.isOccupiededAt(row, column);
            result |= collisions[i];
        }

        // Returns null instead of an all-false array when nothing collides.
        if(!result)
            collisions = null;

        return collisions;
    }

    public void initiateExplosionState(){
       
        // Compound |= evaluates its right side every time, so all four detonation calls run even
        // after one has returned true.
        boolean explode = explosionManager.initiateDetonation(
                    droppingGroup.getFirstBlock());
            
        explode |= explosionManager.initiateDetonation(
                    droppingGroup.getLastBlock());
            
        explode |= explosionManager.initiateNeighborExplosions(
                    droppingGroup.getFirstBlock());
        
        // Both outcomes go through setState, which records the state timestamp and previousState.
        if(explode |= explosionManager.initiateNeighborExplosions(
                    droppingGroup.getLastBlock()))
            setState(ManagingState.BLOCK_EXPLODING);
        else
            setState(ManagingState.RELEASING);
    }

    /**
     * Checks the two spawn cells at row 11, columns 3 and 4.
     */
    public boolean collisionReleaseDetection(){
        return this.getBlock(GRID_ROWS - 2, 3) != null || 
               this.getBlock(GRID_ROWS - 2, 4) != null; 
    }

    /**
     * Horizontal input only reaches a group that is still dropping and not yet finished.
     */
    public void moveFallingHorizontal(float value){
        if(
                droppingGroup != null && 
                !droppingGroup.isFinishedDropping() && 
                this.getState() == ManagingState.BLOCK_DROPPING){
            droppingGroup.moveHorizontal(value);
        }
    }

    /**
     * Same guard as horizontal movement: it only applies while dropping and the group is
     * unfinished.
     */
    public void initiateFreeFall(){
        if(
                droppingGroup != null && 
                !droppingGroup.isFinishedDropping() && 
                this.getState() == ManagingState.BLOCK_DROPPING)
            droppingGroup.initiateFreeFall();
    }

    /**
     * Rotation is ignored unless the group is still dropping.
     */
    public void rotateFalling(){
        if(
                droppingGroup != null && 
                !droppingGroup.isFinishedDropping() && 
                this.getState() == ManagingState.BLOCK_DROPPING)
            
            droppingGroup.rotate();
     
    }

    /**
     * Rebuilds the grid, lists and timing. It leaves droppingGroup, nextGroup, isSynced and
     * remainingSyncTicks as they were, and it needs a particle manager set beforehand.
     */
    public void reset() {
        
        blocks = BlockFactory.createEmptyBlockGrid(BlockManager.GRID_ROWS, 
                BlockManager.GRID_COLUMNS);
        fallingBlocks = new ArrayList<Block>();
        explosionManager = new ExplosionManager(this);
        fallVelocity = new Vector2(StaticValues.getZeroVector());
        state = ManagingState.RELEASING;
        antiGravVelocity = new Vector2(0,2);
        blocksDropped = 0;
        // Starts at 0.9 here, while the constructor starts it at 0.
        playedTime = 0.9f;
        fakePlayedTime = 0;
        droppTick = 1.0f;
        droppTickChangeTimer = 5;
        droppTickChangeCounter = 0;
        gravity = true;
        setFallSpeed(-.4f);
        particleManager.reset();
        ScoreManager.reset();
        // Ends by showing the HUD and setting isRunning again.
        this.start();

    }

    /**
     * Pausing only hides the HUD and switches draw to gray; update does not read isRunning.
     */
    public void stop(){

        headsUpDisplayLink.setVisible(false);
        isRunning = false;

    }
    public void start(){

        headsUpDisplayLink.setVisible(true);
        isRunning = true;
        // Refreshes the HUD score each time the game resumes.
        headsUpDisplayLink.setScore(ScoreManager.getCurrentScore());

    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Grid methods">
    
    public Block removeBlockAt(int row, int column){

        // Out-of-grid coordinates return null without touching the grid.
        if (row < 0 || row >= GRID_ROWS || column < 0 || column >= GRID_COLUMNS)
            return null;
      
        Block block = blocks[row][column];

        // With assertions disabled, an empty cell just returns null.
        assert(block != null) : "Can't remove the block because no block is place at " +
                "("+row+","+column+")."; 

        blocks[row][column] = null;

        return block;
    }

    /**
     * Empty or out-of-grid cells count as a mismatch.
     */
    public boolean isBlockAtColoredAs(int row, int column, BlockType color) {
        Block block = getBlock(row, column);
        return block != null && block.getType() == color;
    }

    /**
     * Anything outside the grid counts as occupied. For example, row -1 returns true, which acts
     * as the floor for landing checks.
     */
    public boolean isOccupiededAt(int row, int column) {
        return row < 0 ||
                row >= GRID_ROWS ||
                column < 0 ||
                column >= GRID_COLUMNS ||
                blocks[row][column] != null;
    }

    /**
     * True once more than the given amount has passed since the last setState, measured on
     * currentTimeStamp.
     */
    public boolean isStateElapsedTime(int milliseconds) {
        return currentTimeStamp > stateChangeTimeStamp + milliseconds;
    }
    
    public void clearAccomulator(){
        if(droppingGroup != null)
            droppingGroup.clearAccomulator();
    }
    
    /**
     * Irreversible until a new manager is built; reset sets gravity back to true.
     */
    public void antiGravityClear(){
        gravity = false;
    }
    
    /**
     * Mixes the given primary colour into the block: two different primaries make a secondary, and
     * a primary applied to a secondary that already contains it returns that primary. GRAY, CRAZY,
     * a same-colour match or a non-primary argument leave the type unchanged.
     */
    public void colorize(Block block, BlockType type) {
        switch (type) {
            case BLOCK_RED:
                switch (block.getType()) {
                    case BLOCK_YELLOW:
                        block.setType(BlockType.BLOCK_ORANGE);
                        break;
                    case BLOCK_BLUE:
                        block.setType(BlockType.BLOCK_PURPLE);
                        break;
                    case BLOCK_GREEN:
                        // Red added to green holds all three primaries, so the block becomes
                        // CRAZY; the sound plays only on this kind of mix.
                        block.setType(BlockType.BLOCK_CRAZY);
                        SoundManager.playSound(SoundManager.SoundEffects.BLOCK_CRAZY, null);
                        break;
                    case BLOCK_ORANGE:
                        block.setType(BlockType.BLOCK_RED);
                        break;
                    case BLOCK_PURPLE:
                        block.setType(BlockType.BLOCK_RED);
                        break;
                    default:
                    // nothing
                }
                break;
            case BLOCK_YELLOW:
                switch (block.getType()) {
                    case BLOCK_RED:
                        block.setType(BlockType.BLOCK_ORANGE);
                        break;
                    case BLOCK_BLUE:
                        block.setType(BlockType.BLOCK_GREEN);
                        break;
                    case BLOCK_GREEN:
                        block.setType(BlockType.BLOCK_YELLOW);
                        break;
                    case BLOCK_ORANGE:
                        block.setType(BlockType.BLOCK_YELLOW);
                        break;
                    case BLOCK_PURPLE:
                        block.setType(BlockType.BLOCK_CRAZY);
                        SoundManager.playSound(SoundManager.SoundEffects.BLOCK_CRAZY, null);
                        break;
                    default:
                    // nothing
                }
                break;
            case BLOCK_BLUE:
                switch (block.getType()) {
                    case BLOCK_RED:
                        block.setType(BlockType.BLOCK_PURPLE);
                        break;
                    case BLOCK_YELLOW:
                        block.setType(BlockType.BLOCK_GREEN);
                        break;
                    case BLOCK_GREEN:
                        block.setType(BlockType.BLOCK_BLUE);
                        break;
                    case BLOCK_ORANGE:
                        block.setType(BlockType.BLOCK_CRAZY);
                        SoundManager.playSound(SoundManager.SoundEffects.BLOCK_CRAZY, null);
                        break;
                    case BLOCK_PURPLE:
                        block.setType(BlockType.BLOCK_BLUE);
                        break;
                    default:
                    // nothing
                }
                break;
        }
        // Runs whether or not the type changed, and always uses the block's resulting type.
        block.removeUngainedState(block.getType());

    }

    /**
     * Uses the block's stored row and column, so they must lie inside the grid. Its position snaps
     * to that cell before it starts to fall.
     */
    public void addFallingBlock(Block block) {
        
        assert(!fallingBlocks.contains(block)) : "Added same block again";
        
        block.setPosition(BlockFactory.vectorTo(block.getRow(), block.getColumn()));
        // Frees the grid cell so the block's own old spot does not count as support while it
        // falls.
        this.blocks[block.getRow()][block.getColumn()] = null;
        block.setState(Block.BlockState.FALLING);
        fallingBlocks.add(block);
        
    }

    /**
     * Snaps the block to the cell centre given by its row and column. The assertions require a
     * non-resting block with support directly below.
     */
    public void placeBlock(Block block) {
        
        assert(block.getState() != Block.BlockState.RESTING) : "Can't place resting";
        assert(isOccupiededAt(block.getRow() - 1, block.getColumn())) : "Placing in air";
        
        block.setState(Block.BlockState.RESTING);
        this.blocks[block.getRow()][block.getColumn()] = block;
        block.setPosition(BlockFactory.vectorTo(block.getRow(), block.getColumn()));
    }

    /**
     * Skips both placement assertions, so it can put a block in mid-air or re-place one that is
     * already resting.
     */
    public void forcePlaceBlock(Block block){
        block.setState(Block.BlockState.RESTING);
        this.blocks[block.getRow()][block.getColumn()] = block;
        block.setPosition(BlockFactory.vectorTo(block.getRow(), block.getColumn()));
    }
//</editor-fold>

}
