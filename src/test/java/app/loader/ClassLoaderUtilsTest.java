/*
 * Checks that ClassLoaderUtils looks a class up in its own jar before asking its parent. The test
 * packs the bytecode of two nested classes into a temporary jar, builds a parent loader that hides
 * one of them, and then checks which loader defines each class it gets back.
 */
package app.loader;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassLoaderUtilsTest {
    /** A class that both the parent and the path hold. */
    static class Shared {
    }

    /** A class that only the path holds: the parent below hides it. */
    static class PathOnly {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsItsOwnPathFirstThenTheParent() throws Exception {
        // Each jar entry is the class name with dots turned to slashes plus .class, holding the
        // bytes read from the test's own class path.
        File jar = folder.newFile("classes.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            for (Class<?> type : new Class<?>[] {Shared.class, PathOnly.class}) {
                out.putNextEntry(new ZipEntry(type.getName().replace('.', '/') + ".class"));
                try (InputStream in = type.getResourceAsStream("/" + type.getName().replace('.', '/') + ".class")) {
                    in.transferTo(out);
                }
            }
        }
        ClassLoader parent = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Hiding PathOnly from the parent means it can only be found in the jar.
                if (name.equals(PathOnly.class.getName())) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        ClassLoaderUtils loader = new ClassLoaderUtils(jar.getPath(), parent);

        Class<?> shared = loader.loadClass(Shared.class.getName());
        // Shared is also visible to the parent, yet the loader defines its own copy, which shows
        // the jar is searched first.
        assertNotSame(Shared.class, shared);
        assertSame(loader, shared.getClassLoader());
        // A second lookup gives back the class already defined instead of defining it again.
        assertSame(shared, loader.loadClass(Shared.class.getName()));
        assertSame(loader, loader.loadClass(PathOnly.class.getName()).getClassLoader());
        // Classes absent from the jar, such as String and SafeLog, come from the parent; a name
        // found nowhere throws ClassNotFoundException.
        assertSame(String.class, loader.loadClass("java.lang.String"));
        assertSame(parent.loadClass("app.cylevio.SafeLog"), loader.loadClass("app.cylevio.SafeLog"));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("app.loader.Nowhere"));
    }
}
