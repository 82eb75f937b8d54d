package unnamed;

/**
 * One frame of a sprite set: where it starts in the atlas, the atlas row length, and its size.
 */
public final class SpriteFrame {

    /**
     * Index of the frame's top-left pixel; row r starts at offset + r * stride.
     */
    public int offset;
    public int stride;
    /** The frame's width in pixels; scaled by the view's perspective when drawn. */
    public int width;
    public int height;

    public SpriteFrame(int offset, int stride, int width, int height) {

        this.offset = offset;
        this.stride = stride;
        this.width = width;
        this.height = height;

    }

}
