// Stand-in for the host platform: replaces a list popup's items as they are computed in the background.
package com.intellij.openapi.ui;

public interface GenericListComponentUpdater<T> {
}
