package model;

import java.util.List;

/**
 * Reply of the landmark service; the field names are the JSON keys.
 */
public class LandmarkResponse {
    private String retCode;

    private List<LandmarkItem> landmarks;

    public String getRetCode() {
        return retCode;
    }

    public List<LandmarkItem> getLandmarks() {
        return landmarks;
    }
}
