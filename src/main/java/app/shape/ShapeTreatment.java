package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapePath;

/**
 * This class defines how a corner of a shape is added to a {@link ShapePath}.
 */
public class ShapeTreatment {

    public void addCornerPath(
            @NonNull ShapePath shapePath, float angle, float interpolation, float radius) {
        // The base class draws no corner; subclasses draw theirs.
    }

    /** Resolves the corner size for {@code bounds} and adds the corner with it. */
    public void addCornerPathForRect(
            @NonNull ShapePath shapePath,
            float angle,
            float interpolation,
            @NonNull RectF bounds,
            @NonNull CornerSize size) {
        // The size is resolved against the bounds first, so subclasses always receive an absolute
        // radius and never a CornerSize.
        addCornerPath(shapePath, angle, interpolation, size.getCornerSize(bounds));
    }
}
