package unnamed;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import root.BuddyRacingMIDlet;

/**
 * Starts the game in MicroEmulator, in this JVM, and drives it as a player would.
 */
public final class GameHarness {

    public static BuddyRacingMIDlet midlet;
    public static Navigator navigator;

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Starts the game once and answers the sound question with no: the system class loader
     * finds no tunes.
     */
    public static Navigator start() throws Exception {
        // Starts once per JVM. Later calls return the same navigator, so tests share one running
        // game.
        if (navigator == null) {
            // The device size matches the 240 by 320 the screens draw to.
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "root.BuddyRacingMIDlet" });
            // The MIDlet is current before its navigator is set, so both are waited for.
            waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null
                    && ((BuddyRacingMIDlet) MIDletBridge.getCurrentMIDlet()).navigator != null);
            midlet = (BuddyRacingMIDlet) MIDletBridge.getCurrentMIDlet();
            navigator = midlet.navigator;
            waitUntil(() -> navigator.current instanceof SoundQueryScreen);
            key(-7);
            waitUntil(() -> navigator.current instanceof MenuScreen);
        }
        return navigator;
    }

    public static void waitUntil(Condition condition) throws Exception {
        // Gives up after 10 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Presses and releases a key; the navigator hands it to the shown screen. */
    public static void key(int keyCode) {
        // Goes straight to the navigator, not through the display as hold does.
        navigator.keyPressed(keyCode);
        navigator.keyReleased(keyCode);
    }

    /** Holds a key down, or lets it go, as the phone's keypad does. */
    public static void hold(int keyCode, boolean down) {
        if (down)
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
        else
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
    }

    /** Shows a screen as the navigator does at its next frame, and waits for it. */
    public static BaseScreen show(String name, Object arg) throws Exception {
        // A screen already shown is not shown again, so arg is not handed over in that case.
        if (navigator.current != navigator.screens.get(name))
            navigator.showScreen(name, arg);
        return showing(name);
    }

    /** Waits until the named screen is shown and its first frame is over. */
    public static BaseScreen showing(String name) throws Exception {
        final BaseScreen screen = (BaseScreen) navigator.screens.get(name);
        waitUntil(() -> navigator.current == screen);
        // Taking the navigator's lock waits until whoever holds it lets go.
        synchronized (navigator) {
            return screen;
        }
    }

    /** Reads a field that the screens keep to themselves. */
    public static Object field(Object target, String name) throws Exception {
        // Looks in the target's own class only, so fields of superclasses aren't found.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
