/*
 * Module-reference parameter: it configures the container-reference base with `Type.MODULE` and
 * supplies the module icon and module warning message. Its private constructor leaves the shared
 * `INSTANCE` as the only object of this class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

public class RubyModuleRefParam extends RubyContainerRefParam {
  static final ParamDef INSTANCE = new RubyModuleRefParam();

  private RubyModuleRefParam() {
    super(Type.MODULE);
  }

  @Override
  @NotNull
  protected Icon getIcon() {
    return RubyIcons.Ruby.Nodes.Module;
  }

  @NotNull
  @Override
  protected String getInspectionMessage() {
    return RBundle.message("inspection.paramdef.module.ref.warning");
  }
}
