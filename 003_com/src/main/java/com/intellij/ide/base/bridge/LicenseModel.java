/*
 * Declares text lookups for licence cards. Two take a ticket, five take an element, and getMessage
 * takes both. The ticket lookups and getMessage take the key split into two ints and a byte, while
 * the element-only lookups take a single long.
 */
package com.intellij.ide.base.bridge;

import com.intellij.account.model.Element2;
import com.intellij.ide.base.Ticket;

/**
 * Texts of a licence ticket and of its elements, for the licence cards.
 */
public interface LicenseModel {
    String getHeader(int keyHigh, int keyMiddle, byte keyLow, Ticket ticket);

    String findText(int keyHigh, int keyMiddle, byte keyLow, Ticket ticket);

    String lookupName(long key, Element2 element);

    String getTitle(long key, Element2 element);

    String getDateStatus(Element2 element, long key);

    String getDescription(Element2 element, long key);

    String getMarkerText(Element2 element, long key);

    String getMessage(int keyHigh, int keyMiddle, byte keyLow, Element2 element, Ticket ticket);
}
