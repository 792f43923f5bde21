/*
 * Router stores one of these per route name; route receives Router.route's arguments.
 */
package com.obranor.engine.base.interfaces;

public interface IRoute {
    void route(Object... args);
}
