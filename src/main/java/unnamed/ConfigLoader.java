package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.telnonor.biblestories.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the app's config (AppConfig) from the config server, from the copy of the video list kept
 * from the last fetch, or from the list bundled in the assets.
 */
public class ConfigLoader {

    private final Context context;
    private final String name;
    private boolean updateReady = false;

    public ConfigLoader(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Fetches the version config; isUpdateReady then tells whether it named a version.
     */
    public AppConfig loadVersionConfig(String url, String name) throws IOException {
        AppLogger.debug(this.name, "loading " + name + " from " + url);
        AppConfig config = parse(read(new URL(url).openStream()));
        updateReady = config != null && config.getVersions() != null && !config.getVersions().isEmpty();
        return config;
    }

    public boolean isUpdateReady() {
        return updateReady;
    }

    /**
     * Fetches the video list and keeps it, under the asset's name, as the local copy.
     */
    public AppConfig loadRemoteConfig(String url, String assetName) throws IOException {
        String json = read(new URL(url).openStream());
        AppConfig config = parse(json);
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), assetName));
        out.write(json.getBytes("UTF-8"));
        out.close();
        return config;
    }

    /**
     * The copy kept from the last fetch, else the list bundled in the assets.
     */
    public AppConfig loadLocalConfig() {
        String assetName = context.getString(R.string.Json_name_in_assets);
        File kept = new File(context.getFilesDir(), assetName);
        try {
            return parse(read(kept.exists() ? new FileInputStream(kept) : context.getAssets().open(assetName)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private AppConfig parse(String json) {
        return new Gson().fromJson(json, AppConfig.class);
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
