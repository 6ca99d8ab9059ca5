package com.velvorix.molib.httplib.iml;

import com.velvorix.molib.httplib.config.HttpMethod;

import java.util.Map;

//http拦截器 在http处理的每个步骤 提供拦截处理的机会
//拿到了各种各样需要处理的数据提供拦截数据的权限
public interface IIntercepter {
    //拦截host
    public String requestHostIntercept(String host);

    //拦截Path
    public String requestPathIntercept(String path);

    //拦截Params
    public String requestParamsIntercept(String params);

    //拦截method
    public HttpMethod requestMethodIntercept(HttpMethod method);

    //拦截Header
    public Map<String, Object> requestHeaderIntercept(Map<String, Object> headerParams);

    //拦截处理返回值的方式
    public ResponseCallback requestCallbackIntercept(ResponseCallback responseCallback);

    //拦截处理返回值的方式
    public IAdapter requestAdapterIntercept(IAdapter adapter);
}
