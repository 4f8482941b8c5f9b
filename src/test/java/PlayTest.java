/*
 * Plays the program through Phone, which steps frames by hand, and checks what key presses leave
 * in GameCanvas, GameScene.gameWorld and Config. Each test starts from Phone.start, Phone.boot or
 * Phone.play, so the frame counts given to step, hold and key decide when each check runs; scene
 * writes a .sce file where Game.loadLevel reads it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Play, level by level, with the phone's keys.
 */
public class PlayTest {
    static final int UP = Phone.UP, DOWN = Phone.DOWN, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT;

    /** New game from the menu, until the player has walked in. */
    static Actor newGame() throws Exception {
        Phone.start();
        // Entry 0 is New game; the first test traces these 40 frames, the scene in state 41 after
        // 20 and the player at x 56 after 40.
        Phone.menu(0, 40);
        return Phone.player();
    }

    /** Up held for one frame, then the frames a move takes. */
    static void up(int frames) {
        Phone.hold(UP, 1);
        Phone.step(frames);
    }

    /** Reads the tip that has just opened and turns its pages until it closes. */
    static void readTip() {
        // A DOWN in the dialog's first frames is ignored, as the tip test shows, so pages are
        // turned only after this wait.
        Phone.step(36);
        while (Phone.canvas.frameShown) {
            Phone.key(DOWN, 7);
        }
    }

    /** Walks until the player's centre reaches x, a dialog opens or the player dies. */
    static void walkTo(int x) {
        int key = x > Phone.player().posX ? RIGHT : LEFT;
        Phone.canvas.keyPressed(key);
        // The key stays down across frames; at 5 pixels a walking frame the player may stop a
        // little past x, and 80 frames cap the walk.
        for (int i = 0; i < 80 && !Phone.canvas.frameShown && Phone.player().life > 0 && (key == RIGHT ? Phone.player().posX < x : Phone.player().posX > x); i++) {
            Phone.step(1);
        }
        Phone.canvas.keyReleased(key);
        Phone.step(1);
    }

    @Test
    public void newGameLoadsLevelOneWithItsBarAndThePlayerWalksIn() throws Exception {
        Phone.start();
        Phone.menu(0, 3);
        // -5 is the playing screen, as after resume below, and 40 the scene's opening state, whose
        // fadeLevel bar grows each frame.
        assertEquals(-5, GameCanvas.previousState);
        assertEquals(40, GameCanvas.scene.state);
        int bar = GameCanvas.scene.fadeLevel;
        Phone.step(1);
        assertTrue("the bar grows", GameCanvas.scene.fadeLevel > bar);
        Phone.step(16);
        assertEquals(41, GameCanvas.scene.state);
        assertTrue("from off screen", Phone.player().posX < 0);
        Phone.step(20);
        assertEquals(56, Phone.player().posX);
        Phone.hold(RIGHT, 2);
        assertTrue("play has started", Phone.player().posX > 56);
    }

    @Test
    public void theArrowsWalkAndASecondPressRunsUntilAWallAndTheSceneDraws() throws Exception {
        Actor player = newGame();
        Phone.canvas.keyPressed(RIGHT);
        Phone.step(2);
        assertEquals(66, player.posX);
        assertEquals(3, player.action);
        Phone.canvas.keyReleased(RIGHT);
        Phone.step(1);
        // Pressed again one frame after the release, the player runs (action 4), from 66 to 86 by
        // the second frame.
        Phone.canvas.keyPressed(RIGHT);
        Phone.step(2);
        assertEquals("a second press soon after runs", 86, player.posX);
        assertEquals(4, player.action);
        // The camera keeps the player 64 pixels from the view's left edge, half the 128-pixel
        // screen painted below.
        assertEquals("the camera follows", player.posX - 64, GameScene.cameraX);
        Phone.hold(RIGHT, 1);
        readTip();
        Phone.hold(RIGHT, 20);
        assertEquals("the step stops the walk", 154, player.posX);
        Image screen = Image.createImage(128, 128);
        // Paints one frame into an image; getRGB copies pixel (0,120) into pixel[0] and (64,100),
        // the player's column, into pixel[1].
        Phone.canvas.paint(screen.getGraphics());
        int[] pixel = new int[2];
        screen.getRGB(pixel, 0, 1, 0, 120, 1, 1);
        screen.getRGB(pixel, 1, 1, 64, 100, 1, 1);
        assertEquals("the ground layer", 0x606060, pixel[0] & 0xffffff);
        assertEquals("the player", 0x2040c0, pixel[1] & 0xffffff);
        Phone.hold(LEFT, 1);
        Phone.hold(LEFT, 20);
        assertEquals("the map's edge stops the walk", 6, player.posX);
    }

