package com.telvario.chat.biz.input.emoticons.source;

/**
 * Where an emoticon picture comes from, written as a uri: a file ("file://" + absolute path) or a
 * drawable of the app ("drawable://" + name).
 */
public enum EmoticonSource {
    FILE("file"), DRAWABLE("drawable");

    private final String scheme;

    EmoticonSource(String scheme) {
        this.scheme = scheme;
    }

    public String toUri(String path) {
        return scheme + "://" + path;
    }

    /** The path part of a uri of this source, or null for a uri of another source. */
    public String crop(String uri) {
        String prefix = scheme + "://";
        return uri != null && uri.startsWith(prefix) ? uri.substring(prefix.length()) : null;
    }
}
