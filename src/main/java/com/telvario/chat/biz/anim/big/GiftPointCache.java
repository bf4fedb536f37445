/*
 * Memoizes lists of Points loaded from five bundled JSON paths, one static slot per path, so each
 * file is parsed at most once per process. getAssetPath maps a gift type to its path.
 * GiftPointParser.loadPoints asks getCachedPoints first, and on a miss it parses the file and
 * hands the result to cachePoints. Paths outside the five are never cached.
 */
package com.telvario.chat.biz.anim.big;

import android.graphics.Point;

import java.util.List;

public class GiftPointCache {

    /**
     * Each slot stays null until cachePoints stores a list for its matching path.
     */
    private static List<Point> pointsV66, pointsV520, pointsV1314, pointsV9999, pointsV188;

    /**
     * Returns null for a null path, an unknown path or a path not cached yet; callers treat null
     * as a miss.
     */
    public static List<Point> getCachedPoints(String path) {
        if (path == null) return null;
        if (pointsV66 != null && path.equals("assets/json/v66.json")) {
            return pointsV66;
        }
        if (pointsV188 != null && path.equals("assets/json/v188.json")) {
            return pointsV188;
        }
        if (pointsV520 != null && path.equals("assets/json/v520.json")) {
            return pointsV520;
        }
        if (pointsV1314 != null && path.equals("assets/json/v1314.json")) {
            return pointsV1314;
        }
        if (pointsV9999 != null && path.equals("assets/json/v9999.json")) {
            return pointsV9999;
        }
        return null;
    }

    /**
     * The first write wins, so a slot that is already filled is kept and a later call for the same
     * path is ignored; storing a null list leaves the slot a miss.
     */
    public static void cachePoints(List<Point> points, String path) {
        if (path == null) return;
        if (pointsV66 == null && path.equals("assets/json/v66.json")) {
            pointsV66 = points;
        } else if (pointsV188 == null && path.equals("assets/json/v188.json")) {
            pointsV188 = points;
        } else if (pointsV520 == null && path.equals("assets/json/v520.json")) {
            pointsV520 = points;
        } else if (pointsV1314 == null && path.equals("assets/json/v1314.json")) {
            pointsV1314 = points;
        } else if (pointsV9999 == null && path.equals("assets/json/v9999.json")) {
            pointsV9999 = points;
        }
    }

    /**
     * For example, 520 gives "assets/json/v520.json", and any other type gives null; the path is
     * later loaded as a class-loader resource.
     */
    public static String getAssetPath(int giftType) {
        if (giftType == 66) {
            return "assets/json/v66.json";
        }
        if (giftType == 188) {
            return "assets/json/v188.json";
        }
        if (giftType == 520) {
            return "assets/json/v520.json";
        }
        if (giftType == 1314) {
            return "assets/json/v1314.json";
        }
        if (giftType == 9999) {
            return "assets/json/v9999.json";
        }
        return null;
    }

}
