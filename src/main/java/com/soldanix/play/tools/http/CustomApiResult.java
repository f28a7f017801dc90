/*
 * Keeps the response payload in its own result field and counts a response as successful only when
 * its code is 200.
 */
package com.soldanix.play.tools.http;

import com.zhouyou.http.model.ApiResult;

public class CustomApiResult<T> extends ApiResult<T> {

    T result;

    @Override
    public T getData() {
        return result;
    }

    @Override
    public void setData(T data) {
        result = data;
    }

    @Override
    public boolean isOk() {
        return getCode() == 200;
    }
}
