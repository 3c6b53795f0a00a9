/*
 * Runs the single canvas that holds a stack of TableCanvas screens. paint draws them all bottom to
 * top, keys go to the top one, and a background thread ticks each at its own interval. Screens
 * report choices back through choose, which opens the offline or online table, shows dialogs and
 * passes on the table's menu picks by screen id. The stack is shared between threads, so every
 * change and snapshot holds its lock. tableOpen and pokerTable tell the offline game thread
 * whether its table is still open; your gold is kept in a record store.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** The one canvas: paints the screen stack, hands keys to its top screen, ticks the screens and carries out their choices. */
public final class GameMidlet extends GameView implements Runnable {
  public static MIDlet instance;
  static GameMidlet canvas;
  static boolean tableOpen;
  private final Vector screens = new Vector();
  PokerTable pokerTable;

  public GameMidlet() {
    canvas = this;
    setFullScreenMode(true);
    new Thread(this).start();
  }
  /**
   * Null when the image can't be read.
   */
  public static Image loadImage(int number) {
    try {
      return Image.createImage("/image" + number + ".png");
    } catch (IOException e) {
      return null;
    }
  }
  /**
   * On a read error this returns the bytes read so far.
   */
  public byte[] loadData(int number) {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    try {
      InputStream in = getClass().getResourceAsStream("/data" + number);
      for (int b; (b = in.read()) != -1;) data.write(b);
      in.close();
    } catch (IOException e) {
    }
    return data.toByteArray();
  }
  public void pushScreen(TableCanvas parent, TableCanvas screen, boolean clear) {
    synchronized (screens) {
      if (clear) screens.removeAllElements();
      else if (parent != null) screens.setSize(screens.indexOf(parent) + 1);
      screens.addElement(screen);
    }
    repaint();
  }
  public void removeScreen(TableCanvas screen) {
    synchronized (screens) {
      // The last screen is never removed; null removes the top one.
      if (screens.size() > 1) screens.removeElement(screen == null ? screens.lastElement() : screen);
    }
    repaint();
  }
  public void refreshScreen() {
    repaint();
  }
  public static void setTableOpen(boolean open) {
    tableOpen = open;
  }
  private TableCanvas[] stack() {
    // Copied out, so painting and ticking walk a snapshot without holding the lock.
    synchronized (screens) {
      TableCanvas[] stack = new TableCanvas[screens.size()];
      screens.copyInto(stack);
      return stack;
    }
  }
  TableCanvas topScreen() {
    TableCanvas[] stack = stack();
    return stack[stack.length - 1];
  }
  protected void paint(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    // Screens draw in a 128 by 128 area centred on the display; on a 240 by 320 display it starts
    // at 56, 96.
    graphics.translate((getWidth() - 128) / 2, (getHeight() - 128) / 2);
    TableCanvas[] stack = stack();
    for (int i = 0; i < stack.length; i++) {
      // The clip is reset for each screen, since drawLabel and drawBox change it.
      graphics.setClip(0, 0, 128, 128);
      stack[i].paintTable(graphics, i == stack.length - 1);
    }
  }
  protected void keyPressed(int keyCode) {
    // The soft keys -6 and -7 become actions 3 and 4, which no Canvas game action uses. MenuScreen
    // and InfoDialog take 3 as choose, and SnakeGame takes 4 as leave.
    topScreen().handleKey(keyCode, keyCode == -6 ? 3 : keyCode == -7 ? 4 : getGameAction(keyCode));
    repaint();
  }
  public void run() {
    for (;;) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
      TableCanvas[] stack = stack();
      long now = System.currentTimeMillis();
      for (int i = 0; i < stack.length; i++) {
        // Every screen on the stack ticks, covered ones too, each at its own tickInterval.
        if (now < stack[i].nextTick) continue;
        stack[i].nextTick = now + stack[i].tickInterval;
        stack[i].checkTurnTimeout();
      }
    }
  }
  public void switchState(TableCanvas parent, int state, boolean clear) {
    pushScreen(parent, new MenuScreen(state, "Texas hold'em", toVector(new Object[] { "Play offline", "Play online" })), clear);
  }
  void openTable(TableController controller) {
    tableOpen = true;
    // pokerTable is set before the push, and the offline thread compares its own table against it.
    pokerTable = new PokerTable(1, this, controller);
    pushScreen(null, pokerTable, true);
  }
  // Carries out the choice made in a MenuScreen or InfoDialog, by the screen's id.
  void choose(TableCanvas screen, String choice) {
    boolean back = choice.equals("Back");
    if (screen.id == 8 && choice.equals("Play offline")) {
      // The 0 that loadGold gives when no balance is saved makes CardCodec start at freshChips.
      openTable(new CardCodec(loadGold()));
    } else if (screen.id == 8) {
      // Online, this canvas itself is the controller.
      if (connect()) openTable(this);
      else pushScreen(screen, new InfoDialog(63, "Play online", "Can't connect to\nthe game server", new String[] { "Back" }), false);
    } else if (screen.id == 62 && !back) {
      if (choice.equals("7:Gold status")) {
        removeScreen(screen);
        pokerTable.showGoldStatus();
      } else if (choice.equals("Leave table")) {
        pokerTable.showResultDialog();
      } else if (choice.equals("0:Chat")) {
        pokerTable.openChat();
      } else {
        pokerTable.showAddFriendMenu(screen);
      }
    } else if (screen.id == 10 && !back) {
      // The friend request goes out, then the stack is cleared back to the table.
      sendFriendRequest(choice);
      pushScreen(null, pokerTable, true);
    } else if (screen.id == 59 && !back) {
      pokerTable.release();
      disconnect();
    } else if (screen.id == 41) {
      if (back) pokerTable.closeChat();
      else pokerTable.showChatInput();
    } else if (back) {
      removeScreen(screen);
    }
  }
  public void startSnake() {
    pushScreen(pokerTable, new SnakeGame(), false);
  }
  public void saveGold(int gold) {
    try {
      RecordStore store = RecordStore.openRecordStore("gold", true);
      // Record 1 holds the balance as decimal text; the first save adds it and later ones
      // overwrite it.
      byte[] data = String.valueOf(gold).getBytes();
      if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
      else store.setRecord(1, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
    }
  }
  private static int loadGold() {
    try {
      RecordStore store = RecordStore.openRecordStore("gold", true);
      // Any failure, such as a record that is not a number, counts as no saved balance.
      int gold = store.getNumRecords() == 0 ? 0 : Integer.parseInt(new String(store.getRecord(1)));
      store.closeRecordStore();
      return gold;
    } catch (Exception e) {
      return 0;
    }
  }
}
