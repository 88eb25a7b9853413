// Stand-in for the host platform: creates popups; there is no screen here, so a popup shows nothing and
// no item is ever chosen.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

import javax.swing.ListCellRenderer;
import java.util.List;
import java.util.Set;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> IPopupChooserBuilder<T> createPopupChooserBuilder(List<? extends T> items) {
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
}
