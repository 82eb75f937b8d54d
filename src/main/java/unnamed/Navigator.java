package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import root.BuddyRacingMIDlet;

/**
 * The full screen canvas: shows one screen at a time by name, runs the frame loop and hands the
 * keys and taps to the shown screen.
 */
public final class Navigator extends GameCanvas implements Runnable {

    public BuddyRacingMIDlet midlet;
    public Hashtable screens = new Hashtable();
    public BaseScreen current;
    /** A menu painted over the shown screen, such as the race's pause menu. */
    public MenuForm activeMenu;
    public boolean running = true;

    private BaseScreen next;
    private Object nextArg;

    private TrackSelectScreen codeScreen;
    private KeyCodes codePrefix;
    private Vector codes = new Vector();
    private Vector codeStates = new Vector();
    private StringBuffer typed = new StringBuffer();

    public Navigator(BuddyRacingMIDlet midlet) {

        // false keeps key events flowing to keyPressed, which the screens' onKey relies on.
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;

    }

    public final void showScreen(String name) {

        showScreen(name, null);

    }

    /**
     * Switches to the named screen at the next frame, so the running key handler finishes first.
     */
    public final synchronized void showScreen(String name, Object arg) {

        // An unknown name gives null, so nothing switches. Within one frame, the last call wins.
        next = (BaseScreen) screens.get(name);
        nextArg = arg;

    }

    /**
     * Names the screen that takes typed codes, and the keys every code starts with.
     */
    public final void bindKeys(KeyCodes prefix, TrackSelectScreen screen) {

        codePrefix = prefix;
        codeScreen = screen;

    }

    /**
     * Typing the prefix and then these keys on that screen calls its setTrackLocks(state).
     */
    public final void bindKeys(KeyCodes code, int state) {

        codes.addElement(code);
        codeStates.addElement(new Integer(state));

    }

    public final void run() {

        Graphics g = getGraphics();
        long last = System.currentTimeMillis();

        while (running) {

            long now = System.currentTimeMillis();

            // Held for the whole frame, as the key handlers are, so a key never lands mid-paint or
            // mid-switch.
            synchronized (this) {

                if (next != null) {

                    if (current != null)
                        current.onExit();

                    current = next;
                    next = null;
                    // Cleared on every switch, so a code must be typed entirely on the code
                    // screen.
                    typed.setLength(0);
                    // The return value of onEnter is not read.
                    current.onEnter(nextArg);

                }

                if (current != null) {

                    // elapsed includes the sleep and the last flush; the first frame counts from
                    // the start of run.
                    current.tickCooldowns((int) (now - last));
                    current.handleInput();
                    current.paint(g);

                    if (activeMenu != null)
                        activeMenu.paint(g);

                }

            }

            last = now;
            flushGraphics();

            try {

                // With the 30 ms sleep plus the frame's work, the loop stays under about 33 frames
                // a second.
                Thread.sleep(30);

            } catch (InterruptedException e) {
            }

        }

    }

    protected final synchronized void keyPressed(int keyCode) {

        if (current == null)
            return;

        // The screen's own handling runs before any code check. A switch it asks for takes effect
        // only next frame.
        current.onKey(keyCode);

        if (current != codeScreen || codePrefix == null)
            return;

        typed.append((char) keyCode);

        for (int i = 0; i < codes.size(); ++i) {

            // The first bound code that matches wins; clearing the typed keys stops them counting
            // toward another match.
            if (typedEndsWith(codePrefix.codes, ((KeyCodes) codes.elementAt(i)).codes)) {

                typed.setLength(0);
                codeScreen.setTrackLocks(((Integer) codeStates.elementAt(i)).intValue());
                return;

            }

        }

    }

    private boolean typedEndsWith(int[] prefix, int[] code) {

        // With a 2 key prefix and a 3 key code, this compares the last 5 typed keys.
        int start = typed.length() - prefix.length - code.length;

        if (start < 0)
            return false;

        for (int i = 0; i < prefix.length + code.length; ++i)
            if (typed.charAt(start + i) != (i < prefix.length ? prefix[i] : code[i - prefix.length]))
                return false;

        return true;

    }

    protected final synchronized void keyReleased(int keyCode) {

        if (current != null)
            current.onKeyReleased(keyCode);

    }

    protected final synchronized void pointerReleased(int x, int y) {

        if (current != null)
            current.onPointerReleased(x, y);

    }

}
