// Stand-in for the host platform: the platform icons. The image files are not here, so each is a blank
// 16x16 icon.
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AllIcons {
  private AllIcons() {
  }

  /**
   * Each call makes a separate image whose pixels all start fully transparent. Every constant is
   * therefore its own Icon object, though all look the same. The platform's icons each show their
   * own picture, loaded from resources.
   */
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Toolwindows {
    public static final Icon ToolWindowProject = blank();
  }

  public static final class Actions {
    public static final Icon Back = blank();
    public static final Icon Refresh = blank();
    public static final Icon MenuOpen = blank();
    public static final Icon Download = blank();
    public static final Icon ShowImportStatements = blank();
    public static final Icon Compile = blank();
  }

  public static final class Modules {
    public static final Icon SourceRoot = blank();
  }
  public static final class Nodes {
    public static final Icon Folder = blank();
    public static final Icon Class = blank();
    public static final Icon Controller = blank();
    public static final Icon DataTables = blank();
    public static final Icon Alias = blank();
    public static final Icon DataColumn = blank();
    public static final Icon DataSchema = blank();
    public static final Icon Method = blank();
    public static final Icon MethodReference = blank();
    public static final Icon ModelClass = blank();
    public static final Icon PpLibFolder = blank();
    public static final Icon PpWeb = blank();
    public static final Icon Tag = blank();
    public static final Icon Test = blank();
    public static final Icon TestGroup = blank();
    public static final Icon TestIgnored = blank();
    public static final Icon Aspect = blank();
    public static final Icon Constant = blank();
    public static final Icon ExceptionClass = blank();
    public static final Icon Gvariable = blank();
    public static final Icon Parameter = blank();
    public static final Icon NewParameter = blank();
    public static final Icon Property = blank();
  }

  public static final class FileTypes {
    public static final Icon Config = blank();
    public static final Icon Properties = blank();
    public static final Icon Unknown = blank();
    public static final Icon Html = blank();
    public static final Icon Text = blank();
  }

  public static final class Debugger {
    public static final Icon Console = blank();
    public static final Icon Db_set_breakpoint = blank();
    public static final Icon Db_exception_breakpoint = blank();
    public static final Icon Db_disabled_exception_breakpoint = blank();
    public static final Icon Db_watch = blank();
    public static final Icon Db_primitive = blank();
    public static final Icon Db_array = blank();
    public static final Icon Frame = blank();
    public static final Icon Value = blank();
    public static final Icon ThreadAtBreakpoint = blank();
    public static final Icon ThreadSuspended = blank();
  }

  public static final class Gutter {
    public static final Icon DataSchema = blank();
    public static final Icon ImplementedMethod = blank();
    public static final Icon OverridenMethod = blank();
    public static final Icon OverridingMethod = blank();
  }

  public static final class General {
    public static final Icon Add = blank();
    public static final Icon BalloonError = blank();
    public static final Icon BalloonWarning = blank();
    public static final Icon Information = blank();
    public static final Icon ContextHelp = blank();
    public static final Icon InspectionsOK = blank();
    public static final Icon NotificationWarning = blank();
    public static final Icon SuccessLogin = blank();
  }

  public static final class RunConfigurations {
    public static final class TestState {
      public static final Icon Run = blank();
      public static final Icon Run_run = blank();
      public static final Icon Red2 = blank();
      public static final Icon Green2 = blank();
    }
  }
}
