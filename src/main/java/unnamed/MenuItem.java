package unnamed;

import java.util.Vector;

/**
 * One item of a MenuForm: a text, a sprite frame or a box of wrapped lines, placed in a grid cell.
 */
public final class MenuItem {

    public StringBuffer text;
    public CharSprite sprite;
    public CharSprite font;
    public CharSprite focusFont;
    public CharSprite inactiveFont;

    /** 0 hides the item. */
    public int visible = 1;
    /** Sprite.TRANS_* transform of the sprite frame. */
    public int transform;
    /**
     * When false, FIRE sends nothing and, unless focused, the item is drawn with inactiveFont.
     */
    public boolean activated = true;

    /** Wrapped text: first shown line, number of lines and number of lines that fit. */
    public int value;
    public int total;
    public int span;

    public int frame;
    public int focusFrame;
    /**
     * -1 never takes the focus.
     */
    public int focusOrder;
    public int row;
    public int column;
    /**
     * Graphics anchor bits; see MenuForm.paint.
     */
    public int place;
    public int focusPlace;
    public int dx;
    public int dy;

    /**
     * Set only for wrapped labels; other items are measured when painted.
     */
    public int width;
    public int height;
    public int lineSpacing;
    public Vector lines;

}
