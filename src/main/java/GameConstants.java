/**
 * Holds the game's shared constants: negative key codes, action, state, direction and type
 * numbers, resource names, sizes and lookup tables, all public static finals with no behaviour.
 * The primitive and String values are compile-time constants, so they are copied into each class
 * that uses them, and changing one means recompiling those classes. The arrays are final only as
 * references, so their elements can still be written and every user sees the change. Of the shown
 * code, MenuScreen uses TITLE_KEY to load its title image.
 */
public final class GameConstants {
    /**
     * These codes run from -2 down to -16 with no gaps, and KEY_SOFT_LEFT below takes -1. When
     * tracing a key, go by KeyMapper.mapKeyCode: it turns -7 into action 3 and -6 into 10. It
     * turns -5 into 10 or 5 depending on the previous state, and -4, -3, -2 into 6, 4, 8.
     */
    public static final byte KEY_SOFT_RIGHT = -2;
    public static final byte KEY_DOWN = -3;
    public static final byte KEY_LEFT = -4;
    public static final byte KEY_FIRE = -5;
    public static final byte KEY_RIGHT = -6;
    public static final byte KEY_UP = -7;
    public static final byte KEY_NUM7 = -8;
    public static final byte KEY_NUM8 = -9;
    public static final byte KEY_NUM9 = -10;
    public static final byte KEY_NUM_STAR = -11;
    public static final byte KEY_NUM_POUND = -12;
    public static final byte KEY_NUM_HASH2 = -13;
    public static final byte KEY_NUM_ALT = -14;
    public static final byte KEY_NUM_ALT2 = -15;
    public static final byte KEY_NUM_ALT3 = -16;

    /**
     * mapKeyCode turns -1 into action 2, the same action it gives the '2' key.
     */
    public static final byte KEY_SOFT_LEFT = -1;
    public static final byte ACTION_SLIDE_START = 40;
    public static final byte ACTION_SLIDE_END = 41;
    public static final byte ACTION_ATTACK_FRAME = 42;
    public static final byte ACTION_JUMP_FRAME = 43;
    public static final byte ACTION_HURT_FRAME = 44;
    public static final byte ACTION_DEATH_FRAME = 45;
    /**
     * The even values 2, 4, 6, 8 equal the action codes that mapKeyCode produces for the '2', '4',
     * '6' and '8' keys.
     */
    public static final byte STATE_DIR_LEFT = 2;
    public static final byte STATE_DIR_UP = 4;
    public static final byte STATE_DIR_RIGHT = 6;
    public static final byte STATE_DIR_DOWN = 8;
    public static final byte STATE_DIR_MAX = 10;
    public static final byte DIR_ROW_COUNT = 3;
    public static final byte DIR_COL_COUNT = 5;
    public static final byte ANIM_ID_BASE = 35;
    public static final byte ANIM_ID_ALT = 42;
    public static final byte LAYER_COUNT = 5;
    public static final int ZERO = 0;
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_SET = 1;
    public static final byte FLAG_TOGGLE = 2;
    public static final String TITLE_KEY = "title";
    public static final String[] MENU_IMAGE_NAMES = { "caidan1", "caidan" };

