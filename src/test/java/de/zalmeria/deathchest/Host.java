package de.zalmeria.deathchest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.Main;

/**
 * Starts the stand-in server as its console does (first start: config/ and logs/ wiped), once
 * per test JVM, and runs console lines on it.
 */
final class Host {
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static final Main HOST = start();

    private Host() {}

    private static Main start() {
        try {
            for (String dir : new String[] {"config", "logs"})
                if (Files.exists(Path.of(dir)))
                    try (Stream<Path> files = Files.walk(Path.of(dir))) {
                        for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
                    }
            return Main.start(new PrintStream(PRINTED, true, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the console lines and returns what they printed. */
    static String run(String... lines) {
        PRINTED.reset();
        for (String line : lines) HOST.console(line);
        return PRINTED.toString(StandardCharsets.UTF_8);
    }

    static String read(String file) throws IOException {
        Path path = Path.of(file);
        return Files.exists(path) ? Files.readString(path) : "";
    }
}
