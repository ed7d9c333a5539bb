/**
 * Stand-in for LiteHttp's HttpMethod (library not served by any registry): the request methods the
 * app names.
 */
package com.litesuits.http.request.param;

public enum HttpMethod {
    Get,
    Post
}
