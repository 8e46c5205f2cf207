/*
 * Runs submitted tasks one at a time on a lazily created single-thread executor that callers share
 * through a singleton.
 */
package video.player;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerThreadPool {
    public static PlayerThreadPool instance;
    public ExecutorService executor;

    /**
     * Takes the class lock on every call, so the instance is created once even when several
     * threads call at the same time.
     */
    public static PlayerThreadPool getInstance() {
        synchronized (PlayerThreadPool.class) {
            if (instance == null) {
                instance = new PlayerThreadPool();
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // A new executor is created only when the field is null. After shutdown() the field stays
        // set, so only release() lets a later execute start a fresh executor.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    public void shutdown() {
        try {
            if (executor != null) {
                executor.shutdown();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
