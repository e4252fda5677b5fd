package com.huawei.hms.mlsdk.common;

/**
 * A coordinate pair, such as a landmark's latitude and longitude.
 */
public class MLCoordinate {
    private final double x;

    private final double y;

    public MLCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
