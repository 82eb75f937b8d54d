/*
 * Runs the game inside MicroEmulator's headless launcher and checks its music through the
 * navigator and MapManager reached by reflection. Every game class is loaded through the MIDlet's
 * class loader, since classes loaded by the test's own loader would be separate copies with their
 * own statics. The tests share the one running game and run in name order. The a_ test answers the
 * sound question, the two b_ tests play race and menu tunes, the c_ tests use Options, and d_
 * quits, which stops the navigator.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Tunes are found through MicroEmulator's own MIDlet class loader, so this game runs in it and
 * is reached by reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

    private static ClassLoader loader;
    private static Object navigator;

    @BeforeClass
    public static void startInTheMIDletClassLoader() throws Exception {
        // Record storage is kept in memory. The MIDlet starts on its own thread, so both it and
        // its navigator field are polled for.
        Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "root.BuddyRacingMIDlet" });
        GameHarness.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null
                && get(MIDletBridge.getCurrentMIDlet(), "navigator") != null);
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        navigator = get(MIDletBridge.getCurrentMIDlet(), "navigator");
        waitForScreen("SoundQuery");
    }

    private static Object get(Object target, String name) throws Exception {
        // Reads a public field, the static one when target is a Class and otherwise the one on the
        // object.
        Class type = target instanceof Class ? (Class) target : target.getClass();
        Field field = type.getField(name);
        return field.get(target instanceof Class ? null : target);
    }

    private static Object maps() throws Exception {
        return get(loader.loadClass("root.BuddyRacingMIDlet"), "maps");
    }

    private static Player player() throws Exception {
        return (Player) get(loader.loadClass("unnamed.MusicPlayer"), "currentPlayer");
    }

    private static void key(int keyCode) throws Exception {
        // keyPressed is looked up as declared on the navigator's own class and made accessible,
        // since it need not be public.
        Method pressed = navigator.getClass().getDeclaredMethod("keyPressed", int.class);
        pressed.setAccessible(true);
        pressed.invoke(navigator, keyCode);
    }

    private static void waitForScreen(String name) throws Exception {
        final java.util.Hashtable screens = (java.util.Hashtable) get(navigator, "screens");
        GameHarness.waitUntil(() -> screens.get(name) != null && get(navigator, "current") == screens.get(name));
        synchronized (navigator) {
            // the screen's first frame is over
        }
    }

    @Test
    public void a_soundOnStartsTheMenuTune() throws Exception {
        // Key -6 on the sound question turns sound on and moves to Menu, where the menu tune
        // starts some time later, so the player state is polled.
        key(-6);
        waitForScreen("Menu");
        assertEquals(Boolean.TRUE, get(maps(), "soundOn"));
        GameHarness.waitUntil(() -> player() != null && player().getState() == Player.STARTED);
    }

    @Test
    public void b_aRaceTunePlaysDuringTheRaceAndTheMenuTuneAfter() throws Exception {
        navigator.getClass().getMethod("showScreen", String.class).invoke(navigator, "TrackSelect");
        waitForScreen("TrackSelect");
        key(-6);
        waitForScreen("GameState");
        // The race tune is either 0 or 2; after going back, the menu tune returns once
        // playingTrack again equals currentMusic.
        int tune = ((Integer) get(maps(), "playingTrack")).intValue();
        assertTrue(tune == 0 || tune == 2);
        assertEquals(Player.STARTED, player().getState());
        key(-7);
        waitForScreen("TrackSelect");
        GameHarness.waitUntil(() -> get(maps(), "playingTrack").equals(get(maps(), "currentMusic")));
        assertEquals(Player.STARTED, player().getState());
    }

    @Test
    public void b_aTuneNotLoadedYetPlaysUnderTheIdAskedFor() throws Exception {
        Class musicPlayer = loader.loadClass("unnamed.MusicPlayer");
        // With every player released, playing id 2 must still record 2 as the current id and leave
        // the player started.
        musicPlayer.getMethod("releaseAll").invoke(null);
        musicPlayer.getMethod("play", Integer.class, int.class).invoke(null, new Integer(2), -1);
        assertEquals(new Integer(2), get(musicPlayer, "currentMusicId"));
        assertEquals(Boolean.TRUE, get(maps(), "soundOn"));
        assertEquals(Player.STARTED, player().getState());
    }

    @Test
    public void c_musicOptionStopsAndStartsTheTuneAndIsSavedAsLeft() throws Exception {
        navigator.getClass().getMethod("showScreen", String.class).invoke(navigator, "Options");
        waitForScreen("Options");
        // Key -5 on the first Options row toggles music: off stops the player and on starts it. A
        // third press leaves it off, and leaving Options saves that state.
        key(-5);
        assertEquals(Boolean.FALSE, get(maps(), "soundOn"));
        assertTrue(player().getState() != Player.STARTED);
        key(-5);
        assertEquals(Boolean.TRUE, get(maps(), "soundOn"));
        assertEquals(Player.STARTED, player().getState());

        key(-5);
        key(-7);
        waitForScreen("Menu");
        assertEquals(Boolean.FALSE, get(maps(), "soundOn"));
        assertEquals(Boolean.FALSE, get(get(maps(), "settings"), "soundOn"));
    }

    /** Resetting reads the records again by reflection, past where Java makes an accessor class. */
    @Test
    public void c_restartOkResetsTheBestTimesAndGoesBackToOptions() throws Exception {
        Object maps = maps();
        ((int[]) get(maps, "bestLapTimes"))[0] = 5;
        navigator.getClass().getMethod("showScreen", String.class).invoke(navigator, "Options");
        waitForScreen("Options");
        // Two downs reach the restart row, where -6 opens the question and -6 again accepts it.
        key(-2);
        key(-2);
        key(-6);
        waitForScreen("StateRestart");
        key(-6);
        waitForScreen("Options");
        assertEquals(0, ((int[]) get(maps, "bestLapTimes"))[0]);
        key(-7);
        waitForScreen("Menu");
    }

    @Test
    public void d_rightSoftKeyOnTheMenuQuitsAndSavesTheSettings() throws Exception {
        Object maps = maps();
        // Volume is set directly so that saving on quit can be seen in the settings; -7 on Menu
        // stops the navigator loop and clears the player.
        maps.getClass().getField("volumeLevel").setInt(maps, 3);
        key(-7);
        assertEquals(Boolean.FALSE, get(navigator, "running"));
        assertEquals(new Integer(3), get(get(maps, "settings"), "volumeLevel"));
        assertNull(player());
    }
}
