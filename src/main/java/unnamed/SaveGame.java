package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The race: the player and three opponents over laps of lapLength. Only the chosen track and
 * difficulty are stored.
 */
public final class SaveGame implements Storable {

    /** Lap length per step of track kind, in progress units. */
    public static final int LAP_UNIT = 1024;
    /** Top speed of the leading opponent at each difficulty; the player's is the last. */
    private static final int[] topSpeeds = { 480, 560, 640 };

    public Random random = new Random();
    public int trackIndex;
    public int difficulty = 1;
    public int laps = 3;
    public int lapLength = 8 * LAP_UNIT;
    /** The player's lap, from 1. */
    public int currentLap;
    /** Race clock in ms. */
    public long elapsedTime;
    public int bestLap;
    public boolean finished;
    public Racer player;
    /** Every car, the player first. */
    public Racer[] racers;

    private long lapStart;

    public final void setDifficulty(int level) {

        difficulty = level;

        // Opponent i gets the difficulty's speed less 16 per place, so at 1 that is 560, 544 and
        // 528. level must be 0 to 2.
        for (int i = 1; racers != null && i < racers.length; ++i)
            racers[i].maxSpeed = topSpeeds[level] - (i - 1) * 16;

    }

    /**
     * Puts the cars on the start line, side by side, with the clock at 0.
     */
    public final void start(int lapLength) {

        this.lapLength = lapLength;
        currentLap = 1;
        elapsedTime = 0;
        lapStart = 0;
        bestLap = 0;
        finished = false;
        racers = new Racer[4];

        for (int i = 0; i < racers.length; ++i) {

            racers[i] = new Racer();
            // Staggered across the road at 0, -64, 128 and -192, the last on the road edge.
            racers[i].lateral = (i % 2 == 0 ? 64 : -64) * i;

        }

        player = racers[0];
        // The player always gets the hardest top speed, 640.
        player.maxSpeed = topSpeeds[2];
        setDifficulty(difficulty);

    }

    /**
     * Runs the race clock on by elapsed ms. The opponents drive flat out; the player's laps are
     * timed, and the race is finished when the player completes the last one.
     */
    public final void update(int elapsed) {

        elapsedTime += elapsed;

        for (int i = racers.length - 1; i >= 0; --i) {

            if (i > 0)
                racers[i].throttle = 1;

            // Cars stop at laps * lapLength, so the player's progress never runs past the last lap
            // line.
            racers[i].update(elapsed, laps * lapLength);

        }

        // A loop, so an update crossing more than one lap line times each. finished stops it at
        // the last lap.
        while (!finished && player.progress >= currentLap * lapLength) {

            int lapTime = (int) (elapsedTime - lapStart);

            if (bestLap == 0 || lapTime < bestLap)
                bestLap = lapTime;

            lapStart = elapsedTime;

            if (currentLap == laps)
                finished = true;
            else
                ++currentLap;

        }

    }

    /**
     * Only these two are stored; read must take them in this order.
     */
    public final void write(DataOutputStream out) throws IOException {

        out.writeInt(trackIndex);
        out.writeInt(difficulty);

    }

    public final void read(DataInputStream in) throws IOException {

        trackIndex = in.readInt();
        difficulty = in.readInt();

    }

}