    @Test
    public void upHopsAStepClimbsLedgesHangsAndClimbsDown() throws Exception {
        Actor player = newGame();
        Phone.hold(RIGHT, 8);
        readTip();
        Phone.hold(RIGHT, 14);
        // up(4) covers the hop's 3 ticks (FRAMES[9]), after which Actor.update carries the player
        // up to 15 pixels forward onto the step.
        up(4);
        assertEquals("the hop lands on the step", 96, player.posY);
        Phone.hold(RIGHT, 16);
        // Off the step's far end the player falls; 4 frames bring it to the floor at 112, 16 below
        // the step.
        Phone.step(4);
        assertEquals("off the step the player falls to the floor", 112, player.posY);
        Phone.hold(RIGHT, 12);
        // The climb-jump lasts 8 ticks (FRAMES[8]), each 5 up and 2 forward; 12 frames see it end
        // on the ledge.
        up(12);
        assertEquals("the climb-jump ends on the ledge", 80, player.posY);
        Phone.hold(RIGHT, 12);
        Phone.step(10);
        Phone.hold(RIGHT, 12);
        assertEquals("grabbed the high ledge", 10, player.action);
        assertEquals(2, Config.mode);
        // The climb runs 6 ticks (FRAMES[11]) of 7 up, then Actor.update moves the player 20
        // forward and stands it.
        up(10);
        assertEquals("climbed onto it", 64, player.posY);
        assertEquals(2, player.action);
        Phone.hold(LEFT, 4);
        // Walking off the edge starts the climb-down, 7 ticks of 7 down (FRAMES[12]), which
        // Actor.update ends in action 10 with Config.mode 2.
        Phone.step(8);
        assertEquals("walked over its edge, it climbs down to hang", 10, player.action);
        assertEquals(2, Config.mode);
        Phone.hold(DOWN, 1);
        Phone.step(8);
        assertEquals("let go", 112, player.posY);
        assertEquals(2, player.action);
    }

    @Test
    public void aTipOpensOnceItsPagesTurnWithDownAndPlayGoesOn() throws Exception {
        Phone.play(1);
        walkTo(160);
        GameCanvas canvas = Phone.canvas;
        assertTrue(canvas.frameShown);
        assertEquals(TextStrings.tipTexts[2], GameCanvas.scene.dialogText);
        Phone.key(DOWN, 1);
        assertEquals("not before 30 frames", 0, canvas.dialogPage);
        Phone.step(36);
        Phone.key(DOWN, 1);
        assertEquals(1, canvas.dialogPage);
        assertEquals(2, canvas.dialog.getPageCount());
        Phone.key(DOWN, 7);
        assertFalse(canvas.frameShown);
        assertFalse("the finished mark goes with the dialog", canvas.finished);
        // Crosses the zone again both ways: a second opening would stop walkTo short of 100.
        walkTo(200);
        walkTo(100);
        assertTrue("it does not open again", Phone.player().posX <= 100);
        assertFalse(canvas.frameShown);
    }

