// Stand-in for OkGo 3 (not served by a registry): a POST request, form or multipart body.
package com.lzy.okgo.request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, true);
    }
}
