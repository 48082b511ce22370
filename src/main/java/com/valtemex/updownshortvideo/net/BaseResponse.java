package com.valtemex.updownshortvideo.net;

/** The server's answer, {"code": 0, "data": ...}; 0 is success. */
public class BaseResponse<T> {
    public int code;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
