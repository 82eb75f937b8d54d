package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import root.BuddyRacingMIDlet;

/**
 * The race screen: a 3 second countdown, then the race clock runs until the player finishes.
 * The left soft key pauses, the right soft key leaves to track select.
 */
public final class RaceCanvas extends BaseScreen {

    /** ms since the race screen was entered, up to 3000. */
    public int countdown;
    public boolean countdownVisible;

    private RaceHud hud;
    private MenuForm pauseMenu;

    public RaceCanvas(String screenName, Navigator navigator) {
        super(screenName, navigator);
        hud = new RaceHud();

        // A single, unfocusable title filling the screen.
        pauseMenu = MenuForm.create((short) 1, new short[] { -1 }, new short[] { -1 }, 240, 320,
                (byte) 1, (byte) 0);
        pauseMenu.addItem(2, -1, 0, 0, null, Texts.pauseTitle);
    }

    public final boolean onEnter(Object args) {
        MapManager maps = BuddyRacingMIDlet.maps;
        SaveGame race = BuddyRacingMIDlet.race;

        // Track kind 2, for example, gives 10 LAP_UNITs.
        race.start(SaveGame.LAP_UNIT * (8 + maps.trackKinds[race.trackIndex]));
        // Game.setup reads race.racers and race.trackIndex.
        maps.game.setup(race);
        countdown = 0;
        countdownVisible = true;
        hud.clearCountdown();
        hud.attach(this);
        // onExit plays currentMusic again.
        maps.playMusic(-1);
        return true;
    }

    public final void onExit() {
        // Cleared so the pause menu does not paint over the next screen.
        navigator.activeMenu = null;
        BuddyRacingMIDlet.maps.playMusic(BuddyRacingMIDlet.maps.currentMusic);
    }

    /**
     * Counts down, then runs the race; both stop while the pause menu is open.
     */
    public final void tickCooldowns(int elapsed) {
        SaveGame race = BuddyRacingMIDlet.race;

        // Time spent paused, or after the finish, is dropped, not made up later.
        if (navigator.activeMenu != null || race.finished)
            return;

        if (countdown < 3000) {
            // Clamped to 3000. The frame that reaches 3000 does not move the race; racing starts
            // on the next one.
            countdown = Math.min(3000, countdown + elapsed);
            return;
        }

        race.update(elapsed);

        // Runs once, since finished stops every later tick.
        if (race.finished)
            finish(race);
    }

    public final void handleInput() {
        int keys = navigator.getKeyStates();
        Racer player = BuddyRacingMIDlet.race.player;

        // UP wins over DOWN and LEFT over RIGHT when both are held. Keys are still read while
        // paused, but the race does not advance.
        player.throttle = (keys & GameCanvas.UP_PRESSED) != 0 ? 1
                : (keys & GameCanvas.DOWN_PRESSED) != 0 ? -1 : 0;
        player.steer = (keys & GameCanvas.LEFT_PRESSED) != 0 ? -1
                : (keys & GameCanvas.RIGHT_PRESSED) != 0 ? 1 : 0;
        player.boosting = (keys & GameCanvas.FIRE_PRESSED) != 0;
    }

    /**
     * -7 leaves, -6 opens or closes the pause menu; after the finish -5 and -6 leave too.
     */
    public final void onKey(int keyCode) {
        // && binds first: -7 always leaves, and -5 or -6 leave only after the finish. Otherwise -6
        // toggles the pause menu.
        if (keyCode == -7 || BuddyRacingMIDlet.race.finished && (keyCode == -5 || keyCode == -6))
            navigator.showScreen("TrackSelect");
        else if (keyCode == -6)
            navigator.activeMenu = navigator.activeMenu == null ? pauseMenu : null;
    }

    public final void paint(Graphics g) {
        BuddyRacingMIDlet.maps.game.paint(g, BuddyRacingMIDlet.race);
        hud.paint(g, true);
    }

    /**
     * Stores better lap and total times under the player's name, frees the next track when no
     * opponent got round first, and saves the race.
     */
    private void finish(SaveGame race) {
        MapManager maps = BuddyRacingMIDlet.maps;
        int slot = race.trackIndex;
        int total = (int) race.elapsedTime;
        boolean ahead = true;

        // A time of 0 means no record yet. A name, copied from playerName, is passed only for a
        // record that improves; otherwise null.
        maps.updateBestTime(slot, race.bestLap, total,
                maps.bestLapTimes[slot] == 0 || race.bestLap < maps.bestLapTimes[slot]
                        ? new StringBuffer(maps.playerName.toString()) : null,
                maps.bestTotalTimes[slot] == 0 || total < maps.bestTotalTimes[slot]
                        ? new StringBuffer(maps.playerName.toString()) : null);

        // Index 0 is skipped as the player, who gets the chosen car in Game.setup. An opponent
        // counts as finished at laps * lapLength.
        for (int i = 1; i < race.racers.length; ++i)
            if (race.racers[i].progress >= race.laps * race.lapLength)
                ahead = false;

        // The last track frees nothing.
        if (ahead && slot + 1 < maps.trackCount) {
            maps.trackLocked[slot + 1] = false;
            maps.unlockTrack(slot + 1);
        }

        maps.saveGame();
    }
}
