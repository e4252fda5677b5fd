package model;

/**
 * A pixel position in the image the service received.
 */
public class Point {
    private double x;

    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
