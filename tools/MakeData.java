/*
 * Generates the game's data files: single-colour PNG images and seven level files. main calls
 * image once per picture and level once per stage. level builds each file in memory through
 * number, which writes fixed-width little-endian integers, and text, which writes names in 32-byte
 * zero-padded fields; it then writes the whole buffer to a .sce file. Every path is relative to
 * OUT, so the program must run from the directory that contains src/main/resources.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data into src/main/resources: the seven levels in SceneLoader's .sce format
 * and the blank placeholder images (plain fills, no artwork). Run from the project's root with
 * "java tools/MakeData.java".
 */
public class MakeData {
    /**
     * The directory must already exist, because neither ImageIO.write nor FileOutputStream creates
     * missing directories.
     */
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws IOException {
        image("Logo1", 96, 48, 0xc0c0c0);
        image("Logo2", 96, 48, 0xa0a0a0);
        image("Logo3", 96, 48, 0x808080);
        image("title", 128, 128, 0x203040);
        image("aj", 48, 16, 0x506070);
        image("tile1", 16, 16, 0x606060);
        image("tile2", 16, 16, 0x907050);
        image("hero", 12, 36, 0x2040c0);
        image("taijie", 16, 32, 0x705030);
        image("taijie1", 12, 16, 0x20a020);
        image("deng", 16, 16, 0xe0c000);
        image("men", 16, 48, 0x404040);
        image("dici", 16, 8, 0xa0a0a0);
        image("huo", 16, 16, 0xff4000);
        image("zly", 12, 36, 0xe060a0);

        // '#' ground and '=' ledges are solid; objects are {id, x, y, property, value, ...} with
        // the property numbers Game.loadLevel reads: actors stand at (x, y) = (centre, feet),
        // triggers are zones from (x, y).
        String sky = "........................................";
        String ground = "########################################";
        // An object is id, x, y and then property/value pairs. The player (id 0) starts at x 56
        // with y 112, and 112 is the top of the ground row in every level: each level has eight
        // rows, and row 7 starts at 7 * 16 = 112.
        int[] player = { 0, 56, 112, 1, 2, 3, 3, 6, 1 };
        level("LV1", new String[] { sky, sky, sky, sky,
                "..........................====..........",
                "..................====....====..........",
                "..........====....====....====..........", ground }, new int[][] { player,
                { -1, 96, 64, 1, 1, 2, 32, 3, 48 },
                { -3, 276, 80, 2, 12, 3, 32, 4, 288, 5, 80 },
                { -4, 404, 44, 2, 30, 3, 68, 4, 416, 5, 64 },
                { -2, 592, 64, 2, 32, 3, 48 } });
        // Column 20 of the first four rows is solid, making a wall at x 320 to 336 that runs from
        // y 0 to 64 and leaves the lower sky rows open.
        String doorway = "....................#...................";
        level("LV2", new String[] { doorway, doorway, doorway, doorway, sky, sky, sky, ground }, new int[][] {
                player,
                { -1, 160, 64, 1, 2, 2, 32, 3, 48 },
                { 2, 232, 112, 2, 100, 4, 1 },
                { 23, 328, 112, 4, 1 },
                { -2, 560, 64, 2, 32, 3, 48 } });
        // Two ground rows on top make a solid ceiling from y 0 to 32.
        level("LV3", new String[] { ground, ground, sky, sky, sky, sky, sky, ground }, new int[][] { player,
                { -1, 160, 64, 1, 3, 2, 32, 3, 48 },
                { 9, 320, 48, 2, 20 },
                { -2, 560, 64, 2, 32, 3, 48 } });
        level("LV4", new String[] { sky, sky, sky, sky, sky, sky, sky, ground }, new int[][] { player,
                { -1, 144, 64, 1, 4, 2, 32, 3, 48 },
                { 24, 240, 112, 2, 20 },
                { 24, 304, 112, 2, 20 },
                { 24, 368, 112, 2, 30 },
                { -2, 560, 64, 2, 32, 3, 48 } });
        // This is the same player record as above, but it starts at x 200.
        int[] player200 = { 0, 200, 112, 1, 2, 3, 3, 6, 1 };
        level("LV5", new String[] { sky, sky, sky, sky, sky, sky, sky, ground }, new int[][] { player200,
                { 1, 104, 112 },
                { 27, 360, 112, 1, 21 },
                { -2, 560, 64, 2, 32, 3, 48 } });
        level("LV6", new String[] { sky, sky, sky, sky, sky, sky, sky, ground }, new int[][] { player200,
                { 23, 40, 112, 5, 24 },
                { -1, 260, 64, 1, 5, 2, 32, 3, 48 },
                { -2, 560, 64, 2, 32, 3, 48 } });
        level("LV7", new String[] { sky, sky, sky, sky, sky, sky, sky, ground }, new int[][] { player,
                { -2, 352, 64, 1, 7, 2, 32, 3, 48 },
                { 36, 560, 112 } });
    }

