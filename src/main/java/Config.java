/**
 * The player's movement state, kept in statics that GameScene reads and writes.
 */
public class Config {
    public static int mode; // 0 on foot, 2 hanging, 3 climbing down, 127 a move keys cannot change
    public static int fallStep; // how far the next fall step goes
    public static boolean knockedBack;
    public static boolean falling; // falling or landing
    public static int landingTimer;
    public static int tick;
    public static int recoil;
    public static boolean roomCleared; // the room restarts once the fade is done
    public static int stunTimer;
    public static int inputState;
    public static boolean ledgeInReach; // a climb-jump ledge is in reach
    public static boolean atHangLedge;
    public static int blockState;
    public static boolean hanging; // hanging from a ledge
    public static boolean noAutoJump;
    public static boolean onGround;
    public static int contactState;
    public static int pendingAction;

    /**
     * Every field is static, so making a Config resets the state that GameScene shares.
     */
    public Config(Actor player) {
        reset();
    }

    /**
     * The state at a level's start: on foot, the fall starting at 2, not knocked back, no timers
     * running, the room not cleared.
     */
    public void reset() {
        // Any field added to the class needs a line here, or it carries over from the level
        // before.
        mode = 0;
        fallStep = 2;
        knockedBack = false;
        falling = false;
        landingTimer = 0;
        tick = 0;
        recoil = 0;
        roomCleared = false;
        stunTimer = 0;
        inputState = 0;
        ledgeInReach = false;
        atHangLedge = false;
        blockState = 0;
        hanging = false;
        noAutoJump = false;
        onGround = false;
        contactState = 0;
        pendingAction = 0;
    }
}
