import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it makes the canvas current once and runs its frame loop on a
 * thread of its own. Pausing is left to the canvas's hideNotify and showNotify.
 */
public class Main extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        // startApp runs again on every resume, so the canvas and its thread are made only once.
        if (canvas == null) {
            canvas = new GameCanvas(this, Display.getDisplay(this));
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // This ends the MIDlet whether or not unconditional is set.
        notifyDestroyed();
    }
}
