/*
 * Wraps a single Comment as its data, read through getData.
 */
package com.pelvovex.model;

public class NewComment {

    private Comment data;

    public Comment getData() {
        return data;
    }
}
