/*
 * Supplies a new DOM DocumentBuilder from a fresh default DocumentBuilderFactory on every get
 * call. A ParserConfigurationException is rethrown wrapped in an unchecked IllegalStateException,
 * because Supplier.get cannot throw checked exceptions.
 */
package com.jetbrains.beans;

import java.util.function.Supplier;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Makes the document builders the XML codec parses with.
 */
final class DefaultProvider implements Supplier<DocumentBuilder> {
    @Override
    public DocumentBuilder get() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
