/*
 * Member-less interface, held by the product list on the licences card.
 */
package com.intellij.ide.licensing.ui;

public interface ProductInfo {
}
