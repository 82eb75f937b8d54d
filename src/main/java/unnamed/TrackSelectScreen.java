/*
 * Track and difficulty selection screen shown before a race. The menu is built on the first
 * onEnter. Every entry then takes the track from BuddyRacingMIDlet.race and refreshes the track
 * number and the two best-time texts. Left and right keys step the track, refusing to move onto a
 * locked one, or cycle the difficulty through three levels. onExit writes the difficulty, laps and
 * track to the race and saves settings. A key sequence bound in the constructor can unlock or
 * relock tracks through setTrackLocks.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import root.BuddyRacingMIDlet;

public final class TrackSelectScreen extends BaseScreen implements
        ScreenListener {
    private short itemHeight;
    private MenuForm menu;
    private TextRenderer renderer;
    private short trackPrevArrow;
    private short trackNextArrow;
    private short difficultyPrevArrow;
    private short difficultyNextArrow;
    private short bestLapItem;
    private short bestTotalItem;
    private short trackItem;
    private short difficultyItem;
    /**
     * Difficulty 0 to 2 and track 0 to trackCount-1 as chosen on this screen; both reach the race
     * only in onExit.
     */
    private short difficultyLevel;
    private short trackIndex;
    private short titleX;
    private short titleY;
    private int startItem;

    public TrackSelectScreen(String screenName, Navigator navigator) {
        super(screenName, navigator);

        // Difficulty is read once here, so later entries keep the value last chosen on this
        // screen.
        difficultyLevel = (short) BuddyRacingMIDlet.race.difficulty;
        trackIndex = 0;
        // The title is centred at x 120 on the 240-pixel-wide screen, with its middle at y 26.
        titleX = (short) (120 - (TextRenderer.getInstance().scaleWidth(
                Strings.selectTitle.length()) >> 1));
        titleY = (short) (26 - (TextRenderer.getInstance().scaleHeight(1) >> 1));

        // Typed on this screen, '0' '1' then '9' '9' calls setTrackLocks(0), and '0' '1' then
        // '8' '8' calls setTrackLocks(1).
        int[] codePrefix = new int[] { Canvas.KEY_NUM0, Canvas.KEY_NUM1 };
        int[] freeAllCode = new int[] { Canvas.KEY_NUM9, Canvas.KEY_NUM9 };
        int[] lockAgainCode = new int[] { Canvas.KEY_NUM8, Canvas.KEY_NUM8 };

        navigator.bindKeys(new KeyCodes(codePrefix), this);
        navigator.bindKeys(new KeyCodes(freeAllCode), 0);
        navigator.bindKeys(new KeyCodes(lockAgainCode), 1);
    }

    public final boolean onEnter(Object args) {
        if (menu == null) {
            renderer = TextRenderer.getInstance();

            this.itemHeight = 17;

            // Column widths come from the arrow frame width, which is a third of the arrow image,
            // so the arrows fit beside the value column.
            short labelSpacing = (short) (10 + (BuddyRacingMIDlet.maps.arrowSprite.width / 2));
            short btnSpacing = (short) BuddyRacingMIDlet.maps.arrowSprite.width;

            short[] columnWidths = new short[] { labelSpacing, btnSpacing,
                    -1, btnSpacing, labelSpacing };

            short[] rowHeights = new short[] { (short) MapManager.headerHeight,
                    (short) (MapManager.topMargin + 10), -1,
                    this.itemHeight, this.itemHeight, -1, this.itemHeight,
                    this.itemHeight, this.itemHeight, this.itemHeight, -1 };

            menu = MenuForm.create((short) 11, rowHeights,
                    columnWidths, 240, 320, (byte) 1, (byte) 0);
            menu.listener = this;

            trackItem = (short) menu.addItem(2, 0, 2, 2, null,
                    Strings.trackText);
            trackPrevArrow = (short) menu.addItem(4, -1, 2, 1,
                    BuddyRacingMIDlet.maps.arrowSprite, null);
            trackNextArrow = (short) menu.addItem(4, -1, 2, 3,
                    BuddyRacingMIDlet.maps.arrowSprite, null);
            // The next arrows reuse the same sprite mirrored, so one image serves both directions.
            menu.itemAt(trackNextArrow).transform = Sprite.TRANS_MIRROR;

            difficultyPrevArrow = (short) menu.addItem(4, -1, 4, 1,
                    BuddyRacingMIDlet.maps.arrowSprite, null);
            difficultyItem = (short) menu.addItem(2, 1, 4, 2, null,
                    Strings.difficultyMedium);
            difficultyNextArrow = (short) menu.addItem(4, -1, 4, 3,
                    BuddyRacingMIDlet.maps.arrowSprite, null);
            menu.itemAt(difficultyNextArrow).transform = Sprite.TRANS_MIRROR;

            menu.addItem(2, -1, 6, 2, null, Strings.lapsLabel);

            bestLapItem = (short) menu.addItem(2, -1, 7, 2, null,
                    Strings.bestLapLabel);
            bestTotalItem = (short) menu.addItem(2, -1, 8, 2, null,
                    Strings.bestTotalLabel);

            int backBtn = menu.addItem(2, 0, 0, -1, 10, 4, 36, 36, null,
                    Strings.backLabel, 0, 0);
            menu.setItemFonts(backBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED",
                    "FONT_HIGHLIGHTED");

            startItem = menu.addItem(2, 0, 0, -1, 10, 0, 33, 33, null,
                    Strings.startLabel, 0, 0);
            menu.setItemFonts(startItem, "FONT_HIGHLIGHTED",
                    "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");

            // set text
            MapManager.formatTime(
                    BuddyRacingMIDlet.maps.bestLapTimes[trackIndex],
                    menu.items[bestLapItem].text, menu.items[bestLapItem].text
                            .length() - 5);

            MapManager.formatTime(
                    BuddyRacingMIDlet.maps.bestTotalTimes[trackIndex],
                    menu.items[bestTotalItem].text, menu.items[bestTotalItem].text
                            .length() - 5);

            // (char)(48 + d) gives the ASCII digit, so characters 6 and 7 show the one-based track
            // number as two digits: index 8 shows 09 and index 9 shows 10. Strings.trackText is a
            // shared static buffer, so the change appears wherever it is drawn.
            Strings.trackText
                    .setCharAt(6, (char) (48 + (trackIndex + 1) / 10));
            Strings.trackText
                    .setCharAt(7, (char) (48 + (trackIndex + 1) % 10));
            // A step of zero only sets the difficulty label to match difficultyLevel.
            cycleDifficulty(0);

            // Track arrows start visible; after that, onKey shows each pair of arrows only beside
            // the row that holds the cursor.
            menu.items[trackNextArrow].visible = 1;
            menu.items[trackPrevArrow].visible = 1;
        }

        // Every entry re-reads the track from the race, so a change made since the last visit is
        // shown.
        trackIndex = (short) BuddyRacingMIDlet.race.trackIndex;

        Strings.trackText.setCharAt(6, (char) (48 + (trackIndex + 1) / 10));
        Strings.trackText.setCharAt(7, (char) (48 + (trackIndex + 1) % 10));

        // formatTime writes into the last five characters of each best-time text. For a
        // 14-character text it starts at 9 and updates positions 9, 10, 12 and 13.
        MapManager.formatTime(BuddyRacingMIDlet.maps.bestLapTimes[trackIndex],
                menu.items[bestLapItem].text, menu.items[bestLapItem].text
                        .length() - 5);

        MapManager.formatTime(
                BuddyRacingMIDlet.maps.bestTotalTimes[trackIndex],
                menu.items[bestTotalItem].text, menu.items[bestTotalItem].text
                        .length() - 5);

        return true;
    }

    public final void onCommand(int screenId, int itemId) {
        // The race starts only when the start item reports activated, whatever item id was passed
        // in.
        if (menu.itemAt(startItem).activated) {
            navigator.showScreen("GameState");
        }
    }

    /**
     * The menu handles the key first, so the cursor checks below see the position after any move.
     */
    public final void onKey(int keyCode) {
        menu.handleKey(keyCode);

        // Key -7 goes back to car selection and -6 tries to start; both still fall through to the
        // checks below.
        if (keyCode == -7)
            navigator.showScreen("CarSelect");

        if (keyCode == -6)
            onCommand(0, 0);

        // Key -4 moves to the next track, wrapping from the last track to 0. If the new track is
        // locked, the move is undone and the method returns before any text changes. For example,
        // with tracks 0 to 2 unlocked and track 2 selected, the press gives 3, which is locked, so
        // the index goes back to 2.
        if (keyCode == -4) {
            if (menu.cursor == trackItem) {
                if (trackIndex < BuddyRacingMIDlet.maps.trackCount - 1) {
                    trackIndex++;

                    // do not allow locked tracks.
                    if (BuddyRacingMIDlet.maps.trackLocked[trackIndex]) {
                        trackIndex--;
                        return;
                    }
                } else {
                    // At the wrap, a locked track 0 puts the index back to the last track.
                    trackIndex = 0;

                    if (BuddyRacingMIDlet.maps.trackLocked[trackIndex]) {
                        trackIndex = (short) (BuddyRacingMIDlet.maps.trackCount - 1);
                        return;
                    }
                }

                Strings.trackText.setCharAt(6, (char) (48 + (trackIndex + 1)
                        / 10));
                Strings.trackText.setCharAt(7, (char) (48 + (trackIndex + 1)
                        % 10));
                MapManager.formatTime(
                        BuddyRacingMIDlet.maps.bestLapTimes[trackIndex],
                        menu.items[bestLapItem].text,
                        menu.items[bestLapItem].text.length() - 5);
                MapManager.formatTime(
                        BuddyRacingMIDlet.maps.bestTotalTimes[trackIndex],
                        menu.items[bestTotalItem].text,
                        menu.items[bestTotalItem].text.length() - 5);
            } else if (menu.cursor == difficultyItem) {
                cycleDifficulty(1);
            }
        } else if (keyCode == -3) {
            // Key -3 works the same way in the other direction: previous track, wrapping from 0 to
            // the last, with the same undo when the new track is locked.
            if (menu.cursor == trackItem) {
                if (trackIndex > 0) {
                    trackIndex--;

                    // do not allow locked tracks.
                    if (BuddyRacingMIDlet.maps.trackLocked[trackIndex]) {
                        trackIndex++;
                        return;
                    }
                } else {
                    trackIndex = (short) (BuddyRacingMIDlet.maps.trackCount - 1);
                    if (BuddyRacingMIDlet.maps.trackLocked[trackIndex]) {
                        trackIndex = 0;
                        return;
                    }
                }

                Strings.trackText.setCharAt(6, (char) (48 + (trackIndex + 1)
                        / 10));
                Strings.trackText.setCharAt(7, (char) (48 + (trackIndex + 1)
                        % 10));
                MapManager.formatTime(
                        BuddyRacingMIDlet.maps.bestLapTimes[trackIndex],
                        menu.items[bestLapItem].text,
                        menu.items[bestLapItem].text.length() - 5);

                MapManager.formatTime(
                        BuddyRacingMIDlet.maps.bestTotalTimes[trackIndex],
                        menu.items[bestTotalItem].text,
                        menu.items[bestTotalItem].text.length() - 5);
            } else if (menu.cursor == difficultyItem) {
                cycleDifficulty(-1);
            }
        } else {
            // Any other key only updates the arrows, showing each pair just when its row holds the
            // cursor.
            if (menu.cursor == trackItem) {
                menu.items[trackNextArrow].visible = 1;
                menu.items[trackPrevArrow].visible = 1;
            } else {
                menu.items[trackNextArrow].visible = 0;
                menu.items[trackPrevArrow].visible = 0;
            }

            if (menu.cursor == difficultyItem) {
                menu.items[difficultyPrevArrow].visible = 1;
                menu.items[difficultyNextArrow].visible = 1;
            } else {
                menu.items[difficultyPrevArrow].visible = 0;
                menu.items[difficultyNextArrow].visible = 0;
            }
        }
    }

    /**
     * Uses the same layering as the options screen: black fill, background, menu, then the title.
     */
    public final void paint(Graphics display) {
        display.setColor(0);
        display.fillRect(0, 0, 240, 320);
        display.drawImage(BuddyRacingMIDlet.maps.backgroundImage, 0, 0,
                Graphics.TOP | Graphics.LEFT);
        menu.paint(display);
        TextRenderer.getInstance().drawText(display, titleX, titleY,
                Strings.selectTitle);
    }

    /**
     * Steps the difficulty within 0 to 2 and sets its label. Java's % keeps the sign, so 0 - 1
     * gives -1, which is then set to 2; 2 + 1 gives 3 % 3 = 0.
     */
    private void cycleDifficulty(int direction) {
        difficultyLevel = (short) ((difficultyLevel + direction) % 3);

        if (difficultyLevel < 0)
            difficultyLevel = 2;

        switch (difficultyLevel) {
        case 0:
            menu.items[difficultyItem].text = Strings.difficultyEasy;
            break;
        case 1:
            menu.items[difficultyItem].text = Strings.difficultyMedium;
            break;
        case 2:
            menu.items[difficultyItem].text = Strings.difficultyHard;
        }
    }

    /**
     * Pushes the choices into the race, including the lap count of the chosen track, then saves
     * settings. That save reads the manager's saveGame, so it must already be set.
     */
    public final void onExit() {
        BuddyRacingMIDlet.race.setDifficulty(difficultyLevel);
        BuddyRacingMIDlet.race.laps = BuddyRacingMIDlet.maps.trackLaps[trackIndex];
        BuddyRacingMIDlet.race.trackIndex = trackIndex;

        BuddyRacingMIDlet.maps.saveSettings();
        System.gc();
    }

    /**
     * State 0 clears every locked flag and clears the stored flag too; state 1 sets the flag on
     * tracks 1 and up in memory only.
     */
    public final void setTrackLocks(int state) {
        // This local shadows the selected-track field, so the screen's current track is left
        // untouched.
        int trackIndex = 0;

        // Any state other than 0 or 1 changes nothing.
        switch (state) {
        case 0:
            for (trackIndex = 0; trackIndex < BuddyRacingMIDlet.maps.trackCount; trackIndex++) {
                BuddyRacingMIDlet.maps.trackLocked[trackIndex] = false;
                BuddyRacingMIDlet.maps.unlockTrack(trackIndex);
            }
            break;
        case 1:
            for (trackIndex = 1; trackIndex < BuddyRacingMIDlet.maps.trackCount; trackIndex++) {
                BuddyRacingMIDlet.maps.trackLocked[trackIndex] = true;
            }
            break;
        }
    }
}
