// Stand-in for the host platform: marks a string as the name of a gutter marker kind.
package com.intellij.codeInsight.daemon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface GutterName {
}
