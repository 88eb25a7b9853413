/*
 * A Swing list of product entries backed by the DefaultListModel its constructor is given, keeping
 * the product info alongside.
 */
package com.intellij.ide.cards;

import com.intellij.ide.licensing.ProductEntry;
import com.intellij.ide.licensing.ui.ProductInfo;
import com.intellij.ui.components.JBList;

import javax.swing.DefaultListModel;

/**
 * The list of products on the licences card.
 */
class LicenseList extends JBList<ProductEntry> {
    private final ProductInfo productInfo;

    LicenseList(DefaultListModel<ProductEntry> model, long key, ProductInfo productInfo) {
        super(model);
        this.productInfo = productInfo;
    }

    void updateAccessibleInfo(long key) {
        // Sets the accessible description to the entry count as text: three entries give "3".
        getAccessibleContext().setAccessibleDescription(String.valueOf(getModel().getSize()));
    }
}
