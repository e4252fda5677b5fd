package model;

import java.util.List;

/**
 * One recognised landmark: its name, confidence, two bound points (top-left, bottom-right) and
 * its coordinates.
 */
public class LandmarkItem {
    private String landmark;

    private Double confidence;

    private List<Point> bounds;

    private List<LandmarkPoint> positions;

    public String getLandmark() {
        return landmark;
    }

    public Double getConfidence() {
        return confidence;
    }

    public List<Point> getBounds() {
        return bounds;
    }

    public List<LandmarkPoint> getPositions() {
        return positions;
    }
}
