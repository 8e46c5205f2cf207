// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): one page of a room, optionally with a PPT page.
package com.herewhite.sdk.domain;

public class Scene {
    private final String name;
    private final PptPage ppt;

    public Scene(String name) {
        this(name, null);
    }

    public Scene(String name, PptPage ppt) {
        this.name = name;
        this.ppt = ppt;
    }

    public String getName() {
        return name;
    }

    public PptPage getPpt() {
        return ppt;
    }

    @Override
    public String toString() {
        return "Scene{name=" + name + (ppt != null ? ", ppt=" + ppt.getSrc() : "") + "}";
    }
}
