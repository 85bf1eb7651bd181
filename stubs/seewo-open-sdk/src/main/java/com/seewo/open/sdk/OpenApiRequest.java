/*
 * Stand-in for the Seewo open-platform SDK (com.seewo.open.sdk), which no registry serves.
 * Base of the request classes in com.template.model.seewo: the API path, its param and the result type.
 */
package com.seewo.open.sdk;

public abstract class OpenApiRequest<P, R> {
    private final String path;
    private final P param;
    private final Class<R> resultType;

    protected OpenApiRequest(String path, P param, Class<R> resultType) {
        this.path = path;
        this.param = param;
        this.resultType = resultType;
    }

    public String getPath() {
        return path;
    }

    public P getParam() {
        return param;
    }

    public Class<R> getResultType() {
        return resultType;
    }

    @Override
    public String toString() {
        return path + " " + param;
    }
}
