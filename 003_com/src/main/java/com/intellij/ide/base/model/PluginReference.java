/*
 * Declares an interface with no members; implementing it adds no methods to a class.
 */
package com.intellij.ide.base.model;

public interface PluginReference {
}
