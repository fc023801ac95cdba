// Stand-in for the host (Minecraft 1.20.1): finds resource files (assets, data) in the classpath's folders.
package net.minecraft.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class ClasspathResources {
    private ClasspathResources() {}

    // Every resource under the top folder ("data") whose path ("data/ns/recipes/x.json") matches, with its text.
    public static List<Map.Entry<String, String>> find(String folder, Predicate<String> pathFilter) {
        List<Map.Entry<String, String>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClasspathResources.class.getClassLoader().getResources(folder))) {
                if (!url.getProtocol().equals("file")) continue;
                Path top = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(top)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                        String path = folder + "/" + top.relativize(file).toString().replace('\\', '/');
                        if (pathFilter.test(path)) found.add(Map.entry(path, Files.readString(file)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    // The texts of every copy of one resource path on the classpath.
    public static List<String> read(String path) {
        List<String> texts = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClasspathResources.class.getClassLoader().getResources(path)))
                try (InputStream in = url.openStream()) { texts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return texts;
    }
}
