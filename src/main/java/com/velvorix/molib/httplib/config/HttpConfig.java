/*
 * Holds the HTTP request method names as shared string constants.
 */
package com.velvorix.molib.httplib.config;

public class HttpConfig {
    //请求方式
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

}
