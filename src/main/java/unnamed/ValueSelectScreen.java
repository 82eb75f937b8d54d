/*
 * Shows scrollable help: a heading label and a body label are laid out with the same size and
 * position, and up and down keys change both labels' value together. The scroll arrows show only
 * while further scrolling is possible, and the right soft key returns to "Menu". The menu is built
 * on the first onEnter and kept afterwards. onExit only requests garbage collection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import root.BuddyRacingMIDlet;

public final class ValueSelectScreen
    extends BaseScreen {

  public ValueSelectScreen(String screenName, Navigator navigator) {
    super(screenName, navigator);
  }

  private MenuForm menu;
  private short textY = (short) (26 -
                                 (TextRenderer.getInstance().scaleHeight(1) >> 1));
  private short textX = (short) (120 -
                                 (TextRenderer.getInstance().scaleWidth(Texts.helpTitle.length()) >> 1));
  private short textId;
  private short decreaseId;
  private short increaseId;
  private short headingsId;

  /**
   * Each arrow's visibility gates its key, so scrolling never passes the range that updateArrows
   * computes.
   */
  public final void onKey(int keyCode) {

    // -2: down, -1: up, -7: right soft key
    if (keyCode == -2 && menu.items[increaseId].visible == 1) {
      // Both texts move together, while the arrow for that direction shows.
      menu.items[textId].value++;
      menu.items[headingsId].value++;
    }
    else if (keyCode == -1 && menu.items[decreaseId].visible == 1) {
      menu.items[textId].value--;
      menu.items[headingsId].value--;
    }
    else if (keyCode == -7) {
      navigator.showScreen("Menu");
    }
    // Runs after every key, even keys that change nothing.
    updateArrows();

  }

  private void updateArrows() {

    // The up arrow shows above 0, and the down arrow shows while value is below total - span; e.g.
    // total 20 and span 6 hide it at 14.
    if (menu.items[textId].value > 0)
      menu.items[decreaseId].visible = 1;
    else
      menu.items[decreaseId].visible = 0;

    if (menu.items[textId].value < menu.items[textId].total -
        menu.items[textId].span)
      menu.items[increaseId].visible = 1;
    else
      menu.items[increaseId].visible = 0;

  }

  public final void paint(Graphics c) {

    c.setColor(0);
    c.fillRect(0, 0, 240, 320);
    c.drawImage(BuddyRacingMIDlet.maps.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

    // The title is drawn after the menu, so it stays on top.
    menu.paint(c);

    TextRenderer.getInstance().drawText(c, textX, textY, Texts.helpTitle);

  }

  public final boolean onEnter(Object data) {

    if (menu == null) {
      TextRenderer font = TextRenderer.getInstance();
      font.loadFont("FONT_NORMAL");
      int lineHeight = font.scaleHeight(1);

      short widths[] = {
          10, -1, 10
      };
      // With lineHeight 16, the rows are header + 13, -1 and 28 pixels.
      short heights[] = {
          (short) (MapManager.headerHeight + lineHeight / 2 + 5), -1,
          (short) (7 * lineHeight / 4)
      };

      menu = MenuForm.create( (short) 5, heights, widths,
                 240, 320, (byte) 1, (byte) 0);

      // The heading and body labels take the same size and position arguments, so they overlay
      // each other and scroll together.
      headingsId = (short) menu.addLabel(
          187,
          6 * lineHeight,
          -1, 1, 1, 18, 10, Texts.helpHeadings, lineHeight >> 1);
      textId = (short) menu.addLabel(187,
                                 6 * lineHeight,
                                 -1, 1, 1, 18, 10, Texts.helpText, lineHeight >> 1);

      // Headings use the highlighted font, and the body keeps the normal font.
      menu.itemAt(headingsId).font = TextRenderer.getFont("FONT_HIGHLIGHTED");

      // Both arrows share one sprite; opposite rotations make one point up and one down.
      decreaseId = (short) menu.addItem(4, 1, 1, -1, 1, 1, 10, 10, BuddyRacingMIDlet.maps.arrowSprite, null, 0, 0);
      increaseId = (short) menu.addItem(4, 1, 1, -1, 1, 1, 34, 10, BuddyRacingMIDlet.maps.arrowSprite, null, 0, 0);
      menu.itemAt(increaseId).transform = Sprite.TRANS_MIRROR_ROT90;
      menu.itemAt(decreaseId).transform = Sprite.TRANS_ROT90;
      menu.setItemFonts(textId, "FONT_NORMAL", "FONT_NORMAL", "FONT_NORMAL");

      int backItem = menu.addItem(2, 0, 0, -1, 2, 2, 36, 36, null, Texts.doneLabel, 0, 0);
      menu.setItemFonts(backItem, "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED", "FONT_HIGHLIGHTED");
    }
    // Runs on every show; hide keeps the menu, so the scroll position carries over between visits.
    updateArrows();

    return true;

  }

  public final void onExit() {
    // Releases nothing itself; the menu is kept for the next visit.
    System.gc();
  }
}
