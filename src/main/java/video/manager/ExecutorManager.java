/*
 * A singleton that wraps a lazily created single-thread executor, so submitted runnables run one
 * at a time in submission order. shutdown stops the executor but keeps the reference, so a later
 * execute is rejected with RejectedExecutionException. release also drops the reference, so the
 * next execute creates a fresh executor.
 */
package video.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    public static ExecutorManager instance;

    public static ExecutorManager getInstance(){
        synchronized (ExecutorManager.class) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
            return instance;
        }
    }

    public ExecutorService executor;

    public void execute(Runnable runnable){
        if (executor == null){
            // Created on first use, and again after release has cleared it.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    public void shutdown(){
        try {
            if (executor != null){
                executor.shutdown();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void release(){
        try {
            if (executor != null){
                executor.shutdown();
                executor = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
