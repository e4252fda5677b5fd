package model;

/**
 * A coordinate of a landmark.
 */
public class LandmarkPoint {
    private double x;

    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
