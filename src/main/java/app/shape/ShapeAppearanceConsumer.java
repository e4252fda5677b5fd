package app.shape;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapeAppearanceModel;

/** Interface for Views that can consume a {@link ShapeAppearanceModel} instance. */
public interface ShapeAppearanceConsumer {

    /** Pass the given {@link ShapeAppearanceModel} to be applied by the View. */
    void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);
}
