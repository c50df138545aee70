/*
 * A RecyclerView with a vertical linear layout whose scrolling depends on the CanScroll flag,
 * which starts false. A touch seen by its own OnTouchListener or OnItemTouchListener callbacks
 * sets the flag true, so vertical scrolling stays locked until the first interaction. setCanScroll
 * lets callers lock or unlock scrolling directly. Raw touches also go to an optional
 * addOnTouchEvent callback, whose return value decides whether the touch is consumed.
 */
package com.pelvovex.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LinearRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener ,View.OnTouchListener{
    private  addOnTouchEvent onTouchEvent ;
    public LinearRecyclerView(Context context) {

        super(context);
        init(context);
    }

    public LinearRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private boolean CanScroll = false;
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                // The flag is read at scroll time, so changing CanScroll takes effect at the next
                // scroll check without replacing the layout manager.
                return CanScroll;
            }
        });
        this.addOnItemTouchListener(this);
        this.setOnTouchListener(this);
    }

    public void setOnTouchEvent (addOnTouchEvent event){
        this.onTouchEvent = event ;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        CanScroll = true ;
        // With no callback registered it returns false, so the touch is not consumed and normal
        // RecyclerView handling goes on.
        if(onTouchEvent != null)return onTouchEvent.onTouchEvent(view,motionEvent);
        return false;

    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        CanScroll = true ;
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        CanScroll = true ;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
        CanScroll = true ;
    }
    public void setCanScroll(boolean c){
        this.CanScroll = c ;
    }
    public interface addOnTouchEvent {
        boolean onTouchEvent (View view , MotionEvent motionEvent);
    }
}
