package unnamed;

/**
 * One sprite frame placed on screen for this frame: scaled to its depth, standing with its bottom
 * centre on (x, y).
 */
public final class WallSlice {

    private SpriteFrame frame;
    private int x;
    private int y;
    private int width;
    private int scale;
    private int light;
    private int[] atlas;
    private int alpha;
    private int textureId;

    /**
     * Keeps a frame to draw from the atlas, darkened by the light of its depth.
     */
    public final WallSlice draw(SpriteFrame frame, int x, int y, int width, int scale, byte light,
            int[] atlas, int depth) {

        place(frame, x, y, width, scale);
        this.light = light;
        this.atlas = atlas;
        textureId = 0;
        return this;

    }

    /**
     * Keeps a frame's area to fill from a texture of the render context, with the sprite's own
     * light and alpha.
     */
    public final WallSlice draw(SpriteFrame frame, int x, int y, byte depthLight, int width, int scale,
            int light, int alpha, int textureId, int depth) {

        place(frame, x, y, width, scale);
        this.light = light;
        this.alpha = alpha;
        this.textureId = textureId;
        return this;

    }

    private void place(SpriteFrame frame, int x, int y, int width, int scale) {

        this.frame = frame;
        this.x = x;
        this.y = y;
        this.width = width;
        this.scale = scale;

    }

    public final void render(RenderContext context, int step) {

        // scale is 16.16: 32768 draws a 40 row frame 20 rows tall.
        int height = (scale * frame.height) >> 16;
        int left = x - (width >> 1);
        int top = y - height;
        int[] pixels = context.pixels;
        int rows = pixels.length / context.stride;
        // textureId 0 means drawing from the atlas, so textures[0] is never used.
        Texture texture = textureId != 0 ? context.textures[textureId] : null;

        // Starting at -top and stopping at the last buffer row clips what sticks out above or
        // below. A height of 0 draws nothing.
        for (int row = Math.max(0, -top); row < height && top + row < rows; ++row) {

            // Nearest source row: drawn 20 tall from 40 rows, row 5 takes source row 10.
            int sourceRow = row * frame.height / height;
            int target = (top + row) * context.stride + left;

            // Clipped on the right at screenWidth, not at stride.
            for (int column = Math.max(0, -left); column < width && left + column < context.screenWidth; ++column) {

                int sourceColumn = column * frame.width / width;

                if (texture == null) {

                    int argb = atlas[frame.offset + sourceRow * frame.stride + sourceColumn];

                    // Transparent pixels leave the view as it is.
                    if ((argb >>> 24) != 0)
                        pixels[target + column] = shade(argb, light);

                } else {

                    // The texture wraps in both directions; its height is data.length / size.
                    int texel = texture.data[(sourceRow % (texture.data.length / texture.size)) * texture.size
                            + sourceColumn % texture.size];
                    pixels[target + column] = blend(shade(texel, light), pixels[target + column], alpha);

                }

            }

        }

    }

    /**
     * Scales each colour by light / 128.
     */
    private static int shade(int argb, int light) {

        // Always opaque. light 128 would keep the colour; the 127 of the nearest depth takes 200
        // to 198.
        return 0xFF000000 | (((argb >> 16 & 0xFF) * light >> 7) << 16)
                | (((argb >> 8 & 0xFF) * light >> 7) << 8) | ((argb & 0xFF) * light >> 7);

    }

    /**
     * Mixes over onto under, alpha 255 being all over.
     */
    private static int blend(int over, int under, int alpha) {

        int result = 0xFF000000;

        // Alpha 128 mixes 255 over 0 into 128.
        for (int shift = 0; shift < 24; shift += 8)
            result |= (((over >> shift & 0xFF) * alpha + (under >> shift & 0xFF) * (255 - alpha)) / 255) << shift;

        return result;

    }

}
