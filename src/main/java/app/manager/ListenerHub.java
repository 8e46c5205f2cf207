/*
 * Keeps a process-wide, lazily created list of Validatable objects and answers whether all of them
 * are currently valid.
 */
package app.manager;

import app.decoration.Validatable;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存监听器，并检查是否全部有效
 */

public final class ListenerHub {

    public static volatile ListenerHub instance;
    public List<Validatable> listeners;

    public static ListenerHub getInstance() {
        synchronized (ListenerHub.class) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
            return instance;
        }
    }

    /**
     * The list is created on the first add; duplicates are kept, and removeListener drops one
     * occurrence per call.
     */
    public void addListener(Validatable listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Stops at the first entry whose isValid is false; an empty or never-created list counts as
     * ready, so with no listeners this returns true.
     */
    public boolean allReady() {
        boolean isReady = true;
        if (listeners != null && listeners.size() > 0) {
            for (Validatable listener : listeners) {
                if (!listener.isValid()) {
                    isReady = false;
                    break;
                }
            }
        }
        return isReady;
    }

    public void removeListener(Validatable listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }
}
