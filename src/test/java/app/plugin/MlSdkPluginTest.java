/*
 * Attaches MlSdkPlugin to a test BinaryMessenger and an activity, sends it method calls over its
 * channel, and checks the replies in order. It also checks the side effects on the access token,
 * the server region and logging. After the activity is detached, the same getCountryCode call is
 * answered as not implemented.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.hms.mlsdk.common.MLApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import grs.ServerRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MlSdkPluginTest {
    /** The replies the Flutter host would get. */
    private final List<Object> replies = new ArrayList<>();

    /**
     * Records every kind of reply in one list, with errors prefixed by "error: ", so a single
     * assertion checks both order and outcome.
     */
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            replies.add(value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error: " + errorMessage);
        }

        @Override
        public void notImplemented() {
            replies.add("not implemented");
        }
    };

    /**
     * Stands in for the engine's messenger; send passes a call on CHANNEL to the plugin, with
     * result as the place its reply goes.
     */
    private final BinaryMessenger engine = new BinaryMessenger();

    private void send(String method, Object arguments) {
        engine.send(MlSdkPlugin.CHANNEL, new MethodCall(method, arguments), result);
    }

    @Test
    public void answersTheFlutterHostOverTheAttachedChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MlSdkPlugin plugin = new MlSdkPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        plugin.onAttachedToActivity(() -> activity);
        // Sets the default locale before getCountryCode, which is then expected to answer "FR".
        Locale.setDefault(Locale.FRANCE);

        send("disableLogger", null);
        send("setAccessToken", Map.of("token", "token-1"));
        send("setUserRegion", Map.of("region", 1004));
        // With the logger disabled, the first three calls leave nothing under the tag "a"; after
        // enableLogger two entries are expected in all.
        assertTrue(ShadowLog.getLogsForTag("a").isEmpty());
        send("enableLogger", null);
        send("getCountryCode", null);
        send("setApiKey", Map.of());
        send("detectFaces", null);
        plugin.onDetachedFromActivity();
        send("getCountryCode", null);

        // Eight replies, one per send: the two logger calls answer null, the two setters true,
        // getCountryCode "FR", setApiKey without a key an error, detectFaces not implemented, and
        // getCountryCode after detaching not implemented.
        assertEquals(Arrays.asList(null, true, true, null, "FR", "error: Argument key must be a non-empty string",
                "not implemented", "not implemented"), replies);
        assertEquals("token-1", MLApplication.getInstance().getAccessToken());
        // Region 1004 sent through setUserRegion is expected to leave ServerRegion reporting "DE".
        assertEquals("DE", ServerRegion.getCountryCode());
        assertEquals(2, ShadowLog.getLogsForTag("a").size());
    }
}
