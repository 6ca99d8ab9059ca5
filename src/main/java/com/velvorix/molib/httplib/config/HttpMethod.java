/*
 * HttpManager puts the query in the URL for GET and in the body for POST.
 */
package com.velvorix.molib.httplib.config;

public enum HttpMethod {
    GET,
    POST
}
