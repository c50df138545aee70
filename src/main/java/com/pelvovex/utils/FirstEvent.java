/*
 * Immutable carrier of a single int id, read through getid.
 */
package com.pelvovex.utils;

public class FirstEvent {
    private final  int id ;
    public FirstEvent(int id){
        this.id = id;
    }
    public int getid(){
        return id;
    }
}
