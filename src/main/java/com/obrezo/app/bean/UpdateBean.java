package com.obrezo.app.bean;

/** Answer of rnUpdate.go: the newest JS bundle's inner version and where to fetch it. */
public class UpdateBean {
    /**
     * A download starts only when this exceeds the stored version.
     */
    public int version;
    public String url;
}
