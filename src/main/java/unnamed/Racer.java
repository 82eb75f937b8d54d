package unnamed;

/**
 * One car of the race. progress counts the distance driven (16 units to a depth unit of the
 * view); speeds are in units per second, negative when reversing.
 */
public final class Racer {

    /** Furthest across the road a car may go, either side of the middle. */
    public static final int ROAD_EDGE = 192;

    public int progress;
    public int speed;
    public int maxSpeed;
    public int turbo;
    public int maxTurbo = 3000;
    public int lateral;

    /** The driver: throttle 1 speeds up and -1 brakes, then reverses; steer -1 left, 1 right. */
    public int throttle;
    public int steer;
    public boolean boosting;

    private int remainder;

    public Racer() {

        turbo = maxTurbo;

    }

    public final boolean needsWarning() {

        return speed < 0;

    }

    /**
     * Moves the car on by elapsed ms; it stops at the race distance. Turbo, held, spends its ms
     * for half as much speed again, and refills at a quarter of the time while not held.
     */
    public final void update(int elapsed, int distance) {

        int topSpeed = maxSpeed;

        // Held with the tank empty, neither branch runs: no boost, and no refill until the key is
        // let go.
        if (boosting && turbo > 0) {

            topSpeed = maxSpeed * 3 / 2;
            turbo = Math.max(0, turbo - elapsed);

        } else if (!boosting) {

            turbo = Math.min(maxTurbo, turbo + elapsed / 4);

        }

        // Braking takes off maxSpeed per second and carries on into reverse, down to a quarter of
        // maxSpeed. Turbo alone keeps speeding up without throttle.
        if (throttle < 0)
            speed = Math.max(-maxSpeed / 4, speed - elapsed * maxSpeed / 1000);
        else if ((throttle > 0 || topSpeed > maxSpeed) && speed < topSpeed)
            speed = Math.min(topSpeed, speed + elapsed * topSpeed / 2000);
        else if (speed > 0)
            speed = Math.max(0, speed - elapsed * maxSpeed / 4000);
        else
            speed = Math.min(0, speed + elapsed * maxSpeed / 4000);

        if (speed != 0)
            lateral = Math.max(-ROAD_EDGE, Math.min(ROAD_EDGE, lateral + steer * elapsed * ROAD_EDGE / 1000));

        // remainder keeps the part below one unit: speed 480 for 16 ms moves 7680, so 7 units on
        // and 680 kept.
        int moved = speed * elapsed + remainder;
        progress += moved / 1000;
        remainder = moved % 1000;

        // Java's % keeps the dividend's sign, so remainder is cleared too when reversing stops at
        // the start.
        if (progress < 0) {

            progress = 0;
            remainder = 0;

        }

        if (progress >= distance) {

            progress = distance;
            speed = 0;

        }

    }

}
