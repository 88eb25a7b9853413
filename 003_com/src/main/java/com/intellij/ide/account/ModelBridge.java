/*
 * A package-private final class with no declared members.
 */
package com.intellij.ide.account;

final class ModelBridge {
}
