/*
 * Starts the game only once. Later startApp calls, as after a pause, find instance set and return;
 * the first call shows the canvas on the main menu, id 8.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: shows the GameMidlet canvas with the main menu. */
public final class PokerMidlet extends MIDlet {
  protected void startApp() {
    if (GameMidlet.instance != null) return;
    GameMidlet.instance = this;
    GameMidlet canvas = new GameMidlet();
    Display.getDisplay(this).setCurrent(canvas);
    canvas.switchState(null, 8, true);
  }
  protected void pauseApp() {
  }
  protected void destroyApp(boolean unconditional) {
  }
}
