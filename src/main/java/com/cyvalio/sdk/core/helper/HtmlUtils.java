package com.cyvalio.sdk.core.helper;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that sees every tag with its attributes, including the tags
 * Html handles itself (font, del, ...). A tag the handler reports as handled is not passed on to
 * Html; any other tag gets Html's own handling as well.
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
     * A tag Html does not know, put first so that Html hands the parser to the handler before any
     * other tag is read.
     */
    private static final String HOOK_TAG = "mqawhtmlhook";

    public static Spanned fromHtml(String source, final HtmlTagHandler handler) {
        return Html.fromHtml("<" + HOOK_TAG + "/>" + (source == null ? "" : source), null,
                new Html.TagHandler() {
                    private boolean hooked;

                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        if (!hooked && HOOK_TAG.equalsIgnoreCase(tag)) {
                            hooked = true;
                            xmlReader.setContentHandler(new TagContentHandler(xmlReader.getContentHandler(), handler, output));
                        }
                    }
                });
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

    /**
     * Sits between the parser and Html's converter and offers each tag to the handler first.
     */
    private static final class TagContentHandler implements ContentHandler {
        private final ContentHandler target;
        private final HtmlTagHandler handler;
        private final Editable output;

        TagContentHandler(ContentHandler target, HtmlTagHandler handler, Editable output) {
            this.target = target;
            this.handler = handler;
            this.output = output;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (handler == null || !handler.handleTag(true, localName, output, atts)) {
                target.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (handler == null || !handler.handleTag(false, localName, output, null)) {
                target.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            target.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            target.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            target.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            target.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            target.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            target.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            target.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            this.target.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            target.skippedEntity(name);
        }
    }
}
