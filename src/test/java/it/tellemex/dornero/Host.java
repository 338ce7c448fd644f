package it.tellemex.dornero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.tellemex.dornero.activities.SplashActivity;
import it.tellemex.dornero.networking.MyNetworkManager;
import standin.backend.BackendStandIn;
import standin.camera.CameraStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the job tests: starts the stand-ins, starts SplashActivity as
 * the launcher does, runs the main looper while the app's background work finishes and brings up
 * each activity the app starts. Tests run with {@code @Config(shadows = PlayServicesPresent.class)}.
 */
public final class Host {

    /** The activities the app started, in order; the last one is in front. */
    public static final List<Activity> screens = new ArrayList<>();

    /** The intents the app sent to other apps, in order. */
    public static final List<Intent> elsewhere = new ArrayList<>();

    /** The lifecycle of each activity in {@link #screens}, as the system drives it. */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private Host() {
    }

    /** Starts the backend and camera stand-ins (the backend's state goes back to its seed). */
    public static void boot() throws Exception {
        BackendStandIn.start();
        CameraStandIn.start(0);
        screens.clear();
        elsewhere.clear();
        controllers.clear();
        // a new process: the app's singletons start again with this run's application
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        field("instance").set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Tests of jobs on api.service.example begin behind OkHttpStack's certificate pins, which the
     * stand-in can't present: the app's queue gets a plain HurlStack.
     */
    public static void behindThePin() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack());
        field("requestQueue").set(IoTimApplication.getNetworkManager(), queue);
        field("imageLoader").set(IoTimApplication.getNetworkManager(), new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
            }
        }));
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = MyNetworkManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts SplashActivity from the launcher intent and runs the app for {@code millis} of its time. */
    public static Activity launch(long millis) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        screens.add(controller.get());
        controllers.put(controller.get(), controller);
        return run(millis);
    }

    /**
     * Runs the main looper for {@code millis} of app time in small steps, giving background threads
     * (network) real time between the steps, and starts each activity the app asked for.
     */
    @SuppressWarnings("unchecked")
    public static Activity run(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    elsewhere.add(next); // another app's screen (browser, dialer, permission prompt)
                    continue;
                }
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                    screens.add(controller.get());
                    controllers.put(controller.get(), controller);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return front();
    }

    /** The controller through which a test plays the system's part for {@code activity}: leaving, returning, turning. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** Runs the app until it has started an activity of {@code type}, at most 30 s of app time; returns the latest. */
    public static <T extends Activity> T runUntil(Class<T> type) {
        for (int i = 0; i < 60 && started(type) == null; i++) {
            run(500);
        }
        return started(type);
    }

    /** The latest activity of {@code type} that the app started, or null. */
    public static <T extends Activity> T started(Class<T> type) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (type.isInstance(screens.get(i))) {
                return type.cast(screens.get(i));
            }
        }
        return null;
    }

    public static Activity front() {
        return screens.get(screens.size() - 1);
    }

    /** The texts the activity shows, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a view tree shows, in view order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints what the activity shows and writes a PNG of it under target/screens/. */
    public static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
