/*
 * Stand-in for Flutter's ActivityPluginBinding (Flutter's Android classes are not served by any
 * registry): the activity the engine hands an ActivityAware plug-in.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
