/*
 * Options screen that toggles music, cycles the volume from 0 to 5 and opens a restart prompt,
 * writing each change straight into the shared MapManager at BuddyRacingMIDlet.maps. The menu is
 * built on the first onEnter, and every entry after that resyncs the music label with soundOn.
 * Entering with Boolean true resets all best times before the menu shows. Key -7 stores the
 * volume, saves settings and returns to Menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import root.BuddyRacingMIDlet;

public final class OptionsScreen extends BaseScreen implements ScreenListener {
    private MenuForm menu;
    /**
     * musicItemIndex and volumeItemIndex are the value items whose text changes. musicCommand and
     * volumeCommand are the label items that the cursor is compared against.
     */
    private short musicItemIndex;
    private short volumeItemIndex;
    private short musicCommand;
    private short volumeCommand;
    private short restartCommand;
    private boolean musicWasOn;
    /**
     * Local volume on a 0 to 5 scale, copied from the manager only when the menu is first built.
     */
    private short volumeLevel;
    /**
     * 120 is half of the 240-pixel screen width, so the title is centred across the screen with
     * its middle at y 26.
     */
    private short titleY = (short) (26 - (TextRenderer.getInstance()
            .scaleHeight(1) >> 1));
    private short titleX = (short) (120 - (TextRenderer.getInstance()
            .scaleWidth(Strings.optionsTitle.length()) >> 1));

    public OptionsScreen(String screenName, Navigator navigator) {
        super(screenName, navigator);
    }

    /**
     * Flips soundOn and its label. Turning sound on restarts currentMusic through playMusic;
     * turning it off stops the player.
     */
    private void toggleMusic() {
        BuddyRacingMIDlet.maps.soundOn = !BuddyRacingMIDlet.maps.soundOn;

        // update display
        if (BuddyRacingMIDlet.maps.soundOn) {
            menu.items[musicItemIndex].text = Strings.musicOnLabel;
            BuddyRacingMIDlet.maps.playMusic(BuddyRacingMIDlet.maps.currentMusic);
        } else {
            menu.items[musicItemIndex].text = Strings.musicOffLabel;
            MusicPlayer.stop();
        }
    }

    /**
     * Steps the volume and wraps it within 0 to 5, so 5 + 1 becomes 0 and 0 - 1 becomes 5.
     * Character 1 of the volume text is replaced, which is the digit in the " 4"-style text built
     * in onEnter. The player and the manager then get the new level.
     */
    private void adjustVolume(int direction) {
        volumeLevel += direction;

        if (volumeLevel < 0)
            volumeLevel = 5;
        if (volumeLevel > 5)
            volumeLevel = 0;

        // update volume text
        menu.items[volumeItemIndex].text.setCharAt(1,
                BuddyRacingMIDlet.language[4 + (volumeLevel % 6)]);

        MusicPlayer.setVolume(volumeLevel * 20);
        BuddyRacingMIDlet.maps.volumeLevel = volumeLevel;
    }

    /**
     * Selecting the volume item steps it up, so repeated presses cycle through all six levels.
     */
    public final void onCommand(int screenId, int itemId) {
        if (itemId == musicCommand)
            toggleMusic();
        else if (itemId == volumeCommand)
            adjustVolume(1);
        else if (itemId == restartCommand)
            navigateToRestart();
    }

    /**
     * Keys -3 and -4 step the volume down or up, or toggle music, but only when the cursor is on
     * the matching label item. Key -6 acts on the item under the cursor, and any other key goes to
     * the menu.
     */
    public final void onKey(int keyCode) {
        if (keyCode == -7) {
            // This is the only place on this screen that saves settings.
            BuddyRacingMIDlet.maps.volumeLevel = volumeLevel;
            BuddyRacingMIDlet.maps.saveSettings();
            navigator.showScreen("Menu");
        } else if (keyCode == -6) {
            onCommand(0, menu.cursor);
        } else if (keyCode == -3) {
            if (menu.cursor == volumeCommand)
                adjustVolume(-1);
            else if (menu.cursor == musicCommand)
                toggleMusic();
        } else if (keyCode == -4) {
            if (menu.cursor == volumeCommand)
                adjustVolume(1);
            else if (menu.cursor == musicCommand)
                toggleMusic();
        } else {
            menu.handleKey(keyCode);
        }
    }

    /**
     * Clears the screen to black, then draws the shared background, the menu and finally the title
     * on top.
     */
    public final void paint(Graphics display) {
        display.setColor(0);
        display.fillRect(0, 0, 240, 320);
        display.drawImage(BuddyRacingMIDlet.maps.backgroundImage, 0, 0,
                Graphics.TOP | Graphics.LEFT);
        menu.paint(display);
        TextRenderer.getInstance().drawText(display, titleX, titleY,
                Strings.optionsTitle);
    }

    /**
     * args, when present, must be a Boolean; true resets every best time before the screen shows.
     */
    public final boolean onEnter(Object args) {
        if (args != null) {
            Boolean value = (Boolean) args;
            if (value.booleanValue())
                BuddyRacingMIDlet.maps.resetBestTimes();
        }

        if (menu == null) {
            TextRenderer renderer = TextRenderer.getInstance();
            renderer.loadFont("FONT_NORMAL");
            short itemHeight = (short) renderer.scaleHeight(1);
            int glyphWidth = renderer.scaleWidth(1);

            musicWasOn = BuddyRacingMIDlet.maps.soundOn;
            volumeLevel = (short) BuddyRacingMIDlet.maps.volumeLevel;
            StringBuffer volumeText = new StringBuffer(" " + volumeLevel);
            // Spacer columns four glyphs wide sit on each side of the centre column.
            short spacing = (short) (glyphWidth << 2);

            short[] columnWidths = new short[] { 30, spacing, -1, spacing,
                    30 };

            // Button rows are one and a half lines tall, for example 24 pixels for a 16-pixel
            // line.
            short btnInnerHeight = (short) (itemHeight + (itemHeight >> 1));
            short[] rowHeights = new short[] {
                    (short) MapManager.headerHeight,
                    (short) MapManager.topMargin, btnInnerHeight, itemHeight,
                    itemHeight, itemHeight, itemHeight, itemHeight, -1 };

            menu = MenuForm.create((short) 7, rowHeights,
                    columnWidths, 240, 320, (byte) 1, (byte) 0);
            menu.listener = this;

            musicCommand = (short) menu.addItem(2, 0, 0, 0, 3, 1, 17, 17,
                    null, Strings.musicLabel, 0, 0);
            musicItemIndex = (short) menu.addItem(2, 0, 0, -1, 3, 3, 20, 20,
                    null, Strings.musicOnLabel, 0, 0);
            volumeCommand = (short) menu.addItem(2, 0, 0, 1, 5, 1, 17, 17,
                    null, Strings.volumeLabel, 0, 0);
            volumeItemIndex = (short) menu.addItem(2, 0, 0, -1, 5, 3, 20, 20,
                    null, volumeText, 0, 0);
            menu.itemAt(volumeCommand).text = Strings.volumeLabel;
            restartCommand = (short) menu.addItem(4, 2, 7, 2, null,
                    Strings.restartLabel);

            int backBtn = menu.addItem(2, 0, 0, -1, 8, 4, 36, 36, null,
                    Strings.backLabel, 0, 0);
            menu.setItemFonts(backBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED",
                    "FONT_HIGHLIGHTED");

            int menuBtn = menu.addItem(2, 0, 0, -1, 8, 0, 33, 33, null,
                    Strings.menuLabel, 0, 0);
            menu.setItemFonts(menuBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED",
                    "FONT_HIGHLIGHTED");
        }

        // This runs on every entry, so a sound change made elsewhere shows in the label.
        musicWasOn = BuddyRacingMIDlet.maps.soundOn;

        if (musicWasOn) {
            menu.items[musicItemIndex].text = Strings.musicOnLabel;
        } else {
            menu.items[musicItemIndex].text = Strings.musicOffLabel;
        }

        return true;
    }

    /**
     * Requests a garbage collection when leaving the screen.
     */
    public final void onExit() {
        System.gc();
    }

    /**
     * Opens the restart prompt, passing two "Options" buffers and the restart text.
     */
    private void navigateToRestart() {
        StringBuffer[] messageArgs = new StringBuffer[3];
        messageArgs[0] = new StringBuffer("Options");
        messageArgs[1] = new StringBuffer("Options");
        messageArgs[2] = Strings.restartText;
        navigator.showScreen("StateRestart", messageArgs);
    }

    /**
     * Does the same label sync as onEnter; state is not used.
     */
    public final void refreshMusicItem(int state) {
        musicWasOn = BuddyRacingMIDlet.maps.soundOn;

        if (musicWasOn) {
            menu.items[musicItemIndex].text = Strings.musicOnLabel;
        } else {
            menu.items[musicItemIndex].text = Strings.musicOffLabel;
        }
    }
}
