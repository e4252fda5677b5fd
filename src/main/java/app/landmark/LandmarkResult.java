package app.landmark;

import android.graphics.Rect;

import com.huawei.hms.mlsdk.common.MLCoordinate;

import java.util.List;

/**
 * Landmark result
 */
public class LandmarkResult {
    /**
     * Fields start as null, except id ("") and confidence (0). Setters store the given references
     * as they are, without copying.
     */
    private Rect bounds;
    private String name;
    private String id = "";
    private List<MLCoordinate> points;
    private float confidence;

    /** Get bounds */
    public Rect getBounds() {
        return bounds;
    }

    /** Get the name */
    public String getName() {
        return name;
    }

    /** Get the landmark id */
    public String getId() {
        return id;
    }

    /** Get landmark points */
    public List<MLCoordinate> getPoints() {
        return points;
    }

    /** Get the confidence */
    public float getConfidence() {
        return confidence;
    }

    /** Set bounds */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /** Set name */
    public void setName(String name) {
        this.name = name;
    }

    /** Set id */
    public void setId(String id) {
        this.id = id;
    }

    /** Set the points */
    public void setPoints(List<MLCoordinate> points) {
        this.points = points;
    }

    /** Set the confidence */
    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
