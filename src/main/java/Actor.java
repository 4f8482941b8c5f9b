import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One thing in play, the player included: its place, its action and the animation that shows
 * it. The image is the sprite GameConstants.SPRITE_NAMES names for its kind.
 */
public class Actor {
    /**
     * Ticks each action's animation lasts; after that it starts over, or a move that plays once
     * ends (see update).
     */
    private static final byte[] FRAMES = { 1, 1, 1, 4, 4, 1, 1, 1, 8, 3, 1, 6, 7, 1, 1, 1, 8, 1, 1, 1, 1, 8, 1, 4, 1, 1 };

    public int posX; // centre, world pixels
    public int posY; // feet
    public int facing; // 1 right, 3 left
    public int kind;
    public byte action;
    public int life;
    public int hitPoints;
    public int maxHitPoints;
    public int actionTimer;
    public int actionTimerMax;
    public boolean canFall;
    public boolean flagged;
    public boolean onScreen;
    public int lane;
    public int layer;
    public int drawSlot; // its draw slot in that layer
    public int stepLength; // the step tryMove takes
    public int labelX;
    public int labelY;
    public int recovery;
    public int spawnX;
    public int spawnY;
    public byte spawnAction;
    public int spawnFacing;
    public int initialFacing;
    public int frame;
    public int lastFrame;
    public boolean hitOnce;
    public int pauseTimer;
    public int fallSpeed;
    public boolean landed;
    public boolean stunned;
    public int reach; // how far a kind 23 reaches past its box on the side it faces
    private Image image;

    public Actor(int kind) {
        this.kind = kind;
        image = GameCanvas.resources.getImage(GameConstants.SPRITE_NAMES[kind]);
    }

    /**
     * Starts the animation GameConstants.STATE_NAMES[a] from its first frame.
     */
    public void setAction(byte a) {
        action = a;
        frame = 0;
    }

    /**
     * Steps the animation once. The player's moves that play once carry it and hand the keys
     * back at their end; a lamp falls, a door ends open or closed, spikes go back in.
     */
    public void update() {
        // Facing 1 steps right and any other facing steps left. The same values 1 and 3 are passed
        // to sweep as its right and left directions.
        int dir = facing == 1 ? 1 : -1;
        frame++;
        // Actions 8, 11 and 12 move on every tick, before the frame count is checked. A falling
        // lamp returns early, so its animation never counts frames.
        if (action == 8) {
            // the climb-jump, as GameScene.updateCamera follows it
            posY -= 5;
            posX += 2 * dir;
        } else if (action == 11) {
            posY -= 7;
        } else if (action == 12) {
            posY += 7;
        } else if (action == 23 && kind == 9) {
            // a lamp falls until it lands, then its timer runs
            fallSpeed = Math.min(fallSpeed + 4, 16);
            // sweep gives the free distance below the body. A result short of fallSpeed means the
            // floor stopped it. The speed runs 4, 8, 12, 16, then stays at 16.
            int fall = GameScene.gameWorld.sweep(getRect(0), 2, fallSpeed);
            posY += fall;
            if (fall < fallSpeed) {
                landed = true;
                setAction((byte) 24);
                actionTimer = actionTimerMax;
            }
            return;
        }
        // A move lasts FRAMES[action] ticks. The climb-jump gets 8, which moves it 40 up and 16
        // forward in all; climbing up gets 6 ticks of 7, or 42 up; climbing down gets 7, or 49
        // down.
        if (frame < FRAMES[action]) {
            return;
        }
        frame = 0;
        if (action == 16) {
            // dead: once the fall has played out, the room restarts
            frame = FRAMES[action] - 1;
            if (--recovery <= 0) {
                Config.roomCleared = true;
            }
        } else if (action == 9) {
            // the hop carries the player onto the step it was lifted to
            posX += dir * GameScene.gameWorld.sweep(getRect(2), facing, 15);
            stand();
        } else if (action == 8) {
            stand();
        } else if (action == 11) {
            // The rise ends with a 20 pixel step onto the ledge.
            posX += 20 * dir;
            stand();
        } else if (action == 12) {
            // Climbing down ends hanging, in mode 2, and not standing.
            setAction((byte) 10);
            Config.mode = 2;
        } else if (action == 21 && kind == 23) {
            setAction((byte) 22);
        } else if (action == 21 && kind == 24) {
            // Spikes go back in and their timer restarts, so they cycle for as long as the level
            // runs.
            setAction((byte) 1);
            actionTimer = actionTimerMax;
        } else if (action == 23 && kind == 23) {
            setAction((byte) 1);
        }
    }

    /**
     * The end of a move: the player stands, may fall and answers the keys again.
     */
    private void stand() {
        setAction((byte) 2);
        canFall = true;
        Config.hanging = false;
        // Keys set during the move are dropped rather than acted on once it ends.
        GameScene.inputFlags = 0;
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        if (action == 0) {
            return;
        }
        int[] box = getRect(2);
        // Anchor 20 is TOP | LEFT, so the box's x and y are the image's top-left corner.
        g.drawRegion(image, 0, 0, getWidth(), getHeight(), facing == 3 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                box[0] - cameraX, box[1] - cameraY, 20);
    }

    /**
     * A new box {x, y, w, h} in world pixels: 0 the body, 1 the second box (above the head,
     * a lamp's drop zone, where spikes and fire hurt), 2 where the image is drawn.
     */
    public int[] getRect(int which) {
        // posX is the centre and posY the feet. A 16x32 image at (100, 112) gives {92, 80, 16,
        // 32}.
        int[] box = { posX - (getWidth() >> 1), posY - getHeight(), getWidth(), getHeight() };
        if (kind == 23 && action == 22) {
            // an open door is slid up out of the doorway
            box[1] -= box[3];
        }
        if (which == 1 && kind == 9) {
            // This returns before the adjustments below: a strip 32 wide and 80 tall, from the
            // feet down.
            return new int[] { posX - 16, posY, 32, 80 };
        }
        if (which == 0 && kind == 0 && action == 9) {
            // the hop reaches onto the step ahead
            box[2] += 15;
            if (facing == 3) {
                // Facing left, the box also starts 15 further left, so the extra width lies on the
                // side faced.
                box[0] -= 15;
            }
        } else if (which == 0 && kind == 9 && (action == 22 || action == 24)) {
            // a lamp that has landed hurts no more
            box[1] = posY;
            box[3] = 0;
        }
        return box;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
