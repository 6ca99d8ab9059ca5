package com.velvorix.molib.httplib.iml;

//http返回结果的回调接口有泛型所以可以按业务返回需要的数据类型
public interface ResponseCallback<T> {
    // 访问成功
    public void success(T t);

    // 访问失败为了方便不区分异常原因不用Exception包装
    public void fail(String errorInfo);

    //调用完成
    public void complete();
}
