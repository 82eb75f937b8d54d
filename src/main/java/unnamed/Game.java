package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import root.BuddyRacingMIDlet;

/**
 * The race's 3D view: the floor of the chosen track and one sprite per car, drawn into the
 * render context's buffer from behind the player.
 */
public final class Game {

    /** Depth units from the camera to the player's car. */
    private static final int CAMERA_DISTANCE = 6;

    public RenderContext context;
    public FloorRenderer floor = new FloorRenderer();
    public SpriteRaycaster[] cars;
    /** The car sprite sets of the pool, CAR_0 on. */
    public SpriteSet[] carSets;
    /** The floor textures of the pool, FLOOR_0 to FLOOR_3, by track layout. */
    public Texture[] textures = new Texture[4];

    private boolean[] drawn;

    public Game() {

        ResourcePools pool = ResourcePools.getInstance();
        Vector sets = new Vector();

        // The render buffer matches the 240 x 320 screen.
        context = new RenderContext(new TrackData(), 240, 320);

        for (int i = 0; i < textures.length; ++i)
            textures[i] = (Texture) pool.getResource("FLOOR_" + i, BuddyRacingMIDlet.poolId);

        context.textures = textures;

        Object set;

        // Sets are taken as CAR_0, CAR_1 and on until the first missing name, so a gap ends the
        // list.
        while ((set = pool.getResource("CAR_" + sets.size(), BuddyRacingMIDlet.poolId)) != null)
            sets.addElement(set);

        carSets = new SpriteSet[sets.size()];
        sets.copyInto(carSets);

    }

    /**
     * Picks the floor of the race's track and gives each car a sprite set, the player the chosen
     * one and the others the next ones.
     */
    public final void setup(SaveGame race) {

        MapManager maps = BuddyRacingMIDlet.maps;

        try {

            // trackIndexes maps the race's track to one of the four floor layouts. Failures are
            // rethrown unchecked, with only the message kept.
            floor.setSource(textures[maps.trackIndexes[race.trackIndex]]);

        } catch (Exception e) {

            throw new RuntimeException(e.getMessage());

        }

        cars = new SpriteRaycaster[race.racers.length];
        drawn = new boolean[cars.length];

        // With 3 sets and car 2 chosen, the racers get sets 2, 0 and 1. Racer 0 always gets the
        // player's choice.
        for (int i = 0; i < cars.length; ++i)
            cars[i] = new SpriteRaycaster(carSets[(maps.selectedCar + i) % carSets.length], 1 << 16);

    }

    /**
     * Draws the view with the camera behind the player: the floor, then the cars from the
     * furthest to the nearest.
     */
    public final void paint(Graphics g, SaveGame race) {

        TrackData track = context.track;
        // The camera sits 6 << 11 = 96 << 7 behind the player, that is 96 progress units.
        track.originX = (race.player.progress << 7) - (CAMERA_DISTANCE << 11);
        track.floorScroll = race.player.lateral >> 2;

        for (int i = 0; i < cars.length; ++i) {

            cars[i].setPosition(race.racers[i].progress << 7, race.racers[i].lateral << 7, 0, 0);
            // Every car is drawn again each frame.
            drawn[i] = false;

        }

        try {

            floor.render(context, 0);

            for (int n = 0; n < cars.length; ++n) {

                int furthest = -1;

                // Painter's order: the highest progress not yet drawn goes first. The strict >
                // means equal progress draws the lower index first.
                for (int i = 0; i < cars.length; ++i)
                    if (!drawn[i] && (furthest < 0 || race.racers[i].progress > race.racers[furthest].progress))
                        furthest = i;

                drawn[furthest] = true;
                cars[furthest].render(context, 0);

            }

        } catch (Exception e) {

            throw new RuntimeException(e.getMessage());

        }

        // The height is the buffer length over its stride.
        g.drawRGB(context.pixels, 0, context.stride, 0, 0, context.stride,
                context.pixels.length / context.stride, false);

    }

}
