package app.shape;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapePath;

/**
 * This class defines a single edge of a shape.
 */
public class EdgeTreatment {

    /**
     * This method adds a shape representing the edge of a shape to {@code shapePath}.
     *
     * @param length        The length of the edge.
     * @param interpolation The interpolation of the edge.
     * @param sizeMax       The max expanded or contracted size of the edge.
     * @param shapePath     Destination for shape.
     */
    public void addEdgePath(
            float length, float interpolation, float sizeMax, @NonNull ShapePath shapePath) {
        // The default edge is one straight segment of the full length along x. Interpolation and
        // sizeMax have no effect here.
        shapePath.lineTo(length, 0);
    }
}
