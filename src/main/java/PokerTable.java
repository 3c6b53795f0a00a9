import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class PokerTable extends TableCanvas implements CommandListener {
  private static final Font smallFont = Font.getFont(0, 1, 8);

  public static final int[] suitChars = {
    -1, 0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 18, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38
  };

  private Image tableBackground;
  private boolean blinkState;
  private static final int[][] cardPositions = {{2, 46}, {2, 21}, {101, 21}, {101, 46}};
  private static final int[][] avatarPositions = {{2, 71}, {2, 8}, {114, 8}, {114, 71}};
  private static final int[][] namePositions = {{16, 73}, {16, 10}, {107, 10}, {107, 73}};

  private static final int[][] dealerPositions = {{28, 58}, {28, 21}, {88, 21}, {88, 58}};

  private static final int[][] betPositions = {{22, 71}, {22, 8}, {76, 8}, {76, 71}};
  private final boolean[] buttonEnabled = {true, true, true, true};
  private String[] menuItems = new String[0];
  private int menuScrollX;
  private int selectedButton = 0;
  private int menuWidth;
  private static final int menuHeight = lineHeight + 4;
  private Vector statusLines = new Vector<String>();
  private long statusTime = System.currentTimeMillis();
  public int turnTimeLimit = 2097151;
  private static final int labelHeight = lineHeight + 2;
  private static final int gapHeight = lineHeight + 1;
  // Top edge of the lower table border drawn above the status and menu rows.
  private static final int footerTop = 128 - labelHeight - gapHeight - 1 * gapHeight - 5;
  private final String[] playerNames = new String[4];
  private int[] playerAvatars = new int[4];
  private int cardCount = 0;
  private int dealerSeat = -1;
  private byte[][] holeCards = new byte[4][];
  private byte[] communityCards;
  private int[] chipStacks = new int[4];
  private final String[] seatStatus = new String[4];
  private int[] roundBets = new int[4];
  private int mySeat = 0;
  private int pot;
  private int actingSeat = -1;
  private int gamePhase = 0;
  private boolean noRaise;
  private int roundContribution = 0;
  private long messageHideUntil = 0L;
  private int blindAmount;
  private int startingChips = -1;
  private long turnStartTime = System.currentTimeMillis();
  private boolean showYou = true;
  private GameView table;
  private TableController controller;
  private TextBox chatBox;
  private Vector chatLog = new Vector<String>();
  private InfoDialog chatDialog;
  private static final Command cancelCommand = new Command("Cancel", 3, 1);
  private static final Command sendCommand = new Command("Send", 4, 1);
  private Image cardSheet;
  private byte[] cardSheetData;
  private int maxBet;

  public PokerTable(int id, GameView gameView, TableController controller) {
    super(id);
    this.table = gameView;
    this.controller = controller;
    controller.setTable(this);
    this.tableBackground = GameMidlet.loadImage(1);
    this.cardSheet = GameMidlet.loadImage(0);
    this.cardSheetData = ((GameMidlet)gameView).loadData(0);
    super.tickInterval = 300;
    updateMenu();
  }
  public final void setStartingChips(int chips) {
    if (this.startingChips == -1) this.startingChips = chips; 
  }
  private void performAction(String choice) {
    synchronized (this) {
      int i = this.actingSeat;
      int j = 0;
      byte b = 0;
      if (this.gamePhase == 1) {
        if (choice == "1:Check" || choice.startsWith("1:Call")) {
          seatStatus[i] = (choice == "1:Check") ? "Check" : "Call";
          b = 3;
          j = Math.min(maxBet - roundContribution, chipStacks[mySeat]);
        } else if (choice.indexOf(':') < 0 || choice.startsWith("2:Raise")) {
          int k = Math.max(Math.max(Math.max(Math.max((this.cardCount == 0) ? this.blindAmount : 0, this.roundBets[0]), this.roundBets[1]), this.roundBets[2]), this.roundBets[3]);
          int m = maxBet - this.roundContribution + ((this.cardCount <= 3) ? this.blindAmount : (this.blindAmount * 2));
          seatStatus[i] = choice.startsWith("") ? "" : "Raise to";
          seatStatus[i] = (new StringBuffer()).append(seatStatus[i]).append(" ").append(k + ((this.cardCount <= 3) ? this.blindAmount : (this.blindAmount * 2))).toString();
          b = 4;
          j = Math.min(m, this.chipStacks[this.mySeat]);
        } else if (choice == "3:Fold") {
          seatStatus[i] = "Folded";
          b = 2;
          this.gamePhase = 2;
          this.selectedButton = 0;
        } 
      }
      if (choice == "New hand") {
        this.gamePhase = 0;
        addMessage("Shuffling cards", true);
        this.controller.newHand();
      } else if (choice == "Leave table") {
        showResultDialog();
      } else if (choice == "Play Snake") {
        this.table.startSnake();
      } else if (choice == "Skip") {
        ((CardCodec)this.controller).skipHand();
      } else if (choice == "9:Menu") {
        Vector vector = GameView.toVector(new Object[] { "7:Gold status", "Leave table", "Back" });
        if (this.table.chatEnabled) {
          vector.insertElementAt("0:Chat", 0);
          vector.insertElementAt("Add to friendlist", 2);
        } 
        MenuScreen menuScreen = new MenuScreen(62, "3:Menu", vector);
        ((GameMidlet)this.table).pushScreen(this, menuScreen, false);
        ((GameMidlet)this.table).refreshScreen();
      } 
      this.roundContribution += j;
      this.pot += j;
      this.chipStacks[this.mySeat] -= j;
      if (b != 0) {
        if (this.chipStacks[this.mySeat] == 0) this.seatStatus[i] = "All in"; 
        this.actingSeat = -1;
        this.controller.sendAction(b);
      } 
      updateMenu();
    } 
  }
  public final boolean handleKey(int keyCode, int action) {
    this.showYou = false;
    if (action != 2 && action != 5) {
      if (action != 8 && action != 3) {
        if ((48 == keyCode || action == 4) && this.table.chatEnabled)
          showChatInput(); 
      } else if (this.selectedButton < this.menuItems.length && this.buttonEnabled[this.selectedButton]) {
        performAction(this.menuItems[this.selectedButton]);
      } 
    } else {
      this.selectedButton = (this.selectedButton + this.menuItems.length + ((action == 5) ? 1 : -1)) % this.menuItems.length;
    } 
    switch (keyCode) {
      case 55:
        holdMessage();
        break;
      case 57:
        performAction("9:Menu");
        break;
      case 49:
      case 50:
      case 51:
        synchronized (this) {
          int j = keyCode - 49;
          // Without a raise option the menu has no second action button.
          if (this.noRaise && keyCode >= 50) {
            if (keyCode == 50) {
              return false;
            }
            j--;
          } 
          if (this.actingSeat == this.mySeat) {
            performAction(this.menuItems[j]);
          }
        } 
        break;
    } 
    return true;
  }
  public final void holdMessage() {
    this.messageHideUntil = System.currentTimeMillis() + 2500L;
  }
  public final void paintTable(Graphics graphics, boolean top) {
    expireStatusMessage();
    graphics.setFont(smallFont);
    paintBackground(graphics);
    graphics.setClip(0, 0, 128, 128);
    paintTurnTimer(graphics);
    boolean bool = (System.currentTimeMillis() < this.messageHideUntil || this.gamePhase == 0);
    paintPlayers(graphics, bool);
    if (!bool) paintPot(graphics); 
    paintHeroStack(graphics);
    paintMenu(graphics, top);
    paintStatusLines(graphics);
    if (showYou) {
      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(16777215);
      graphics.fillRoundRect(38, 38, 52, 24, 4, 4);
      for (byte b1 = 50; b1 <= 62; b1++)
        graphics.drawLine(38, 74, b1, 62); 
      graphics.setColor(0);
      graphics.drawString("You", 64, 50 + lineHeight / 2, 33);
    } 
  }
  public final void expireStatusMessage() {
    if (this.statusLines.size() > 0 && System.currentTimeMillis() - this.statusTime > 3500L) {
      this.statusLines.removeElementAt(0);
      this.statusTime = System.currentTimeMillis();
    } 
  }
  private void paintPlayers(Graphics graphics, boolean showGold) {
    graphics.setFont(textFont);
    int i = this.actingSeat;
    String[] arrayOfString = showGold ? this.playerNames : this.seatStatus;
    // Screen positions are relative to the local player's seat.
    for (int b = 0, j = this.mySeat; b < this.playerAvatars.length; b++, j = (j + 1) % 4) {
      if (this.playerNames[j] != null) {
        InfoDialog.drawIcon(graphics, avatarPositions[b][0], avatarPositions[b][1], (b < 2) ? 0 : 2, suitChars[this.playerAvatars[j]]);
        int k = namePositions[b][0];
        int m = namePositions[b][1];
        String str = (new StringBuffer()).append("").append(j + 1).toString();
        graphics.setColor(16777215);
        drawText(graphics, str, k, m);
        if (showGold) {
          int i1 = (b % 3 == 0) ? 52 : 28;
          String str1 = formatChips(this.chipStacks[j], false);
          String str2 = (b < 2) ? "" : "";
          MenuScreen.drawLabel(graphics, (new StringBuffer()).append(str2).append(str1).toString(), 14, i1, 100, lineHeight);
        } else {
          if (j == this.dealerSeat)
            InfoDialog.drawIcon(graphics, dealerPositions[b][0], dealerPositions[b][1], 0, 39); 
          int i1 = cardPositions[b][0];
          int i2 = cardPositions[b][1];
          if (arrayOfString[j] != "Folded" && arrayOfString[j] != "Waiting")
            drawHand(graphics, this.holeCards[j], i1, i2); 
        } 
        if (arrayOfString[j] != null && j != i) {
          int i1 = betPositions[b][0];
          int i2 = betPositions[b][1];
          String str1 = (b < 2) ? arrayOfString[j] : (new StringBuffer()).append("").append(arrayOfString[j]).toString();
          graphics.setColor(16777215);
          MenuScreen.drawLabel(graphics, str1, i1, i2, 124, lineHeight);
        } 
      } 
      if ((this.playerNames[j] == null || arrayOfString[j] == "Folded") && !showGold) {
        int k = cardPositions[b][0];
        int m = cardPositions[b][1];
        if (b > 1) k += 8; 
        graphics.setColor(16777215);
        graphics.drawRoundRect(k, m, 15, 23, 2, 2);
      } 
    } 
  }
  private void paintPot(Graphics graphics) {
    drawHand(graphics, this.communityCards, 40, 38);
    graphics.setFont(smallFont);
    String str = String.valueOf(Math.abs(this.pot));
    byte b1 = 9;
    int i = 64 - (b1 + smallFont.stringWidth(str) >> 2) - b1;
    InfoDialog.drawIcon(graphics, i, 25, 0, 27);
    // Black outline around the white pot amount.
    graphics.setColor(0);
    graphics.drawString(str, i + 12 - 1, 25, 20);
    graphics.drawString(str, i + 12, 24, 20);
    graphics.drawString(str, i + 12 + 1, 25, 20);
    graphics.drawString(str, i + 12, 26, 20);
    graphics.setColor(16777215);
    graphics.drawString(str, i + 12, 25, 20);
  }
  private void paintBackground(Graphics graphics) {
    Image image;
    if ((image = this.tableBackground) == null)
      return; 
    graphics.setColor(5736257);
    graphics.fillRect(0, -1, 128, footerTop + 2 - 0);
    graphics.setColor(4219696);
    if (this.actingSeat != -1) {
      int i;
      if ((i = (this.actingSeat - this.mySeat + 4) % 4) == 1 || i == 2) {
        graphics.fillRect((i > 1) ? 64 : 0, 7, 64, 37);
      } else {
        graphics.fillRect((i > 1) ? 64 : 0, 43, 64, 60);
      } 
    } 
    graphics.setClip(0, 0, 128, 8);
    graphics.drawImage(image, 0, 0, 20);
    graphics.setClip(0, footerTop, 128, 14);
    graphics.drawImage(image, 0, footerTop - 7, 20);
    for (int s = footerTop + 14; s < 128; s += 5) {
      graphics.setClip(0, s, 128, 5);
      graphics.drawImage(image, 0, s - 14 - 7 + 5, 20);
    } 
  }
  private void paintHeroStack(Graphics graphics) {
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(16777215);
    graphics.setFont(textFont);
    int i = 128 - labelHeight - gapHeight - 1 * gapHeight;
    String str = (new StringBuffer()).append("").append((char)suitChars[this.playerAvatars[this.mySeat]]).append(" ").append("").append(1 + this.mySeat).append(":").toString();
    MenuScreen.drawLabel(graphics, (new StringBuffer()).append(str).append(formatChips(Math.abs(this.chipStacks[this.mySeat]), true)).toString(), 6, i + 1 + 0, 116, lineHeight);
  }
  private void updateMenu() {
    switch (this.gamePhase) {
      case 0:
        this.menuItems = new String[] { "9:Menu" };
        this.buttonEnabled[0] = true;
        break;
      case 1:
        int raiseTarget = this.maxBet + ((this.cardCount <= 3) ? this.blindAmount : (this.blindAmount * 2));
        boolean bool = (this.actingSeat == this.mySeat);
        int i = this.menuItems.length;
        if (!bool) {
          this.menuItems = new String[] { "9:Menu" };
          this.selectedButton = 0;
          this.buttonEnabled[0] = true;
          break;
        } 
        if (this.maxBet == 0) {
          this.menuItems = new String[] { "1:Check", (new StringBuffer()).append("").append(raiseTarget).toString(), "3:Fold", "9:Menu" };
        } else if (this.noRaise) {
          this.menuItems = new String[] { (new StringBuffer()).append("1:Call +").append(this.maxBet - this.roundContribution).toString(), "3:Fold", "9:Menu" };
        } else {
          this.menuItems = new String[] { (new StringBuffer()).append("1:Call +").append(this.maxBet - this.roundContribution).toString(), (new StringBuffer()).append("2:Raise +").append(raiseTarget - this.roundContribution).toString(), "3:Fold", "9:Menu" };
        } 
        if (i == 1) this.selectedButton = this.menuItems.length - 1; 
        this.buttonEnabled[2] = this.buttonEnabled[1] = this.buttonEnabled[0] = bool;
        this.buttonEnabled[3] = true;
        break;
      case 2:
        if (this.table.networkGame) {
          this.menuItems = new String[] { "Play Snake", "9:Menu" };
        } else {
          this.menuItems = new String[] { "Play Snake", "Skip", "9:Menu" };
        } 
        this.buttonEnabled[0] = true;
        this.buttonEnabled[1] = true;
        break;
      case 3:
        this.menuItems = new String[] { "New hand", "Leave table" };
        this.buttonEnabled[0] = (this.chipStacks[this.mySeat] != 0 || this.table.networkGame);
        this.buttonEnabled[1] = true;
        break;
    } 
    int b = this.menuItems.length << 2;
    for (byte b1 = 0; b1 < this.menuItems.length; b1++)
      b += textFont.stringWidth(this.menuItems[b1]); 
    this.menuWidth = b;
  }
  private void paintTurnTimer(Graphics graphics) {
    graphics.setClip(0, 0, 128, 128);
    if (this.gamePhase != 1 || this.actingSeat == -1)
      return; 
    int i;
    if ((i = (int)(System.currentTimeMillis() - this.turnStartTime)) > this.turnTimeLimit)
      i = this.turnTimeLimit; 
    // Bar grows from the right edge as the turn time runs out.
    int j;
    graphics.setColor(0);
    graphics.fillRect(126 - (j = i * 117 / this.turnTimeLimit), 1, j, 4);
  }
  private void paintMenu(Graphics graphics, boolean top) {
    int i = 128 - menuHeight;
    String[] arrayOfString;
    if ((arrayOfString = this.menuItems) != null) {
      int j = Math.min(this.selectedButton, arrayOfString.length - 1);
      graphics.setFont(textFont);
      graphics.setClip(6, i, 116, menuHeight);
      int b;
      if (this.menuWidth < 118) {
        b = 5 + (118 - this.menuWidth >> 1);
      } else if (j != 0) {
        // Scroll the button row so the selected button stays visible.
        int b1 = 0;
        for (byte b2 = 0; b2 < j; b2++)
          b1 += textFont.stringWidth(arrayOfString[b2]) + 4; 
        if (this.menuScrollX + b1 < 15) {
          this.menuScrollX = 12 - b1;
        } else if (this.menuScrollX + b1 + textFont.stringWidth(arrayOfString[j]) > 113) {
          this.menuScrollX = 106 - b1 - textFont.stringWidth(arrayOfString[j]);
        } 
        b = 7 + this.menuScrollX;
      } else {
        b = 7;
      } 
      for (byte b1 = 0; b1 < arrayOfString.length; b1++) {
        int k = textFont.stringWidth(arrayOfString[b1]) + 1, m, i1, i3, z;
        if (j == b1) {
          m = 7706185;
          i1 = i3 = (this.blinkState = !this.blinkState) && top ? 16777215 : 0;
          z = !this.buttonEnabled[b1] ? 2105376 : 12968887;
        } else {
          m = 1457686;
          i3 = 1212459;
          i1 = 1127189;
          z = !this.buttonEnabled[b1] ? 2105376 : 10470773;
        } 
        graphics.setColor(m);
        graphics.fillRect(b - 1, i + 3, k, lineHeight);
        graphics.setColor(i3);
        graphics.drawLine(b - 2, i + 2, b + k - 1, i + 2);
        graphics.drawLine(b - 2, i + 2, b - 2, i + menuHeight - 2);
        graphics.setColor(i1);
        graphics.drawLine(b - 2, i + menuHeight - 2, b + k - 1, i + menuHeight - 2);
        graphics.drawLine(b + k - 1, i + 2, b + k - 1, i + menuHeight - 2);
        graphics.setColor(z);
        graphics.drawString(arrayOfString[b1], b, i + 3 + 0, 20);
        b += k + 3;
      } 
    } 
  }
  public final String describeSeats() {
    StringBuffer stringBuffer;
    (stringBuffer = new StringBuffer()).append("Players:\n");
    for (byte b = 0; b < 4; b++)
      appendPlayer(stringBuffer, b, true); 
    return stringBuffer.toString();
  }
  private void paintStatusLines(Graphics graphics) {
    graphics.setFont(textFont);
    int i = 0;
    try {
      for (; i < this.statusLines.size(); i++) {
        String str = (String)this.statusLines.elementAt(i);
        int j = 128 - labelHeight - gapHeight - (this.statusLines.size() - i - 1) * gapHeight;
        graphics.setColor(0);
        graphics.setClip(5, j + 1 + 0, 118, gapHeight);
        graphics.fillRect(5, j, 118, gapHeight);
        graphics.setColor(16777215);
        MenuScreen.drawLabel(graphics, str, 5, j + 1 + 0, 118, lineHeight);
        graphics.setClip(0, 0, 128, 128);
      } 
    } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {}
  }
  public final void checkTurnTimeout() {
    int i;
    if (this.gamePhase == 1 && this.mySeat == this.actingSeat && (i = (int)(System.currentTimeMillis() - this.turnStartTime)) > this.turnTimeLimit) {
      this.turnTimeLimit = 2097151;
      performAction((this.maxBet == 0) ? "1:Check" : "3:Fold");
    } 
    requestRepaint();
  }
  public final void playerLeft(int seat) {
    if (this.playerNames[seat] != null) {
      if (this.gamePhase == 1)
        addMessage((new StringBuffer()).append(this.playerNames[seat]).append(" ").append("left").toString(), true); 
      this.playerNames[seat] = null;
    } 
  }
  public final void seatPlayer(String name, int seat, int avatar) {
    if (name.equals(this.playerNames[seat]))
      return; 
    this.playerNames[seat] = name;
    this.playerAvatars[seat] = avatar;
  }
  public final void addMessage(String message, boolean notice) {
    if (!notice) {
      InfoDialog infoDialog = this.chatDialog;
      this.chatLog.insertElementAt(message, 0);
      if (this.chatLog.size() > 5) this.chatLog.setSize(5); 
      if (infoDialog != null) infoDialog.setText(buildChatText());
      message = (new StringBuffer()).append("").append(message).toString();
    } else {
      message = (new StringBuffer()).append("").append(message).toString();
    } 
    if (this.statusLines.size() == 0) this.statusTime = System.currentTimeMillis();
    this.statusLines.addElement(message);
    requestRepaint();
  }
  private String appendPlayer(StringBuffer text, int seat, boolean newLine) {
    text.append((new StringBuffer()).append("").append(seat + 1).append(":").toString());
    if (this.playerNames[seat] != null)
      text.append((new StringBuffer()).append("").append((char)suitChars[this.playerAvatars[seat]]).append(" ").append(this.playerNames[seat]).toString()); 
    if (newLine) text.append("\n"); 
    return text.toString();
  }
  public final void openChat() {
    String[] arrayOfString = { "0:Write", "Back" };
    this.chatDialog = new InfoDialog(41, "Chat", "", arrayOfString);
    this.chatDialog.setText(buildChatText());
    ((GameMidlet)this.table).pushScreen(null, this.chatDialog, false);
    ((GameMidlet)this.table).refreshScreen();
  }
  public final void closeChat() {
    ((GameMidlet)this.table).removeScreen(null);
    this.chatDialog = null;
  }
  private String buildChatText() {
    StringBuffer stringBuffer = new StringBuffer();
    if (this.chatLog.size() == 0)
      stringBuffer.append("No messages!"); 
    for (byte b = 0; b < this.chatLog.size(); b++) {
      stringBuffer.append((String)this.chatLog.elementAt(b));
      if (b + 1 < this.chatLog.size()) stringBuffer.append('\n'); 
    } 
    return stringBuffer.toString();
  }
  public final void showChatInput() {
    this.chatBox = new TextBox("Chat", null, 120, 0);
    this.chatBox.addCommand(sendCommand);
    this.chatBox.addCommand(cancelCommand);
    this.chatBox.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(this.chatBox);
  }
  public final void commandAction(Command command, Displayable displayable) {
    synchronized (this) {
      if (this.chatBox == null)
        return; 
      if (command == sendCommand) {
        String str = this.chatBox.getString();
        this.table.sendChat(str);
        ((GameMidlet)this.table).removeScreen(this.chatDialog);
        ((GameMidlet)this.table).refreshScreen();
        this.chatDialog = null;
      } 
      this.chatBox = null;
      Display.getDisplay(GameMidlet.instance).setCurrent(this.table);
      requestRepaint();
    } 
  }
  private void drawText(Graphics graphics, String text, int x, int y) {
    for (byte b = 0; b < text.length(); b++) {
      drawCharacter(graphics, text.charAt(b), x, y);
      x += 5;
    } 
  }
  private void drawCharacter(Graphics graphics, char character, int x, int y) {
    if (character >= '0' && character <= '9') {
      drawFrame(graphics, this.cardSheet, this.cardSheetData, character - 48, x, y, 0, 20);
    } else if (character == 'J') {
      drawFrame(graphics, this.cardSheet, this.cardSheetData, 10, x, y, 0, 20);
    } else if (character == 'Q') {
      drawFrame(graphics, this.cardSheet, this.cardSheetData, 11, x, y, 0, 20);
    } else if (character == 'K') {
      drawFrame(graphics, this.cardSheet, this.cardSheetData, 12, x, y, 0, 20);
    } else if (character == 'A') {
      drawFrame(graphics, this.cardSheet, this.cardSheetData, 13, x, y, 0, 20);
    } else if (character == 'P') {
      drawFrame(graphics, this.cardSheet, this.cardSheetData, 14, x, y, 0, 20);
    } 
  }
  private void drawCard(Graphics graphics, byte card, int x, int y) {
    graphics.setColor(16777215);
    graphics.fillRect(x + 1, y, 14, 24);
    graphics.setColor(13816530);
    graphics.drawLine(x, y + 1, x, y + 24 - 2);
    graphics.drawLine(x + 16 - 1, y + 1, x + 16 - 1, y + 24 - 2);
    byte b = 0;
    switch (CardCodec.suitOf(card)) {
      case 0:
        b = 15;
        break;
      case 1:
        b = 16;
        break;
      case 3:
        b = 18;
        break;
      default:
        b = 17;
        break;
    } 
    drawFrame(graphics, this.cardSheet, this.cardSheetData, b, x + 1, y + 1, 0, 20);
    String str;
    if ((str = CardCodec.rankName(CardCodec.rankOf(card))).length() == 1) {
      drawCharacter(graphics, str.charAt(0), x + 8, y + 24 - 7 - 1);
    } else {
      drawText(graphics, "10", x + 8 - 2, y + 24 - 7 - 1);
    } 
  }
  private void drawPartialCard(Graphics graphics, byte card, int x, int y) {
    graphics.setColor(16777215);
    graphics.fillRect(x + 1, y, 7, 24);
    graphics.setColor(13816530);
    graphics.drawLine(x, y + 1, x, y + 24 - 2);
    byte b = 0;
    switch (CardCodec.suitOf(card)) {
      case 0:
        b = 19;
        break;
      case 1:
        b = 20;
        break;
      case 3:
        b = 22;
        break;
      default:
        b = 21;
        break;
    } 
    drawFrame(graphics, this.cardSheet, this.cardSheetData, b, x + 0, y + 1, 0, 20);
    String str;
    if ((str = CardCodec.rankName(CardCodec.rankOf(card))).length() == 1) {
      drawCharacter(graphics, str.charAt(0), x + 4, y + 24 - 7 - 1);
    } else {
      drawCharacter(graphics, '1', x + 4, y + 24 - 14 - 1);
      drawCharacter(graphics, '0', x + 4, y + 24 - 7 - 1);
    } 
  }
  private void drawHand(Graphics graphics, byte[] cards, int x, int y) {
    if (cards == null)
      return; 
    // Cards overlap; only the last one is drawn at full width. A zero byte is a face-down card.
    for (byte b = 0; b < cards.length; b++) {
      graphics.setClip(0, 0, 128, 128);
      boolean bool = (cards[b] == 0) ? true : false;
      int i = x + b * 8;
      if (b + 1 < cards.length) {
        if (bool) {
          drawCardBack(graphics, i, y);
        } else {
          drawPartialCard(graphics, cards[b], i, y);
        } 
      } else if (bool) {
        drawCardBackPair(graphics, i, y);
      } else {
        drawCard(graphics, cards[b], i, y);
      } 
    } 
  }
  private void drawCardBack(Graphics graphics, int x, int y) {
    drawFrame(graphics, this.cardSheet, this.cardSheetData, 23, x, y, 0, 20);
  }
  private void drawCardBackPair(Graphics graphics, int x, int y) {
    drawFrame(graphics, this.cardSheet, this.cardSheetData, 23, x, y, 0, 20);
    drawFrame(graphics, this.cardSheet, this.cardSheetData, 23, x + 16 + 1, y, 2, 20);
  }
  public final void showAddFriendMenu(TableCanvas menu) {
    Vector vector = new Vector();
    for (byte b = 0; b < this.playerNames.length; b++) {
      if (b != this.mySeat && this.playerNames[b] != null)
        vector.addElement(this.playerNames[b]); 
    } 
    vector.addElement("Back");
    ((GameMidlet)this.table).pushScreen(menu, new MenuScreen(10, "Add to friendlist", vector), false);
  }
  public static String formatChips(int chips, boolean spaced) {
    String str = spaced ? " " : "";
    return (new StringBuffer()).append("").append(str).append(String.valueOf(chips / 10)).append(str).append('\013').append('\032').append(str).append(String.valueOf(chips % 10)).toString();
  }
  public final void startHand(int seat, int dealer, byte[] cards, int smallBlind) {
    this.pot = 0;
    this.mySeat = seat;
    this.dealerSeat = dealer;
    byte[] arrayOfByte = new byte[2];
    this.communityCards = new byte[0];
    for (byte b = 0; b < this.holeCards.length; b++) {
      if (b != this.mySeat) {
        this.holeCards[b] = arrayOfByte; 
      } else {
        this.holeCards[b] = cards;
      } 
    } 
    this.blindAmount = smallBlind * 2;
    this.roundContribution = 0;
    // The first two occupied seats after the dealer post the small and big blind.
    byte b1 = 0;
    for (byte b2 = 1; b2 < 4 && b1 < 2; b2++) {
      int i;
      if (this.playerNames[i = (dealer + b2) % 4] != null) {
        b1++;
        if (this.mySeat == i) this.roundContribution = smallBlind * b1; 
      } 
    } 
    this.gamePhase = 1;
    this.cardCount = 0;
    addMessage("New Game started", true);
  }
  private void updateSeatStatus(int[] bets) {
    boolean bool;
    int b1;
    for (byte b = 1; b <= 4; b++) {
      if (bets[b1 = (this.actingSeat + b) % 4] == -10) {
        this.seatStatus[b1] = "Waiting";
      } else if (this.playerNames[b1] == null) {
        this.seatStatus[b1] = null;
      } else if (this.chipStacks[b1] == 0) {
        this.seatStatus[b1] = "All in";
      } else if (bets[b1] == -5) {
        this.seatStatus[b1] = (new StringBuffer()).append("Blind ").append(this.blindAmount / 2).toString();
      } else if (bets[b1] == -4) {
        this.seatStatus[b1] = (new StringBuffer()).append("Blind ").append(this.blindAmount).toString();
      } else if (bets[b1] == -3) {
        this.seatStatus[b1] = "Check";
      } else if (bets[b1] == 0) {
        this.seatStatus[b1] = null;
      } else if (bets[b1] == -1) {
        this.seatStatus[b1] = "Folded";
      } else if (bets[b1] == -2) {
        this.seatStatus[b1] = "Call";
      } else {
        if (this.cardCount <= 3) {
          bool = (bets[b1] == this.blindAmount);
        } else {
          bool = (bets[b1] == this.blindAmount * 2);
        } 
        this.seatStatus[b1] = (new StringBuffer()).append(bool ? "" : "Raise to").append(" ").append(bets[b1]).toString();
      } 
    } 
  }
  public final void updateTable(int[] roundBets, byte[] community, int timeLimit, int actingSeat, int pot, int maxBet, int[] chips, boolean noRaise) {
    // Ignore stale updates in a network game; a negative pot marks the discarded update.
    if (this.table.networkGame && (this.gamePhase == 3 || this.gamePhase == 0 || this.pot > pot)) {
      if (this.pot > pot) this.pot = -this.pot; 
      return;
    } 
    this.roundBets = roundBets;
    int i = community.length;
    if (actingSeat == -1 && i != 5 && (this.table.networkGame || ((CardCodec)this.controller).state != 100)) addMessage("New cards", true);
    this.pot = pot;
    boolean bool;
    if (bool = (i > this.cardCount)) {
      this.cardCount = i;
      this.roundContribution = 0;
    } 
    if (bool || actingSeat != this.actingSeat) {
      this.turnTimeLimit = timeLimit * 1024;
      this.turnStartTime = System.currentTimeMillis();
    } 
    this.maxBet = maxBet;
    this.communityCards = community;
    this.cardCount = i;
    if (this.actingSeat != actingSeat && actingSeat == this.mySeat) {
      Display.getDisplay(GameMidlet.instance);
      vibrate(300);
    } 
    this.actingSeat = actingSeat;
    this.chipStacks = chips;
    this.noRaise = noRaise;
    updateSeatStatus(roundBets);
    updateMenu();
    pushChipCount();
  }
  private void pushChipCount() {
    if (!table.networkGame) table.saveGold(chipStacks[mySeat]);
  }
  public final void showResults(byte[][] holeCards, byte[] community, int[] chips, int pot, int[] winnings, int handRank) {
    addMessage("", true);
    this.selectedButton = 0;
    this.pot = pot;
    this.communityCards = community;
    this.holeCards = holeCards;
    this.chipStacks = chips;
    this.actingSeat = -1;
    for (byte b = 0; b < winnings.length; b++) {
      if (winnings[b] > 0) {
        this.seatStatus[b] = (new StringBuffer()).append("").append(winnings[b]).toString();
        if (b == this.actingSeat) addMessage("", true); 
      } else if (winnings[b] == 0) {
        this.seatStatus[b] = null;
      } else if (winnings[b] == -1) {
        this.seatStatus[b] = "Folded";
      } 
    } 
    addMessage(CardCodec.handName(handRank), true);
    this.gamePhase = 3;
    updateMenu();
    ((GameMidlet)this.table).pushScreen(null, this, true);
    ((GameMidlet)this.table).refreshScreen();
    pushChipCount();
    if (Display.getDisplay(GameMidlet.instance).getCurrent() != this.table)
      Display.getDisplay(GameMidlet.instance).setCurrent(this.table); 
    Display.getDisplay(GameMidlet.instance);
    vibrate(300);
  }
  public final int getNetResult() {
    return this.chipStacks[this.mySeat] - this.startingChips;
  }
  public final void showResultDialog() {
    int i = getNetResult();
    String str = (new StringBuffer()).append("Your results:\n").append(formatChips(Math.abs(i), true)).append(" ").toString();
    str = (i < 0) ? (new StringBuffer()).append(str).append("Lost").toString() : (new StringBuffer()).append(str).append("").toString();
    InfoDialog infoDialog = new InfoDialog(59, "Leave table", str, new String[] { "Leave table", "Back" });
    ((GameMidlet)this.table).pushScreen(this, infoDialog, false);
    ((GameMidlet)this.table).refreshScreen();
  }
  public final void release() {
    this.tableBackground = null;
    this.controller = null;
    GameMidlet.setTableOpen(false);
    this.table.switchState(null, 8, true);
  }
}
