/*
 * Declares StatusInfo as an interface with no members of its own.
 */
package com.intellij.model.status;

public interface StatusInfo {
}
