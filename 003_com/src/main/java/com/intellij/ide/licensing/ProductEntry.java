/*
 * Member-less interface; it is the element type of the product lists and models.
 */
package com.intellij.ide.licensing;

public interface ProductEntry {
}
