/*
 * Specializes the container-reference parameter to class constants: resolution, warnings and
 * completion all come from the base class, and this subclass only fixes the symbol type, the icon
 * and the warning text.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

final class RubyClassRefParam extends RubyContainerRefParam {
  static final ParamDef INSTANCE = new RubyClassRefParam();

  private RubyClassRefParam() {
    super(Type.CLASS);
  }


  @Override
  @NotNull
  protected Icon getIcon() {
    return AllIcons.Nodes.Class;
  }

  @Override
  @NotNull
  protected String getInspectionMessage() {
    return RBundle.message("inspection.paramdef.class.ref.warning");
  }
}
