import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Main on MicroEmulator's headless device, stops the canvas's own loop and
 * steps its frames by hand as GameCanvas.run does; the device paints on each frame's update.
 */
public class Phone {
    static GameCanvas canvas;
    static Main midlet;

    static GameCanvas start() throws InterruptedException {
        Headless.main(new String[] { "--usesystemclassloader", "Main" });
        while (canvas == null) {
            Thread.sleep(10);
            midlet = (Main) MIDletBridge.getCurrentMIDlet();
            canvas = midlet == null ? null : (GameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        canvas.running = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run")) {
                    t.join();
                }
            }
        }
        return canvas;
    }

    /** Presses and releases a key, then runs the given frames. */
    static void key(int code, int frames) {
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
            canvas.leaveState();
            canvas.handleKeys();
            canvas.enterState();
            canvas.updateState();
        }
    }
}
