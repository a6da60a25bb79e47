/*
 * Callbacks for a row being saved or removed; saving may throw SQLException.
 */
package unnamed;

import java.sql.SQLException;

public interface DatabaseRowListener {
    boolean onRowSaved(int viewId, int position)
            throws SQLException;

    void onRowRemoved(int position);
}
