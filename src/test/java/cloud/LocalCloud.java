package cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.io.IOException;

import standin.LocalCloudServer;

/** Test helper: the cloud stand-in, and the app's settings pointed at it. */
public final class LocalCloud {
    public static final String TOKEN = "token-of-this-test";

    private static LocalCloudServer server;

    private LocalCloud() {
    }

    /** Starts the server once, sets the app's service URL and app id, and signs the app in. */
    public static synchronized MLApplication start(Context context) throws IOException {
        if (server == null) {
            server = LocalCloudServer.start(TOKEN);
        }
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("ml.service_urls", server.getUrl());
        info.applicationInfo.metaData.putString("ml.app_id", "app-of-this-test");
        MLApplication application = MLApplication.initialize(context);
        application.setAccessToken(TOKEN);
        return application;
    }

    /** The running server, to publish models on. */
    public static LocalCloudServer server() {
        return server;
    }

    /** Points the app's service URLs elsewhere. */
    public static void setServiceUrls(Context context, String urls) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("ml.service_urls", urls);
    }
}
