/*
 * A public final class with no declared members, so it has only a default constructor.
 */
package com.intellij.ide.account;

public final class Defaults {
}
