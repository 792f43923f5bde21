/*
 * Generic form of the paged reply: T is the item type, so one class serves every list that arrives
 * as records plus pages.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * One page of a paged server list: {"records":[...],"pages":N}. records holds this page's items
 * and pages the total page count.
 */
public class PageBean<T> {

    private List<T> records;

    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }
}
