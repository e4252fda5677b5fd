package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * A {@link CornerSize} relative to the bounds. This class multiplies a constant float
 * value times the height of the bounds to get the corner size.
 */
public final class RelativeCornerSize implements CornerSize {

    private final float size;

    public RelativeCornerSize(float size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelativeCornerSize)) {
            return false;
        }
        RelativeCornerSize that = (RelativeCornerSize) obj;
        // This compares primitive floats with ==, so an instance whose size is NaN equals only
        // itself.
        return size == that.size;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {size});
    }

    @Override
    public float getCornerSize(@NonNull RectF bounds) {
        // Only the height counts. A size of 0.5 on bounds 200 tall gives 100, whatever the width
        // is.
        return size * bounds.height();
    }
}
