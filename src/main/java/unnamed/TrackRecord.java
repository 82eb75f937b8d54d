package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Best times of one track. unlocked true means the track is still LOCKED.
 */
public final class TrackRecord implements Storable {

    public byte trackIndex;
    public int bestLapTime;
    public int bestTotalTime;
    public StringBuffer bestLapLabel;
    public StringBuffer bestTotalLabel;
    public boolean unlocked;

    public final void write(DataOutputStream out) throws IOException {

        out.writeByte(trackIndex);
        out.writeInt(bestLapTime);
        out.writeInt(bestTotalTime);
        out.writeUTF(bestLapLabel.toString());
        out.writeUTF(bestTotalLabel.toString());
        out.writeBoolean(unlocked);

    }

    public final void read(DataInputStream in) throws IOException {

        trackIndex = in.readByte();
        bestLapTime = in.readInt();
        bestTotalTime = in.readInt();
        bestLapLabel = new StringBuffer(in.readUTF());
        bestTotalLabel = new StringBuffer(in.readUTF());
        unlocked = in.readBoolean();

    }

}
