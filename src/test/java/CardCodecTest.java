/*
 * Checks that handValue orders every hand rank and kicker correctly. It also runs CardCodec.finish
 * by reflection on a set-up showdown to check side pots, a tie and the folded status the table
 * shows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The rules the offline game rests on. */
public class CardCodecTest {
  static byte[] cards(String text) {
    String[] names = text.split(" ");
    byte[] cards = new byte[names.length];
    // A name is rank then suit: Kd is 1 + 1 * 13 + 11 = 25.
    for (int i = 0; i < names.length; i++) cards[i] = (byte) (1 + "cdhs".indexOf(names[i].charAt(1)) * 13 + "23456789TJQKA".indexOf(names[i].charAt(0)));
    return cards;
  }
  static int value(String text) {
    // The first five characters are the two hole cards; the rest is the community.
    return CardCodec.handValue(cards(text.substring(0, 5)), cards(text.substring(6)));
  }

  @Test
  public void ranksHandsAcrossCategoriesAndKickers() {
    // Ascending from high card to straight flush; index 4, ace to five, is the lowest straight.
    String[] ordered = {
      "2c 5d 9h Jd Ks 3c 7h", "Kc Kd 9h Jd 2s 3c 7h", "Kc Kd 9h 9d 2s 3c 7h", "Kc Kd Kh 9d 2s 3c 7h", "Ac 2d 3h 4d 5s Kc Kh",
      "2c 3d 4h 5d 6s Kc Kh", "2h 5h 9h Jh Kh 3c 3d", "Kc Kd Kh 9d 9s 3c 7h", "Kc Kd Kh Ks 9s 3c 7h", "Ah 2h 3h 4h 5h Kc Kd"
    };
    for (int i = 1; i < ordered.length; i++) assertTrue(ordered[i], value(ordered[i]) > value(ordered[i - 1]));
    assertEquals("Straight", CardCodec.handName(value(ordered[4]) >> 20));
    assertTrue(value("Kc Kd Ah 9d 2s 3c 7h") > value("Kc Kd Qh 9d 2s 3c 7h"));
    // Of three pairs the two best count, and the best card left beside them.
    assertTrue(value("Kc Kd Qh Qd Js Jc 2h") > value("Kc Kd Qh Qd 3s 4c 5h"));
    // Both best fives are K K Q Q J, so suits don't change the value.
    assertEquals(value("Kc Kd Qh Qd Js Jc 2h"), value("Kh Ks Qc Qs Jh 8c 2d"));
  }

  static Object call(Object target, String name) throws Exception {
    Method method = target.getClass().getDeclaredMethod(name);
    method.setAccessible(true);
    return method.invoke(target);
  }

  @Test
  public void splitsThePotWithAnAllInPlayerAndATie() throws Exception {
    GameMidlet canvas = Emulator.start();
    CardCodec codec = new CardCodec(1000);
    PokerTable table = new PokerTable(1, canvas, codec);
    // Seat 0's aces beat seats 1 and 2, which tie with the same best five, K Q J 9 7.
    Emulator.set(codec, "holeCards", new byte[][] { cards("Ac Ad"), cards("Qd 3c"), cards("Qh 3d"), cards("4c 5c") });
    Emulator.set(codec, "community", cards("2c 7d 9h Js Kc"));
    System.arraycopy(new boolean[] { true, true, true, false }, 0, (boolean[]) Emulator.field(codec, "inHand"), 0, 4);
    System.arraycopy(new int[] { 50, 100, 100, 20 }, 0, (int[]) Emulator.field(codec, "handPaid"), 0, 4);
    System.arraycopy(new int[] { 0, 900, 900, 980 }, 0, (int[]) Emulator.field(codec, "chips"), 0, 4);
    Emulator.set(codec, "pot", new Integer(270));
    // The 50 level takes 50 from each of seats 0 to 2 and 20 from folded seat 3, so seat 0 wins
    // 170. The 100 left from seats 1 and 2 splits 50 each.
    call(codec, "finish");
    assertArrayEquals(new int[] { 170, 950, 950, 980 }, (int[]) Emulator.field(codec, "chips"));
    // finish gives seat 3 the result -1, since it folded after being dealt cards.
    assertEquals("Folded", ((String[]) Emulator.field(table, "seatStatus"))[3]);
  }
}
