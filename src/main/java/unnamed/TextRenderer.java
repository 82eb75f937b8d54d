package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import root.BuddyRacingMIDlet;

/**
 * Simply renders text using font sprite.
 *
 */
public final class TextRenderer {
    
    private static TextRenderer instance = null;
    private static short poolId = -1;
    
    private static char[] charMap = BuddyRacingMIDlet.language;
    
    private CharSprite font;
    private int spacingX, spacingY;
    
    private int lineHeight;
    
    public int charAdvance;
    
    private CharHashtable charIndex;
    
    /**
     * Private constructor. TextRenderer is a singleton.
     */
    private TextRenderer() {
        
        // Scans the pool for the first key starting with "FONT_" (any case) whose resource loads;
        // the loop stops as soon as font is set. nextElement is called before hasMoreElements, so
        // an empty pool throws NoSuchElementException.
        Enumeration enumerator = ResourcePools.getInstance().getResourceKeys(poolId);
        String key = null;
        do {
            key = (String)enumerator.nextElement();
            if (!key.regionMatches(true, 0, "FONT_", 0, 5)) {
                continue;
            }
            loadFont(key);
        } while (enumerator.hasMoreElements() && font == null);
        
        //Set up hashtable with characrters index in charMap as values.
        charIndex = new CharHashtable(charMap.length);
        // Maps each character to its position in charMap, so drawText can turn a char into a
        // sprite frame index.
        for (int i = 0; i < charMap.length; ++i)
            charIndex.put(charMap[i], i);
    
    }
    
    /**
     * Specifies which resources pool to use when loading font.
     *
     * @param poolId a <code>short</code> representing resources pool id
     */
    public static void setPoolId(short poolId) {
        
       TextRenderer.poolId = poolId;
        
    }
    
    /**
     * Provide charMap used to create new AlternativeTextRender.
     *
     * @param aCharMap an array of characters to be used.
     *
     * @exception RuntimeException If TextRenderer has been already used.
     */
    public static void setCharMap(char[] aCharMap) {
        
        // charMap is read only when the instance is built, so changing it afterwards would have no
        // effect.
        if (instance != null)
            throw new RuntimeException("You only can invoke AlternativeTextRenderer.setResourcesPoolId() before first use of TextRender!");
        
        charMap = aCharMap;
        
    }
  
    /**
     * Returns SINGLETON instance of AlternativeTextRenderer.
     * First call to this object causes initilization of font.
     */
    public static synchronized TextRenderer getInstance() {
        
        // poolId stays -1 until setPoolId is called; the constructor needs a real pool to find a
        // font.
        if (poolId == -1)
            throw new RuntimeException("You have to invoke TextRenderer.setResourcesPoolId() before calling TextRenderer for the first time.");
                
        if (instance == null)
            instance = new TextRenderer();
        
        return instance;
        
    }   
    
    /**
     * Returns the width in pixels of the given number of characters.
     *
     * @param charCount an <code>int</code> number of characters
     * @return an <code>int</code> width in pixels
     */
    public final int scaleWidth(int charCount) {
         
        return charAdvance * charCount;
        
    }
    
    public final int scaleHeight(int lineCount) {
        
        return lineHeight * lineCount;
        
    }
    
    /**
     * Selects the font sprite stored under the given key
     * in the resources pool.
     *
     * @param fontSource a <code>String</code> key of the font resource.
     *
     * @return 0 on success, -1 if there is no such resource.
     */
    public final int loadFont(String fontSource) {
                
        CharSprite img = null;
        
        // The cast assumes every key passed here names a CharSprite; any other resource type
        // throws ClassCastException.
        if ((img = (CharSprite)ResourcePools.getInstance().getResource(fontSource, poolId)) == null)
            return -1;
        
        font = img;
        // Metrics depend on the font size, so they must be recomputed whenever the font changes.
        updateMetrics();
        return 0;
        
    }
    
    /**
     * Returns the font sprite stored under the given key in the resources pool.
     */
    public static CharSprite getFont(String fontKey) {

        return (CharSprite)ResourcePools.getInstance().getResource(fontKey, poolId);

    }

    /**
     * Makes the given font sprite the current font.
     */
    public final void setFont(CharSprite sprite) {

        font = sprite;
        updateMetrics();

    }

    /**
     * Draws the text twice, one pixel apart, so it stands out.
     */
    public final void drawTextEmphasized(Graphics graph, int x, int y, StringBuffer text) {

        drawText(graph, x, y, text);
        drawText(graph, x + 1, y, text);

    }

    /**
     * Draws String text on (x, y) using graps and current font bitmap.
     *
     * @param graph a <code>Graphics</code> to be drawn on.
     * @param x an <code>int</code> value indicates X coordinate of text.
     * @param y an <code>int</code> value indicates Y coordinate of text.
     * @param text a <code>StringBuffer</code> value representing text
     * to be rendered.
     */
    public final void drawText(Graphics graph, int x, int y, StringBuffer text) {
                             
        for (int i = 0; i < text.length(); ++i) {
 
        // Characters missing from charIndex come back as index 0 and draw the first frame. Every
        // glyph is charAdvance wide, so the text is fixed width.
        font.draw(graph, x, y, charIndex.get(text.charAt(i)));
        x += charAdvance;
            
        }
        
    }
    
    /**
     * Destroys instance of this class
     */
    public static void reset() {
    
        // The next getInstance builds a new renderer and reloads the font from the current pool.
        instance = null;
        
    }
    
    /**
     * Computes charAdvance and lineHeight.
     */
    private void updateMetrics() {
                
        // spacingX and spacingY are never assigned, so they stay 0 and the advance equals the
        // sprite width.
        charAdvance = font.width + spacingX;
        lineHeight = font.height + spacingY;
        
    }
}
