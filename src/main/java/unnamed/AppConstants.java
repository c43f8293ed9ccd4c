/*
 * Holds mutable static state shared across the app: the YouTube search endpoint, a video list, two
 * feature flags, font asset paths, the API keys filled by ApiKeyFetchTask, and one shared thread
 * pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppConstants {

    public static String youtubeSearchUrl = "https://www.googleapis.com/youtube/v3/search/";

    public static ArrayList<Song> videoList = new ArrayList<>();

    public static boolean recordingEnabled = true;
    public static boolean exitDialogEnabled = true;
    /**
     * Paths relative to the app's assets folder.
     */
    public static String[] fontAssetPaths = new String[]{
            "fonts/0.TTF",
            "fonts/1.ttf",
            "fonts/2.ttf",
            "fonts/3.ttf",
            "fonts/4.ttf",
            "fonts/5.ttf",
            "fonts/Roboto-Light.ttf"
    }; // font files

    /**
     * ApiKeyFetchTask replaces this list in its constructor and fills it on the task's background
     * thread.
     */
    public static ArrayList<String> apiKeys = new ArrayList<>();

    private static int corePoolSize = 60;
    private static int maxPoolSize = 80;
    private static int keepAliveSeconds = 10;
    /**
     * Bounded at 80 entries. The pool first grows to 60 threads, then queues up to 80 tasks, then
     * adds threads up to 80. That allows 160 tasks in flight, and the 161st is rejected with
     * RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maxPoolSize);

    /**
     * Threads beyond the 60 core threads exit after 10 idle seconds; the core threads stay alive.
     */
    public static Executor executor =
            new ThreadPoolExecutor(
                    corePoolSize,
                    maxPoolSize,
                    keepAliveSeconds,
                    TimeUnit.SECONDS,
                    workQueue
            );
}
