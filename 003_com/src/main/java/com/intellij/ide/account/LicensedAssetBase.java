/*
 * An abstract Element2 base with no members; ProductInfo2 extends it.
 */
package com.intellij.ide.account;

import com.intellij.account.model.Element2;

public abstract class LicensedAssetBase implements Element2 {
}
