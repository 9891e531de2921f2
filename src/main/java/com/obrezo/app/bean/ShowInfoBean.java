package com.obrezo.app.bean;

/** Answer of changeShow.go. */
public class ShowInfoBean {
    /**
     * Stored unchanged as the home page type, even when absent.
     */
    public String showType;
}
