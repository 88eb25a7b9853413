// Stand-in for the host platform: builds a popup to choose from a list, tree or table; it holds what it is told and
// makes a popup of the chooser component (there is no screen here: the popup shows nothing).
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.JBSplitter;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.Processor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class PopupChooserBuilder<T> implements IPopupChooserBuilder<T> {
  private final JComponent chooserComponent;
  private final List<JBPopupListener> listeners = new ArrayList<>();
  private final Map<KeyStroke, ActionListener> keyboardActions = new LinkedHashMap<>();
  private final List<KeyStroke> additionalChooseKeystrokes = new ArrayList<>();
  private String title;
  private Consumer<? super T> itemChosenCallback;
  private Consumer<? super Set<? extends T>> itemsChosenCallback;
  private Runnable itemChosenRunnable;
  private Consumer<? super T> itemSelectedCallback;
  private JComponent southComponent;
  private JComponent eastComponent;
  private Processor<? super JBPopup> pinCallback;
  private boolean requestFocus = true;
  private boolean resizable;
  private boolean movable;
  private String dimensionServiceKey;
  private boolean useDimensionServiceForXYLocation;
  private ActiveComponent commandButton;
  private boolean modalContext;
  private Dimension minSize;
  private boolean cancelKeyEnabled = true;
  private Computable<Boolean> cancelCallback;
  private boolean cancelOnClickOutside = true;
  private Component settingButton;
  private Function<? super T, String> itemsNamer;
  private boolean filterAlwaysVisible;
  private boolean autoSelectIfEmpty = true;
  private int selectionMode;
  private T preselection;
  private Font font;
  private ListCellRenderer<? super T> renderer;
  private boolean hintUpdateSupply;
  private JBSplitter contentSplitter;
  private String adText;
  private int adTextAlignment;
  private String accessibleName;
  private int visibleRowCount = 15;
  private boolean closeOnEnter = true;
  private Component[] focusOwners = new Component[0];
  private float alpha;
  private boolean mayBeParent;
  private boolean autoselectOnMouseMove = true;
  private boolean cancelOnWindowDeactivation = true;
  private boolean cancelOnOtherWindowOpen;
  private boolean autoPackHeightOnFiltering = true;

  public PopupChooserBuilder(JComponent chooserComponent) {
    this.chooserComponent = chooserComponent;
  }

  @Override
  public PopupChooserBuilder<T> setTitle(String title) { this.title = title; return this; }

  @Override
  public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) { itemChosenCallback = callback; return this; }

  @Override
  public IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback) { itemsChosenCallback = callback; return this; }

  public PopupChooserBuilder<T> setItemChosenCallback(Runnable runnable) { itemChosenRunnable = runnable; return this; }

  public PopupChooserBuilder<T> setSouthComponent(JComponent component) { southComponent = component; return this; }

  public PopupChooserBuilder<T> setEastComponent(JComponent component) { eastComponent = component; return this; }

  public PopupChooserBuilder<T> setCouldPin(Processor<? super JBPopup> callback) { pinCallback = callback; return this; }

  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) { this.requestFocus = requestFocus; return this; }

  public PopupChooserBuilder<T> setResizable(boolean resizable) { this.resizable = resizable; return this; }

  @Override
  public PopupChooserBuilder<T> setMovable(boolean movable) { this.movable = movable; return this; }

  public PopupChooserBuilder<T> setDimensionServiceKey(String key) { dimensionServiceKey = key; return this; }

  public PopupChooserBuilder<T> setUseDimensionServiceForXYLocation(boolean use) { useDimensionServiceForXYLocation = use; return this; }

  public PopupChooserBuilder<T> setCommandButton(ActiveComponent button) { commandButton = button; return this; }

  public PopupChooserBuilder<T> setModalContext(boolean modalContext) { this.modalContext = modalContext; return this; }

  public PopupChooserBuilder<T> setMinSize(Dimension size) { minSize = size; return this; }

  public PopupChooserBuilder<T> registerKeyboardAction(KeyStroke keyStroke, ActionListener listener) { keyboardActions.put(keyStroke, listener); return this; }

  public PopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) { cancelKeyEnabled = enabled; return this; }

  public PopupChooserBuilder<T> setCancelCallback(Computable<Boolean> callback) { cancelCallback = callback; return this; }

  public PopupChooserBuilder<T> setCancelOnClickOutside(boolean cancel) { cancelOnClickOutside = cancel; return this; }

  public PopupChooserBuilder<T> setSettingButton(Component button) { settingButton = button; return this; }

  public PopupChooserBuilder<T> addListener(JBPopupListener listener) { listeners.add(listener); return this; }

  /** Filters by the namer's text of each item. */
  @SuppressWarnings("unchecked")
  public PopupChooserBuilder<T> setFilteringEnabled(Function<Object, String> namer) { itemsNamer = (Function<? super T, String>)(Function<?, String>)namer; return this; }

  public PopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) { itemsNamer = namer; return this; }

  public PopupChooserBuilder<T> setFilterAlwaysVisible(boolean state) { filterAlwaysVisible = state; return this; }

  public PopupChooserBuilder<T> setAutoSelectIfEmpty(boolean autoSelect) { autoSelectIfEmpty = autoSelect; return this; }

  public IPopupChooserBuilder<T> setSelectionMode(int selection) { selectionMode = selection; return this; }

  /**
   * shouldScroll is ignored in this stub, unlike IntelliJ, which can scroll the list to the
   * preselected item.
   */
  public IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll) { this.preselection = preselection; return this; }

  public IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> callback) { itemSelectedCallback = callback; return this; }

  public IPopupChooserBuilder<T> setFont(Font font) { this.font = font; return this; }

  @Override
  public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) { this.renderer = renderer; return this; }

  public GenericListComponentUpdater<T> getBackgroundUpdater() { return null; }

  public IPopupChooserBuilder<T> withHintUpdateSupply() { hintUpdateSupply = true; return this; }

  public PopupChooserBuilder<T> addAdditionalChooseKeystroke(KeyStroke keyStroke) { additionalChooseKeystrokes.add(keyStroke); return this; }

  public PopupChooserBuilder<T> setContentSplitter(JBSplitter splitter) { contentSplitter = splitter; return this; }

  public PopupChooserBuilder<T> setAdText(String ad) { return setAdText(ad, 2); }

  public PopupChooserBuilder<T> setAdText(String ad, int alignment) { adText = ad; adTextAlignment = alignment; return this; }

  public IPopupChooserBuilder<T> setAccessibleName(String name) { accessibleName = name; return this; }

  public int getVisibleRowCount() { return visibleRowCount; }

  public IPopupChooserBuilder<T> setVisibleRowCount(int count) { visibleRowCount = count; return this; }

  public PopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter) { this.closeOnEnter = closeOnEnter; return this; }

  public PopupChooserBuilder<T> setFocusOwners(Component[] focusOwners) { this.focusOwners = focusOwners; return this; }

  public Function<? super T, String> getItemsNamer() { return itemsNamer; }

  public JComponent getChooserComponent() { return chooserComponent; }

  public PopupChooserBuilder<T> setAlpha(float alpha) { this.alpha = alpha; return this; }

  public PopupChooserBuilder<T> setMayBeParent(boolean mayBeParent) { this.mayBeParent = mayBeParent; return this; }

  public JComponent getPreferableFocusComponent() { return chooserComponent; }

  protected void addCenterComponentToContentPane(JPanel contentPane, JComponent component) { contentPane.add(component); }

  public PopupChooserBuilder<T> setAutoselectOnMouseMove(boolean doAutoSelect) { autoselectOnMouseMove = doAutoSelect; return this; }

  public boolean isAutoselectOnMouseMove() { return autoselectOnMouseMove; }

  public PopupChooserBuilder<T> setCancelOnWindowDeactivation(boolean cancel) { cancelOnWindowDeactivation = cancel; return this; }

  public IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancel) { cancelOnOtherWindowOpen = cancel; return this; }

  public IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPack) { autoPackHeightOnFiltering = autoPack; return this; }

  public boolean isAutoPackHeightOnFiltering() { return autoPackHeightOnFiltering; }

  /** A popup of the chooser component; nothing is shown here. */
  @Override
  public JBPopup createPopup() {
    // The returned popup ignores the chooser component, listeners and every setting gathered here,
    // and does nothing, unlike IntelliJ, where createPopup builds a working popup around the
    // chooser with those options.
    return () -> {
    };
  }
}
