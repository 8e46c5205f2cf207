// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): the scenes of the current directory, the current scene path and its index.
package com.herewhite.sdk.domain;

import java.util.Arrays;

public class SceneState {
    private final Scene[] scenes;
    private final String scenePath;
    private final int index;

    public SceneState(Scene[] scenes, String scenePath, int index) {
        this.scenes = scenes;
        this.scenePath = scenePath;
        this.index = index;
    }

    public Scene[] getScenes() {
        return scenes;
    }

    public String getScenePath() {
        return scenePath;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "SceneState{scenePath=" + scenePath + ", index=" + index + ", scenes=" + Arrays.toString(scenes) + "}";
    }
}
