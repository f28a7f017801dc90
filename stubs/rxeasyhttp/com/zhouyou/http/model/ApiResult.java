/* Stand-in for RxEasyHttp's ApiResult: the answer's envelope, a code and the data. */
package com.zhouyou.http.model;

public class ApiResult<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == 0;
    }
}
