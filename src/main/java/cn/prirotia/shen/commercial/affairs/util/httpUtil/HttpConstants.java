/*
 * Holds the lower-case names of the cache-control and expires HTTP headers.
 */
package cn.prirotia.shen.commercial.affairs.util.httpUtil;

public class HttpConstants {

    //缓存相关 请求头
    public static final String CACHE_CONTROL = "cache-control";
    public static final String EXPIRES = "expires";
}
