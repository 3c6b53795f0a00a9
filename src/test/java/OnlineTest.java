/*
 * JUnit tests for online play. The first table opened runs GameServer on a free loopback port in a
 * daemon thread and points the program at it through the game.server system property. Every test
 * then starts the program, chooses Play online and waits for phase 1. The port stays in a static
 * field, so the later tests of the same run reuse that one server. The tests play a hand, chat,
 * add a friend, and check what is shown when nothing listens on the port.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The online table against the game server's stand-in on a local port. */
public class OnlineTest {
  private static int port;

  /**
   * Binding port 0 lets the system pick a free port. The socket is closed at once, and only its
   * number is returned.
   */
  static int freePort() throws IOException {
    ServerSocket socket = new ServerSocket(0);
    socket.close();
    return socket.getLocalPort();
  }
  static PokerTable openOnlineTable() throws Exception {
    if (port == 0) {
      port = freePort();
      Thread server = new Thread(() -> {
        try {
          GameServer.main(new String[] { String.valueOf(port) });
        } catch (IOException e) {
        }
      });
      // As a daemon, the thread running the server's endless accept loop does not keep the JVM
      // alive after the tests finish.
      server.setDaemon(true);
      server.start();
      // The pause gives the server time to bind before the program makes its first connection.
      Thread.sleep(500);
    }
    System.setProperty("game.server", "localhost:" + port);
    Emulator.start();
    Emulator.choose("Play online");
    PokerTable table = (PokerTable) Emulator.top();
    Emulator.waitUntil(() -> GameTest.phase(table) == 1, 5);
    return table;
  }

  @Test
  public void playsAnOnlineHandToTheResultsAndLeaves() throws Exception {
    PokerTable table = openOnlineTable();
    while (GameTest.phase(table) != 3) {
      Emulator.waitUntil(() -> Emulator.myTurn(table) || GameTest.phase(table) == 3, 5);
      if (GameTest.phase(table) == 3) break;
      // What the call button promised is what the server takes.
      String call = Emulator.buttons(table)[0];
      int[] chips = (int[]) Emulator.field(table, "chipStacks");
      // "1:Check" promises 0; otherwise the promise is the number after "+", so a label ending
      // "+5" promises 5.
      int promised = call.equals("1:Check") ? 0 : Integer.parseInt(call.substring(call.indexOf('+') + 1)), before = chips[0];
      Emulator.press('1');
      // The wait compares array references, so it ends only when the table has replaced chipStacks
      // with a new array after the server's reply.
      Emulator.waitUntil(() -> Emulator.field(table, "chipStacks") != chips, 5);
      // The payment is compared only while the hand is still in phase 1, because once the results
      // arrive the stacks can include winnings.
      if (GameTest.phase(table) == 1) assertEquals(promised, before - ((int[]) Emulator.field(table, "chipStacks"))[0]);
    }
    assertArrayEquals(new String[] { "New hand", "Leave table" }, Emulator.buttons(table));
    Emulator.press(Emulator.fire);
    Emulator.waitUntil(() -> GameTest.phase(table) == 1, 5);
    Emulator.press('9');
    Emulator.choose("Leave table");
    Emulator.choose("Leave table");
    assertEquals(8, Emulator.top().id);
    // Leaving the table also turns the network game off, not just the table screen.
    assertFalse(GameMidlet.canvas.networkGame);
  }

  @Test
  public void chatIsSentAndComesBackInTheLog() throws Exception {
    PokerTable table = openOnlineTable();
    Emulator.press('9');
    Emulator.choose("0:Chat");
    // The chat screen shows this text while the log is empty.
    assertEquals("No messages!", Emulator.field(Emulator.top(), "text"));
    Emulator.choose("0:Write");
    ((TextBox) Emulator.field(table, "chatBox")).setString("hello");
    // The text is put into the chat box directly, and the send command is run as if chosen, with
    // no displayable passed.
    table.commandAction((Command) Emulator.field(table, "sendCommand"), null);
    Vector chatLog = (Vector) Emulator.field(table, "chatLog");
    Emulator.waitUntil(() -> chatLog.size() == 1, 5);
    // The line comes back from the server prefixed with the sender's name, so only its ending is
    // compared.
    assertTrue(((String) chatLog.firstElement()).endsWith(": hello"));
    Emulator.choose("0:Chat");
    assertEquals(chatLog.firstElement(), Emulator.field(Emulator.top(), "text"));
  }

  @Test
  public void friendRequestIsAnswered() throws Exception {
    PokerTable table = openOnlineTable();
    Emulator.press('9');
    Emulator.choose("Add to friendlist");
    Emulator.choose("House");
    Vector statusLines = (Vector) Emulator.field(table, "statusLines");
    // The reply arrives as a notice line, so the test waits for it in the table's status lines.
    Emulator.waitUntil(() -> statusLines.contains("House is now your friend"), 5);
  }

  @Test
  public void unreachableServerIsSaid() throws Exception {
    // A port freshly found free has nothing listening on it, so the connection fails.
    System.setProperty("game.server", "localhost:" + freePort());
    Emulator.start();
    Emulator.choose("Play online");
    assertEquals(63, Emulator.top().id);
    Emulator.choose("Back");
    assertEquals(8, Emulator.top().id);
    // Clearing the property keeps the unreachable address from staying set for later tests.
    System.clearProperty("game.server");
  }
}
