package ru.usamp.online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what reached the engine's stand-in. */
public final class AppRun {
    private AppRun() {
    }
    
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
    
    /** Runs the main looper for a second, so that posted work and animations finish. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    
    public static List<String> engineLines() {
        return ShadowLog.getLogsForTag("NvEvent").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
