package unnamed;

/**
 * Receives the commands of a menu: the screen and the item that was activated.
 */
public interface ScreenListener {

    /**
     * Both ids are those of the menu that sent the command.
     */
    public void onCommand(int screenId, int itemId);

}
