/*
 * Parses a binary scene resource, read whole into a byte array and walked by one cursor, into tile
 * layers, a tile grid and per-object action lists, and draws the layers. Multi-byte values are
 * little-endian. After the header and image list, the header's flag bits decide which sections
 * follow, always in the order layers, tile grid, actions. The header writes map size in tiles,
 * tile size and tile shifts into the shared Game object, and the other methods then read them from
 * there. For drawing, updateView first fills a screen-sized cache of tile indices for a scroll
 * position, then drawLayer paints from that cache, so the two must run in that order for each
 * layer.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneLoader
{
    private Game game;
	private InputStream stream;
	private int fileSize;

	private byte[] data;

	/**
	 * Cursor into data; every read helper advances it by exactly the bytes it consumes.
	 */
	private int readPos;
	private byte lastByte;
	private short lastShort;
	private int lastInt;
	private String lastString;
	
    /**
     * Bits 1, 2, 4 and 8 each mark one present layer, 16 marks the action section and 32 the tile
     * grid.
     */
    private short flags;

    public int[] widths;
    public int[] heights;
    /**
     * Indexed [x][y] in tiles; filled only when flag bit 32 is set.
     */
    public byte[][] tileGrid;

    public int imageCount;
    public String[] imageNames;
    public short frameCount;
    public Image[] images;
    public boolean[] wrapX;
    public boolean[] wrapY;

    /**
     * Per layer, indexed [screen column][screen row]; holds cell values for the current view, with
     * -1 meaning nothing to draw.
     */
    public short[][][] viewCache;
    /**
     * Per layer, indexed [x][y] over that layer's own width and height.
     */
    public short[][][] layers;
    public short tempCell;

    /**
     * Scratch counters shared by updateView and drawLayer; each call overwrites them.
     */
    public int drawX;
    public int drawY;

    public int objectCount;
    /**
     * The object arrays are parallel, indexed by object; the action arrays below add a second
     * index for the action.
     */
    public short[] objectIds;
    public int[] objectStartX;
    public int[] objectStartY;
    public int[] actionCounts;

    public short[][] actionTypes;
    public short[][] actionParams;
    public byte[][] actionBytes;
    public short[][] actionShorts;
    public int[][] actionInts;
    public String[][] actionStrings;

    private int[] layerIndexA;
    private int[] layerIndexB;
    private int viewCols;
    private int viewRows;
    private int scratchCount;
    private int scratchSize;
    private int[] layerCounts;
    private int[] layerSpeeds;
    private int scratchIndex;
    private int scratchTotal;

	public SceneLoader(Game game) {
		this.game = game;
    }

	public void loadScene(String resourcePath) {
        try	{
			stream = getClass().getResourceAsStream(resourcePath + ".sce");
			// The stream is read once only to count its bytes, then reopened to fill an array of
			// exactly that size.
			fileSize = 0;
            while(stream.read() != -1) {
				fileSize++;
            }
            stream.close();

            stream = getClass().getResourceAsStream(resourcePath + ".sce");
			data = new byte[fileSize];            
            new DataInputStream(stream).readFully(data);
            stream.close();
        }
        catch(IOException ioe) {
            // On failure the previously parsed fields are left as they were.
            System.out.println(resourcePath + ".sce not exist!");
            return;
        }

        readPos = 0;
        parseData();
        // The parsed arrays stay; only the raw bytes are dropped, so the read helpers are unusable
        // until the next load.
        data = null;
    }

    /**
     * Leaves images, imageNames and imageCount in place, which lets the next loadImages call reuse
     * an image set whose name matches.
     */
    public void releaseArrays()	{
		widths = null;
		heights = null;
        tileGrid = null;

        wrapX = null;
        wrapY = null;
        viewCache = null;
        layers = null;
        

        objectIds = null;
        objectStartX = null;
        objectStartY = null;
        actionCounts = null;

        actionTypes = null;
        actionParams = null;
        actionBytes = null;
        actionShorts = null;
        actionInts = null;
        actionStrings = null;
    }

	private byte readByte()	{
        lastByte = data[readPos++];
        return lastByte;
	}	

	// little-endian 16-bit value
	private short readShort() {
        // Adding 256 and masking with 0xff turns each signed byte into 0 to 255; bytes 0x34 then
        // 0x12 give 0x1234, and 0xFF 0xFF casts to -1.
        lastShort = (short)((data[readPos++] + 256 & 0xff) + ((data[readPos++] + 256 & 0xff) << 8));
        return lastShort;
	}	

	// little-endian 32-bit value
	private int readInt() {
        // A top byte of 0x80 or more makes the result negative, as the shift reaches the sign bit.
        lastInt = (data[readPos++] + 256 & 0xff) + ((data[readPos++] + 256 & 0xff) << 8) + ((data[readPos++] + 256 & 0xff) << 16) + ((data[readPos++] + 256 & 0xff) << 24);
		return lastInt;
	}	

	// fixed-length, zero-terminated string; the padding after the terminator is skipped
	private String readString(int length) {
        byte[] array = new byte[length];
        int i = 0;
        for(i = 0; i < length; i++) {
            array[i] = readByte();
            if(array[i] == 0) {
                // Skipping the rest keeps the total consumed at exactly length; with length 32 and
                // the zero at index 5, six bytes are read and 26 skipped.
                readPos += length -1 - i;
				break;
            }
        }
        // With no zero byte, i equals length and every byte goes into the string, decoded with the
        // platform default charset.
        lastString = new String(array, 0, i);
        return lastString;
    }

    private void parseData() {
        // The image list is always parsed; the later sections only when their flag bits are set.
        readHeader();
		loadImages();
        if((flags & 15) != 0) {
			loadLayers();
        }
        if ((flags & 32) == 32) {
			loadTileGrid();
        }
        if((flags & 16) == 16) {
            loadActions();
        }
    }

    private void readHeader() {
		game.mapWidth = readInt();
		game.mapHeight = readInt();
		game.tileWidth = readByte();
		game.tileHeight = readByte();
        // Screen size in tiles, rounded up, plus one for a partly visible tile; a 176-pixel width
        // with 16-pixel tiles gives (176 + 15) / 16 + 1 = 12.
        viewCols = (KeyMapper.SCREEN_WIDTH + game.tileWidth - 1) / game.tileWidth + 1;
        viewRows = (KeyMapper.SCREEN_HEIGHT + game.tileHeight - 1) / game.tileHeight + 1;

        // Only 16 and 32 pixel tiles set a shift, which later code uses in place of dividing or
        // multiplying by the tile size.
        if(game.tileWidth == 16) {
            game.tileWidthShift = 4;
        }
        else if(game.tileWidth == 32) {
            game.tileWidthShift = 5;
        }

        if(game.tileHeight == 16) {
            game.tileHeightShift = 4;
        }
        else if(game.tileHeight == 32) {
            game.tileHeightShift = 5;
        }

		// The header gives the map in pixels; 640 pixels with a shift of 4 becomes 40 tiles.
		game.mapWidth = game.mapWidth >> game.tileWidthShift;
		game.mapHeight = game.mapHeight >> game.tileHeightShift;

        flags = readShort();

        // each of the low four flag bits marks one present layer
		game.layerCount = 0;
        if((flags & 1) == 1){
			game.layerCount++;
        }
        if((flags & 2) == 2){
			game.layerCount++;
        }
        if((flags & 4) == 4){
			game.layerCount++;
        }
        if((flags & 8) == 8){
			game.layerCount++;
        }
		layerIndexA = new int[game.layerCount];
		layerIndexB = new int[game.layerCount];
		layerCounts = new int[game.layerCount];
		layerSpeeds = new int[game.layerCount];
    }

    private void loadImages() {
        imageCount = readInt();
        // The first name is read before the reuse check, so the skip below covers only the
        // remaining names.
        String name = readString(32);
        // the same image set is already loaded, so it is reused
        if(imageNames !=null && (name.equals(imageNames[0]) || imageNames.length > 1 && name.equals(imageNames[1])))
        {
	    	// Skips the other imageCount - 1 names of 32 bytes each and the 2-byte frame count;
	    	// with 3 images that is 66 bytes. images and frameCount keep their earlier values.
	    	readPos += (imageCount - 1) * 32 + 2;
            
	        return;
        }
        imageNames = null;
        imageNames = new String[imageCount];
        imageNames[0] = name;
        for(int i = 1; i < imageCount; i++) {
            imageNames[i] = readString(32);
        }
        frameCount = readShort();
        if(game.layerCount == 1) {
            // a single layer cuts its source images into tile-sized frames
            int framesPerSet = 256 >> game.tileWidthShift;
            // frameCount must cover every slot imageID reaches across all sources, empty ones
            // included, or the writes below run past the array.
            images = new Image[frameCount];
            int imageID = 0;
            for(int i = 0; i < imageCount; i++) {
                GameCanvas.waitForResources();
                System.gc();
                Image source = GameCanvas.resources.getImage(imageNames[i]);
                int sourceWidth = source.getWidth() >> game.tileWidthShift;
                int sourceHeight = source.getHeight() >> game.tileHeightShift;
                // Frame j maps to column j % framesPerSet and row j / framesPerSet. Slots past the
                // image width stay null, but imageID still advances, which keeps frame numbers
                // aligned to the grid. For example, a 64-pixel-wide source fills slots 0 to 3 and
                // leaves 4 to 15 empty.
                for(int j = 0; j < framesPerSet * sourceHeight; j++) {
                    if(j % framesPerSet < sourceWidth) {
                        images[imageID] = Image.createImage(game.tileWidth, game.tileHeight);                        
                        images[imageID].getGraphics().drawImage(source, -(j % framesPerSet << game.tileWidthShift), -(j / framesPerSet << game.tileHeightShift), Graphics.TOP | Graphics.LEFT);
                    }

                    imageID++;
                }
            }
        }
		else if(game.layerCount > 1) {
            // With several layers each entry is a whole source image, so cell values index
            // sources, not frames; with no layers images is not touched.
            images = new Image[imageCount];
            for(int i = 0; i < imageCount; i++) {
                images[i] = GameCanvas.resources.getImage(imageNames[i]);
            }
        }
    }

    private void loadLayers() {
		wrapX = new boolean[game.layerCount];
		wrapY = new boolean[game.layerCount];
		widths = new int[game.layerCount];
		heights = new int[game.layerCount];
		layers = new short[game.layerCount][][];
        viewCache = new short[game.layerCount][][];
        for(int i = 0; i < game.layerCount; i++) {
            // Wrapping is reset on each load; setLayerWrap turns it on afterwards.
            wrapX[i] = false;
            wrapY[i] = false;
            widths[i] = readInt();
            heights[i] = readInt();
            layers[i] = new short[widths[i]][heights[i]];
            // One more column and row than the screen holds in whole tiles, so a tile cut at an
            // edge still has a slot.
            viewCache[i] = new short[(KeyMapper.SCREEN_WIDTH + game.tileWidth - 1 >> game.tileWidthShift) + 1][(KeyMapper.SCREEN_HEIGHT + game.tileHeight - 1 >> game.tileHeightShift) + 1];
            // Cells come row by row from the file but are stored as [x][y].
            for(int j = 0; j < heights[i]; j++) {
                for(int k = 0; k < widths[i]; k++) {
                    layers[i][k][j] = readShort();
                }
            }
        }
    }

    private void loadTileGrid() {
		// Sized from the header's map size, which readHeader has already converted from pixels to
		// tiles.
		tileGrid = new byte[game.mapWidth][game.mapHeight];
        for(int i = 0; i < game.mapHeight; i++) {
            for(int j = 0; j < game.mapWidth; j++) {
                tileGrid[j][i] = readByte();
            }
        }
    }

    private void loadActions() {
        objectCount = readInt();
        // With no objects the action arrays keep whatever they held before, so objectCount is the
        // value to check.
        if(objectCount == 0) {
            return;
        }
        objectIds = new short[objectCount];
        objectStartX = new int[objectCount];
        objectStartY = new int[objectCount];
        actionCounts = new int[objectCount];

        actionTypes = new short[objectCount][];
        actionParams = new short[objectCount][];
        actionBytes = new byte[objectCount][];
        actionShorts = new short[objectCount][];
        actionInts = new int[objectCount][];
        actionStrings = new String[objectCount][];

        for(int i = 0; i < objectCount; i++) {
            objectIds[i] = readShort();
            objectStartX[i] = readInt();
            objectStartY[i] = readInt();
			// 36 bytes of each object record are skipped unread.
			readPos += 36;
            actionCounts[i] = readInt();

            // Only the array matching an action's type gets its value; at that index the other
            // four keep 0 or null.
            actionTypes[i] = new short[actionCounts[i]];
            actionParams[i] = new short[actionCounts[i]];
            actionBytes[i] = new byte[actionCounts[i]];
            actionShorts[i] = new short[actionCounts[i]];
            actionInts[i] = new int[actionCounts[i]];
            actionStrings[i] = new String[actionCounts[i]];
            for(int j = 0; j < actionCounts[i]; j++) {
                actionTypes[i][j] = readShort();
                actionParams[i][j] = readShort();
                // the type selects the value size; types above 2 are strings of length type - 3
                switch(actionTypes[i][j]) {
                    case 0:
                        actionBytes[i][j] = readByte();
                        break;
                    case 1:
                        actionShorts[i][j] = readShort();
                        break;
                    case 2:
                        actionInts[i][j] = readInt();
                        break;
                    default:
                        // Type 3 gives length 0, an empty string that consumes no bytes; type 35
                        // reads a 32-byte string.
                        actionStrings[i][j] = readString(actionTypes[i][j] - 3);
                        break;
                }
            }
        }
    }

	/**
	 * Maps any cell coordinate back into the layer. For example, with width 10, the value 13
	 * becomes 3, the value -1 becomes (10 + (-1 % 10)) % 10 = 9 and the value -10 becomes 0.
	 */
	private short getCellWrapped(int layerIndex, int cellX, int cellY) {
        if(cellX >= widths[layerIndex]) {
			cellX %= widths[layerIndex];
        }
        else if(cellX < 0) {
			cellX = (widths[layerIndex] + cellX % widths[layerIndex]) % widths[layerIndex];
        }

        if(cellY >= heights[layerIndex]) {
			cellY %= heights[layerIndex];
        }
        else if(cellY < 0) {
			cellY = (heights[layerIndex] + cellY % heights[layerIndex]) % heights[layerIndex];
        }

        // Only updateView calls this, and only with coordinates in range or on an axis where
        // wrapping is on.
        return layers[layerIndex][cellX][cellY];
    }

    /**
     * Clears the action arrays only; objectCount keeps its value.
     */
    public void releaseActions() {
        objectIds = null;
        objectStartX = null;
        objectStartY = null;
        actionCounts = null;

        actionTypes = null;
        actionParams = null;
        actionBytes = null;
        actionShorts = null;
        actionInts = null;
        actionStrings = null;
    }

    public void setTile(int tileX, int tileY, int tileType) {
        // No bounds check, so coordinates outside the grid throw; the cast keeps only the low 8
        // bits, so 300 is stored as 44.
        tileGrid[tileX][tileY] = (byte)tileType;
    }

    public void setLayerWrap(int layerIndex, boolean wrapHorizontal, boolean wrapVertical) {
        wrapX[layerIndex] = wrapHorizontal;
        wrapY[layerIndex] = wrapVertical;
    }

    public byte getTile(int tileX, int tileY) {
        // A scene without a tile grid reads as 0 everywhere, while coordinates off the map read as
        // 1.
        if(tileGrid == null) {
            return 0;
        }

        if(tileX >= game.mapWidth || tileY >= game.mapHeight || tileX < 0 || tileY < 0) {
            return 1;
        }

        return tileGrid[tileX][tileY];
    }

    public void updateView(int layerIndex, int startX, int startY) {
        // Clears the cache to -1 first so cells skipped below, off a non-wrapping layer or holding
        // negative values, do not keep values from an earlier call.
        for(int i = 0; i < (KeyMapper.SCREEN_WIDTH >> game.tileWidthShift) + 1; i++) {
            for(int j = 0; j < (KeyMapper.SCREEN_HEIGHT >> game.tileHeightShift) + 1; j++) {
                viewCache[layerIndex][i][j] = -1;
            }
        }

        drawX = 0;
        // Addition binds before the shift, so this runs from the tile under startX to the tile
        // under startX + SCREEN_WIDTH; startX 40 with 16-pixel tiles and a 176-pixel screen covers
        // tiles 2 to 13.
        for(int i = startX >> game.tileWidthShift; i <= startX + KeyMapper.SCREEN_WIDTH >> game.tileWidthShift; i++) {
            if(wrapX[layerIndex] || i >= 0 && i < widths[layerIndex]) {
                drawY = 0;
                for(int j = startY >> game.tileHeightShift; j <= startY + KeyMapper.SCREEN_HEIGHT >> game.tileHeightShift; j++) {
                    if(wrapY[layerIndex] || j >= 0 && j < heights[layerIndex]) {
                        tempCell = getCellWrapped(layerIndex, i, j);
                        if(tempCell > -1) {
                            viewCache[layerIndex][drawX][drawY] = tempCell;
                        }
                    }

                    // drawY and drawX advance even for skipped cells, which keeps each cache slot
                    // tied to its screen position.
                    drawY++;
                }
            }

            drawX++;
        }
    }

    public void drawLayer(Graphics canvasGraphics, int layerIndex, int startX, int startY) {
        canvasGraphics.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);

        // Subtraction binds before the mask, so this is startX & (tileWidth - 1), the pixel offset
        // inside the first tile for power-of-two sizes; startX 40 with 16-pixel tiles starts
        // drawing at -8.
        drawX = -(startX & game.tileWidth - 1);
        // Reads the cache in the layout updateView wrote, so updateView must first run for the
        // same layer and scroll position.
        for(int i = 0; i < (KeyMapper.SCREEN_WIDTH >> game.tileWidthShift) + 1; i++) {
            if(wrapX[layerIndex] || i >= 0 && i < widths[layerIndex]) {
                drawY = -(startY & game.tileHeight - 1);
                for(int j = 0; j < (KeyMapper.SCREEN_HEIGHT >> game.tileHeightShift) + 1; j++) {
                    if(wrapY[layerIndex] || j >= 0 && j < heights[layerIndex]) {
                        if(viewCache[layerIndex][i][j] > -1) {
                            // Cell values index images, so they must stay below its length.
                            canvasGraphics.drawImage(images[viewCache[layerIndex][i][j]], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        }
                        // drawY advances only when a row passes the check above, while drawX
                        // advances for every column.
                        drawY += game.tileHeight;
                    }
                }
            }
            drawX += game.tileWidth;
        }

        canvasGraphics.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
    }
}
