/*
 * Drives races through the real game screens with GameHarness, and checks the turbo, sprite and
 * floor drawing and the angle helper directly. The race tests start the game, pick track 0 from
 * track select and then advance the race canvas by hand. Every tickCooldowns and handleInput call
 * is made inside synchronized (navigator), so it cannot interleave with other code that locks the
 * same navigator. The clock, best times, track locks and stored TrackRecords are then read from
 * the static BuddyRacingMIDlet.maps and race objects.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import root.BuddyRacingMIDlet;

public class RaceTest {

    /** Starts a race on the first track from track select and runs the countdown on by ms. */
    private static RaceCanvas enterRace(int countdown) throws Exception {
        start();
        BuddyRacingMIDlet.race.trackIndex = 0;
        show("TrackSelect", null);
        // Key -6 on track select starts a race on the track index set just above, and the canvas
        // shown next is GameState.
        key(-6);
        RaceCanvas canvas = (RaceCanvas) showing("GameState");
        synchronized (navigator) {
            canvas.tickCooldowns(countdown);
        }
        return canvas;
    }

    private static void drive(RaceCanvas canvas, int frames) {
        // Each frame reads the held keys and then advances 100 ms, so 2000 frames allow up to 200
        // s of race; the loop stops as soon as the race is marked finished.
        for (int i = 0; i < frames && !BuddyRacingMIDlet.race.finished; ++i) {
            synchronized (navigator) {
                canvas.handleInput();
                canvas.tickCooldowns(100);
            }
        }
    }

    @Test
    public void aRaceRunsToTheFinishStoresBestTimesAndFreesTheNextTrack() throws Exception {
        RaceCanvas canvas = enterRace(2000);
        MapManager maps = BuddyRacingMIDlet.maps;
        SaveGame race = BuddyRacingMIDlet.race;
        synchronized (navigator) {
            assertEquals(0, race.elapsedTime);
            // The 2000 ms given by enterRace plus this 1000 ms use up the countdown without adding
            // race time; only the following 100 ms tick shows on the clock.
            canvas.tickCooldowns(1000);
            canvas.tickCooldowns(100);
            assertEquals(100, race.elapsedTime);
        }
        // Track 2 starts locked, so the unlock asserted after the finish comes from this race.
        assertTrue(maps.trackLocked[1]);

        // Keys -1 and -5 stay held for the whole drive and are released afterwards, so no key
        // state carries into later steps.
        hold(-1, true);
        hold(-5, true);
        drive(canvas, 2000);
        hold(-1, false);
        hold(-5, false);
        assertTrue(race.finished);
        // At the finish the lap counter equals the race's lap count, and the race's best lap and
        // total time become track 0's records under the player's name.
        assertEquals(race.laps, race.currentLap);
        assertEquals(race.bestLap, maps.bestLapTimes[0]);
        assertEquals(race.elapsedTime, maps.bestTotalTimes[0]);
        assertEquals(maps.playerName.toString(), maps.bestTotalLabels[0].toString());
        assertFalse(maps.trackLocked[1]);
        // Reads the high-score store back from record storage, so the unlocked track 2 is checked
        // as saved and not only in memory.
        TrackRecord stored = (TrackRecord) RecordStore.loadRecords(maps.highScoreStoreName, TrackRecord.class).elementAt(1);
        assertFalse(stored.locked);
        // The clock is sampled and rechecked after a real 100 ms sleep, showing that the finished
        // race no longer advances it even outside the explicit ticks.
        long clock = race.elapsedTime;
        Thread.sleep(100);
        assertEquals(clock, race.elapsedTime);

        // Key -5 leaves the results for track select, whose best-total label ends with the race
        // time as formatTime writes it into a "00:00" buffer.
        key(-5);
        showing("TrackSelect");
        StringBuffer total = new StringBuffer("00:00");
        MapManager.formatTime((int) clock, total, 0);
        assertTrue(Strings.bestTotalLabel.toString().endsWith(total.toString()));
        // Key -4 moves to the next track, which is reachable now that it is unlocked.
        key(-4);
        assertEquals("TRACK 02", Strings.trackText.toString());
    }

    @Test
    public void pauseStopsTheClockAndBackLeaves() throws Exception {
        RaceCanvas canvas = enterRace(3000);
        SaveGame race = BuddyRacingMIDlet.race;
        // Key -6 during the race opens the pause menu; while it is open, a 1000 ms tick leaves the
        // clock unchanged.
        key(-6);
        assertNotNull(navigator.activeMenu);
        long clock = race.elapsedTime;
        synchronized (navigator) {
            canvas.tickCooldowns(1000);
        }
        assertEquals(clock, race.elapsedTime);
        key(-6);
        assertNull(navigator.activeMenu);
        synchronized (navigator) {
            canvas.tickCooldowns(100);
        }
        // Checked with >= because the clock may also move between the explicit ticks once the race
        // is unpaused.
        assertTrue(race.elapsedTime >= clock + 100);
        // Key -6 reopens the pause menu and -7 leaves the race for track select with no menu left
        // open.
        key(-6);
        key(-7);
        showing("TrackSelect");
        assertNull(navigator.activeMenu);
    }

    @Test
    public void reversingRaisesTheWarning() throws Exception {
        RaceCanvas canvas = enterRace(3000);
        Racer player = BuddyRacingMIDlet.race.player;
        // Ten frames of key -2 give a negative speed, which needsWarning reports; ten frames of -1
        // then clear the warning.
        hold(-2, true);
        drive(canvas, 10);
        hold(-2, false);
        assertTrue(player.speed < 0);
        assertTrue(player.needsWarning());
        hold(-1, true);
        drive(canvas, 10);
        hold(-1, false);
        assertFalse(player.needsWarning());
        key(-7);
        showing("TrackSelect");
    }

    @Test
    public void turboSpendsWhileHeldAndRefillsAfter() {
        Racer racer = new Racer();
        racer.maxSpeed = 640;
        racer.throttle = 1;
        racer.boosting = true;
        // The racer is at full throttle with boosting set: after 20 updates of 100 ms the turbo
        // reads 1000 and speed is above maxSpeed; 20 more empty it to 0, and 400 ms without
        // boosting refill it to 100.
        for (int i = 0; i < 20; ++i)
            racer.update(100, 100000);
        assertEquals(1000, racer.turbo);
        assertTrue(racer.speed > racer.maxSpeed);
        for (int i = 0; i < 20; ++i)
            racer.update(100, 100000);
        assertEquals(0, racer.turbo);
        racer.boosting = false;
        racer.update(400, 100000);
        assertEquals(100, racer.turbo);
    }

    @Test
    public void aCarAheadIsDrawnWhereItIsProjectedAndACarBehindIsNot() throws Exception {
        start();
        TrackData track = new TrackData();
        RenderContext context = new RenderContext(track, 240, 320);
        // A car from the first car set is placed 20 << 11 ahead. Its lowest drawn row must be the
        // one just above horizonY plus originZ scaled by perspective[20] >> 16, checked at column
        // 120, the centre of the 240-wide buffer.
        SpriteRaycaster car = new SpriteRaycaster(BuddyRacingMIDlet.maps.game.carSets[0], 1 << 16);
        car.setPosition(20 << 11, 0, 0, 0);
        car.render(context, 0);
        int bottom = context.horizonY + ((track.originZ * track.perspective[20]) >> 16);
        assertTrue(context.pixels[(bottom - 1) * 240 + 120] != 0);
        assertEquals(0, context.pixels[(bottom + 1) * 240 + 120]);

        // A fresh context means the check below sees only this render: a car at -(3 << 11), behind
        // the viewer, leaves every pixel 0.
        context = new RenderContext(track, 240, 320);
        car.setPosition(-(3 << 11), 0, 0, 0);
        car.render(context, 0);
        for (int i = 0; i < context.pixels.length; ++i)
            assertEquals(0, context.pixels[i]);
    }

    @Test
    public void theFloorFillsTheBufferFromTheTextureWithTheOffsetWrapped() throws Exception {
        start();
        // Twelve opaque texels valued 1 to 12 in a 4x3 image, so each pixel's source texel can be
        // told apart.
        int[] texels = new int[12];
        for (int i = 0; i < texels.length; ++i)
            texels[i] = 0xFF000000 | (i + 1);
        TrackData track = new TrackData();
        track.halfWidth = 5;
        track.floorScroll = 2;
        RenderContext context = new RenderContext(track, 8, 10);
        FloorRenderer floor = new FloorRenderer();
        floor.setSource(new Texture(Image.createRGBImage(texels, 4, 3, true)));
        floor.render(context, 0);
        int[] pixels = context.pixels;
        // The pixel index is row * 8 + column in the 8x10 buffer. Row 0 reads texels 2 and 3, then
        // texel 0 at column 4, wrapping past the texture's 4-texel width. Row 1 column 1 repeats
        // texel 2, row 2 column 0 reads texel 6 and row 8 column 0 reads texel 10.
        assertEquals(texels[2], pixels[0]);
        assertEquals(texels[2], pixels[9]);
        assertEquals(texels[3], pixels[2]);
        assertEquals(texels[0], pixels[4]);
        assertEquals(texels[6], pixels[16]);
        assertEquals(texels[10], pixels[8 * 8]);
    }

    @Test
    public void anglesComeInWholeDegreesRoundTheCircle() {
        // Angles are whole degrees from +x toward +y, 0 to 359; (1000, 500) is about 26.57 degrees
        // and gives 27.
        assertEquals(0, FixedPoint.angle(10, 0));
        assertEquals(45, FixedPoint.angle(10, 10));
        assertEquals(27, FixedPoint.angle(1000, 500));
        assertEquals(90, FixedPoint.angle(0, 7));
        assertEquals(180, FixedPoint.angle(-3, 0));
        assertEquals(225, FixedPoint.angle(-5, -5));
        assertEquals(270, FixedPoint.angle(0, -1));
    }
}
