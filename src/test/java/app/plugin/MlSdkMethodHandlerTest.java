package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.hms.mlsdk.common.MLApplication;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import grs.ServerRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MlSdkMethodHandlerTest {
    /** The replies the Flutter host would get. */
    private final List<Object> replies = new ArrayList<>();

    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            replies.add(value);
        }

        @Override
        public void notImplemented() {
            replies.add("not implemented");
        }
    };

    @Test
    public void answersEachMethodAsTheFlutterHostCallsIt() {
        MLApplication application = MLApplication.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MlSdkMethodHandler handler = new MlSdkMethodHandler(activity);
        Locale.setDefault(Locale.FRANCE);

        handler.onMethodCall(new MethodCall("setApiKey", Map.of("key", "key-1")), result);
        handler.onMethodCall(new MethodCall("setAccessToken", Map.of("token", "token-1")), result);
        handler.onMethodCall(new MethodCall("setUserRegion", Map.of("region", 1004)), result);
        handler.onMethodCall(new MethodCall("getCountryCode", null), result);
        handler.onMethodCall(new MethodCall("enableLogger", null), result);
        handler.onMethodCall(new MethodCall("disableLogger", null), result);
        handler.onMethodCall(new MethodCall("detectFaces", null), result);

        assertEquals(List.of(true, true, true, "FR"), replies.subList(0, 4));
        assertTrue(replies.get(4) == null && replies.get(5) == null);
        assertEquals("not implemented", replies.get(6));
        assertEquals("key-1", application.getConfig().getApiKey());
        assertEquals("token-1", application.getAccessToken());
        assertEquals("DE", ServerRegion.getCountryCode());
    }
}
