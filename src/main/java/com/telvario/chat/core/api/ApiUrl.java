package com.telvario.chat.core.api;

import com.telvario.chat.url.ApiUrls;

/**
 * Builds a backend API URL from a path, on the host ApiUrls points at.
 */
public class ApiUrl {

    public static String build(String path) {
        return ApiUrls.buildApiUrl(path);
    }
}
