/*
 * Accepts connections on the loopback address only, gives each one its own thread, and plays
 * heads-up hands between that connection's player in seat 0 and a house seat that only ever checks
 * or calls. The thread reads one message byte at a time: 5 is chat, broadcast to every open
 * connection through the shared static list; 6 is a friend notice; 1 starts a hand when none is
 * running; a higher byte is the player's action when seat 0 is due to act. Hand state belongs to
 * each connection and is guarded by locking on that connection's object.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

/**
 * A plain stand-in for the game server, on this machine only: it seats each connection at a table of its
 * own against a house player who checks or calls, and speaks GameView's messages.
 * Start: java GameServer PORT, with the program's classes and MicroEmulator on the classpath.
 */
public final class GameServer implements Runnable {
  private static final Vector connections = new Vector();
  private static final int freshChips = 1000;
  private static final int smallBlind = 5;
  private static int players;
  private final Random random = new Random();
  private final DataInputStream in;
  private final DataOutputStream out;
  private final String name;
  // Seat 0 is the player, seat 1 the house.
  private final int[] chips = { freshChips, freshChips };
  private final int[] roundBets = { 0, 0, -10, -10 };
  private final int[] roundPaid = new int[2];
  private final int[] handPaid = new int[2];
  private final boolean[] acted = new boolean[2];
  private final byte[][] holeCards = new byte[2][];
  private final byte[] deck = new byte[52];
  private byte[] community;
  private boolean folded;
  private int dealer = 1;
  private int actingSeat = -1;
  private int pot;
  private int maxBet;
  private int raises;

  private GameServer(Socket socket) throws IOException {
    in = new DataInputStream(socket.getInputStream());
    out = new DataOutputStream(socket.getOutputStream());
    name = "Player " + ++players;
  }
  public static void main(String[] args) throws IOException {
    ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
    for (;;) new Thread(new GameServer(server.accept())).start();
  }
  public void run() {
    connections.addElement(this);
    try {
      synchronized (this) {
        seat(name, 0, 1);
        seat("House", 1, 5);
        out.writeByte(3);
        out.writeInt(chips[0]);
        newHand();
      }
      for (;;) {
        int message = in.readByte();
        if (message == 5) {
          String line = name + ": " + in.readUTF();
          for (int i = 0; i < connections.size(); i++) ((GameServer) connections.elementAt(i)).notice(line, false);
        } else if (message == 6) {
          notice(in.readUTF() + " is now your friend", true);
        } else synchronized (this) {
          if (message == 1 && actingSeat == -1) newHand();
          else if (message > 1 && actingSeat == 0) act(0, message);
        }
      }
    } catch (IOException e) {
      connections.removeElement(this);
    }
  }
  private synchronized void notice(String text, boolean notice) throws IOException {
    out.writeByte(7);
    out.writeUTF(text);
    out.writeBoolean(notice);
    out.flush();
  }
  private void seat(String player, int seat, int avatar) throws IOException {
    out.writeByte(1);
    out.writeUTF(player);
    out.writeInt(seat);
    out.writeInt(avatar);
  }
  private void newHand() throws IOException {
    CardCodec.shuffle(deck, random);
    community = new byte[0];
    folded = false;
    dealer = 1 - dealer;
    for (int seat = 0; seat < 2; seat++) {
      if (chips[seat] == 0) chips[seat] = freshChips;
      holeCards[seat] = new byte[] { deck[seat * 2], deck[seat * 2 + 1] };
      handPaid[seat] = 0;
    }
    out.writeByte(4);
    out.writeInt(0);
    out.writeInt(dealer);
    writeBytes(holeCards[0]);
    out.writeInt(smallBlind);
    newRound();
    // PokerTable takes the blinds from the seats after the dealer, not the dealer's own: with two at the
    // table only the other seat posts, the small blind.
    pay(1 - dealer, smallBlind);
    roundBets[1 - dealer] = -5;
    maxBet = smallBlind;
    raises = 1;
    actingSeat = nextToAct(1 - dealer);
    play();
  }
  private void newRound() {
    for (int seat = 0; seat < 2; seat++) roundBets[seat] = roundPaid[seat] = 0;
    acted[0] = acted[1] = false;
    maxBet = raises = 0;
  }
  private int nextToAct(int seat) {
    int other = 1 - seat;
    boolean owes = roundPaid[other] < maxBet;
    return chips[other] > 0 && (owes || !acted[other] && chips[seat] > 0) ? other : -1;
  }
  private void pay(int seat, int amount) {
    amount = Math.min(amount, chips[seat]);
    chips[seat] -= amount;
    roundPaid[seat] += amount;
    handPaid[seat] += amount;
    pot += amount;
  }
  private void act(int seat, int action) throws IOException {
    if (action == 2) {
      folded = true;
      finish();
      return;
    }
    if (action == 4 && raises < 4) {
      pay(seat, maxBet + (community.length <= 3 ? smallBlind * 2 : smallBlind * 4) - roundPaid[seat]);
      maxBet = Math.max(maxBet, roundPaid[seat]);
      raises++;
      roundBets[seat] = roundPaid[seat];
    } else {
      roundBets[seat] = roundPaid[seat] == maxBet ? -3 : -2;
      pay(seat, maxBet - roundPaid[seat]);
    }
    acted[seat] = true;
    actingSeat = nextToAct(seat);
    play();
  }
  // The house checks or calls at once; then the player's turn is sent, or the next cards, or the results.
  private void play() throws IOException {
    while (actingSeat != 0) {
      if (actingSeat == 1) {
        act(1, 3);
        return;
      }
      if (community.length == 5) {
        finish();
        return;
      }
      newRound();
      byte[] cards = new byte[community.length == 0 ? 3 : community.length + 1];
      System.arraycopy(deck, 4, cards, 0, cards.length);
      community = cards;
      update();
      actingSeat = nextToAct(dealer);
    }
    update();
  }
  private void update() throws IOException {
    out.writeByte(5);
    writeInts(roundBets);
    writeBytes(community);
    out.writeInt(15);
    out.writeInt(actingSeat);
    out.writeInt(pot);
    out.writeInt(maxBet);
    writeInts(chips);
    out.writeBoolean(raises >= 4);
    out.flush();
  }
  // Pays the better hand by CardCodec's ranking; what one paid beyond the other goes back.
  private void finish() throws IOException {
    int[] value = new int[2];
    int[] won = new int[2];
    int matched = Math.min(handPaid[0], handPaid[1]);
    for (int seat = 0; seat < 2; seat++) {
      value[seat] = folded && seat == 0 ? -1 : CardCodec.handValue(holeCards[seat], community);
      won[seat] = handPaid[seat] - matched;
    }
    if (value[0] == value[1]) {
      won[0] += matched;
      won[1] += matched;
    } else {
      won[value[0] > value[1] ? 0 : 1] += matched * 2;
    }
    out.writeByte(6);
    for (int seat = 0; seat < 4; seat++) writeBytes(seat < 2 ? holeCards[seat] : new byte[0]);
    writeBytes(community);
    chips[0] += won[0];
    chips[1] += won[1];
    writeInts(chips);
    out.writeInt(pot);
    writeInts(new int[] { folded ? -1 : won[0], won[1] });
    out.writeInt(Math.max(value[0], value[1]) >> 20);
    out.flush();
    pot = 0;
    actingSeat = -1;
  }
  private void writeBytes(byte[] bytes) throws IOException {
    out.writeByte(bytes.length);
    out.write(bytes);
  }
  private void writeInts(int[] ints) throws IOException {
    for (int i = 0; i < 4; i++) out.writeInt(i < ints.length ? ints[i] : 0);
  }
}
