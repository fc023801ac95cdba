// Stand-in for the host (Minecraft 1.20.1 with Forge): the game-test server. It does FML's part as the example does, finds the
// mod's @GameTestHolder classes among its own classes, and runs each @GameTest in a fresh level with its origin at 0,0,0: the
// template must be on the classpath, then the level ticks and the due checks run until the test passes, a check fails or its
// ticks run out. It prints one line per test and the totals, and exits non-zero when any test fails.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import example.ExampleStart;
import net.daldefen.flintlockrockets.FlintlockRockets;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public final class GameTestServer {
    /** A test's name and why it failed (null when it passed). */
    public record Result(String name, String failure) {}

    private GameTestServer() {}

    public static List<Result> runAll() throws Exception {
        ExampleStart.start();
        List<Result> results = new ArrayList<>();
        for (Class<?> holder : holders()) {
            Method[] tests = Arrays.stream(holder.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(GameTest.class))
                    .sorted(Comparator.comparing(Method::getName)).toArray(Method[]::new);
            for (Method test : tests) {
                Result result = new Result(holder.getSimpleName() + "." + test.getName(), run(holder, test));
                System.out.println(result.failure == null ? "PASS " + result.name : "FAIL " + result.name + ": " + result.failure);
                results.add(result);
            }
        }
        return results;
    }

    // The classes of the mod's own package that carry @GameTestHolder, as Forge finds them in the mod's file.
    private static List<Class<?>> holders() throws Exception {
        Path root = Path.of(FlintlockRockets.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isRegularFile(root)) root = FileSystems.newFileSystem(root).getPath("/");
        List<Class<?>> holders = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve(FlintlockRockets.class.getPackageName().replace(".", "/")))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, GameTestServer.class.getClassLoader());
                if (type.isAnnotationPresent(GameTestHolder.class)) holders.add(type);
            }
        }
        return holders;
    }

    // Runs one test; returns why it failed, or null when it passed.
    private static String run(Class<?> holder, Method method) throws IllegalAccessException {
        GameTest test = method.getAnnotation(GameTest.class);
        PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
        String template = (prefix == null || prefix.value() ? holder.getSimpleName().toLowerCase(Locale.ROOT) + "." : "") + test.m_177046_();
        String namespace = holder.getAnnotation(GameTestHolder.class).value();
        if (GameTestServer.class.getClassLoader().getResource("data/" + namespace + "/structures/" + template + ".nbt") == null) {
            return "Missing structure " + namespace + ":" + template;
        }
        GameTestHelper helper = new GameTestHelper(new ServerLevel(ExampleStart.recipes), BlockPos.f_121853_);
        try {
            method.invoke(null, helper);
            while (!helper.passed) {
                if (helper.tick >= test.m_177042_()) return "Didn't succeed or fail within " + test.m_177042_() + " ticks";
                helper.tick();
            }
            return null;
        } catch (InvocationTargetException e) {
            return failure(e.getCause());
        } catch (RuntimeException | AssertionError e) {
            return failure(e);
        }
    }

    private static String failure(Throwable e) { return e instanceof GameTestAssertException ? e.getMessage() : e.toString(); }

    public static void main(String[] args) throws Exception {
        List<Result> results = runAll();
        long failed = results.stream().filter(r -> r.failure != null).count();
        System.out.println(results.size() + " tests: " + (results.size() - failed) + " passed, " + failed + " failed");
        if (failed > 0) System.exit(1);
    }
}