    static void image(String name, int w, int h, int rgb) throws IOException {
        // TYPE_INT_RGB keeps no alpha, so every pixel is the opaque 0xRRGGBB colour passed in.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", new File(OUT + name + ".png"));
    }

    /** One layer of 16-pixel tiles cut from the two tile images, the collision grid, the objects. */
    static void level(String name, String[] rows, int[][] objects) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The width comes from the first row alone, so every row must have the same length for the
        // cell counts below to match w * h.
        int w = rows[0].length();
        int h = rows.length;
        // The header gives the map's size in pixels (40 by 8 cells gives 640 by 128), then the
        // tile width and height.
        number(out, w * 16, 4);
        number(out, h * 16, 4);
        number(out, 16, 1);
        number(out, 16, 1);
        // 1 | 16 | 32 is 49, written in two bytes.
        number(out, 1 | 16 | 32, 2);
        number(out, 2, 4);
        text(out, "tile1");
        text(out, "tile2");
        number(out, 32, 2);
        number(out, w, 4);
        number(out, h, 4);
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                // Tile indices are '#' to 0, '=' to 16 and everything else to -1; in two
                // little-endian bytes, -1 becomes 0xFF 0xFF.
                number(out, c == '#' ? 0 : c == '=' ? 16 : -1, 2);
            }
        }
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                // The collision grid uses one byte per cell: 0 only for '.', so any other
                // character, including '#' and '=', is written as 1.
                number(out, c == '.' ? 0 : 1, 1);
            }
        }
        number(out, objects.length, 4);
        for (int[] object : objects) {
            number(out, object[0], 2);
            number(out, object[1], 4);
            number(out, object[2], 4);
            out.write(new byte[36]);
            // (length - 3) / 2 gives 3 pairs for the player's nine ints. An array with an unpaired
            // last value makes object[i + 1] throw ArrayIndexOutOfBoundsException.
            number(out, (object.length - 3) / 2, 4);
            for (int i = 3; i < object.length; i += 2) {
                number(out, 2, 2);
                number(out, object[i], 2);
                number(out, object[i + 1], 4);
            }
        }
        // try-with-resources closes the file even if writeTo throws.
        try (FileOutputStream file = new FileOutputStream(OUT + name + ".sce")) {
            out.writeTo(file);
        }
    }

    /** Little-endian, as SceneLoader reads it. */
    static void number(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Byte i is value shifted right by 8 * i, and write keeps only the low eight bits, so
            // 640 in four bytes becomes 0x80, 0x02, 0x00, 0x00. Because the shift is arithmetic,
            // negative values fill with 0xFF.
            out.write(value >> 8 * i);
        }
    }

    static void text(ByteArrayOutputStream out, String s) {
        byte[] field = new byte[32];
        // The copy length is s.length(), so a name longer than 32 characters, or one whose encoded
        // bytes are fewer than its characters, makes arraycopy throw.
        System.arraycopy(s.getBytes(), 0, field, 0, s.length());
        out.write(field, 0, 32);
    }
}
