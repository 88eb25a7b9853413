/*
 * Declares a Ruby-language file type for Builder templates with a fixed name, description, "rxml"
 * default extension and the Ruby file icon, reached through one shared constant.
 */
package org.jetbrains.plugins.ruby.rails.langs;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.plugins.ruby.ruby.lang.AbstractRubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * Builder view templates ({@code *.rxml}, {@code *.builder}): Ruby code that renders XML.
 */
public final class RXMLFileType extends AbstractRubyFileType {
  public static final RXMLFileType RXML = new RXMLFileType();

  /**
   * Private, so RXML is the single instance; passing RubyLanguage makes these files parse as Ruby.
   */
  private RXMLFileType() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "RXML";
  }

  @Override
  public String getDescription() {
    return "Builder view template";
  }

  @Override
  public String getDefaultExtension() {
    return "rxml";
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.RubyFile;
  }
}
