package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A car seen from several sides: the image holds one frame per view, left to right, going round
 * the car at equal angles.
 */
public final class SpriteSet {

    public SpriteFrame[] frames;
    public int[] atlas;

    public SpriteSet(Image image, int views) {

        int width = image.getWidth();
        int height = image.getHeight();

        atlas = new int[width * height];
        image.getRGB(atlas, 0, width, 0, 0, width, height);

        frames = new SpriteFrame[views];

        // width / views rounds down: 250 wide with 8 views gives frames 31 wide and leaves 2
        // columns unused.
        for (int i = 0; i < views; ++i)
            frames[i] = new SpriteFrame(i * (width / views), width, width / views, height);

    }

    /**
     * The frame nearest to the view angle in degrees. The set has one animation and one size, so
     * anim and scale pick nothing.
     */
    public final SpriteFrame getFrame(int view, int anim, int scale) {

        int angle = view % 360;

        if (angle < 0)
            angle += 360;

        // Rounds to the nearest view: with 8 views, 30 degrees picks 1 and 350 wraps to 0.
        return frames[((angle * frames.length + 180) / 360) % frames.length];

    }

}
