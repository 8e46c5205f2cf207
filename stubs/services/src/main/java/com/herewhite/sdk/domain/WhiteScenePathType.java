// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): what a scene path names.
package com.herewhite.sdk.domain;

public enum WhiteScenePathType {
    Empty, Page, Dir
}
