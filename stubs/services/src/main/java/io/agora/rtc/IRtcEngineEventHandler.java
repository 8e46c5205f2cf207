// Stand-in for the Agora RTC SDK (a service, not rebuilt): engine events, delivered on the main looper.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Outcome of a last-mile probe; the stand-in measures nothing, so state is LASTMILE_PROBE_RESULT_UNAVAILABLE. */
    public static class LastmileProbeResult {
        public static final short LASTMILE_PROBE_RESULT_UNAVAILABLE = 3;

        /**
         * Only state and rtt are kept here; the SDK's probe result also holds uplink and downlink
         * reports.
         */
        public short state;
        public int rtt;

        @Override
        public String toString() {
            return "LastmileProbeResult{state=" + state + ", rtt=" + rtt + "}";
        }
    }

    /** Call statistics reported when leaving a channel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLocalUserRegistered(int uid, String userAccount) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }
}
