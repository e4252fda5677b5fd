/*
 * Stand-in for the Flutter engine's FlutterJNI (Flutter's Android classes are not served by any
 * registry; the engine is the host program). flutter.bridge.EngineBridge only names the type.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
}
