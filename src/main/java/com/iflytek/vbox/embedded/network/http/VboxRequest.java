/*
 * Turns the flexible last constructor argument into a Gson TypeToken for a ResponseEntity of that
 * class, then leaves sending, encryption and parsing to JsonRequestEncrypt. Only a raw class
 * reaches the token, so a generic result such as a List loses its element type.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * An encrypted request of the older screens: the request entity goes to the back end as
 * JsonRequestEncrypt sends it, and the reply's result is read as the type the last argument names.
 */
public class VboxRequest<T> extends JsonRequestEncrypt<T> {

    /** Names the result type where the last argument is a parser rather than a result. */
    public interface Parser {
        Class<?> resultType();
    }

    /** @param result the result type (a Class), an instance of it, or a Parser naming it */
    @SuppressWarnings("unchecked")
    public VboxRequest(String url, RequestEntity<?> entity, Response.Listener<ResponseEntity<T>> listener,
                       Response.ErrorListener errorListener, Object result) {
        // The cast is unchecked: nothing ties the resolved class to T, so a mismatch shows only
        // when the result is used.
        super(url, entity, listener, errorListener,
                (TypeToken<ResponseEntity<T>>) TypeToken.getParameterized(ResponseEntity.class, resultType(result)));
    }

    private static Class<?> resultType(Object result) {
        // A Class is tested first, so a Class object is never taken as an instance of the type
        // Class.
        if (result instanceof Class) {
            return (Class<?>) result;
        }
        // A Parser supplies the class itself, and any other object stands for its own runtime
        // class, so new Foo() gives Foo. A null result throws NullPointerException here, before
        // the request is built.
        return result instanceof Parser ? ((Parser) result).resultType() : result.getClass();
    }
}
