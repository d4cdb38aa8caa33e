package com.bramerel.electionsupport.utils;

import android.content.Context;

/**
 * Keeps a reference to the given Context; holding an Activity here keeps it alive as long as this
 * holder lives.
 */
public class ContextHolder {
    private Context context;

    /**
     * Instantiates a new Context holder.
     *
     * @param context the context
     */
    public ContextHolder(Context context) {
        super();
        this.context = context;
    }
}
