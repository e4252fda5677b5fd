package app.loader;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassLoaderUtilsTest {
    @Test
    public void fallsBackToTheParentForPlatformTypesAndMisses() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        ClassLoaderUtils loader = new ClassLoaderUtils("/nonexistent.apk", parent);
        assertSame(String.class, loader.loadClass("java.lang.String"));
        assertSame(parent.loadClass("app.cylevio.SafeLog"), loader.loadClass("app.cylevio.SafeLog"));
    }
}
