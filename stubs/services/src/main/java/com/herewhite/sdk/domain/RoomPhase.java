// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): connection phase of a room.
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting, connected, reconnecting, disconnecting, disconnected
}
