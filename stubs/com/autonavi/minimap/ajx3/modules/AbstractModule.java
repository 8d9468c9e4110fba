// Stand-in for the AJX3 engine's base of native modules: one instance per page context.
package com.autonavi.minimap.ajx3.modules;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public abstract class AbstractModule {
    private final IAjxContext ajxContext;

    public AbstractModule(IAjxContext context) {
        this.ajxContext = context;
    }

    public IAjxContext getContext() {
        return ajxContext;
    }

    public Context getNativeContext() {
        return ajxContext.getNativeContext();
    }

    public void onModuleDestroy() {
    }
}
