/*
 * Generic server reply: the payload is in data, and code 0 means success.
 */
package com.valtemex.updownshortvideo.net;

public class BaseResponse<T> {
    public int code;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
