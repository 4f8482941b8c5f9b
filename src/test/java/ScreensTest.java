/*
 * Each test starts the game through Phone, drives it with key presses or frame steps, and then
 * checks GameCanvas's static state number along with the canvas or menu fields that the screen
 * under test changes. The state values asserted here are -2, -3 and -9 during start-up, -4 for the
 * menu, -15 for continue, -11 for help, -8 for about and -16 for the prompt shown after the canvas
 * is hidden. Two tests write to or delete the "SaveGame" record store before starting again, so
 * the saved progress a screen sees depends on that order of calls.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

/**
 * The screens around play: start, title, menu and its entries, saved progress, interruption.
 */
public class ScreensTest {
    @Test
    public void startShowsTheLogosThenTheLoadingBarThenTheBlinkingTitle() throws Exception {
        Phone.start();
        GameCanvas canvas = Phone.boot();
        Phone.step(1);
        assertNotNull("the first logo", canvas.image);
        Phone.step(30);
        assertEquals(-2, GameCanvas.previousState);
        Phone.step(2);
        assertEquals(-3, GameCanvas.previousState);
        assertEquals(100, canvas.progressWidth);
        Phone.step(1);
        assertEquals(-9, GameCanvas.previousState);
        int shown = 0;
        // The assertion holds only if the timer is below 5 on exactly five of the eleven sampled
        // steps, which makes the count depend on where the timer stands when the loop begins.
        for (int i = 0; i < 11; i++) {
            shown += GameCanvas.timer < 5 ? 1 : 0;
            Phone.step(1);
        }
        assertEquals("the prompt blinks", 5, shown);
    }

    @Test
    public void anyKeyOnTheTitleOpensTheMenuWhoseFiveEntriesWrap() throws Exception {
        Phone.start();
        // Any key, here '7', leaves the title for the menu with the first entry selected.
        Phone.key('7', 1);
        assertEquals(-4, GameCanvas.previousState);
        assertEquals(0, MenuScreen.menuIndex);
        // UP from entry 0 wraps to 4, the last of five entries, and DOWN from there wraps back to
        // 0; the key '8' then moves down one entry just as DOWN does.
        Phone.key(Phone.UP, 1);
        assertEquals(4, MenuScreen.menuIndex);
        Phone.key(Phone.DOWN, 1);
        assertEquals(0, MenuScreen.menuIndex);
        Phone.key('8', 1);
        assertEquals(1, MenuScreen.menuIndex);
    }

    @Test
    public void continueMovesWithinTheSavedLevelsAndBackClosesTheFrame() throws Exception {
        Phone.start();
        // These bytes go into record 1 before a second start, so the new canvas reads them; the
        // later assertions expect levelIndex to stop at 2 with them.
        GameCanvas.saveStore.writeRecord(1, new byte[] { 0, 0, 0, 2 });
        GameCanvas canvas = Phone.start();
        Phone.menu(1, 1);
        assertEquals(-15, GameCanvas.previousState);
        // This RIGHT arrives before any step and changes nothing; after five steps the frame
        // accepts keys.
        Phone.key(Phone.RIGHT, 1);
        assertEquals("keys wait for the open frame", 0, canvas.levelIndex);
        Phone.step(5);
        // Four RIGHT presses from 0 end at 2, so any press beyond the saved limit is ignored.
        for (int i = 0; i < 4; i++) {
            Phone.key(Phone.RIGHT, 1);
        }
        assertEquals(2, canvas.levelIndex);
        Phone.key(Phone.LEFT, 1);
        assertEquals(1, canvas.levelIndex);
        Phone.key(Phone.SOFT_RIGHT, 8);
        assertEquals(-4, GameCanvas.previousState);
    }

    @Test
    public void continueSelectPlaysThePickedLevel() throws Exception {
        Phone.play(2);
        assertEquals(2, Phone.canvas.currentLevel);
        assertEquals(-5, GameCanvas.previousState);
        assertEquals(9, Phone.actor(9).kind);
    }

    @Test
    public void helpPagesBothWaysAndBackOrSelectCloseIt() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.menu(2, 6);
        assertEquals(-11, GameCanvas.previousState);
        int pages = canvas.dialog.getPageCount();
        assertTrue(pages > 1);
        // Paging wraps in both directions: DOWN from page 0 goes to page 1, and two UPs from there
        // pass page 0 and land on the last page.
        Phone.key(Phone.DOWN, 1);
        assertEquals(1, canvas.dialogPage);
        Phone.key(Phone.UP, 1);
        Phone.key(Phone.UP, 1);
        assertEquals(pages - 1, canvas.dialogPage);
        Phone.key(Phone.CENTRE, 8);
        assertEquals(-4, GameCanvas.previousState);
        // After CENTRE has closed help, pressing CENTRE again from the menu is expected to reopen
        // it, so that SOFT_RIGHT can be checked as the second way out.
        Phone.key(Phone.CENTRE, 6);
        Phone.key(Phone.SOFT_RIGHT, 8);
        assertEquals(-4, GameCanvas.previousState);
    }

    @Test
    public void aboutScrollsTheCreditsInsideTheFrameUntilBack() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.menu(3, 6);
        assertEquals(-8, GameCanvas.previousState);
        // Ten steps must lower the first offset by exactly ten, which is one unit per step.
        int top = canvas.scrollOffsets[0];
        Phone.step(10);
        assertEquals(top - 10, canvas.scrollOffsets[0]);
        Phone.key(Phone.SOFT_RIGHT, 8);
        assertEquals(-4, GameCanvas.previousState);
    }

    @Test
    public void aHiddenCanvasShowsThePromptAndTheLeftSoftKeyReturns() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.key(Phone.CENTRE, 1);
        javax.microedition.lcdui.Display display = canvas.display;
        // Showing a Form and then the canvas again hides the canvas and brings it back; the sleep
        // gives that change time to reach the canvas before the next step.
        display.setCurrent(new javax.microedition.lcdui.Form(""));
        display.setCurrent(canvas);
        Thread.sleep(100);
        Phone.step(1);
        assertEquals(-16, GameCanvas.previousState);
        // CENTRE leaves the prompt in place; only SOFT_LEFT returns to the menu.
        Phone.key(Phone.CENTRE, 1);
        assertEquals(-16, GameCanvas.previousState);
        Phone.key(Phone.SOFT_LEFT, 1);
        assertEquals(-4, GameCanvas.previousState);
    }

    @Test
    public void aMissingSaveStartsAtTheFirstLevel() throws Exception {
        Phone.boot();
        try {
            // Deleting throws RecordStoreException when no store exists yet, and ignoring it lets
            // the test run the same either way.
            RecordStore.deleteRecordStore("SaveGame");
        } catch (RecordStoreException e) {
            // none yet
        }
        // With the store gone, record 1 reads as null, and a fresh start must leave maxReached at
        // 0.
        assertNull(new SaveStore("SaveGame").readRecord(1));
        GameCanvas canvas = Phone.start();
        assertEquals(0, canvas.maxReached);
    }
}
