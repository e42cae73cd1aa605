/*
 * Lists the classes lying directly in one package by asking the test class loader for every root
 * that holds the package's folder, reading class folders and jars alike. The dotted names from all
 * roots go into one set, so a class found under two roots counts once.
 */
package com.ts.lisa.anchor.testsupport;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter.init() finds the generated route classes (com.alibaba.android.arouter.routes.*) by reading the
 * dex files of the installed APK, which Robolectric has not. This shadow lists the same classes from the
 * JVM class path instead; everything else in ARouter runs as it is.
 * Enabled in robolectric.properties (shadows=..., instrumentedPackages=com.alibaba.android.arouter.utils).
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws IOException {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        // Several roots can hold one package, for example a folder of compiled classes and a
        // library jar; each is read in turn.
        Enumeration<URL> roots = ShadowARouterClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File[] files;
                try {
                    files = new File(root.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                // listFiles gives null when the path is not a directory or cannot be read, and
                // such a root is skipped.
                if (files == null) continue;
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".class")) {
                        // Six is the length of ".class", so Foo.class in package a.b becomes
                        // a.b.Foo. Subfolders are not entered.
                        classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                // With caching off, the connection opens its own JarFile. Closing it in the try
                // block then leaves no shared, cached JarFile closed for other users such as the
                // class loader.
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // Only entries directly under the folder count. For path a/b,
                        // a/b/Foo.class is kept, while a/b/c/Bar.class has a slash after a/b/ and
                        // is skipped.
                        if (name.startsWith(path + "/") && name.endsWith(".class")
                                && name.indexOf('/', path.length() + 1) < 0) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return classNames;
    }
}
