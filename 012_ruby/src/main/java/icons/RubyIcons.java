/*
 * Groups the Ruby plugin's icons by feature in nested holder classes, each field a square
 * ImageIcon built once from an ARGB image of the given edge length. Java initializes each nested
 * class on first use. So a group's icons are made only when one of them is first read, and every
 * caller then shares the same instance.
 */
package icons;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The Ruby plugin's icons. The pictures are not part of the sources: each icon is a blank placeholder of its size.
 */
public final class RubyIcons {
  private RubyIcons() {
  }

  /**
   * A freshly made BufferedImage has all pixels zero, which in ARGB is fully transparent; the icon
   * reports size as both its width and its height.
   */
  private static Icon blank(int size) {
    return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Erb {
    public static final Icon ErbFile = blank(16);
  }
  public static final class FactoryBot {
    public static final Icon AliasFactory = blank(16);
    public static final Icon AliasSequence = blank(16);
    public static final Icon Factory = blank(16);
    /**
     * A _12x12 or _14x14 suffix matches the edge passed to blank; names without a suffix use 16.
     */
    public static final Icon OverridingFactory_12x12 = blank(12);
    public static final Icon OverridingSequence_12x12 = blank(12);
    public static final Icon Sequence = blank(16);
    public static final Icon Trait = blank(16);
  }
  public static final class Rack {
    public static final Icon RackFile = blank(16);
  }
  public static final class Rails {
    public static final Icon ActionMethod = blank(16);
    public static final Icon AddAny_12x12 = blank(12);
    public static final Icon AnyType_12x12 = blank(12);
    public static final Icon AssociationColumn = blank(16);
    public static final Icon Folder_14x14 = blank(14);
    public static final Icon Mailer = blank(16);
    /**
     * Rails.Rails, Ruby.Ruby and Zeus.Zeus share their group's name; the enclosing class qualifies
     * them.
     */
    public static final Icon Rails = blank(16);
    public static final Icon Resource = blank(16);
  }
  public static final class Rake {
    public static final Icon RakeTask = blank(16);
    public static final Icon RakeTaskDescription = blank(16);
    public static final Icon RakeUndocumentedTask = blank(16);
    public static final Icon Rake_runConfiguration = blank(16);
  }
  public static final class Rspec {
    public static final Icon RspecRunConfiguration = blank(16);
    public static final Icon RspecSharedGroup = blank(16);
    public static final Icon RspecSharedGroupRef = blank(16);
    public static final Icon RspecTest = blank(16);
    public static final Icon StructureListView = blank(16);
  }
  public static final class Ruby {
    /**
     * Debugger and Nodes sit one level deeper, inside Ruby, and are initialized separately from
     * Ruby's own fields.
     */
    public static final class Debugger {
      public static final Icon BlockBreakpoint_12x12 = blank(12);
      public static final Icon DbHash = blank(16);
      public static final Icon RubyRemoteDebugRunConfiguration = blank(16);
    }
    public static final Icon HashKey = blank(16);
    public static final class Nodes {
      public static final Icon Module = blank(16);
      public static final Icon NotDefined = blank(16);
      public static final Icon Symbol = blank(16);
      public static final Icon Variable = blank(16);
    }
    public static final Icon PartialClass_14x14 = blank(14);
    public static final Icon PartialModule_14x14 = blank(14);
    public static final Icon Ruby = blank(16);
    public static final Icon RubyFile = blank(16);
    public static final Icon RubyModule = blank(16);
    public static final Icon RubyScript = blank(16);
    public static final Icon RubyTerminal = blank(16);
    public static final Icon Rubygems = blank(16);
  }
  public static final class TestUnit {
    public static final Icon TestUnitFile = blank(16);
    public static final Icon TestUnitRunConfiguration = blank(16);
  }
  public static final class Zeus {
    public static final Icon Zeus = blank(16);
  }
}
