// Stand-in for the host platform: a file template, known by its name.
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
  String getName();
}
