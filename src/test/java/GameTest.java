/*
 * JUnit tests that start the program, open the offline table and drive it with key presses,
 * checking results by reading fields of PokerTable and its controller by name through
 * Emulator.field, and forcing some values through Emulator.set. Each test opens its own table. The
 * helpers read the game phase and the per-seat status texts. foldAtMyTurn waits for the player's
 * turn, presses 3 and confirms the fold by the buttons that follow.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The jobs of the offline table, played by keys from the main menu. */
public class GameTest {
  static int phase(PokerTable table) {
    return ((Integer) Emulator.field(table, "gamePhase")).intValue();
  }
  static String[] seatStatus(PokerTable table) {
    return (String[]) Emulator.field(table, "seatStatus");
  }
  /**
   * The button check after the key press proves the fold took effect: only a folded player is
   * offered Play Snake and Skip.
   */
  static void foldAtMyTurn(PokerTable table) {
    Emulator.waitUntil(() -> Emulator.myTurn(table), 30);
    Emulator.press('3');
    assertArrayEquals(new String[] { "Play Snake", "Skip", "9:Menu" }, Emulator.buttons(table));
  }

  @Test
  public void startsAtTheMainMenu() {
    Emulator.start();
    assertEquals("Play offline", Emulator.selectedItem(Emulator.top()));
  }

  @Test
  public void playsAHandToTheResults() {
    PokerTable table = Emulator.openOfflineTable();
    // Key 1 is pressed only on the player's turn in phase 1; the computer players move the hand on
    // between turns, and the loop ends once phase 3 is reached.
    while (phase(table) != 3) {
      Emulator.waitUntil(() -> Emulator.myTurn(table) || phase(table) == 3, 30);
      if (phase(table) == 1) Emulator.press('1');
    }
    assertArrayEquals(new String[] { "New hand", "Leave table" }, Emulator.buttons(table));
    // Putting goldStatusUntil in the past before painting makes the check below see the seat
    // statuses painted without the gold status in force.
    Emulator.set(table, "goldStatusUntil", new Long(0));
    table.paintTable(Image.createImage(128, 128).getGraphics(), true);
    boolean paid = false;
    // A seat counts as paid when its status is a whole number with no leading zero: "150" counts,
    // while "0", "Folded" or null do not. One such seat among the four is enough.
    for (int seat = 0; seat < 4; seat++) paid |= seatStatus(table)[seat] != null && seatStatus(table)[seat].matches("[1-9][0-9]*");
    assertTrue(paid);
    // Fire on the results screen starts the next hand, which brings the phase back to 1.
    Emulator.press(Emulator.fire);
    Emulator.waitUntil(() -> phase(table) == 1, 5);
  }

  @Test
  public void foldedHandIsPlayedToTheEndWithoutYou() {
    PokerTable table = Emulator.openOfflineTable();
    foldAtMyTurn(table);
    Emulator.waitUntil(() -> phase(table) == 3, 30);
    assertEquals("Folded", seatStatus(table)[0]);
  }

  @Test
  public void skipPlaysTheRestAtOnce() {
    PokerTable table = Emulator.openOfflineTable();
    foldAtMyTurn(table);
    // Moving right selects Skip, the second button. The 2-second limit, against 30 when the hand
    // is played normally, shows that the rest was played at once.
    Emulator.press(Emulator.right);
    Emulator.press(Emulator.fire);
    Emulator.waitUntil(() -> phase(table) == 3, 2);
  }

  @Test
  public void timerActsForYou() {
    PokerTable table = Emulator.openOfflineTable();
    Emulator.waitUntil(() -> Emulator.myTurn(table), 30);
    // Setting the limit to 1 second after the turn has begun makes the timer run out within the
    // 2-second wait. Either a check by seat 0 or a move to phase 2 counts as the timer's action.
    table.turnTimeLimit = 1;
    Emulator.waitUntil(() -> !Emulator.myTurn(table), 2);
    assertTrue(phase(table) == 2 || "Check".equals(seatStatus(table)[0]));
  }

  // With the dealer in seat 3 you post the small blind and seat 1 the big one.
  @Test
  public void blindsAndARaiseUpToTheCap() {
    PokerTable table = Emulator.openOfflineTable();
    Object codec = Emulator.field(table, "controller");
    // The dealer is set on the controller before the first turn, so the blinds are posted from
    // that position.
    Emulator.set(codec, "dealer", new Integer(2));
    Emulator.waitUntil(() -> Emulator.myTurn(table), 30);
    assertEquals("Blind 10", seatStatus(table)[1]);
    // Seat 0's own blind of 5 shows as its round contribution, half the 10 that seat 1 posted.
    assertEquals(new Integer(5), Emulator.field(table, "roundContribution"));
    // With raises at 3, the next raise reaches the cap, which noRaise is expected to report
    // afterwards.
    Emulator.set(codec, "raises", new Integer(3));
    // The raise label ends in "+amount". The test checks that exactly that amount leaves seat 0's
    // chips: a label ending "+15" must take 15.
    String raise = Emulator.buttons(table)[1];
    int chips = ((int[]) Emulator.field(codec, "chips"))[0];
    Emulator.press('2');
    assertEquals(Integer.parseInt(raise.substring(raise.indexOf('+') + 1)), chips - ((int[]) Emulator.field(codec, "chips"))[0]);
    // The table's roundContribution must follow the controller's roundPaid for seat 0 after the
    // raise.
    assertEquals(new Integer(((int[]) Emulator.field(codec, "roundPaid"))[0]), Emulator.field(table, "roundContribution"));
    assertEquals(Boolean.TRUE, Emulator.field(table, "noRaise"));
  }

  @Test
  public void goldStatusShowsTheStacks() {
    PokerTable table = Emulator.openOfflineTable();
    Emulator.press('9');
    assertEquals(62, Emulator.top().id);
    Emulator.choose("7:Gold status");
    assertSame(table, Emulator.top());
    // Choosing Gold status returns to the table and sets goldStatusUntil to a time in the future,
    // so the stacks stay shown for a while.
    assertTrue(((Long) Emulator.field(table, "goldStatusUntil")).longValue() > System.currentTimeMillis());
  }

  @Test
  public void leavingTheTableReturnsToTheMainMenuAndCarriesTheGold() {
    PokerTable table = Emulator.openOfflineTable();
    // The test waits for a non-zero stack so that the gold read below is what leaving the table
    // carries over.
    Emulator.waitUntil(() -> ((int[]) Emulator.field(table, "chipStacks"))[0] > 0, 5);
    int gold = ((int[]) Emulator.field(table, "chipStacks"))[0];
    // Leaving takes two choices: one on the menu opened by key 9, then a confirmation on the next
    // screen.
    Emulator.press('9');
    Emulator.choose("Leave table");
    assertEquals(59, Emulator.top().id);
    Emulator.choose("Leave table");
    assertEquals(8, Emulator.top().id);
    assertFalse(GameMidlet.tableOpen);
    Emulator.choose("Play offline");
    // The next offline table starts with the gold carried from the last one, not a fixed amount.
    assertEquals(new Integer(gold), Emulator.field(Emulator.top(), "startingChips"));
    // Once the saved gold is 0, a new table starts with 1000 instead of carrying nothing.
    GameMidlet.canvas.saveGold(0);
    assertEquals(new Integer(1000), Emulator.field(Emulator.openOfflineTable(), "startingChips"));
  }
}
