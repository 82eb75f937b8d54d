package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Equally sized frames cut from one image, left to right and then row by row: font glyphs in
 * the order of the language table, or small icons.
 */
public final class CharSprite {

    public Image image;
    public int width;
    public int height;

    private int columns;

    public CharSprite(Image image, int frameWidth) {

        // One row of frames, each as tall as the image.
        this(image, frameWidth, image.getHeight());

    }

    public CharSprite(Image image, int frameWidth, int frameHeight) {

        this.image = image;
        width = frameWidth;
        height = frameHeight;
        // Truncated, so a partial column at the right edge is never drawn. A frameWidth wider than
        // the image gives 0 columns, and draw then divides by zero.
        columns = image.getWidth() / frameWidth;

    }

    public final void draw(Graphics g, int x, int y, int frame) {

        draw(g, x, y, frame, 0);

    }

    /**
     * Draws one frame with its top left corner at (x, y), turned by a Sprite.TRANS_* transform.
     */
    public final void draw(Graphics g, int x, int y, int frame, int transform) {

        // With 5 columns, frame 7 is column 2, row 1.
        g.drawRegion(image, (frame % columns) * width, (frame / columns) * height, width, height,
                transform, x, y, Graphics.TOP | Graphics.LEFT);

    }

}
