/*
 * Holds a label's display name and an optional alias, set once in the constructor and read through
 * getters.
 */
package com.sm.sfjtp.bean;

/**
 * A search label: the name it shows, and the alias that is searched instead when there is one.
 */
public class LabelInfo {
    String name;
    String alias;

    /**
     * getAlias then returns null.
     */
    public LabelInfo(String name) {
        this(name, null);
    }

    public LabelInfo(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
