package com.telvario.chat.utils.collection;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    /** Joins the items' string forms with the separator; a null collection gives "". */
    public static String join(Collection<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    builder.append(separator);
                }
                builder.append(item);
                first = false;
            }
        }
        return builder.toString();
    }
}
