package app.media.callback;

//停滞生命周期的抽象
public interface LifecycleListener {
    //开始
    void onStart();

    //停止
    void onStop();
}
