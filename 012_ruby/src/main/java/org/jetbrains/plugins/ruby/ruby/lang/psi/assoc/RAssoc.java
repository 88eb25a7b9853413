/*
 * Pairs a key element with a value element, and also gives the key as text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.assoc;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssoc extends RPsiElement {
  RPsiElement getValue();

  RPsiElement getKey();

  String getKeyText();
}
