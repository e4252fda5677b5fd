/*
 * Stand-in for the RecentlyNonNull annotation that Google's SDKs use (in none of the served
 * androidx annotation or Play services artifacts): marks a value that is not null.
 */
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
