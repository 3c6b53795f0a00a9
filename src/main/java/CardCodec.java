/*
 * Plays the offline hand for PokerTable. setTable starts a thread whose run loop, once a second
 * and holding the table's lock, deals a hand, lets a computer seat act, or opens a betting round.
 * Your actions arrive through sendAction and go through the same act method. act passes the turn
 * with nextToAct, deals community cards through endRound and settles pots in finish. All of these
 * share the seat arrays, the pot and the seat to act; handValue scores hands for the showdown and
 * for the computer players' choices.
 */
import java.util.Random;

/**
 * The offline game: fixed-limit hold'em at four seats, you in seat 0 against three computer players.
 * A card is a byte, 1 + suit * 13 + rank (rank 0 is a two, 12 an ace); 0 is a card face down.
 */
public final class CardCodec implements TableController, Runnable {
  private static final String[] handNames = {
    "High card", "One pair", "Two pairs", "Three of a kind", "Straight", "Flush", "Full house", "Four of a kind", "Straight flush"
  };
  private static final int smallBlind = 5;
  private static final int freshChips = 1000;
  private static final int raiseCap = 4;
  private static final int turnSeconds = 15;
  private final Random random = new Random();
  private final String[] players = new String[4];
  private final int[] chips = new int[4];
  /**
   * Null for a seat that sits out the hand, so finish can tell a fold (-1 in results) from not
   * playing (0).
   */
  private byte[][] holeCards = new byte[4][];
  private final boolean[] inHand = new boolean[4];
  private final boolean[] acted = new boolean[4];
  /**
   * What the table shows for each seat: the amount after a bet or raise, otherwise a marker. -10
   * is out of the hand and -1 folded, and newRound keeps both. -2 is a call, -3 a check with
   * nothing owed, and -5 and -4 are the small and big blind.
   */
  private final int[] roundBets = new int[4];
  /**
   * roundPaid resets every betting round and decides what a seat owes; handPaid runs over the
   * whole hand and sets the pot levels in finish.
   */
  private final int[] roundPaid = new int[4];
  private final int[] handPaid = new int[4];
  /**
   * After shuffle this holds cards 1 to 52; dealt is the index of the next card to give out.
   */
  private final byte[] deck = new byte[52];
  private int dealt;
  private byte[] community = new byte[0];
  private PokerTable table;
  private int computerPlayers;
  private int dealer = -1;
  private int actingSeat = -1;
  private int pot;
  /**
   * maxBet is the most any seat has paid this round; raises counts the big blind and each bet or
   * raise against raiseCap.
   */
  private int maxBet;
  private int raises;
  // 0 between hands, 1 a hand is played, 2 a deal is due, 100 the hand is skipped.
  public int state;

