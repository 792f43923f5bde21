/*
 * Gson target for one sign-in day; content arrives as text and must be parsed as an integer before
 * any arithmetic.
 */
package com.obranor.youlezhuan.bean;

/**
 * One day of the 14-day sign-in cycle. content is that day's reward in coins, a whole number sent
 * as a string (for example "10").
 */
public class DaySignInBean {

    private String content;

    public String getContent() {
        return content;
    }
}
