/*
 * Snake is played from the table after a fold, while the test holds the table's lock so the hand
 * stays open. The test feeds the snake once, runs it into a wall, and then checks that the table
 * is back on top once the hand reaches phase 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Snake over the table after a fold: moves with ticks, grows on food, dies at a wall, and closes on the results. */
public class SnakeGameTest {
  @Test
  public void snakeIsPlayedUntilTheHandEnds() {
    PokerTable table = Emulator.openOfflineTable();
    Emulator.waitUntil(() -> Emulator.myTurn(table), 30);
    // Holding the table holds the computer players back, so the hand goes on while the snake is played.
    synchronized (table) {
      GameTest.foldAtMyTurn(table);
      Emulator.press(Emulator.fire);
      SnakeGame snake = (SnakeGame) Emulator.top();
      Vector body = (Vector) Emulator.field(snake, "body");
      int head = ((Integer) body.firstElement()).intValue();
      // Food placed at head + 1 is eaten on the next tick, so the body grows by one and its first
      // element becomes that cell.
      Emulator.set(snake, "food", new Integer(head + 1));
      Emulator.waitUntil(() -> body.size() == 4, 2);
      assertEquals(head + 1, ((Integer) body.firstElement()).intValue());
      // Turning up steers the snake toward a wall, and the wait ends once its dead flag is set.
      Emulator.press(Emulator.up);
      Emulator.waitUntil(() -> Boolean.TRUE.equals(Emulator.field(snake, "dead")), 5);
      assertTrue(((Integer) body.firstElement()).intValue() < 16);
    }
    Emulator.waitUntil(() -> GameTest.phase(table) == 3, 30);
    assertSame(table, Emulator.top());
  }
}
