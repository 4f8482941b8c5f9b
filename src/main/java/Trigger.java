/**
 * A zone of the level that GameScene.handleEvent acts on when the player's box enters it.
 */
public class Trigger {
    /**
     * Each trigger gets an array of its own, and an unsized zone is 16 by 16.
     */
    public int[] bounds; // {x, y, w, h} in world pixels
    public int kind; // -1 tip, -2 exit, -3 ledge in reach of a climb-jump, -4 ledge to hang from
    public int textIndex; // entry of TextStrings.tipTexts
    public int side; // the facing it answers, 1 or 3
    public int triggerX; // the ledge's corner for -3 and -4
    public int triggerY;
    public int state; // -1 at load; handleEvent marks a shown tip
}
