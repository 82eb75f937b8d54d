/*
 * Starts the game through GameHarness and checks start-up loading, the on-screen report of a
 * failed resource pool, and that best times and settings survive into a new MapManager. The last
 * two tests write records through RecordStore and read them back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import root.BuddyRacingMIDlet;

public class StartTest {

    @Test
    public void startReachesTheSoundQuestionWithTheMapsLoadedFromThePool() throws Exception {
        GameHarness.start();
        // The MapManager's saveGame is the same object as the race state, so changes made through
        // either are seen by both.
        assertSame(BuddyRacingMIDlet.maps.saveGame, BuddyRacingMIDlet.race);
        assertEquals(4, BuddyRacingMIDlet.maps.game.carSets.length);
        assertNotNull(TextRenderer.getFont("FONT_NORMAL_L"));
    }

    @Test
    public void aPoolNamingAMissingFileReportsTheFailureOnScreen() throws Exception {
        GameHarness.start();
        final Display display = Display.getDisplay(GameHarness.midlet);
        // The pool loads on another thread and reports its failure with an Alert; the display is
        // then set back to the navigator so later tests see the game screen.
        ResourcePools.getInstance().loadPoolAsync(GameHarness.midlet, "/missing.txt", (short) 1);
        GameHarness.waitUntil(() -> display.getCurrent() instanceof Alert);
        assertTrue(((Alert) display.getCurrent()).getString().indexOf("MISSING_IMAGE") >= 0);
        display.setCurrent(GameHarness.navigator);
    }

    @Test
    public void bestTimesAndSettingsComeBackInANewMapManager() throws Exception {
        GameHarness.start();
        MapManager maps = BuddyRacingMIDlet.maps;
        // A lap time of 0 leaves track 2's 61000 ms lap and its ANNA label in place, while the
        // lower total of 185000 replaces 190000 together with BOB-.
        maps.updateBestTime(2, 61000, 190000, new StringBuffer("ANNA"), null);
        maps.updateBestTime(2, 0, 185000, null, new StringBuffer("BOB-"));
        maps.playerName = new StringBuffer("ZED-");
        maps.volumeLevel = 2;
        maps.selectedCar = 3;
        maps.saveGame.trackIndex = 4;
        maps.saveGame.difficulty = 2;
        maps.soundOn = true;
        maps.saveSettings();
        // Cleared after saving, so a true read by the new manager can only come from storage.
        maps.soundOn = false;

        MapManager loaded = new MapManager();
        loaded.loadSaveGame();
        assertEquals(61000, loaded.bestLapTimes[2]);
        assertEquals("ANNA", loaded.bestLapLabels[2].toString());
        assertEquals(185000, loaded.bestTotalTimes[2]);
        assertEquals("BOB-", loaded.bestTotalLabels[2].toString());
        assertEquals(maps.trackCount, loaded.records.size());
        assertEquals("ZED-", loaded.playerName.toString());
        assertEquals(2, loaded.volumeLevel);
        assertEquals(3, loaded.selectedCar);
        assertTrue(loaded.soundOn);
        assertEquals(4, loaded.saveGame.trackIndex);
        assertEquals(2, loaded.saveGame.difficulty);
        // After saving, the settings store holds a single record.
        Vector stored = RecordStore.loadRecords(maps.settingsStoreName, SettingsRecord.class);
        assertEquals(1, stored.size());
    }

    @Test
    public void aHighScoreStoreWithFewerRecordsThanTracksIsFilledUpBehindThem() throws Exception {
        GameHarness.start();
        MapManager maps = BuddyRacingMIDlet.maps;
        Vector all = maps.records;
        maps.updateBestTime(2, 62000, 0, new StringBuffer("CARL"), null);
        Vector firstThree = new Vector();
        for (int i = 0; i < 3; ++i)
            firstThree.addElement(all.elementAt(i));
        // The store is rewritten with only the first three records, track 2's among them; a new
        // MapManager must pad the list to trackCount and keep track 2's time.
        RecordStore.deleteStore(maps.highScoreStoreName);
        RecordStore.saveRecord(maps.highScoreStoreName, firstThree);

        try {
            MapManager loaded = new MapManager();
            assertEquals(maps.trackCount, loaded.records.size());
            assertEquals(62000, loaded.bestLapTimes[2]);
            assertEquals("CARL", loaded.bestLapLabels[2].toString());
        } finally {
            // The full record list is written back so that later tests see every track again.
            RecordStore.deleteStore(maps.highScoreStoreName);
            RecordStore.saveRecord(maps.highScoreStoreName, all);
        }
    }
}
