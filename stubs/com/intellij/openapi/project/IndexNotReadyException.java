// Stand-in for the host platform: thrown by index lookups while the indexes are being built.
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
}
