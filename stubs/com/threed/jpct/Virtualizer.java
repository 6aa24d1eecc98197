package com.threed.jpct;

import android.content.Context;

/** Stand-in for jPCT-AE's Virtualizer (texture/mesh swapping to storage): keeps the context only. */
public class Virtualizer {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
