/*
 * Stand-in for the device's loading of classes from a class loader's own path (ART reading the
 * dex files of BaseDexClassLoader's DexPathList, absent here): a Robolectric shadow of
 * BaseDexClassLoader#findClass that reads the class file of the name from each jar or directory
 * of the loader's path and defines it in that same loader, once, as the device does.
 */
package standin;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    @RealObject
    private BaseDexClassLoader loader;

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String entry = name.replace('.', '/') + ".class";
        Object pathList = ReflectionHelpers.getField(loader, "pathList");
        for (Object element : (Object[]) ReflectionHelpers.getField(pathList, "dexElements")) {
            byte[] bytes = read(ReflectionHelpers.getField(element, "path"), entry);
            if (bytes != null) {
                return define(name, bytes);
            }
        }
        throw new ClassNotFoundException(name);
    }

    private synchronized Class<?> define(String name, byte[] bytes) {
        Class<?> loaded = ReflectionHelpers.callInstanceMethod(ClassLoader.class, loader, "findLoadedClass",
                ClassParameter.from(String.class, name));
        return loaded != null ? loaded : ReflectionHelpers.callInstanceMethod(ClassLoader.class, loader,
                "defineClass", ClassParameter.from(String.class, name), ClassParameter.from(byte[].class, bytes),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, bytes.length));
    }

    /** The entry's bytes from a directory or a jar, or null when it holds none. */
    private static byte[] read(File path, String entry) {
        try {
            if (path.isDirectory()) {
                File file = new File(path, entry);
                return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            try (ZipFile zip = new ZipFile(path)) {
                ZipEntry found = zip.getEntry(entry);
                if (found == null) {
                    return null;
                }
                try (InputStream in = zip.getInputStream(found)) {
                    return in.readAllBytes();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }
}
