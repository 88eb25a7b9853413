/*
 * The single file type for plain Ruby files, bound to the Ruby language, with extension "rb" and
 * the Ruby file icon.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import icons.RubyIcons;
import javax.swing.Icon;

public final class RubyFileType extends AbstractRubyFileType {
  /**
   * Private constructor makes this the only instance.
   */
  public static final RubyFileType RUBY = new RubyFileType();

  private RubyFileType() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "Ruby";
  }

  @Override
  public String getDescription() {
    return "Ruby";
  }

  @Override
  public String getDefaultExtension() {
    return "rb";
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.RubyFile;
  }
}
