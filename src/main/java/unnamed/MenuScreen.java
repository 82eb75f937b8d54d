/*
 * The main menu: three focusable entries lead to the name entry, options and help screens. Because
 * the entries are added first and in the same order as the targets, a command's item index picks
 * its screen. The left soft key acts on the focused entry and the right one quits. Any other key
 * moves the focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import root.BuddyRacingMIDlet;

/**
 * Main menu: start a race, options or help; the right soft key quits.
 */
public final class MenuScreen extends BaseScreen implements ScreenListener {

    /**
     * Indexed by item number, so the order must match the first three addItem calls.
     */
    private static final String[] targets = { "NameEntry", "Options", "Help" };

    private MenuForm menu;

    public MenuScreen(String screenName, Navigator navigator) {
        super(screenName, navigator);
    }

    /**
     * A Boolean true passed in starts the menu tune, when sound is on.
     */
    public final boolean onEnter(Object args) {
        // The argument must be null or a Boolean.
        if (args != null && ((Boolean) args).booleanValue())
            BuddyRacingMIDlet.maps.playMusic(BuddyRacingMIDlet.maps.currentMusic);

        if (menu == null) {
            TextRenderer.getInstance().loadFont("FONT_NORMAL");
            // Each entry row is two text lines high.
            short itemHeight = (short) TextRenderer.getInstance().scaleHeight(2);

            menu = MenuForm.create((short) 5, new short[] { (short) MapManager.headerHeight,
                    itemHeight, itemHeight, itemHeight, -1 }, new short[] { -1 }, 240, 320,
                    (byte) 1, (byte) 0);
            // Sends FIRE on an activated entry to onCommand.
            menu.listener = this;

            // Focus orders 0 to 2, so the cursor starts on Start; with wrap on, DOWN from Help
            // returns to it.
            menu.addItem(2, 0, 1, 0, null, Strings.startLabel);
            menu.addItem(2, 1, 2, 0, null, Strings.optionsTitle);
            menu.addItem(2, 2, 3, 0, null, Texts.helpTitle);

            // The soft key labels never take the focus, so the cursor stays on items 0 to 2 and
            // within targets.
            int okBtn = menu.addItem(2, 0, 0, -1, 4, 0, 36, 36, null, Strings.menuLabel, 0, 0);
            menu.setItemFonts(okBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
            int exitBtn = menu.addItem(2, 0, 0, -1, 4, 0, 40, 40, null, Strings.exitLabel, 0, 0);
            menu.setItemFonts(exitBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
        }
        return true;
    }

    public final void onCommand(int screenId, int itemId) {
        navigator.showScreen(targets[itemId]);
    }

    public final void onKey(int keyCode) {
        if (keyCode == -7) {
            // Settings are saved and the loop stopped before the MIDlet reports itself destroyed.
            navigator.midlet.destroyApp(true);
            navigator.midlet.notifyDestroyed();
        } else if (keyCode == -6) {
            // Acts on the focused entry without the activated check that FIRE uses.
            onCommand(0, menu.cursor);
        } else {
            menu.handleKey(keyCode);
        }
    }

    public final void paint(Graphics display) {
        display.setColor(0);
        display.fillRect(0, 0, 240, 320);
        display.drawImage(BuddyRacingMIDlet.maps.backgroundImage, 0, 0,
                Graphics.TOP | Graphics.LEFT);
        menu.paint(display);
    }
}
