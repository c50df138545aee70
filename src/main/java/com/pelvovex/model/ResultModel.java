/*
 * A generic response wrapper with an int status, a message string and a data payload whose type T
 * the caller chooses.
 */
package com.pelvovex.model;

public class ResultModel<T> {

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
