/*
 * A BuildInfo subtype that adds no members of its own.
 */
package com.intellij.ide.account;

public interface ConditionalBuildInfo extends BuildInfo {
}
