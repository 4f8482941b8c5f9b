/**
 * The player's movement state, kept in statics that GameScene reads and writes.
 */
public class Config {
    public static int mode; // 0 on foot, 2 hanging, 3 climbing down, 127 a move keys cannot change
    public static int power; // how far the next fall step goes
    public static boolean locked; // knocked back
    public static boolean attacking; // falling or landing
    public static int attackTimer;
    public static int tick;
    public static int recoil;
    public static boolean roomCleared; // the room restarts once the fade is done
    public static int stunTimer;
    public static int inputState;
    public static boolean pendingEvent; // a climb-jump ledge is in reach
    public static boolean eventPending;
    public static int blockState;
    public static boolean dodging; // hanging from a ledge
    public static boolean noAutoJump;
    public static boolean flagged;
    public static int contactState;
    public static int pendingAction;

    public Config(Actor player) {
        reset();
    }

    /**
     * The state at a level's start: on foot, the fall starting at 2, nothing locked, no timers
     * running, the room not cleared.
     */
    public void reset() {
        mode = 0;
        power = 2;
        locked = false;
        attacking = false;
        attackTimer = 0;
        tick = 0;
        recoil = 0;
        roomCleared = false;
        stunTimer = 0;
        inputState = 0;
        pendingEvent = false;
        eventPending = false;
        blockState = 0;
        dodging = false;
        noAutoJump = false;
        flagged = false;
        contactState = 0;
        pendingAction = 0;
    }
}
