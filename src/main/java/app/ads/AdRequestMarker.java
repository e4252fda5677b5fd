package app.ads;

/**
 * Tells the AdRequest constructor that the builder calls it.
 */
public final class AdRequestMarker {
    private AdRequestMarker() {
    }
}
