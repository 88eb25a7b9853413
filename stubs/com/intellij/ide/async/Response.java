// Stand-in for the host platform: a response of the collaboration session API.
package com.intellij.ide.async;

public class Response<T> {
}
