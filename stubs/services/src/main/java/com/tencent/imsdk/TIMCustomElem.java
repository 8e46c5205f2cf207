// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): a custom (byte payload) element.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data == null ? null : data.clone();
    }

    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
