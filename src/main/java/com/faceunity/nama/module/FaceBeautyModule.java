package com.faceunity.nama.module;

/** Face beauty controls: on/off, a level, a filter and named parameters. */
public abstract class FaceBeautyModule {
    public abstract void setEnabled(boolean on);

    public abstract int getLevel();

    public abstract void setLevel(int level);

    public abstract double getParam(String param);

    public abstract void setParam(String param, double value);

    public abstract void setFilter(String param, double value, int level);

    public abstract void setFilterIntensity(double v);
}
