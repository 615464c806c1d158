/*
 * Holds string lookup tables, one per entry in tableNames, which has the single name "stage";
 * getString reads table 0.
 */
import java.util.Hashtable;

/**
 * 本系統的常數字串集散地
 */
public final class StringTable {
    
    public static final String[] tableNames = {"stage"};

    public static final int      tableCount = tableNames.length;

    public static Hashtable[]    tables     = new Hashtable[tableCount];

    /**
     * Looks up a key in the first table; null when missing.
     */
    public static String getString(String key) {
        return lookup(0, key);
    }

    private static String lookup(int tableId, String key) {
        try {
            if (tables[tableId] == null)
                return null;
            // A missing table, missing key or any other failure yields null; found values are
            // trimmed.
            return tables[tableId].get(key).toString().trim();
        } catch (Exception e) {
            return null;
        }
    }

}
