package unnamed;

/**
 * The pixel buffer of the 3D view and what the renderers need to draw into it.
 */
public final class RenderContext {

    public int[] pixels;
    /** Pixels per buffer row. */
    public int stride;
    public TrackData track;
    public int centerX;
    public int screenWidth;
    public int horizonY;
    /** Textures that sprites with a texture id are filled from. */
    public Texture[] textures;

    public RenderContext(TrackData track, int width, int height) {

        this.track = track;
        // Rows are stride long; row y starts at y * stride.
        pixels = new int[width * height];
        stride = width;
        screenWidth = width;
        centerX = width >> 1;
        // The horizon sits three eighths down: 320 rows put it at row 120.
        horizonY = height * 3 / 8;

    }

}
