/*
 * Shows a titled list of choices in a box centred vertically. Up and down move the selection with
 * wraparound, and fire or the left soft key passes the selected item to GameMidlet.choose. drawBox
 * and drawLabel are drawing helpers that InfoDialog also uses.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A list of choices; the canvas carries out the chosen one by this screen's id. */
public final class MenuScreen extends TableCanvas {
  private final String title;
  private final Vector items;
  private int selected;

  public MenuScreen(int id, String title, Vector items) {
    super(id);
    this.title = title;
    this.items = items;
  }
  public boolean handleKey(int keyCode, int action) {
    if (action == Canvas.UP || action == Canvas.DOWN) {
      selected = (selected + items.size() + (action == Canvas.DOWN ? 1 : -1)) % items.size();
    } else if (action == Canvas.FIRE || action == 3) {
      GameMidlet.canvas.choose(this, (String) items.elementAt(selected));
    }
    return true;
  }
  public void paintTable(Graphics graphics, boolean top) {
    // One line for the title and one per item, plus 6. With 2 items and a 12-pixel line, the box
    // is 42 high and starts at y 43.
    int height = (items.size() + 1) * lineHeight + 6;
    int y = (128 - height) / 2;
    drawBox(graphics, title, y, height);
    for (int i = 0; i < items.size(); i++) {
      y += lineHeight;
      graphics.setColor(i == selected ? 7706185 : 1457686);
      graphics.fillRect(10, y + 3, 108, lineHeight);
      graphics.setColor(16777215);
      drawLabel(graphics, (String) items.elementAt(i), 14, y + 3, 100, lineHeight);
    }
  }
  public void checkTurnTimeout() {
  }
  public void release() {
  }
  static void drawBox(Graphics graphics, String title, int y, int height) {
    graphics.setClip(0, 0, 128, 128);
    graphics.setFont(textFont);
    graphics.setColor(2105376);
    graphics.fillRect(8, y, 112, height);
    graphics.setColor(16777215);
    // drawRect covers width + 1 pixels, so 111 outlines the 112-wide fill.
    graphics.drawRect(8, y, 111, height - 1);
    drawLabel(graphics, title, 12, y + 2, 104, lineHeight);
  }
  public static void drawLabel(Graphics graphics, String text, int x, int y, int width, int height) {
    // Clips to the label's rectangle so long text is cut off, then restores the caller's clip.
    int clipX = graphics.getClipX(), clipY = graphics.getClipY(), clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
    graphics.clipRect(x, y, width, height);
    graphics.drawString(text, x, y, 20);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
