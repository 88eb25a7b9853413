/*
 * A package-private unchecked exception type with no members of its own.
 */
package com.intellij.ide.B.E;

class mW extends RuntimeException {
}
