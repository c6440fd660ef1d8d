package com.elsavia.http;

public interface IRequestListener<T> {
    void success(T t);

    void failed(int code, String msg);
}
