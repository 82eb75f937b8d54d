package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Items laid out on a grid of rows and columns, one of them focused. UP and DOWN (LEFT and RIGHT
 * when horizontal) move the focus in focus order; FIRE sends the focused item to the listener.
 */
public final class MenuForm {

    /**
     * The capacity is fixed by create; adding more items than that throws
     * ArrayIndexOutOfBoundsException.
     */
    public MenuItem[] items;
    public int count;
    /** Index of the focused item, -1 when no item can take the focus. */
    public int cursor = -1;
    public ScreenListener listener;

    private int[] rowY;
    private int[] columnX;
    private boolean wrap;
    private boolean horizontal;

    /**
     * Creates a form of width x height. A row height or column width of -1 shares what the fixed
     * ones leave.
     */
    public static MenuForm create(short capacity, short[] rowHeights, short[] columnWidths, int width,
            int height, byte wrap, byte horizontal) {

        MenuForm menu = new MenuForm();
        menu.items = new MenuItem[capacity];
        menu.rowY = edges(rowHeights, height);
        menu.columnX = edges(columnWidths, width);
        menu.wrap = wrap != 0;
        menu.horizontal = horizontal != 0;
        return menu;

    }

    /**
     * Returns sizes.length + 1 edges, starting at 0. For {40, -1, 17, -1, 17} over 320, each
     * shared row gets (320 - 74) / 2 = 123, giving 0, 40, 163, 180, 303, 320. An odd remainder
     * loses its last pixel at the far edge.
     */
    private static int[] edges(short[] sizes, int total) {

        int fixed = 0;
        int shared = 0;

        for (int i = 0; i < sizes.length; ++i) {

            // Only negative sizes are shared, so with no -1 entries the division never runs.
            if (sizes[i] < 0)
                ++shared;
            else
                fixed += sizes[i];

        }

        int[] edges = new int[sizes.length + 1];

        for (int i = 0; i < sizes.length; ++i)
            edges[i + 1] = edges[i] + (sizes[i] < 0 ? (total - fixed) / shared : sizes[i]);

        return edges;

    }

    /**
     * Adds an item and returns its index. place and focusPlace are Graphics anchor bits for where
     * the item sits in its cell; focusOrder -1 keeps the focus away from it.
     */
    public final int addItem(int type, int frame, int focusFrame, int focusOrder, int row, int column,
            int place, int focusPlace, CharSprite sprite, StringBuffer text, int dx, int dy) {

        MenuItem item = new MenuItem();
        item.frame = frame;
        item.focusFrame = focusFrame;
        item.focusOrder = focusOrder;
        item.row = row;
        item.column = column;
        item.place = place;
        item.focusPlace = focusPlace;
        item.sprite = sprite;
        item.text = text;
        item.dx = dx;
        item.dy = dy;
        item.font = item.inactiveFont = TextRenderer.getFont("FONT_NORMAL");
        item.focusFont = TextRenderer.getFont("FONT_HIGHLIGHTED");
        items[count] = item;

        // The cursor starts on the lowest focus order. Items with an equal order keep the earlier
        // one.
        if (focusOrder >= 0 && (cursor < 0 || focusOrder < items[cursor].focusOrder))
            cursor = count;

        return count++;

    }

    /**
     * Adds an item centred in its cell.
     */
    public final int addItem(int type, int focusOrder, int row, int column, CharSprite sprite, StringBuffer text) {

        return addItem(type, 0, 0, focusOrder, row, column, Graphics.HCENTER | Graphics.VCENTER,
                Graphics.HCENTER | Graphics.VCENTER, sprite, text, 0, 0);

    }

    /**
     * Adds a width x height box of text wrapped with the current font; a line break in the text
     * starts a new line.
     */
    public final int addLabel(int width, int height, int focusOrder, int row, int column, int place,
            int focusPlace, StringBuffer text, int lineSpacing) {

        int index = addItem(0, 0, 0, focusOrder, row, column, place, focusPlace, null, text, 0, 0);
        MenuItem item = items[index];
        TextRenderer renderer = TextRenderer.getInstance();
        // Line step: one text line plus the given spacing.
        int step = renderer.scaleHeight(1) + lineSpacing;

        item.width = width;
        item.height = height;
        item.lineSpacing = lineSpacing;
        // Characters per line assume a fixed glyph width: for example 200 / 8 = 25.
        item.lines = wrap(text.toString(), width / renderer.scaleWidth(1));
        item.total = item.lines.size();
        // Rounds up, so a partly fitting last line still counts: height 50 with step 12 gives 5.
        item.span = (height + step - 1) / step;
        return index;

    }

    /**
     * Breaks at a line break within the limit, else at the last space before it, else hard at the
     * limit. The space or line break at a break point is dropped. For "go to the shop" at 8
     * columns this gives "go to" and "the shop"; a line break at the start gives an empty line.
     */
    private static Vector wrap(String text, int columns) {

        Vector lines = new Vector();
        int start = 0;

        while (start < text.length()) {

            int end = Math.min(text.length(), start + columns);
            int lineEnd = text.indexOf('\n', start);

            if (lineEnd >= 0 && lineEnd <= end)
                end = lineEnd;
            else if (end < text.length() && text.charAt(end) != ' ' && text.lastIndexOf(' ', end) > start)
                end = text.lastIndexOf(' ', end);

            lines.addElement(new StringBuffer(text.substring(start, end)));
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;

        }

        return lines;

    }

