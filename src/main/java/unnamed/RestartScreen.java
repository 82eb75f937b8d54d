package unnamed;

import javax.microedition.lcdui.Graphics;

import root.BuddyRacingMIDlet;

/**
 * Asks a yes or no question. The argument holds three texts: the screen to go back to, the screen
 * to go to with Boolean true on yes, and the question.
 */
public final class RestartScreen extends BaseScreen {

    private StringBuffer[] args;

    public RestartScreen(String screenName, Navigator navigator) {
        super(screenName, navigator);
    }

    public final boolean onEnter(Object data) {
        // Must be a StringBuffer array of at least three; anything else fails here or on first
        // use.
        args = (StringBuffer[]) data;
        return true;
    }

    public final void onKey(int keyCode) {
        // -6 answers yes and -7 no, matching the OK label drawn at the left and BACK at the right.
        if (keyCode == -6)
            navigator.showScreen(args[1].toString(), new Boolean(true));
        else if (keyCode == -7)
            navigator.showScreen(args[0].toString());
    }

    public final void paint(Graphics display) {
        TextRenderer text = TextRenderer.getInstance();

        display.setColor(0);
        display.fillRect(0, 0, 240, 320);
        display.drawImage(BuddyRacingMIDlet.maps.backgroundImage, 0, 0,
                Graphics.TOP | Graphics.LEFT);

        text.setFont(TextRenderer.getFont("FONT_NORMAL"));
        // Centred on the 240 wide screen: 120 less half the question's scaled width.
        text.drawText(display, 120 - (text.scaleWidth(args[2].length()) >> 1), 150, args[2]);

        text.setFont(TextRenderer.getFont("FONT_HIGHLIGHTED"));
        int labelY = 320 - text.scaleHeight(1);
        text.drawText(display, 0, labelY, Strings.menuLabel);
        text.drawText(display, 240 - text.scaleWidth(Strings.backLabel.length()), labelY,
                Strings.backLabel);
    }
}
