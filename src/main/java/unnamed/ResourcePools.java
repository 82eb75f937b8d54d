package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import root.BuddyRacingMIDlet;

/**
 * Holds resources loaded into numbered pools.
 */
public final class ResourcePools {
    
    /**
     * Five pools at most; poolActive, pools and the initial freeIds list all share this size.
     */
    private boolean[] poolActive = new boolean[5];
    private Vector freeIds;
    
    private static ResourcePools instance;
    
    private Hashtable[] pools = new Hashtable[5];
    
    /**
     * Private constructor. ResourcePools is a singleton.
     */
    private ResourcePools() {
        
        freeIds = new Vector(5);
        
        // Ids 0 to 4 start free; loadPoolAsync always takes the first one.
        for (short i = 0; i < 5; ++i) {
        
            poolActive[i] = false;
            freeIds.addElement(new Short(i));
            
        }
        
    }
    
    /**
     * Adds specified resource to specified pool.
     * For this moment <code>resourceName</code> is also its key.
     *
     * @param poolId a <code>short</code> ID of resoruces pool.
     * @param resourceName a <code>String</code> key of the resource.
     * @param resource an <code>Object</code> specifies resource.
     *
     */
    public final void putResource(short poolId, String resourceName, Object resource) {
        
        
        if (poolId < 0 || poolId >= pools.length || pools[poolId] == null)
            throw new RuntimeException("Attempt to add resource " + resourceName + " to empty pool with id: " + poolId + ".");
        
        if (resourceName == null)
            throw new RuntimeException("ResourceName can't be null.");
        
        if (resource == null)
            throw new RuntimeException("Can't add null object. Resource name: " + resourceName);
        
        // Hashtable.put returns the previous value, so a duplicate name throws. The new value has
        // already replaced the old one by then.
        if (pools[poolId].put(resourceName, resource) != null)
            throw new RuntimeException("Key " + resourceName + " alredy exists in pool.");

    }
    
