/*
 * A BrowserItem subtype that declares nothing further.
 */
package com.intellij.ide.account;

import com.intellij.ide.base.BrowserItem;

public interface SecondaryHandler extends BrowserItem {
}
