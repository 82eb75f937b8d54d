/*
 * Asks the player whether to enable sound. It paints the background, a centred title and a menu
 * holding the question plus on and off items. The two soft keys set soundOn in the shared maps
 * object and both switch to the "Menu" screen with Boolean true; other keys go to the menu. The
 * menu is built on enter and dropped on exit, so each visit rebuilds it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import root.BuddyRacingMIDlet;

public final class SoundQueryScreen extends BaseScreen implements ScreenListener {

    public SoundQueryScreen( String screenName, Navigator navigator ) {
        super( screenName, navigator );
    }

    private MenuForm    menu;
    /**
     * Centres the title around y 26 and x 120, measured with whatever font is loaded when the
     * screen is constructed.
     */
    private short   textY   = ( ( short ) ( 26 - ( TextRenderer.getInstance().scaleHeight( 1 ) >> 1 ) ) );
    private short   textX   = ( ( short ) ( 120 - ( TextRenderer.getInstance().scaleWidth( Texts.soundTitle.length() ) >> 1 ) ) );

    public final boolean onEnter( Object data ) {

        if ( menu == null )
            createMenu();
        return true;

    }

    public final void onExit() {

        menu = null;

    }

    public final void paint( Graphics g ) {

        g.setColor( 0 );
        g.fillRect( 0, 0, 240, 320 );
        g.drawImage( BuddyRacingMIDlet.maps.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );

        TextRenderer.getInstance().drawText( g, textX, textY, Texts.soundTitle );

        // onEnter must run first; before that, menu is null.
        menu.paint( g );

    }

    public final void onKey( int keyCode ) {

        // left soft key: sound on
        if ( keyCode == -6 ) {
            navigator.showScreen( "Menu", new Boolean( true ) );
            BuddyRacingMIDlet.maps.soundOn = true;
            return;
        }
        // right soft key: sound off
        if ( keyCode == -7 ) {
            navigator.showScreen( "Menu", new Boolean( true ) );
            BuddyRacingMIDlet.maps.soundOn = false;
            return;
        }

        menu.handleKey( keyCode );

    }

    /**
     * Touch is ignored; the choice is made only with the soft keys.
     */
    public final void pointerPressed( int xPress, int yPress ) {}

    private void createMenu() {

        try {
            // The normal font is selected first so scaleHeight below measures it.
            TextRenderer.getInstance().loadFont( "FONT_NORMAL" );

            short width = 240;
            short headerHeight = ( ( short ) MapManager.headerHeight );
            short lineHeight = ( ( short ) TextRenderer.getInstance().scaleHeight( 1 ) );

            // Three rows with heights of the header, -1 and one text line, and a single column of
            // -1.
            menu = MenuForm.create( ( ( short ) 3 ), new short[] {
                headerHeight, -1, lineHeight
            }, new short[] {
                -1
            }, width, 320, ( ( byte ) 1 ), ( ( byte ) 0 ) );
            // Menu events come back to this screen as its ScreenListener.
            menu.listener = this;

            menu.addLabel( width, 320, -1, 1, 0, 18, 18, Texts.soundQuestion, 0 );

            int onItem = menu.addItem( 2, 0, 0, -1, 2, 0, 36, 36, null, Texts.soundOnLabel, 0, 0 );
            menu.setItemFonts( onItem, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED" );

            int offItem = menu.addItem( 2, 0, 0, -1, 2, 0, 33, 33, null, Texts.soundOffLabel, 0, 0 );
            menu.setItemFonts( offItem, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED" );
        } catch ( Exception e ) {
            // A build failure becomes an unchecked exception that keeps only the message.
            throw new RuntimeException( e.getMessage() );
        }

    }

}
