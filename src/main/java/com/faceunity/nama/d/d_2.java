package com.faceunity.nama.d;

import java.util.ArrayList;
import java.util.List;

/**
 * The light-makeup config read from a tab's JSON file: its makeup entries (a()), each with a name
 * (b()), a bundle, a filter name and an intensity.
 */
public class d_2 {
    private List<a_2> list = new ArrayList<>();

    public List<a_2> a() {
        return list;
    }

    public static class a_2 {
        private String name;
        private String bundle;
        private String filterName;
        private double intensity;

        public String b() {
            return name;
        }

        public String c() {
            return bundle;
        }

        public String d() {
            return filterName;
        }

        public double e() {
            return intensity;
        }

        public void f(String bundle) {
            this.bundle = bundle;
        }

        public void g(String filterName) {
            this.filterName = filterName;
        }

        public void h(double intensity) {
            this.intensity = intensity;
        }
    }
}
