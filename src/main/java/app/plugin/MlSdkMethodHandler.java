/*
 * Handles Flutter method-channel calls for ML SDK settings. onMethodCall hands the incoming
 * channel result to a shared ResultHandler, then dispatches on the method name. The branches turn
 * the plugin logger on or off, or read and write the API key, access token, country code and user
 * region on the MLApplication instance. Known methods reply through the handler; unknown names get
 * notImplemented on the raw channel result.
 */
package app.plugin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.hms.mlsdk.common.MLApplication;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

import u4.PluginLogger;
import x4.ArgumentParser;
import x4.ResultHandler;

public class MlSdkMethodHandler implements MethodChannel.MethodCallHandler {
    private static final String logTag = "a";

    private final Activity activity;
    private final ResultHandler result;

    public MlSdkMethodHandler(Activity activity) {
        this.activity = activity;
        result = ResultHandler.of(activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // prepare gets the channel result before any branch replies through this.result.
        this.result.prepare(logTag, call.method, result);
        switch (call.method) {
            case "enableLogger":
                enableLogger();
                break;
            case "disableLogger":
                disableLogger();
                break;
            case "setApiKey":
                setApiKey(call);
                break;
            case "setAccessToken":
                setAccessToken(call);
                break;
            case "getCountryCode":
                getCountryCode();
                break;
            case "setUserRegion":
                setUserRegion(call);
                break;
            default:
                // This branch alone answers on the channel result passed in, bypassing the
                // handler.
                result.notImplemented();
        }
    }

    private void enableLogger() {
        PluginLogger.getInstance(this.activity).enable();
        // The logger toggles reply with null, while the setters reply true.
        result.success(null);
    }

    private void disableLogger() {
        PluginLogger.getInstance(this.activity).disable();
        result.success(null);
    }

    private void setApiKey(@NonNull MethodCall call) {
        // The key goes to MLApplication as returned by ArgumentParser, and true is sent only after
        // setApiKey returns.
        String key = ArgumentParser.getString("key", call.argument("key"), false);
        MLApplication.getInstance().setApiKey(key);
        this.result.success(true);
    }

    private void setAccessToken(@NonNull MethodCall call) {
        String token = ArgumentParser.getString("token", call.argument("token"), false);
        MLApplication.getInstance().setAccessToken(token);
        this.result.success(true);
    }

    /**
     * Replies with the country code as read, not with a boolean acknowledgement.
     */
    private void getCountryCode(){
        String country = MLApplication.getInstance().getCountryCode();
        this.result.success(country);
    }

    private void setUserRegion(@NonNull MethodCall call) {
        Integer region = ArgumentParser.getInteger("region", call.argument("region"));
        // requireNonNull throws NullPointerException when getInteger yields null, so success is
        // never sent in that case.
        MLApplication.getInstance().setUserRegion(Objects.requireNonNull(region));
        this.result.success(true);
    }
}
