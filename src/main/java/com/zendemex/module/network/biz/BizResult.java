/*
 * A response wrapper: an error code, its message and a payload of type T.
 */
package com.zendemex.module.network.biz;

public class BizResult<T> {
    public int errcode;
    public String errmsg;
    public T data;
}
