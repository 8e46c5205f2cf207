// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): a room whose scenes, pages and member state are held in memory.
package com.herewhite.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;
import com.herewhite.sdk.domain.WhiteScenePathType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    /** A fresh handler each time, so a test framework that renews the main looper between tests still gets the calls. */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
    /** Scenes of each room by uuid, shared by every Room joined to it (the service's side). Guarded by STORES. */
    private static final Map<String, Store> STORES = new HashMap<>();

    /** Scene directories ("/", "/room/") in creation order, and the current scene path. */
    private static final class Store {
        final Map<String, List<Scene>> dirs = new LinkedHashMap<>();
        final List<Room> rooms = new ArrayList<>();
        String current;

        Store() {
            reset();
        }

        void reset() {
            dirs.clear();
            List<Scene> root = new ArrayList<>();
            root.add(new Scene("init"));
            dirs.put("/", root);
            current = "/init";
        }
    }

    private final Store store;
    private final String uuid;
    private final WhiteboardView view;
    private final AbstractRoomCallbacks callbacks;
    private volatile RoomPhase phase = RoomPhase.connecting;
    private MemberState memberState = new MemberState();
    private ViewMode viewMode = ViewMode.Freedom;
    private boolean deviceInputsDisabled;
    private RectangleConfig cameraRectangle;

    private Room(Store store, String uuid, WhiteboardView view, AbstractRoomCallbacks callbacks) {
        this.store = store;
        this.uuid = uuid;
        this.view = view;
        this.callbacks = callbacks;
    }

    /**
     * Any non-empty token is accepted and no network is used, whereas the real service checks that
     * the token grants access to this uuid before connecting.
     */
    static void join(WhiteboardView view, RoomParams params, final AbstractRoomCallbacks callbacks, final Promise<Room> promise) {
        if (params == null || isEmpty(params.getUuid()) || isEmpty(params.getRoomToken())) {
            main().post(() -> {
                if (promise != null) {
                    promise.catchEx(new SDKError("uuid and roomToken are required"));
                }
            });
            return;
        }
        final Room room;
        synchronized (STORES) {
            Store store = STORES.get(params.getUuid());
            if (store == null) {
                store = new Store();
                STORES.put(params.getUuid(), store);
            }
            room = new Room(store, params.getUuid(), view, callbacks);
            store.rooms.add(room);
        }
        main().post(() -> {
            if (callbacks != null) {
                callbacks.onPhaseChanged(RoomPhase.connecting);
            }
        });
        main().post(() -> {
            if (room.phase == RoomPhase.disconnected) {
                return;
            }
            room.phase = RoomPhase.connected;
            if (promise != null) {
                promise.then(room);
            }
            if (callbacks != null) {
                callbacks.onPhaseChanged(RoomPhase.connected);
                callbacks.onRoomStateChanged(new RoomState(room.getSceneState(), room.getMemberState()));
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String dirOf(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        return path.endsWith("/") ? path : path + "/";
    }

    // ---- phase, view, member state ----

    public RoomPhase getRoomPhase() {
        return phase;
    }

    /**
     * Unlike the real SDK, which reports the change through onPhaseChanged, this fires no
     * callback. The Room only stops getting scene updates; dropConnection is what adds the
     * callback.
     */
    public void disconnect() {
        phase = RoomPhase.disconnected;
        synchronized (STORES) {
            store.rooms.remove(this);
        }
    }

    /**
     * The mode is only stored for getViewMode, whereas in the real SDK the view follows another
     * member's camera.
     */
    public void setViewMode(ViewMode mode) {
        this.viewMode = mode;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * The flag is only stored for isDeviceInputsDisabled, whereas the real SDK also stops the user
     * from drawing or moving the camera by touch.
     */
    public void disableDeviceInputs(boolean disable) {
        this.deviceInputsDisabled = disable;
    }

    public boolean isDeviceInputsDisabled() {
        return deviceInputsDisabled;
    }

    /**
     * The rectangle is only stored for getCameraRectangle, whereas the real SDK moves the board's
     * camera to fit it.
     */
    public void moveCameraToContainer(RectangleConfig rectangle) {
        this.cameraRectangle = rectangle;
    }

    public RectangleConfig getCameraRectangle() {
        return cameraRectangle;
    }

    /** Fields set in {@code state} replace the room's; fields left unset keep their values. */
    public void setMemberState(MemberState state) {
        if (state == null) {
            return;
        }
        final MemberState merged;
        synchronized (STORES) {
            MemberState m = memberState.copy();
            if (state.getCurrentApplianceName() != null) {
                m.setCurrentApplianceName(state.getCurrentApplianceName());
            }
            if (state.getStrokeColor() != null) {
                m.setStrokeColor(state.getStrokeColor().clone());
            }
            if (state.getStrokeWidth() != null) {
                m.setStrokeWidth(state.getStrokeWidth());
            }
            if (state.getTextSize() != null) {
                m.setTextSize(state.getTextSize());
            }
            memberState = m;
            merged = m.copy();
        }
        main().post(() -> {
            if (phase == RoomPhase.connected && callbacks != null) {
                callbacks.onRoomStateChanged(new RoomState(null, merged));
            }
        });
    }

    public MemberState getMemberState() {
        synchronized (STORES) {
            return memberState.copy();
        }
    }

    // ---- scenes ----

    /** Scenes of the current scene's directory. */
    public Scene[] getScenes() {
        synchronized (STORES) {
            List<Scene> list = store.dirs.get(currentDir());
            return list == null ? new Scene[0] : list.toArray(new Scene[0]);
        }
    }

    public SceneState getSceneState() {
        synchronized (STORES) {
            return new SceneState(getScenes(), store.current, currentIndex());
        }
    }

    /** Inserts scenes into directory {@code dir} at {@code index} (clamped; a larger index appends). A scene of the same name is replaced. */
    public void putScenes(String dir, Scene[] scenes, int index) {
        if (scenes == null) {
            return;
        }
        synchronized (STORES) {
            String d = dirOf(dir);
            List<Scene> list = store.dirs.get(d);
            if (list == null) {
                list = new ArrayList<>();
                store.dirs.put(d, list);
            }
            int at = Math.max(0, Math.min(index, list.size()));
            for (Scene s : scenes) {
                if (s == null || isEmpty(s.getName())) {
                    continue;
                }
                for (Iterator<Scene> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getName().equals(s.getName())) {
                        it.remove();
                    }
                }
                at = Math.min(at, list.size());
                list.add(at++, s);
            }
        }
        sceneChanged();
    }

    /** Removes a scene, or a directory with everything below it. An empty room gets back its "/init" scene. */
    public void removeScenes(String path) {
        synchronized (STORES) {
            if (isEmpty(path) || "/".equals(path)) {
                store.reset();
            } else {
                String d = dirOf(path);
                boolean removedDir = false;
                for (Iterator<String> it = store.dirs.keySet().iterator(); it.hasNext(); ) {
                    if (it.next().startsWith(d)) {
                        it.remove();
                        removedDir = true;
                    }
                }
                if (!removedDir) {
                    List<Scene> list = store.dirs.get(parentDir(path));
                    if (list != null) {
                        String name = path.substring(path.lastIndexOf('/') + 1);
                        for (Iterator<Scene> it = list.iterator(); it.hasNext(); ) {
                            if (it.next().getName().equals(name)) {
                                it.remove();
                            }
                        }
                        if (list.isEmpty()) {
                            store.dirs.remove(parentDir(path));
                        }
                    }
                }
                if (store.dirs.isEmpty()) {
                    store.reset();
                } else if (find(store.current) == null) {
                    List<Scene> same = store.dirs.get(currentDir());
                    String dir = same != null ? currentDir() : store.dirs.keySet().iterator().next();
                    store.current = dir + store.dirs.get(dir).get(0).getName();
                }
            }
        }
        sceneChanged();
    }

    public void setScenePath(final String path, final Promise<Boolean> promise) {
        final boolean found;
        synchronized (STORES) {
            found = find(path) != null;
            if (found) {
                store.current = path;
            }
        }
        if (found) {
            sceneChanged();
        }
        main().post(() -> {
            if (promise == null) {
                return;
            }
            if (found) {
                promise.then(Boolean.TRUE);
            } else {
                promise.catchEx(new SDKError("no scene at path " + path));
            }
        });
    }

    public void getScenePathType(final String path, final Promise<WhiteScenePathType> promise) {
        final WhiteScenePathType type;
        synchronized (STORES) {
            if (path != null && !path.endsWith("/") && find(path) != null) {
                type = WhiteScenePathType.Page;
            } else {
                String d = dirOf(path);
                WhiteScenePathType t = WhiteScenePathType.Empty;
                for (String key : store.dirs.keySet()) {
                    if (key.startsWith(d)) {
                        t = WhiteScenePathType.Dir;
                        break;
                    }
                }
                type = t;
            }
        }
        main().post(() -> {
            if (promise != null) {
                promise.then(type);
            }
        });
    }

    /** Next page of the current directory; nothing on the last one. */
    public void pptNextStep() {
        // PPT animation steps are not modelled, so each call moves a whole page, whereas the real
        // SDK first plays a dynamic PPT page's remaining steps.
        step(1);
    }

    /** Previous page of the current directory; nothing on the first one. */
    public void pptPreviousStep() {
        step(-1);
    }

    private void step(int delta) {
        boolean moved = false;
        synchronized (STORES) {
            List<Scene> list = store.dirs.get(currentDir());
            int to = currentIndex() + delta;
            if (list != null && to >= 0 && to < list.size()) {
                store.current = currentDir() + list.get(to).getName();
                moved = true;
            }
        }
        if (moved) {
            sceneChanged();
        }
    }

    /**
     * A preview of the scene at {@code path}: a blank white bitmap, since nothing is drawn in this stand-in.
     * Its size is the board view's, or the scene's PPT page's when the view is not laid out.
     */
    public void getScenePreviewImage(final String path, final Promise<Bitmap> promise) {
        final Scene scene;
        synchronized (STORES) {
            scene = find(path);
        }
        main().post(() -> {
            if (promise == null) {
                return;
            }
            if (scene == null) {
                promise.catchEx(new SDKError("no scene at path " + path));
                return;
            }
            int w = view != null ? view.getWidth() : 0;
            int h = view != null ? view.getHeight() : 0;
            if ((w <= 0 || h <= 0) && scene.getPpt() != null && scene.getPpt().getWidth() != null && scene.getPpt().getHeight() != null) {
                w = scene.getPpt().getWidth().intValue();
                h = scene.getPpt().getHeight().intValue();
            }
            if (w <= 0 || h <= 0) {
                promise.catchEx(new SDKError("the board has no size"));
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            promise.then(bitmap);
        });
    }

    // caller holds STORES
    private String currentDir() {
        return parentDir(store.current);
    }

    private static String parentDir(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i + 1);
    }

    // caller holds STORES
    private int currentIndex() {
        List<Scene> list = store.dirs.get(currentDir());
        if (list == null) {
            return 0;
        }
        String name = store.current.substring(store.current.lastIndexOf('/') + 1);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    // caller holds STORES
    private Scene find(String path) {
        if (isEmpty(path) || path.endsWith("/")) {
            return null;
        }
        List<Scene> list = store.dirs.get(parentDir(path));
        if (list == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (Scene s : list) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** Tells every connected Room of this uuid about the new scene state. */
    private void sceneChanged() {
        final List<Room> rooms;
        synchronized (STORES) {
            rooms = new ArrayList<>(store.rooms);
        }
        main().post(() -> {
            for (Room r : rooms) {
                if (r.phase == RoomPhase.connected && r.callbacks != null) {
                    r.callbacks.onRoomStateChanged(new RoomState(r.getSceneState(), null));
                }
            }
        });
    }

    // ---- test hooks (not SDK API) ----

    /** Test hook: the connection drops; the room becomes disconnected and onPhaseChanged(disconnected) fires. */
    public void dropConnection() {
        disconnect();
        main().post(() -> {
            if (callbacks != null) {
                callbacks.onPhaseChanged(RoomPhase.disconnected);
            }
        });
    }

    /** Test hook: forgets every room's scenes. */
    public static void resetAllRooms() {
        synchronized (STORES) {
            STORES.clear();
        }
    }
}