    @Test
    public void aDialogKeepsAOneCharacterLastLineDrawsItsPagesInsideAndTakesAnEmptyText() throws Exception {
        Phone.boot();
        TextLayout dialog = new TextLayout();
        String lines = "";
        for (int i = 0; i < 60; i++) {
            // Each entry is one character and the "/n" mark, 60 lines in all, more than one page
            // holds.
            lines += "\u4e00/n";
        }
        dialog.wrapText(lines + "\u4e8c\u4e8c");
        int pages = dialog.getPageCount();
        dialog.wrapText(lines + "\u4e8c");
        assertEquals("a last line of one character is kept", pages, dialog.getPageCount());
        Image area = Image.createImage(128, 160);
        // A new Graphics draws in black, so the area starts black and the white text shows
        // wherever it lands.
        area.getGraphics().fillRect(0, 0, 128, 160);
        dialog.drawPage(area.getGraphics(), 0, 0, 0xffffff, 0);
        int[] below = new int[128 * 32];
        // Rows 128 to 159 stay black only if no text is drawn below the page's 128 rows.
        area.getRGB(below, 0, 128, 0, 128, 128, 32);
        for (int pixel : below) {
            assertEquals("a full page stays inside its 128 pixels", 0, pixel & 0xffffff);
        }
        dialog.wrapText("");
        assertEquals(1, dialog.getPageCount());
        dialog.drawPage(area.getGraphics(), 0, 0, 0xffffff, 0);
    }

