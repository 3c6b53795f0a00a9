/*
 * Shows a titled box of text, one line per newline, above a row of buttons. Left and right move
 * the selection with wraparound, and fire or the left soft key hands the selected label to
 * GameMidlet.choose. It has no timed behaviour, so its tick and release do nothing. drawIcon cuts
 * icons from a sheet loaded on first use.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A text with a row of buttons; the canvas carries out the chosen button by this screen's id. */
public final class InfoDialog extends TableCanvas {
  private static Image icons;
  private final String title;
  private final String[] buttons;
  private String text;
  private int selected;

  public InfoDialog(int id, String title, String text, String[] buttons) {
    super(id);
    this.title = title;
    this.text = text;
    this.buttons = buttons;
  }
  public void setText(String text) {
    this.text = text;
    requestRepaint();
  }
  public boolean handleKey(int keyCode, int action) {
    if (action == Canvas.LEFT || action == Canvas.RIGHT) {
      // Adding buttons.length keeps the index positive: with two buttons, left from 0 gives (0 + 2
      // - 1) % 2 = 1.
      selected = (selected + buttons.length + (action == Canvas.RIGHT ? 1 : -1)) % buttons.length;
    } else if (action == Canvas.FIRE || action == 3) {
      GameMidlet.canvas.choose(this, buttons[selected]);
    }
    return true;
  }
  public void paintTable(Graphics graphics, boolean top) {
    MenuScreen.drawBox(graphics, title, 8, 112);
    int y = 10 + lineHeight;
    // start <= length gives one more line after a final newline, and one empty line for empty
    // text.
    for (int start = 0, end; start <= text.length(); start = end + 1, y += lineHeight) {
      end = text.indexOf('\n', start);
      if (end < 0) end = text.length();
      MenuScreen.drawLabel(graphics, text.substring(start, end), 12, y, 104, lineHeight);
    }
    // Buttons run left to right with 8 pixels between labels, on one row ending at y 116.
    for (int i = 0, x = 12; i < buttons.length; x += textFont.stringWidth(buttons[i++]) + 8) {
      graphics.setColor(i == selected ? 7706185 : 1457686);
      graphics.fillRect(x - 2, 116 - lineHeight, textFont.stringWidth(buttons[i]) + 4, lineHeight);
      graphics.setColor(16777215);
      graphics.drawString(buttons[i], x, 116 - lineHeight, 20);
    }
  }
  public void checkTurnTimeout() {
  }
  public void release() {
  }
  // The icon sheet holds 12x12 icons, eight a row.
  public static void drawIcon(Graphics graphics, int x, int y, int transform, int icon) {
    // A negative icon draws nothing; icon 10 is cut from x 24, y 12.
    if (icon < 0) return;
    if (icons == null) icons = GameMidlet.loadImage(2);
    graphics.drawRegion(icons, icon % 8 * 12, icon / 8 * 12, 12, 12, transform, x, y, 20);
  }
}
