package unnamed;

/**
 * Integer fixed point helpers: SCALE is one, SHIFT its bit count.
 */
public final class FixedPoint {

    public static final int SHIFT = 8;
    public static final int SCALE = 1 << SHIFT;

    /**
     * Direction of (x, y) in whole degrees, 0 to 359, from the x axis towards the y axis, worked
     * out with integers only.
     */
    public static int angle(int x, int y) {

        int ax = Math.abs(x);
        int ay = Math.abs(y);

        if (ax == 0 && ay == 0)
            return 0;

        // t is the smaller part over the larger times 1024, so it stays within 0 to 1024. The
        // steeper half is 90 minus the flat result.
        int degrees = ax >= ay ? octant((ay << 10) / ax) : 90 - octant((ax << 10) / ay);

        if (x < 0)
            degrees = 180 - degrees;

        if (y < 0)
            degrees = 360 - degrees;

        // Catches 360, which comes from a tiny negative y with x > 0.
        return degrees % 360;

    }

    /**
     * atan(t / 1024) in degrees for t from 0 to 1024, as 45 t + 15.6 t (1 - t), within half a degree.
     */
    private static int octant(int t) {

        // The + 512 rounds. For t = 512 this gives (23040 + 4096 + 512) >> 10 = 27, against atan
        // 0.5 = 26.6. For t = 1024 it gives 45.
        return (45 * t + ((16 * t * (1024 - t)) >> 10) + 512) >> 10;

    }

}
