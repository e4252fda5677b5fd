/*
 * Declares the bridge contract: int-keyed events and value requests with string payloads,
 * permission checks, attaching to FlutterJNI, setting a handler, and destroy.
 */
package flutter.bridge;

import delegate.BridgeHandler;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Flutter-Android bridge
 *
 */
public interface EngineBridge {

    public void notifyEvent(final int eid, final String payload);

    public String requestValue(final int eid, final String payload);

    public boolean checkPermission(final int pid, final String detail);

    public void attachToJni(final FlutterJNI flutterJNI);

    public void destroy();

    public void setHandler(BridgeHandler handler);

}
