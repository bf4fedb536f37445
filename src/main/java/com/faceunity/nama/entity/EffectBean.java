package com.faceunity.nama.entity;

/**
 * A makeup/effect bundle and the option chosen on it (item id, its intensity and the filter that
 * goes with it).
 */
public class EffectBean {
    private final String bundlePath;

    public EffectBean(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public static class Option {
        private final String id;
        private final double intensity;
        private final String filterName;
        private final double filterIntensity;

        public Option(String id, double intensity, String filterName, double filterIntensity) {
            this.id = id;
            this.intensity = intensity;
            this.filterName = filterName;
            this.filterIntensity = filterIntensity;
        }

        public String getId() {
            return id;
        }

        public double getIntensity() {
            return intensity;
        }

        public String getFilterName() {
            return filterName;
        }

        public double getFilterIntensity() {
            return filterIntensity;
        }
    }
}
