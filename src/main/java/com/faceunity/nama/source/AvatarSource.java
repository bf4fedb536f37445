package com.faceunity.nama.source;

import com.faceunity.nama.entity.AvatarBean;

import java.io.File;
import java.util.ArrayList;

/** The avatars offered: none, then the bundled ones. */
public class AvatarSource {
    public static ArrayList<AvatarBean> buildAvatars() {
        ArrayList<AvatarBean> list = new ArrayList<>();
        list.add(new AvatarBean("none", ""));
        list.add(new AvatarBean("female", "avatar" + File.separator + "female.bundle"));
        list.add(new AvatarBean("male", "avatar" + File.separator + "male.bundle"));
        return list;
    }
}
