// Stand-in for OkGo 3 (not served by a registry): a GET request, params go into the query string.
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url, false);
    }
}
