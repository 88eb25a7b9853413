// Stand-in for the host platform: a language injection into a host string (language, prefix, suffix).
package com.intellij.lang.injection.general;

public interface Injection {
}
