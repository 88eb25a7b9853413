/*
 * Declares a RemoteObject subtype in the model package that adds no members.
 */
package com.intellij.ide.remote.proxy.model;

import com.intellij.ide.remote.proxy.RemoteObject;

public interface RemoteWrapper extends RemoteObject {
}
