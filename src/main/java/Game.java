import javax.microedition.lcdui.Graphics;

/**
 * The level being played: the map figures SceneLoader writes, the scene's layers and collision
 * grid, and the actors and triggers made from the scene's objects.
 */
public class Game {
    public int mapWidth; // in tiles
    public int mapHeight;
    public int tileWidth;
    public int tileHeight;
    public int tileWidthShift;
    public int tileHeightShift;
    public int layerCount;
    public Actor[] actors;
    public int actorCount;
    public int playerIndex;
    public Trigger[] triggers;
    public int triggerCount;
    public int[] layerCells; // draw slots of actors in each layer
    private SceneLoader scene = new SceneLoader(this);

    /**
     * Loads "/name.sce" and makes its objects: an id of 0 or more is an actor of that kind (0 is
     * the player), a negative id a trigger of that kind.
     */
    public void loadLevel(String name) {
        scene.loadScene("/" + name);
        actorCount = 0;
        triggerCount = 0;
        // The first pass only counts, so both arrays get their exact sizes. The counts go back to
        // 0 and then serve as the fill indices.
        for (int i = 0; i < scene.objectCount; i++) {
            if (scene.objectIds[i] >= 0) {
                actorCount++;
            } else {
                triggerCount++;
            }
        }
        actors = new Actor[actorCount];
        triggers = new Trigger[triggerCount];
        // layerCount must already hold the value that loadScene wrote.
        layerCells = new int[layerCount];
        actorCount = 0;
        triggerCount = 0;
        for (int i = 0; i < scene.objectCount; i++) {
            // Property numbers: 0 facing (actor) or side (trigger); 1 the action at spawn, or the
            // tip's text index; 2 the timer's length, or the zone's width; 3 hit points, or the
            // zone's height; 4 the lane, or the ledge corner's x; 5 the reach of a kind 23, or the
            // ledge corner's y; 6 the actor's draw slot.
            int x = scene.objectStartX[i];
            int y = scene.objectStartY[i];
            if (scene.objectIds[i] >= 0) {
                Actor actor = new Actor(scene.objectIds[i]);
                actor.spawnX = x;
                actor.spawnY = y;
                actor.spawnFacing = property(i, 0, 1);
                actor.spawnAction = (byte) property(i, 1, 1);
                actor.actionTimerMax = property(i, 2, 0);
                actor.maxHitPoints = property(i, 3, 0);
                actor.lane = property(i, 4, 0);
                actor.reach = property(i, 5, 0);
                actor.drawSlot = property(i, 6, 0);
                // Only layer 0's count is raised, to one past its highest slot: slots 0 and 3 give
                // 4.
                layerCells[0] = Math.max(layerCells[0], actor.drawSlot + 1);
                // as GameScene.resetLevel puts it
                actor.posX = x;
                actor.posY = y;
                actor.facing = actor.spawnFacing;
                actor.initialFacing = actor.spawnFacing;
                actor.life = 20;
                actor.hitPoints = actor.maxHitPoints;
                actor.actionTimer = actor.actionTimerMax;
                actor.lastFrame = -1;
                // Only the player can fall from the start.
                actor.canFall = actor.kind == 0;
                actor.setAction(actor.spawnAction);
                if (actor.kind == 0) {
                    // Where the scene holds several kind 0 objects, the last one becomes the
                    // player.
                    playerIndex = actorCount;
                }
                actors[actorCount++] = actor;
            } else {
                Trigger trigger = new Trigger();
                trigger.kind = scene.objectIds[i];
                trigger.side = property(i, 0, 1);
                trigger.textIndex = property(i, 1, 0);
                // A zone with no size given is 16 by 16.
                trigger.bounds = new int[] { x, y, property(i, 2, 16), property(i, 3, 16) };
                trigger.triggerX = property(i, 4, 0);
                trigger.triggerY = property(i, 5, 0);
                trigger.state = -1;
                triggers[triggerCount++] = trigger;
            }
        }
        // property reads the scene's action arrays, so every call to it has to come before this
        // one.
        scene.releaseActions();
    }

    /**
     * The value of object i's property number, or value where the object has none.
     */
    private int property(int i, int number, int value) {
        // The first entry with that number wins. An entry of any type other than 0, 1 or 2 is
        // passed over and the search goes on.
        for (int j = 0; j < scene.actionCounts[i]; j++) {
            if (scene.actionParams[i][j] == number) {
                switch (scene.actionTypes[i][j]) {
                case 0:
                    return scene.actionBytes[i][j];
                case 1:
                    return scene.actionShorts[i][j];
                case 2:
                    return scene.actionInts[i][j];
                }
            }
        }
        return value;
    }

    public void drawLayer(Graphics g, int layer, int x, int y) {
        scene.drawLayer(g, layer, x, y);
    }

    public void setLayerView(int layer, int x, int y) {
        scene.updateView(layer, x, y);
    }

    public void setLayerWrap(int layer, boolean wrapX, boolean wrapY) {
        scene.setLayerWrap(layer, wrapX, wrapY);
    }

    /**
     * How far, 0 to dist pixels, box {x, y, w, h} can move in direction dir (0 up, 1 right, 2
     * down, 3 left) before it enters a solid cell of the collision grid.
     */
    public int sweep(int[] box, int dir, int dist) {
        // Each step tests only the new one-pixel strip ahead, and d - 1 is the last distance that
        // was free. A box {0, 0, 16, 1} moving down 40 returns 15 where the first solid row starts
        // at y 16.
        for (int d = 1; d <= dist; d++) {
            // the strip of pixels the box's leading edge enters at step d
            int x = dir == 1 ? box[0] + box[2] - 1 + d : dir == 3 ? box[0] - d : box[0];
            int y = dir == 2 ? box[1] + box[3] - 1 + d : dir == 0 ? box[1] - d : box[1];
            int w = dir == 1 || dir == 3 ? 1 : box[2];
            int h = dir == 0 || dir == 2 ? 1 : box[3];
            // + and - bind tighter than >>, so this is (x + w - 1) >> tileWidthShift. >> rounds
            // negative pixels down to cell -1.
            for (int i = x >> tileWidthShift; i <= x + w - 1 >> tileWidthShift; i++) {
                for (int j = y >> tileHeightShift; j <= y + h - 1 >> tileHeightShift; j++) {
                    if (scene.getTile(i, j) != 0) {
                        return d - 1;
                    }
                }
            }
        }
        return dist;
    }

    public void dispose() {
        scene.releaseArrays();
        actors = null;
        triggers = null;
    }
}
