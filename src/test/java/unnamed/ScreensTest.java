/*
 * Walks the menu screens through the shared GameHarness. Each test restarts the game, opens a
 * screen with show and sends key codes, then checks which screen is showing and what the static
 * MapManager and Strings buffers hold. Private screen fields such as menu, volumeItemIndex and the
 * help item ids are read by reflection through field. Steps that depend on held keys and timed
 * cooldowns are driven by hand inside synchronized (navigator).
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import root.BuddyRacingMIDlet;

public class ScreensTest {

    private MapManager maps;

    @Before
    public void startGame() throws Exception {
        start();
        maps = BuddyRacingMIDlet.maps;
    }

    @Test
    public void mainMenuLeadsToNameEntryOptionsAndHelp() throws Exception {
        show("Menu", null);
        // From a freshly shown Menu, -5 opens NameEntry, down then -5 opens Options, and down then
        // -6 opens Help.
        key(-5);
        showing("NameEntry");
        show("Menu", null);
        key(-2);
        key(-5);
        showing("Options");
        show("Menu", null);
        key(-2);
        key(-6);
        showing("Help");
    }

    @Test
    public void nameEntryStepsLettersWithTheRepeatDelayAndStoresTheName() throws Exception {
        NameEntryScreen screen = (NameEntryScreen) show("NameEntry", null);
        StringBuffer letter = screen.menu.items[screen.menu.cursor].text;
        assertEquals('-', letter.charAt(0));
        synchronized (navigator) {
            // A 1000 ms tick clears any cooldown first, so the first down press steps at once: '-'
            // goes to 'Z', showing that the letters wrap with '-' before 'A'.
            screen.tickCooldowns(1000);
            hold(-2, true);
            screen.handleInput();
            assertEquals('Z', letter.charAt(0));
            // A second read right away and another 199 ms later still show 'Z', so the repeat
            // delay is longer than 199 ms.
            screen.handleInput();
            screen.tickCooldowns(199);
            screen.handleInput();
            assertEquals('Z', letter.charAt(0));
            hold(-2, false);
            screen.handleInput();
            // After a release, a held up key steps again after only 1 ms, back to '-', and 200 ms
            // later a second step reaches 'A'.
            hold(-1, true);
            screen.tickCooldowns(1);
            screen.handleInput();
            assertEquals('-', letter.charAt(0));
            screen.tickCooldowns(200);
            screen.handleInput();
            hold(-1, false);
        }
        assertEquals('A', letter.charAt(0));
        // Right moves to the next letter slot, whose buffer is a different object; -6 then accepts
        // and stores the four slots as "A---".
        key(-4);
        assertNotSame(letter, screen.menu.items[screen.menu.cursor].text);
        key(-6);
        showing("CarSelect");
        assertEquals("A---", maps.playerName.toString());
        show("NameEntry", null);
        // Key -7 from NameEntry goes back to Menu.
        key(-7);
        showing("Menu");
    }

    @Test
    public void carSelectStepsThroughTheCarSets() throws Exception {
        show("CarSelect", null);
        maps.selectedCar = 0;
        // With four car sets, left from 0 wraps to 3, and two rights from 3 give 0 and then 1.
        key(-3);
        assertEquals(3, maps.selectedCar);
        key(-4);
        key(-4);
        assertEquals(1, maps.selectedCar);
        // The car label is rewritten outside the key call, so it is polled for "CAR 2", the
        // one-based name of index 1.
        waitUntil(() -> Strings.carText.toString().equals("CAR 2"));
        key(-6);
        showing("TrackSelect");
        show("CarSelect", null);
        key(-7);
        showing("NameEntry");
    }

    @Test
    public void trackSelectSkipsLockedTracksShowsBestTimesAndHandsTheChoicesOn() throws Exception {
        // Only tracks 0 and 1 are free, and track 1's best lap of 125000 ms shows as 02:05, that
        // is 2 min 5 s.
        for (int i = 0; i < maps.trackCount; ++i)
            maps.trackLocked[i] = i > 1;
        maps.bestLapTimes[1] = 125000;
        BuddyRacingMIDlet.race.trackIndex = 0;
        TrackSelectScreen screen = (TrackSelectScreen) show("TrackSelect", null);
        key(-4);
        assertEquals("TRACK 02", Strings.trackText.toString());
        assertEquals("LAP   02:05", Strings.bestLapLabel.toString());
        // A step onto a locked track leaves the choice in place: right from TRACK 02 stays put,
        // and the second left stays on TRACK 01 while TRACK 10 is locked. Once TRACK 10 is freed,
        // left from TRACK 01 wraps to it, and right wraps back.
        key(-4);
        assertEquals("TRACK 02", Strings.trackText.toString());
        key(-3);
        key(-3);
        assertEquals("TRACK 01", Strings.trackText.toString());
        maps.trackLocked[9] = false;
        key(-3);
        assertEquals("TRACK 10", Strings.trackText.toString());
        key(-4);
        assertEquals("TRACK 01", Strings.trackText.toString());

        // Down moves to the difficulty row, where two rights land on Easy, which is stored as 0.
        key(-2);
        key(-4);
        key(-4);
        MenuForm menu = (MenuForm) field(screen, "menu");
        assertSame(Strings.difficultyEasy, menu.items[menu.cursor].text);
        // Going back with -7 still hands the choices on: the race track, its lap count from
        // trackLaps, and the difficulty in both the race and the saved settings.
        key(-7);
        showing("CarSelect");
        assertEquals(0, BuddyRacingMIDlet.race.trackIndex);
        assertEquals(maps.trackLaps[0], BuddyRacingMIDlet.race.laps);
        assertEquals(0, BuddyRacingMIDlet.race.difficulty);
        assertEquals(0, maps.settings.difficulty);
    }

    @Test
    public void codesTypedOnTrackSelectFreeAndLockTheTracks() throws Exception {
        show("TrackSelect", null);
        // Number keys 0 1 9 9 (MIDP codes 48, 49, 57) free every track in memory and in the
        // high-score store; 0 1 8 8 lock every track but the first.
        key(48);
        key(49);
        key(57);
        key(57);
        Vector stored = RecordStore.loadRecords(maps.highScoreStoreName, TrackRecord.class);
        for (int i = 0; i < maps.trackCount; ++i) {
            assertFalse(maps.trackLocked[i]);
            assertFalse(((TrackRecord) stored.elementAt(i)).locked);
        }
        key(48);
        key(49);
        key(56);
        key(56);
        assertFalse(maps.trackLocked[0]);
        for (int i = 1; i < maps.trackCount; ++i)
            assertTrue(maps.trackLocked[i]);
    }

    @Test
    public void optionsWrapTheVolumeAndResetBestTimesOnlyOnYes() throws Exception {
        OptionsScreen screen = (OptionsScreen) show("Options", null);
        MenuForm menu = (MenuForm) field(screen, "menu");
        MenuItem volume = menu.items[((Short) field(screen, "volumeItemIndex")).intValue()];
        // Down reaches the volume row; volume runs 0 to 5 and wraps both ways, and it is shown
        // padded to two characters, as " 5".
        key(-2);
        key(-4);
        assertEquals(5, maps.volumeLevel);
        key(-4);
        assertEquals(0, maps.volumeLevel);
        key(-3);
        assertEquals(5, maps.volumeLevel);
        assertEquals(" 5", volume.text.toString());

        // Gives index 3 a best lap of 1000 and a total of 9000, so there is something for the
        // reset to clear.
        maps.updateBestTime(3, 1000, 9000, new StringBuffer("AAAA"), new StringBuffer("AAAA"));
        key(-2);
        // The next row down opens the StateRestart question: -7 declines and keeps the times, and
        // -6 accepts and zeroes both. The cursor stays on that row, so -5 opens the question
        // again.
        key(-5);
        showing("StateRestart");
        key(-7);
        showing("Options");
        assertEquals(1000, maps.bestLapTimes[3]);
        key(-5);
        showing("StateRestart");
        key(-6);
        showing("Options");
        assertEquals(0, maps.bestLapTimes[3]);
        assertEquals(0, maps.bestTotalTimes[3]);

        // Leaving Options copies the volume into the saved settings.
        key(-7);
        showing("Menu");
        assertEquals(5, maps.settings.volumeLevel);
    }

    @Test
    public void helpScrollsBothTextsAndShowsArrowsOnlyWhileTheyCanScroll() throws Exception {
        ValueSelectScreen screen = (ValueSelectScreen) show("Help", null);
        MenuForm menu = (MenuForm) field(screen, "menu");
        // The help screen is one MenuForm holding the body text, the headings beside it and the up
        // and down arrows, each found by its stored item id.
        MenuItem text = menu.items[((Short) field(screen, "textId")).intValue()];
        MenuItem captions = menu.items[((Short) field(screen, "headingsId")).intValue()];
        MenuItem up = menu.items[((Short) field(screen, "decreaseId")).intValue()];
        MenuItem down = menu.items[((Short) field(screen, "increaseId")).intValue()];
        assertEquals("RACE", captions.lines.elementAt(5).toString());
        assertEquals("", text.lines.elementAt(5).toString());
        assertEquals("RACE THREE OPPONENTS", text.lines.elementAt(6).toString());
        assertEquals(0, text.value);
        assertEquals(0, up.visible);
        assertEquals(1, down.visible);
        key(-1);
        assertEquals(0, text.value);

        // Down is pressed until the down arrow hides, at most 50 times, then once more. This shows
        // that scrolling stops at total - span, the first line of the last page, and that the
        // headings follow the same value.
        for (int i = 0; i < 50 && down.visible == 1; ++i)
            key(-2);
        key(-2);
        assertEquals(text.total - text.span, text.value);
        assertEquals(text.value, captions.value);
        assertEquals(1, up.visible);
        key(-1);
        assertEquals(1, down.visible);
        key(-7);
        showing("Menu");
    }
}
