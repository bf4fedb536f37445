package com.faceunity.nama.entity;

/**
 * One avatar choice: a display name and the bundle it loads; an empty path means "no avatar".
 */
public class AvatarBean {
    private final String name;
    private final String bundlePath;

    public AvatarBean(String name, String bundlePath) {
        this.name = name;
        this.bundlePath = bundlePath;
    }

    public String getName() {
        return name;
    }

    public String getBundlePath() {
        return bundlePath;
    }
}
