// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): how this member's view follows others.
package com.herewhite.sdk.domain;

public enum ViewMode {
    Freedom, Follower, Broadcaster
}
