/*
 * Base of every screen on GameMidlet's stack. id picks the branch in GameMidlet.choose, and
 * tickInterval with nextTick decides when the tick thread calls checkTurnTimeout. It also provides
 * a shared small font and helpers to draw sprite frames, repaint and vibrate.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A screen drawn on the one GameMidlet canvas. */
public abstract class TableCanvas {
  public static final Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final int lineHeight = textFont.getHeight();
  public final int id;
  public int tickInterval = 500;
  /**
   * Starts at 0, so a new screen ticks on the tick thread's first pass.
   */
  long nextTick;

  public TableCanvas(int id) {
    this.id = id;
  }
  // The frame data holds x, y, width and height of each frame in the sprite sheet.
  public final void drawFrame(Graphics graphics, Image image, byte[] frames, int frame, int x, int y, int transform, int anchor) {
    // Four signed bytes per frame, so no value can be above 127.
    int i = frame * 4;
    graphics.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], transform, x, y, anchor);
  }
  public final void requestRepaint() {
    GameMidlet.canvas.repaint();
  }
  public final void vibrate(int milliseconds) {
    Display.getDisplay(GameMidlet.instance).vibrate(milliseconds);
  }
  public abstract boolean handleKey(int keyCode, int action);
  public abstract void paintTable(Graphics graphics, boolean top);
  public abstract void checkTurnTimeout();
  public abstract void release();
}
