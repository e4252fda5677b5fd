package transform;

/**
 * What a Transformer takes.
 */
public class Input {
}
