/*
 * Pairs a command string with its text content; toString quotes both for logs.
 */
package com.android.audiolive.room.bean;

/**
 * A custom room message handed to a live controller: the command and its text.
 */
public class CustomMsgInfo {

    /**
     * cmd is free text. No set of commands is defined here, so readers compare it against their
     * own values.
     */
    public String cmd;
    public String content;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CustomMsgInfo{" +
                "cmd='" + cmd + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
