import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Small helper for persisting the save blob in RecordStore.
 */
public final class RecordStoreUtil {
    // Read stored record by name, returns null on failure
    public static byte[] readRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            // Reads record ID 1. This works because writeRecord keeps its single record at ID 1, the
            // first one added. A missing store returns null.
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException notOpen) {
                    notOpen.printStackTrace();
                } catch (RecordStoreException storeEx) {
                    storeEx.printStackTrace();
                }
            }
        }
    }

    // Write data to record store, replacing existing record with same name
    public static void writeRecord(byte[] data, String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // The record is replaced in place, so a failed write keeps the old save. Write failures
            // are swallowed, so the caller cannot tell whether the save happened.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException notOpen) {
                    notOpen.printStackTrace();
                } catch (RecordStoreException storeEx) {
                    storeEx.printStackTrace();
                }
            }
        }
    }
}
