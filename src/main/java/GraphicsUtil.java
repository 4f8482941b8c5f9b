import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reusable graphics and math utility methods.
 */
public final class GraphicsUtil {

    /** Returns Math.abs(random.nextInt() % maxVal), or 0 when maxVal == 0. */
    public static int randomInt(int maxVal) {
        // A guard against %0, which would throw ArithmeticException.
        if (maxVal == 0) {
            return 0;
        }
        // The result lies in 0..|maxVal|-1 even for a negative maxVal, since abs is applied after
        // the modulo.
        return Math.abs(GameCanvas.random.nextInt() % maxVal);
    }

    /**
     * Returns 1 if regions rA and rB overlap, 0 otherwise. Each region is
     * {x, y, w, h}.
     */
    public static byte checkRectOverlap(int[] rA, int[] rB) {
        if (rA == null || rB == null) {
            return 0;
        }
        // Compares doubled centre distance against summed sizes, which avoids halving. Example: rA
        // {0,0,10,10} and rB {5,0,10,10} give |-10|<20 on x, so they overlap. Touching edges do
        // not count.
        return (Math.abs(((rA[0] - rB[0]) << 1) + rA[2] - rB[2]) < rA[2] + rB[2]
                && Math.abs(((rA[1] - rB[1]) << 1) + rA[3] - rB[3]) < rA[3] + rB[3]) ? (byte) 1 : 0;
    }

    /** Draws a pulsing left (type 0) or right (type 1) arrow at (x, y). */
    public static void drawHorizontalArrow(Graphics g, int x, int y, int type) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        // Pulse p = |4-(frame&7)| cycles 4,3,2,1,0,1,2,3; the colour therefore runs from 191 at
        // p=4 up to 255 at p=0.
        int color = 255 - (Math.abs(4 - (GameCanvas.frameCounter & 7)) << 4);
        g.setColor(color, color, color);
        switch (type) {
        case 0:
            // The fan covers rows p..8-p, so it is widest at p=0 (9 lines) and shrinks to one line
            // at p=4.
            for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
                g.drawLine(x, y + 4, x + 10, y + i);
            }
            return;
        case 1:
            for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
                g.drawLine(x, y + i, x + 10, y + 4);
            }
            return;
        default:
            return;
        }
    }

    /** Draws a pulsing diamond mark at (x, y). */
    public static void drawDiamond(Graphics g, int x, int y) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        int color = 255 - (Math.abs(4 - (GameCanvas.frameCounter & 7)) << 4);
        g.setColor(color, color, color);
        for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
            g.drawLine(x, y + 4, x + 5, y + i);
        }
        for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
            g.drawLine(x + 5, y + i, x + 10, y + 4);
        }
    }

    /** Draws a pulsing up (type 0) or down (type 1) arrow at (x, y). */
    public static void drawVerticalArrow(Graphics g, int x, int y, int type) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        // This is the inverse of the other arrows' colour: 255 at p=4 and 191 at p=0.
        int color = 191 + (Math.abs(4 - (GameCanvas.frameCounter & 7)) << 4);
        g.setColor(color, color, color);
        switch (type) {
        case 0:
            for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
                g.drawLine(x + 4, y, x + i, y + 5);
            }
            return;
        case 1:
            for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
                g.drawLine(x + i, y, x + 4, y + 5);
            }
            return;
        default:
            return;
        }
    }

    /**
     * Draws text in the bottom corner of soft key side 1 (left) or 2 (right), or at the screen
     * centre for any other side.
     */
    public static void drawSoftKeyText(Graphics g, String str, int side, int color) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int anchor;
        int x;
        int y;
        // Only sides 1 and 2 pick a corner; any other value makes mapSoftKeySide return 100, which
        // centres the text at mid-screen.
        if (KeyMapper.mapSoftKeySide(side) == 1) {
            anchor = Graphics.BOTTOM | Graphics.RIGHT;
            x = 126;
            y = KeyMapper.SCREEN_HEIGHT;
        } else if (KeyMapper.mapSoftKeySide(side) == 0) {
            anchor = Graphics.BOTTOM | Graphics.LEFT;
            x = 2;
            y = KeyMapper.SCREEN_HEIGHT;
        } else {
            anchor = Graphics.BOTTOM | Graphics.HCENTER;
            x = 64;
            y = 64;
        }
        g.setColor(color);
        // The text is lifted 2px so descenders stay above the bottom edge.
        g.drawString(str, x, y - 2, anchor);
    }

    /**
     * Draws the half of an image in the bottom corner of the given soft key side: its left half at
     * the left soft key, its right half at the right one.
     */
    public static void drawSoftKeyImage(Graphics g, Image img, String str, int side) {
        g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
        if (KeyMapper.mapSoftKeySide(side) == 1) {
            int anchor = Graphics.BOTTOM | Graphics.RIGHT;
            int x = 126;
            int y = KeyMapper.SCREEN_HEIGHT;
            // The clip keeps only the half of the image at the drawing corner, its right half.
            g.setClip(x - (img.getWidth() >> 1), y - 2 - img.getHeight(),
                    img.getWidth() >> 1, img.getHeight());
            g.drawImage(img, x, y - 2, anchor);
        } else if (KeyMapper.mapSoftKeySide(side) == 0) {
            int anchor = Graphics.BOTTOM | Graphics.LEFT;
            int x = 2;
            int y = KeyMapper.SCREEN_HEIGHT;
            g.setClip(x, y - 2 - img.getHeight(),
                    img.getWidth() >> 1, img.getHeight());
            g.drawImage(img, x, y - 2, anchor);
        }
    }

}
