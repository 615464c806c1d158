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
            // Reads record ID 1. This works because writeRecord recreates the store, so its single
            // record is always the first one added. A missing store returns null.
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
            // try to remove existing record first
            try {
                // Deleting the whole store first means the added record gets ID 1 again. Failures
                // are ignored, including when no store exists yet.
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {}
            store = RecordStore.openRecordStore(name, true);
            // Write failures are swallowed, so the caller cannot tell whether the save happened.
            store.addRecord(data, 0, data.length);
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
