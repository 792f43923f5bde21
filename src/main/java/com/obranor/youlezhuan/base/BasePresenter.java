/*
 * Pairs a presenter's model M with its view V for subclasses.
 */
package com.obranor.youlezhuan.base;

public class BasePresenter<M,V> {

    protected M module;
    protected V view;

    public BasePresenter(M module, V view) {
        this.module = module;
        this.view = view;
    }
}
