/*
 * Picks exit from the title menu and checks the MIDlet is still current 18 frames later, then
 * ended, with the canvas loop stopped, 2 frames after.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitShowsTheThanksThenTheMidletEnds() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.menu(4, 1);
        assertEquals(-7, GameCanvas.previousState);
        Phone.step(18);
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.step(2);
        assertFalse(canvas.running);
        assertNotSame("destroyApp ended the MIDlet", Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
