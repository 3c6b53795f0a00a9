/*
 * Lets the canvas act as the online TableController. connect opens a socket and sets the network
 * flags, and setTable starts a thread that reads server messages. newHand, sendAction and the chat
 * and friend calls write messages back. Incoming messages are applied to the PokerTable while
 * holding its lock, as the offline loop also does.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;

/**
 * The canvas a PokerTable belongs to, and the client of the game server that plays the online table.
 * Each message is a byte, then its values as DataOutputStream writes them: to the server 1 New hand,
 * 2 to 4 your action, 5 chat, 6 a friend request; from it one message for each PokerTable call (see run).
 */
public abstract class GameView extends Canvas implements TableController {
  public boolean chatEnabled;
  public boolean networkGame;
  private StreamConnection connection;
  private DataInputStream in;
  private DataOutputStream out;
  private PokerTable onlineTable;

  public abstract void startSnake();
  public abstract void saveGold(int gold);
  public abstract void switchState(TableCanvas parent, int state, boolean clear);
  // Connects to the game server, at the setting game.server or else on this machine; false when it can't be reached.
  boolean connect() {
    String server = System.getProperty("game.server");
    try {
      connection = (StreamConnection) Connector.open("socket://" + (server == null ? "localhost:7070" : server));
      in = connection.openDataInputStream();
      out = connection.openDataOutputStream();
    } catch (IOException e) {
      return false;
    }
    // Chat is on only while online; disconnect sets both flags back to false.
    networkGame = chatEnabled = true;
    return true;
  }
  void disconnect() {
    networkGame = chatEnabled = false;
    try {
      if (connection != null) connection.close();
    } catch (IOException e) {
    }
    connection = null;
  }
  public void setTable(PokerTable table) {
    onlineTable = table;
    new Thread() {
      public void run() {
        readMessages();
      }
    }.start();
  }
  public void newHand() {
    send(1, null);
  }
  public void sendAction(int action) {
    // The action code is the message byte itself: 2, 3 or 4.
    send(action, null);
  }
  public void sendChat(String text) {
    send(5, text);
  }
  void sendFriendRequest(String name) {
    send(6, name);
  }
  /**
   * Synchronized so that messages from two threads can't interleave; a write error is dropped
   * without notice.
   */
  private synchronized void send(int message, String text) {
    try {
      out.writeByte(message);
      if (text != null) out.writeUTF(text);
      out.flush();
    } catch (IOException e) {
    }
  }
  // Reads the server's messages and makes each the PokerTable call it stands for.
  void readMessages() {
    PokerTable table = onlineTable;
    try {
      for (;;) {
        // Any read error, a closed connection among them, ends the loop and the thread.
        int message = in.readByte();
        synchronized (table) {
          // Java evaluates arguments left to right, so each call reads its values in the order
          // they were sent. Any message byte other than 1 to 6 is read as a chat line.
          if (message == 1) table.seatPlayer(in.readUTF(), in.readInt(), in.readInt());
          else if (message == 2) table.playerLeft(in.readInt());
          else if (message == 3) table.setStartingChips(in.readInt());
          else if (message == 4) table.startHand(in.readInt(), in.readInt(), readBytes(), in.readInt());
          else if (message == 5) table.updateTable(readInts(), readBytes(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), readInts(), in.readBoolean());
          else if (message == 6) table.showResults(new byte[][] { readBytes(), readBytes(), readBytes(), readBytes() }, readBytes(), readInts(), in.readInt(), readInts(), in.readInt());
          else table.addMessage(in.readUTF(), in.readBoolean());
        }
      }
    } catch (IOException e) {
    }
  }
  private byte[] readBytes() throws IOException {
    // A one-byte count, then that many bytes; a count of 0 gives an empty array.
    byte[] bytes = new byte[in.readByte()];
    in.readFully(bytes);
    return bytes;
  }
  private int[] readInts() throws IOException {
    // Always four values, one per seat.
    int[] ints = new int[4];
    for (int i = 0; i < 4; i++) ints[i] = in.readInt();
    return ints;
  }
  public static Vector toVector(Object[] items) {
    Vector vector = new Vector();
    for (int i = 0; i < items.length; i++) vector.addElement(items[i]);
    return vector;
  }
}
