/*
 * An Element2 subtype that declares no members of its own.
 */
package com.intellij.ide.B.E;

import com.intellij.account.model.Element2;

public interface BT extends Element2 {
}
