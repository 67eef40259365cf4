/*
 * Wraps every API reply. Callers check for success with one of three methods that differ only in
 * which messages they toast.
 */
package com.melrono.others.net;

import com.txf.other_toolslibrary.utils.ToastUtils;

/**
 * The API reply {"code":1,"msg":"...","data":...}; code 1 is success.
 */
public class AppBaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * Toasts msg on failure only.
     */
    public boolean isSuccessShowError() {
        // With code 0, for example, msg is toasted and false is returned; with code 1 nothing is
        // shown.
        if (!isSuccess()) ToastUtils.show(msg);
        return isSuccess();
    }

    /**
     * Toasts msg on success and on failure.
     */
    public boolean isSuccessShowAll() {
        ToastUtils.show(msg);
        return isSuccess();
    }
}
