/*
 * Checks the data classes without any screen. CryptoHelper must round-trip a string, and Gson must
 * map a full config document onto AppConfig, including JSON keys with capitals and spaces. The
 * parcelable video and update message must survive being written to and read back from one Parcel.
 */
package unnamed;

import android.os.Parcel;

import com.google.gson.Gson;
import com.telnonor.biblestories.entities.UpdateMessage;
import com.telnonor.biblestories.entities.VideoModelClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Keys follow the served JSON spelling, such as "Voice Artists" with a space, and isActive is
     * a string. Each video field gets a distinct one-letter value, so a field read into the wrong
     * place shows in the joined string below.
     */
    private static final String CONFIG = "{\"Version\":[{\"version\":1.5}],"
            + "\"android\":{\"iCurrent\":3,\"iThreshold\":2,\"strCurrentName\":\"Stories\"},"
            + "\"AdMobBanner\":{\"isActive\":\"true\",\"id\":\"banner\"},"
            + "\"AdMobInterstitialsTime\":{\"isActive\":\"false\",\"id\":\"inter\",\"Time\":30},"
            + "\"AdMobAppId\":{\"id\":\"app\"},\"PrivacyUrl\":\"http://p\","
            + "\"UpdateMessage\":{\"title\":\"T\",\"message\":\"M\"},"
            + "\"Videos\":[{\"id\":\"1\",\"Title\":\"a\",\"Duration\":\"b\",\"Direction\":\"c\",\"Story\":\"d\","
            + "\"Music\":\"e\",\"Voice Artists\":\"f\",\"Synopsis\":\"g\",\"Vlink\":\"h\",\"Tlink\":\"i\"}]}";

    /**
     * The ciphertext must differ from the input, and decrypting it must restore the input exactly.
     */
    @Test
    public void cryptoHelperDecryptsWhatItEncrypted() throws Exception {
        CryptoHelper crypto = CryptoHelper.getInstance(RuntimeEnvironment.getApplication());
        String secret = crypto.encrypt("In the beginning");
        assertNotEquals("In the beginning", secret);
        assertEquals("In the beginning", crypto.decrypt(secret));
    }

    @Test
    public void gsonReadsTheConfigAndParcelsKeepEveryField() {
        AppConfig config = new Gson().fromJson(CONFIG, AppConfig.class);
        assertEquals(1.5f, config.getVersions().get(0).getVersion(), 0);
        assertEquals(2, config.getAndroidVersion().getiThreshold());
        assertEquals("Stories", config.getAndroidVersion().getStrCurrentName());
        assertEquals("banner", config.getAdMobBanner().getAdUnitId());
        assertEquals(30, config.getAdMobInterstitials().getTime());
        assertEquals("false", config.getAdMobInterstitials().isActive());
        assertEquals("app", config.getAdMobAppId().getAdUnitId());
        assertEquals("http://p", config.getPrivacyUrl());

        // Both objects go into one parcel, and the read position is reset to 0 so they are read
        // back in the order they were written.
        Parcel parcel = Parcel.obtain();
        config.getVideos().get(0).writeToParcel(parcel, 0);
        config.getUpdateMessage().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoModelClass video = (VideoModelClass) VideoModelClass.CREATOR.createFromParcel(parcel);
        UpdateMessage message = UpdateMessage.CREATOR.createFromParcel(parcel);
        // The ten fields joined in getter order give "1 a b c d e f g h i" only if each value came
        // back in its own field.
        assertEquals("1 a b c d e f g h i", String.join(" ", video.getVideoId(), video.getVideoTitle(),
                video.getDuration(), video.getDirection(), video.getStory(), video.getMusic(),
                video.getVoiceArtists(), video.getSynopsis(), video.getVlink(), video.getTlink()));
        assertEquals("T M", message.getTitle() + " " + message.getMessage());
    }
}
