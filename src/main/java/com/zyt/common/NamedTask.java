package com.zyt.common;

/** A NamedRunnable handed to an executor. */
public abstract class NamedTask extends NamedRunnable {

    public NamedTask(String name) {
        super(name);
    }
}
