package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that reads a clock.
 */
@Target(ElementType.METHOD)
public @interface TimeSource {
}
