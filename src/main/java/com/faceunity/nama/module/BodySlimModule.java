package com.faceunity.nama.module;

/** Body slimming controls: on/off and named parameters. */
public abstract class BodySlimModule {
    public abstract void setEnabled(boolean on);

    public abstract double getParam(String param);

    public abstract void setParam(String param, double value);
}
