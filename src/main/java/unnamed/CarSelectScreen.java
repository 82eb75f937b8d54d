/*
 * Lets the player pick a car, which is stored as the shared MapManager's selectedCar for the race
 * setup to use. The menu is built once, on the first entry, and holds the car label, two arrows
 * and two soft key labels. Keys change the index with wrap-around or move to the next or previous
 * screen. Each paint draws the chosen car's sprite and writes its number into the shared car
 * label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import root.BuddyRacingMIDlet;

/**
 * Car chooser shown between name entry and track select: LEFT and RIGHT step through the car
 * sprite sets.
 */
public final class CarSelectScreen extends BaseScreen {

    private MenuForm menu;
    /**
     * Centres the title on the 240 pixel wide screen: 120 minus half its scaled width.
     */
    private short titleX = (short) (120 - (TextRenderer.getInstance()
            .scaleWidth(Strings.carTitle.length()) >> 1));
    /**
     * Centres one text line vertically on y 26.
     */
    private short titleY = (short) (26 - (TextRenderer.getInstance()
            .scaleHeight(1) >> 1));

    public CarSelectScreen(String screenName, Navigator navigator) {
        super(screenName, navigator);
    }

    public final boolean onEnter(Object args) {
        // Later entries reuse this menu and keep the car chosen before.
        if (menu == null) {
            TextRenderer.getInstance().loadFont("FONT_NORMAL");
            // Each arrow column is the arrow's width plus 20 pixels; the middle column takes the
            // rest of the 240.
            short arrowSpacing = (short) (BuddyRacingMIDlet.maps.arrowSprite.width + 20);

            // Rows are the header, a shared row, 17, a shared row and 17, so each shared row gets
            // (320 - header - 34) / 2.
            menu = MenuForm.create((short) 5, new short[] { (short) MapManager.headerHeight, -1,
                    17, -1, 17 }, new short[] { arrowSpacing, -1, arrowSpacing }, 240, 320,
                    (byte) 1, (byte) 0);

            // The car label sits in row 2, middle column, and cannot take the focus.
            menu.addItem(2, -1, 2, 1, null, Strings.carText);
            menu.addItem(4, -1, 2, 0, BuddyRacingMIDlet.maps.arrowSprite, null);
            int nextArrow = menu.addItem(4, -1, 2, 2, BuddyRacingMIDlet.maps.arrowSprite, null);
            // Mirroring the same sprite makes the right arrow point the other way.
            menu.itemAt(nextArrow).transform = Sprite.TRANS_MIRROR;

            // Soft key labels in row 4: 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, both with focus
            // order -1.
            int okBtn = menu.addItem(2, 0, 0, -1, 4, 0, 36, 36, null, Strings.menuLabel, 0, 0);
            menu.setItemFonts(okBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
            int backBtn = menu.addItem(2, 0, 0, -1, 4, 2, 40, 40, null, Strings.backLabel, 0, 0);
            menu.setItemFonts(backBtn, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
        }
        return true;
    }

    public final void onKey(int keyCode) {
        MapManager maps = BuddyRacingMIDlet.maps;
        int cars = maps.game.carSets.length;

        // Adding cars - 1 keeps the sum positive: with 4 cars, car 0 steps left to (0 + 3) % 4 =
        // 3, and car 3 steps right to 0.
        if (keyCode == -3)
            maps.selectedCar = (byte) ((maps.selectedCar + cars - 1) % cars);
        else if (keyCode == -4)
            maps.selectedCar = (byte) ((maps.selectedCar + 1) % cars);
        else if (keyCode == -6)
            navigator.showScreen("TrackSelect");
        else if (keyCode == -7)
            navigator.showScreen("NameEntry");
    }

    /**
     * Shows the chosen car from behind, above its one-based number.
     */
    public final void paint(Graphics display) {
        MapManager maps = BuddyRacingMIDlet.maps;
        SpriteSet car = maps.game.carSets[maps.selectedCar];
        // Angle 180 at scale FixedPoint.SCALE (256, that is one).
        SpriteFrame frame = car.getFrame(180, 0, FixedPoint.SCALE);

        display.setColor(0);
        display.fillRect(0, 0, 240, 320);
        display.drawImage(maps.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The frame is copied from the atlas with alpha, centred on x 120, with its bottom edge at
        // y 150.
        display.drawRGB(car.atlas, frame.offset, frame.stride, 120 - (frame.width >> 1),
                150 - frame.height, frame.width, frame.height, true);

        // Index 5 of the glyph order is '1', so car 0 shows 1; the shared label is rewritten on
        // every paint.
        Strings.carText.setCharAt(4, BuddyRacingMIDlet.language[5 + maps.selectedCar]);
        menu.paint(display);
        // Drawn after the menu so the title sits on top.
        TextRenderer.getInstance().drawText(display, titleX, titleY, Strings.carTitle);
    }
}