  public CardCodec(int gold) {
    // A saved balance of 0 or less, as loadGold gives when nothing is stored, starts you at
    // freshChips.
    chips[0] = gold > 0 ? gold : freshChips;
  }
  public void setTable(PokerTable table) {
    this.table = table;
    players[0] = "You";
    table.seatPlayer(players[0], 0, 1);
    table.setStartingChips(chips[0]);
    // State 2 makes the first tick of run deal a hand.
    state = 2;
    new Thread(this).start();
  }
  public void newHand() {
    state = 2;
  }
  public void sendAction(int action) {
    act(0, action);
  }
  public void skipHand() {
    if (state == 1) state = 100;
  }
  public void run() {
    for (;;) {
      try {
        // State 100 drops the pause, so a skipped hand plays out at once.
        Thread.sleep(state == 100 ? 0 : 1000);
      } catch (InterruptedException e) {
      }
      // The thread ends once the table closes or another PokerTable replaces it, so each game loop
      // lasts only as long as its table.
      if (!GameMidlet.tableOpen || GameMidlet.canvas.pokerTable != table) return;
      synchronized (table) {
        // Nothing happens here when seat 0 is to act; the loop waits for sendAction. actingSeat -1
        // during a hand means endRound has just dealt cards, so this tick starts the round.
        if (state == 2) deal();
        else if (state != 0 && actingSeat > 0) act(actingSeat, decide(actingSeat));
        else if (state != 0 && actingSeat == -1) startRound();
      }
    }
  }
  private void deal() {
    // Fills empty chairs 1 to 3 with new computer players at freshChips; finish empties the chairs
    // of those who went broke.
    for (int seat = 1; seat < 4; seat++) {
      if (players[seat] != null) continue;
      players[seat] = "CPU " + ++computerPlayers;
      chips[seat] = freshChips;
      table.seatPlayer(players[seat], seat, 1 + random.nextInt(31));
    }
    shuffle(deck, random);
    dealt = 0;
    community = new byte[0];
    for (int seat = 0; seat < 4; seat++) {
      // A seat with no chips sits the hand out, with no cards and marker -10.
      inHand[seat] = chips[seat] > 0;
      holeCards[seat] = inHand[seat] ? new byte[] { deck[dealt++], deck[dealt++] } : null;
      roundBets[seat] = inHand[seat] ? 0 : -10;
      handPaid[seat] = 0;
    }
    // dealer starts at -1, so seat 0 deals the first hand; nextSeat skips empty chairs.
    dealer = nextSeat(dealer);
    table.startHand(0, dealer, holeCards[0], smallBlind);
    // newRound runs before the blinds so they count toward roundPaid. The blinds leave acted
    // false, so the big blind can still raise when everyone only calls. raises starts at 1 because
    // the big blind is the round's first bet.
    newRound();
    int small = nextSeat(dealer), big = nextSeat(small);
    pay(small, smallBlind);
    pay(big, smallBlind * 2);
    roundBets[small] = -5;
    roundBets[big] = -4;
    maxBet = smallBlind * 2;
    raises = 1;
    state = 1;
    actingSeat = nextToAct(big);
    update();
  }
  private int nextSeat(int seat) {
    do seat = (seat + 1) % 4; while (players[seat] == null);
    return seat;
  }
  private void newRound() {
    for (int seat = 0; seat < 4; seat++) {
      roundPaid[seat] = 0;
      acted[seat] = false;
      if (inHand[seat]) roundBets[seat] = 0;
    }
    maxBet = 0;
    raises = 0;
  }
  // The next seat after this one that has to act; -1 when the betting round is over.
  private int nextToAct(int seat) {
    // withChips counts the seats that can still put chips in. A seat acts if it owes money, or if
    // it has not acted and another seat could still bet against it. i runs up to 4, so the seat
    // itself is checked last. Example: when everyone else is all-in, withChips is 1 and a seat
    // that owes nothing is skipped, so the hand runs to showdown one street per tick.
    int withChips = 0;
    for (int i = 0; i < 4; i++) if (inHand[i] && chips[i] > 0) withChips++;
    for (int i = 1; i <= 4; i++) {
      int next = (seat + i) % 4;
      boolean owes = roundPaid[next] < maxBet;
      if (inHand[next] && chips[next] > 0 && (owes || !acted[next] && withChips > 1)) return next;
    }
    return -1;
  }
  private void pay(int seat, int amount) {
    // Capping at the stack makes an all-in for less; a seat at 0 chips is then skipped by
    // nextToAct.
    amount = Math.min(amount, chips[seat]);
    chips[seat] -= amount;
    roundPaid[seat] += amount;
    handPaid[seat] += amount;
    pot += amount;
  }
  private void act(int seat, int action) {
    if (action == 2) {
      inHand[seat] = false;
      roundBets[seat] = -1;
    } else if (action == 3) {
      roundBets[seat] = roundPaid[seat] == maxBet ? -3 : -2;
      pay(seat, maxBet - roundPaid[seat]);
    } else {
      // The bet size is two small blinds through the flop and four on the turn and river. Preflop,
      // against maxBet 10 with nothing paid, a raise pays 20. Math.max keeps maxBet when a short
      // stack can't reach it.
      pay(seat, maxBet + (community.length <= 3 ? smallBlind * 2 : smallBlind * 4) - roundPaid[seat]);
      maxBet = Math.max(maxBet, roundPaid[seat]);
      raises++;
      roundBets[seat] = roundPaid[seat];
    }
    acted[seat] = true;
    // Only one seat left means everyone else folded, so it wins without more cards.
    int playing = 0;
    for (int i = 0; i < 4; i++) if (inHand[i]) playing++;
    if (playing == 1) finish();
    else if ((actingSeat = nextToAct(seat)) == -1) endRound();
    else update();
  }
  private void startRound() {
    // When nobody is able to bet, the hand goes straight to the next cards.
    if ((actingSeat = nextToAct(dealer)) == -1) endRound();
    else update();
  }
  // Deals the next community cards, or ends the hand after the river.
  private void endRound() {
    if (community.length == 5) {
      finish();
      return;
    }
    newRound();
    // Three cards for the flop, then one each for the turn and the river.
    byte[] cards = new byte[community.length == 0 ? 3 : community.length + 1];
    System.arraycopy(community, 0, cards, 0, community.length);
    for (int i = community.length; i < cards.length; i++) cards[i] = deck[dealt++];
    community = cards;
    // -1 leaves the next run tick to call startRound, so the new cards show for a second first.
    actingSeat = -1;
    update();
  }
  private int decide(int seat) {
    // handValue >> 16 is the hand rank times 16 plus the top rank in its value, and 0 to 7 is
    // added at random. Example: a pair of nines gives 16 + 7 = 23, so it raises when the random
    // part is 4 or more and the cap allows. Below 13 it folds unless nothing is owed.
    int strength = (handValue(holeCards[seat], community) >> 16) + random.nextInt(8);
    if (strength > 26 && raises < raiseCap) return 4;
    return strength > 12 || roundPaid[seat] == maxBet ? 3 : 2;
  }
  private void update() {
    // The table gets copies of the arrays; the last argument tells it the raise cap is reached.
    table.updateTable((int[]) roundBets.clone(), community, turnSeconds, actingSeat, pot, maxBet, (int[]) chips.clone(), raises >= raiseCap);
  }
  // Pays each pot, the main one and those beside it, to the best hands that matched it; ties split.
  private void finish() {
    int[] value = new int[4];
    int[] won = new int[4];
    int winner = 0;
    for (int seat = 0; seat < 4; seat++) if (inHand[seat]) value[seat] = handValue(holeCards[seat], community);
    for (;;) {
      // Each pass takes the lowest handPaid among seats still in as the level. It takes up to that
      // much from every seat, folded ones too, and splits it among the best hands that put that
      // much in; an odd chip goes to the last winner in seat order. Example: paid 50, 100 and 100
      // plus a folded 20 gives a 170 pot to seat 0's best hand, and seats 1 and 2 tie for the 100
      // left.
      int level = 0, best = -1, winners = 0, eligible = 0, sidePot = 0;
      for (int seat = 0; seat < 4; seat++) {
        if (!inHand[seat] || handPaid[seat] == 0) continue;
        if (level == 0 || handPaid[seat] < level) level = handPaid[seat];
        // winners counts the seats tied at the best value seen so far; a better hand resets it to
        // one.
        if (value[seat] > best) winners = 0;
        if (value[seat] >= best) winners++;
        best = Math.max(best, value[seat]);
        eligible |= 1 << seat;
      }
      if (level == 0) break;
      for (int seat = 0; seat < 4; seat++) {
        int part = Math.min(handPaid[seat], level);
        sidePot += part;
        handPaid[seat] -= part;
      }
      for (int seat = 0; seat < 4; seat++) {
        if ((eligible >> seat & 1) == 0 || value[seat] != best) continue;
        won[seat] += sidePot / winners;
        winner = seat;
      }
      won[winner] += sidePot % winners;
    }
    int[] results = new int[4];
    // What folded seats paid above the last level goes to the last pot's winner.
    for (int seat = 0; seat < 4; seat++) {
      won[winner] += handPaid[seat];
      handPaid[seat] = 0;
    }
    for (int seat = 0; seat < 4; seat++) {
      chips[seat] += won[seat];
      // Each result is the chips won, -1 for a seat dealt in that folded, or 0 otherwise.
      results[seat] = won[seat] > 0 ? won[seat] : !inHand[seat] && holeCards[seat] != null ? -1 : 0;
    }
    state = 0;
    actingSeat = -1;
    // value >> 20 is the winning hand's rank, an index into handNames; pot is reset only after the
    // table has been shown it.
    table.showResults((byte[][]) holeCards.clone(), community, (int[]) chips.clone(), pot, results, value[winner] >> 20);
    pot = 0;
    // Broke computer players leave, so the next deal seats a fresh one there; seat 0 always stays.
    for (int seat = 1; seat < 4; seat++) {
      if (players[seat] == null || chips[seat] > 0) continue;
      table.playerLeft(seat);
      players[seat] = null;
    }
  }
  static void shuffle(byte[] deck, Random random) {
    // This is an inside-out shuffle. Each step moves what was at a random place j (at most i) to i
    // and puts card i + 1 at j. The deck ends as a random order of 1 to 52, whatever it held
    // before.
    for (int i = 0; i < 52; i++) {
      int j = random.nextInt(i + 1);
      deck[i] = deck[j];
      deck[j] = (byte) (i + 1);
    }
  }
  // The value of the best five of the hole and community cards: the hand's rank times 2^20, then the ranks that decide it.
  public static int handValue(byte[] holeCards, byte[] community) {
    byte[] cards = new byte[holeCards.length + community.length];
    System.arraycopy(holeCards, 0, cards, 0, holeCards.length);
    System.arraycopy(community, 0, cards, holeCards.length, community.length);
    int best = 0;
    // Tries every subset of the cards and scores those of five cards, or of all the cards when
    // there are fewer. That is 21 of 128 subsets with seven cards, and just the two hole cards
    // before the flop.
    for (int mask = 0; mask < 1 << cards.length; mask++) {
      int count = 0;
      for (int i = 0; i < cards.length; i++) count += mask >> i & 1;
      if (count == Math.min(5, cards.length)) best = Math.max(best, fiveCardValue(cards, mask));
    }
    return best;
  }
  private static int fiveCardValue(byte[] cards, int mask) {
    int[] ranks = new int[13];
    int suits = 0, size = 0, value = 0, first = 0, second = 0;
    for (int i = 0; i < cards.length; i++) {
      if ((mask >> i & 1) == 0) continue;
      ranks[rankOf(cards[i])]++;
      suits |= 1 << suitOf(cards[i]);
      size++;
    }
    // Builds the value from 4-bit ranks, grouped by how often each appears (most first), then high
    // to low. Example: K K K 9 9 gives 0xBBB77 with first 3 and second 2, a full house.
    for (int count = 4; count > 0; count--) {
      for (int rank = 12; rank >= 0; rank--) {
        if (ranks[rank] != count) continue;
        if (first == 0) first = count;
        else if (second == 0) second = count;
        for (int i = 0; i < count; i++) value = value << 4 | rank;
      }
    }
    // Fewer than five cards are padded with low zero nibbles, so the value always has five.
    value <<= 4 * (5 - size);
    // A single suit bit set means a flush.
    boolean flush = size == 5 && (suits & suits - 1) == 0;
    // Five different ranks with the top one 4 above the lowest make a straight, such as 0x76543
    // for nine down to five; 0xC3210 is ace to five.
    boolean straight = size == 5 && first == 1 && ((value >> 16) - (value & 15) == 4 || value == 0xC3210);
    // In the five-high straight the ace counts low.
    if (straight && value == 0xC3210) value = 0x3210C;
    // The ranks follow handNames; the moved wheel, 0x3210C, stays below the six-high straight,
    // 0x43210.
    int rank = straight && flush ? 8 : first == 4 ? 7 : first == 3 && second == 2 ? 6 : flush ? 5 : straight ? 4
        : first == 3 ? 3 : first == 2 && second == 2 ? 2 : first == 2 ? 1 : 0;
    return rank << 20 | value;
  }
  public static int suitOf(byte card) {
    // For cards 1 to 52: card 14 is suit 1, rank 0.
    return (card - 1) / 13;
  }
  public static int rankOf(byte card) {
    return (card - 1) % 13;
  }
  public static String rankName(int rank) {
    // Ranks 0 to 8 print as 2 to 10, and 9 to 12 as J, Q, K and A.
    return rank < 9 ? String.valueOf(rank + 2) : "JQKA".substring(rank - 9, rank - 8);
  }
  public static String handName(int rank) {
    return handNames[rank];
  }
}
