/*
 * Boots the game and then builds everything it runs on. startApp shows a loading form with a gauge
 * and starts an asynchronous load of the resource pool, passing this MIDlet along. Progress then
 * arrives in onResourcesLoadingProgress, which either moves the gauge, shows an error, or builds
 * the game once loading is complete. Building the game means creating the shared MapManager and
 * save game, then the navigator, then every named screen. The static maps, race and poolId fields
 * are the state that all screens read directly. destroyApp stops the frame loop and saves
 * settings.
 */
package root;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CarSelectScreen;
import unnamed.MapManager;
import unnamed.MenuScreen;
import unnamed.MusicPlayer;
import unnamed.NameEntryScreen;
import unnamed.Navigator;
import unnamed.OptionsScreen;
import unnamed.RaceCanvas;
import unnamed.ResourcePools;
import unnamed.RestartScreen;
import unnamed.SaveGame;
import unnamed.SoundQueryScreen;
import unnamed.SpriteSet;
import unnamed.TextRenderer;
import unnamed.Texture;
import unnamed.TrackSelectScreen;
import unnamed.ValueSelectScreen;

/**
 * Starts the game: loads the resource pool while a gauge shows the progress, then builds the
 * maps, the race, the navigator and every screen, and asks about sound.
 */
public class BuddyRacingMIDlet extends MIDlet {

    /**
     * Null until loading completes; screens reach the menus, the 3D view and the settings through
     * it.
     */
    public static MapManager maps;
    public static SaveGame race;
    /**
     * The pool's id, which Game uses to look up its textures and car sets.
     */
    public static short poolId;
    /** The glyph order of the fonts. */
    public static char[] language = " -:/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * Stays null until loading completes, so startApp can tell whether the game is already built.
     */
    public Navigator navigator;
    /**
     * Set on the first start only; it marks that a load is already under way.
     */
    private Gauge gauge;

    protected void startApp() {

        // startApp runs again after a pause, so a built game is only shown again.
        if (navigator != null) {

            Display.getDisplay(this).setCurrent(navigator);
            return;

        }

        // A load is still running, so no second form or load is started.
        if (gauge != null)
            return;

        Form form = new Form("Loading");
        gauge = new Gauge(null, false, 100, 0);
        form.append(gauge);
        Display.getDisplay(this).setCurrent(form);

        ResourcePools.getInstance().loadPoolAsync(this, "/resources.txt", (short) 1);

    }

    protected void pauseApp() {}

    public void destroyApp(boolean unconditional) {

        // The navigator's loop stops after its current frame.
        if (navigator != null)
            navigator.running = false;

        // Null when the MIDlet is closed before loading has finished.
        if (maps != null)
            maps.saveSettings();

        MusicPlayer.releaseAll();

    }

    /**
     * Called by the pool loader: -1 reports a failure with its message, 100 the end of loading.
     */
    public void onResourcesLoadingProgress(short poolId, short progress, String message) {

        // The alert stays until dismissed and no screens are built.
        if (progress == -1) {

            Alert alert = new Alert("Error", message, null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(alert);

        } else if (progress == 100) {

            // Stored first, so the lookups made while building the maps below find this pool.
            BuddyRacingMIDlet.poolId = poolId;
            TextRenderer.setPoolId(poolId);
            maps = new MapManager();
            maps.loadSaveGame();
            race = maps.saveGame;

            // Each constructor registers its screen in navigator.screens under its name, so the
            // objects need not be kept here; these names must match the strings passed to
            // showScreen.
            navigator = new Navigator(this);
            new SoundQueryScreen("SoundQuery", navigator);
            new MenuScreen("Menu", navigator);
            new NameEntryScreen("NameEntry", navigator);
            new CarSelectScreen("CarSelect", navigator);
            new TrackSelectScreen("TrackSelect", navigator);
            new OptionsScreen("Options", navigator);
            new RestartScreen("StateRestart", navigator);
            new ValueSelectScreen("Help", navigator);
            new RaceCanvas("GameState", navigator);

            // This only queues the screen; the navigator thread started below enters it on its
            // first frame.
            navigator.showScreen("SoundQuery");
            Display.getDisplay(this).setCurrent(navigator);
            new Thread(navigator).start();

        } else {

            // Values between 0 and 99 move the gauge, whose maximum is 100.
            gauge.setValue(progress);

        }

    }

    /**
     * Creates the game's own resource types: TEXTURE and SPRITESET (meta: number of views).
     */
    public Object loadUnknownResource(short poolId, String name, String type, String source, String meta) {

        // An image that cannot be read gives null, and so does any other type.
        try {

            if (type.equals("TEXTURE"))
                return new Texture(Image.createImage(source));

            if (type.equals("SPRITESET"))
                return new SpriteSet(Image.createImage(source), Integer.parseInt(meta));

        } catch (IOException e) {
        }

        return null;

    }

}
