/*
 * An empty interface that adds nothing to the Element2 supertype.
 */
package com.intellij.ide.B.E;

import com.intellij.account.model.Element2;

public interface BC extends Element2 {
}
