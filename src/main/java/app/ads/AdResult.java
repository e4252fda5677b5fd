package app.ads;

/**
 * What an AdLoader loads.
 */
public class AdResult {
}
