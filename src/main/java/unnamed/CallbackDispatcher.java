/*
 * Passes each dispatched message to the current LocationRecord and drops it while none is set.
 */
package unnamed;

public class CallbackDispatcher {
    public LocationRecord record;

    public void setRecord(LocationRecord record) {
        this.record = record;
    }

    public void dispatch(int nType, String strMsg, long longExt) {
        if (record != null) {
            record.add(nType, strMsg, longExt);
        }
    }
}
