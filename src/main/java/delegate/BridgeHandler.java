package delegate;

/**
 * The handler that the Flutter engine bridge is given. Nothing calls it yet.
 */
public interface BridgeHandler {
}