    /** Writes, beside the test classes, a scene of one 4x2-tile layer cut from one image. */
    static void scene(String name, String image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = { 64, 4, 32, 4, 16, 1, 16, 1, 1 | 16 | 32, 2, 1, 4 };
        // Each pair is a value and its byte count, low byte first; write keeps the low 8 bits, so
        // 64 over 4 bytes gives 64, 0, 0, 0.
        for (int i = 0; i < header.length; i += 2) {
            for (int b = 0; b < header[i + 1]; b++) {
                out.write(header[i] >> 8 * b);
            }
        }
        byte[] field = new byte[32];
        System.arraycopy(image.getBytes(), 0, field, 0, image.length());
        out.write(field);
        // 16 frames, the layer's 4x2 cells of frame 0, the grid's solid lower row, no objects
        out.write(new byte[] { 16, 0, 4, 0, 0, 0, 2, 0, 0, 0 });
        out.write(new byte[16]);
        out.write(new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0 });
        // The test classes' directory is the class path's root for these default-package classes,
        // where loadLevel finds "/name.sce".
        File dir = new File(PlayTest.class.getResource("PlayTest.class").toURI()).getParentFile();
        try (FileOutputStream file = new FileOutputStream(new File(dir, name + ".sce"))) {
            out.writeTo(file);
        }
    }

    @Test
    public void scenesOfOneImageLoadOneAfterAnotherAndANarrowLayerWraps() throws Exception {
        Phone.boot();
        scene("OneImageA", "tile1");
        scene("OneImageB", "tile2");
        Game world = new Game();
        world.loadLevel("OneImageA");
        world.loadLevel("OneImageB");
        world.loadLevel("OneImageB");
        assertEquals(4, world.mapWidth);
        // The 16x1 box at y 0 can go down 15: at step 16 its edge enters y 16, tile row 1, the
        // solid row.
        assertEquals("the grid is read in place", 15, world.sweep(new int[] { 0, 0, 16, 1 }, 2, 40));
        world.setLayerWrap(0, true, false);
        // A view at -64, one map width to the left, of a layer that wraps in x; the test passes if
        // this does not throw.
        world.setLayerView(0, -64, 0);
    }

    @Test
    public void aLampStruckByThePlayerBelowFallsAndHurtsOnce() throws Exception {
        Phone.play(2);
        walkTo(170);
        readTip();
        walkTo(315);
        Actor lamp = Phone.actor(9);
        assertEquals(21, lamp.action);
        // 12 frames cover the lamp's fall, its speed rising 4 a tick to at most 16 until sweep
        // meets the floor, and its one hit.
        Phone.step(12);
        assertEquals(2, Phone.player().hitPoints);
        assertEquals("landed", 112, lamp.posY);
        Phone.step(20);
        // A landed lamp's body box has no height (getRect), so passing under it costs nothing.
        walkTo(340);
        assertEquals("a fallen lamp hurts no more", 2, Phone.player().hitPoints);
    }

    @Test
    public void spikesCycleAndHurtOnlyWhileOut() throws Exception {
        Phone.play(3);
        walkTo(150);
        readTip();
        walkTo(215);
        Actor spikes = Phone.actor(24);
        // Waits for the spikes to come out (action 21) and go back in, so the walk onto them
        // starts just after they retract.
        while (spikes.action != 21) {
            Phone.step(1);
        }
        while (spikes.action == 21) {
            Phone.step(1);
        }
        walkTo(240);
        assertEquals("in", 3, Phone.player().hitPoints);
        // Out lasts 8 ticks (FRAMES[21]) before the timer restarts, so more than 8 out-frames in
        // 60 means at least two outings.
        int out = 0;
        for (int i = 0; i < 60; i++) {
            Phone.step(1);
            out += spikes.action == 21 ? 1 : 0;
        }
        assertEquals(2, Phone.player().hitPoints);
        assertTrue("out and back in, more than once", out > 8 && out < 30);
    }

    @Test
    public void fireKnocksThePlayerBackAndABlockStopsIt() throws Exception {
        Phone.play(4);
        walkTo(360);
        Actor player = Phone.player();
        assertEquals(2, player.hitPoints);
        assertTrue("knocked back", player.posX < 345);
        walkTo(60);
        assertEquals("the block stops the walk", 119, player.posX);
    }

    @Test
    public void atNoHitPointsThePlayerDiesAndTheRoomRestarts() throws Exception {
        Phone.play(4);
        Actor player = Phone.player();
        for (int i = 0; i < 3; i++) {
            walkTo(360);
        }
        assertEquals(0, player.hitPoints);
        assertEquals(16, player.action);
        // Death (action 16) plays 8 ticks, then counts recovery down to set Config.roomCleared;
        // the room then restarts from the spawn.
        Phone.step(40);
        assertEquals(200, player.posX);
        assertEquals(3, player.hitPoints);
        assertEquals(20, player.life);
    }

    @Test
    public void aDoorsReachKillsAtOnceAndTheRoomRestarts() throws Exception {
        Phone.play(5);
        // Walking into the door's reach takes all life at once and sets Config.roomCleared
        // straight away.
        walkTo(60);
        assertEquals(0, Phone.player().life);
        assertTrue(Config.roomCleared);
        Phone.step(30);
        assertEquals(200, Phone.player().posX);
    }

    @Test
    public void theSwitchOpensTheDoorOfItsLaneUntilItsTimeRunsOut() throws Exception {
        Phone.play(1);
        walkTo(170);
        readTip();
        walkTo(400);
        Actor player = Phone.player();
        Actor door = Phone.actor(23);
        assertEquals("the closed door stops the walk", 313, player.posX);
        walkTo(232);
        Phone.key(Phone.CENTRE, 1);
        Actor lever = Phone.actor(2);
        assertEquals(21, lever.action);
        // Ten frames open the door of the lever's lane: after action 21's 8 ticks a kind 23 goes
        // to 22, slid up out of the doorway.
        Phone.step(10);
        assertEquals(22, door.action);
        assertEquals(89, lever.actionTimer);
        walkTo(328);
        assertEquals(328, player.posX);
        // The lever had 89 frames left, so 95 frames outlast it and the door comes down on the
        // player in the doorway at 328.
        Phone.step(95);
        assertEquals(1, lever.action);
        assertEquals("the closing door hurts", 2, player.hitPoints);
        assertEquals(1, door.action);
    }

    @Test
    public void theExitLoadsTheNextLevelAndSavesIt() throws Exception {
        Phone.play(5);
        walkTo(270);
        readTip();
        walkTo(600);
        Phone.step(40);
        assertEquals(6, Phone.canvas.currentLevel);
        assertEquals(36, Phone.actor(36).kind);
        assertEquals(6, Phone.canvas.maxReached);
        // A new canvas, as after a restart, reads the save: seven RIGHT presses in Continue stop
        // at 6, the furthest level saved.
        GameCanvas canvas = Phone.start();
        Phone.menu(1, 6);
        for (int i = 0; i < 7; i++) {
            Phone.key(RIGHT, 1);
        }
        assertEquals("after a restart Continue offers it", 6, canvas.levelIndex);
    }

    /** Level 7: the exit shows its tip until the rescue's dialog has been read. */
    static void rescueAndLeave() throws Exception {
        Phone.play(6);
        walkTo(360);
        assertEquals(TextStrings.tipTexts[7], tipShown());
        readTip();
        walkTo(560);
        assertEquals(TextStrings.tipTexts[6], tipShown());
        readTip();
        // Action 0 is the one Actor.draw skips, so the rescued actor no longer shows.
        assertEquals(0, Phone.actor(36).action);
        walkTo(380);
        Phone.step(10);
    }

    static String tipShown() {
        return Phone.canvas.frameShown ? GameCanvas.scene.dialogText : null;
    }

    @Test
    public void anExitNeedingTheRescueWaitsForIt() throws Exception {
        rescueAndLeave();
        assertEquals(7, Phone.canvas.currentLevel);
    }

    @Test
    public void leavingTheSeventhLevelShowsTheStoryTheResultThenTheMenu() throws Exception {
        rescueAndLeave();
        while (GameCanvas.previousState != -12) {
            Phone.step(1);
        }
        GameCanvas canvas = Phone.canvas;
        assertEquals("the closing story page", -49, GameCanvas.timer);
        assertTrue(canvas.finished);
        // timer rises one a frame: -49 on the story page, 0 when the result shows, 49 frames
        // later.
        Phone.step(49);
        assertEquals("then the result", 0, GameCanvas.timer);
        Phone.step(52);
        assertEquals(-4, GameCanvas.previousState);
        assertNull(GameCanvas.scene);
    }

    @Test
    public void pauseResumesHelpsOrQuitsAfterYesOrNo() throws Exception {
        newGame();
        // SOFT_LEFT opens the pause menu (-13); its third entry asks whether to quit (-6), a
        // question SOFT_RIGHT backs out of.
        Phone.key(Phone.SOFT_LEFT, 2);
        assertEquals(-13, GameCanvas.previousState);
        Phone.key(DOWN, 1);
        Phone.key(DOWN, 1);
        Phone.key(Phone.CENTRE, 1);
        assertEquals(-6, GameCanvas.previousState);
        Phone.key(Phone.SOFT_RIGHT, 1);
        assertEquals(-13, GameCanvas.previousState);
        Phone.key(Phone.CENTRE, 1);
        Phone.key(Phone.CENTRE, 1);
        assertEquals("no", -13, GameCanvas.previousState);
        Phone.key(Phone.CENTRE, 1);
        Phone.key(LEFT, 1);
        Phone.key(Phone.CENTRE, 1);
        assertEquals("yes", -4, GameCanvas.previousState);
        assertNull(GameCanvas.scene);
        assertFalse(GameCanvas.engineLoaded);
    }

    @Test
    public void resumeRestoresAnOpenDialogAfterHelp() throws Exception {
        Phone.play(6);
        walkTo(360);
        Phone.step(36);
        Phone.key(Phone.SOFT_LEFT, 2);
        Phone.key(DOWN, 1);
        Phone.key(Phone.CENTRE, 7);
        assertEquals(-11, GameCanvas.previousState);
        Phone.key(Phone.SOFT_RIGHT, 8);
        assertEquals(-13, GameCanvas.previousState);
        Phone.key(UP, 1);
        Phone.key(Phone.CENTRE, 1);
        assertEquals(-5, GameCanvas.previousState);
        assertEquals(TextStrings.tipTexts[7], tipShown());
        assertEquals(30, Phone.canvas.frameHalfHeight);
        readTip();
        assertFalse(Phone.canvas.frameShown);
    }

    @Test
    public void backOpensTheMenuOverTheGameAndBackThereReturnsToIt() throws Exception {
        Actor player = newGame();
        GameScene scene = GameCanvas.scene;
        Phone.hold(RIGHT, 3);
        // Three frames right walk 56 to 71, 5 a frame; SOFT_RIGHT then opens the menu (-4) over
        // the game, which stays loaded.
        Phone.key(Phone.SOFT_RIGHT, 2);
        assertEquals(-4, GameCanvas.previousState);
        assertTrue(GameCanvas.engineLoaded);
        Phone.key(Phone.SOFT_RIGHT, 2);
        assertEquals(-5, GameCanvas.previousState);
        assertSame(scene, GameCanvas.scene);
        assertEquals(71, player.posX);
        Phone.key(Phone.SOFT_RIGHT, 2);
        Phone.key(UP, 1);
        Phone.key(Phone.CENTRE, 1);
        assertEquals("exit asks to quit the game", -6, GameCanvas.previousState);
    }
}
