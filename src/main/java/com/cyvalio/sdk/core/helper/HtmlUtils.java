package com.cyvalio.sdk.core.helper;

import android.text.Editable;

import org.xml.sax.Attributes;

/**
 * A tag handler that sees each tag with its attributes, and reading those attributes.
 */
public class HtmlUtils {

    public interface HtmlTagHandler {
        /**
         * @param attributes the tag's attributes when opening, null when closing
         * @return true when Html must not handle the tag itself
         */
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * The value of a tag attribute, or null when the tag has no such attribute.
     */
    public static String getAttribute(Attributes attributes, String name) {
        if (attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            if (name.equalsIgnoreCase(attributes.getLocalName(i)) || name.equalsIgnoreCase(attributes.getQName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
