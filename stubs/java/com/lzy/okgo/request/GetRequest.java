/* Stand-in for OkGo 2.x's GetRequest (com.lzy.okgo), which no registry serves. */
package com.lzy.okgo.request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }
}
