// Stand-in for Minecraft's resource manager: one resource pack folder holding assets/NAMESPACE/.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3300 {
    private final Path pack;

    public class_3300(Path pack) {
        this.pack = pack;
    }

    /** The files under assets/NAMESPACE/FOLDER/ whose identifier NAMESPACE:FOLDER/... passes the filter. */
    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        Path assets = pack.resolve("assets");
        if (!Files.isDirectory(assets)) {
            return found;
        }
        // Only this one pack folder is searched, unlike the game's resource manager, which merges
        // the matches from every enabled pack, and a file from a higher pack replaces a lower
        // pack's file under the same identifier.
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                if (!Files.isDirectory(namespace.resolve(folder))) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(namespace.resolve(folder))) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String path = namespace.relativize(file).toString().replace('\\', '/');
                        class_2960 id;
                        try {
                            id = class_2960.method_60655(namespace.getFileName().toString(), path);
                        } catch (IllegalArgumentException e) {
                            // As in the game, a file whose name is no valid identifier is skipped.
                            continue;
                        }
                        if (filter.test(id)) {
                            found.put(id, new class_3298(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