    /**
     * An identity map in which entry k holds k, for k from 0 to 36. That gives 37 entries, the
     * same count as SPRITE_NAMES, so any index valid in one is valid in the other.
     */
    public static final short[] SEQUENCE_INDEX = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };
    /**
     * 37 names at indices 0 to 36; adding or removing one changes the length SEQUENCE_INDEX
     * matches.
     */
    public static final String[] SPRITE_NAMES = { "hero", "taijie", "taijie1", "anjian1", "anjian2", "duye1", "duye2",
            "xiangzi", "duqi", "deng", "diren", "guohuo", "guihuo1", "daoju", "daoju1", "daoju2", "pubu", "pubu1",
            "huoyan", "daoju3", "zhiwu", "deng1", "xiangzi1", "men", "dici", "mifeng", "youlin", "huo", "huo1", "huo2",
            "huo3", "pubu2", "jiantou", "jiantou1", "jiantou2", "jiantou3", "zly" };
    /**
     * State numbers 0 to 13 run without gaps, and the extra states use 15 to 17 and 19 to 25. No
     * constant here uses 14 or 18.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_MOVE = 1;
    public static final byte STATE_JUMP = 2;
    public static final byte STATE_CLIMB = 3;
    public static final byte STATE_ATTACK = 4;
    public static final byte STATE_HURT = 5;
    public static final byte STATE_DEATH = 6;
    public static final byte STATE_SQUAT = 7;
    public static final byte STATE_HANG = 8;
    public static final byte STATE_MAGIC = 9;
    public static final byte STATE_SOFFER = 10;
    public static final byte STATE_AIR = 11;
    public static final byte STATE_WAIT = 12;
    public static final byte STATE_LADDER = 13;
    public static final byte STATE_EXTRA_A = 15;
    public static final byte STATE_EXTRA_B = 16;
    public static final byte STATE_EXTRA_C = 17;
    public static final byte STATE_EXTRA_D = 19;
    public static final byte STATE_EXTRA_E = 20;
    public static final byte STATE_EXTRA_F = 21;
    public static final byte STATE_EXTRA_G = 22;
    public static final byte STATE_EXTRA_H = 23;
    public static final byte STATE_EXTRA_I = 24;
    public static final byte STATE_EXTRA_J = 25;
    /**
     * 26 names at indices 0 to 25, so every STATE_ value above, the largest being 25, is in range
     * for this array.
     */
    public static final String[] STATE_NAMES = { "none", "normal", "stand_r", "move_r", "run_r", "squat_r",
            "squatmove_r", "jump_r", "jumpnormal_r", "jumpup_r", "hang_r", "climbup_r", "climbdown_r", "attack1_r",
            "attack2_r", "magic_r", "death_r", "wait1_r", "wait2_r", "soffer_r", "airstate_r", "state1", "state2",
            "state3", "state4", "state5" };
    /**
     * Seven names, so valid indices run 0 to 6; any higher index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] LEVEL_NAMES = { "LV1", "LV2", "LV3", "LV4", "LV5", "LV6", "LV7" };
    public static final int MAX_LEVEL = 10;
    /**
     * Because this is a byte, it and every other byte constant here must stay within -128 to 127,
     * or the declaration no longer compiles.
     */
    public static final byte BYTE_MAX_HP = 100;
    public static final int PLAYER_COUNT = 2;
    public static final int START_LIVES = 2;
    public static final int TILE_SIZE_SMALL = 32;
    public static final int DEFAULT_TILE_SIZE = 96;
    public static final int HALF_TILE = 42;
    public static final int SCREEN_MID_Y = 85;
    public static final int SCREEN_HALF_WIDTH = 128;
    public static final int COLOR_BRIGHT = 192;
    public static final int COLOR_NORMAL = 192;
    public static final int COLOR_DIM = 128;
    public static final int DIFFICULTY_EASY = 1;
    public static final int DIFFICULTY_HARD = 2;
    public static final int DIFFICULTY_MAX = 3;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_LAST = 2;
    public static final byte END_MARK_A = 31;
    public static final byte END_MARK_B = 30;
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_ONE = 1;
    public static final byte TYPE_TWO = 2;
    public static final byte TYPE_THREE = 3;
    public static final byte TYPE_EIGHT = 8;
    public static final byte TYPE_NINE = 9;
    public static final byte TYPE_TEN = 10;
    public static final byte TYPE_ELEVEN = 11;
    public static final byte TYPE_THIRTEEN = 13;
    public static final byte TYPE_FOURTEEN = 14;
    public static final byte TYPE_FIFTEEN = 15;
    public static final byte TYPE_NINETEEN = 19;
    public static final byte TYPE_TWENTYTHREE = 23;
    public static final byte TYPE_TWENTYFOUR = 24;
    public static final byte TYPE_TWENTYFIVE = 25;
    public static final byte TYPE_TWENTYSIX = 26;
    public static final byte TYPE_TWENTYSEVEN = 27;
    public static final byte TYPE_THIRTYSIX = 36;
    public static final byte TYPE_SEVEN = 7;
    public static final byte TYPE_THIRTYFIVE = 35;
    public static final byte TYPE_HUNDRED = 100;
    public static final short SHORT_ZERO = 0;
    public static final short SHORT_HUNDRED = 100;
    public static final short SHORT_102 = 102;
    public static final short SHORT_127 = 127;
    public static final short SHORT_110 = 110;
    public static final byte SIGN_NEG_ONE = -1;
    public static final byte SIGN_NEG_TWO = -2;
    public static final byte KEY_CODE_NEG_ONE = -1;
    public static final byte KEY_CODE_NEG_TWO = -2;
    public static final byte KEY_CODE_NEG_THREE = -3;
    public static final byte KEY_CODE_NEG_FOUR = -4;
    public static final byte KEY_CODE_NEG_FIVE = -5;
    public static final byte ONE_FLAG = 1;
    public static final int CODE_HUNDRED = 100;
    public static final int CODE_TEN = 10;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_ONE_ALT = 1;
    public static final byte BYTE_HUNDRED = 100;
    /**
     * 21 short values; in int arithmetic a short widens with its sign kept, so the negative ones
     * stay negative.
     */
    public static final short HASH_A = 18554;
    public static final short HASH_B = 6254;
    public static final short HASH_C = -1715;
    public static final short HASH_D = 13367;
    public static final short HASH_E = 2984;
    public static final short HASH_F = -27908;
    public static final short HASH_G = 4455;
    public static final short HASH_H = 5791;
    public static final short HASH_I = -7306;
    public static final short HASH_J = -15735;
    public static final short HASH_K = 27756;
    public static final short HASH_L = -2836;
    public static final short HASH_M = 26390;
    public static final short HASH_N = 6319;
    public static final short HASH_O = -571;
    public static final short HASH_P = -15771;
    public static final short HASH_Q = -14653;
    public static final short HASH_R = -11414;
    public static final short HASH_S = -23011;
    public static final short HASH_T = -8797;
    public static final short HASH_U = -2023;
    /**
     * OFFSET_X_TABLE, SIZE_TABLE and OFFSET_Y_TABLE each have three entries, so one index from 0
     * to 2 reads a matching entry from all three.
     */
    public static final int[] OFFSET_X_TABLE = { -8, -8, 0 };
    public static final int[] SIZE_TABLE = { 16, 16, 16 };
    public static final int[] OFFSET_Y_TABLE = { 40, 24, 8 };
    /**
     * Eight values that read as four pairs: the second of each pair is 4 and the first steps 131,
     * 139, 155, 163. FRAME_ORDER_TABLE below also has four entries.
     */
    public static final int[] FRAME_RECT_TABLE = { 131, 4, 139, 4, 155, 4, 163, 4 };
    public static final int[] FRAME_ORDER_TABLE = { 6, 2, 4, 5 };
    public static final int[] POINT_TABLE = { 20, 111, 106, 111, 37, 90, 19, 112, 87, 120, 142, 137 };
    public static final byte[] FLAG_TABLE = { 1, 0, 0, 1, 1, 0 };
    public static final byte[] FLAG_TABLE_B = { 1, 4, 4, 2, 1, 2 };
    /**
     * Nine rows of three values each. Rows 0 to 7 are {-1, k, 0} with k running from 1 to 8, and
     * the last row is {1, 0, 0}.
     */
    public static final int[][] DIRECTION_TABLE = { { -1, 1, 0 }, { -1, 2, 0 }, { -1, 3, 0 }, { -1, 4, 0 },
            { -1, 5, 0 }, { -1, 6, 0 }, { -1, 7, 0 }, { -1, 8, 0 }, { 1, 0, 0 } };
    public static final int[] SPEED_TABLE = { 64, 48, 16, 0 };
    public static final int[] DELAY_TABLE = { 0, 12, 11, 7, 12, 12, 3, 0 };
    /**
     * Rows differ in length: rows 0 and 1 have five entries and rows 2 to 5 have three, so a
     * reader has to use each row's own length. Each row lists the indices around its own row
     * number, wrapped modulo 6. For example, row 0 is 4, 5, 0, 1, 2, that is offsets -2 to +2, and
     * row 5 is 4, 5, 0, offsets -1 to +1.
     */
    public static final int[][] NEIGHBOR_TABLE = { { 4, 5, 0, 1, 2 }, { 5, 0, 1, 2, 3 }, { 1, 2, 3 }, { 2, 3, 4 },
            { 3, 4, 5 }, { 4, 5, 0 } };
}