    /**
     * Loads and initializes resources from specified source (file)
     * in separate thread. The requester is informed through
     * onResourcesLoadingProgress: with 100 when everything goes OK,
     * with -1 in case of failure.
     *
     * @param requester a <code>BuddyRacingMIDlet</code> which creates resources
     * of unknown types and receives progress notifications.
     * @param sourceFileName a <code>String</code> value, designates source file
     * describing the resources.
     * @param progressStepSize a <code>short</code> value designates after how many
     * loading steps (number of loaded resources) requester should be informed about
     * current loading progress. It also can be -1, if requester does not need to
     * be informed about loading progress.
     */
    public final Thread loadPoolAsync(final BuddyRacingMIDlet requester, final String sourceFileName, final short progressStepSize) {
        
        if (requester == null)
            throw new RuntimeException("You can't pass null as resourcesRequester! How would you know what's the id of created pool?");
        
        try {
            
        // If no id is left, elementAt(0) throws ArrayIndexOutOfBoundsException, which the catch at
        // the end reports as the pool limit.
        final short id = ((Short)freeIds.elementAt(0)).shortValue();
            
        Thread poolLoader = new Thread(new Runnable() {
            
            private BuddyRacingMIDlet midlet;
            private String poolName;
            private short poolId;
            private short progressStep = 5;
        
        { //Initializer
            
            poolId = id;
            poolName = sourceFileName;
            midlet = requester;
            progressStep = progressStepSize;
            
        }  //End of initializer
            
            
            private Object createResource(String name, String type, String source, String meta) {
                
                if (type.equals("IMG")) {
                    
                    try {
                        
                        return Image.createImage(source);
                        
                    } catch (IOException e) {
                        
                        return null;
                        
                    }
                    
                } else if (type.equals("SIMPLE_SPRITE")) {
                    
                    try {
                        
                    // meta is the text after the first space on the type line; a missing or
                    // non-numeric value throws NumberFormatException, which run() reports as a
                    // failure.
                    int interval = Integer.parseInt(meta);
                    Image img = Image.createImage(source);
                    return new CharSprite(img, interval);
                                        
                    } catch (IOException e) {
                        
                        return null;
                        
                    }
                    
                } else if (type.equals("FONT")) {
                    
                
                    try {
                        
                    int charAdvance = Integer.parseInt(meta);
                    Image fontImage = Image.createImage(source);
                    return new CharSprite(fontImage, charAdvance);
                    
                    } catch (IOException e) {
                    
                        return null;
                        
                    }
                    
                    
                } else if (type.equals("WAV") || type.equals("AMR") ||
                        type.equals("MIDI") || type.equals("SP_MIDI")) {
                    
                    Player player = null;
                    
                    try {
                     
                        if (type.equals("MIDI"))
                            return MusicPlayer.loadMidi(source);
                        
                        InputStream istream;
                        // WAV, AMR and SP_MIDI resources are created with their own content type;
                        // only MIDI goes through MusicPlayer.
                        player = Manager.createPlayer(istream = getClass().getResourceAsStream(source),
                                type.equals("WAV") ? "audio/x-wav" : type.equals("AMR") ? "audio/amr" : "audio/sp-midi");
                        player.prefetch();
                        player.realize();
                        return player;
                        
                    } catch (IOException e) {
                        
                            throw new RuntimeException("IO Exception: " + e.getMessage());
                        
                    } catch (MediaException e) {
                        
                            if (player != null)
                                player.close();
                            throw new RuntimeException("Media Exception: " + e.getMessage());
                        
                    }
                    
                } else {
                    
                    // Types not handled here are created by the requester, which may return null;
                    // putResource then throws and loading fails.
                    return midlet.loadUnknownResource(poolId, name, type, source, meta);
                    
                }
                
            }
        
            public final void run() {
                
                LineReader reader = null;
                
        try {
                   
                reader = new LineReader(poolName);
                
                String line = null;
                String resourceName = null;
                String type = null;
                String source = null;
                
                //Skip empty and comment lines; the first remaining line is the items count.
                while ((line = reader.readLine()).equals("") || line.charAt(0) == '#');
                
                int itemsCount = 0;
                
                try {
                    
                    // The count must fit in a short. A file that ends early makes readLine return
                    // null, and the skip loops then throw NullPointerException, reported as a
                    // failure.
                    itemsCount = Short.parseShort(line);
                    
                } catch (NumberFormatException nfe) {
                    
                    throw new RuntimeException("Wrong file format: " + line + " is not a number.");
                    
                }
                
                for (int i = 0; i < itemsCount; ++i) {
                    
                    
                    //Next non-comment line is the resource name.
                    while ((line = reader.readLine()).equals("") || line.charAt(0) == '#');
                    
                    resourceName = line;
                    
                    
                    //Next non-comment line is the type, optionally followed by meta data after a space.
                    while ((line = reader.readLine()).equals("") || line.charAt(0) == '#');
                    
                    int typedelim;
                    String typeMeta = "";
                    
                    // A type line with a single trailing space keeps the space in type, because no
                    // meta text follows it.
                    if ((typedelim = line.indexOf(" ")) != -1 && typedelim + 1 < line.length()) {
                        
                        typeMeta = line.substring(typedelim + 1);
                        type = line.substring(0, typedelim);

                    } else {
                        
                        type = line;
                        
                    }
                    
                    //Next non-comment line is the source file.
                    while ((line = reader.readLine()).equals("") || line.charAt(0) == '#');
                    
                    source = line;
                    
                    ResourcePools.getInstance().putResource(poolId, resourceName, createResource(resourceName, type, source, typeMeta));
                    
                    // Progress goes out on every progressStep-th item starting at item 0, as
                    // 100*i/itemsCount. For example, 10 items with step 5 report 0 and 50, then
                    // 100 when done. A step of 0 would throw ArithmeticException.
                    if (progressStep != -1) // Skip the modulo operation when progressStep == -1
                        if (i % progressStep == 0)
                            midlet.onResourcesLoadingProgress(poolId, (short)(100*i/itemsCount), null);
                    
                }

                // Only marks the pool inactive; its resources stay available through getResource.
                releasePool(ResourcePools.this, poolId);
                
                midlet.onResourcesLoadingProgress(poolId, (short)100, null);
                
            } catch (IOException e) {
                
                midlet.onResourcesLoadingProgress(poolId, (short)-1,  "IOException has been thrown while reading from "  + poolName + ": " + e.getMessage());
                
            } catch (Error e) {
                    
                    
                    midlet.onResourcesLoadingProgress(poolId, (short)-1, e.toString() + ": " + (e.getMessage() != null ? e.getMessage() : "no message"));
                
            } catch(Exception e) {
                
                midlet.onResourcesLoadingProgress(poolId, (short)-1, e.toString() + ": " + (e.getMessage() != null ? e.getMessage() : "no message"));
                
                
            } finally {
                
                if (reader != null)
                    reader.close();
                
            }
                
            } //End of run();
            
        }); //End of anonymous inner class
        
        // The id is taken and the pool table created before the thread starts, so putResource
        // calls from the loader find the pool.
        freeIds.removeElementAt(0);
        pools[id] = new Hashtable();
        
         poolActive[id] = true;

        poolLoader.start();
        
        return poolLoader;
            
        } catch (ArrayIndexOutOfBoundsException outOfBounds) {
            
            // The error reports a pool id of -1 because no pool was created.
            requester.onResourcesLoadingProgress((short)-1, (short)-1, "Maximum number of resources pools exceeded.");
            return null;
        
        }
        
    }
    
