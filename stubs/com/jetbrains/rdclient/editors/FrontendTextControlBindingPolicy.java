// Stand-in for the frontend platform: an extension deciding whether an editor binds to a backend text control.
package com.jetbrains.rdclient.editors;

import com.intellij.openapi.editor.Editor;
import com.intellij.util.ThreeState;

public interface FrontendTextControlBindingPolicy {
  ThreeState shouldBind(Editor editor);
}
