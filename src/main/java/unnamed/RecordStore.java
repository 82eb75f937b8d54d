package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps Storable records in the phone's record stores, one store per name.
 */
public final class RecordStore {

    /**
     * The record id each record was read from or written to, so updateRecord rewrites that one.
     */
    private static Hashtable recordIds = new Hashtable();

    public static boolean exists(String name) {

        String[] names = javax.microedition.rms.RecordStore.listRecordStores();

        // listRecordStores gives null when the MIDlet has no stores at all.
        for (int i = 0; names != null && i < names.length; ++i)
            if (names[i].equals(name))
                return true;

        return false;

    }

    public static void deleteStore(String name) {

        try {

            // A store that isn't there throws, and counts as deleted.
            javax.microedition.rms.RecordStore.deleteRecordStore(name);

        } catch (RecordStoreException e) {
        }

    }

    /**
     * Adds one record, or each record of a Vector, at the end of the store, creating it if needed.
     */
    public static void saveRecord(String name, Object records) {

        try {

            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);

            try {

                if (records instanceof Vector) {

                    for (int i = 0; i < ((Vector) records).size(); ++i)
                        add(store, (Storable) ((Vector) records).elementAt(i));

                } else {

                    add(store, (Storable) records);

                }

            } finally {

                // Closed even when a record fails; records added before the failure stay in the
                // store.
                store.closeRecordStore();

            }

        } catch (Exception e) {

            throw new RuntimeException("Can't save to " + name + ": " + e.toString());

        }

    }

    /**
     * Reads every record of the store, in record order, as instances of recordClass.
     *
     * @return the records, or null if the store is missing or empty.
     */
    public static Vector loadRecords(String name, Class recordClass) {

        // The store is opened without create, so it must exist first. A missing one gives null,
        // not an exception.
        if (!exists(name))
            return null;

        Vector records = new Vector();

        try {

            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, false);

            try {

                // Ids start at 1. Ids of deleted records throw and are skipped, so gaps are fine.
                for (int id = 1; id < store.getNextRecordID(); ++id) {

                    byte[] data;

                    try {

                        data = store.getRecord(id);

                    } catch (InvalidRecordIDException deleted) {

                        continue;

                    }

                    // recordClass needs a public no-argument constructor, and its read must take
                    // exactly what write gave.
                    Storable record = (Storable) recordClass.newInstance();
                    record.read(new DataInputStream(new ByteArrayInputStream(data)));
                    // Kept per record object, so updateRecord only finds records read or saved in
                    // this run.
                    recordIds.put(record, new Integer(id));
                    records.addElement(record);

                }

            } finally {

                store.closeRecordStore();

            }

        } catch (Exception e) {

            throw new RuntimeException("Can't load from " + name + ": " + e.toString());

        }

        // An empty store gives null too, so callers must test for null rather than isEmpty.
        return records.isEmpty() ? null : records;

    }

    /**
     * Rewrites the record where it was read or saved; a record the store never held is added.
     */
    public static void updateRecord(String name, Storable record) {

        Integer id = (Integer) recordIds.get(record);

        if (id == null) {

            saveRecord(name, record);
            return;

        }

        try {

            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);

            try {

                byte[] data = toBytes(record);
                store.setRecord(id.intValue(), data, 0, data.length);

            } finally {

                store.closeRecordStore();

            }

        } catch (Exception e) {

            throw new RuntimeException("Can't update " + name + ": " + e.toString());

        }

    }

    private static void add(javax.microedition.rms.RecordStore store, Storable record) throws Exception {

        byte[] data = toBytes(record);
        recordIds.put(record, new Integer(store.addRecord(data, 0, data.length)));

    }

    private static byte[] toBytes(Storable record) throws Exception {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.write(new DataOutputStream(bytes));
        return bytes.toByteArray();

    }

}
