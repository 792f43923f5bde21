/*
 * Mutable per-module record: how to build the instance, whether to preload it, and its lifecycle
 * flags.
 */
package com.obranor.engine.modules.module;

public final class ModuleMeta {
    protected String classPackage;
    protected Class<?> classSrc;
    protected boolean preload;
    protected boolean isInit, isAwake, isWakeUp;
    protected IModule module;
    protected String name;
}
