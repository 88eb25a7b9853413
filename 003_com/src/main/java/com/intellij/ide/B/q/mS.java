/*
 * Builds a dialog whose title, center panel, button row and closing steps come from methods looked
 * up through ReflectionBridge by a numeric identifier and a per-method long key. Each method
 * derives further keys from its own key by XOR and, where a callee wants three parts, splits a key
 * into a high int, a 24-bit middle and a low byte, which packKey joins back. The constructor picks
 * the title, and init registers updateOkButtonText as a listener and hides the cancel button. The
 * OK, cancel and accept actions each pass a split key and an exit code, the shape onAccessChanged
 * takes, and that method runs confirmation and bookkeeping calls before close. Text shown to the
 * user comes from decodeString, which decrypts one entry of a static table once and then caches
 * it.
 */
package com.intellij.ide.B.q;

import com.intellij.ide.base.bridge.SettingsSnapshot;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBBox;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends DialogWrapper, so init, show, the two actions and the panel factories below are hooks
 * the base class calls while building, showing and closing the dialog.
 */
public class mS extends DialogWrapper {
  /**
   * Only assigned here; each read in this class goes through ReflectionBridge.field lookups rather
   * than this name.
   */
  private final com.intellij.ide.B.q.B.mE owner;
  private final g connection;
  /**
   * In the five-argument constructor this is a new V built from the same connection, so both
   * objects see one connection.
   */
  private final ml confirmationHandler;

  /**
   * Joins the three key parts with packKey, then XORs the result with two different constants, so
   * the main constructor and the new V each get their own key from the same caller input.
   */
  mS(int keyHigh, com.intellij.ide.B.q.B.mE owner, g connection, int keyMiddle, byte keyLow) {
    this(owner, packKey(keyHigh, keyMiddle, keyLow) ^ 0x5a563d8e0b28L, connection,
         new V(connection, packKey(keyHigh, keyMiddle, keyLow) ^ 0x4f9432feb385L));
  }

