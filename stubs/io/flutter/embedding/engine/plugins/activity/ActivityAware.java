/*
 * Stand-in for Flutter's ActivityAware (Flutter's Android classes are not served by any registry):
 * what the engine calls on a plug-in when an activity is attached or gone.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
