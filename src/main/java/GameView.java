import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** The canvas a PokerTable belongs to. */
public abstract class GameView extends Canvas {
  public boolean chatEnabled;
  public boolean networkGame;

  public abstract void startSnake();
  public abstract void saveGold(int gold);
  public abstract void switchState(TableCanvas parent, int state, boolean clear);
  public void sendChat(String text) {
  }
  public static Vector toVector(Object[] items) {
    Vector vector = new Vector();
    for (int i = 0; i < items.length; i++) vector.addElement(items[i]);
    return vector;
  }
}
