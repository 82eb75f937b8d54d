/*
 * Keeps one track's best lap and total times, their printable labels and a locked flag as a
 * Storable record. write and read handle the fields in the same fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Best times of one track, and whether it is still locked.
 */
public final class TrackRecord implements Storable {

    public byte trackIndex;
    public int bestLapTime;
    public int bestTotalTime;
    public StringBuffer bestLapLabel;
    public StringBuffer bestTotalLabel;
    public boolean locked;

    /**
     * Both labels must be set first, because toString on a null label throws NullPointerException.
     */
    public final void write(DataOutputStream out) throws IOException {

        out.writeByte(trackIndex);
        out.writeInt(bestLapTime);
        out.writeInt(bestTotalTime);
        out.writeUTF(bestLapLabel.toString());
        out.writeUTF(bestTotalLabel.toString());
        out.writeBoolean(locked);

    }

    public final void read(DataInputStream in) throws IOException {

        // readByte is signed, so only indices from -128 to 127 come back as they were written.
        trackIndex = in.readByte();
        bestLapTime = in.readInt();
        bestTotalTime = in.readInt();
        bestLapLabel = new StringBuffer(in.readUTF());
        bestTotalLabel = new StringBuffer(in.readUTF());
        locked = in.readBoolean();

    }

}
