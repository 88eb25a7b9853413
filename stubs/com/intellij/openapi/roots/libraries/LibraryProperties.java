// Stand-in for the host platform: the properties a library of a given kind keeps (its persisted state).
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.components.PersistentStateComponent;

public abstract class LibraryProperties<T> implements PersistentStateComponent<T> {
}
