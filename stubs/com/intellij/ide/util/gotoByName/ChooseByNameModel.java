// Stand-in for the host platform: what a choose-by-name list offers: its prompt and the elements of a name.
package com.intellij.ide.util.gotoByName;

public interface ChooseByNameModel {
  String getPromptText();
}
