/*
 * Declares a Ruby-language file type for RJS templates with a fixed name, description, "rjs"
 * default extension and the Ruby file icon, reached through one shared constant.
 */
package org.jetbrains.plugins.ruby.rails.langs;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.plugins.ruby.ruby.lang.AbstractRubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * RJS view templates ({@code *.rjs}): Ruby code that renders JavaScript.
 */
public final class RJSFileType extends AbstractRubyFileType {
  public static final RJSFileType RJS = new RJSFileType();

  /**
   * Private, so RJS is the single instance; passing RubyLanguage makes these files parse as Ruby.
   */
  private RJSFileType() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "RJS";
  }

  @Override
  public String getDescription() {
    return "RJS view template";
  }

  @Override
  public String getDefaultExtension() {
    return "rjs";
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.RubyFile;
  }
}
