package com.intellij.ide.B.E;

/**
 * The licensing client's model of a remote-development session (obfuscated leftover): found, asked for products and
 * released through the member table.
 */
public interface a {
}
