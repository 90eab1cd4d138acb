package com.milevex.iduasramadhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.milevex.iduasramadhan.utility.JsonParser;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helpers: a fresh AppManager as the splash creates it, background work run to its end, and
 * screens started and driven as a user would.
 */
final class TestApp {

    /**
     * Atomic because pool threads decrement it while the test thread reads it.
     */
    private static final AtomicInteger running = new AtomicInteger();

    /** No AppManager yet, and every AsyncTask counted until its background work ends. */
    static void reset() {
        // start and restart rely on the next getInstanse(context) building a new AppManager.
        AppManager.instanse = null;
        // The count rises before hand-off and falls in finally. A task that throws still counts
        // down, so the wait below does not sit out its full limit.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            running.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** A fresh AppManager with the du'as converted, as after the splash on a first start. */
    static AppManager start() {
        reset();
        AppManager manager = AppManager.getInstanse(RuntimeEnvironment.getApplication());
        finishBackgroundWork();
        return manager;
    }

    /** The saved settings read again, as after a restart. */
    static AppManager restart() {
        AppManager.instanse = null;
        return AppManager.getInstanse(RuntimeEnvironment.getApplication());
    }

    /** Waits for the AsyncTasks' background work, then runs what they posted back. */
    static void finishBackgroundWork() {
        // Capped at 10000 ms so a stuck task cannot hang the run. The test's own assertions then
        // fail.
        long end = System.currentTimeMillis() + 10000;
        while (running.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Results the tasks post to the main looper run only here, so this must come after the
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the activity asked for, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This consumes the intent. A wrong target fails here before a screen is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return show(screen, intent);
    }

    /** The reader on one du'a of a folder. */
    static DetailActivity reader(String folderName, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("info", dua(folderName, index).toString());
        return show(DetailActivity.class, intent);
    }

    static JSONObject dua(String folderName, int index) {
        // getInstanse() takes no context, so start or the splash must have created the AppManager
        // first.
        return JsonParser.getObject(JsonParser.getArray(AppManager.getInstanse().xmlFolders, folderName), index);
    }

    static void clickItem(ListView list, int position) {
        // The rows must exist before performItemClick can find a view at that position.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }
}
