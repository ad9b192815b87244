package com.unity3d.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.obraren.seahorsesdk.core.SeaHorseParams;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.unity3d.player.utils.OpenSDKListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test runs on the app as its manifest starts it (UnityPlayerApplication, then the SDK's
 * login against the stand-in backend server). Singletons are dropped after each test, so the next
 * test's app start builds them again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final File SERVER_LOG = new File("target/stub-server.log");

    protected static UnityPlayerApplication app() {
        return (UnityPlayerApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the SDK again on this app with other params, as a game with those settings would. */
    protected void restart(SeaHorseParams.SeaHorseParamsBuilder params) throws Exception {
        endThisStart();
        SeaHorseSdk.initSdk(app(), params.seaHorseListener(OpenSDKListener.getInstance()).build());
    }

    /** Lets the running start finish its login and device id, so none of its answers reach the next. */
    protected void endThisStart() throws Exception {
        awaitLogin();
        await("Shumeng id", () -> SeaHorseSdk.getShuMengDeviceId() != null);
        dropSingletons();
    }

    /** Waits until the backend login has answered. */
    protected static long awaitLogin() {
        await("login", () -> SeaHorseSdk.getSeahorseUserId() != 0);
        return SeaHorseSdk.getSeahorseUserId();
    }

    /** The Unity activity, shown as the game shows it. */
    protected static UnityPlayerActivity startUnity() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Lets main-thread work and network answers run until condition holds. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first message Unity received that starts with prefix, once it has come. */
    protected static String awaitMessage(String prefix) {
        String[] found = new String[1];
        await("Unity message " + prefix, () -> (found[0] = first(UnityPlayer.calls, prefix)) != null);
        return found[0];
    }

    /** The first ThinkingData call line that starts with prefix, once it has come. */
    protected static String awaitTracked(String prefix) {
        String[] found = new String[1];
        await("ThinkingData " + prefix, () -> (found[0] = first(ThinkingAnalyticsSDK.calls, prefix)) != null);
        return found[0];
    }

    /** The first line of the server's log written after mark that holds every fragment. */
    protected static String awaitServer(long mark, String... fragments) {
        String[] found = new String[1];
        await("server log " + String.join(" ", fragments), () -> (found[0] = serverLine(mark, fragments)) != null);
        return found[0];
    }

    /** The server log's length now, so later lines can be told apart. */
    protected static long serverMark() {
        return SERVER_LOG.length();
    }

    private static String serverLine(long mark, String... fragments) {
        try {
            byte[] all = Files.readAllBytes(SERVER_LOG.toPath());
            for (String line : new String(all, (int) Math.min(mark, all.length), (int) Math.max(0, all.length - mark), "UTF-8").split("\n")) {
                boolean matches = true;
                for (String fragment : fragments) {
                    matches &= line.contains(fragment);
                }
                if (matches) {
                    return line;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    protected static String first(List<String> lines, String prefix) {
        synchronized (lines) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        }
        return null;
    }

    @After
    public void dropSingletons() throws Exception {
        List<String> names = new ArrayList<>();
        collect(new File("target/classes"), "", names);
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (!Modifier.isFinal(modifiers) && List.of("instance", "api").contains(field.getName())) {
                        field.set(null, null);
                    } else if (field.getName().equals("calls") && List.class.isAssignableFrom(field.getType())) {
                        ((List<?>) field.get(null)).clear();
                    }
                }
            } catch (Throwable ignored) {
                // A class that cannot be loaded here holds no state of this run.
            }
        }
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, pkg + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(pkg + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
