// Stand-in for the host platform: something that holds a UI component and is disposed with it.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

public interface ComponentContainer extends Disposable {
}
