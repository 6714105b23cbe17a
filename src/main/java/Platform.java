/*
 * Keeps small integers as decimal text in record 1 of a record store named after the flag. setFlag
 * adds the record the first time and overwrites it afterwards, and getFlag parses it back. Both
 * close the store in a finally block.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Numbers kept across runs: each in the record store of its own name.
 */
public final class Platform {

    public static int getFlag(String name) {
        try {
            // false makes a missing store throw RecordStoreNotFoundException, a
            // RecordStoreException that the catch turns into 0.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // For example, the value 1 was stored as the bytes of "1".
                return Integer.parseInt(new String(store.getRecord(1)));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // Never written.
            return 0;
        }
    }

    public static void setFlag(String name, int value) {
        byte[] data = String.valueOf(value).getBytes();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // The first record added to a new store gets id 1, which later setRecord calls
                // then overwrite.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // The phone's store is full or shut: the game stays kept for this run only.
        }
    }
}
