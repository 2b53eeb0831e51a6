/*
 * Unlike Android's, entries() ignores the dex file and names each class in class-path directories,
 * skipping jars.
 */
package stubs;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the device's dex index (host): lists the classes on the JVM class path, so ARouter.init finds the route tables. */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String root : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(root);
            if (dir.isDirectory()) walk(dir, dir.getPath().length() + 1, names);
        }
        return Collections.enumeration(names);
    }

    private static void walk(File f, int cut, List<String> names) {
        File[] kids = f.listFiles();
        if (kids == null) {
            if (f.getName().endsWith(".class")) names.add(f.getPath().substring(cut, f.getPath().length() - 6).replace(File.separatorChar, '.'));
            return;
        }
        for (File k : kids) walk(k, cut, names);
    }
}
