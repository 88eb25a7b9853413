// Stand-in for the host platform: creates popups; there is no screen here, so a popup shows nothing and
// no item is ever chosen.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

import javax.swing.ListCellRenderer;
import java.util.List;
import java.util.Set;

/**
 * getInstance returns one shared static factory, not a platform service.
 */
public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> IPopupChooserBuilder<T> createPopupChooserBuilder(List<? extends T> items) {
    // Every setter drops its argument, so the item callbacks are never kept or called.
    return new IPopupChooserBuilder<>() {
      @Override
      public IPopupChooserBuilder<T> setTitle(String title) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setMovable(boolean movable) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setRequestFocus(boolean requestFocus) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) {
        return this;
      }

      @Override
      public JBPopup createPopup() {
        // The lambda implements showInFocusCenter with an empty body; the other JBPopup methods
        // keep their empty defaults.
        return () -> {
        };
      }
    };
  }

  /** A popup of the step's list; it is never shown (there is no screen here). */
  public ListPopup createListPopup(ListPopupStep<?> step) {
    return new ListPopup() {
      @Override
      public ListPopupStep<?> getListStep() {
        return step;
      }

      @Override
      public void showInFocusCenter() {
      }
    };
  }

  /** A balloon builder without a title. */
  public BalloonBuilder createBalloonBuilder(javax.swing.JComponent content) {
    return createDialogBalloonBuilder(content, null);
  }

  /** Where a popup for the data context goes: with no screen here, the top left corner of an empty panel. */
  public com.intellij.ui.awt.RelativePoint guessBestPopupLocation(com.intellij.openapi.actionSystem.DataContext dataContext) {
    return new com.intellij.ui.awt.RelativePoint(new javax.swing.JPanel(), new java.awt.Point());
  }

  /** A builder of balloons holding the content; there is no screen here, so they show nothing. */
  public BalloonBuilder createDialogBalloonBuilder(javax.swing.JComponent content, String title) {
    return new BalloonBuilder() {
      @Override
      public BalloonBuilder setSmallVariant(boolean smallVariant) {
        return this;
      }

      @Override
      public Balloon createBalloon() {
        return new HiddenBalloon(content, title);
      }
    };
  }

  /**
   * Listeners are collected but never notified, since hide does nothing; wasFadedIn and
   * wasFadedOut always answer false, unlike a shown platform balloon.
   */
  private static final class HiddenBalloon implements Balloon {
    private final javax.swing.JComponent myContent;
    private final java.util.List<JBPopupListener> myListeners = new java.util.ArrayList<>();
    private java.awt.Rectangle myBounds = new java.awt.Rectangle();
    private String myTitle;
    private boolean myDisposed;

    HiddenBalloon(javax.swing.JComponent content, String title) {
      myContent = content;
      myTitle = title;
    }

    @Override public void show(com.intellij.util.ui.PositionTracker<Balloon> tracker, Position preferredPosition) { }
    @Override public void show(com.intellij.ui.awt.RelativePoint target, Position preferredPosition) { }
    @Override public void show(javax.swing.JLayeredPane pane) { }
    @Override public void showInCenterOf(javax.swing.JComponent component) { }
    @Override public java.awt.Dimension getPreferredSize() { return myContent.getPreferredSize(); }
    @Override public void setBounds(java.awt.Rectangle bounds) { myBounds = bounds; }
    @Override public void addListener(JBPopupListener listener) { myListeners.add(listener); }
    @Override public void hide() { hide(false); }
    @Override public void hide(boolean ok) { }
    @Override public void setAnimationEnabled(boolean enabled) { }
    @Override public boolean wasFadedIn() { return false; }
    @Override public boolean wasFadedOut() { return false; }
    @Override public boolean isDisposed() { return myDisposed; }
    @Override public void setTitle(String title) { myTitle = title; }
    @Override public void revalidate() { }
    @Override public void revalidate(com.intellij.util.ui.PositionTracker<Balloon> tracker) { }
    @Override public void dispose() { myDisposed = true; }
  }
}
