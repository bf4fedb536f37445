package com.faceunity.nama.module;

import com.faceunity.nama.entity.AvatarBean;

/** Avatar controls: the avatar type and the selected avatar. */
public abstract class AvatarModule {
    public abstract int getType();

    public abstract void setType(int mode);

    public abstract void selectAvatar(AvatarBean item);
}
