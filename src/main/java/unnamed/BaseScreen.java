package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown by the Navigator under its name. The hooks do nothing unless a screen needs them.
 */
public abstract class BaseScreen implements ScreenListener {

    public Navigator navigator;

    /**
     * Registers the screen with the navigator under the given name.
     */
    public BaseScreen(String name, Navigator navigator) {

        this.navigator = navigator;
        // The screen is put in the table before the subclass's field initializers run. A second
        // screen with the same name replaces the first.
        navigator.screens.put(name, this);

    }

    public boolean onEnter(Object arg) {

        return true;

    }

    public void onExit() {}

    public void onKey(int keyCode) {}

    public void onKeyReleased(int keyCode) {}

    public void onPointerReleased(int x, int y) {}

    public void onCommand(int screenId, int itemId) {}

    public void handleInput() {}

    public void tickCooldowns(int elapsed) {}

    public abstract void paint(Graphics g);

}
