// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): the parts of a room's state that changed (null = unchanged).
package com.herewhite.sdk.domain;

public class RoomState {
    private final SceneState sceneState;
    private final MemberState memberState;

    public RoomState(SceneState sceneState, MemberState memberState) {
        this.sceneState = sceneState;
        this.memberState = memberState;
    }

    public SceneState getSceneState() {
        return sceneState;
    }

    public MemberState getMemberState() {
        return memberState;
    }

    @Override
    public String toString() {
        return "RoomState{sceneState=" + sceneState + ", memberState=" + memberState + "}";
    }
}
