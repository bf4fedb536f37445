// Stand-in for the Shanyan one-key login SDK's auth page config (not served), built with c_2.b_2.
// The stand-in page uses the texts, pictures, custom views, agreement and toast set here; the size,
// offset and colour setters are taken and not used.
package com.chuanglan.shanyan_sdk.h;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public String title = "", loginText = "本机号码一键登录", privacyPrefix = "同意";
    public final List<String[]> privacyLinks = new ArrayList<>();
    public Drawable logo, loginButton, background, checkedImage, uncheckedImage;
    public final List<View> customViews = new ArrayList<>();
    public View loadingView;
    public boolean checked;
    public Toast uncheckedToast;

    public static class b_2 {
        private final c_2 c = new c_2();

        public b_2 a2(boolean checked) { c.checked = checked; return this; }
        public b_2 q2(String title) { c.title = title; return this; }
        public b_2 l2(Drawable logo) { c.logo = logo; return this; }
        public b_2 f2(String text) { c.loginText = text; return this; }
        public b_2 d2(Drawable bg) { c.loginButton = bg; return this; }
        public b_2 T1(Drawable bg) { c.background = bg; return this; }
        public b_2 Y1(Drawable d) { c.checkedImage = d; return this; }
        public b_2 J2(Drawable d) { c.uncheckedImage = d; return this; }
        public b_2 b2(View loading) { c.loadingView = loading; return this; }
        public b_2 w2(Toast toast) { c.uncheckedToast = toast; return this; }
        public b_2 O1(View v, boolean a, boolean b, Object listener) { c.customViews.add(v); return this; }
        public b_2 C2(View v, boolean a, int l, int t, int r, int bo, Object listener) { c.customViews.add(v); return this; }
        public b_2 A2(String prefix, String a, String b, String d, String e) { c.privacyPrefix = prefix; return this; }
        public b_2 R1(String name, String url) { c.privacyLinks.add(new String[]{name, url}); return this; }
        public b_2 S1(String name, String url) { c.privacyLinks.add(new String[]{name, url}); return this; }
        public b_2 V1(boolean v) { return this; }
        public b_2 K2(boolean v) { return this; }
        public b_2 k2(boolean v) { return this; }
        public b_2 E2(boolean v) { return this; }
        public b_2 z2(boolean v) { return this; }
        public b_2 y2(boolean v) { return this; }
        public b_2 U1(boolean v) { return this; }
        public b_2 p2(boolean v) { return this; }
        public b_2 W1(boolean v) { return this; }
        public b_2 I2(int v) { return this; }
        public b_2 o2(int v) { return this; }
        public b_2 r2(int v) { return this; }
        public b_2 s2(int v) { return this; }
        public b_2 n2(int v) { return this; }
        public b_2 j2(int v) { return this; }
        public b_2 m2(int v) { return this; }
        public b_2 u2(int v) { return this; }
        public b_2 t2(int v) { return this; }
        public b_2 v2(int v) { return this; }
        public b_2 F2(int v) { return this; }
        public b_2 H2(int v) { return this; }
        public b_2 G2(int v) { return this; }
        public b_2 g2(int v) { return this; }
        public b_2 h2(int v) { return this; }
        public b_2 c2(int v) { return this; }
        public b_2 e2(int v) { return this; }
        public b_2 i2(int v) { return this; }
        public b_2 x2(int v) { return this; }
        public b_2 B2(int v) { return this; }
        public b_2 D2(int v) { return this; }
        public b_2 Z1(float v) { return this; }
        public b_2 Q1(int a, int b) { return this; }
        public b_2 L2(int a, int b) { return this; }
        public b_2 X1(int a, int b, int d, int e) { return this; }

        public c_2 P1() {
            return c;
        }
    }
}
