package unnamed;

/**
 * A sequence of key codes, typed one after the other.
 */
public final class KeyCodes {

    /**
     * Compared with the typed keys by Navigator, in this order.
     */
    public int[] codes;

    public KeyCodes(int[] codes) {

        this.codes = codes;

    }

}
