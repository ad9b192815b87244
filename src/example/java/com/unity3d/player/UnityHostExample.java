package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.unity3d.player.utils.OpenSDKUnityHelper;
import com.unity3d.player.utils.OpenSDKUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, doing what the Unity engine and the game's C# do: the app starts from its
 * manifest, the Unity activity is shown, then each line of the file named by -Dcalls calls a
 * static method of OpenSDKUnityHelper (or of OpenSDKUtils, written "OpenSDKUtils.name"): the
 * method's name, then its arguments separated by spaces, the last one taking the rest of the line
 * (lists are comma-separated). Lines starting with # are skipped. After each call the main thread
 * and network answers run until Unity has heard nothing new for two seconds. UnityPlayer prints
 * every message Unity receives; this prints each call and the value it returned.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private Activity activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 2);
            Class<?> owner = parts[0].startsWith("OpenSDKUtils.") ? OpenSDKUtils.class : OpenSDKUnityHelper.class;
            String name = parts[0].substring(parts[0].indexOf('.') + 1);
            Method method = Arrays.stream(owner.getMethods()).filter(m -> m.getName().equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no method " + parts[0]));
            try {
                Object result = method.invoke(null, arguments(method, parts.length > 1 ? parts[1] : ""));
                if (method.getReturnType() != void.class) {
                    System.out.println("< " + name + " returned " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println("< " + name + " threw " + e.getCause());
            }
            settle();
        }
    }

    private Object[] arguments(Method method, String text) {
        Class<?>[] types = method.getParameterTypes();
        long textual = Arrays.stream(types).filter(t -> t != Resources.class).count();
        String[] words = textual == 0 ? new String[0] : text.split("\\s+", (int) textual);
        Object[] args = new Object[types.length];
        for (int i = 0, w = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == Resources.class) {
                args[i] = activity.getResources();
                continue;
            }
            String word = words[w++];
            if (type == int.class) {
                args[i] = Integer.parseInt(word);
            } else if (type == float.class) {
                args[i] = Float.parseFloat(word);
            } else if (type == boolean.class) {
                args[i] = Boolean.parseBoolean(word);
            } else if (type == java.util.List.class) {
                args[i] = Arrays.asList(word.split(","));
            } else {
                args[i] = word;
            }
        }
        return args;
    }

    private static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20_000;
        int heard = UnityPlayer.calls.size();
        while (System.currentTimeMillis() - quietSince < 2_000 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (UnityPlayer.calls.size() != heard) {
                heard = UnityPlayer.calls.size();
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
