package com.velvorix.molib.httplib.iml;

import java.net.HttpURLConnection;

//http返回值处理接口 由于可能返回string 也可能返回 byte[] * 文件 加泛型描述
public interface IAdapter<T> {
    /**
     * Called once the connection has a response; implementations read the stream and report the
     * result through the callback.
     */
    public void dealStream(HttpURLConnection httpURLConnection, ResponseCallback<T> responseCallback);
}
