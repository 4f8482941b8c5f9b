import javax.microedition.lcdui.Canvas;

/**
 * Maps raw key codes to the game's action codes.
 */
public final class KeyMapper {
    // Display size.
    public static final int SCREEN_WIDTH = 128;
    public static final int SCREEN_HEIGHT = 128;

    public static final int KEY_MODE_NONE = 0;
    public static final int KEY_MODE_ONE = 1;

    /**
     * Translates a raw key code into the game's action code, keypad-style
     * (2 up, 4 left, 6 right, 8 down, 5 centre, 10 select, 3 back).
     */
    public static int mapKeyCode(int keyCode) {
        switch (keyCode) {
        case -7:
            return 3;
        case -6:
            return 10;
        case -5:
            // Fire selects, except in states -5 and -16 where it acts like '5'.
            if (GameCanvas.previousState != -5 && GameCanvas.previousState != -16) {
                return 10;
            }
            return 5;
        case -4:
        // Arrow and digit keys share codes: -4 and '6' both become 6, and likewise down, up and
        // left.
        case Canvas.KEY_NUM6: return 6;
        case -3:
        case Canvas.KEY_NUM4: return 4;
        case -2:
        case Canvas.KEY_NUM8: return 8;
        case -1:
        case Canvas.KEY_NUM2: return 2;
        case Canvas.KEY_POUND:
            return Canvas.KEY_POUND;
        case Canvas.KEY_STAR:
            return Canvas.KEY_STAR;
        case Canvas.KEY_NUM5:
            return 5;
        default:
            // Unlisted codes pass through unchanged, so they can collide with action codes such as
            // 2 or 10.
            return keyCode;
        }
    }

    /**
     * Maps a softkey side (1 = left, 2 = right) to 0 or 1, or 100 for any
     * other value.
     */
    public static int mapSoftKeySide(int side) {
        if (side == 1) {
            return 0;
        }
        if (side == 2) {
            return 1;
        }
        return 100;
    }
}
