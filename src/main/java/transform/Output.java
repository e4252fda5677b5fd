package transform;

/**
 * What a Transformer gives.
 */
public class Output {
}
