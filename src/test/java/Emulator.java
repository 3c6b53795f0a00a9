/*
 * Test helpers that start the MIDlet in MicroEmulator's headless host with the record store in
 * memory, reset it to the main menu between tests, and press keys on the canvas as a user would.
 * Private fields of the screens and the game are read and set by reflection. waitUntil polls a
 * condition until a deadline.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts the MIDlet once in MicroEmulator's Headless host, and drives it by keys as a user does. */
final class Emulator {
  static final int up = -1, down = -2, left = -3, right = -4, fire = -5, leftSoftKey = -6;

  // Starts the program, or brings it back to its main menu.
  static GameMidlet start() {
    if (GameMidlet.canvas == null) {
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "PokerMidlet" });
    } else {
      // Clearing tableOpen ends the previous test's offline game thread.
      GameMidlet.setTableOpen(false);
      GameMidlet.canvas.disconnect();
      GameMidlet.canvas.switchState(null, 8, true);
    }
    // The menu may appear after a delay, so this waits up to 10 seconds.
    waitUntil(() -> top() instanceof MenuScreen && top().id == 8, 10);
    return GameMidlet.canvas;
  }
  static TableCanvas top() {
    return GameMidlet.canvas.topScreen();
  }
  static void press(int keyCode) {
    // Calls keyPressed on the test thread, so the key is handled before this returns.
    GameMidlet.canvas.keyPressed(keyCode);
  }
  // Moves to the item of the top menu or dialog and chooses it with the left soft key.
  static void choose(String item) {
    TableCanvas screen = top();
    // At most 8 moves, down in a menu or right in a dialog, wrapping around.
    for (int i = 0; i < 8 && !item.equals(selectedItem(screen)); i++) press(screen instanceof MenuScreen ? down : right);
    assertTrue(item + " in " + selectedItem(screen), item.equals(selectedItem(screen)));
    // keyPressed turns -6 into action 3, which both screens treat as choose.
    press(leftSoftKey);
  }
  static String selectedItem(TableCanvas screen) {
    int selected = ((Integer) field(screen, "selected")).intValue();
    Object items = field(screen, screen instanceof MenuScreen ? "items" : "buttons");
    return (String) (items instanceof String[] ? ((String[]) items)[selected] : ((java.util.Vector) items).elementAt(selected));
  }
  static PokerTable openOfflineTable() {
    start();
    choose("Play offline");
    return (PokerTable) top();
  }
  static Object field(Object target, String name) {
    try {
      // getDeclaredField finds only fields of the object's own class, not those of a superclass.
      Field field = target.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(target);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  static void set(Object target, String name, Object value) {
    try {
      Field field = target.getClass().getDeclaredField(name);
      field.setAccessible(true);
      field.set(target, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  static String[] buttons(PokerTable table) {
    return (String[]) field(table, "menuItems");
  }
  static boolean myTurn(PokerTable table) {
    // equals compares the boxed seat numbers by value.
    return field(table, "actingSeat").equals(field(table, "mySeat")) && ((Integer) field(table, "gamePhase")).intValue() == 1;
  }
  static void waitUntil(BooleanSupplier condition, int seconds) {
    long end = System.currentTimeMillis() + seconds * 1000L;
    // Polls every 20 ms and fails the test once the deadline passes.
    while (!condition.getAsBoolean()) {
      assertTrue("waited " + seconds + " s", System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
      }
    }
  }
}
