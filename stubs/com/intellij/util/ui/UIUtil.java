// Stand-in for the host platform: UI helpers. The look and feel here is the light Swing default.
package com.intellij.util.ui;

public final class UIUtil {
  private UIUtil() {
  }

  /** The index, in the text without its mark, of the mnemonic character: the one after the first '&' (-1: none). */
  public static int getDisplayMnemonicIndex(String text) {
    int index = text.indexOf('&');
    return index < 0 || index == text.length() - 1 ? -1 : index;
  }

  /** The text without its mnemonic mark. */
  public static String removeMnemonic(String text) {
    int index = getDisplayMnemonicIndex(text);
    // This drops only the first '&', whereas the platform's version removes every '&' and '_'.
    return index < 0 ? text : text.substring(0, index) + text.substring(index + 1);
  }

  /** The up arrow when the default font shows it, else the given text. */
  public static String upArrow(String defaultValue) {
    return new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12).canDisplay('\u2191') ? "\u2191" : defaultValue;
  }

  public enum FontSize { NORMAL, SMALL, MINI }

  public static java.awt.Color getListBackground() {
    return javax.swing.UIManager.getColor("List.background");
  }

  public static java.awt.Color getListForeground() {
    return javax.swing.UIManager.getColor("List.foreground");
  }

  public static java.awt.Color getContextHelpForeground() {
    return javax.swing.UIManager.getColor("Label.disabledForeground");
  }

  /** The label font, smaller for the small and mini sizes. */
  public static java.awt.Font getLabelFont(FontSize size) {
    java.awt.Font font = javax.swing.UIManager.getFont("Label.font");
    return size == FontSize.NORMAL ? font : font.deriveFont(font.getSize2D() - (size == FontSize.SMALL ? 2 : 4));
  }

  public static boolean isUnderDarcula() {
    return false;
  }

  /** The font with the platform's fallback fonts for characters it lacks; the JDK's composite fonts fall back already. */
  public static java.awt.Font getFontWithFallback(java.awt.Font font) {
    return font;
  }

  public static void setCursor(java.awt.Component component, java.awt.Cursor cursor) {
    if (component.getCursor() != cursor) component.setCursor(cursor);
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else javax.swing.SwingUtilities.invokeLater(runnable);
  }

  /** The color with the given alpha, 0 to 255. */
  public static java.awt.Color toAlpha(java.awt.Color color, int alpha) {
    return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
  }

  /** Lays out the component and all components inside it. */
  public static void layoutRecursively(java.awt.Component component) {
    component.doLayout();
    if (component instanceof java.awt.Container container) {
      for (java.awt.Component child : container.getComponents()) layoutRecursively(child);
    }
  }

  public static ComponentTraverser uiTraverser(java.awt.Component root) {
    return new ComponentTraverser(root);
  }

  /** Walks a component tree. */
  public static final class ComponentTraverser {
    private final java.awt.Component root;

    private ComponentTraverser(java.awt.Component root) {
      this.root = root;
    }

    /** The root, then each child's subtree in order. */
    public com.intellij.util.containers.JBIterable<java.awt.Component> preOrderDfsTraversal() {
      java.util.List<java.awt.Component> result = new java.util.ArrayList<>();
      collect(root, result);
      return com.intellij.util.containers.JBIterable.from(result);
    }

    private static void collect(java.awt.Component component, java.util.List<java.awt.Component> result) {
      result.add(component);
      if (component instanceof java.awt.Container container) {
        for (java.awt.Component child : container.getComponents()) collect(child, result);
      }
    }
  }

  /** On the event thread: dispatches the events queued so far before returning. */
  public static void dispatchAllInvocationEvents() {
    if (!java.awt.EventQueue.isDispatchThread()) return;
    java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    java.awt.EventQueue.invokeLater(loop::exit);
    loop.enter();
  }

  /** The widest anchor of the panels, set as the anchor of all of them, so their labels line up. */
  public static javax.swing.JComponent mergeComponentsWithAnchor(com.intellij.ui.PanelWithAnchor... panels) {
    javax.swing.JComponent anchor = null;
    for (com.intellij.ui.PanelWithAnchor panel : panels) {
      javax.swing.JComponent own = panel == null ? null : panel.getAnchor();
      if (own != null && (anchor == null || own.getPreferredSize().width > anchor.getPreferredSize().width)) anchor = own;
    }
    for (com.intellij.ui.PanelWithAnchor panel : panels) {
      if (panel != null) panel.setAnchor(anchor);
    }
    return anchor;
  }
}
