/*
 * Holds the player's name, sound switch, volume, track, difficulty and car choice as one Storable
 * record; write puts the fields out in a fixed order and read takes them back in that same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The player's settings and last choices.
 */
public final class SettingsRecord implements Storable {

    public StringBuffer playerName;
    public boolean soundOn;
    public int volumeLevel;
    public int trackIndex;
    public int difficulty = 1;
    public byte selectedCar;

    /**
     * playerName must be set before this runs, since a null name throws NullPointerException at
     * toString.
     */
    public final void write(DataOutputStream out) throws IOException {

        out.writeUTF(playerName.toString());
        out.writeBoolean(soundOn);
        out.writeInt(volumeLevel);
        out.writeInt(trackIndex);
        out.writeInt(difficulty);
        out.writeByte(selectedCar);

    }

    /**
     * Reads exactly in write's order, so adding or moving a field in one method without the other
     * shifts every later field.
     */
    public final void read(DataInputStream in) throws IOException {

        playerName = new StringBuffer(in.readUTF());
        soundOn = in.readBoolean();
        volumeLevel = in.readInt();
        trackIndex = in.readInt();
        difficulty = in.readInt();
        selectedCar = in.readByte();

    }

}
