/** The game behind a PokerTable: it hears New hand and your actions (2 fold, 3 check or call, 4 bet or raise). */
public interface TableController {
  /**
   * Both implementations start their own thread here: the offline game loop or the server reader.
   */
  void setTable(PokerTable table);
  void newHand();
  void sendAction(int action);
}
