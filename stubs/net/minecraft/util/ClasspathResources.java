// Stand-in for the host (Minecraft 1.20.1): finds resource files (assets, data) on the classpath, in directories and jars.
package net.minecraft.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathResources {
    private ClasspathResources() {}

    // Every resource whose path ("data/ns/recipes/x.json") matches, with its text, in classpath order.
    public static List<Map.Entry<String, String>> find(Predicate<String> pathFilter) {
        List<Map.Entry<String, String>> found = new ArrayList<>();
        for (Path root : roots()) {
            try {
                if (Files.isDirectory(root)) scanDirectory(root, pathFilter, found);
                else if (Files.isRegularFile(root)) scanJar(root, pathFilter, found);
            } catch (IOException e) {
                throw new RuntimeException("Cannot read " + root, e);
            }
        }
        return found;
    }

    // The texts of every copy of one resource path on the classpath.
    public static List<String> read(String path) {
        List<String> texts = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources(path)))
                try (InputStream in = url.openStream()) { texts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
        return texts;
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClasspathResources.class.getClassLoader();
    }

    private static Set<Path> roots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) addRoot(Paths.get(entry), roots);
        try {
            for (String marker : new String[] {"", "META-INF/MANIFEST.MF"}) {
                Enumeration<URL> urls = loader().getResources(marker);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if (url.getProtocol().equals("file")) addRoot(Paths.get(url.toURI()), roots);
                    else if (url.getProtocol().equals("jar")) {
                        String file = url.getPath().substring(0, url.getPath().indexOf("!/"));
                        addRoot(Paths.get(new URL(file).toURI()), roots);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot list the classpath", e);
        }
        return roots;
    }

    private static void addRoot(Path path, Set<Path> roots) {
        path = path.toAbsolutePath().normalize();
        if (!roots.add(path) || !Files.isRegularFile(path)) return;
        try (JarFile jar = new JarFile(path.toFile())) {
            String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath != null)
                for (String ref : classPath.trim().split("\\s+"))
                    addRoot(Paths.get(path.getParent().toUri().resolve(ref)), roots);
        } catch (Exception e) {
            roots.remove(path);
        }
    }

    private static void scanDirectory(Path root, Predicate<String> filter, List<Map.Entry<String, String>> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                String path = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (filter.test(path)) found.add(Map.entry(path, Files.readString(file)));
            }
        }
    }

    private static void scanJar(Path root, Predicate<String> filter, List<Map.Entry<String, String>> found) throws IOException {
        try (JarFile jar = new JarFile(root.toFile())) {
            for (JarEntry entry : Collections.list(jar.entries()))
                if (!entry.isDirectory() && filter.test(entry.getName()))
                    try (InputStream in = jar.getInputStream(entry)) {
                        found.add(Map.entry(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    }
        }
    }
}
