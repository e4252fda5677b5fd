package selection;

/**
 * A selection in progress, known by its identity.
 */
public class SelectionHandle {
}
