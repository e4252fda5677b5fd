/*
 * Initializes the ML SDK with the application Context and keeps the engine's messenger when the
 * engine attaches. The "ml_sdk" channel is opened only once an activity attaches, because its
 * handler is built around that activity. Detaching the activity unregisters the handler, and
 * detaching the engine drops the messenger, so the engine must attach before the activity for the
 * channel to get a messenger.
 */
package app.plugin;

import androidx.annotation.NonNull;

import com.huawei.hms.mlsdk.common.MLApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The plug-in the Flutter host attaches: it hands the SDK the application Context and answers the
 * settings calls of its channel with {@link MlSdkMethodHandler}.
 */
public class MlSdkPlugin implements FlutterPlugin, ActivityAware {
    public static final String CHANNEL = "ml_sdk";

    private BinaryMessenger messenger;

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        MLApplication.initialize(binding.getApplicationContext());
        messenger = binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        messenger = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // A new channel is made on each activity attach, so a reattached activity gets a fresh
        // handler.
        channel = new MethodChannel(messenger, CHANNEL);
        channel.setMethodCallHandler(new MlSdkMethodHandler(binding.getActivity()));
    }

    @Override
    public void onDetachedFromActivity() {
        // A detach that comes without an earlier attach finds channel still null and does nothing.
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }
}