  /**
   * The four lookups below all use this key, and two more keys are derived from it by XOR; any
   * change to the key changes every lookup, so callers must pass exactly the value they were built
   * for.
   */
  mS(com.intellij.ide.B.q.B.mE owner, long key, g connection, ml confirmationHandler) {
    // The super call must come first in a Java constructor; nothing in the try block may run
    // before the base dialog exists.
    super(true);
    long sourceKey = key ^ 0x418b678bb2eL;
    long titleKey = key ^ 0x331754b96cfaL;
    try {
      // First call: a static lookup given only sourceKey returns an object whose boolean answer
      // decides which title text is used.
      Object[] args = ReflectionBridge.args(sourceKey);
      Method method = ReflectionBridge.method(2938271339507840528L, key);
      Object source = invoke(method, null, args);
      args = ReflectionBridge.noArgs();
      method = ReflectionBridge.method(3157046413615154448L, key);
      boolean condition = (Boolean) invoke(method, source, args);
      String title;
      // Both branches call the same static text method and differ only in the decodeString
      // arguments, so the boolean selects one of two stored strings; decodeString gets the low 32
      // bits of key as its index, which also shapes its cache slot.
      if (condition) {
        args = ReflectionBridge.args(titleKey, decodeString(1102036560 + (char) -30283, 1102036560 + 22229, (int) key), new Object[0]);
        method = ReflectionBridge.method(2942562283890485974L, key);
        title = (String) invoke(method, null, args);
      }
      else {
        args = ReflectionBridge.args(titleKey, decodeString(1102036560 + (char) -30284, 1102036560 + 27914, (int) key), new Object[0]);
        method = ReflectionBridge.method(2942562283890485974L, key);
        title = (String) invoke(method, null, args);
      }
      // setTitle runs before the fields are assigned, so the title never depends on owner,
      // connection or confirmationHandler.
      setTitle(title);

      // The three final fields are assigned inside the try block; this compiles because the catch
      // always throws, so no path leaves the constructor with them unset.
      this.owner = owner;
      this.connection = connection;
      this.confirmationHandler = confirmationHandler;
      // The cancel action is disabled here and its button is hidden later in init, so the dialog
      // offers no cancel button.
      getCancelAction().setEnabled(false);

      // The last step invokes a no-argument method on this dialog only after every field is set,
      // so whatever it triggers can read them.
      args = ReflectionBridge.noArgs();
      method = ReflectionBridge.method(3157164032344088311L, key);
      invoke(method, this, args);
    }
    catch (Throwable thrown) {
      // sneakyThrow never returns; writing throw in front of it tells the compiler this path ends,
      // which is what lets the final fields count as assigned.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected void init() {
    try {
      // The key is a fixed constant here, so every dialog instance performs the same lookups.
      long key = 126124577705140L;
      long listenerKey = key ^ 0x5dafed96100L;
      // super.init() must run first: it builds the buttons, and getButton below only finds them
      // afterwards, so moving the hiding step earlier would fail on a null button.
      super.init();

      // Registers updateOkButtonText as a Consumer<Boolean> on an object read from an instance
      // field, together with a static field value and listenerKey; from then on each Boolean it
      // delivers can relabel the OK button.
      Object target = ReflectionBridge.field(-3542889005209836854L, key).get(this);
      Object[] args = ReflectionBridge.args(ReflectionBridge.field(-3543949500647226542L, key).get(null),
                          (Consumer<Boolean>) this::updateOkButtonText, listenerKey);
      Method method = ReflectionBridge.method(-3543367411140282998L, key);
      invoke(method, target, args);
      // Hides the cancel button on top of the disable done in the constructor, so it is neither
      // usable nor visible.
      getButton(getCancelAction()).setVisible(false);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void show() {
    try {
      long key = 131101249204455L;
      // One static call receives a derived key and a value read from this dialog before
      // super.show(), so its effect is in place before the dialog appears.
      Object[] args = ReflectionBridge.args(key ^ 0x523d478bfe05L, ReflectionBridge.field(8251836040236866572L, key).get(this));
      Method method = ReflectionBridge.method(8251421425570970704L, key);
      invoke(method, null, args);
      super.show();
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Answers through one looked-up call on an object held in an instance field: the derived key is
   * split into high int, 24-bit middle and low byte, and a static field value is placed between
   * the middle and low parts.
   */
  public boolean askConfirmation(long key) {
    try {
      long queryKey = key ^ 0x33b49a665faeL;
      // Splitting example: queryKey 0x123456789 gives high 0x1, middle 0x234567 (bits 8 to 31) and
      // low 0x89 (bits 0 to 7).
      int queryHigh = (int) (queryKey >>> 32);
      int queryMiddle = (int) (queryKey << 32 >>> 40);
      int queryLow = (int) (queryKey << 56 >>> 56);
      Object target = ReflectionBridge.field(6555085962006050535L, key).get(this);
      Object[] args = ReflectionBridge.args(queryHigh, queryMiddle, ReflectionBridge.field(6556161885038598015L, key).get(null), (byte) queryLow);
      Method method = ReflectionBridge.method(6556586127404884264L, key);
      // The result is unboxed from Boolean, so a null answer from the callee would end in a
      // NullPointerException.
      return (Boolean) invoke(method, target, args);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected @Nullable Border createContentPaneBorder() {
    // Returning null leaves the content pane without a border; the only border set in this class
    // is the default one on the south panel.
    return null;
  }

  /**
   * Cancel, OK and accept all follow one pattern: a fixed key, a derived close key split into its
   * three parts, and an exit code, passed to a method on this dialog; the four arguments have the
   * shape of onAccessChanged's parameters.
   */
  @Override
  public void doCancelAction() {
    try {
      long key = 102029801452938L;
      long closeKey = key ^ 0x1cd03d865bb0L;
      Object[] args = ReflectionBridge.args((int) (closeKey >>> 32), (int) (closeKey << 32 >>> 40),
                          (byte) (int) (closeKey << 56 >>> 56), 1);
      Method method = ReflectionBridge.method(8641748683784581750L, key);
      invoke(method, this, args);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected void doOKAction() {
    try {
      long key = 66889739770743L;
      long closeKey = key ^ 0x7cce6cb9b54dL;
      Object[] args = ReflectionBridge.args((int) (closeKey >>> 32), (int) (closeKey << 32 >>> 40),
                          (byte) (int) (closeKey << 56 >>> 56), 0);
      Method method = ReflectionBridge.method(-7417207884987884405L, key);
      invoke(method, this, args);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected @NotNull JPanel createSouthPanel(@NotNull List<? extends JButton> leftButtons,
                                             @NotNull List<? extends JButton> rightButtons,
                                             boolean small) {
    // Starts from the base class panel and, once all right buttons are collected, replaces its
    // contents with two parts: a Z component and a horizontal box holding an extra component, a
    // 20-pixel gap and the right buttons in order.
    try {
      long key = 19507832246152L;
      long componentKey = key ^ 0x3666f27e34dbL;
      long panelKey = key ^ 0x114f73a26b6bL;
      int panelHigh = (int) (panelKey >>> 32);
      int panelMiddle = (int) (panelKey << 32 >>> 40);
      int panelLow = (int) (panelKey << 56 >>> 56);
      // A non-null snapshot makes the loop below stop after the first right button and skip the
      // rebuild, so the base panel is returned unchanged.
      com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();

      // The base panel is built first so it already has the layout the two constrained add calls
      // below rely on.
      JPanel southPanel = super.createSouthPanel(leftButtons, rightButtons, small);
      final JBBox buttonsBox = JBBox.createHorizontalBox();

      // Fetches the component placed left of the buttons through a method on this dialog that
      // takes a single long, the same shape as createMainComponent.
      Object[] args = ReflectionBridge.args(componentKey);
      Method method = ReflectionBridge.method(5614254907489443011L, key);
      JComponent component = (JComponent) invoke(method, this, args);
      buttonsBox.add(component);
      buttonsBox.add(Box.createHorizontalStrut(20));

      // The right buttons are walked through three looked-up calls on the list and its iterator, a
      // reflective form of iterator, hasNext and next; left buttons are never added to the new
      // layout.
      args = ReflectionBridge.noArgs();
      method = ReflectionBridge.method(5683118397583368452L, key);
      Iterator<?> buttons = (Iterator<?>) invoke(method, rightButtons, args);
      while (true) {
        args = ReflectionBridge.noArgs();
        method = ReflectionBridge.method(5682874573491694191L, key);
        boolean hasNext = (Boolean) invoke(method, buttons, args);
        if (hasNext) {
          args = ReflectionBridge.noArgs();
          method = ReflectionBridge.method(5682976400668974400L, key);
          JButton button = (JButton) invoke(method, buttons, args);
          buttonsBox.add(button);
          // Only reached after a button has been added, so with a non-null snapshot the box holds
          // at most the first button.
          if (states != null) {
            break;
          }
          continue;
        }

        // Runs only once hasNext is false; removeAll drops everything the base class placed, so
        // any button not moved into buttonsBox leaves the panel.
        southPanel.removeAll();
        // Z is built from the panel key split into its three parts and from a value read from this
        // dialog, passed between the high and middle parts; the two layout constraints come from
        // decodeString.
        southPanel.add(new Z(panelHigh,
                             (com.intellij.ide.B.q.B.mE) ReflectionBridge.field(5614091198011220470L, key).get(this),
                             panelMiddle, (byte) panelLow),
                       decodeString(90831510 - (char) -13223, 90831510 - (char) -28949, (int) key));
        southPanel.add(buttonsBox, decodeString(90831510 - (char) -13222, 90831510 - (char) -3148, (int) key));
        // Sets the default border here because createContentPaneBorder returns none, so the button
        // row keeps its spacing.
        southPanel.setBorder(createDefaultBorder());
        break;
      }

      return southPanel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    try {
      long key = 4234709648814L;
      // One static call builds the center panel from a derived key and three values read from this
      // dialog; its result is cast to JPanel, so any other type fails with a ClassCastException.
      Object[] args = ReflectionBridge.args(key ^ 0x4705ffe41d70L,
                          ReflectionBridge.field(5174442822189657040L, key).get(this),
                          ReflectionBridge.field(5173824313361148229L, key).get(this),
                          ReflectionBridge.field(5172749483786302645L, key).get(this));
      Method method = ReflectionBridge.method(5172829827041215539L, key);
      return (JPanel) invoke(method, null, args);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds the component shown beside the buttons in four steps: obtain a list object from an
   * instance field, register the accept action supplier on it, wrap it into a component, and
   * attach startRemoteSession to that component.
   */
  private JComponent createMainComponent(long key) {
    try {
      // Four keys are derived from the caller's key; two of them are split into three parts
      // because their callees take the high, middle and low pieces separately.
      long listKey = key ^ 0x1012ff867c64L;
      int listHigh = (int) (listKey >>> 32);
      int listMiddle = (int) (listKey << 32 >>> 40);
      int listLow = (int) (listKey << 56 >>> 56);
      long handlerKey = key ^ 0x253957fd592cL;
      long wrapKey = key ^ 0x4dd35a809db5L;
      long listenerKey = key ^ 0x37051f6e3490L;
      int listenerHigh = (int) (listenerKey >>> 32);
      int listenerMiddle = (int) (listenerKey << 32 >>> 40);
      int listenerLow = (int) (listenerKey << 56 >>> 56);

      Object source = ReflectionBridge.field(8733170539476358445L, key).get(this);
      Object[] args = ReflectionBridge.args(listHigh, listMiddle, ReflectionBridge.field(8734400856686518472L, key).get(null), (byte) listLow);
      Method method = ReflectionBridge.method(8734608324782768866L, key);
      mg actionList = (mg) invoke(method, source, args);

      // Registers a Supplier<Runnable> rather than the action itself, so each request for the
      // action calls createAcceptAction, which yields a reference to confirmAccess.
      args = ReflectionBridge.args(ReflectionBridge.field(8733919666231032602L, key).get(null), handlerKey, (Supplier<Runnable>) this::createAcceptAction);
      method = ReflectionBridge.method(8733973252478652499L, key);
      invoke(method, actionList, args);

      args = ReflectionBridge.args(wrapKey, actionList);
      method = ReflectionBridge.method(8734035275474319453L, key);
      com.intellij.ide.B.q.m.k component = (com.intellij.ide.B.q.m.k) invoke(method, null, args);

      // Attaches startRemoteSession as a Runnable together with the split listener key; the same
      // component object is then returned to createSouthPanel.
      args = ReflectionBridge.args((Runnable) this::startRemoteSession, listenerHigh, listenerMiddle, (byte) listenerLow);
      method = ReflectionBridge.method(8734159906992251616L, key);
      invoke(method, component, args);

      return component;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the long key with packKey and, except when the user declines the confirmation, always
   * ends in close(exitCode); the labeled blocks choose which of three steps run first: a record
   * step, an apply step and a finish step.
   */
  private void onAccessChanged(int keyHigh, int keyMiddle, byte keyLow, int exitCode) {
    try {
      long key = packKey(keyHigh, keyMiddle, keyLow);
      // Six keys come from the packed key by XOR, one per callee; the state key is split again
      // because the state lookups take three parts.
      long stateKey = key ^ 0x77d19f05290dL;
      int stateHigh = (int) (stateKey >>> 32);
      int stateMiddle = (int) (stateKey << 32 >>> 40);
      int stateLow = (int) (stateKey << 56 >>> 56);
      long confirmKey = key ^ 0x56988b0a3e0L;
      long checkKey = key ^ 0x17da114b6496L;
      long recordKey = key ^ 0x31292bc4414eL;
      long applyKey = key ^ 0x45dfc1bcfa1bL;
      long finishKey = key ^ 0x73ca7a770f6aL;
      // The snapshot only matters as null or non-null: non-null skips straight to the record step.
      com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
      Object[] args;
      Method method;

      // Path summary: snapshot non-null or state check true gives record, finish, close;
      // confirmation false returns at once; middle above zero with connection check true gives
      // record then close, or record, finish, close when the low byte is above zero; middle above
      // zero with check false gives apply, finish, close; middle zero gives finish, close.
      closing:
      {
        finishing:
        {
          recording:
          {
            if (states != null) {
              break recording;
            }
            // The state lookup passes a static field value between the middle and low parts; a
            // true result means the confirmation and connection checks are skipped.
            Object stateSource = ReflectionBridge.field(3196169898617618500L, key).get(this);
            args = ReflectionBridge.args(stateHigh, stateMiddle, ReflectionBridge.field(3197395320867463644L, key).get(null), (byte) stateLow);
            method = ReflectionBridge.method(3197248135015143307L, key);
            if ((Boolean) invoke(method, stateSource, args)) {
              break recording;
            }

            // The confirmation call receives the connection, its own key and the root pane, so any
            // prompt it shows can be placed over this dialog.
            args = ReflectionBridge.args(ReflectionBridge.field(3195688830856512209L, key).get(this), confirmKey, getRootPane());
            method = ReflectionBridge.method(3197187581336044036L, key);
            if (!(Boolean) invoke(method, null, args)) {
              // the dialog stays open
              return;
            }

            // The connection is read again from the field on each use instead of being kept in a
            // local, so every step sees the field's current value.
            g connectionValue = (g) ReflectionBridge.field(3195688830856512209L, key).get(this);
            // Only a positive middle part runs the connection check; a middle of zero goes
            // straight to the finish step without record or apply.
            if (keyMiddle > 0) {
              args = ReflectionBridge.args(checkKey);
              method = ReflectionBridge.method(3195457919701203662L, key);
              if ((Boolean) invoke(method, connectionValue, args)) {
                // The same record step as after the recording block, repeated here because the two
                // paths continue differently afterwards.
                Object recordTarget = ReflectionBridge.field(3195688830856512209L, key).get(this);
                Object recordValue = ReflectionBridge.field(3200025791098258752L, key).get(null);
                Object recordSource = ReflectionBridge.field(3196169898617618500L, key).get(this);
                args = ReflectionBridge.args(stateHigh, stateMiddle, ReflectionBridge.field(3197306128182765017L, key).get(null), (byte) stateLow);
                method = ReflectionBridge.method(3197248135015143307L, key);
                Object recordState = invoke(method, recordSource, args);
                args = ReflectionBridge.args(recordTarget, recordValue, recordKey, (com.intellij.ide.B.c.i) recordState);
                method = ReflectionBridge.method(3197091467795932634L, key);
                invoke(method, null, args);
                // After recording on this path the low byte decides: zero or negative closes
                // without the finish step, positive runs finish before close.
                if (keyLow <= 0) {
                  break closing;
                }
                break finishing;
              }

              connectionValue = (g) ReflectionBridge.field(3195688830856512209L, key).get(this);
              // Runs only when the connection check was false; the apply call gets the connection,
              // its key and the same static value the record step passes.
              args = ReflectionBridge.args(connectionValue, applyKey, ReflectionBridge.field(3200025791098258752L, key).get(null));
              method = ReflectionBridge.method(3197009304991770471L, key);
              invoke(method, null, args);
            }
            if (keyMiddle < 0) {
              break closing;
            }
            break finishing;
          }

          // Record step: fetches a state with the same lookup as above but another static field
          // value, casts it to i and passes it with the connection, a static value and recordKey
          // to one static call.
          Object recordTarget = ReflectionBridge.field(3195688830856512209L, key).get(this);
          Object recordValue = ReflectionBridge.field(3200025791098258752L, key).get(null);
          Object recordSource = ReflectionBridge.field(3196169898617618500L, key).get(this);
          args = ReflectionBridge.args(stateHigh, stateMiddle, ReflectionBridge.field(3197306128182765017L, key).get(null), (byte) stateLow);
          method = ReflectionBridge.method(3197248135015143307L, key);
          Object recordState = invoke(method, recordSource, args);
          args = ReflectionBridge.args(recordTarget, recordValue, recordKey, (com.intellij.ide.B.c.i) recordState);
          method = ReflectionBridge.method(3197091467795932634L, key);
          invoke(method, null, args);
        }

        // Finish step, reached by every path that does not jump straight to closing: one static
        // call with finishKey and the connection.
        args = ReflectionBridge.args(finishKey, ReflectionBridge.field(3195688830856512209L, key).get(this));
        method = ReflectionBridge.method(3195791958665898311L, key);
        invoke(method, null, args);
      }

      // close is the DialogWrapper method that disposes the dialog with the given exit code; the
      // only way out of this method without reaching it is declining the confirmation or an
      // exception.
      close(exitCode);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Starts the session in three static or instance lookups: obtain a service from a key, build a
   * request from a split key and a value read from this dialog, then hand a static handler, a
   * second split key and the request to the service.
   */
  private void startRemoteSession() {
    try {
      long key = 50262617713630L;
      long serviceKey = key ^ 0x7de5a53310b2L;
      long requestKey = key ^ 0x2e07f55dd756L;
      int requestHigh = (int) (requestKey >>> 32);
      int requestMiddle = (int) (requestKey << 32 >>> 40);
      int requestLow = (int) (requestKey << 56 >>> 56);
      long sessionKey = key ^ 0x3093b611fcb0L;
      int sessionHigh = (int) (sessionKey >>> 32);
      int sessionMiddle = (int) (sessionKey << 32 >>> 40);
      int sessionLow = (int) (sessionKey << 56 >>> 56);

      Object[] args = ReflectionBridge.args(serviceKey);
      Method method = ReflectionBridge.method(7672031267594645745L, key);
      Object service = invoke(method, null, args);

      // The handler is a static field value, so it is shared by every dialog instance, while the
      // request carries this instance's value.
      Object handler = ReflectionBridge.field(7605642083108208804L, key).get(null);
      args = ReflectionBridge.args(requestHigh, requestMiddle, (byte) requestLow, ReflectionBridge.field(7619947888584099232L, key).get(this));
      method = ReflectionBridge.method(7619329743071216797L, key);
      Object request = invoke(method, null, args);

      args = ReflectionBridge.args(handler, sessionHigh, sessionMiddle, (byte) sessionLow, request);
      method = ReflectionBridge.method(7619444373646393048L, key);
      invoke(method, service, args);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Kept as a separate method so the supplier registered in createMainComponent can produce the
   * accept action on demand.
   */
  private Runnable createAcceptAction() {
    return this::confirmAccess;
  }

  /**
   * Same pattern as doOKAction with exit code 0, but a different key and method identifier.
   */
  private void confirmAccess() {
    try {
      long key = 66851532966729L;
      long closeKey = key ^ 0x7cd682742573L;
      Object[] args = ReflectionBridge.args((int) (closeKey >>> 32), (int) (closeKey << 32 >>> 40),
                          (byte) (int) (closeKey << 56 >>> 56), 0);
      Method method = ReflectionBridge.method(661686797287263413L, key);
      invoke(method, this, args);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Called by the listener registered in init; the Boolean is unboxed right away, so a null value
   * would raise a NullPointerException.
   */
  private void updateOkButtonText(Boolean blocksActions) {
    try {
      long key = 79203780832494L;
      long checkKey = key ^ 0x1fc897e7e642L;
      long messageKey = key ^ 0x57fb0431e9a6L;
      long textKey = key ^ 0x62fb52d8779eL;
      com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
      Object[] args;
      Method method;

      // A true argument is taken as final; only a false one with a null snapshot asks the
      // connection for a second opinion.
      boolean condition = blocksActions;
      if (states == null && !condition) {
        g connectionValue = (g) ReflectionBridge.field(-5868940053059846139L, key).get(this);
        args = ReflectionBridge.args(checkKey);
        method = ReflectionBridge.method(-5869170947020081126L, key);
        condition = (Boolean) invoke(method, connectionValue, args);
      }

      String text;
      // True leads to a fixed message looked up with a decodeString argument; false lets a static
      // call derive the text from the connection and textKey, so that label can follow the
      // connection's state.
      if (condition) {
        args = ReflectionBridge.args(messageKey, decodeString(288878280 + (char) -8555, 288878280 + (char) -13335, (int) key), new Object[0]);
        method = ReflectionBridge.method(-5941813463334932598L, key);
        text = (String) invoke(method, null, args);
      }
      else {
        g connectionValue = (g) ReflectionBridge.field(-5868940053059846139L, key).get(this);
        args = ReflectionBridge.args(connectionValue, textKey);
        method = ReflectionBridge.method(-5869077273726098873L, key);
        text = (String) invoke(method, null, args);
      }
      setOKButtonText(text);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Combines the three key parts into one long: high int, middle 24 bits, low byte.
  private static long packKey(int high, int middle, byte low) {
    // Example: high 1, middle 0x234567 and low (byte) 0x89 give 0x100000000 | 0x23456700 | 0x89 =
    // 0x123456789; the shifts keep only 24 bits of middle and treat the negative byte as unsigned.
    return (long) high << 32 | (long) middle << 40 >>> 32 | (long) low << 56 >>> 56;
  }

  // Calls the method and passes on the exception thrown by the called code itself.
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      // Other reflection errors, such as IllegalAccessException or IllegalArgumentException, pass
      // through as they are, since only InvocationTargetException is caught.
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * The unchecked cast is erased at run time, so the same throwable is rethrown untouched; callers
   * infer T as RuntimeException, which lets checked exceptions leave methods that do not declare
   * them.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Decrypts one table entry on first request and returns the interned result on every later
   * request with the same slot; the first two arguments are used only for their bits.
   */
  private static String decodeString(int indentSize,
                                     int encryptionKeys,
                                     int index) {
      // The slot comes from XOR of the first and last arguments with a constant, masked to 16
      // bits; the two calls in the constructor differ in their first argument, so they reach
      // different slots.
      final int cacheKey = (indentSize ^ index ^ 25015) & 0xffff;
      if (decryptedCache[cacheKey] == null) {
          // Works on a copy of the characters, so the stored table entry stays unchanged and a
          // cache miss can always decrypt again.
          char[] enc = encryptedStrings[cacheKey].toCharArray();
          final int key;
          // The low byte of the first character selects a substitution value from 0 to 255, which
          // is subtracted from both starting values below.
          switch (enc[0] & 0xff) {
              case   0: key = 112; break;
              case   1: key = 208; break;
              case   2: key = 221; break;
              case   3: key = 176; break;
              case   4: key = 197; break;
              case   5: key =  93; break;
              case   6: key = 164; break;
              case   7: key =  35; break;
              case   8: key = 156; break;
              case   9: key = 169; break;
              case  10: key = 201; break;
              case  11: key = 157; break;
              case  12: key = 128; break;
              case  13: key = 133; break;
              case  14: key =  81; break;
              case  15: key = 205; break;
              case  16: key = 202; break;
              case  17: key = 228; break;
              case  18: key = 229; break;
              case  19: key =  25; break;
              case  20: key = 193; break;
              case  21: key = 232; break;
              case  22: key = 125; break;
              case  23: key = 237; break;
              case  24: key = 215; break;
              case  25: key = 200; break;
              case  26: key = 152; break;
              case  27: key = 116; break;
              case  28: key = 147; break;
              case  29: key =  82; break;
              case  30: key = 114; break;
              case  31: key = 137; break;
              case  32: key =  13; break;
              case  33: key =  66; break;
              case  34: key = 148; break;
              case  35: key = 172; break;
              case  36: key = 244; break;
              case  37: key =  27; break;
              case  38: key = 174; break;
              case  39: key =  53; break;
              case  40: key = 101; break;
              case  41: key = 131; break;
              case  42: key = 119; break;
              case  43: key = 122; break;
              case  44: key =   8; break;
              case  45: key = 108; break;
              case  46: key =  77; break;
              case  47: key = 186; break;
              case  48: key =  99; break;
              case  49: key = 126; break;
              case  50: key =  17; break;
              case  51: key =  74; break;
              case  52: key =  20; break;
              case  53: key = 168; break;
              case  54: key = 253; break;
              case  55: key = 106; break;
              case  56: key = 175; break;
              case  57: key = 196; break;
              case  58: key =  95; break;
              case  59: key = 102; break;
              case  60: key = 212; break;
              case  61: key = 160; break;
              case  62: key = 192; break;
              case  63: key = 124; break;
              case  64: key = 235; break;
              case  65: key = 188; break;
              case  66: key =  41; break;
              case  67: key =  75; break;
              case  68: key =  10; break;
              case  69: key =   7; break;
              case  70: key = 214; break;
              case  71: key = 115; break;
              case  72: key =  89; break;
              case  73: key = 207; break;
              case  74: key = 135; break;
              case  75: key =  47; break;
              case  76: key =  97; break;
              case  77: key =  83; break;
              case  78: key = 171; break;
              case  79: key =   0; break;
              case  80: key = 107; break;
              case  81: key =  88; break;
              case  82: key = 217; break;
              case  83: key =   3; break;
              case  84: key = 179; break;
              case  85: key =  31; break;
              case  86: key =  92; break;
              case  87: key = 121; break;
              case  88: key = 216; break;
              case  89: key = 190; break;
              case  90: key =  76; break;
              case  91: key =  49; break;
              case  92: key = 245; break;
              case  93: key =  58; break;
              case  94: key = 109; break;
              case  95: key = 254; break;
              case  96: key = 203; break;
              case  97: key = 204; break;
              case  98: key = 246; break;
              case  99: key = 247; break;
              case 100: key = 180; break;
              case 101: key =  85; break;
              case 102: key = 184; break;
              case 103: key = 154; break;
              case 104: key =  32; break;
              case 105: key = 138; break;
              case 106: key = 185; break;
              case 107: key = 150; break;
              case 108: key =  39; break;
              case 109: key =  59; break;
              case 110: key = 231; break;
              case 111: key = 100; break;
              case 112: key = 206; break;
              case 113: key = 105; break;
              case 114: key = 118; break;
              case 115: key =  90; break;
              case 116: key =  14; break;
              case 117: key = 242; break;
              case 118: key =  40; break;
              case 119: key = 220; break;
              case 120: key = 236; break;
              case 121: key =  16; break;
              case 122: key = 248; break;
              case 123: key = 211; break;
              case 124: key = 167; break;
              case 125: key = 251; break;
              case 126: key =  96; break;
              case 127: key = 239; break;
              case 128: key =  52; break;
              case 129: key = 144; break;
              case 130: key = 222; break;
              case 131: key =  36; break;
              case 132: key = 153; break;
              case 133: key = 255; break;
              case 134: key =  68; break;
              case 135: key =   6; break;
              case 136: key = 218; break;
              case 137: key = 113; break;
              case 138: key = 194; break;
              case 139: key = 173; break;
              case 140: key = 198; break;
              case 141: key =   2; break;
              case 142: key =  37; break;
              case 143: key =  57; break;
              case 144: key = 225; break;
              case 145: key = 177; break;
              case 146: key = 209; break;
              case 147: key =  48; break;
              case 148: key = 250; break;
              case 149: key = 149; break;
              case 150: key =  28; break;
              case 151: key =  22; break;
              case 152: key =  38; break;
              case 153: key =  54; break;
              case 154: key = 130; break;
              case 155: key = 141; break;
              case 156: key =  87; break;
              case 157: key =  21; break;
              case 158: key =  84; break;
              case 159: key = 163; break;
              case 160: key =  60; break;
              case 161: key = 103; break;
              case 162: key = 189; break;
              case 163: key = 162; break;
              case 164: key =  69; break;
              case 165: key =  45; break;
              case 166: key = 213; break;
              case 167: key =  86; break;
              case 168: key =  78; break;
              case 169: key =  55; break;
              case 170: key =  71; break;
              case 171: key =  29; break;
              case 172: key =  19; break;
              case 173: key =   1; break;
              case 174: key =  63; break;
              case 175: key =  43; break;
              case 176: key = 104; break;
              case 177: key = 238; break;
              case 178: key =  80; break;
              case 179: key = 140; break;
              case 180: key =  79; break;
              case 181: key = 146; break;
              case 182: key =  12; break;
              case 183: key =  23; break;
              case 184: key = 139; break;
              case 185: key =  61; break;
              case 186: key = 159; break;
              case 187: key =  34; break;
              case 188: key = 234; break;
              case 189: key = 243; break;
              case 190: key = 230; break;
              case 191: key =  62; break;
              case 192: key = 226; break;
              case 193: key = 219; break;
              case 194: key = 187; break;
              case 195: key = 120; break;
              case 196: key =  64; break;
              case 197: key = 223; break;
              case 198: key = 178; break;
              case 199: key =  44; break;
              case 200: key =   4; break;
              case 201: key = 224; break;
              case 202: key = 227; break;
              case 203: key =  70; break;
              case 204: key = 155; break;
              case 205: key =  11; break;
              case 206: key = 111; break;
              case 207: key = 134; break;
              case 208: key = 110; break;
              case 209: key =  72; break;
              case 210: key = 166; break;
              case 211: key = 249; break;
              case 212: key = 199; break;
              case 213: key =  15; break;
              case 214: key = 145; break;
              case 215: key = 132; break;
              case 216: key = 183; break;
              case 217: key = 127; break;
              case 218: key =  98; break;
              case 219: key = 117; break;
              case 220: key =   5; break;
              case 221: key = 136; break;
              case 222: key =  33; break;
              case 223: key = 241; break;
              case 224: key =  26; break;
              case 225: key =  18; break;
              case 226: key = 158; break;
              case 227: key = 195; break;
              case 228: key = 123; break;
              case 229: key =  94; break;
              case 230: key =  67; break;
              case 231: key =  91; break;
              case 232: key = 165; break;
              case 233: key =  24; break;
              case 234: key =  51; break;
              case 235: key =  50; break;
              case 236: key = 170; break;
              case 237: key =  46; break;
              case 238: key = 240; break;
              case 239: key = 182; break;
              case 240: key =  30; break;
              case 241: key =  42; break;
              case 242: key = 161; break;
              case 243: key = 129; break;
              case 244: key = 143; break;
              case 245: key = 252; break;
              case 246: key = 181; break;
              case 247: key = 210; break;
              case 248: key =   9; break;
              case 249: key = 191; break;
              case 250: key =  56; break;
              case 251: key =  65; break;
              case 252: key =  73; break;
              case 253: key = 151; break;
              case 254: key = 142; break;
              default:  key = 233; break;
          }
          // Two starting values come from the low and second bytes of the second argument XOR
          // index; subtracting the substitution value and adding 256 when negative keeps each in 0
          // to 255, for example 10 minus 30 gives 236.
          int seed = encryptionKeys ^ index;
          int c1 = (seed & 0xff) - key;
          if (c1 < 0) {
              c1 += 256;
          }
          int c2 = ((seed & 0xffff) >>> 8) - key;
          if (c2 < 0) {
              c2 += 256;
          }
          // Even positions use the first value and odd positions the second, so each half of the
          // text has its own running key.
          for (int i = 0; i < enc.length; i++) {
              if (i % 2 == 0) {
                  enc[i] ^= c1;
                  // After each character the running value is rotated right by 3 within 8 bits and
                  // mixed with the character just produced, so every output character depends on
                  // all earlier ones in its half.
                  c1 = ((c1 >>> 3 | c1 << 5) ^ enc[i]) & 0xff;
              } else {
                  enc[i] ^= c2;
                  c2 = ((c2 >>> 3 | c2 << 5) ^ enc[i]) & 0xff;
              }
          }
          // Interning makes repeated results the same String object; the cache slot is written
          // without locking, so two first calls at once may both decrypt the entry.
          decryptedCache[cacheKey] = new String(enc).intern();
      }
      return decryptedCache[cacheKey];
  }
  /**
   * Filled once by the static block; decodeString only reads it.
   */
  private static final String[] encryptedStrings;
  /**
   * Same length as the table, one cache slot per entry, empty until decodeString first fills a
   * slot.
   */
  private static final String[] decryptedCache;
  static {
      // Reads the string table: two blocks of length-prefixed chunks, each chunk XOR-masked.
      String[] decoded = new String[13];
      // count is the next free index in decoded, and staticInitializerIndex points at the length
      // character before each chunk, which is why it starts at -1 and is moved one step before
      // each read.
      int count = 0;
      String encrypted = "";
      int l = "".length();
      int size = '!';
      int staticInitializerIndex = -1;
      int xorKey = 99;
      boolean secondBlock = false;
      while (true) {
          staticInitializerIndex++;
          // The first chunk's length comes from the initial size value; each later length is the
          // character that follows the previous chunk.
          char[] chars = encrypted.substring(staticInitializerIndex, staticInitializerIndex + size).toCharArray();
          int j = 0;
          do {
              int mask;
              switch (j % 7) {
                  case 0: mask = 29; break;
                  case 1: mask = 1; break;
                  case 2: mask = 75; break;
                  case 3: mask = 1; break;
                  case 4: mask = 125; break;
                  case 5: mask = 41; break;
                  default: mask = 109; break;
              }
              // Each character is XORed with the block's key combined with one of seven masks,
              // cycling by position within the chunk.
              chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
              j++;
          } while (j < chars.length);
          // Chunks from both blocks go into one array in reading order, so the second block's
          // entries follow the first block's.
          decoded[count++] = new String(chars).intern();

          // Moves past the chunk; if text remains, the next character is taken as the following
          // chunk's length.
          if ((staticInitializerIndex += size) < l) {
              size = encrypted.charAt(staticInitializerIndex);
              continue;
          }
          // The second time the end is reached the table is complete and the loop stops.
          if (secondBlock) {
              break;
          }
          // Switches to the second block, which has its own text, starting length and XOR key, and
          // resets the position to read it from the start.
          secondBlock = true;
          encrypted = "";
          l = "".length();
          size = '\u0010';
          staticInitializerIndex = -1;
          xorKey = 33;
      }
      encryptedStrings = decoded;
      // The cache has the same size as the table so each entry has one matching slot.
      decryptedCache = new String[13];
  }
}
