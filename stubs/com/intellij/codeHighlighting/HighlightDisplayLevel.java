// Stand-in for the host platform: the level an inspection's problems are shown at, with its icon. The icon
// files are not here: each level has a blank icon.
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;
import java.awt.image.BufferedImage;
import java.util.List;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class HighlightDisplayLevel {
  public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel(HighlightSeverity.WEAK_WARNING);
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel(HighlightSeverity.WARNING);
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel(HighlightSeverity.ERROR);
  private static final List<HighlightDisplayLevel> LEVELS = List.of(WEAK_WARNING, WARNING, ERROR);

  private final HighlightSeverity severity;
  private final Icon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private HighlightDisplayLevel(HighlightSeverity severity) {
    this.severity = severity;
  }

  public static HighlightDisplayLevel find(HighlightSeverity severity) {
    // Only three levels here; the platform also has others, such as DO_NOT_SHOW.
    return LEVELS.stream().filter(level -> level.severity.equals(severity)).findFirst().orElse(null);
  }

  public HighlightSeverity getSeverity() {
    return severity;
  }

  public Icon getIcon() {
    return icon;
  }
}