    public final MenuItem itemAt(int index) {

        return items[index];

    }

    /**
     * Sets the fonts, by resource key, for the item shown normally, focused and not activated.
     */
    public final void setItemFonts(int index, String normal, String focused, String inactive) {

        items[index].font = TextRenderer.getFont(normal);
        items[index].focusFont = TextRenderer.getFont(focused);
        items[index].inactiveFont = TextRenderer.getFont(inactive);

    }

    /**
     * -5 fires. -1/-2, or -3/-4 when horizontal, move the focus. With no focusable item, every key
     * is ignored.
     */
    public final void handleKey(int keyCode) {

        if (cursor < 0)
            return;

        if (keyCode == -5) {

            // An item that is not activated swallows FIRE.
            if (items[cursor].activated)
                listener.onCommand(0, cursor);

        } else if (keyCode == (horizontal ? -3 : -1)) {

            cursor = nextFocus(-1);

        } else if (keyCode == (horizontal ? -4 : -2)) {

            cursor = nextFocus(1);

        }

    }

    /**
     * The item next in focus order in the given direction; past the end, the first one when
     * wrapping, else the focused one.
     */
    private int nextFocus(int direction) {

        // Items with the same order as the focused one are skipped, since their difference is 0.
        // first ends as the lowest order going forward, or the highest going back.
        int order = items[cursor].focusOrder;
        int next = -1;
        int first = -1;

        for (int i = 0; i < count; ++i) {

            int itemOrder = items[i].focusOrder;

            if (itemOrder < 0 || i == cursor)
                continue;

            if ((itemOrder - order) * direction > 0 && (next < 0 || (itemOrder - items[next].focusOrder) * direction < 0))
                next = i;

            if (first < 0 || (itemOrder - items[first].focusOrder) * direction < 0)
                first = i;

        }

        if (next >= 0)
            return next;

        return wrap && first >= 0 ? first : cursor;

    }

    public final void paint(Graphics g) {

        TextRenderer renderer = TextRenderer.getInstance();

        for (int i = 0; i < count; ++i) {

            MenuItem item = items[i];

            // Hidden items are skipped, but they can still hold the focus.
            if (item.visible == 0)
                continue;

            boolean focused = i == cursor;
            // Focus wins over activated, which wins over inactive.
            renderer.setFont(focused ? item.focusFont : item.activated ? item.font : item.inactiveFont);

            int width = item.width;
            int height = item.height;

            // Wrapped boxes keep their set size, sprites use their frame size, and text is
            // measured with the font just set.
            if (item.lines == null && item.sprite != null) {

                width = item.sprite.width;
                height = item.sprite.height;

            } else if (item.lines == null && item.text != null) {

                width = renderer.scaleWidth(item.text.length());
                height = renderer.scaleHeight(1);

            }

            int place = focused ? item.focusPlace : item.place;
            // dx and dy shift the cell origin before the item is aligned.
            int x = columnX[item.column] + item.dx;
            int y = rowY[item.row] + item.dy;
            int cellWidth = columnX[item.column + 1] - columnX[item.column];
            int cellHeight = rowY[item.row + 1] - rowY[item.row];

            // The point is worked out here and drawn TOP|LEFT, so any mix of bits is allowed. With
            // no LEFT or RIGHT the item is centred across; TOP and BOTTOM win over VCENTER.
            if ((place & Graphics.RIGHT) != 0)
                x += cellWidth - width;
            else if ((place & Graphics.LEFT) == 0)
                x += (cellWidth - width) / 2;

            // Kept inside the form, so a label in a narrow edge column stays readable.
            x = Math.max(0, Math.min(x, columnX[columnX.length - 1] - width));

            // Unlike across, an item with no vertical bit stays at the top; VCENTER must be set to
            // centre it.
            if ((place & Graphics.BOTTOM) != 0)
                y += cellHeight - height;
            else if ((place & Graphics.TOP) == 0 && (place & Graphics.VCENTER) != 0)
                y += (cellHeight - height) / 2;

            if (item.lines != null) {

                for (int line = 0; line < item.span; ++line) {

                    // value may be scrolled before or past the lines; lines outside 0 to total are
                    // left blank.
                    if (item.value + line >= 0 && item.value + line < item.total)
                        renderer.drawText(g, x, y + line * (renderer.scaleHeight(1) + item.lineSpacing),
                                (StringBuffer) item.lines.elementAt(item.value + line));

                }

            } else if (item.sprite != null) {

                // The transform applies to the focused frame too.
                item.sprite.draw(g, x, y, focused ? item.focusFrame : item.frame, item.transform);

            } else if (item.text != null) {

                renderer.drawText(g, x, y, item.text);

            }

        }

    }

}
