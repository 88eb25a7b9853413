/*
 * Build information as a licence element; it declares no members beyond Element2.
 */
package com.intellij.ide.account;

import com.intellij.account.model.Element2;

public interface BuildInfo extends Element2 {
}
