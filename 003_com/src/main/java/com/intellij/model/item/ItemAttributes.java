/*
 * Declares ItemAttributes as an interface with no members of its own.
 */
package com.intellij.model.item;

public interface ItemAttributes {
}
