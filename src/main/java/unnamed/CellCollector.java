/*
 * Builds a text snapshot of every cell the telephony service reports, one newline-terminated line
 * per cell; an empty cell list gives "".
 */
package unnamed;

import android.telephony.CellInfo;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;

/** Records every cell the phone sees: "registered,identity,dbm" per line. */
public class CellCollector extends SnapshotCollector {
    public CellCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config);
    }

    @Override
    public String snapshot() {
        StringBuilder sb = new StringBuilder();
        for (CellInfo c : AmapContext.getSignalManager().getTelephony().getAllCellInfo()) {
            // The identity is appended through its toString, so the middle column is that text; a
            // registered cell at -95 dBm gives "true,<identity>,-95".
            sb.append(c.isRegistered()).append(',').append(c.getCellIdentity()).append(',')
                    .append(c.getCellSignalStrength().getDbm()).append('\n');
        }
        return sb.toString();
    }
}
