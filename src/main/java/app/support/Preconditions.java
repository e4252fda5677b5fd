package app.support;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Argument and state checks that throw with the given message.
 *
 */
public final class Preconditions {

    /**
     * Validate null ref
     */
    public static <T> T checkNotNull(T reference) {
        // Throws NullPointerException if reference is null. Otherwise it returns reference
        // unchanged.
        return Objects.requireNonNull(reference);
    }

    /**
     * Throws IllegalArgumentException with the given message when expression is false
     */
    public static void checkArgument(boolean expression, @Nullable Object errorMessage) {
        if (!expression)
            throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    /**
     * Throws IllegalStateException with the given message when expression is false
     */
    public static void checkState(boolean expression, @Nullable Object errorMessage) {
        // A null errorMessage becomes the text "null" in the exception.
        if (!expression)
            throw new IllegalStateException(String.valueOf(errorMessage));
    }
}
