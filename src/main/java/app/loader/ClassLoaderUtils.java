package app.loader;

import android.util.Log;

import dalvik.system.PathClassLoader;

/**
 * Path class loader that looks up classes in its own path before asking the parent,
 * except for java. and android. classes.
 */
public final class ClassLoaderUtils extends PathClassLoader {
    /** TAG */
    public static final String TAG = ClassLoaderUtils.class.getSimpleName();

    /** Constructor */
    public ClassLoaderUtils(String dexPath, ClassLoader parent) {
        super(dexPath, parent);
    }

    /**
     * Child-first lookup. Classes outside java. and android. come from this loader's own dex path
     * when found there. Those prefixes, and misses, use the normal parent lookup, which keeps a
     * single copy of platform types.
     */
    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("java.") && !name.startsWith("android.")) {
            try {
                return findClass(name);
            } catch (ClassNotFoundException ignored) {
                Log.w(TAG, "Cannot find The class:" + name);
            }
        }
        return super.loadClass(name, resolve);
    }
}
