package unnamed;

/**
 * The camera on the track and the view's lookup tables, built once. World coordinates are turned
 * into depth and across units by >> 11.
 */
public final class TrackData {

    public int halfWidth = 12;
    /** Sideways scroll of the floor. */
    public int floorScroll;
    public int originX;
    public int originY;
    /** Camera height: pixels above the road at perspective one. */
    public int originZ = 400;
    /** Heading, x1024: 0 and 1024 look along world X. */
    public int sine = 0;
    public int cosine = 1024;
    public int minDepth = 4;
    public int maxDepth = 96;

    /**
     * Size of things at each depth, 16.16: one at depth 2. Sprite scale times this must stay
     * below 2^31, so nothing nearer than minDepth is drawn.
     */
    public int[] perspective;
    /** Pixels per across unit at each depth, x256. */
    public int[] lateralScale;
    /** Lift of the road per two screen columns; the road is flat. */
    public int[] sliceOffsets = new int[120];
    /** Light at each depth, 127 near, fading with distance. */
    public byte[] lightLevels;

    public TrackData() {

        perspective = new int[maxDepth];
        lateralScale = new int[maxDepth];
        lightLevels = new byte[maxDepth];

        // Depth 0 is skipped to avoid dividing by zero, so all three tables stay 0 there.
        for (int depth = 1; depth < maxDepth; ++depth) {

            // Depth 2 gives 65536, which is one; depth 4 gives 32768, which is a half.
            perspective[depth] = (2 << 16) / depth;
            lateralScale[depth] = (50 << 8) / depth;
            // Light falls from 127 at depth 1 to 64 at depth 95.
            lightLevels[depth] = (byte) (127 - depth * 64 / maxDepth);

        }

    }

}
