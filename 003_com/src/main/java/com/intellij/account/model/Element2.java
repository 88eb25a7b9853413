package com.intellij.account.model;

/**
 * An element of a licence: a product, an asset, build information.
 */
public interface Element2 {
}
