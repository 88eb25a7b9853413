/*
 * A licence element type for products that declares no members of its own.
 */
package com.intellij.ide.account;

import com.intellij.account.model.Element2;

public interface ProductInfo extends Element2 {
}
