import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the program's images from its resources: the screens' images each time they are asked
 * for, and the images a scene names once, kept by name for the scenes after it.
 */
public class Bootstrap {
    /**
     * Only loads that succeed are kept, so a missing image is tried again on each call.
     */
    private Hashtable images = new Hashtable();
    private boolean loading;

    /**
     * The image in the resource "/name.png", or null where there is none.
     */
    public Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    public Image getImage(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            // isReady is false only while this load runs.
            loading = true;
            image = loadImage(name);
            if (image != null) {
                images.put(name, image);
            }
            loading = false;
        }
        return image;
    }

    /**
     * Whether no load is in progress.
     */
    public boolean isReady() {
        return !loading;
    }
}
