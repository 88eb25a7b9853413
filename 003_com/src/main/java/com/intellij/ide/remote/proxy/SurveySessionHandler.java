/*
 * Declares a RemoteObject subtype that adds no members of its own.
 */
package com.intellij.ide.remote.proxy;

public interface SurveySessionHandler extends RemoteObject {
}