    /**
     * Singleton factory metod.
     *
     *
     * @return a <code>ResourcePools</code> value
     */
    public static ResourcePools getInstance() {
        
        if (instance == null)
            instance = new ResourcePools();
        
        return instance;
        
    }
    
    /**
     * Returns an object from pool, if exists.
     *
     *
     * @param resourceKey a <code>String</code> value
     * @param poolId a <code>short</code> value
     * @return an <code>Object</code> value
     */
    public final Object getResource(String resourceKey, short poolId) {
        
        if (poolId < 0 || poolId >= pools.length ||  pools[poolId] == null)
        throw new RuntimeException("Attempt to get resource '" + resourceKey + "' from non-existing pool (" + poolId + ").");
        
        try {
            
        // Returns null for an unknown key.
        return pools[poolId].get(resourceKey);
        
        } catch (NullPointerException e) {
            
            throw new RuntimeException("Specified key can't be null.");
        
        }
    }
    
    /**
     * Returns an <code>Enumeration</code> of resource keys. Later it can be used to enumerate
     * the pool, in conjuctionwith Enumeration.nextElement.
     *
     * @param poolId a <code>short</code> resource pool id.
     * @return an <code>Enumeration</code> containing resource keys of specified pool.
     */
    public final Enumeration getResourceKeys(short poolId) {
        
        if (isPoolMissing(poolId))
                throw new RuntimeException("Attempt to access an empty pool with id: " + poolId + ".");
        
        return pools[poolId].keys();
        
    }

    /**
     * Checks if pool with specified id has been created.
     *
     * @param poolId a <code>short</code> pool id.
     * @return false, if hashtable is not a null, otherwise
     * returns true.
     */
    private boolean isPoolMissing(short poolId) {
        
        if (poolId < 0 || poolId >= pools.length ||  pools[poolId] == null)  {
            
            return true;
        }
        
            return false;
        
    }
    
    /**
     * Marks pool as inactive.
     *
     * @param poolId a <code>short</code> pool id.
     */
    private void deactivatePool(short poolId) {
        
        poolActive[poolId] = false;
        
    }
    
    public static void releasePool(ResourcePools resourcesManager, short thePool) {

            resourcesManager.deactivatePool(thePool);

    }
    
}
