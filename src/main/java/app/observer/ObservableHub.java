/*
 * Broadcasts one object to every registered observer, synchronously on the calling thread.
 */
package app.observer;

import java.util.Observable;

/**
 * 进程内的广播：notifyChange 把内容发给所有已注册的观察者
 */
public class ObservableHub extends Observable {

    /**
     * 标记已变化并通知所有观察者
     *
     * @param broadcast 广播内容
     */
    public void notifyChange(Object broadcast) {
        // Without setChanged, notifyObservers would do nothing.
        setChanged();
        notifyObservers(broadcast);
    }
}
