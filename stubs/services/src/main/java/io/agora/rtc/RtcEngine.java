// Stand-in for the Agora RTC SDK (a service, not rebuilt): channels held in-process; join/leave/mute events; renders and sends nothing.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    /** A fresh handler each time, so a test framework that renews the main looper between tests still gets the calls. */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
    private static final Object LOCK = new Object();
    /** channel name -> members, in join order. Guarded by LOCK. */
    private static final Map<String, List<Member>> CHANNELS = new HashMap<>();
    private static RtcEngine current;
    /**
     * Uids for optionalUid 0 count up from this value in join order (100000, then 100001, and so
     * on), where the SDK has its server assign one.
     */
    private static int nextUid = 100000;

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int USER_OFFLINE_QUIT = 0;

    /** One user in a channel: a local engine, or a remote user put in by a test hook (engine == null). */
    private static final class Member {
        final int uid;
        final RtcEngine engine;
        final long joinedAt = System.currentTimeMillis();
        boolean audio;
        boolean video;
        int width;
        int height;
        /** uids whose first audio/video frame this member was told about. */
        final Set<Integer> seenAudio = new HashSet<>();
        final Set<Integer> seenVideo = new HashSet<>();

        Member(int uid, RtcEngine engine) {
            this.uid = uid;
            this.engine = engine;
        }
    }

    private final Context context;
    private volatile IRtcEngineEventHandler handler;
    private volatile boolean destroyed;
    private final EffectManager effects = new EffectManager();

    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean audioMuted;
    private boolean videoMuted;
    private int clientRole = 1;
    private VideoEncoderConfiguration encoderConfig;
    private String channel;
    private boolean probing;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Makes the process's engine; an engine made earlier is destroyed first. */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        synchronized (LOCK) {
            if (current != null) {
                current.release();
            }
            current = new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context, handler);
            return current;
        }
    }

    public static void destroy() {
        synchronized (LOCK) {
            if (current != null) {
                current.release();
                current = null;
            }
        }
    }

    /** A view that shows nothing; the stand-in decodes no video. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void release() {
        synchronized (LOCK) {
            if (channel != null) {
                removeSelf(false);
            }
            probing = false;
            destroyed = true;
        }
    }

    // ---- settings (kept, nothing is encoded) ----

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        this.encoderConfig = config;
        return 0;
    }

    /**
     * Both arguments are ignored and nothing is filtered, where the SDK applies the beauty filter
     * to the local video.
     */
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    /**
     * The path is ignored and no log is written, where the SDK writes its log file there.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return local == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return remote == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public int switchCamera() {
        return videoEnabled ? 0 : ERR_REFUSED;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return destroyed ? null : effects;
    }

    // ---- publishing state ----

    public int enableVideo() {
        synchronized (LOCK) {
            videoEnabled = true;
            republish();
        }
        return 0;
    }

    public int enableAudio() {
        synchronized (LOCK) {
            audioEnabled = true;
            republish();
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            boolean changed = audioMuted != muted;
            audioMuted = muted;
            Member self = self();
            if (changed && self != null) {
                for (Member m : CHANNELS.get(channel)) {
                    if (m != self && m.engine != null) {
                        m.engine.fire(h -> h.onUserMuteAudio(self.uid, muted));
                    }
                }
            }
            republish();
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (LOCK) {
            boolean changed = videoMuted != muted;
            videoMuted = muted;
            Member self = self();
            if (changed && self != null) {
                for (Member m : CHANNELS.get(channel)) {
                    if (m != self && m.engine != null) {
                        m.engine.fire(h -> h.onUserMuteVideo(self.uid, muted));
                    }
                }
            }
            republish();
        }
        return 0;
    }

    public int setClientRole(int role) {
        synchronized (LOCK) {
            final int old = clientRole;
            clientRole = role;
            if (channel != null && old != role) {
                fire(h -> h.onClientRoleChanged(old, role));
            }
        }
        return 0;
    }

    // ---- channel ----

    /** Joins {@code channelName}; uid 0 lets the stand-in pick one. The token is not checked (there is no server). */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            int uid = optionalUid != 0 ? optionalUid : nextUid++;
            List<Member> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            for (Member m : members) {
                if (m.uid == uid) {
                    return ERR_JOIN_CHANNEL_REJECTED;
                }
            }
            channel = channelName;
            Member self = new Member(uid, this);
            members.add(self);
            final String ch = channelName;
            // Every elapsed this stub reports is 0, where the SDK gives milliseconds since
            // joinChannel was called.
            fire(h -> h.onJoinChannelSuccess(ch, uid, 0));
            for (Member m : members) {
                if (m != self) {
                    fire(h -> h.onUserJoined(m.uid, 0));
                    if (m.engine != null) {
                        m.engine.fire(h -> h.onUserJoined(uid, 0));
                    }
                }
            }
            republish();
            for (Member m : members) {
                if (m != self) {
                    announce(m, self);
                }
            }
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            if (channel == null) {
                return 0;
            }
            removeSelf(true);
        }
        return 0;
    }

    private void removeSelf(boolean tellSelf) {
        List<Member> members = CHANNELS.get(channel);
        Member self = self();
        members.remove(self);
        for (Member m : members) {
            if (m.engine != null) {
                m.engine.fire(h -> h.onUserOffline(self.uid, USER_OFFLINE_QUIT));
                m.seenAudio.remove(self.uid);
                m.seenVideo.remove(self.uid);
            }
        }
        if (members.isEmpty()) {
            CHANNELS.remove(channel);
        }
        channel = null;
        if (tellSelf) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            // Only totalDuration is set, in whole seconds rounded down (2999 ms gives 2); the
            // SDK's RtcStats also reports traffic, user counts and more.
            stats.totalDuration = (int) ((System.currentTimeMillis() - self.joinedAt) / 1000);
            fire(h -> h.onLeaveChannel(stats));
        }
    }

    private Member self() {
        if (channel == null) {
            return null;
        }
        for (Member m : CHANNELS.get(channel)) {
            if (m.engine == this) {
                return m;
            }
        }
        return null;
    }

    /** Updates what this engine publishes and tells the others about first frames. Caller holds LOCK. */
    private void republish() {
        Member self = self();
        if (self == null) {
            return;
        }
        self.audio = audioEnabled && !audioMuted;
        self.video = videoEnabled && !videoMuted;
        if (encoderConfig != null && encoderConfig.dimensions != null) {
            self.width = encoderConfig.dimensions.width;
            self.height = encoderConfig.dimensions.height;
        }
        for (Member m : CHANNELS.get(channel)) {
            if (m != self) {
                announce(self, m);
            }
        }
    }

    /** Tells {@code to} (if it is a local engine) about the first audio/video of {@code from}. Caller holds LOCK. */
    private static void announce(Member from, Member to) {
        if (to.engine == null) {
            return;
        }
        if (from.audio && to.seenAudio.add(from.uid)) {
            to.engine.fire(h -> h.onFirstRemoteAudioDecoded(from.uid, 0));
        }
        if (from.video && to.seenVideo.add(from.uid)) {
            final int w = from.width;
            final int hgt = from.height;
            to.engine.fire(h -> h.onFirstRemoteVideoDecoded(from.uid, w, hgt, 0));
        }
    }

    // ---- last-mile probe ----

    /** Reports quality UNKNOWN (0) and a result with state UNAVAILABLE: the stand-in measures no network. */
    public int startLastmileProbeTest(LastmileProbeConfig config) {
        synchronized (LOCK) {
            if (config == null) {
                return ERR_INVALID_ARGUMENT;
            }
            if (channel != null || destroyed) {
                return ERR_REFUSED;
            }
            probing = true;
        }
        main().post(() -> {
            if (probing && !destroyed && handler != null) {
                handler.onLastmileQuality(0);
            }
        });
        main().post(() -> {
            if (probing && !destroyed && handler != null) {
                IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
                result.state = IRtcEngineEventHandler.LastmileProbeResult.LASTMILE_PROBE_RESULT_UNAVAILABLE;
                handler.onLastmileProbeResult(result);
            }
        });
        return 0;
    }

    public int stopLastmileProbeTest() {
        // Clearing the flag only stops the probe callbacks still queued on the main looper from
        // running; no network probe is running here to stop.
        probing = false;
        return 0;
    }

    // ---- delivery ----

    private interface Event {
        void send(IRtcEngineEventHandler h);
    }

    /**
     * Each event is posted to the main looper and dropped if, when it runs, the engine is
     * destroyed or its handler is null; the SDK calls the handler on its own thread instead.
     */
    private void fire(final Event e) {
        main().post(() -> {
            IRtcEngineEventHandler h = handler;
            if (!destroyed && h != null) {
                e.send(h);
            }
        });
    }

    private final class EffectManager implements IAudioEffectManager {
        private final Map<Integer, String> preloaded = new HashMap<>();
        private final Map<Integer, Integer> plays = new HashMap<>();

        @Override
        public synchronized int preloadEffect(int soundId, String filePath) {
            if (!readable(filePath)) {
                return ERR_INVALID_ARGUMENT;
            }
            preloaded.put(soundId, filePath);
            return 0;
        }

        /**
         * Only the play count changes; loopCount, pitch, pan, gain and publish are ignored, where
         * the SDK applies them to playback.
         */
        @Override
        public synchronized int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
            if (!filePath.equals(preloaded.get(soundId)) && !readable(filePath)) {
                return ERR_INVALID_ARGUMENT;
            }
            Integer n = plays.get(soundId);
            plays.put(soundId, n == null ? 1 : n + 1);
            return 0;
        }

        /**
         * Does nothing because nothing plays, and the counts from playEffect stay.
         */
        @Override
        public synchronized int stopAllEffects() {
            return 0;
        }

        @Override
        public synchronized int unloadEffect(int soundId) {
            preloaded.remove(soundId);
            return 0;
        }

        synchronized int playCount(int soundId) {
            Integer n = plays.get(soundId);
            return n == null ? 0 : n;
        }

        /** "/assets/x" names an app asset (as the SDK accepts); otherwise a local file or an http(s) URL. */
        private boolean readable(String path) {
            if (path == null || path.isEmpty()) {
                return false;
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return true;
            }
            if (path.startsWith("/assets/")) {
                try (InputStream in = context.getAssets().open(path.substring("/assets/".length()))) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return new File(path).canRead();
        }
    }

    // ---- test hooks (not SDK API) ----

    /** Test hook: how many times playEffect succeeded for {@code soundId} on this engine. */
    public int getEffectPlayCount(int soundId) {
        return effects.playCount(soundId);
    }

    /** Test hook: the uids now in {@code channelName}, in join order. */
    public static List<Integer> getChannelUids(String channelName) {
        synchronized (LOCK) {
            List<Integer> uids = new ArrayList<>();
            List<Member> members = CHANNELS.get(channelName);
            if (members != null) {
                for (Member m : members) {
                    uids.add(m.uid);
                }
            }
            return uids;
        }
    }

    /** Test hook: a remote user joins {@code channelName} publishing audio and video; local engines there hear of it. */
    public static void joinRemoteUser(String channelName, int uid) {
        synchronized (LOCK) {
            List<Member> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            Member remote = new Member(uid, null);
            remote.audio = true;
            remote.video = true;
            members.add(remote);
            for (Member m : members) {
                if (m.engine != null) {
                    m.engine.fire(h -> h.onUserJoined(uid, 0));
                    announce(remote, m);
                }
            }
        }
    }

    /** Test hook: a remote user (see joinRemoteUser) mutes or unmutes its video. */
    public static void muteRemoteVideo(String channelName, int uid, boolean muted) {
        synchronized (LOCK) {
            Member remote = remote(channelName, uid);
            if (remote == null) {
                return;
            }
            remote.video = !muted;
            for (Member m : CHANNELS.get(channelName)) {
                if (m.engine != null) {
                    m.engine.fire(h -> h.onUserMuteVideo(uid, muted));
                    announce(remote, m);
                }
            }
        }
    }

    /** Test hook: a remote user (see joinRemoteUser) mutes or unmutes its audio. */
    public static void muteRemoteAudio(String channelName, int uid, boolean muted) {
        synchronized (LOCK) {
            Member remote = remote(channelName, uid);
            if (remote == null) {
                return;
            }
            remote.audio = !muted;
            for (Member m : CHANNELS.get(channelName)) {
                if (m.engine != null) {
                    m.engine.fire(h -> h.onUserMuteAudio(uid, muted));
                    announce(remote, m);
                }
            }
        }
    }

    /** Test hook: a remote user (see joinRemoteUser) leaves; reason 0 = quit, 1 = dropped. */
    public static void leaveRemoteUser(String channelName, int uid, int reason) {
        synchronized (LOCK) {
            Member remote = remote(channelName, uid);
            if (remote == null) {
                return;
            }
            List<Member> members = CHANNELS.get(channelName);
            members.remove(remote);
            for (Member m : members) {
                if (m.engine != null) {
                    m.seenAudio.remove(uid);
                    m.seenVideo.remove(uid);
                    m.engine.fire(h -> h.onUserOffline(uid, reason));
                }
            }
            if (members.isEmpty()) {
                CHANNELS.remove(channelName);
            }
        }
    }

    /** Test hook: the current engine reports error {@code err} through onError. */
    public static void raiseError(int err) {
        synchronized (LOCK) {
            if (current != null) {
                current.fire(h -> h.onError(err));
            }
        }
    }

    /** Test hook: destroys the engine and empties every channel (remote users included). */
    public static void resetForTest() {
        synchronized (LOCK) {
            destroy();
            CHANNELS.clear();
        }
    }

    private static Member remote(String channelName, int uid) {
        List<Member> members = CHANNELS.get(channelName);
        if (members != null) {
            for (Member m : members) {
                if (m.uid == uid && m.engine == null) {
                    return m;
                }
            }
        }
        return null;
    }
}
