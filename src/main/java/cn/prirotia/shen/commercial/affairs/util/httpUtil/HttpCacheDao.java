/*
 * Contract for storing HttpResponse records and reading them back by URL or type.
 */
package cn.prirotia.shen.commercial.affairs.util.httpUtil;

import java.util.Map;

public
interface HttpCacheDao {

    long insertHttpResponse(HttpResponse response);

    int deleteAllHttpResponse();

    Map<String, HttpResponse> getHttpResponsesByType(int type);

    HttpResponse getHttpResponse(String url);

}
