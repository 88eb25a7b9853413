/*
 * Leaf structure-view node for one ERB code injection tag. It is shown with a fixed "erb:" label
 * and the tag's trimmed text as its location.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.ErbCodeInjectionTag;

public class ErbScriptNode extends PsiTreeElementBase<ErbCodeInjectionTag> {
  public ErbScriptNode(ErbCodeInjectionTag script) {
    super(script);
  }

  @Override
  public @NonNls String getPresentableText() {
    // todo? ERB primary code block display name needs l10n
    return "erb:";
  }

  @Override
  public String getLocationString() {
    ErbCodeInjectionTag script = getElement();
    // Surrounding whitespace is trimmed from the tag text; a vanished element gives an empty
    // location instead of null.
    return script != null ? script.getTagText().trim() : "";
  }

  @Override
  public @NotNull Collection<StructureViewTreeElement> getChildrenBase() {
    // No children, so the node is always a leaf.
    return Collections.emptyList();
  }
}
