/*
 * Runs snake as a screen on the stack. GameMidlet's tick thread calls checkTurnTimeout every 200
 * ms to move the snake, handleKey turns it or leaves the game, and paintTable draws it. Hitting a
 * wall or itself stops the game until fire restarts it.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Snake, played over the table while you sit a hand out: a 16x16 grid of 8-pixel cells. */
public final class SnakeGame extends TableCanvas {
  private static final int cells = 16;
  private final Random random = new Random();
  // The snake's cells, head first, each y * cells + x.
  private final Vector body = new Vector();
  private int direction;
  private int food;
  private boolean dead;

  public SnakeGame() {
    super(70);
    tickInterval = 200;
    restart();
  }
  private void restart() {
    body.removeAllElements();
    // Three cells running left from the centre cell 136 (x 8, y 8), heading right.
    for (int i = 0; i < 3; i++) body.addElement(new Integer(8 * cells + 8 - i));
    direction = Canvas.RIGHT;
    dead = false;
    placeFood();
  }
  private void placeFood() {
    // Retries until the cell is free of the snake.
    do food = random.nextInt(cells * cells); while (body.contains(new Integer(food)));
  }
  // The game actions of opposite directions add up to 7.
  public boolean handleKey(int keyCode, int action) {
    // Action 4 is the right soft key. A turn straight back, such as LEFT (2) while heading RIGHT
    // (5), is ignored.
    if (action == 4) GameMidlet.canvas.removeScreen(this);
    else if (action == Canvas.FIRE && dead) restart();
    else if ((action == Canvas.UP || action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.DOWN) && action + direction != 7) direction = action;
    return true;
  }
  public void checkTurnTimeout() {
    if (dead) return;
    int head = ((Integer) body.firstElement()).intValue();
    int x = head % cells + (direction == Canvas.RIGHT ? 1 : direction == Canvas.LEFT ? -1 : 0);
    int y = head / cells + (direction == Canvas.DOWN ? 1 : direction == Canvas.UP ? -1 : 0);
    Integer next = new Integer(y * cells + x);
    if (x < 0 || y < 0 || x >= cells || y >= cells || body.contains(next)) {
      dead = true;
    } else {
      // Eating keeps the tail, so the snake grows by one; otherwise the tail follows the head.
      body.insertElementAt(next, 0);
      if (next.intValue() == food) placeFood();
      else body.removeElementAt(body.size() - 1);
    }
    requestRepaint();
  }
  public void paintTable(Graphics graphics, boolean top) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, 128, 128);
    graphics.setColor(5736257);
    for (int i = 0; i < body.size(); i++) {
      int cell = ((Integer) body.elementAt(i)).intValue();
      // 7-pixel squares in 8-pixel cells leave a gap between cells.
      graphics.fillRect(cell % cells * 8, cell / cells * 8, 7, 7);
    }
    graphics.setColor(16711680);
    graphics.fillRect(food % cells * 8, food / cells * 8, 7, 7);
    if (!dead) return;
    graphics.setColor(16777215);
    graphics.setFont(textFont);
    // Anchor 17 centres the text on x 64.
    graphics.drawString("Length " + body.size(), 64, 58, 17);
  }
  public void release() {
  }
}
