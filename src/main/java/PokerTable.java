/*
 * Draws and runs a four-seat poker table on a 128x128 canvas and turns key presses into betting
 * actions for a TableController. Table state arrives through startHand, updateTable and
 * showResults. These fill the seat, card, chip and bet arrays that the paint methods read, and
 * each ends by rebuilding the button row with updateMenu. gamePhase drives the flow: 0 waits for a
 * hand, startHand sets 1 for betting, a fold sets 2, showResults sets 3, and "New hand" returns to
 * 0. performAction, the number-key shortcuts and commandAction synchronize on the table because
 * they change that shared state. Chat uses a TextBox for input and an InfoDialog that addMessage
 * keeps current.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PokerTable extends TableCanvas implements CommandListener {
  /**
   * Bold small system font, used for the pot amount and set first in each paintTable call.
   */
  private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

  /**
   * playerAvatars values index this table. The entry is passed to InfoDialog.drawIcon as an icon
   * frame and is also appended as a char in the text labels built by paintHeroStack and
   * appendPlayer.
   */
  public static final int[] avatarIcons = {
    -1, 0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 18, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38
  };

  private Image tableBackground;
  private boolean blinkState;
  /**
   * All position tables are indexed by screen position relative to the local seat: 0 bottom-left
   * (local player), 1 top-left, 2 top-right, 3 bottom-right.
   */
  private static final int[][] cardPositions = {{2, 46}, {2, 21}, {101, 21}, {101, 46}};
  private static final int[][] avatarPositions = {{2, 71}, {2, 8}, {114, 8}, {114, 71}};
  private static final int[][] namePositions = {{16, 73}, {16, 10}, {107, 10}, {107, 73}};

  private static final int[][] dealerPositions = {{28, 58}, {28, 21}, {88, 21}, {88, 58}};

  private static final int[][] betPositions = {{22, 71}, {22, 8}, {76, 8}, {76, 71}};
  /**
   * One flag per menu button; updateMenu never builds more than four buttons, so paintMenu's index
   * stays in range.
   */
  private final boolean[] buttonEnabled = {true, true, true, true};
  private String[] menuItems = new String[0];
  /**
   * Horizontal scroll of the button row, kept between paints so the row only moves when the
   * selection would leave the visible band.
   */
  private int menuScrollX;
  private int selectedButton = 0;
  private int menuWidth;
  private static final int menuHeight = lineHeight + 4;
  private Vector statusLines = new Vector();
  /**
   * Time the oldest status line started showing; expireStatusMessage drops it 3.5 s after this.
   */
  private long statusTime = System.currentTimeMillis();
  /**
   * Turn length in milliseconds. checkTurnTimeout restores this large value after it auto-acts, so
   * the timeout cannot fire again before updateTable sets a new limit.
   */
  public int turnTimeLimit = 2097151;
  private static final int labelHeight = lineHeight + 2;
  private static final int gapHeight = lineHeight + 1;
  // Top edge of the lower table border drawn above the status and menu rows.
  private static final int footerTop = 128 - labelHeight - gapHeight - gapHeight - 5;
  /**
   * A null name marks an empty seat; painting, blind lookup and seat listings all test for it.
   */
  private final String[] playerNames = new String[4];
  private int[] playerAvatars = new int[4];
  private int cardCount = 0;
  /**
   * -1 until startHand names a dealer.
   */
  private int dealerSeat = -1;
  /**
   * Per-seat cards; a zero byte is drawn face down.
   */
  private byte[][] holeCards = new byte[4][];
  private byte[] communityCards;
  private int[] chipStacks = new int[4];
  private final String[] seatStatus = new String[4];
  private int[] roundBets = new int[4];
  private int mySeat = 0;
  private int pot;
  /**
   * Seat whose turn it is, or -1 when nobody is acting.
   */
  private int actingSeat = -1;
  private int gamePhase = 0;
  private boolean noRaise;
  /**
   * Chips the local player has put in during the current betting round. startHand resets it, and
   * so does updateTable whenever new community cards appear.
   */
  private int roundContribution = 0;
  /**
   * Until this time, paintTable shows chip counts instead of cards and bets.
   */
  private long goldStatusUntil = 0L;
  /**
   * Big blind, twice the small blind passed to startHand; it is also the raise step up to the
   * flop.
   */
  private int blindAmount;
  /**
   * -1 until setStartingChips records the first stack; getNetResult measures against it.
   */
  private int startingChips = -1;
  private long turnStartTime = System.currentTimeMillis();
  private boolean showYou = true;
  private GameView gameView;
  private TableController controller;
  private TextBox chatBox;
  private Vector chatLog = new Vector();
  private InfoDialog chatDialog;
  private static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
  private static final Command sendCommand = new Command("Send", Command.OK, 1);
  private Image cardSheet;
  private byte[] cardSheetData;
  /**
   * Highest bet in the current round, which a call must match.
   */
  private int maxBet;

  /**
   * Registers with the controller before anything else, loads the table image, the card sprite
   * sheet and its frame data, and builds the phase-0 menu.
   */
  public PokerTable(int id, GameView gameView, TableController controller) {
    super(id);
    this.gameView = gameView;
    this.controller = controller;
    controller.setTable(this);
    this.tableBackground = GameMidlet.loadImage(1);
    this.cardSheet = GameMidlet.loadImage(0);
    this.cardSheetData = ((GameMidlet)gameView).loadData(0);
    // Tick interval in milliseconds for the inherited canvas loop.
    super.tickInterval = 300;
    updateMenu();
  }
  /**
   * Only the first call takes effect, so later stack updates do not move the baseline.
   */
  public final void setStartingChips(int chips) {
    if (this.startingChips == -1) this.startingChips = chips; 
  }
  /**
   * Applies a menu label. Literal labels are matched by reference; this works because menuItems
   * holds the same literals. Labels built with amounts are matched with startsWith or by the lack
   * of a colon.
   */
  private void performAction(String choice) {
    synchronized (this) {
      int seat = this.actingSeat;
      int amount = 0;
      byte action = 0;
      if (this.gamePhase == 1) {
        // Check or call pays what is missing, capped by the stack. Example: maxBet 40,
        // roundContribution 10, stack 25 gives 25, and the seat then shows "All in".
        if (choice == "1:Check" || choice.startsWith("1:Call")) {
          seatStatus[seat] = (choice == "1:Check") ? "Check" : "Call";
          action = 3;
          amount = Math.min(maxBet - roundContribution, chipStacks[mySeat]);
        } else if (choice.indexOf(':') < 0 || choice.startsWith("2:Raise")) {
          // Highest visible bet: the largest roundBet, or the big blind before any community card
          // when that is larger.
          int highestBet = Math.max(Math.max(Math.max(Math.max((this.cardCount == 0) ? this.blindAmount : 0, this.roundBets[0]), this.roundBets[1]), this.roundBets[2]), this.roundBets[3]);
          // Pays up to maxBet plus one raise step, which is blindAmount through the flop and
          // double after it. Example: blindAmount 20, maxBet 40, roundContribution 20, cardCount 0
          // gives 40.
          int raiseAmount = maxBet - this.roundContribution + ((this.cardCount <= 3) ? this.blindAmount : (this.blindAmount * 2));
          seatStatus[seat] = choice.startsWith("") ? "" : "Raise to";
          // Shown target is the highest bet plus the same step, e.g. 40 + 20 = 60.
          seatStatus[seat] = (new StringBuffer()).append(seatStatus[seat]).append(" ").append(highestBet + ((this.cardCount <= 3) ? this.blindAmount : (this.blindAmount * 2))).toString();
          action = 4;
          amount = Math.min(raiseAmount, this.chipStacks[this.mySeat]);
        } else if (choice == "3:Fold") {
          // Folding moves to phase 2, where the buttons offer the side game or skipping the hand.
          seatStatus[seat] = "Folded";
          action = 2;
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
        this.gameView.startSnake();
      } else if (choice == "Skip") {
        ((CardCodec)this.controller).skipHand();
      } else if (choice == "9:Menu") {
        Vector items = GameView.toVector(new Object[] { "7:Gold status", "Leave table", "Back" });
        if (this.gameView.chatEnabled) {
          items.insertElementAt("0:Chat", 0);
          items.insertElementAt("Add to friendlist", 2);
        } 
        MenuScreen menuScreen = new MenuScreen(62, "3:Menu", items);
        ((GameMidlet)this.gameView).pushScreen(this, menuScreen, false);
        ((GameMidlet)this.gameView).refreshScreen();
      } 
      // The amount is zero except for check, call and raise, so only those change the local pot
      // and stack before the controller hears of it.
      this.roundContribution += amount;
      this.pot += amount;
      this.chipStacks[this.mySeat] -= amount;
      // Action codes sent: 2 fold, 3 check or call, 4 raise. Clearing actingSeat first makes
      // updateMenu drop the betting buttons.
      if (action != 0) {
        if (this.chipStacks[this.mySeat] == 0) this.seatStatus[seat] = "All in"; 
        this.actingSeat = -1;
        this.controller.sendAction(action);
      } 
      updateMenu();
    } 
  }
  /**
   * Any key hides the "You" pointer. LEFT and RIGHT wrap the selection, e.g. four buttons with 0
   * selected and LEFT gives (0 + 4 - 1) % 4 = 3. FIRE or game action 3 fires the selected enabled
   * button, and KEY_NUM0 or action 4 opens chat when enabled. The number shortcuts below run in
   * every case.
   */
  public final boolean handleKey(int keyCode, int action) {
    this.showYou = false;
    if (action != Canvas.LEFT && action != Canvas.RIGHT) {
      if (action != Canvas.FIRE && action != 3) {
        if ((Canvas.KEY_NUM0 == keyCode || action == 4) && this.gameView.chatEnabled)
          showChatInput(); 
      } else if (this.selectedButton < this.menuItems.length && this.buttonEnabled[this.selectedButton]) {
        performAction(this.menuItems[this.selectedButton]);
      } 
    } else {
      this.selectedButton = (this.selectedButton + this.menuItems.length + ((action == Canvas.RIGHT) ? 1 : -1)) % this.menuItems.length;
    } 
    switch (keyCode) {
      case Canvas.KEY_NUM7:
        showGoldStatus();
        break;
      case Canvas.KEY_NUM9:
        performAction("9:Menu");
        break;
      case Canvas.KEY_NUM1:
      case Canvas.KEY_NUM2:
      case Canvas.KEY_NUM3:
        synchronized (this) {
          // Keys 1 to 3 map to buttons 0 to 2. With noRaise, the menu is Call, Fold, Menu, so key
          // 2 is refused with false and key 3 moves down to index 1.
          int button = keyCode - Canvas.KEY_NUM1;
          // Without a raise option the menu has no second action button.
          if (this.noRaise && keyCode >= Canvas.KEY_NUM2) {
            if (keyCode == Canvas.KEY_NUM2) {
              return false;
            }
            button--;
          } 
          // Shortcuts act only on the local player's turn.
          if (this.actingSeat == this.mySeat) {
            performAction(this.menuItems[button]);
          }
        } 
        break;
    } 
    return true;
  }
  /**
   * Shows every seat's chip count for 2.5 s; paintTable checks the deadline.
   */
  public final void showGoldStatus() {
    this.goldStatusUntil = System.currentTimeMillis() + 2500L;
  }
  /**
   * Paint order matters: background, timer bar, seats, pot, local stack, buttons, then status
   * lines on top. Chip counts replace cards and the pot while the gold deadline runs or no hand is
   * on.
   */
  public final void paintTable(Graphics graphics, boolean top) {
    expireStatusMessage();
    graphics.setFont(smallFont);
    paintBackground(graphics);
    graphics.setClip(0, 0, 128, 128);
    paintTurnTimer(graphics);
    boolean showGold = (System.currentTimeMillis() < this.goldStatusUntil || this.gamePhase == 0);
    paintPlayers(graphics, showGold);
    if (!showGold) paintPot(graphics); 
    paintHeroStack(graphics);
    paintMenu(graphics, top);
    paintStatusLines(graphics);
    // The speech bubble stays until the first key press; the line fan joins its bottom edge to a
    // point below it.
    if (showYou) {
      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(16777215);
      graphics.fillRoundRect(38, 38, 52, 24, 4, 4);
      for (byte x = 50; x <= 62; x++)
        graphics.drawLine(38, 74, x, 62); 
      graphics.setColor(0);
      graphics.drawString("You", 64, 50 + lineHeight / 2, 33);
    } 
  }
  /**
   * The status lines form a queue. The head is removed after 3.5 s and the clock restarts for the
   * next one, so one paint drops at most one line.
   */
  public final void expireStatusMessage() {
    if (this.statusLines.size() > 0 && System.currentTimeMillis() - this.statusTime > 3500L) {
      this.statusLines.removeElementAt(0);
      this.statusTime = System.currentTimeMillis();
    } 
  }
  /**
   * Walks the four screen positions, starting at the local seat. Example: mySeat 2 puts seats 2,
   * 3, 0, 1 at positions 0 to 3.
   */
  private void paintPlayers(Graphics graphics, boolean showGold) {
    graphics.setFont(textFont);
    String[] labels = showGold ? this.playerNames : this.seatStatus;
    // Screen positions are relative to the local player's seat.
    for (int position = 0, seat = this.mySeat; position < this.playerAvatars.length; position++, seat = (seat + 1) % 4) {
      if (this.playerNames[seat] != null) {
        // Right-side avatars use transform 2.
        InfoDialog.drawIcon(graphics, avatarPositions[position][0], avatarPositions[position][1], (position < 2) ? 0 : 2, avatarIcons[this.playerAvatars[seat]]);
        int nameX = namePositions[position][0];
        int nameY = namePositions[position][1];
        String number = (new StringBuffer()).append("").append(seat + 1).toString();
        graphics.setColor(16777215);
        // The seat number is drawn with the card sheet's digit frames.
        drawText(graphics, number, nameX, nameY);
        if (showGold) {
          // Bottom positions 0 and 3 show the count at y 52, top positions 1 and 2 at y 28.
          int goldY = (position % 3 == 0) ? 52 : 28;
          String gold = formatChips(this.chipStacks[seat], false);
          String prefix = (position < 2) ? "" : "";
          MenuScreen.drawLabel(graphics, (new StringBuffer()).append(prefix).append(gold).toString(), 14, goldY, 100, lineHeight);
        } else {
          if (seat == this.dealerSeat)
            InfoDialog.drawIcon(graphics, dealerPositions[position][0], dealerPositions[position][1], 0, 39); 
          int cardX = cardPositions[position][0];
          int cardY = cardPositions[position][1];
          // Folded and waiting seats get no cards; the labels are the literals set by
          // updateSeatStatus and performAction.
          if (labels[seat] != "Folded" && labels[seat] != "Waiting")
            drawHand(graphics, this.holeCards[seat], cardX, cardY); 
        } 
        // The acting seat's label is hidden while it decides.
        if (labels[seat] != null && seat != this.actingSeat) {
          int betX = betPositions[position][0];
          int betY = betPositions[position][1];
          String label = (position < 2) ? labels[seat] : (new StringBuffer()).append("").append(labels[seat]).toString();
          graphics.setColor(16777215);
          MenuScreen.drawLabel(graphics, label, betX, betY, 124, lineHeight);
        } 
      } 
      // Empty or folded seats get an outline where the cards would be, shifted 8 px right on the
      // right side.
      if ((this.playerNames[seat] == null || labels[seat] == "Folded") && !showGold) {
        int cardX = cardPositions[position][0];
        int cardY = cardPositions[position][1];
        if (position > 1) cardX += 8; 
        graphics.setColor(16777215);
        graphics.drawRoundRect(cardX, cardY, 15, 23, 2, 2);
      } 
    } 
  }
  /**
   * Draws the community cards and the pot amount beside a chip icon. The absolute value is shown
   * because updateTable may leave the pot negative.
   */
  private void paintPot(Graphics graphics) {
    drawHand(graphics, this.communityCards, 40, 38);
    graphics.setFont(smallFont);
    String amount = String.valueOf(Math.abs(this.pot));
    byte b1 = 9;
    // Example: an amount 20 px wide gives x = 64 - (29 >> 2) - 9 = 48.
    int x = 64 - (b1 + smallFont.stringWidth(amount) >> 2) - b1;
    InfoDialog.drawIcon(graphics, x, 25, 0, 27);
    // Black outline around the white pot amount.
    graphics.setColor(0);
    graphics.drawString(amount, x + 12 - 1, 25, 20);
    graphics.drawString(amount, x + 12, 24, 20);
    graphics.drawString(amount, x + 12 + 1, 25, 20);
    graphics.drawString(amount, x + 12, 26, 20);
    graphics.setColor(16777215);
    graphics.drawString(amount, x + 12, 25, 20);
  }
  /**
   * Returns before drawing anything if the image failed to load. Otherwise fills the felt and
   * lights the quadrant of the acting seat: the upper band for positions 1 and 2, the lower band
   * for 0 and 3, and the right half for 2 and 3.
   */
  private void paintBackground(Graphics graphics) {
    Image image;
    if ((image = this.tableBackground) == null)
      return; 
    graphics.setColor(5736257);
    graphics.fillRect(0, -1, 128, footerTop + 2);
    graphics.setColor(4219696);
    if (this.actingSeat != -1) {
      int position = (this.actingSeat - this.mySeat + 4) % 4;
      if (position == 1 || position == 2) {
        graphics.fillRect((position > 1) ? 64 : 0, 7, 64, 37);
      } else {
        graphics.fillRect((position > 1) ? 64 : 0, 43, 64, 60);
      } 
    } 
    // The image supplies the top edge (rows 0 to 7) and a 14-row footer band from its rows 7 to
    // 20.
    graphics.setClip(0, 0, 128, 8);
    graphics.drawImage(image, 0, 0, 20);
    graphics.setClip(0, footerTop, 128, 14);
    graphics.drawImage(image, 0, footerTop - 7, 20);
    // Each 5-row strip below the footer draws the image at y - 16, repeating image rows 16 to 20
    // down to the screen bottom.
    for (int y = footerTop + 14; y < 128; y += 5) {
      graphics.setClip(0, y, 128, 5);
      graphics.drawImage(image, 0, y - 14 - 7 + 5, 20);
    } 
  }
  /**
   * Local player's avatar character, seat number and chip count, on the row above the status
   * lines.
   */
  private void paintHeroStack(Graphics graphics) {
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(16777215);
    graphics.setFont(textFont);
    int y = 128 - labelHeight - gapHeight - gapHeight;
    String label = (new StringBuffer()).append("").append((char)avatarIcons[this.playerAvatars[this.mySeat]]).append(" ").append("").append(1 + this.mySeat).append(":").toString();
    MenuScreen.drawLabel(graphics, (new StringBuffer()).append(label).append(formatChips(Math.abs(this.chipStacks[this.mySeat]), true)).toString(), 6, y + 1, 116, lineHeight);
  }
  /**
   * Rebuilds the buttons for gamePhase, then stores the row width that paintMenu uses to center or
   * scroll it.
   */
  private void updateMenu() {
    switch (this.gamePhase) {
      case 0:
        this.menuItems = new String[] { "9:Menu" };
        this.buttonEnabled[0] = true;
        break;
      case 1:
        // Total a raise reaches: maxBet plus blindAmount through the flop, or twice that after it.
        int raiseTarget = this.maxBet + ((this.cardCount <= 3) ? this.blindAmount : (this.blindAmount * 2));
        boolean myTurn = (this.actingSeat == this.mySeat);
        int previousLength = this.menuItems.length;
        if (!myTurn) {
          this.menuItems = new String[] { "9:Menu" };
          this.selectedButton = 0;
          this.buttonEnabled[0] = true;
          break;
        } 
        if (this.maxBet == 0) {
          // With nothing to call, the second button is the bare raise total; performAction treats
          // a label without a colon as a raise.
          this.menuItems = new String[] { "1:Check", (new StringBuffer()).append("").append(raiseTarget).toString(), "3:Fold", "9:Menu" };
        } else if (this.noRaise) {
          this.menuItems = new String[] { (new StringBuffer()).append("1:Call +").append(this.maxBet - this.roundContribution).toString(), "3:Fold", "9:Menu" };
        } else {
          this.menuItems = new String[] { (new StringBuffer()).append("1:Call +").append(this.maxBet - this.roundContribution).toString(), (new StringBuffer()).append("2:Raise +").append(raiseTarget - this.roundContribution).toString(), "3:Fold", "9:Menu" };
        } 
        // When the row grows from the single Menu button, the new turn opens with the last button,
        // Menu, selected.
        if (previousLength == 1) this.selectedButton = this.menuItems.length - 1; 
        this.buttonEnabled[2] = this.buttonEnabled[1] = this.buttonEnabled[0] = myTurn;
        this.buttonEnabled[3] = true;
        break;
      case 2:
        if (this.gameView.networkGame) {
          this.menuItems = new String[] { "Play Snake", "9:Menu" };
        } else {
          this.menuItems = new String[] { "Play Snake", "Skip", "9:Menu" };
        } 
        this.buttonEnabled[0] = true;
        this.buttonEnabled[1] = true;
        break;
      case 3:
        this.menuItems = new String[] { "New hand", "Leave table" };
        // Offline, a player with no chips cannot start a new hand.
        this.buttonEnabled[0] = (this.chipStacks[this.mySeat] != 0 || this.gameView.networkGame);
        this.buttonEnabled[1] = true;
        break;
    } 
    // Each button adds 4 px: 1 px of width padding and 3 px of gap, the same spacing paintMenu
    // draws with.
    int width = this.menuItems.length << 2;
    for (byte i = 0; i < this.menuItems.length; i++)
      width += textFont.stringWidth(this.menuItems[i]); 
    this.menuWidth = width;
  }
  /**
   * Black bar along the top edge during a turn. Example: limit 10240 and 5120 ms elapsed give 5120
   * * 117 / 10240 = 58 px, ending at x 126.
   */
  private void paintTurnTimer(Graphics graphics) {
    graphics.setClip(0, 0, 128, 128);
    if (this.gamePhase != 1 || this.actingSeat == -1)
      return; 
    int elapsed = (int)(System.currentTimeMillis() - this.turnStartTime);
    // Clamping keeps elapsed * 117 within int range; the default limit gives about 245 million.
    if (elapsed > this.turnTimeLimit)
      elapsed = this.turnTimeLimit; 
    // Bar grows from the right edge as the turn time runs out.
    int width = elapsed * 117 / this.turnTimeLimit;
    graphics.setColor(0);
    graphics.fillRect(126 - width, 1, width, 4);
  }
  /**
   * Draws the button row on the bottom line. A row narrower than 118 px is centered; otherwise it
   * scrolls so the selected button stays between x 15 and 113.
   */
  private void paintMenu(Graphics graphics, boolean top) {
    int y = 128 - menuHeight;
    String[] items;
    if ((items = this.menuItems) != null) {
      int selected = Math.min(this.selectedButton, items.length - 1);
      graphics.setFont(textFont);
      graphics.setClip(6, y, 116, menuHeight);
      int x;
      if (this.menuWidth < 118) {
        x = 5 + (118 - this.menuWidth >> 1);
      } else if (selected != 0) {
        // Scroll the button row so the selected button stays visible.
        int offset = 0;
        for (byte i = 0; i < selected; i++)
          offset += textFont.stringWidth(items[i]) + 4; 
        // offset is the selected button's start within the row, e.g. widths 30 and 40 before it
        // give 78.
        if (this.menuScrollX + offset < 15) {
          this.menuScrollX = 12 - offset;
        } else if (this.menuScrollX + offset + textFont.stringWidth(items[selected]) > 113) {
          this.menuScrollX = 106 - offset - textFont.stringWidth(items[selected]);
        } 
        x = 7 + this.menuScrollX;
      } else {
        x = 7;
      } 
      for (byte i = 0; i < items.length; i++) {
        int width = textFont.stringWidth(items[i]) + 1, fill, shadow, light, textColor;
        if (selected == i) {
          fill = 7706185;
          // The selected button's border flips between white and black on every paint, but shows
          // white only when the table is the top screen.
          shadow = light = (this.blinkState = !this.blinkState) && top ? 16777215 : 0;
          // Disabled buttons use dark grey text.
          textColor = !this.buttonEnabled[i] ? 2105376 : 12968887;
        } else {
          fill = 1457686;
          light = 1212459;
          shadow = 1127189;
          textColor = !this.buttonEnabled[i] ? 2105376 : 10470773;
        } 
        graphics.setColor(fill);
        graphics.fillRect(x - 1, y + 3, width, lineHeight);
        graphics.setColor(light);
        graphics.drawLine(x - 2, y + 2, x + width - 1, y + 2);
        graphics.drawLine(x - 2, y + 2, x - 2, y + menuHeight - 2);
        graphics.setColor(shadow);
        graphics.drawLine(x - 2, y + menuHeight - 2, x + width - 1, y + menuHeight - 2);
        graphics.drawLine(x + width - 1, y + 2, x + width - 1, y + menuHeight - 2);
        graphics.setColor(textColor);
        graphics.drawString(items[i], x, y + 3, 20);
        x += width + 3;
      } 
    } 
  }
  /**
   * One line per seat, with number, avatar character and name for occupied seats.
   */
  public final String describeSeats() {
    StringBuffer seats = new StringBuffer();
    seats.append("Players:\n");
    for (byte seat = 0; seat < 4; seat++)
      appendPlayer(seats, seat, true); 
    return seats.toString();
  }
  /**
   * The newest line sits lowest, one gapHeight above the hero stack row's label band, and older
   * lines stack upward.
   */
  private void paintStatusLines(Graphics graphics) {
    graphics.setFont(textFont);
    int line = 0;
    try {
      for (; line < this.statusLines.size(); line++) {
        String message = (String)this.statusLines.elementAt(line);
        int y = 128 - labelHeight - gapHeight - (this.statusLines.size() - line - 1) * gapHeight;
        graphics.setColor(0);
        graphics.setClip(5, y + 1, 118, gapHeight);
        graphics.fillRect(5, y, 118, gapHeight);
        graphics.setColor(16777215);
        MenuScreen.drawLabel(graphics, message, 5, y + 1, 118, lineHeight);
        graphics.setClip(0, 0, 128, 128);
      } 
    } catch (ArrayIndexOutOfBoundsException e) {}
  }
  /**
   * When the local turn runs out, the table checks if nothing is owed and folds otherwise. It
   * repaints on every call, timed out or not.
   */
  public final void checkTurnTimeout() {
    if (this.gamePhase == 1 && this.mySeat == this.actingSeat && (int)(System.currentTimeMillis() - this.turnStartTime) > this.turnTimeLimit) {
      this.turnTimeLimit = 2097151;
      performAction((this.maxBet == 0) ? "1:Check" : "3:Fold");
    } 
    requestRepaint();
  }
  /**
   * Clears the seat; a notice is posted only during betting.
   */
  public final void playerLeft(int seat) {
    if (this.playerNames[seat] != null) {
      if (this.gamePhase == 1)
        addMessage((new StringBuffer()).append(this.playerNames[seat]).append(" ").append("left").toString(), true); 
      this.playerNames[seat] = null;
    } 
  }
  /**
   * Re-seating the same name keeps its avatar. The name must be non-null.
   */
  public final void seatPlayer(String name, int seat, int avatar) {
    if (name.equals(this.playerNames[seat]))
      return; 
    this.playerNames[seat] = name;
    this.playerAvatars[seat] = avatar;
  }
  /**
   * Chat lines (notice false) also go into chatLog, newest first and capped at five, and refresh
   * an open chat dialog. Both kinds join the status queue. If the queue was empty, its clock
   * restarts so the new line gets the full 3.5 s.
   */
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
  /**
   * Appends the seat number and, when seated, the avatar character and name, then returns the
   * whole buffer's text.
   */
  private String appendPlayer(StringBuffer text, int seat, boolean newLine) {
    text.append((new StringBuffer()).append("").append(seat + 1).append(":").toString());
    if (this.playerNames[seat] != null)
      text.append((new StringBuffer()).append("").append((char)avatarIcons[this.playerAvatars[seat]]).append(" ").append(this.playerNames[seat]).toString()); 
    if (newLine) text.append("\n"); 
    return text.toString();
  }
  /**
   * The dialog is kept in chatDialog so addMessage can update it while it is open.
   */
  public final void openChat() {
    String[] buttons = { "0:Write", "Back" };
    this.chatDialog = new InfoDialog(41, "Chat", "", buttons);
    this.chatDialog.setText(buildChatText());
    ((GameMidlet)this.gameView).pushScreen(null, this.chatDialog, false);
    ((GameMidlet)this.gameView).refreshScreen();
  }
  public final void closeChat() {
    ((GameMidlet)this.gameView).removeScreen(null);
    this.chatDialog = null;
  }
  /**
   * Newest message first, with no trailing newline.
   */
  private String buildChatText() {
    StringBuffer text = new StringBuffer();
    if (this.chatLog.size() == 0)
      text.append("No messages!"); 
    for (byte i = 0; i < this.chatLog.size(); i++) {
      text.append((String)this.chatLog.elementAt(i));
      if (i + 1 < this.chatLog.size()) text.append('\n'); 
    } 
    return text.toString();
  }
  /**
   * Input is limited to 120 characters; Send and Cancel are handled by commandAction.
   */
  public final void showChatInput() {
    this.chatBox = new TextBox("Chat", null, 120, TextField.ANY);
    this.chatBox.addCommand(sendCommand);
    this.chatBox.addCommand(cancelCommand);
    this.chatBox.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(this.chatBox);
  }
  /**
   * Commands arriving after chatBox is cleared are ignored. Send also closes the chat dialog. Both
   * commands return the display to the game view.
   */
  public final void commandAction(Command command, Displayable displayable) {
    synchronized (this) {
      if (this.chatBox == null)
        return; 
      if (command == sendCommand) {
        String text = this.chatBox.getString();
        this.gameView.sendChat(text);
        ((GameMidlet)this.gameView).removeScreen(this.chatDialog);
        ((GameMidlet)this.gameView).refreshScreen();
        this.chatDialog = null;
      } 
      this.chatBox = null;
      Display.getDisplay(GameMidlet.instance).setCurrent(this.gameView);
      requestRepaint();
    } 
  }
  /**
   * Each character advances 5 px; characters drawCharacter does not know still take their space.
   */
  private void drawText(Graphics graphics, String text, int x, int y) {
    for (byte i = 0; i < text.length(); i++) {
      drawCharacter(graphics, text.charAt(i), x, y);
      x += 5;
    } 
  }
  /**
   * Sprite frames 0 to 9 are digits, 10 to 13 are J, Q, K, A, and 14 is P.
   */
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
  /**
   * Full card, 16x24: white face, grey side edges, suit frame at the top-left and rank near the
   * bottom. Suit 0 uses frame 15, 1 uses 16, 3 uses 18, and every other value 17.
   */
  private void drawCard(Graphics graphics, byte card, int x, int y) {
    graphics.setColor(16777215);
    graphics.fillRect(x + 1, y, 14, 24);
    graphics.setColor(13816530);
    graphics.drawLine(x, y + 1, x, y + 24 - 2);
    graphics.drawLine(x + 16 - 1, y + 1, x + 16 - 1, y + 24 - 2);
    byte frame = 0;
    switch (CardCodec.suitOf(card)) {
      case 0:
        frame = 15;
        break;
      case 1:
        frame = 16;
        break;
      case 3:
        frame = 18;
        break;
      default:
        frame = 17;
        break;
    } 
    drawFrame(graphics, this.cardSheet, this.cardSheetData, frame, x + 1, y + 1, 0, 20);
    String rank = CardCodec.rankName(CardCodec.rankOf(card));
    if (rank.length() == 1) {
      drawCharacter(graphics, rank.charAt(0), x + 8, y + 24 - 7 - 1);
    } else {
      // "10" is two glyphs, so it starts 2 px further left.
      drawText(graphics, "10", x + 8 - 2, y + 24 - 7 - 1);
    } 
  }
  /**
   * The 8 px strip left visible when the next card overlaps this one. Here "10" is stacked
   * vertically because the strip is too narrow for two digits.
   */
  private void drawPartialCard(Graphics graphics, byte card, int x, int y) {
    graphics.setColor(16777215);
    graphics.fillRect(x + 1, y, 7, 24);
    graphics.setColor(13816530);
    graphics.drawLine(x, y + 1, x, y + 24 - 2);
    byte frame = 0;
    switch (CardCodec.suitOf(card)) {
      case 0:
        frame = 19;
        break;
      case 1:
        frame = 20;
        break;
      case 3:
        frame = 22;
        break;
      default:
        frame = 21;
        break;
    } 
    drawFrame(graphics, this.cardSheet, this.cardSheetData, frame, x, y + 1, 0, 20);
    String rank = CardCodec.rankName(CardCodec.rankOf(card));
    if (rank.length() == 1) {
      drawCharacter(graphics, rank.charAt(0), x + 4, y + 24 - 7 - 1);
    } else {
      drawCharacter(graphics, '1', x + 4, y + 24 - 14 - 1);
      drawCharacter(graphics, '0', x + 4, y + 24 - 7 - 1);
    } 
  }
  /**
   * Cards step 8 px, so each one except the last shows as a strip. Example: two cards at x 2 give
   * a strip at 2 and a full card at 10.
   */
  private void drawHand(Graphics graphics, byte[] cards, int x, int y) {
    if (cards == null)
      return; 
    // Cards overlap; only the last one is drawn at full width. A zero byte is a face-down card.
    for (byte i = 0; i < cards.length; i++) {
      graphics.setClip(0, 0, 128, 128);
      boolean faceDown = (cards[i] == 0);
      int cardX = x + i * 8;
      if (i + 1 < cards.length) {
        if (faceDown) {
          drawCardBack(graphics, cardX, y);
        } else {
          drawPartialCard(graphics, cards[i], cardX, y);
        } 
      } else if (faceDown) {
        // A face-down last card draws the back frame twice, the second mirrored 17 px to the
        // right.
        drawCardBackPair(graphics, cardX, y);
      } else {
        drawCard(graphics, cards[i], cardX, y);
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
  /**
   * Lists every other seated player, plus Back, for picking a friend.
   */
  public final void showAddFriendMenu(TableCanvas menu) {
    Vector names = new Vector();
    for (byte seat = 0; seat < this.playerNames.length; seat++) {
      if (seat != this.mySeat && this.playerNames[seat] != null)
        names.addElement(this.playerNames[seat]); 
    } 
    names.addElement("Back");
    ((GameMidlet)this.gameView).pushScreen(menu, new MenuScreen(10, "Add to friendlist", names), false);
  }
  /**
   * Splits the value into chips / 10 and chips % 10 with two fixed characters between them.
   * Example: 1234 gives "123", the two characters, then "4", with spaces when spaced is true.
   */
  public static String formatChips(int chips, boolean spaced) {
    String space = spaced ? " " : "";
    return (new StringBuffer()).append("").append(space).append(String.valueOf(chips / 10)).append(space).append('\013').append('\032').append(space).append(String.valueOf(chips % 10)).toString();
  }
  /**
   * Resets the pot and community cards, keeps the local hand, and gives every other seat one
   * shared two-zero array, so they draw face down.
   */
  public final void startHand(int seat, int dealer, byte[] cards, int smallBlind) {
    this.pot = 0;
    this.mySeat = seat;
    this.dealerSeat = dealer;
    byte[] hiddenCards = new byte[2];
    this.communityCards = new byte[0];
    for (byte i = 0; i < this.holeCards.length; i++) {
      if (i != this.mySeat) {
        this.holeCards[i] = hiddenCards; 
      } else {
        this.holeCards[i] = cards;
      } 
    } 
    this.blindAmount = smallBlind * 2;
    this.roundContribution = 0;
    // The first two occupied seats after the dealer post the small and big blind.
    byte blinds = 0;
    for (byte offset = 1; offset < 4 && blinds < 2; offset++) {
      int blindSeat = (dealer + offset) % 4;
      if (this.playerNames[blindSeat] != null) {
        blinds++;
        if (this.mySeat == blindSeat) this.roundContribution = smallBlind * blinds; 
      } 
    } 
    this.gamePhase = 1;
    this.cardCount = 0;
    addMessage("New Game started", true);
  }
  /**
   * Turns bet codes into labels: -10 waiting, -5 small blind, -4 big blind, -3 check, -2 call, -1
   * folded, 0 nothing, and a positive value is a bet or raise. The empty-seat and all-in tests
   * come before the codes. Starting after actingSeat still covers all four seats, including when
   * it is -1.
   */
  private void updateSeatStatus(int[] bets) {
    boolean isBet;
    for (byte i = 1; i <= 4; i++) {
      int seat = (this.actingSeat + i) % 4;
      if (bets[seat] == -10) {
        this.seatStatus[seat] = "Waiting";
      } else if (this.playerNames[seat] == null) {
        this.seatStatus[seat] = null;
      } else if (this.chipStacks[seat] == 0) {
        this.seatStatus[seat] = "All in";
      } else if (bets[seat] == -5) {
        this.seatStatus[seat] = (new StringBuffer()).append("Blind ").append(this.blindAmount / 2).toString();
      } else if (bets[seat] == -4) {
        this.seatStatus[seat] = (new StringBuffer()).append("Blind ").append(this.blindAmount).toString();
      } else if (bets[seat] == -3) {
        this.seatStatus[seat] = "Check";
      } else if (bets[seat] == 0) {
        this.seatStatus[seat] = null;
      } else if (bets[seat] == -1) {
        this.seatStatus[seat] = "Folded";
      } else if (bets[seat] == -2) {
        this.seatStatus[seat] = "Call";
      } else {
        // A positive amount equal to one raise step is a plain bet; anything else reads "Raise
        // to".
        if (this.cardCount <= 3) {
          isBet = (bets[seat] == this.blindAmount);
        } else {
          isBet = (bets[seat] == this.blindAmount * 2);
        } 
        this.seatStatus[seat] = (new StringBuffer()).append(isBet ? "" : "Raise to").append(" ").append(bets[seat]).toString();
      } 
    } 
  }
  /**
   * Takes in a betting update.
   */
  public final void updateTable(int[] roundBets, byte[] community, int timeLimit, int actingSeat, int pot, int maxBet, int[] chips, boolean noRaise) {
    // Ignore stale updates in a network game; a negative pot marks the discarded update.
    if (this.gameView.networkGame && (this.gamePhase == 3 || this.gamePhase == 0 || this.pot > pot)) {
      if (this.pot > pot) this.pot = -this.pot; 
      return;
    } 
    this.roundBets = roundBets;
    int cards = community.length;
    // Offline, no notice is posted while CardCodec.state is 100.
    if (actingSeat == -1 && cards != 5 && (this.gameView.networkGame || ((CardCodec)this.controller).state != 100)) addMessage("New cards", true);
    this.pot = pot;
    boolean newCards = (cards > this.cardCount);
    if (newCards) {
      this.cardCount = cards;
      this.roundContribution = 0;
    } 
    // The timer restarts on new cards or a new acting seat; timeLimit is scaled by 1024 into
    // milliseconds.
    if (newCards || actingSeat != this.actingSeat) {
      this.turnTimeLimit = timeLimit * 1024;
      this.turnStartTime = System.currentTimeMillis();
    } 
    this.maxBet = maxBet;
    this.communityCards = community;
    this.cardCount = cards;
    // Vibrates only when the turn changes to the local seat.
    if (this.actingSeat != actingSeat && actingSeat == this.mySeat) {
      vibrate(300);
    } 
    this.actingSeat = actingSeat;
    this.chipStacks = chips;
    this.noRaise = noRaise;
    updateSeatStatus(roundBets);
    updateMenu();
    pushChipCount();
  }
  /**
   * Offline only, the local stack is saved after every update and result.
   */
  private void pushChipCount() {
    if (!gameView.networkGame) gameView.saveGold(chipStacks[mySeat]);
  }
  /**
   * Replaces the hands with the ones shown at showdown. Winnings above zero show the amount, zero
   * clears the label, -1 marks a fold, and other values keep the old label. It then moves to phase
   * 3, brings the table to the front and vibrates.
   */
  public final void showResults(byte[][] holeCards, byte[] community, int[] chips, int pot, int[] winnings, int handRank) {
    addMessage("", true);
    this.selectedButton = 0;
    this.pot = pot;
    this.communityCards = community;
    this.holeCards = holeCards;
    this.chipStacks = chips;
    this.actingSeat = -1;
    for (byte seat = 0; seat < winnings.length; seat++) {
      if (winnings[seat] > 0) {
        this.seatStatus[seat] = (new StringBuffer()).append("").append(winnings[seat]).toString();
        if (seat == this.actingSeat) addMessage("", true); 
      } else if (winnings[seat] == 0) {
        this.seatStatus[seat] = null;
      } else if (winnings[seat] == -1) {
        this.seatStatus[seat] = "Folded";
      } 
    } 
    addMessage(CardCodec.handName(handRank), true);
    this.gamePhase = 3;
    updateMenu();
    ((GameMidlet)this.gameView).pushScreen(null, this, true);
    ((GameMidlet)this.gameView).refreshScreen();
    pushChipCount();
    if (Display.getDisplay(GameMidlet.instance).getCurrent() != this.gameView)
      Display.getDisplay(GameMidlet.instance).setCurrent(this.gameView); 
    vibrate(300);
  }
  /**
   * Example: starting stack 1000, current 1250 gives 250.
   */
  public final int getNetResult() {
    return this.chipStacks[this.mySeat] - this.startingChips;
  }
  /**
   * Shows the absolute result and appends "Lost" when it is negative.
   */
  public final void showResultDialog() {
    int result = getNetResult();
    String text = (new StringBuffer()).append("Your results:\n").append(formatChips(Math.abs(result), true)).append(" ").toString();
    text = (result < 0) ? (new StringBuffer()).append(text).append("Lost").toString() : (new StringBuffer()).append(text).append("").toString();
    InfoDialog infoDialog = new InfoDialog(59, "Leave table", text, new String[] { "Leave table", "Back" });
    ((GameMidlet)this.gameView).pushScreen(this, infoDialog, false);
    ((GameMidlet)this.gameView).refreshScreen();
  }
  /**
   * Drops the image and controller references and marks the table closed before switching the view
   * to state 8.
   */
  public final void release() {
    this.tableBackground = null;
    this.controller = null;
    GameMidlet.setTableOpen(false);
    this.gameView.switchState(null, 8, true);
  }
}
