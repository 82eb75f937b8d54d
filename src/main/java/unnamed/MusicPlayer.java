/*
 * Keeps a table of prefetched MIDI players keyed by Integer ids, plus one current player that is
 * playing. loadMidi builds a player from a resource and stores it under the next sequential id.
 * play stops whatever is current, loads the track from the maps' track list when its id has no
 * player yet, then loops it and records it as current. stop and setVolume act only on the current
 * player, and releaseAll closes every stored player and resets all state. If play fails, music is
 * stopped and sound is switched off in the shared maps object.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import root.BuddyRacingMIDlet;

public final class MusicPlayer {
    /**
     * Shared by every static method; maps each Integer id to its Player.
     */
    private static final Hashtable players = new Hashtable();
    public static Integer  currentMusicId      = null;
    public static Player currentPlayer    = null;

    public static Integer loadMidi(String resource) throws IOException, MediaException {
        InputStream is = Object.class.getResourceAsStream(resource);

        Player musicPlayer = Manager.createPlayer(is, "audio/midi");
        // Realize must come before prefetch; prefetch acquires the device resources so start has
        // little delay.
        musicPlayer.realize() ;
        musicPlayer.prefetch();

        // Ids are 0, 1, 2... in load order; play moves a player it loads to the requested id.
        Integer musicId = new Integer( players.size() );
        players.put(musicId, musicPlayer);
        return musicId;
    }

    public static void play(Integer musicId, int loops) {
        try {
            // currentMusicId being non-null is the flag that currentPlayer is active, so only one
            // track plays at a time.
            if (MusicPlayer.currentMusicId != null)
                currentPlayer.stop();
            if (players.get(musicId) == null)
                players.put( musicId, players.remove( loadMidi( BuddyRacingMIDlet.maps.musicTracks[musicId.intValue()] ) ) );
            currentPlayer = (Player) players.get(musicId);
            // In the MMAPI, -1 loops forever and a positive count is the total number of plays.
            currentPlayer.setLoopCount(loops);
            currentPlayer.start();
            MusicPlayer.currentMusicId = musicId;
        } catch (Exception e) {
            // Any failure, while loading or starting, leaves music stopped and sound off for later
            // callers.
            stop();
            BuddyRacingMIDlet.maps.soundOn = false;
        }
    }

    public static void stop() {
        try {
            if (currentMusicId == null)
                return;
            currentPlayer.stop();
            currentMusicId = null;
        } catch (Exception e) {
            // Because play's handler calls stop, an exception here propagates out of play.
            throw new RuntimeException("playMusic Exception: " + e.getMessage());
        }
    }
    
    private static VolumeControl getVolumeControl()
    {
        // Null only when nothing has played yet.
        if( currentPlayer == null ) return null;
        
        VolumeControl control = ( VolumeControl ) currentPlayer.getControl( "VolumeControl" );
        
        // Throwing here means setVolume sees null only when there is no current player.
        if( control == null )
            throw new RuntimeException( "VolumeControl not supported." );
        
        return control;        
    }

    public static void setVolume( int level )
    {
        if( currentPlayer == null ) return;
        
        VolumeControl vc = null;
        
        if( ( vc = getVolumeControl() ) != null )
            vc.setLevel( level );
    }
    
    public static void releaseAll()
    {
        if (!players.isEmpty()) 
        {    
            Enumeration e = players.elements();
            while (e.hasMoreElements()) {
                Player p = (Player)e.nextElement();
                // close releases the player's resources; players already closed are skipped.
                if( p.getState() != Player.CLOSED )
                    p.close();
            }
        }
        players.clear();

        // Reset so the next play does not call stop on a closed player.
        currentMusicId = null;
        currentPlayer = null;
    }
}
