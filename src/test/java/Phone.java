import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Main on MicroEmulator's headless device, stops the canvas's own loop and
 * steps its frames by hand as GameCanvas.run does; the device paints on each frame's update.
 */
public class Phone {
    // MicroEmulator's key codes
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static GameCanvas canvas;
    static Main midlet;

    /** Boots the program and runs its frames up to the title screen. */
    static GameCanvas start() throws InterruptedException {
        boot();
        step(45);
        return canvas;
    }

    /**
     * The first call starts the MIDlet; a later one makes a new canvas as Main does, as a
     * restart of the program would.
     */
    static GameCanvas boot() throws InterruptedException {
        // This path mimics a restart, with a new canvas on the running MIDlet, so statics such as
        // saveStore carry over.
        if (canvas != null) {
            canvas = new GameCanvas(midlet, Display.getDisplay(midlet));
            Display.getDisplay(midlet).setCurrent(canvas);
            // the device shows it on its own thread; the logo screen takes no prompt
            while (!canvas.isShown()) {
                Thread.sleep(5);
            }
            Thread.sleep(20);
        } else {
            // The system class loader makes the MIDlet's classes, and their statics, the same ones
            // the test reads.
            Headless.main(new String[] { "--usesystemclassloader", "Main" });
            // This polls until the device has made the MIDlet and set its canvas.
            while (canvas == null) {
                Thread.sleep(10);
                midlet = (Main) MIDletBridge.getCurrentMIDlet();
                canvas = midlet == null ? null : (GameCanvas) Display.getDisplay(midlet).getCurrent();
            }
            // Once the canvas's own loop is stopped and its thread joined, frames run only through
            // step.
            canvas.running = false;
            // The loop thread is found by a GameCanvas.run frame on its stack.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run")) {
                        t.join();
                    }
                }
            }
        }
        return canvas;
    }

    /**
     * Plays level index n from Continue, as after a game saved at that level, once the player
     * has walked in.
     */
    static void play(int n) throws Exception {
        start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The level index is saved as a 4-byte big-endian int in record 1, and the next start
        // reads it back.
        new DataOutputStream(bytes).writeInt(n);
        GameCanvas.saveStore.writeRecord(1, bytes.toByteArray());
        start();
        menu(1, 6);
        for (int i = 0; i < n; i++) {
            // Each press moves Continue's choice up by one level from the first.
            key(RIGHT, 1);
        }
        // 40 frames cover the walk-in.
        key(CENTRE, 40);
    }

    /**
     * From the title, selects menu entry n (0 new game, 1 continue, 2 help, 3 about, 4 exit) and
     * runs the given frames.
     */
    static void menu(int entry, int frames) {
        key(CENTRE, 1);
        for (int i = 0; i < entry; i++) {
            key(DOWN, 1);
        }
        key(CENTRE, frames);
    }

    static Actor player() {
        return GameScene.gameWorld.actors[GameScene.gameWorld.playerIndex];
    }

    /** The first actor of that kind in the level. */
    static Actor actor(int kind) {
        // This throws ArrayIndexOutOfBoundsException where the level has no actor of that kind.
        for (int i = 0; ; i++) {
            if (GameScene.gameWorld.actors[i].kind == kind) {
                return GameScene.gameWorld.actors[i];
            }
        }
    }

    /** Presses and releases a key, then runs the given frames. */
    static void key(int code, int frames) {
        // Pressing and releasing before any frame runs makes a tap that lasts no frame.
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        step(frames);
    }

    /** Holds a key down for the given frames. */
    static void hold(int code, int frames) {
        canvas.keyPressed(code);
        step(frames);
        canvas.keyReleased(code);
        step(1);
    }

    static void step(int frames) {
        for (int i = 0; i < frames; i++) {
            // The calls come in the same order as one frame of GameCanvas.run.
            canvas.leaveState();
            canvas.handleKeys();
            canvas.enterState();
            canvas.updateState();
        }
    }
}
