package dev.elrivex.hijackbridge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the stand-in server on the mod's classes, as the README's start command does. */
public final class StandInServer {
    private StandInServer() {}

    /** Types the lines into a server on a new world, or the given one, and returns what it prints. */
    public static String run(Path world, String lines) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Launcher", "target/classes"));
        if (world != null) command.add(world.toString());
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(lines.getBytes());
        }
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    public static String run(String lines) throws Exception {
        return run(null, lines);
    }

    /** The first group of the pattern's first match. */
    public static String find(String out, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(out);
        assertTrue(matcher.find(), regex + " not in:\n" + out);
        return matcher.group(1);
    }

    public static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    public static void prints(String out, String... texts) {
        for (String text : texts) assertTrue(out.contains(text), text + " not in:\n" + out);
    }
}
