package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image as ARGB pixels, row by row; size is its width.
 */
public final class Texture {

    public int[] data;
    public int size;

    public Texture(Image image) {

        // Height isn't kept; it is data.length / size, as WallSlice works it out.
        size = image.getWidth();
        data = new int[size * image.getHeight()];
        image.getRGB(data, 0, size, 0, 0, size, image.getHeight());

    }

}
