// Stand-in for the kk "securityhttp" library (not served by any registry): the server's JSON answer {"code","msg","data"}.
package com.kk.securityhttp.domain;

import okhttp3.Response;

public class ResultInfo<T> {

    private String code;
    private String msg;
    private T data;
    private transient Response response;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
