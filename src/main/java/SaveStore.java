import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved game, kept as numbered records in the phone's record store of the given name.
 */
public class SaveStore {
    private String name;

    public SaveStore(String name) {
        this.name = name;
    }

    /**
     * Stores data as record id, adding empty records until that id exists.
     */
    public void writeRecord(int id, byte[] data) {
        try {
            // The store is created on the first write, then opened and closed around each write.
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Record ids start at 1. For an empty store and id 1, one empty record is added, and
            // setRecord then has a record to replace.
            while (store.getNextRecordID() <= id) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bytes of record id, or null while the store or the record does not exist.
     */
    public byte[] readRecord(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // finally closes the store even when the record is missing.
                return store.getRecord(id);
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // A missing store or a missing record id both land here as RecordStoreException.
            return null;
        }
    }
}
