/*
 * Helpers over Android contexts and view trees: findActivity unwraps ContextWrapper layers until
 * it reaches an Activity, and containsMatch searches a view and its descendants depth-first,
 * stopping at the first view the predicate accepts. hasFocus and containsType are predicates run
 * through containsMatch.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Class ViewUtils
 *
 */
public final class ViewUtils {

    /**
     * Recurses through getBaseContext; returns null when the chain ends in null or in a context
     * that is neither an Activity nor a ContextWrapper.
     */
    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static boolean containsMatch(@Nullable View view, @NonNull ViewPredicate predicate) {
        if (view == null) {
            return false;
        }
        if (predicate.matches(view)) {
            return true;
        }
        // Only ViewGroups are descended into; a null child counts as no match through the null
        // check above.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (containsMatch(parent.getChildAt(i), predicate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasFocus(@Nullable View root) {
        return containsMatch(root, candidate -> isFocused(candidate));
    }

    private static boolean isInstanceOfAny(Class[] t, View view) {
        for (int i = 0; i < t.length; ++i)
            if (t[i].isInstance(view))
                return true;
        return false;
    }

    private static boolean isFocused(View view) {
        return view.hasFocus();
    }

    /**
     * Generate view id
     *
     * @return View.generateViewId()
     */
    public static int generateId(int instr) {
        return View.generateViewId();
    }

    @SuppressWarnings("rawtypes")
    public static boolean containsType(@Nullable View view, Class<? extends View>[] views) {
        return containsMatch(view, candidate -> isInstanceOfAny(views, candidate));
    }

    public interface ViewPredicate {
        boolean matches(@NonNull View view);
    }
}
