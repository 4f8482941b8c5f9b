/*
 * Runs the in-game scene of a side-scrolling level as a two-state machine: state 40 loads the
 * level step by step and state 41 plays it. An owner drives it through applyPendingState,
 * updateState, render and the key handlers. Requests of 40 or more in nextState are applied here,
 * while codes below 40 are handed back through updateState's return value. Each play tick applies
 * gravity to the player, turns the held-key bits in inputFlags into actions, moves the camera and
 * sorts nearby actors into the per-layer actorGrid. It then updates those actors and tests the
 * player against each one for pushes, knock-backs, pickups and kills, and triggers under the
 * player open tip dialogs, end the level or attach the player to ledges. Much of the movement
 * state lives in static fields of Config and in the static world, so the order of these calls
 * within a tick matters.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScene
{
    GameCanvas canvas; // owning canvas
    public int fadeLevel; // fade / loading progress counter
    private int handedBackState; // state code handed back by updateState()
    protected int nextState; // requested scene state
    protected int state; // current scene state
    public static byte inputFlags; // held keys: 0x01 = key 2, 0x02 = key 6, 0x04 = key 8, 0x08 = key 4
    /**
     * The loaded level, held statically so setActorState and checkPlayerHit can reach it;
     * release() disposes it and loadLevelData creates it again when it is null.
     */
    public static Game gameWorld;
    public static int lastHitActor;
    public static int lastHitTrigger;
    public static int cameraX; // top-left of the view rectangle
    public static int cameraY;
    private int[] viewport; // visible rectangle [x, y, width, height]
    private int unusedImage;
    private int unusedFlag;
    private int pendingLevel;
    /**
     * Camera bounds set by initCamera: the map size in pixels minus the screen size, with 0 as the
     * lower bound on both axes.
     */
    private int maxCameraX;
    private int maxCameraY;
    private int minCameraX;
    private int minCameraY;
    private int halfWidth;
    private int focusOffsetX; // distance from the left edge to the player
    private int focusOffsetY; // distance from the top edge to the player
    private int unusedOffset;
    private int[] layerOrder; // layer drawing order
    public static int[][][] actorGrid; // actor indices per [layer][cell][slot]
    public static int[][] actorGridCount; // number of actors in each cell
    private int unusedTick;
    private int unusedLimit;
    public static Config physics;
    public static int unusedStatic;
    /**
     * updateCamera compares each new cameraX with lastCameraX to limit sideways jumps; cameraDelta
     * holds the size of the last jump that was undone.
     */
    public int lastCameraX;
    public int lastCameraY;
    public int cameraDelta;
    public int unusedCounter;
    public int unusedTimer;
    public int unusedIndex;
    public static int activeCount;
    /**
     * Actors in the first activeCount slots are updated on every actor pass before the grid
     * actors, wherever they are relative to the viewport.
     */
    public static int[] activeActors = new int[10];
    public static int[] unusedArray = new int[6];
    public boolean exiting; // true once the level exit has been reached
    /**
     * Set by touching a kind 36 actor; an exit trigger with a non-zero text index only lets the
     * player leave while this is true.
     */
    public boolean hasLevelItem;
    public int[] visibleActors = new int[100]; // actors near the viewport
    public int visibleCount;
    private byte unusedByte;
    private byte unusedByte2;
    private byte moveMode; // 0 = walk, 1 = run
    private static byte solidCount;
    /**
     * Indices of actors that checkBlocking and checkPlayerHit treat as solid; only the first
     * solidCount entries are read, and entries whose actor is in action 0 are skipped.
     */
    private static int[] solidActors = new int[50];
    /**
     * Cleared at the start of each updateActors pass and by bounceActor; while it is true,
     * resolveCollision and updateActors do not switch gravity back on.
     */
    private boolean blocked;
    /**
     * Second phase of loading once fadeLevel has reached 115: 0 means initCamera still has to run,
     * 1 means the scene can switch to play.
     */
    private byte loadStep;
    private int savedActorX; // player X to walk back to when the level starts
    /**
     * Set only when the opening walk-in ends and never cleared again after the constructor, so
     * every later load through prepareLoad takes the short reset path instead of reading the level
     * again.
     */
    private boolean walkedIn;
    /**
     * Camera anchor used in place of the player position while actions 7, 8, 11 or 12 run;
     * updateInputState and checkEventBounds seed it from the player, and updateCamera steps it
     * each tick.
     */
    private int cameraTargetY;
    private int cameraTargetX;
    /**
     * Set by resolveCollision when the player overlaps a kind 2 actor during the current
     * updateActors pass; key 5 then locks targetActor.
     */
    private boolean foundTarget;
    /**
     * Index of the kind 2 actor whose countdown is drawn, or -1; it goes back to -1 when that
     * actor's timer runs out.
     */
    private int lockedTarget;
    private int targetActor;
    /**
     * Last kind 23 actor flagged along with the locked target, kept so its flag can be dropped
     * when the countdown ends.
     */
    private int openedDoor;
    public static int unusedStaticIndex;
    public static boolean showSoftKey;
    /**
     * Reset to -1 on load and on reset; while it is below zero, updatePlayer is allowed to count
     * Config.tick down.
     */
    public static int lockIndex;
    public static int lockLimit;
    /**
     * Ticks since the last horizontal press, capped at 5. A press that arrives while it is still
     * below 5, in the same facing, starts a run instead of a walk.
     */
    public byte idleCounter;
    /**
     * Pickup actor whose dialog is showing, or -1; it is switched to action 0 once the player
     * pages past the last page of that dialog.
     */
    public int pendingPickup;
    /**
     * Last kind 23 index found by collectVisible; if a knock-back leaves the player overlapping
     * it, the player is pushed back out.
     */
    public int lastDoor;
    public int unusedValue;
    public String dialogText; // text of the current dialog

    /**
     * Starts with state -1 and nextState 40, so the first applyPendingState call runs prepareLoad.
     * The viewport always keeps the screen size, and only its origin follows the camera.
     */
    public GameScene(GameCanvas canvas)
    {
        this.canvas = canvas;
        inputFlags = 0;
        state = -1;
        nextState = 40;
        lastHitActor = -1;
        lastHitTrigger = -1;
        viewport = new int[4];
        viewport[2] = KeyMapper.SCREEN_WIDTH;
        viewport[3] = KeyMapper.SCREEN_HEIGHT;
        lockedTarget = -1;
        openedDoor = -1;
        walkedIn = false;
    }

    /**
     * Drops the per-level arrays and disposes the world. actorGrid and actorGridCount are static
     * and are only allocated while null, so clearing them here lets the next load size them for
     * its own level.
     */
    public void release()
    {
        viewport = null;
        actorGrid = null;
        actorGridCount = null;
        layerOrder = null;
        dialogText = null;
        if(gameWorld != null)
        {
            gameWorld.dispose();
            gameWorld = null;
        }
    }

    /**
     * Applies only a requested state of 40 or more that differs from the current one, running that
     * state's entry step before storing it. Codes below 40 are left for updateState to hand back,
     * and the canvas's castTimer is zeroed on every switch.
     */
    public void applyPendingState()
    {
        if(nextState == state || nextState < 40)
            return;
        canvas.castTimer = 0;
        switch(nextState)
        {
            default:
                break;

            case 40:
                prepareLoad();
                break;

            case 41:
                beginPlay();
                break;
        }
        state = nextState;
    }

    /**
     * Runs one tick of the current state. If anything asked for a code below 40, it returns that
     * code and restores nextState to the current state so the same request is not handed back
     * twice; otherwise it returns -1.
     */
    public int updateState()
    {
        handedBackState = -1;
        switch(state)
        {
            default:
                break;

            case 40:
                updateLoading();
                break;

            case 41:
                updatePlay();
                break;
        }
        if(nextState < 40)
        {
            handedBackState = nextState;
            nextState = state;
        }
        return handedBackState;
    }

    public void render(Graphics g)
    {
        switch(state)
        {
            default:
                break;

            case 40:
                drawLoading(g);
                break;

            case 41:
                drawGame(g);
                break;
        }
    }

    public void onKeyPressed(int key)
    {
        switch(state)
        {
            default:
                break;

            case 40:
                loadingKeyPressed(key);
                break;

            case 41:
                // In play, presses are ignored until the walk-in has finished, while the player is
                // dead, and once the level is being left or the room is cleared.
                if(!exiting && !Config.roomCleared && gameWorld.actors[gameWorld.playerIndex].life > 0 && walkedIn)
                    handleInput(key);
                break;
        }
    }

    /**
     * Releases are passed on even when presses are being ignored, so a bit set before a dialog or
     * a fall can still be cleared.
     */
    public void onKeyReleased(int key)
    {
        switch(state)
        {
            default:
                break;

            case 40:
                loadingKeyReleased(key);
                break;

            case 41:
                releaseInput(key);
                break;
        }
    }

    /**
     * Entry step of play. fadeLevel 10 starts the fade-in that updateFade counts down; then one
     * tick of gravity, camera, grid and actors runs so the first frame is drawn from current
     * positions.
     */
    public void beginPlay()
    {
        fadeLevel = 10;
        showSoftKey = true;
        // On the first entry the player is moved 70 pixels behind its spawn, against its facing,
        // and walks back in; updatePlay() stops the walk at savedActorX.
        if(!walkedIn)
        {
            savedActorX = gameWorld.actors[gameWorld.playerIndex].posX;
            if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                gameWorld.actors[gameWorld.playerIndex].posX -= 70;
            else
                gameWorld.actors[gameWorld.playerIndex].posX += 70;
            // Action 4 is the same action tryMove uses for running, so the player is shown running
            // during the walk-in.
            setActorState(gameWorld.playerIndex, (byte)4);
        }
        updatePlayerInput();
        updateCamera();
        rebuildGrid();
        updateActors();
    }

    /**
     * One play tick. Gravity runs on every tick, but the player, camera and grid only advance
     * after the walk-in. During the walk-in, actors are updated without the camera or grid being
     * rebuilt, and nothing moves until the fade-in reaches 0.
     */
    private void updatePlay()
    {
        updatePlayerInput();

        if(walkedIn)
        {
            updatePlayer();
            updateCamera();
            rebuildGrid();
            updateActors();
        }
        else
            if(fadeLevel == 0)
            {
                // walk the player back in from outside the screen
                gameWorld.actors[gameWorld.playerIndex].update();
                // At 10 pixels a tick the 70-pixel offset takes 7 ticks; the position is then set
                // to savedActorX exactly in case the last step overshot.
                if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                    gameWorld.actors[gameWorld.playerIndex].posX += 10;
                else
                    gameWorld.actors[gameWorld.playerIndex].posX -= 10;
                if(gameWorld.actors[gameWorld.playerIndex].posX >= savedActorX && gameWorld.actors[gameWorld.playerIndex].facing == 1 || gameWorld.actors[gameWorld.playerIndex].posX <= savedActorX && gameWorld.actors[gameWorld.playerIndex].facing == 3)
                {
                    walkedIn = true;
                    gameWorld.actors[gameWorld.playerIndex].posX = savedActorX;
                }
                updateActors();
            }
    }

    /**
     * Advances and paints the screen fade, and because drawGame calls it, the fade moves one step
     * per drawn frame. While playing it counts down from 10 to 0. Once the room is cleared or the
     * exit is reached it counts back up, and at 10 it requests a reload (40). If the canvas's
     * finishedFlag is set, it instead hands back -12 with both flags copied onto the canvas.
     */
    public void updateFade(Graphics g)
    {
        if(fadeLevel > 0 && !Config.roomCleared && !exiting)
            fadeLevel--;
        if(fadeLevel < 10 && Config.roomCleared || fadeLevel < 10 && exiting)
            fadeLevel++;
        // The else belongs to the inner finishedFlag test, so both branches run only once the fade
        // has reached 10 after a clear or an exit.
        if(Config.roomCleared && fadeLevel >= 10 || exiting && fadeLevel >= 10)
            if(!canvas.finishedFlag)
            {
                nextState = 40;
            }
            else
            {
                nextState = -12;
                canvas.levelPicked = canvas.finishedFlag;
                canvas.endingVariant = exiting;
            }
        // Levels 1 to 8 leave a horizontal band around row 64 open, and the band grows by 8 pixels
        // on each side as the level falls. At 8 the bars meet, at 4 rows 32 to 95 show, and at 1
        // rows 8 to 119 show. Levels 9 and 10 paint the whole screen black.
        if(fadeLevel <= 8 && fadeLevel > 0)
        {
            g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
            g.setColor(0);
            g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, 64 - 8 * (8 - fadeLevel));
            g.fillRect(0, 64 + 8 * (8 - fadeLevel), KeyMapper.SCREEN_WIDTH, 64);
        }
        else
            if(fadeLevel > 0)
            {
                g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
                g.setColor(0);
                g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
            }
    }

    /**
     * Paints the play frame: a white background, then each layer followed by the actors sorted
     * under it, then the countdown, the hit points, the dialog frame, the soft key and finally the
     * fade, so the fade covers everything.
     */
    public void drawGame(Graphics g)
    {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0xffffff);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        // Layers are drawn in the order given by layerOrder, and each layer's actors are drawn
        // right after their layer, so later layers cover earlier actors.
        for(int i = 0; i < gameWorld.layerCount; i++)
        {
            gameWorld.drawLayer(g, layerOrder[i], cameraX, cameraY);
            // The grid is indexed by the loop counter i rather than by layerOrder[i], so actors
            // stay sorted under their own layer number; loadLevelData fills layerOrder with 0 to
            // n-1, so the two agree.
            for(int j = 0; j < gameWorld.layerCells[i]; j++)
            {
                // Only actors that the last updateActors pass marked onScreen are drawn.
                for(int k = 0; k < actorGridCount[i][j]; k++)
                    if(gameWorld.actors[actorGrid[i][j][k]].onScreen)
                        gameWorld.actors[actorGrid[i][j][k]].draw(g, cameraX, cameraY);

            }

        }

        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        // Drawn only while a target is locked, placed near that actor in screen coordinates.
        if(lockedTarget > -1)
            drawCountdown(g, gameWorld.actors[lockedTarget].actionTimer, gameWorld.actors[lockedTarget].posX, gameWorld.actors[lockedTarget].posY);
        drawHealth(g);
        // -5 is the canvas state code checked here; only then is the canvas's dialog frame painted
        // over the game.
        if(GameCanvas.state == -5)
            canvas.paintFrame(g, canvas.frameShown, 2);
        if(showSoftKey)
            GraphicsUtil.drawSoftKeyImage(g, canvas.buttonImage, TextStrings.softKeyLabels[0], 1);
        updateFade(g);
    }


    /**
     * Turns a key press into input bits or scene requests. A movement bit is only set when none of
     * the four is held, so one direction is active at a time. updatePlayerInput writes 15 during a
     * fall so that no new key is accepted until landing.
     */
    private void handleInput(int key)
    {
        switch(key)
        {
            default:
                break;

            case 4:
                // Horizontal presses are taken only while Config.mode is 0 or 1. A press in a new
                // direction always walks. A second press in the same direction within 5 ticks runs
                // instead: for example, press, release and press again 3 ticks later, with
                // idleCounter at 3, gives moveMode 1.
                if((inputFlags & 0xf) == 0 && Config.mode < 2)
                {
                    if(gameWorld.actors[gameWorld.playerIndex].facing != 3)
                        idleCounter = 5;
                    if(idleCounter == 5)
                    {
                        moveMode = 0;
                        idleCounter = 0;
                    }
                    else
                    {
                        moveMode = 1;
                    }
                    inputFlags |= 8;
                }
                break;

            // Mirror of key 4 for facing 1, the facing in which tryMove adds to posX.
            case 6:
                if((inputFlags & 0xf) == 0 && Config.mode < 2)
                {
                    if(gameWorld.actors[gameWorld.playerIndex].facing != 1)
                        idleCounter = 5;
                    if(idleCounter == 5)
                    {
                        moveMode = 0;
                        idleCounter = 0;
                    }
                    else
                    {
                        moveMode = 1;
                    }
                    inputFlags |= 2;
                }
                break;

            // Sets the up bit, which updateInputState turns into action 9, 8 or 11 depending on
            // Config.mode and whether a ledge is in reach.
            case 2:
                if((inputFlags & 0xf) == 0)
                    inputFlags |= 1;
                break;

            case 8:
                // While a dialog is shown, the key turns the page once the page has shown for 30
                // frames, and after the last page finishes the dialog, closes its frame and
                // clears the pending pickup actor.
                if(canvas.frameShown && canvas.dialogTicks >= 30)
                {
                    if(canvas.dialogPage < canvas.dialog.getPageCount() - 1)
                        canvas.dialogPage++;
                    else
                    {
                        canvas.finished = true;
                        canvas.frameClosing = true;
                        if(pendingPickup > -1)
                            setActorState(pendingPickup, (byte)0);
                    }
                }
                else
                    if(!canvas.frameShown && (inputFlags & 0xf) == 0)
                        inputFlags |= 4;
                break;

            case 10:
                // Opening this state is allowed only when no dialog is mid-reveal: either none has
                // started or its page has shown for at least 30 frames.
                if((inputFlags & 0xf) == 0 && (canvas.dialogTicks >= 30 || canvas.dialogTicks == 0))
                {
                    showSoftKey = false;
                    canvas.optionIndex = 0;
                    nextState = -13;
                }
                break;

            case 3:
                // Back opens the main menu over the loaded game, whose back key returns to it.
                if((inputFlags & 0xf) == 0 && !canvas.frameShown)
                    nextState = -4;
                break;

            // Locks the kind 2 actor found overlapping on this tick: the actor is flagged, set to
            // action 21 and given a full timer, which handleActorEvent then counts down. Pressing
            // again on an actor already in action 21 only re-selects it and leaves its timer
            // running.
            case 5:
                if(!canvas.frameShown && foundTarget)
                {
                    lockedTarget = targetActor;
                    if(gameWorld.actors[lockedTarget].action != 21)
                    {
                        setActorState(lockedTarget, (byte)21);
                        gameWorld.actors[lockedTarget].flagged = true;
                        gameWorld.actors[lockedTarget].actionTimer = gameWorld.actors[lockedTarget].actionTimerMax;
                    }
                }
                break;
        }
    }

    /**
     * Each case clears only its own bit; -9, -3, -2 and -5 are the complements of 8, 2, 1 and 4.
     */
    private void releaseInput(int key)
    {
        switch(key)
        {
            default:
                break;

            case 4:
                inputFlags &= -9;
                break;

            case 6:
                inputFlags &= -3;
                break;

            case 2:
                inputFlags &= -2;
                break;

            case 8:
                inputFlags &= -5;
                break;
        }
    }

    private void prepareLoad()
    {
        canvas.cachedImage = null;

        // Only a fresh load shows the progress screen. Once the player has walked in, fadeLevel 0
        // makes updateLoading() reset the level in place without reloading.
        if(!walkedIn)
        {
            System.gc();
            // fadeLevel 1 is the first step updateLoading recognises, and loadStep 0 means
            // initCamera has not run yet.
            fadeLevel = 1;
            loadStep = 0;
        }
        else
        {
            fadeLevel = 0;
        }
    }

    /**
     * Loads the level one step per call so the progress bar can be redrawn between steps;
     * fadeLevel holds both the step and the bar width (1, 14, 28, 42, 56, 70, 84, 115). The grid
     * arrays can only be sized after the level data is in. initCamera reaches those arrays through
     * refreshView, which is why it runs last.
     */
    private void updateLoading()
    {
        if(!walkedIn)
        {
            // loading runs in steps; fadeLevel doubles as the progress bar width
            if(fadeLevel > 0)
            {
                if(fadeLevel == 1)
                {
                    canvas.frameShown = false;
                    canvas.finished = false;
                    fadeLevel = 14;
                }
                else
                    if(fadeLevel == 14)
                    {
                        fadeLevel = 28;
                    }
                    else
                        if(fadeLevel == 28)
                        {
                            // Clears the dialog and per-level scene state before the level data is
                            // read, so nothing from a previous level carries into the new one.
                            canvas.frameShown = false;
                            canvas.finished = false;
                            canvas.frameHalfWidth = 0;
                            canvas.dialogTicks = 0;
                            canvas.dialogPage = 0;
                            exiting = false;
                            hasLevelItem = false;
                            lockIndex = -1;
                            lockLimit = 512;
                            idleCounter = 5;
                            pendingPickup = -1;
                            lastDoor = -1;
                            fadeLevel = 42;
                        }
                        else
                            if(fadeLevel == 42)
                            {
                                loadLevelData();
                                fadeLevel = 56;
                            }
                            else
                                if(fadeLevel == 56)
                                {
                                    if(actorGrid == null)
                                    {
                                        // Each layer gets layerCells cells of actorCount slots, so
                                        // a single cell can hold every actor of the level.
                                        actorGrid = new int[gameWorld.layerCount][][];
                                        for(int i = 0; i < gameWorld.layerCount; i++)
                                            actorGrid[i] = new int[gameWorld.layerCells[i]][gameWorld.actorCount]; // cells x actor slots

                                    }
                                    fadeLevel = 70;
                                }
                                else
                                    if(fadeLevel == 70)
                                    {
                                        if(actorGridCount == null)
                                        {
                                            actorGridCount = new int[gameWorld.layerCount][];
                                            for(int j = 0; j < gameWorld.layerCount; j++)
                                                actorGridCount[j] = new int[gameWorld.layerCells[j]];

                                        }
                                        // A new Config is built around the player for each loaded
                                        // level; 40 is the player's action timer limit, which
                                        // resetLevel also restores.
                                        physics = null;
                                        physics = new Config(gameWorld.actors[gameWorld.playerIndex]);
                                        gameWorld.actors[gameWorld.playerIndex].actionTimerMax = 40;
                                        fadeLevel = 84;
                                    }
                                    else
                                        if(fadeLevel == 84)
                                        {
                                            // Applies the current camera origin and the wrap
                                            // settings to every layer before initCamera recomputes
                                            // the camera; from then on updateCamera keeps the
                                            // layer views in step.
                                            for(int k = 0; k < gameWorld.layerCount; k++)
                                            {
                                                gameWorld.setLayerView(k, cameraX, cameraY);
                                                gameWorld.setLayerWrap(k, true, false);
                                            }

                                            fadeLevel = 115;
                                        }
                                        else
                                            if(fadeLevel == 115 && loadStep == 0)
                                            {
                                                // 115 is the last step. The next call finds loadStep
                                                // 1 and reaches the final branch, which frees the
                                                // overlay image and asks for play.
                                                initCamera();
                                                loadStep++;
                                            }
                                            else
                                                if(loadStep == 1)
                                                {
                                                    canvas.overlayImage = null;
                                                    System.gc();
                                                    nextState = 41;
                                                }
            }
        }
        else
            if(fadeLevel == 0)
            {
                // Reload path once the walk-in has happened. At fadeLevel 0 the current level is
                // reset in place unless the exit was reached. The black screen then holds for 9
                // more calls while fadeLevel counts to 10, after which play resumes or, when
                // exiting, -12 is handed back.
                if(!exiting)
                    resetLevel();
                fadeLevel++;
            }
            else
                if(fadeLevel < 10)
                    fadeLevel++;
                else
                    if(fadeLevel >= 0)
                        if(!exiting)
                            nextState = 41;
                        else
                            nextState = -12;
    }

    /**
     * Clears the screen to black. On a fresh load it also draws the overlay image centred, the
     * loading text and a progress bar. The subtraction binds before the shift, so each image
     * offset is half the spare space. The bar's fill width is fadeLevel, at most 115 inside a
     * 118-pixel frame, and on the reload path only the black screen is drawn.
     */
    private void drawLoading(Graphics g)
    {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        if(!walkedIn)
        {
            if(canvas.overlayImage != null)
                g.drawImage(canvas.overlayImage, KeyMapper.SCREEN_WIDTH - canvas.overlayImage.getWidth() >> 1, KeyMapper.SCREEN_HEIGHT - canvas.overlayImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawSoftKeyText(g, TextStrings.loadingText, 100, 0xffffff);

            if(fadeLevel != 10)
            {
                g.setColor(0xffffff);
                g.drawRect(5, 118, 118, 5);
                g.fillRect(7, 120, fadeLevel, 2);
            }

        }
    }


    private void loadingKeyPressed(int key)
    {
    }

    private void loadingKeyReleased(int key)
    {
    }

    /**
     * Creates the world on first use, loads the named level and resets layerOrder so layers are
     * drawn in their stored order, 0 to layerCount-1.
     */
    public void loadLevelData()
    {
        if(gameWorld == null)
            gameWorld = new Game();
        // The level comes from canvas.currentLevel, which the exit trigger increments before the
        // reload.
        gameWorld.loadLevel(GameConstants.LEVEL_NAMES[canvas.currentLevel]);
        layerOrder = new int[gameWorld.layerCount];
        for(int i = 0; i < gameWorld.layerCount; i++)
            layerOrder[i] = i;

    }

    /**
     * Runs one update for a non-player actor that is not in action 0. Kinds 13, 14, 15 and 19
     * update even while Config.stunTimer is positive. Every other kind is held still during the
     * stun, except a kind 25 with no hit points left.
     */
    public void updateActor(int i)
    {
        if(gameWorld.actors[i].action > 0 && i != gameWorld.playerIndex)
            if(gameWorld.actors[i].kind == 13 || gameWorld.actors[i].kind == 14 || gameWorld.actors[i].kind == 15 || gameWorld.actors[i].kind == 19)
            {
                gameWorld.actors[i].update();
            }
            else
                if(Config.stunTimer <= 0)
                {
                    gameWorld.actors[i].update();
                }
                else
                    if(gameWorld.actors[i].kind == 25 && gameWorld.actors[i].hitPoints <= 0)
                        gameWorld.actors[i].update();
    }

    /**
     * Applies gravity to the living player and detects landing. While canFall is set, the player
     * drops as far as the downward sweep allows; any drop puts the player into action 20. Landing
     * needs two ticks in a row without a drop, because landingTimer is set back to 2 on every
     * falling tick.
     */
    public void updatePlayerInput()
    {
        int fall = 0;
        if(gameWorld.actors[gameWorld.playerIndex].life > 0)
        {
            if(gameWorld.actors[gameWorld.playerIndex].canFall)
            {
                // Falls by up to Config.fallStep pixels, which starts at 2 after landing and grows
                // by 8 a tick up to 31, e.g. 2, 10, 18, 26, 31.
                fall = gameWorld.sweep(gameWorld.actors[gameWorld.playerIndex].getRect(0), 2, Config.fallStep);
                gameWorld.actors[gameWorld.playerIndex].posY += fall;
                if(fall > 0)
                {
                    Config.fallStep += 8;
                    if(Config.fallStep > 31)
                        Config.fallStep = 31;
                    Config.falling = true;
                    Config.landingTimer = 2;
                    // While knocked back after a bounce, a fall also knocks the player up to 10
                    // pixels back against its facing.
                    if(Config.knockedBack)
                    {
                        int back;
                        if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                            back = 3;
                        else
                            back = 1;
                        int moved = gameWorld.sweep(gameWorld.actors[gameWorld.playerIndex].getRect(0), back, 10);

                        if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                        {
                            gameWorld.actors[gameWorld.playerIndex].posX -= moved;
                            // labelX and labelY are kept in screen coordinates, 5 pixels to the
                            // side of the player and 35 above it.
                            gameWorld.actors[gameWorld.playerIndex].labelX = gameWorld.actors[gameWorld.playerIndex].posX - cameraX + 5;
                        }
                        else
                        {
                            gameWorld.actors[gameWorld.playerIndex].posX += moved;
                            gameWorld.actors[gameWorld.playerIndex].labelX = gameWorld.actors[gameWorld.playerIndex].posX - cameraX - 5;
                        }
                        // If the push back leaves the player inside the last kind 23 actor,
                        // pushActor moves it out along the same direction.
                        if(lastDoor > 0 && GraphicsUtil.checkRectOverlap(gameWorld.actors[gameWorld.playerIndex].getRect(0), gameWorld.actors[lastDoor].getRect(0)) > 0)
                            pushActor(gameWorld.playerIndex, lastDoor, back);
                        gameWorld.actors[gameWorld.playerIndex].labelY = gameWorld.actors[gameWorld.playerIndex].posY - cameraY - 35;
                    }
                    if(gameWorld.actors[gameWorld.playerIndex].action != 20)
                        setActorState(gameWorld.playerIndex, (byte)20);
                    // 15 sets all four bits, so handleInput treats a key as held and
                    // updateInputState matches none of its branches. The player cannot act until
                    // landing or a ledge grab clears the bits.
                    inputFlags = 15;
                }
            }
            if(Config.falling && fall <= 0)
            {
                Config.landingTimer--;
                if(Config.landingTimer <= 0)
                {
                    Config.falling = false;
                    Config.onGround = true;
                    // On landing after a knock-back, recoil and tick are both set to 10 unless
                    // tick is still running. The bounce checks in resolveCollision need both at 0
                    // or below, so no bounce can follow for about 10 ticks.
                    if(Config.knockedBack)
                    {
                        if(Config.tick <= 0)
                        {
                            Config.recoil = 10;
                            Config.tick = 10;
                        }
                        Config.knockedBack = false;
                    }
                    if(gameWorld.actors[gameWorld.playerIndex].action != 2)
                        setActorState(gameWorld.playerIndex, (byte)2);
                    // Setting inputFlags back to 0 means a key held through the fall must be
                    // pressed again to act.
                    Config.fallStep = 2;
                    inputFlags = 0;
                }
            }
        }
    }

    /**
     * Sets the camera bounds from the map size in pixels (tile counts shifted by the tile size).
     * It places the view so the player sits focusOffsetX from the left and focusOffsetY from the
     * top, clamped to the map. For example, a 640-pixel-wide map on a 128-pixel screen gives
     * maxCameraX 512, and a player at x 40 gives cameraX max(40-64, 0) = 0.
     */
    public void initCamera()
    {
        maxCameraX = (gameWorld.mapWidth << gameWorld.tileWidthShift) - KeyMapper.SCREEN_WIDTH;
        maxCameraY = (gameWorld.mapHeight << gameWorld.tileHeightShift) - KeyMapper.SCREEN_HEIGHT;
        minCameraX = 0;
        minCameraY = 0;
        halfWidth = 64;
        focusOffsetX = 64;
        focusOffsetY = 96;
        unusedOffset = 32;
        cameraX = Math.min(Math.max(gameWorld.actors[gameWorld.playerIndex].posX - focusOffsetX, minCameraX), maxCameraX);
        // For Y the lower bound is applied last, so a map shorter than the screen pins cameraY at
        // 0; for X the upper bound is applied last.
        cameraY = Math.max(minCameraY, Math.min(gameWorld.actors[gameWorld.playerIndex].posY - focusOffsetY, maxCameraY));
        viewport[0] = cameraX;
        viewport[1] = cameraY;
        lastCameraX = cameraX;
        lastCameraY = cameraY;
        cameraDelta = 0;
        refreshView();
    }

    /**
     * Moves the camera for this tick. During actions 7, 8, 11 and 12 the tracked target moves
     * instead of the camera following the player. Otherwise X follows the player, and Y follows
     * unless the player is in action 11, 12, 8, 9 or 16. The layer views and the viewport origin
     * are then set from the result.
     */
    public void updateCamera()
    {
        // During actions 11, 12 and 8 the camera follows cameraTargetY, moving it 7, 7 and 5
        // pixels a tick. Action 8 also follows cameraTargetX sideways by 2 a tick, and action 7 by
        // 8 a tick.
        if(gameWorld.actors[gameWorld.playerIndex].action == 11)
        {
            cameraTargetY = cameraTargetY - 7;
            cameraY = Math.max(minCameraY, Math.min(cameraTargetY - focusOffsetY, maxCameraY));
        }
        else
            if(gameWorld.actors[gameWorld.playerIndex].action == 12)
            {
                cameraTargetY = cameraTargetY + 7;
                cameraY = Math.max(minCameraY, Math.min(cameraTargetY - focusOffsetY, maxCameraY));
            }
            else
                if(gameWorld.actors[gameWorld.playerIndex].action == 8)
                {
                    cameraTargetY = cameraTargetY - 5;
                    cameraY = Math.max(minCameraY, Math.min(cameraTargetY - focusOffsetY, maxCameraY));
                    if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                        cameraTargetX += 2;
                    else
                        cameraTargetX -= 2;
                    cameraX = Math.min(Math.max(cameraTargetX - focusOffsetX, minCameraX), maxCameraX);
                }
                else
                    if(gameWorld.actors[gameWorld.playerIndex].action == 7)
                    {
                        if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                            cameraTargetX += 8;
                        else
                            cameraTargetX -= 8;
                        cameraX = Math.min(Math.max(cameraTargetX - focusOffsetX, minCameraX), maxCameraX);
                    }
        if(gameWorld.actors[gameWorld.playerIndex].action != 8 && gameWorld.actors[gameWorld.playerIndex].action != 7)
            cameraX = Math.min(Math.max(gameWorld.actors[gameWorld.playerIndex].posX - focusOffsetX, minCameraX), maxCameraX);
        // While the player is in action 20, the fall set by updatePlayerInput, Y only follows once
        // the player is within 40 pixels of the bottom edge, so short drops leave the view still.
        if(gameWorld.actors[gameWorld.playerIndex].action != 11 && gameWorld.actors[gameWorld.playerIndex].action != 12 && gameWorld.actors[gameWorld.playerIndex].action != 8 && gameWorld.actors[gameWorld.playerIndex].action != 9 && gameWorld.actors[gameWorld.playerIndex].action != 16 && (gameWorld.actors[gameWorld.playerIndex].action == 20 && gameWorld.actors[gameWorld.playerIndex].posY > cameraY + KeyMapper.SCREEN_HEIGHT - 40 || gameWorld.actors[gameWorld.playerIndex].action != 20))
            cameraY = Math.max(minCameraY, Math.min(gameWorld.actors[gameWorld.playerIndex].posY - focusOffsetY, maxCameraY));
        // A sideways move of more than 64 pixels in one tick is undone: with lastCameraX 100 and a
        // new cameraX 180, cameraDelta becomes 80 and cameraX goes back to 100.
        if(Math.abs(cameraX - lastCameraX) > 64)
        {
            cameraDelta = Math.abs(cameraX - lastCameraX);
            if(cameraX > lastCameraX)
                cameraX -= cameraDelta;
            else
                cameraX += cameraDelta;
        }
        // collectVisible runs before the viewport is updated below, so visibility is judged
        // against the previous tick's view origin.
        collectVisible();
        for(int k = 0; k < gameWorld.layerCount; k++)
            gameWorld.setLayerView(k, cameraX, cameraY);

        viewport[0] = cameraX;
        viewport[1] = cameraY;
        lastCameraX = cameraX;
    }

    /**
     * Rebuilds the visible list and the actor grid together; rebuildGrid only sorts actors that
     * collectVisible listed.
     */
    public void refreshView()
    {
        collectVisible();
        rebuildGrid();
    }

    /**
     * Lists the actors that updateActors and drawGame will see. Kinds 2 and 23 are always listed
     * wherever they are. Any other actor, the player included, is listed only when its box, spread
     * by its width and height on both sides, comes within 50 pixels of the viewport. While the
     * player is dead the list from the last living tick is kept.
     */
    public void collectVisible()
    {
        if(gameWorld.actors[gameWorld.playerIndex].life > 0)
        {
            visibleCount = 0;
            for(int i = 0; i < gameWorld.actorCount; i++)
                if(gameWorld.actors[i].kind == 2 || gameWorld.actors[i].kind == 23)
                {
                    visibleActors[visibleCount] = i;
                    visibleCount++;
                    if(gameWorld.actors[i].kind == 23)
                        lastDoor = i;
                }
                else
                    if(gameWorld.actors[i].posX + gameWorld.actors[i].getWidth() > viewport[0] - 50 && gameWorld.actors[i].posX - gameWorld.actors[i].getWidth() < viewport[0] + viewport[2] + 50 && gameWorld.actors[i].posY + gameWorld.actors[i].getHeight() > viewport[1] - 50 && gameWorld.actors[i].posY - gameWorld.actors[i].getHeight() < viewport[1] + viewport[3] + 50)
                    {
                        visibleActors[visibleCount] = i;
                        visibleCount++;
                    }
        }
    }

    /**
     * Empties every cell, then appends each listed actor to the cell given by its layer and
     * drawSlot, in the order of the visible list.
     */
    public void rebuildGrid()
    {
        for(int i = 0; i < gameWorld.layerCount; i++)
        {
            for(int j = 0; j < gameWorld.layerCells[i]; j++)
                actorGridCount[i][j] = 0;

        }

        for(int k = 0; k < visibleCount; k++)
        {
            // The grid is indexed by the actor's layer and draw slot, matching the [layer][cell]
            // shape built while loading.
            actorGrid[gameWorld.actors[visibleActors[k]].layer][gameWorld.actors[visibleActors[k]].drawSlot][actorGridCount[gameWorld.actors[visibleActors[k]].layer][gameWorld.actors[visibleActors[k]].drawSlot]] = visibleActors[k];
            actorGridCount[gameWorld.actors[visibleActors[k]].layer][gameWorld.actors[visibleActors[k]].drawSlot]++;
        }

    }

    /**
     * Stores the action and passes it to the actor's setAction. Every branch makes that same call,
     * and only action 0 also marks the actor off screen.
     */
    public static void setActorState(int actor, byte action)
    {
        gameWorld.actors[actor].action = action;
        if(action == 0)
        {
            gameWorld.actors[actor].setAction(action);
            gameWorld.actors[actor].onScreen = false;
        }
        else
            if(action == 1 || action == 21 || action == 22 || action == 23 || action == 24 || action == 25)
                gameWorld.actors[actor].setAction(action);
            else
                if(actor == gameWorld.playerIndex || gameWorld.actors[actor].kind == 26)
                    gameWorld.actors[actor].setAction(action);
                else
                    gameWorld.actors[actor].setAction(action);
    }

    /**
     * Player tick. It animates the player, updating walk and run actions 3 and 4 only on even
     * values of Config.tick. It reads input and triggers while the player is alive, handles death,
     * and steps the double-tap and recoil counters.
     */
    public void updatePlayer()
    {
        if(gameWorld.actors[gameWorld.playerIndex].action > 0)
            if(gameWorld.actors[gameWorld.playerIndex].action == 3 || gameWorld.actors[gameWorld.playerIndex].action == 4)
            {
                if(Config.tick % 2 == 0)
                    gameWorld.actors[gameWorld.playerIndex].update();
            }
            else
                gameWorld.actors[gameWorld.playerIndex].update();
        // Input is skipped while a dialog frame is up or during a knock-back, and triggers are
        // skipped during a knock-back.
        if(!Config.roomCleared && gameWorld.actors[gameWorld.playerIndex].life > 0)
        {
            if(!canvas.frameShown && !Config.knockedBack)
                updateInputState();
            if(gameWorld.actors[gameWorld.playerIndex].action != 7)
                Config.noAutoJump = false;
            if(!Config.knockedBack)
                checkTriggers();
        }
        // A player at zero hit points dies only once it has landed and is no longer knocked back,
        // so a death during a knock-back waits for it to end.
        if(gameWorld.actors[gameWorld.playerIndex].hitPoints <= 0 && gameWorld.actors[gameWorld.playerIndex].life > 0 && !Config.falling && !Config.knockedBack)
        {
            gameWorld.actors[gameWorld.playerIndex].life = 0;
            gameWorld.actors[gameWorld.playerIndex].recovery = 5;
            if(gameWorld.actors[gameWorld.playerIndex].action != 16)
                setActorState(gameWorld.playerIndex, (byte)16);
        }
        // idleCounter stops at 5, the value handleInput reads as no recent press.
        if(idleCounter < 5)
            idleCounter++;
        // Recoil counts down from 10 after a knock-back landing, and tick counts down with it
        // while lockIndex is negative; once recoil runs out, any tick left over is dropped to 0.
        if(Config.recoil > 0)
        {
            Config.recoil--;
            if(lockIndex < 0 && Config.tick > 0)
                Config.tick--;
        }
        else
            if(lockIndex < 0 && Config.tick > 0)
                Config.tick = 0;
    }

    /**
     * Turns the held bits into player actions, and does nothing while falling. The branches are
     * tested in order: no keys, up, down, then exactly one of the two horizontal bits. The value
     * 15 written during falls and climbs matches none of them, so it leaves the player alone.
     */
    public void updateInputState()
    {
        if(Config.falling)
            return;
        if((inputFlags & 0xf) == 0)
        {
            moveMode = 0;
            if(Config.inputState == 2)
                Config.inputState = 0;
            // With no keys held in mode 0, the action timer climbs towards its limit. A moving
            // player with inputState 0 drops back to action 2 on the first idle tick, because the
            // key branches left the timer at 0 and it is still below the limit, and the timer then
            // restarts at 0.
            if(Config.mode == 0)
            {
                if(gameWorld.actors[gameWorld.playerIndex].actionTimer < gameWorld.actors[gameWorld.playerIndex].actionTimerMax)
                    gameWorld.actors[gameWorld.playerIndex].actionTimer++;
                if(gameWorld.actors[gameWorld.playerIndex].action != 2 && Config.inputState == 0 && gameWorld.actors[gameWorld.playerIndex].actionTimer < gameWorld.actors[gameWorld.playerIndex].actionTimerMax)
                {
                    setActorState(gameWorld.playerIndex, (byte)2);
                    gameWorld.actors[gameWorld.playerIndex].actionTimer = 0;
                }
            }
        }
        else
            if((inputFlags & 5) == 1)
            {
                gameWorld.actors[gameWorld.playerIndex].actionTimer = 0;
                if(Config.inputState == 0)
                {
                    // Up in mode 0 with no ledge in reach tries to rise 16 pixels through
                    // checkBlocking. If there is no room the key is dropped; otherwise action 9
                    // starts with gravity off and all keys blocked.
                    if(Config.mode == 0 && !Config.ledgeInReach)
                    {
                        checkBlocking();
                        if(Config.blockState == 1)
                        {
                            inputFlags = 0;
                            return;
                        }
                        setActorState(gameWorld.playerIndex, (byte)9);
                        gameWorld.actors[gameWorld.playerIndex].canFall = false;
                        inputFlags = 15;
                        return;
                    }
                    // From here, action 8 starts only in mode 1, or in mode 0 with a ledge in
                    // reach. Mode 2 instead starts action 11 once, with the camera tracking from
                    // the current height, and any other mode ignores the key.
                    if(Config.mode != 1 && (!Config.ledgeInReach || Config.mode != 0))
                    {
                        if(Config.mode == 2 && gameWorld.actors[gameWorld.playerIndex].action != 11)
                        {
                            setActorState(gameWorld.playerIndex, (byte)11);
                            gameWorld.actors[gameWorld.playerIndex].canFall = false;
                            cameraTargetY = gameWorld.actors[gameWorld.playerIndex].posY;
                            inputFlags = 0;
                        }
                        return;
                    }
                    setActorState(gameWorld.playerIndex, (byte)8);
                    gameWorld.actors[gameWorld.playerIndex].canFall = false;
                    // Mode 127 keeps the player out of the walking modes until updateActors
                    // returns it to 0 once the player has left actions 7 to 12.
                    Config.mode = 127;
                    cameraTargetY = gameWorld.actors[gameWorld.playerIndex].posY;
                    cameraTargetX = gameWorld.actors[gameWorld.playerIndex].posX;
                    inputFlags = 0;
                }
            }
            else
                if((inputFlags & 5) == 4)
                {
                    gameWorld.actors[gameWorld.playerIndex].actionTimer = 0;
                    // Down while in mode 2 and action 10 lets go. The player is moved against its
                    // facing, 10 pixels when facing 1 and 14 when facing 3, and mode 0 lets
                    // gravity and walking resume.
                    if(Config.mode == 2 && gameWorld.actors[gameWorld.playerIndex].action == 10)
                    {
                        if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                            gameWorld.actors[gameWorld.playerIndex].posX -= 10;
                        else
                            gameWorld.actors[gameWorld.playerIndex].posX += 14;
                        Config.mode = 0;
                        Config.hanging = false;
                    }
                }
                else
                    if((inputFlags & 0xa) == 2 || (inputFlags & 0xa) == 8)
                    {
                        gameWorld.actors[gameWorld.playerIndex].actionTimer = 0;
                        // A press against the current facing only turns the player and stands it
                        // still; if the key is still held on the next tick, the player walks
                        // through tryMove.
                        if(gameWorld.actors[gameWorld.playerIndex].facing != 1 && (inputFlags & 0xa) == 2)
                        {
                            gameWorld.actors[gameWorld.playerIndex].facing = 1;
                            setActorState(gameWorld.playerIndex, (byte)2);
                        }
                        else
                            if(gameWorld.actors[gameWorld.playerIndex].facing != 3 && (inputFlags & 0xa) == 8)
                            {
                                gameWorld.actors[gameWorld.playerIndex].facing = 3;
                                setActorState(gameWorld.playerIndex, (byte)2);
                            }
                            else
                                tryMove();
                    }
    }

    /**
     * Tests whether the player can rise 16 pixels: the head box needs 15 free pixels upward in the
     * map and, moved up 16, must overlap no solid actor. On success the player is lifted and
     * blockState is 0; otherwise blockState is 1 and nothing moves.
     */
    public void checkBlocking()
    {
        boolean solidAbove = false;
        int[] head = gameWorld.actors[gameWorld.playerIndex].getRect(1);
        int room = gameWorld.sweep(head, 0, 15);
        head[1] -= 16;
        for(int j = 0; j < solidCount; j++)
            if(gameWorld.actors[solidActors[j]].action != 0 && GraphicsUtil.checkRectOverlap(head, gameWorld.actors[solidActors[j]].getRect(1)) > 0)
            {
                solidAbove = true;
                break;
            }

        if(room >= 15 && !solidAbove)
        {
            Config.blockState = 0;
            gameWorld.actors[gameWorld.playerIndex].posY -= 16;
        }
        else
        {
            Config.blockState = 1;
        }
    }

    /**
     * Sets Config.onGround when the feet box has less than 15 free pixels below it in the map, or
     * when, moved down 10, it overlaps a solid actor that is not in action 0.
     */
    public static void checkPlayerHit()
    {
        boolean onTile = false;
        boolean onActor = false;
        int[] feet = gameWorld.actors[gameWorld.playerIndex].getRect(0);
        Config.onGround = false;
        int room = gameWorld.sweep(feet, 2, 15);
        if(room < 15)
            onTile = true;
        feet[1] += 10;
        for(int j = 0; j < solidCount; j++)
            if(gameWorld.actors[solidActors[j]].action != 0 && GraphicsUtil.checkRectOverlap(feet, gameWorld.actors[solidActors[j]].getRect(0)) > 0)
            {
                onActor = true;
                break;
            }

        if(onTile || onActor)
            Config.onGround = true;
    }

    /**
     * Steps the player along its facing: 5 pixels walking, 10 running, 2 when inputState is not 0;
     * inputState 2 counts as 0 here and is cleared. The sweep shortens the step at walls, and a
     * step of 0 stops the walk and idles the player. For example, a run with only 6 free pixels
     * moves 6 and stays in action 4.
     */
    public void tryMove()
    {
        if(Config.inputState == 2)
            Config.inputState = 0;
        if(Config.inputState == 0)
        {
            if(moveMode < 1)
                gameWorld.actors[gameWorld.playerIndex].stepLength = 5;
            else
                gameWorld.actors[gameWorld.playerIndex].stepLength = 10;
        }
        else
        {
            gameWorld.actors[gameWorld.playerIndex].stepLength = 2;
        }
        int i = gameWorld.sweep(gameWorld.actors[gameWorld.playerIndex].getRect(0), gameWorld.actors[gameWorld.playerIndex].facing, gameWorld.actors[gameWorld.playerIndex].stepLength);
        if(i <= 0)
        {
            if(Config.inputState == 0)
                setActorState(gameWorld.playerIndex, (byte)2);
            moveMode = 0;
            return;
        }
        if(Config.inputState == 0)
        {
            if(moveMode < 1)
            {
                if(gameWorld.actors[gameWorld.playerIndex].action != 3)
                    setActorState(gameWorld.playerIndex, (byte)3);
            }
            else
                if(gameWorld.actors[gameWorld.playerIndex].action != 4)
                    setActorState(gameWorld.playerIndex, (byte)4);
        }
        if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
            gameWorld.actors[gameWorld.playerIndex].posX += i;
        else
            gameWorld.actors[gameWorld.playerIndex].posX -= i;
    }

    /**
     * Works out the ledge flags again each tick from the triggers under the player: ledgeInReach,
     * and atHangLedge outside action 12, start false and are set again only by an overlapping
     * trigger. During action 9 the test box is moved 15 pixels ahead so that a ledge in front is
     * found.
     */
    public void checkTriggers()
    {
        if(gameWorld.actors[gameWorld.playerIndex].action != 12)
            Config.atHangLedge = false;
        Config.ledgeInReach = false;
        int[] box = gameWorld.actors[gameWorld.playerIndex].getRect(0);
        if(gameWorld.actors[gameWorld.playerIndex].action == 9)
        {
            if(gameWorld.actors[gameWorld.playerIndex].facing == 1)
                box[0] += 15;
            else
                box[0] -= 15;
        }
        // A refusal tip from an exit trigger (state -101) is re-armed once the player steps off
        // it, while a tip that was shown keeps state -100 and does not open again here.
        for(int i = 0; i < gameWorld.triggerCount; i++)
            if(GraphicsUtil.checkRectOverlap(box, gameWorld.triggers[i].bounds) > 0 && !Config.knockedBack)
                handleEvent(gameWorld.triggers[i], gameWorld.playerIndex, i);
            else
                if(gameWorld.triggers[i].state == -101)
                    gameWorld.triggers[i].state = -1;

    }

    /**
     * Actor tick, skipped entirely while a dialog is open or the room is cleared. Always-active
     * actors update first. Then each actor in the grid is updated, run through its kind's rules
     * and tested against the player, and its onScreen flag is recomputed with the same 50-pixel
     * margin collectVisible uses.
     */
    public void updateActors()
    {
        if(canvas.frameShown || Config.roomCleared)
            return;
        for(int i = 0; i < activeCount; i++)
            gameWorld.actors[activeActors[i]].update();

        // Any mode other than 0 is dropped once the player is in none of actions 7 to 12.
        if(Config.mode != 0 && gameWorld.actors[gameWorld.playerIndex].action != 8 && gameWorld.actors[gameWorld.playerIndex].action != 9 && gameWorld.actors[gameWorld.playerIndex].action != 10 && gameWorld.actors[gameWorld.playerIndex].action != 11 && gameWorld.actors[gameWorld.playerIndex].action != 12 && gameWorld.actors[gameWorld.playerIndex].action != 7)
            Config.mode = 0;
        blocked = false;
        foundTarget = false;
        Config.contactState = 0;
        for(int layer = 0; layer < gameWorld.layerCount; layer++)
            for(int cell = 0; cell < gameWorld.layerCells[layer]; cell++)
                for(int slot = 0; slot < actorGridCount[layer][cell]; slot++)
                {
                    int actor = actorGrid[layer][cell][slot];
                    // Kinds 7 and 35 are only given an onScreen flag; they are never updated here
                    // or tested against the player.
                    if(gameWorld.actors[actor].kind != 7 && gameWorld.actors[actor].kind != 35)
                    {
                        updateActor(actor);
                        if(gameWorld.actors[actor].kind == 13 || gameWorld.actors[actor].kind == 14 || gameWorld.actors[actor].kind == 15 || gameWorld.actors[actor].kind == 19)
                        {
                            handleActorEvent(actor);
                        }
                        else
                            if(Config.stunTimer <= 0)
                            {
                                handleActorEvent(actor);
                            }
                            else
                                if(gameWorld.actors[actor].kind == 25 || gameWorld.actors[actor].kind == 26)
                                    if(gameWorld.actors[actor].hitPoints <= 0)
                                        handleActorEvent(actor);
                        checkInteraction(actor);
                    }
                    if(gameWorld.actors[actor].posX + gameWorld.actors[actor].getWidth() > viewport[0] - 50 && gameWorld.actors[actor].posX - gameWorld.actors[actor].getWidth() < viewport[0] + viewport[2] + 50 && gameWorld.actors[actor].posY + gameWorld.actors[actor].getHeight() > viewport[1] - 50 && gameWorld.actors[actor].posY - gameWorld.actors[actor].getHeight() < viewport[1] + viewport[3] + 50)
                        gameWorld.actors[actor].onScreen = true;
                    else
                        gameWorld.actors[actor].onScreen = false;
                }

        // A single listed actor also switches gravity on, under the same conditions
        // resolveCollision uses when nothing is touched.
        if(visibleCount == 1 && Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
            gameWorld.actors[gameWorld.playerIndex].canFall = true;
    }

    /**
     * Timers for non-player actors that are not in action 0, or that are kind 1. Kind 9 spends 5
     * points a tick, so a timer of 40 reaches 0 after 8 ticks, and on the next tick action 21
     * becomes 23 or action 24 becomes 22. Kinds 2 and 24 spend 1 a tick, and a kind 24 whose timer
     * is out enters action 21, the state in which resolveCollision lets it knock the player back.
     */
    public void handleActorEvent(int i)
    {
        if(gameWorld.actors[i].action > 0 || gameWorld.actors[i].kind == 1)
        {
            if(i != gameWorld.playerIndex)
                if(gameWorld.actors[i].kind == 9)
                {
                    if(gameWorld.actors[i].action == 21)
                    {
                        if(gameWorld.actors[i].actionTimer > 0)
                            gameWorld.actors[i].actionTimer -= 5;
                        else
                            setActorState(i, (byte)23);
                    }
                    else
                        if(gameWorld.actors[i].action == 24)
                            if(gameWorld.actors[i].actionTimer > 0)
                                gameWorld.actors[i].actionTimer -= 5;
                            else
                                setActorState(i, (byte)22);
                }
                else
                    if(gameWorld.actors[i].kind == 23 && !gameWorld.actors[i].flagged)
                    {
                        // A kind 23 in the same lane as the locked, flagged target is flagged as
                        // well; it is remembered in openedDoor, which is cleared with the kind 2
                        // when its timer runs out.
                        if(lockedTarget > -1 && gameWorld.actors[lockedTarget].flagged && gameWorld.actors[i].lane == gameWorld.actors[lockedTarget].lane && !gameWorld.actors[i].flagged)
                            gameWorld.actors[i].flagged = true;
                        if(gameWorld.actors[i].flagged)
                        {
                            if(gameWorld.actors[i].action != 21)
                                setActorState(i, (byte)21);
                            openedDoor = i;
                        }
                        else
                            if(gameWorld.actors[i].action == 22)
                                setActorState(i, (byte)23);
                    }
                    else
                        if(gameWorld.actors[i].kind == 2)
                        {
                            // When a locked kind 2's timer runs out, it and any kind 23 flagged
                            // with it are unflagged, the lock is released and the actor returns to
                            // action 1.
                            if(gameWorld.actors[i].flagged)
                                if(gameWorld.actors[i].actionTimer > 0)
                                    gameWorld.actors[i].actionTimer--;
                                else
                                {
                                    gameWorld.actors[i].flagged = false;
                                    if(openedDoor > -1)
                                        gameWorld.actors[openedDoor].flagged = false;
                                    lockedTarget = -1;
                                    setActorState(i, (byte)1);
                                }
                        }
                        else
                            if(gameWorld.actors[i].kind == 24)
                                if(gameWorld.actors[i].actionTimer > 0)
                                    gameWorld.actors[i].actionTimer--;
                                else
                                    if(gameWorld.actors[i].action != 21)
                                        setActorState(i, (byte)21);
        }
    }

    /**
     * Tests a live actor against a player that is not in action 0, collision first and then reach
     * zones; once the exit has been reached nothing is tested.
     */
    public void checkInteraction(int i)
    {
        if(exiting)
            return;
        if(gameWorld.actors[gameWorld.playerIndex].action > 0)
        {
            if(i != gameWorld.playerIndex && gameWorld.actors[i].action > 0)
            {
                resolveCollision(gameWorld.playerIndex, i);
                checkReach(gameWorld.playerIndex, i);
            }
        }
    }

    /**
     * Resolves contact between the player and one actor; the first branch whose kind and state
     * match decides, and each branch returns. Whenever the matching branch finds no overlap, or no
     * branch matches, a player in mode 0 that is not blocked, hanging or held by noAutoJump has
     * gravity switched on.
     */
    public void resolveCollision(int player, int other)
    {
        // Kinds 1 and 23 block only while a horizontal key is held; walking into them pushes the
        // player back out.
        if((inputFlags & 0xa) == 2 || (inputFlags & 0xa) == 8)
            if((gameWorld.actors[other].kind == 1 || gameWorld.actors[other].kind == 23) && gameWorld.actors[other].action != 0)
            {
                if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(0)) > 0)
                {
                    pushActor(player, other, gameWorld.actors[player].facing);
                    return;
                }
                if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                    gameWorld.actors[player].canFall = true;
                return;
            }
        if(gameWorld.actors[other].kind == 2)
        {
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(0)) > 0)
            {
                foundTarget = true;
                targetActor = other;
            }
            else
                if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                    gameWorld.actors[player].canFall = true;
            return;
        }
        // Kind 9 knocks the player back 15 pixels, or further when the player faces away from it:
        // facing 1 at x 120 past one at x 110 gives 15 + 10 = 25.
        if(gameWorld.actors[other].kind == 9 && gameWorld.actors[player].hitPoints > 0 && !Config.knockedBack && Config.recoil <= 0 && Config.tick <= 0)
        {
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(0)) > 0)
            {
                if(gameWorld.actors[player].facing == 1 && gameWorld.actors[player].posX > gameWorld.actors[other].posX || gameWorld.actors[player].facing == 3 && gameWorld.actors[player].posX < gameWorld.actors[other].posX)
                {
                    bounceActor(player, 15 + Math.abs(gameWorld.actors[player].posX - gameWorld.actors[other].posX));
                    return;
                }
                bounceActor(player, 15);
                return;
            }
            if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                gameWorld.actors[player].canFall = true;
            return;
        }
        if(gameWorld.actors[other].kind == 23 && gameWorld.actors[other].action == 23 && !Config.knockedBack && Config.recoil <= 0 && Config.tick <= 0)
        {
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(0)) > 0)
            {
                bounceActor(player, 15);
                return;
            }
            if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                gameWorld.actors[player].canFall = true;
            return;
        }
        if((gameWorld.actors[other].kind == 24 || gameWorld.actors[other].kind == 27) && gameWorld.actors[player].hitPoints > 0 && gameWorld.actors[other].action == 21 && !Config.knockedBack && Config.recoil <= 0 && Config.tick <= 0)
        {
            // Kinds 24 and 27 are tested with box 1 of both actors rather than box 0.
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(1), gameWorld.actors[other].getRect(1)) > 0)
            {
                bounceActor(player, 15);
                return;
            }
            if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                gameWorld.actors[player].canFall = true;
            return;
        }
        // Touching a kind 36 actor in action 1 takes it: hasLevelItem is set and tip 6 opens. Its
        // action is written directly rather than through setActorState, so it stops interacting at
        // once but keeps its onScreen flag. The flag stays until the dialog is paged through and
        // pendingPickup hides it.
        if(gameWorld.actors[other].kind == 36 && gameWorld.actors[other].action == 1 && !Config.knockedBack)
        {
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(0)) > 0)
            {
                hasLevelItem = true;
                canvas.frameShown = true;
                if(gameWorld.actors[player].action != 2)
                    setActorState(player, (byte)2);
                canvas.dialog.wrapText(TextStrings.tipTexts[6]);
                dialogText = TextStrings.tipTexts[6];
                canvas.frameHalfWidth = 0;
                canvas.dialogTicks = 0;
                canvas.dialogPage = 0;
                gameWorld.actors[other].action = 0;
                pendingPickup = other;
                return;
            }
            if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                gameWorld.actors[player].canFall = true;
            return;
        }
        // Any other overlap with kind 23 shoves the player 8 pixels back against its facing.
        if(gameWorld.actors[other].kind == 23)
        {
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(0)) > 0)
                if(gameWorld.actors[player].facing == 1)
                    gameWorld.actors[player].posX -= 8;
                else
                    gameWorld.actors[player].posX += 8;
            else
                if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
                    gameWorld.actors[player].canFall = true;
            return;
        }
        if(Config.mode == 0 && !blocked && !Config.hanging && !Config.noAutoJump)
            gameWorld.actors[player].canFall = true;
    }

    /**
     * Knocks the actor back against its facing by up to distance pixels, less if the map stops it.
     * It lifts the actor 5 pixels, or lowers it 5 in mode 2. It sets action 19, cancels hanging
     * and gravity, and costs one hit point; after that, the player's fall in updatePlayerInput
     * carries the knock-back on.
     */
    public void bounceActor(int actor, int distance)
    {
        if(gameWorld.actors[actor].action != 19)
            setActorState(actor, (byte)19);
        if(Config.mode != 2)
            gameWorld.actors[actor].posY -= 5;
        else
            gameWorld.actors[actor].posY += 5;
        Config.mode = 127;
        gameWorld.actors[actor].canFall = false;
        Config.knockedBack = true;
        Config.noAutoJump = false;
        blocked = false;
        Config.hanging = false;
        gameWorld.actors[gameWorld.playerIndex].actionTimer = 0;
        int back;
        if(gameWorld.actors[actor].facing == 1)
            back = 3;
        else
            back = 1;
        int moved = gameWorld.sweep(gameWorld.actors[actor].getRect(0), back, distance);
        if(gameWorld.actors[actor].facing == 1)
        {
            gameWorld.actors[actor].posX -= moved;
            gameWorld.actors[actor].labelX = gameWorld.actors[actor].posX - cameraX + 5;
        }
        else
        {
            gameWorld.actors[actor].posX += moved;
            gameWorld.actors[actor].labelX = gameWorld.actors[actor].posX - cameraX - 5;
        }
        if(lastDoor > 0 && GraphicsUtil.checkRectOverlap(gameWorld.actors[actor].getRect(0), gameWorld.actors[lastDoor].getRect(0)) > 0)
            pushActor(actor, lastDoor, back);
        gameWorld.actors[actor].labelY = gameWorld.actors[actor].posY - cameraY - 35;
        gameWorld.actors[actor].hitPoints--;
    }

    /**
     * Moves the actor just clear of other along direction, then stops the player's walk. Direction
     * 1 puts the actor below other's left edge, and direction 3 beyond its right edge. For
     * example, a box from x 100 with width 20 against one starting at x 115 overlaps by 5 and
     * moves back 6.
     */
    public void pushActor(int actor, int other, int direction)
    {
        int[] box = gameWorld.actors[actor].getRect(0);
        int[] otherBox = gameWorld.actors[other].getRect(0);
        if(direction == 1)
        {
            if(box[0] + box[2] > otherBox[0])
                gameWorld.actors[actor].posX -= (box[0] + box[2]) - otherBox[0] + 1;
        }
        else
            if(direction == 3 && otherBox[0] + otherBox[2] > box[0])
                gameWorld.actors[actor].posX += (otherBox[0] + otherBox[2]) - box[0] + 1;
        moveMode = 0;
        if(Config.inputState == 0 && gameWorld.actors[gameWorld.playerIndex].action != 2)
            setActorState(gameWorld.playerIndex, (byte)2);
    }

    /**
     * An idle kind 9 (action 1) whose box 1 the player touches switches to action 21, starting its
     * countdown in handleActorEvent, provided no stun, recoil or tick is running.
     */
    public void checkReach(int player, int other)
    {
        if(gameWorld.actors[other].kind == 9 && Config.stunTimer <= 0 && Config.recoil <= 0 && Config.tick <= 0 && gameWorld.actors[other].action == 1)
        {
            if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), gameWorld.actors[other].getRect(1)) > 0)
                setActorState(other, (byte)21);
        }
        else
            if(gameWorld.actors[other].kind == 23 && gameWorld.actors[other].action == 1 && !Config.knockedBack && gameWorld.actors[other].reach > 0)
            {
                int[] zone = gameWorld.actors[other].getRect(0);
                if(gameWorld.actors[other].facing == 1)
                {
                    // The actor's box is widened by its reach on the side it faces; touching that
                    // zone kills the player and ends the room.
                    zone[2] += gameWorld.actors[other].reach;
                }
                else
                {
                    // Facing 3, the zone starts reach pixels earlier and grows by the same amount:
                    // x 200 with width 30 and reach 40 becomes x 160 with width 70.
                    zone[0] -= gameWorld.actors[other].reach;
                    zone[2] += gameWorld.actors[other].reach;
                }
                if(GraphicsUtil.checkRectOverlap(gameWorld.actors[player].getRect(0), zone) > 0)
                {
                    gameWorld.actors[player].life = 0;
                    Config.roomCleared = true;
                }
            }
    }

    /**
     * Acts on one trigger the player overlaps, chosen by the trigger's kind: -1 opens a tip, -2
     * ends the level or shows a tip, -3 marks a ledge in reach, and -4 attaches the player to a
     * ledge.
     */
    public void handleEvent(Trigger trigger, int actor, int index)
    {
        switch(trigger.kind)
        {
            default:
                break;

            case -1:
                // A tip opens only while gravity is on for the player and it is not falling, the
                // fade has finished and the trigger is still at -1; state -100 marks it as shown.
                if(TextStrings.tipTexts[gameWorld.triggers[index].textIndex] != null && gameWorld.triggers[index].state == -1 && gameWorld.actors[gameWorld.playerIndex].canFall && fadeLevel == 0 && !Config.falling)
                {
                    canvas.frameShown = true;
                    if(gameWorld.actors[actor].action != 2)
                        setActorState(actor, (byte)2);
                    canvas.dialog.wrapText(TextStrings.tipTexts[gameWorld.triggers[index].textIndex]);
                    dialogText = TextStrings.tipTexts[gameWorld.triggers[index].textIndex];
                    canvas.frameHalfWidth = 0;
                    canvas.dialogTicks = 0;
                    canvas.dialogPage = 0;
                    gameWorld.triggers[index].state = -100;
                }
                break;

            case -2:
                // The level is left only by a living player who has the item, or at once if the
                // trigger's text index is 0. Setting fadeLevel to 0 lets updateFade count up to 10
                // and request the reload. Otherwise the trigger's tip shows, once per visit.
                if(gameWorld.actors[gameWorld.playerIndex].hitPoints > 0)
                    if(!exiting && (hasLevelItem || gameWorld.triggers[index].textIndex == 0))
                    {
                        canvas.currentLevel++;
                        exiting = true;
                        fadeLevel = 0;
                    }
                    else
                        if(!hasLevelItem && TextStrings.tipTexts[gameWorld.triggers[index].textIndex] != null && gameWorld.triggers[index].state == -1 && gameWorld.actors[gameWorld.playerIndex].canFall && fadeLevel == 0 && !Config.falling)
                        {
                            canvas.frameShown = true;
                            if(gameWorld.actors[actor].action != 2)
                                setActorState(actor, (byte)2);
                            canvas.dialog.wrapText(TextStrings.tipTexts[gameWorld.triggers[index].textIndex]);
                            dialogText = TextStrings.tipTexts[gameWorld.triggers[index].textIndex];
                            canvas.frameHalfWidth = 0;
                            canvas.dialogTicks = 0;
                            canvas.dialogPage = 0;
                            gameWorld.triggers[index].state = -101;
                        }
                break;

            case -3:
                // A ledge only counts as in reach when the player faces the trigger's side and is
                // below triggerY.
                if(gameWorld.actors[actor].facing == gameWorld.triggers[index].side && gameWorld.actors[gameWorld.playerIndex].posY > gameWorld.triggers[index].triggerY)
                    Config.ledgeInReach = true;
                break;

            case -4:
                // Facing the trigger's side in mode 0 below triggerY grabs the ledge once. The
                // player is placed 12 pixels before triggerX when facing 1, or 8 after it when
                // facing 3, and 36 below triggerY. Facing the other way, checkEventBounds may
                // instead turn the player round and start action 12 at 17 above triggerY.
                if(gameWorld.actors[actor].facing == gameWorld.triggers[index].side)
                {
                    if(Config.mode == 0 && gameWorld.actors[gameWorld.playerIndex].posY > gameWorld.triggers[index].triggerY)
                    {
                        if(!Config.hanging)
                        {
                            Config.hanging = true;
                            Config.falling = false;
                            inputFlags = 0;
                            placeActor(actor, index, gameWorld.triggers[index].triggerX - 12, gameWorld.triggers[index].triggerX + 8, gameWorld.triggers[index].triggerY + 36);
                        }
                    }
                }
                else
                    checkEventBounds(0, actor, index, gameWorld.triggers[index].triggerX - 12, gameWorld.triggers[index].triggerX + 8, gameWorld.triggers[index].triggerY - 17);
                Config.atHangLedge = true;
                break;
        }
    }

    /**
     * Puts the actor into action 10 at the given spot and sets mode 2, unless it is already in
     * action 10; gravity is switched off either way.
     */
    public void placeActor(int actor, int index, int facingRightX, int facingLeftX, int y)
    {
        if(gameWorld.actors[actor].action != 10)
        {
            gameWorld.actors[actor].posY = y;
            if(gameWorld.actors[actor].facing == 1)
                gameWorld.actors[actor].posX = facingRightX;
            else
                gameWorld.actors[actor].posX = facingLeftX;
            setActorState(actor, (byte)10);
            Config.mode = 2;
        }
        gameWorld.actors[actor].canFall = false;
    }

    /**
     * Reference 0 compares the actor with trigger other's x, and reference 1 with actor other's
     * centre, with 7 more pixels of slack on the high side. An actor on the low side facing 3 is
     * turned to facing 1 and placed at facingRightX, and one on the high side facing 1 is turned
     * to 3 at facingLeftX. While mode is 3, the actor's height is fixed, action 12 starts, input
     * is cleared and gravity is off.
     */
    public void checkEventBounds(int reference, int actor, int other, int facingRightX, int facingLeftX, int y)
    {
        boolean turnRight = false;
        boolean turnLeft = false;
        switch(reference)
        {
            case 0:
                if(gameWorld.actors[actor].posX < gameWorld.triggers[other].triggerX && gameWorld.actors[actor].facing == 3)
                    turnRight = true;
                else
                    if(gameWorld.actors[actor].posX > gameWorld.triggers[other].triggerX && gameWorld.actors[actor].facing == 1)
                        turnLeft = true;
                break;

            case 1:
                if(gameWorld.actors[actor].posX < gameWorld.actors[other].posX - (gameWorld.actors[other].getWidth() >> 1) && gameWorld.actors[actor].facing == 3 && gameWorld.actors[other].facing == 1)
                    turnRight = true;
                else
                    if(gameWorld.actors[actor].posX > gameWorld.actors[other].posX + (gameWorld.actors[other].getWidth() >> 1) + 7 && gameWorld.actors[actor].facing == 1 && gameWorld.actors[other].facing == 3)
                        turnLeft = true;
                break;
        }
        if(turnRight)
        {
            gameWorld.actors[actor].facing = 1;
            gameWorld.actors[actor].posX = facingRightX;
            Config.mode = 3;
        }
        else
            if(turnLeft)
            {
                gameWorld.actors[actor].facing = 3;
                gameWorld.actors[actor].posX = facingLeftX;
                Config.mode = 3;
            }
        if(Config.mode == 3)
        {
            gameWorld.actors[actor].posY = y;
            if(gameWorld.actors[actor].action != 12)
                setActorState(actor, (byte)12);
            inputFlags = 0;
            Config.inputState = 0;
            gameWorld.actors[actor].canFall = false;
            cameraTargetY = gameWorld.actors[gameWorld.playerIndex].posY;
        }
    }

    /**
     * Shows timer / 10 + 1, so 35 shows 4, 10 shows 2 and 0 shows 1. It is drawn 20 pixels left of
     * and 40 above the actor's screen position.
     */
    public void drawCountdown(Graphics g, int timer, int x, int y)
    {
        int seconds = timer / 10 + 1;
        g.setColor(0xff0000);
        g.drawString(String.valueOf(seconds), (x - cameraX) - 20, (y - cameraY) - 40, 0);
    }

    /**
     * Puts every actor back to its spawn position, facing and action, with full hit points and
     * timers; life is 6 for kind 26 and 20 for all others. It resets Config through physics and
     * clears the lock, pickup and dialog state before placing the camera again. The level data is
     * not read again.
     */
    public void resetLevel()
    {
        for(int i = 0; i < gameWorld.actorCount; i++)
        {
            gameWorld.actors[i].posX = gameWorld.actors[i].spawnX;
            gameWorld.actors[i].posY = gameWorld.actors[i].spawnY;
            gameWorld.actors[i].action = gameWorld.actors[i].spawnAction;
            if(gameWorld.actors[i].kind == 26)
                gameWorld.actors[i].life = 6;
            else
                gameWorld.actors[i].life = 20;
            gameWorld.actors[i].facing = gameWorld.actors[i].spawnFacing;
            gameWorld.actors[i].initialFacing = gameWorld.actors[i].spawnFacing;
            gameWorld.actors[i].hitPoints = gameWorld.actors[i].maxHitPoints;
            gameWorld.actors[i].actionTimer = gameWorld.actors[i].actionTimerMax;
            gameWorld.actors[i].recovery = 0;
            gameWorld.actors[i].flagged = false;
            gameWorld.actors[i].frame = 0;
            gameWorld.actors[i].hitOnce = false;
            gameWorld.actors[i].pauseTimer = 0;
            gameWorld.actors[i].fallSpeed = 0;
            gameWorld.actors[i].landed = false;
            gameWorld.actors[i].stunned = false;
            gameWorld.actors[i].lastFrame = -1;
            // Applied again through setActorState so that spawns in action 0 are hidden and each
            // actor's setAction sees its starting action.
            setActorState(i, gameWorld.actors[i].action);
        }

        physics.reset();
        gameWorld.actors[gameWorld.playerIndex].canFall = true;
        gameWorld.actors[gameWorld.playerIndex].actionTimerMax = 40;
        gameWorld.actors[gameWorld.playerIndex].actionTimer = 0;
        inputFlags = 0;
        lockLimit = 512;
        lockedTarget = -1;
        hasLevelItem = false;
        pendingPickup = -1;
        lastDoor = -1;
        lockIndex = -1;
        canvas.frameShown = false;
        canvas.finished = false;
        canvas.frameHalfWidth = 0;
        canvas.dialogTicks = 0;
        canvas.dialogPage = 0;
        initCamera();
    }

    /**
     * Draws one 16-pixel-wide red segment per hit point, starting at x 3: three points give
     * segments at x 3, 19 and 35.
     */
    public void drawHealth(Graphics g)
    {
        for(int i = 0; i < gameWorld.actors[gameWorld.playerIndex].hitPoints; i++)
        {
            g.setColor(0);
            g.drawRect(3 + 16 * i, 3, 15, 3);
            g.setColor(0xff0000);
            g.fillRect(4 + 16 * i, 4, 14, 2);
        }

    }

}
