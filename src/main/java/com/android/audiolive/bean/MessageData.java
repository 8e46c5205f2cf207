/*
 * Generic envelope pairing a command name with a payload of type T; toString shows the payload
 * through its own toString, so nested fields appear in logs.
 */
package com.android.audiolive.bean;

/**
 * The payload of an IM custom message (UTF-8 JSON): a command name (call_cmd_* or room_cmd_*) and
 * its data.
 */
public class MessageData<T> {

    public String cmd;
    public T data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageData{" +
                "cmd='" + cmd + '\'' +
                ", data=" + data +
                '}';
    }
}
