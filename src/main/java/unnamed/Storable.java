package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record that RecordStore can write and read back.
 */
public interface Storable {

    /**
     * read must take the fields in the same order and kinds as write.
     */
    public void write(DataOutputStream out) throws IOException;

    public void read(DataInputStream in) throws IOException;

}
