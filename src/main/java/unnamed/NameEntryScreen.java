/*
 * Lets the player pick a four-letter name by cycling characters of BuddyRacingMIDlet.language in
 * four menu items, then stores the name and moves to car selection. The constructor restores
 * letter indices from any saved playerName and builds the menu. handleInput, paced by
 * tickCooldowns, changes the letter under menu.cursor at most once per repeatDelay. onKey and
 * onPointerReleased route to navigation, menu.handleKey or confirmSelection. letterIndices and the
 * text of the items recorded in letterSlots are kept in step, and confirmSelection reads the name
 * back from the item text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import root.BuddyRacingMIDlet;

public final class NameEntryScreen extends BaseScreen implements ScreenListener {
    
    public MenuForm menu;
    private int fontHeight;
    private short fontWidth;
    
    /**
     * Menu item indices of the four letter items, filled by buildMenu; position k here and in
     * letterIndices refers to the same letter of the name.
     */
    private short[] letterSlots;
    /**
     * Position of each chosen letter within BuddyRacingMIDlet.language.
     */
    private short[] letterIndices;
    
    private short defaultLetter;
    
    private int textX;
    private int textY;
   
    public NameEntryScreen(String screenName, Navigator navigator) {
        
        super(screenName, navigator);
        
        // Centres the title on x = 120, half the 240-pixel width painted in paint. For example, a
        // 10-character title with an advance of 8 gives 120 - 40 = 80. These use whichever font is
        // current before FONT_NORMAL is selected just below.
        textX = 120 - (TextRenderer.getInstance().scaleWidth(Strings.enterName.length()) >> 1);
        textY = 26 - (TextRenderer.getInstance().scaleHeight(1) >> 1);
        
        TextRenderer fonts = TextRenderer.getInstance();
        // fontWidth and fontHeight come from FONT_NORMAL and size the menu cells in buildMenu, so
        // it is loaded before they are read.
        fonts.loadFont("FONT_NORMAL");
        fontWidth = (short)fonts.scaleWidth(1);
        fontHeight = fonts.scaleHeight(1);
        
        letterSlots = new short[4];
        letterIndices = new short[4];
        
        // Restores a saved name; charAt(k) up to 3 requires playerName to hold at least four
        // characters.
        if (BuddyRacingMIDlet.maps.playerName != null) {
     
            // Every language entry is compared with every position, so a character listed twice
            // ends on its last index. A character not listed leaves that slot's index at 0.
            for (int j = 0; j < BuddyRacingMIDlet.language.length; ++j) {
                
                for (int k = 0; k < 4; ++k) {
                
                    if (BuddyRacingMIDlet.maps.playerName.charAt(k) == BuddyRacingMIDlet.language[j])
                        letterIndices[k] = (short)j;
                    
                }
                
            }
            
        } else {
            
            letterIndices[0] = letterIndices[1] = letterIndices[2] = letterIndices[3] = defaultLetter;
            
        }
        
        // Runs after letterIndices is set, because buildMenu writes the matching characters into
        // the letter items.
        buildMenu();
    }
    
    public final void onPointerReleased(int x, int y) {
        
        confirmSelection();
        
    }
    
    private void buildMenu() {
        
         menu = MenuForm.create((short)9, new short[]{(short)MapManager.headerHeight, -1, (short)(fontWidth*2), fontWidth, fontWidth, fontWidth, (short)(fontWidth*2), -1, fontWidth}, new short[]{-1, -1, (short)(fontHeight+4), (short)(fontHeight+2), 4, (short)(fontHeight+2), (short)(fontHeight+4), -1, -1}, 240, 320, (byte)1, (byte)1);
        menu.addLabel(240, fontWidth, -1, 1, 4, 18, 10, Strings.hint1, 0);
        menu.addLabel(240, 2*fontWidth, -1, 2, 4, 18, 10, Strings.hint2, 0);
        // Each letter item starts as "-" and is overwritten below with its character. The returned
        // index is what handleInput matches against menu.cursor.
        letterSlots[0] = (short)menu.addItem(4, 0, 4, 2, null, new StringBuffer("-"));
        letterSlots[1] = (short)menu.addItem(4, 1, 4, 3, null, new StringBuffer("-"));
        letterSlots[2] = (short)menu.addItem(4, 2, 4, 5, null, new StringBuffer("-"));
        letterSlots[3] = (short)menu.addItem(4, 3, 4, 6, null, new StringBuffer("-"));
        
        menu.items[letterSlots[0]].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[0]]);
        menu.items[letterSlots[1]].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[1]]);
        menu.items[letterSlots[2]].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[2]]);
        menu.items[letterSlots[3]].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[3]]);
        
        menu.addLabel(230, 3*fontWidth, -1, 6, 4, 18, 10, Strings.hint3, 0);
        
        int item = menu.addItem(2, 0, 0, -1, 8, 8, 36, 36, null, Strings.okButton, 0, 0);
        menu.setItemFonts(item, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
        item = menu.addItem(2, 0, 0, -1, 8, 0, 33, 33, null, Strings.backButton, 0, 0);
        menu.setItemFonts(item, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
        menu.listener = this;
        
    }

    public final boolean onEnter(Object arg) {
        
        // The key state is read and discarded before this screen starts polling in handleInput.
        // The 100 ms pause that follows ignores any interruption.
        navigator.getKeyStates();        
        try {
            
        Thread.sleep(100);
        
        
        } catch (Exception e) {
         
        }
        
        return true;
        
    }
    
    public final void onKeyReleased(int keyCode) {
        
       
        
    }
    
    public final void onKey(int keyCode) {
        
        // -7 leaves for the "Menu" screen and -6 confirms the name, the same as a pointer release.
        // Every other code is passed to menu.handleKey.
        if (keyCode == -7) {
            
            navigator.showScreen("Menu");
            return;
            
        } else if (keyCode == -6) {

            confirmSelection();
            return;
        }
        
        menu.handleKey(keyCode);

    }

   private void confirmSelection() {
    
        // "1234" only fixes the length at four; every character is replaced by the first character
        // of a letter item.
        StringBuffer toStore = new StringBuffer("1234");
        toStore.setCharAt(0, menu.items[letterSlots[0]].text.charAt(0));
        toStore.setCharAt(1, menu.items[letterSlots[1]].text.charAt(0));
        toStore.setCharAt(2, menu.items[letterSlots[2]].text.charAt(0));
        toStore.setCharAt(3, menu.items[letterSlots[3]].text.charAt(0));
               
        // This buffer is what the constructor reads back to restore letterIndices the next time
        // the screen is created.
        BuddyRacingMIDlet.maps.playerName = toStore;
       
        navigator.showScreen("CarSelect");
        
    }
    
    /**
     * Paints the background, the menu and the title text.
     */
    public final void paint(Graphics aGraphics) {
        
        // Black is filled first so any area the background image leaves uncovered stays black. The
        // title is drawn last, over the menu.
        aGraphics.setColor(0);
        aGraphics.fillRect(0, 0, 240, 320);
        aGraphics.drawImage(BuddyRacingMIDlet.maps.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        
        menu.paint(aGraphics);
        TextRenderer.getInstance().drawText(aGraphics, textX, textY, Strings.enterName);
        
    }
    
    /**
     * Steps back through the cycle 1, 14, 15, ..., 39. For example, previousLetter(15) = 14 and
     * previousLetter(14) = 1, while 1 or any index below 14 gives 39.
     */
    private static short previousLetter(short letter) {
        
        return letter > 14 ? (short)(letter-1) : (letter == 14 ? (short)1 : (short)39);
        
    }
    
    /**
     * Inverse of previousLetter over 1 and 14..39: nextLetter(38) = 39, nextLetter(39) = 1 and
     * nextLetter(1) = 14. An index from 0 or 2 up to 13 grows by one, and one above 39 gives 14.
     */
    private static short nextLetter(short letter) {
        
        return (letter < 39 && letter != 1) ? (short)(letter+1) : (letter == 39 ? (short)1 : (short)14);
               
    }
    
    //Time left before the letter may change again
    private int cooldown;
    
    private int secondaryCooldown;
    
    //Delay between letter changes while a key is held
    public int repeatDelay = 200;
    
    /**
     * Counts both cooldowns down by elapsed, in the same units as repeatDelay, and clamps them at
     * 0 so they never go negative.
     */
    public final void tickCooldowns(int elapsed) {
        
        cooldown -= elapsed;
        
        if (cooldown < 0)
            cooldown = 0;
        
        secondaryCooldown -= elapsed;
        
        if (secondaryCooldown < 0)
            secondaryCooldown = 0;
        
    }
    
    public final void handleInput() {
        
        int state = navigator.getKeyStates();
        
        // DOWN is checked first, so with both keys held only previousLetter runs. While cooldown
        // is above 0 the press is ignored: with repeatDelay 200 and tickCooldowns(50) between
        // calls, a held key changes the letter once every four ticks.
        if ((state & GameCanvas.DOWN_PRESSED) != 0) {
        
            if (cooldown <= 0) {
            
                if (menu.cursor == letterSlots[0]) {
                
                    letterIndices[0] = previousLetter(letterIndices[0]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[0]]);
                
                } else if (menu.cursor == letterSlots[1]) {
                
                    letterIndices[1] = previousLetter(letterIndices[1]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[1]]);
                
                } else if (menu.cursor == letterSlots[2]) {
                
                    letterIndices[2] = previousLetter(letterIndices[2]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[2]]);
                
                } else if (menu.cursor == letterSlots[3]) {
                
                    letterIndices[3] = previousLetter(letterIndices[3]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[3]]);
                
                }
                
                // The delay restarts even when the cursor is on an item that is not a letter, such
                // as the OK button.
                cooldown = repeatDelay;
                return;
             }   
            
        } else if ((state & GameCanvas.UP_PRESSED) != 0) {
         
            if (cooldown <= 0) {
                
                if (menu.cursor == letterSlots[0]) {
                
                    letterIndices[0] = nextLetter(letterIndices[0]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[0]]);
                
                } else if (menu.cursor == letterSlots[1]) {
                
                    letterIndices[1] = nextLetter(letterIndices[1]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[1]]);
                
                } else if (menu.cursor == letterSlots[2]) {
                
                    letterIndices[2] = nextLetter(letterIndices[2]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[2]]);
                
                } else if (menu.cursor == letterSlots[3]) {
                
                    letterIndices[3] = nextLetter(letterIndices[3]);
                    menu.items[menu.cursor].text.setCharAt(0, BuddyRacingMIDlet.language[letterIndices[3]]);
                
                }
                
                cooldown = repeatDelay; //Set next repeat delay
                
            }
            
        }
    }

}
