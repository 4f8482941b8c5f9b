/*
 * Runs a game's screens as a state machine on a full-screen canvas, driven by one loop in run.
 * Each frame calls leaveState, handleKeys, enterState and updateState in that order, then waits
 * out the rest of a 100 ms frame. The requested screen is the negative number in static `state`.
 * `previousState` is the screen whose init has already run; the dispatchers compare the two to
 * detect a change, and route keys, updates and painting by `previousState`. Key events are queued
 * by the system callbacks and drained under the same lock once per frame. Progress is stored as
 * one int in save record 1.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Used only to call destroyApp when the exit countdown on the -7 screen reaches zero.
	 */
	private Main midlet;
    Display display;
    /**
     * Replaced with a new generator each time startGame builds a scene.
     */
    public static Random random;
    /**
     * The run loop continues while this is true; stop clears it, which lets run return.
     */
    public boolean running;
    /**
     * Set by hideNotify and cleared by showNotify or start; while true, run keeps looping but does
     * no frame work.
     */
    public boolean paused;
    /**
     * Reset to 0 by enterState on every screen change; updateState adds one per frame and wraps it
     * back to 0 after 2520.
     */
    public static int frameCounter = 0;
    /**
     * Shared by several screens with different ranges: the logo counts 0 to 31, the title cycles 0
     * to 10, the thanks screen counts down from 20, and the ending runs from -50 up to 50.
     */
    public static int timer = 0;
    public Image image;
    public Image bufferImage;
    public Image overlayImage;
    public Image buttonImage;
    public int pageIndex;
    public byte phase;
    /**
     * Starts at -1 while `state` starts at -2, so the first enterState sees a change and runs
     * initLogo.
     */
    public static int previousState;
    /**
     * The screen to go back to from the -16 prompt, captured by showNotify.
     */
    public int savedState;
    /**
     * Handlers and updates write the next screen here; the next call of enterState runs that
     * screen's init.
     */
    public static int state;
    public static Bootstrap resources;
    public static GameScene scene;
    public static MenuScreen menu;
    public static SaveStore saveStore;
    /**
     * Together with `loadCount` sets the bar width: progressWidth = loadCount * 100 / totalSteps,
     * in pixels.
     */
    public int totalSteps;
    public int loadCount;
    public int progressWidth;
    private int inputIndex;
    private int keyCount;
    // Each entry holds {1 = pressed / 2 = released, mapped key}
    private int[][] keyQueue;
    /**
     * True when the left choice (yes) on the -6 quit screen is highlighted.
     */
    public boolean quitYesSelected;
    /**
     * When true, hideNotify sets `exitState` to 2.
     */
    public boolean exitPending;
    public static byte exitState;
    public byte flagValue;
    public byte spareByte;
    /**
     * True from startGame building a scene until the quit or ending path releases it. While true,
     * stopGame and releaseEngine leave the scene alone, so it survives trips to the pause, help
     * and level-select screens.
     */
    public static boolean engineLoaded;
    /**
     * Time the current frame began, used by run to pad the frame to 100 ms.
     */
    private static long frameStart;
    private static long lastTime;
    /**
     * One vertical offset per credits line; the init, update and paint loops cover every entry but
     * the last.
     */
    public int[] scrollOffsets;
    public int dialogPage;
    public int savedDialogPage;
    /**
     * The level being played; read from the save at load, and any value above 6 counts as having
     * finished the game.
     */
    public int currentLevel;
    /**
     * The highlighted level on the -15 screen, kept between 0 and `maxReached`.
     */
    public int levelIndex;
    public int[] savedValues;
    public Image backgroundImage;
    public int spareInt;
    public int spareCounter;
    /**
     * Sized 98 by 55 for help and scene text, and 98 by 80 while the story is shown on the ending
     * screen.
     */
    public TextLayout dialog;
    /**
     * Animated dialog frame state used by paintFrame: `frameHalfWidth` runs 0, 20, 40, 54 and
     * `frameHalfHeight` runs 0, 10, 20, 30.
     */
    public boolean frameShown;
    public boolean frameClosing;
    public int frameHalfWidth;
    public int frameHalfHeight;
    /**
     * Copy of the dialog frame taken by saveFrameState when pausing, and restored once by
     * handlePauseKey.
     */
    public boolean savedFrameShown;
    public boolean savedFrameClosing;
    public int savedFrameHalfWidth;
    public int savedFrameHalfHeight;
    public Image spareImage;
    public int spareCount;
    public int unusedIndex;
    /**
     * Highlighted pause-menu row, kept between 0 and 2.
     */
    public int optionIndex;
    /**
     * Selected row on the -14 screen; true means the yes row.
     */
    public boolean answerYes;
    public boolean levelPicked;
    /**
     * Set on the first entry to the ending after level 6, so later endings skip the story.
     */
    public boolean finished;
    public boolean endingVariant;
    /**
     * Highest level the player may pick; loaded from the save and raised when a higher level is
     * saved.
     */
    public int maxReached;
    public byte spareByte2;
    public boolean spareFlag;
    public Image spareImage2;
    /**
     * Raw key code of the most recent press, stored before mapping and even when the queue is
     * full.
     */
    public int lastKey;
    public int castTimer;
    public Image cachedImage;
    /**
     * Counts paints of a fully open frame that showed a dialog page.
     */
    public int dialogTicks;
    public boolean finishedFlag;

    /**
     * Requests screen -2 while `previousState` is -1, so the first frame runs the logo init. start
     * only sets flags; frames advance only while run is executing on a thread.
     */
    public GameCanvas(final Main midlet, final Display display) {
        // Sized from the credits text so each line gets its own scroll offset.
        this.scrollOffsets = new int[TextStrings.creditsText.length];
        this.savedValues = new int[6];
        this.display = display;
        this.midlet = midlet;
        this.currentLevel = 0;
        GameCanvas.previousState = -1;
        GameCanvas.state = -2;
        this.keyCount = 0;
        this.keyQueue = new int[5][2];
        GameCanvas.resources = new Bootstrap();
        this.dialog = new TextLayout();
        this.dialog.setSize(98, 55);
        GameCanvas.engineLoaded = false;
        GameCanvas.exitState = 0;
        this.start();
    }

    /**
     * Releases the scene only when it is not marked loaded; used by the exit countdown before the
     * app is destroyed.
     */
    public void releaseEngine() {
        if (!GameCanvas.engineLoaded && GameCanvas.scene != null) {
            GameCanvas.scene.release();
            GameCanvas.scene = null;
        }
    }

    /**
     * Also clears `paused`, so frames run at once if the loop is executing.
     */
    public void start() {
        this.running = true;
        this.paused = false;
    }

    public void stop() {
        this.running = false;
    }

    /**
     * Called when the canvas is hidden. Frame work stops until showNotify clears `paused`.
     */
    @Override
    protected void hideNotify() {
        this.paused = true;
        if (this.exitPending) {
            GameCanvas.exitState = 2;
        }
    }

    /**
     * On return to view, remembers the current screen and switches to the -16 prompt, so the
     * player resumes by pressing key 10. The prompt itself is never saved as the return target, so
     * a second show does not lose the real screen. During the logo (-2) the prompt is skipped.
     */
    @Override
    protected void showNotify() {
        if (GameCanvas.state != -16) {
            this.savedState = GameCanvas.state;
        }
        if (GameCanvas.state != -2) {
            GameCanvas.state = -16;
        }
        this.paused = false;
    }

    
    /**
     * leaveState runs first because it compares `state` with `previousState` before enterState
     * overwrites the latter. A change that a key handler makes is initialized by enterState in the
     * same frame, so leaveState never sees it. Only changes made during update, painting or
     * showNotify run the old screen's leave hook. A frame that takes longer than 100 ms is not
     * shortened.
     */
    public void run() {
        while (this.running) {
            if (!this.paused) {
                GameCanvas.frameStart = System.currentTimeMillis();
                this.leaveState();
                this.handleKeys();
                this.enterState();
                this.updateState();
                // Busy-waits so frames start no more often than every 100 ms, about ten per
                // second.
                while (System.currentTimeMillis() - GameCanvas.frameStart < 100L) {
                    Thread.yield();
                }
            }
        }
    }

    /**
     * Runs a screen's init once per change and resets `frameCounter`. On the game screen it also
     * forwards the scene's pending state on every frame, before the change check. A screen number
     * with no case still updates `previousState`.
     */
    public void enterState() {
        if (GameCanvas.state == -5 && GameCanvas.scene != null) {
            GameCanvas.scene.applyPendingState();
        }
        if (GameCanvas.state == GameCanvas.previousState) {
            return;
        }
        GameCanvas.frameCounter = 0;
        switch (GameCanvas.state) {
            case -16: {
                this.initPrompt();
                break;
            }
            case -15: {
                this.initLevelSelect();
                break;
            }
            case -14: {
                this.initConfirm();
                break;
            }
            case -13: {
                this.saveFrameState();
                break;
            }
            case -12: {
                this.initEnding();
                break;
            }
            case -11: {
                this.initInstructions();
                break;
            }
            case -9: {
                this.initTitle();
                break;
            }
            case -8: {
                this.initCredits();
                break;
            }
            case -7: {
                this.startThanks();
                break;
            }
            case -6: {
                this.resetQuitChoice();
                break;
            }
            case -5: {
                this.startGame();
                break;
            }
            case -4: {
                GameCanvas.menu.resetMenu();
                break;
            }
            case -3: {
                this.initLoading();
                break;
            }
            case -2: {
                this.initLogo();
                break;
            }
        }
        GameCanvas.previousState = GameCanvas.state;
    }

    /**
     * Each screen's update returns the next screen, or -1 to stay. Some updates, such as the
     * ending, instead write `state` directly and return -1.
     */
    public void updateState() {
        int nextState = -1;
        if (GameCanvas.frameCounter < 2520) {
            ++GameCanvas.frameCounter;
        } else {
            GameCanvas.frameCounter = 0;
        }
        switch (GameCanvas.previousState) {
            case -16: {
                nextState = this.updatePrompt();
                break;
            }
            case -15: {
                nextState = this.updateLevelSelect();
                break;
            }
            case -14: {
                nextState = this.updateConfirm();
                break;
            }
            case -13: {
                nextState = this.updatePauseMenu();
                break;
            }
            case -12: {
                nextState = this.updateEnding();
                break;
            }
            case -11: {
                nextState = this.updateInstructions();
                break;
            }
            case -9: {
                nextState = this.updateTitle();
                break;
            }
            case -8: {
                nextState = this.updateCredits();
                break;
            }
            case -7: {
                nextState = this.updateThanks();
                break;
            }
            case -6: {
                nextState = this.updateQuit();
                break;
            }
            case -5: {
                nextState = this.updateGame();
                break;
            }
            case -4: {
                nextState = GameCanvas.menu.getNextScreen();
                break;
            }
            case -3: {
                nextState = this.updateLoading();
                break;
            }
            case -2: {
                nextState = this.updateLogo();
                break;
            }
        }
        if (nextState != -1) {
            GameCanvas.state = nextState;
        }
        // serviceRepaints makes the paint finish before the next frame starts. On the -7 screen
        // the repaint is only requested and not waited for.
        this.repaint();
        if (GameCanvas.previousState != -7) {
            this.serviceRepaints();
        }
    }

    /**
     * Dispatches on `previousState`, so a screen is never painted before its init has run.
     */
    @Override
    protected void paint(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        switch (GameCanvas.previousState) {
            case -16: {
                this.paintPrompt(g);
                break;
            }
            case -15: {
                this.paintLevelSelect(g);
                break;
            }
            case -14: {
                this.paintConfirm(g);
                break;
            }
            case -13: {
                this.paintPauseMenu(g);
                break;
            }
            case -12: {
                this.paintEnding(g);
                break;
            }
            case -11: {
                this.paintInstructions(g);
                break;
            }
            case -9: {
                this.paintTitle(g);
                break;
            }
            case -8: {
                this.paintCredits(g);
                break;
            }
            case -7: {
                this.paintThanks(g);
                break;
            }
            case -6: {
                this.paintQuit(g);
                break;
            }
            case -5: {
                this.paintGame(g);
                break;
            }
            case -4: {
                GameCanvas.menu.paintMenu(g);
                break;
            }
            case -3: {
                this.paintLoading(g);
                break;
            }
            case -2: {
                this.paintLogo(g);
                break;
            }
        }
    }

    /**
     * Runs the cleanup hook of the screen being left. Screens with no case here have nothing to
     * clean up.
     */
    public void leaveState() {
        if (GameCanvas.state == GameCanvas.previousState) {
            return;
        }
        switch (GameCanvas.previousState) {
            case -12: {
                this.leaveEnding();
                break;
            }
            case -7: {
                this.leaveThanks();
                break;
            }
            case -6: {
                this.leaveQuit();
                break;
            }
            case -5: {
                this.stopGame();
                break;
            }
            case -4: {
                GameCanvas.menu.leaveMenu();
                break;
            }
            case -3: {
                this.leaveLoading();
                break;
            }
            case -2: {
                this.leaveLogo();
                break;
            }
        }
    }

    /**
     * Synchronized with handleKeys, so the queue is not drained while an event is being added. At
     * most five events are kept per frame, and later ones are dropped until the next drain.
     */
    @Override
    public synchronized void keyPressed(final int keyCode) {
        this.lastKey = keyCode;
        if (this.keyCount < 5) {
            this.keyQueue[this.keyCount][0] = 1;
            this.keyQueue[this.keyCount++][1] = KeyMapper.mapKeyCode(keyCode);
        }
    }

    @Override
    public synchronized void keyReleased(final int keyCode) {
        if (this.keyCount < 5) {
            this.keyQueue[this.keyCount][0] = 2;
            this.keyQueue[this.keyCount++][1] = KeyMapper.mapKeyCode(keyCode);
        }
    }

    /**
     * Delivers the queued events in arrival order to the screen whose init has run, then empties
     * the queue. On screens with no case (-3, -7) the events are simply discarded. In the handlers
     * below, mapped keys 2 and 8 step vertical choices, 4 and 6 horizontal ones, 10 confirms and 3
     * backs out.
     */
    public synchronized void handleKeys() {
        this.inputIndex = 0;
        switch (GameCanvas.previousState) {
            case -16: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handlePromptKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releasePromptKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -15: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleLevelSelectKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseLevelSelectKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -14: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleConfirmKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseConfirmKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -13: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handlePauseKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releasePauseKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -12: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleEndingKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseEndingKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -11: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleInstructionsKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseInstructionsKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -9: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleTitleKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseTitleKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -8: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleCreditsKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseCreditsKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -6: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleQuitKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseQuitKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -5: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleGameKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseGameKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -4: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        GameCanvas.menu.handleMenuKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        GameCanvas.menu.releaseMenuKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
            case -2: {
                while (this.inputIndex < this.keyCount) {
                    if (this.keyQueue[this.inputIndex][0] == 1) {
                        this.handleLogoKey(this.keyQueue[this.inputIndex++][1]);
                    } else {
                        this.releaseLogoKey(this.keyQueue[this.inputIndex++][1]);
                    }
                }
                break;
            }
        }
        this.keyCount = 0;
    }

    private void initLogo() {
        GameCanvas.timer = 0;
    }

    /**
     * Swaps logo images at timer 0, 10 and 20, and goes to loading (-3) once the timer passes 30,
     * about 3.1 s at 100 ms frames. If a load returns null, it moves on at once.
     */
    private int updateLogo() {
        if (GameCanvas.timer == 0) {
            this.image = GameCanvas.resources.loadImage("Logo1");
        } else if (GameCanvas.timer == 10) {
            this.image = GameCanvas.resources.loadImage("Logo2");
        } else if (GameCanvas.timer == 20) {
            this.image = GameCanvas.resources.loadImage("Logo3");
        }
        if (this.image != null && GameCanvas.timer <= 30) {
            ++GameCanvas.timer;
            return -1;
        }
        return -3;
    }

    private void paintLogo(final Graphics g) {
        if (this.image == null) {
            return;
        }
        g.setColor(16777215);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        // Subtraction binds tighter than the shift, so each coordinate is (screen - image) / 2,
        // which centres the image; for example a 100 px wide image on a 128 px screen is drawn at
        // x 14.
        g.drawImage(this.image, KeyMapper.SCREEN_WIDTH - this.image.getWidth() >> 1, KeyMapper.SCREEN_HEIGHT - this.image.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
    }

    private void leaveLogo() {
    }

    private void handleLogoKey(final int key) {
    }

    private void releaseLogoKey(final int key) {
    }

    private void initLoading() {
        // Four steps match the four advanceProgress calls in loadGame, so the bar ends at 100 px.
        this.totalSteps = 4;
        this.loadCount = 0;
        this.progressWidth = 0;
    }

    /**
     * The whole load runs inside this one update, and then the title (-9) follows. The repaints
     * that advanceProgress requests along the way are the only progress shown.
     */
    private int updateLoading() {
        this.loadGame();
        return -9;
    }

    private void paintLoading(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL));
        g.setColor(12303291);
        g.drawString(TextStrings.loadingText, 64, 62, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(16777215);
        // The outline spans x 12 to 116 and y 66 to 78; columns start at x 14, so a full 100 px
        // bar ends at x 113, inside the outline.
        g.drawRect(12, 66, 116 - 12, 78 - 66);
        for (int i = 0; i < this.progressWidth; ++i) {
            // Grey ramp repeating every 64 columns: i = 0 gives 64 + 32 * 4 = 192, i = 32 gives
            // 64, and i = 63 gives 188.
            final int shade = 64 + (Math.abs(32 - (i & 0x3F)) << 2);
            g.setColor(shade, shade, shade);
            g.fillRect(14 + i, 68, 1, 77 - 68);
        }
    }

    private void leaveLoading() {
    }

    public void advanceProgress() {
        ++this.loadCount;
        // Needs `totalSteps` to be nonzero, as set by initLoading; for example a loadCount of 2
        // gives 2 * 100 / 4 = 50.
        this.progressWidth = this.loadCount * 100 / this.totalSteps;
        this.repaint();
    }

    /**
     * The save store must exist before loadProgress reads it. `maxReached` is then taken from the
     * saved level, so every level up to it can be picked.
     */
    public void loadGame() {
        this.advanceProgress();
        GameCanvas.menu = new MenuScreen(this);
        GameCanvas.saveStore = new SaveStore("SaveGame");
        this.buttonImage = GameCanvas.resources.loadImage("aj");
        this.loadProgress();
        this.maxReached = this.currentLevel;
        this.advanceProgress();
        for (int i = 0; i < 2; ++i) {
            this.advanceProgress();
        }
    }

    /**
     * Guarded by `engineLoaded`, so returning to the game from pause or help keeps the existing
     * scene. Otherwise any old scene is released and a fresh one is built with a new random
     * generator.
     */
    private void startGame() {
        if (GameCanvas.engineLoaded) {
            return;
        }
        GameCanvas.random = new Random();
        if (GameCanvas.scene != null) {
            GameCanvas.scene.release();
            GameCanvas.scene = null;
        }
        GameCanvas.scene = new GameScene(this);
        GameCanvas.scene.applyPendingState();
        GameCanvas.engineLoaded = true;
    }

    private int updateGame() {
        return GameCanvas.scene.updateState();
    }

    private void paintGame(final Graphics g) {
        GameCanvas.scene.render(g);
    }

    /**
     * Only releases the scene when it is not marked loaded; during normal play, leaving the game
     * for pause keeps it.
     */
    private void stopGame() {
        if (GameCanvas.engineLoaded) {
            return;
        }
        GameCanvas.scene.release();
        GameCanvas.scene = null;
    }

    private void handleGameKey(final int key) {
        GameCanvas.scene.onKeyPressed(key);
    }

    private void releaseGameKey(final int key) {
        GameCanvas.scene.onKeyReleased(key);
    }

    /**
     * Each entry to the quit screen starts with no highlighted.
     */
    public void resetQuitChoice() {
        this.quitYesSelected = false;
    }

    public int updateQuit() {
        return -1;
    }

    public void leaveQuit() {
    }

    public void paintQuit(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(11570518);
        if (this.quitYesSelected) {
            // The 32 by 20 highlight box sits behind yes (x 26 to 58) or no (x 69 to 101); the
            // labels are centred at 42 and 85, the box centres.
            g.fillRect(26, 76, 58 - 26, 96 - 76);
        } else {
            g.fillRect(69, 76, 101 - 69, 96 - 76);
        }
        g.setColor(15920323);
        g.drawString(TextStrings.quitPrompt, 64, 34, Graphics.TOP | Graphics.HCENTER);
        g.drawString(TextStrings.yesText, 42, 77, Graphics.TOP | Graphics.HCENTER);
        g.drawString(TextStrings.noText, 85, 77, Graphics.TOP | Graphics.HCENTER);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[0], 1);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[1], 2);
    }

    /**
     * Key 3, and key 10 on no, return to the pause menu (-13). Keys 4 and 6 toggle the highlight.
     * Key 10 with `quitYesSelected` set discards the scene and goes to the menu (-4). The left
     * option, yes, is highlighted when `quitYesSelected` is true.
     */
    public void handleQuitKey(final int key) {
        switch (key) {
            case 3: {
                GameCanvas.state = -13;
                break;
            }
            case 4:
            case 6: {
                if (this.quitYesSelected) {
                    this.quitYesSelected = false;
                    break;
                }
                this.quitYesSelected = true;
                break;
            }
            case 10: {
                if (this.quitYesSelected) {
                    GameCanvas.scene.release();
                    GameCanvas.scene = null;
                    GameCanvas.engineLoaded = false;
                    GameCanvas.state = -4;
                    break;
                }
                GameCanvas.state = -13;
                break;
            }
        }
    }

    public void releaseQuitKey(final int key) {
    }

    /**
     * A 20-frame countdown, about two seconds at 100 ms per frame.
     */
    private void startThanks() {
        GameCanvas.timer = 20;
    }

    /**
     * When the countdown hits zero it releases any unloaded scene, ends the run loop and destroys
     * the app. The timer then stays at 0, so this happens once.
     */
    private int updateThanks() {
        if (GameCanvas.timer > 0) {
            --GameCanvas.timer;
            if (GameCanvas.timer == 0) {
                this.releaseEngine();
                this.stop();
                this.midlet.destroyApp(true);
            }
        }
        return -1;
    }

    private void paintThanks(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(15920323);
        // Two centred lines: `thanksText` ending at y 56 and a second fixed string starting at y
        // 72.
        g.drawString(TextStrings.thanksText, 64, 56, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("\u793a\u4f8b\u5de5\u4f5c\u5ba4\u4ea7\u54c1", 64, 72, Graphics.TOP | Graphics.HCENTER);
    }

    private void leaveThanks() {
    }

    /**
     * Each offset is 142 + 20 * i - 50 = 92 + 20 * i, so the lines start 20 px apart just below
     * the visible band, which ends at y 92.
     */
    private void initCredits() {
        this.frameClosing = false;
        this.frameShown = true;
        this.frameHalfWidth = 0;
        this.frameHalfHeight = 0;
        for (int i = 0; i < this.scrollOffsets.length - 1; ++i) {
            this.scrollOffsets[i] = 142 + 20 * i - 50;
        }
    }

    /**
     * Calls the menu's update only to keep the backdrop animating, and ignores its result. Each
     * line rises 1 px per frame; once its offset falls to -16 or below, it jumps to 350 and
     * scrolls in again. At -16 the line is drawn at y -6, well above the clip.
     */
    private int updateCredits() {
        GameCanvas.menu.getNextScreen();
        for (int i = 0; i < this.scrollOffsets.length - 1; ++i) {
            if (this.scrollOffsets[i] > -16) {
                --this.scrollOffsets[i];
            } else {
                this.scrollOffsets[i] = 350;
            }
        }
        return -1;
    }

    /**
     * Draws the menu as a backdrop, then the frame, then the credits lines clipped to the band
     * from y 40 to 92. Text is hidden while the frame is closing or has no width. The frame's
     * close animation picks the next screen.
     */
    private void paintCredits(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        GameCanvas.menu.paintMenu(g);
        this.paintFrame(g, this.frameShown, 0);
        g.setColor(7506840);
        g.setClip(0, 40, KeyMapper.SCREEN_WIDTH, 52);
        if (!this.frameClosing && this.frameHalfWidth > 0) {
            for (int i = 0; i < this.scrollOffsets.length - 1; ++i) {
                g.drawString(TextStrings.creditsText[i], 64, 10 + this.scrollOffsets[i], Graphics.TOP | Graphics.HCENTER);
            }
        }
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[0], 1);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[1], 2);
    }

    /**
     * Keys 3 and 10 start the close animation; paintFrame finishes it and then returns to the menu
     * or the pause menu.
     */
    private void handleCreditsKey(final int key) {
        switch (key) {
            case 3:
            case 10: {
                // Input is accepted only once the frame is fully open (`frameHalfHeight` at 30).
                if (this.frameHalfHeight >= 30) {
                    this.frameClosing = true;
                }
                break;
            }
        }
    }

    private void releaseCreditsKey(final int key) {
    }

    /**
     * The title image is loaded again on every entry to the title.
     */
    private void initTitle() {
        GameCanvas.timer = 0;
        this.pageIndex = 0;
        this.phase = 0;
        this.image = null;
        this.image = GameCanvas.resources.loadImage("title");
    }

    /**
     * The timer cycles through 0 to 10, an 11-frame loop that paintTitle uses to blink the prompt.
     */
    private int updateTitle() {
        if (GameCanvas.timer < 10) {
            ++GameCanvas.timer;
        } else {
            GameCanvas.timer = 0;
        }
        return -1;
    }

    private void paintTitle(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawImage(this.image, KeyMapper.SCREEN_WIDTH - this.image.getWidth() >> 1, KeyMapper.SCREEN_HEIGHT - this.image.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
        // The prompt shows while the timer is below 5, so it is visible 5 frames out of every 11.
        if (GameCanvas.timer < 5) {
            g.setColor(16777215);
            g.drawString(TextStrings.pressAnyKeyText, 64, 108, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * A key that maps to -1 is ignored; any other key opens the menu (-4).
     */
    private void handleTitleKey(final int key) {
        if (key != -1) {
            GameCanvas.state = -4;
        }
    }

    private void releaseTitleKey(final int key) {
    }

    /**
     * Wraps the help text into pages and opens a fresh frame on page 0.
     */
    public void initInstructions() {
        this.frameClosing = false;
        this.frameShown = true;
        this.frameHalfWidth = 0;
        this.frameHalfHeight = 0;
        this.dialogPage = 0;
        this.dialog.wrapText(TextStrings.helpText);
    }

    /**
     * Animates the menu backdrop only when no game is loaded; from a game, help sits over the
     * static pause menu.
     */
    public int updateInstructions() {
        if (!GameCanvas.engineLoaded) {
            GameCanvas.menu.getNextScreen();
        }
        return -1;
    }

    /**
     * paintFrame draws the page text only while `state` is -5 or -11, so the help text appears
     * here.
     */
    public void paintInstructions(final Graphics g) {
        if (!GameCanvas.engineLoaded) {
            GameCanvas.menu.paintMenu(g);
        } else {
            this.paintPauseMenu(g);
        }
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        this.paintFrame(g, this.frameShown, 0);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[0], 1);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[1], 2);
    }

    /**
     * Paging wraps in both directions and assumes a page count of at least 1. With 3 pages, key 2
     * on page 0 gives (0 + 2) % 3 = 2. Paging works only while the frame is fully open and not
     * closing.
     */
    public void handleInstructionsKey(final int key) {
        switch (key) {
            case 8: {
                if (!this.frameClosing && this.dialog != null && this.frameHalfHeight >= 30) {
                    this.dialogPage = (this.dialogPage + 1) % this.dialog.getPageCount();
                }
                break;
            }
            case 2: {
                if (!this.frameClosing && this.dialog != null && this.frameHalfHeight >= 30) {
                    this.dialogPage = (this.dialogPage + (this.dialog.getPageCount() - 1)) % this.dialog.getPageCount();
                }
                break;
            }
            case 3:
            case 10: {
                if (this.frameHalfHeight >= 30) {
                    this.frameClosing = true;
                }
                break;
            }
        }
    }

    public void releaseInstructionsKey(final int key) {
    }

    /**
     * Acts as a transit screen. Coming from a game, it releases the scene and saves `currentLevel`
     * when that is above `maxReached` and below 7. On the first entry after level 6 it sets up the
     * story: the timer runs from -50, and the dialog grows to 98 by 80. On a later entry after
     * finishing, the story is skipped. Otherwise nothing is set and updateEnding starts the game.
     */
    private void initEnding() {
        if (GameCanvas.engineLoaded) {
            GameCanvas.scene.release();
            GameCanvas.scene = null;
            GameCanvas.engineLoaded = false;
            if (this.maxReached < this.currentLevel && this.currentLevel < 7) {
                this.saveProgress();
                this.maxReached = this.currentLevel;
            }
        }
        if (this.currentLevel > 6 || this.finished) {
            if (this.currentLevel > 6 && !this.finished) {
                this.dialogPage = 0;
                GameCanvas.timer = -50;
                this.finished = true;
                this.endingVariant = false;
                this.dialog.setSize(98, 80);
                this.dialog.wrapText(TextStrings.storyText);
            } else if (this.finished) {
                GameCanvas.timer = 0;
            }
        }
    }

    /**
     * writeInt stores the level as four big-endian bytes in record 1. If writing fails, the trace
     * is printed and whatever bytes were produced are still written.
     */
    public void saveProgress() {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeInt(this.currentLevel);
            dout.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final byte[] bs = bout.toByteArray();
        GameCanvas.saveStore.writeRecord(1, bs);
    }

    /**
     * With no record the level becomes 0; a read failure prints the trace and leaves
     * `currentLevel` unchanged.
     */
    public void loadProgress() {
        final byte[] bs = GameCanvas.saveStore.readRecord(1);
        if (bs != null) {
            final DataInputStream din = new DataInputStream(new ByteArrayInputStream(bs));
            try {
                this.currentLevel = din.readInt();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            this.currentLevel = 0;
        }
    }

    public void leaveEnding() {
    }

    /**
     * Between levels it goes straight to the game (-5), which builds a new scene for
     * `currentLevel`. After the game is finished, the timer climbs one per frame: from -50 to 0
     * the story shows, and from 0 to 50 the result text shows. At 50 it restores the 98 by 55
     * dialog and returns to the menu.
     */
    private int updateEnding() {
        if (this.currentLevel <= 6 && !this.finished) {
            GameCanvas.state = -5;
        } else if (GameCanvas.timer < 50) {
            ++GameCanvas.timer;
        } else {
            this.image = null;
            this.dialog.setSize(98, 55);
            GameCanvas.state = -4;
        }
        return -1;
    }

    private void paintEnding(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // A negative timer means the story page is still showing; from 0 on, the result line is
        // drawn, and only when `finished` is set.
        if (GameCanvas.timer >= 0) {
            g.setColor(16711680);
            if (this.finished) {
                if (this.endingVariant) {
                    g.drawString(TextStrings.gameResultTexts[0], 64, 72, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    g.drawString(TextStrings.gameResultTexts[1], 64, 72, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
        } else {
            this.dialog.drawPage(g, 15, 15, 16777215, this.dialogPage);
        }
    }

    /**
     * Ignored between levels. During the story a key skips to the result (timer 0); during the
     * result it sets the timer to 50, so the next update leaves for the menu.
     */
    private void handleEndingKey(final int key) {
        if (key != -1 && (this.currentLevel > 6 || this.finished)) {
            if (GameCanvas.timer < 0) {
                GameCanvas.timer = 0;
            } else {
                GameCanvas.timer = 50;
            }
        }
    }

    private void releaseEndingKey(final int key) {
    }

    /**
     * This animates as well as paints. Each call advances the frame one step, so the speed is tied
     * to the repaint rate. Opening widens X by 20 up to 54, then Y by 10 to 30. Closing reverses
     * Y, then X. When fully closed it sets the next state or clears `Config.pendingAction` and
     * the dialog's finished mark, depending on `option`. While the open frame shows a page,
     * `dialogTicks` counts up.
     */
    public void paintFrame(final Graphics g, final boolean animate, final int option) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        // With `animate` false nothing is drawn or changed at all, so a hidden frame costs
        // nothing.
        if (animate) {
            if (!this.frameClosing) {
                // Opening steps the width 0, 20, 40, then 54 (clamped from 60), then the height 0,
                // 10, 20, 30: six paints. Closing steps the height back down, then the width 54,
                // 34, 14, 0 (clamped from -6), and a seventh paint finishes.
                if (this.frameHalfWidth < 54) {
                    this.frameHalfWidth += 20;
                    if (this.frameHalfWidth > 54) {
                        this.frameHalfWidth = 54;
                    }
                } else if (this.frameHalfHeight < 30) {
                    this.frameHalfHeight += 10;
                }
            } else if (this.frameHalfHeight > 0) {
                this.frameHalfHeight -= 10;
            } else if (this.frameHalfWidth > 0) {
                this.frameHalfWidth -= 20;
                if (this.frameHalfWidth < 0) {
                    this.frameHalfWidth = 0;
                }
            } else {
                this.frameShown = false;
                this.frameClosing = false;
                if (option == 0) {
                    if (!GameCanvas.engineLoaded) {
                        GameCanvas.state = -4;
                    } else {
                        GameCanvas.state = -13;
                    }
                } else {
                    Config.pendingAction = 0;
                    this.finished = false;
                }
            }
            g.setColor(30804);
            // Four 2 px bars form the top and bottom edges, each built from a left half and a
            // right half. Fully open, with half width 54, the edges span x 6 to 123 at y 34 and y
            // 96.
            g.fillRect(60 - this.frameHalfWidth, 64 - this.frameHalfHeight, 5 + this.frameHalfWidth, 2);
            g.fillRect(60 - this.frameHalfWidth, 66 + this.frameHalfHeight, 5 + this.frameHalfWidth, 2);
            g.fillRect(64, 64 - this.frameHalfHeight, 5 + this.frameHalfWidth, 2);
            g.fillRect(64, 66 + this.frameHalfHeight, 5 + this.frameHalfWidth, 2);
            // The black interior appears once the half width reaches 30, which is from the second
            // opening step (40). Fully open, it covers x 6 to 122 and y 36 to 96.
            if (this.frameHalfWidth >= 30) {
                g.setColor(0);
                g.fillRect(60 - this.frameHalfWidth, 66 - this.frameHalfHeight, 8 + (this.frameHalfWidth << 1), this.frameHalfHeight << 1);
            }
            // Page text shows only when fully open on the game or help screen. Option 0 draws
            // arrows at y 43 and 83; option 2 draws only the one at y 83.
            if (this.frameHalfHeight >= 30 && (GameCanvas.state == -5 || GameCanvas.state == -11)) {
                this.dialog.drawPage(g, 64 - this.frameHalfWidth, 64 - this.frameHalfHeight, 6123626, this.dialogPage);
                ++this.dialogTicks;
                if (option == 0) {
                    GraphicsUtil.drawVerticalArrow(g, 108, 43, 0);
                    GraphicsUtil.drawVerticalArrow(g, 108, 83, 1);
                } else if (option == 2) {
                    GraphicsUtil.drawVerticalArrow(g, 108, 83, 1);
                }
            }
        }
    }

    /**
     * Snapshots the dialog frame on entering the pause menu, but only if it has some height, that
     * is, if a box was at least partly open. handlePauseKey restores it when play resumes.
     */
    private void saveFrameState() {
        if (this.frameHalfHeight > 0) {
            this.savedFrameClosing = this.frameClosing;
            this.savedFrameShown = this.frameShown;
            this.savedFrameHalfWidth = this.frameHalfWidth;
            this.savedFrameHalfHeight = this.frameHalfHeight;
            this.savedDialogPage = this.dialogPage;
        }
    }

    private int updatePauseMenu() {
        return -1;
    }

    
    public void paintPauseMenu(final Graphics g) {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(16777215);
        // A 16 px band at y 37 + 20 * optionIndex sits behind the row whose text ends at y 50 + 20
        // * i; for option 1 the band covers y 57 to 73 and the text ends at y 70.
        g.fillRect(0, 37 + 20 * this.optionIndex, KeyMapper.SCREEN_WIDTH, 16);
        g.setColor(16711680);
        for (int i = 0; i < TextStrings.pauseMenuItems.length; ++i) {
            g.drawString(TextStrings.pauseMenuItems[i], 64, 50 + 20 * i, Graphics.BOTTOM | Graphics.HCENTER);
        }
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[0], 1);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[1], 2);
    }

    /**
     * Keys 2 and 8 move the highlight within rows 0 to 2 without wrapping. Key 10 on row 0 and key
     * 3 both resume the game. Rows 1 and 2 open help (-11) and quit (-6).
     */
    private void handlePauseKey(final int key) {
        switch (key) {
            case 2:
                if (this.optionIndex > 0) {
                    --this.optionIndex;
                }
                break;
            case 8:
                if (this.optionIndex < 2) {
                    ++this.optionIndex;
                }
                break;
            case 10:
                switch (this.optionIndex) {
                    case 0:
                        GameScene.showSoftKey = true;
                        GameScene.inputFlags = 0;
                        // Restores a dialog frame saved on entering the pause menu and rewraps the
                        // scene's text. `savedFrameHalfWidth` is reset to 0 so the frame is restored
                        // only once.
                        if (this.savedFrameHalfWidth > 0) {
                            this.frameClosing = this.savedFrameClosing;
                            this.frameShown = this.savedFrameShown;
                            this.frameHalfWidth = this.savedFrameHalfWidth;
                            this.frameHalfHeight = this.savedFrameHalfHeight;
                            this.dialogPage = this.savedDialogPage;
                            this.dialog.wrapText(GameCanvas.scene.dialogText);
                            this.savedFrameHalfWidth = 0;
                        }
                        GameCanvas.state = -5;
                        return;
                    case 1:
                        GameCanvas.state = -11;
                        return;
                    case 2:
                        GameCanvas.state = -6;
                        return;
                    default:
                        return;
                }
            case 3:
                GameScene.showSoftKey = true;
                GameScene.inputFlags = 0;
                // The same one-time frame restore as on resuming through row 0.
                if (this.savedFrameHalfWidth > 0) {
                    this.frameClosing = this.savedFrameClosing;
                    this.frameShown = this.savedFrameShown;
                    this.frameHalfWidth = this.savedFrameHalfWidth;
                    this.frameHalfHeight = this.savedFrameHalfHeight;
                    this.dialogPage = this.savedDialogPage;
                    this.dialog.wrapText(GameCanvas.scene.dialogText);
                    this.savedFrameHalfWidth = 0;
                }
                GameCanvas.state = -5;
                break;
            default: {
                break;
            }
        }
    }

    private void releasePauseKey(final int key) {
    }

    /**
     * Each entry starts with yes selected.
     */
    private void initConfirm() {
        this.answerYes = true;
    }

    private int updateConfirm() {
        return -1;
    }

    public void paintConfirm(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        // The question is drawn at y 44, with yes and no rows at y 64 and 84; the arrow at x 34
        // marks the selected row.
        g.drawString(TextStrings.soundOptions[0], 64, 44, Graphics.TOP | Graphics.HCENTER);
        g.drawString(TextStrings.yesText, 64, 64, Graphics.TOP | Graphics.HCENTER);
        g.drawString(TextStrings.noText, 64, 84, Graphics.TOP | Graphics.HCENTER);
        if (!this.answerYes) {
            GraphicsUtil.drawHorizontalArrow(g, 34, 84, 1);
        } else {
            GraphicsUtil.drawHorizontalArrow(g, 34, 64, 1);
        }
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[0], 1);
    }

    /**
     * Keys 8 and 2 choose no and yes. Key 10 copies the answer to `exitPending` only when
     * `flagValue` is positive, then goes to the title (-9) either way.
     */
    private void handleConfirmKey(final int key) {
        switch (key) {
            case 8: {
                if (this.answerYes) {
                    this.answerYes = false;
                }
                break;
            }
            case 2: {
                if (!this.answerYes) {
                    this.answerYes = true;
                }
                break;
            }
            case 10: {
                if (this.flagValue > 0) {
                    this.exitPending = this.answerYes;
                }
                GameCanvas.state = -9;
                break;
            }
        }
    }

    private void releaseConfirmKey(final int key) {
    }

    /**
     * Opens a fresh frame with the first level highlighted.
     */
    private void initLevelSelect() {
        this.frameClosing = false;
        this.frameShown = true;
        this.frameHalfWidth = 0;
        this.frameHalfHeight = 0;
        this.levelIndex = 0;
    }

    /**
     * Animates the menu backdrop only when no game is loaded.
     */
    private int updateLevelSelect() {
        if (!GameCanvas.engineLoaded) {
            GameCanvas.menu.getNextScreen();
        }
        return -1;
    }

    
    public void paintLevelSelect(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        if (!GameCanvas.engineLoaded) {
            GameCanvas.menu.paintMenu(g);
        } else {
            this.paintPauseMenu(g);
        }
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        this.paintFrame(g, this.frameShown, 0);
        // Drawn only when fully open, so frameHalfHeight >> 1 is 15 and the boxes sit at y 66 - 15
        // - 10 + 5 = 46. Seven 8 px boxes stand 15 px apart from x 14; box 6 is at x 104. Unlocked
        // levels get a filled 5 px square, and the highlighted one is drawn in a different colour.
        if (this.frameHalfHeight >= 30) {
            for (int i = 0; i < 7; ++i) {
                g.setColor(6035026);
                g.drawRect(14 + 15 * i, 66 - (this.frameHalfHeight >> 1) - 10 + 5, 8, 8);
                if (i <= this.maxReached && i != this.levelIndex) {
                    g.fillRect(16 + 15 * i, 68 - (this.frameHalfHeight >> 1) - 10 + 5, 5, 5);
                }
                if (i == this.levelIndex) {
                    g.setColor(10692498);
                    g.fillRect(16 + 15 * i, 68 - (this.frameHalfHeight >> 1) - 10 + 5, 5, 5);
                }
            }
            g.setColor(30804);
            g.drawString(TextStrings.missionTypes[this.levelIndex], 64, 69, Graphics.TOP | Graphics.HCENTER);
        }
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[0], 1);
        GraphicsUtil.drawSoftKeyImage(g, this.buttonImage, TextStrings.softKeyLabels[1], 2);
    }

    /**
     * All keys wait for the frame to open fully. Keys 4 and 6 move within 0 to `maxReached`. Key
     * 10 sets `currentLevel` and goes to the -12 transit screen, which then starts that level. Key
     * 3 closes the frame.
     */
    private void handleLevelSelectKey(final int key) {
        switch (key) {
            case 3: {
                if (this.frameHalfHeight >= 30) {
                    this.frameClosing = true;
                }
                break;
            }
            case 10: {
                if (this.frameHalfHeight >= 30 && this.levelIndex <= this.maxReached) {
                    this.levelPicked = true;
                    this.currentLevel = this.levelIndex;
                    GameCanvas.state = -12;
                }
                break;
            }
            case 4: {
                if (this.frameHalfHeight >= 30 && this.levelIndex > 0) {
                    --this.levelIndex;
                }
                break;
            }
            case 6: {
                if (this.frameHalfHeight >= 30 && this.levelIndex < this.maxReached) {
                    ++this.levelIndex;
                }
                break;
            }
        }
    }

    private void releaseLevelSelectKey(final int key) {
    }

    private void initPrompt() {
    }

    private int updatePrompt() {
        return -1;
    }

    public void paintPrompt(final Graphics g) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        GraphicsUtil.drawSoftKeyText(g, TextStrings.pressLeftSoftKeyText, 100, 16777215);
    }

    /**
     * Returns to the screen saved by showNotify. Because `previousState` is -16, enterState runs
     * that screen's init again; for the game, startGame returns at once while a scene is loaded.
     */
    private void handlePromptKey(final int key) {
        switch (key) {
            case 10: {
                GameCanvas.state = this.savedState;
                break;
            }
        }
    }

    private void releasePromptKey(final int key) {
    }

    /**
     * Loops on the calling thread, without sleeping or yielding, until the resource loader reports
     * ready.
     */
    public static void waitForResources() {
        while (!GameCanvas.resources.isReady()) {}
    }

}
