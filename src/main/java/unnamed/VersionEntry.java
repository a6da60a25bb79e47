/*
 * Gson maps each entry's "version" field into a float.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class VersionEntry {
    @SerializedName("version")
    float version;

    public float getVersion() {
        return version;
    }
}
