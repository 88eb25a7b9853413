// Stand-in for the host platform: an observable value of the collaboration session API.
package com.intellij.ide.async;

public class Property<T> {
}
