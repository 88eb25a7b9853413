/*
 * Defines the single ERB file type for ErbLanguage. It uses "ERB" as both name and description,
 * "erb" as the extension of new files, and the ERB file icon.
 */
package org.jetbrains.plugins.ruby.erb;

import javax.swing.Icon;

import icons.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.AbstractRubyFileType;

/**
 * The file type of ERB templates ({@code .erb}, {@code .rhtml}).
 */
public final class ErbFileType extends AbstractRubyFileType {
  public static final ErbFileType ERB = new ErbFileType();

  /**
   * Private, so ERB stays the only instance.
   */
  private ErbFileType() {
    super(ErbLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "ERB";
  }

  @Override
  public String getDescription() {
    return "ERB";
  }

  @Override
  public String getDefaultExtension() {
    return "erb";
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Erb.ErbFile;
  }
}
