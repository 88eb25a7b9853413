/*
 * Declares an interface with no members; it serves only as a type.
 */
package com.intellij.ide.cards.banner;

public interface ActionContext {
}
