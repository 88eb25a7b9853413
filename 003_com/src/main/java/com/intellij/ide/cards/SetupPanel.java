/*
 * Builds a setup banner panel whose content is a vertically centred column: a header area above a
 * column of action buttons. The constructor and each builder take a long seed; XOR-ing it with
 * fixed constants gives keys that ReflectionBridge turns into argument arrays, and ids combined
 * with the seed resolve the Method and Field objects that are actually called. The header and
 * button areas are not filled at build time. Listeners registered on the BrowserSessionHandler,
 * which is read back reflectively from this instance, clear and rebuild those areas on every
 * callback. Failure paths go through failWithMessage, and text literals come from decryptString3,
 * which decodes table entries filled by the static initializer and caches them.
 */
package com.intellij.ide.cards;

import com.intellij.ide.remote.proxy.ActionItem;
import com.intellij.ide.remote.proxy.BrowserSessionHandler;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import org.jetbrains.annotations.NotNull;

class SetupPanel extends BannerPanel<BrowserSessionHandler> {
  // encoded string table and its lazily decoded counterpart
  private static final String[] encryptedStrings;
  /**
   * Indexed in parallel with encryptedStrings, with ten slots; a null slot means that entry has
   * not been decoded yet, so each entry is decoded at most once.
   */
  private static final String[] dedupPool;

  /**
   * The seed is re-keyed with a fixed XOR before it reaches the superclass. The handler is
   * validated inside the super(...) argument list, so a null handler fails before the superclass
   * constructor runs.
   */
  SetupPanel(@NotNull long l, @NotNull BrowserSessionHandler handler) {
    super(l ^ 0xaa8979c305cL, checkHandler(handler));
  }

  /**
   * Returns the handler unchanged when it is non-null. For null it calls failWithMessage(0), which
   * always throws, so this method never returns null.
   */
  private static BrowserSessionHandler checkHandler(BrowserSessionHandler handler) {
    if (handler == null) {
      failWithMessage(0);
    }
    return handler;
  }

  /**
   * Always reports the banner as enabled; no state is consulted.
   */
  @Override
  protected boolean isBannerEnabled() {
    return true;
  }

  /**
   * Resolves a panel factory, a header builder and a buttons builder reflectively, then lays the
   * two built components out with GroupLayout. Any checked exception from reflection or from the
   * invoked targets leaves through sneakyThrow without being declared.
   */
  @Override
  @NotNull
  protected JPanel createContentPanel(long l) {
    try {
      // reflective targets are resolved from encoded ids together with the caller's seed
      long panelKey = l ^ 0x7ccdab189cefL;
      long headerKey = l ^ 0x6ddb2815f348L;
      long buttonsKey = l ^ 0x75efc2ee8265L;
      Object[] panelArgs = ReflectionBridge.args(panelKey);
      Method panelFactory = ReflectionBridge.method(-2846831364825517558L, l);
      JBPanel jBPanel;
      try {
        // The factory is static, hence the null receiver. InvocationTargetException is unwrapped
        // so callers see the target's own exception, not the reflection wrapper.
        jBPanel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout groupLayout = new GroupLayout(jBPanel);
      jBPanel.setLayout(groupLayout);
      // The horizontal and vertical groups are attached to the layout before they are filled;
      // GroupLayout reads them at layout time, so filling them afterwards is enough.
      GroupLayout.SequentialGroup sequentialGroup = groupLayout.createSequentialGroup();
      GroupLayout.SequentialGroup sequentialGroup2 = groupLayout.createSequentialGroup();
      groupLayout.setHorizontalGroup(sequentialGroup);
      groupLayout.setVerticalGroup(sequentialGroup2);
      Object[] headerArgs = ReflectionBridge.args(headerKey);
      Method headerBuilder = ReflectionBridge.method(-2763823577105893459L, l);
      JComponent headerPanel;
      try {
        // The header and buttons builders are instance methods resolved by id and invoked on this.
        // Their results become the two stacked children.
        headerPanel = (JComponent) headerBuilder.invoke(this, headerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buttonsArgs = ReflectionBridge.args(buttonsKey);
      Method buttonsBuilder = ReflectionBridge.method(-2763796784553802161L, l);
      JComponent jComponent;
      try {
        jComponent = (JComponent) buttonsBuilder.invoke(this, buttonsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Flexible gaps with min 0, preferred 0 and max 32767 on both sides absorb the spare width,
      // which keeps the centre-aligned column horizontally centred.
      sequentialGroup.addGap(0, 0, 32767)
        .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(headerPanel)
                    .addComponent(jComponent))
        .addGap(0, 0, 32767);
      // Vertically the column is header, 40 scaled px, buttons, 14 scaled px. Flexible gaps at top
      // and bottom split the leftover height, so the block stays vertically centred.
      sequentialGroup2.addGap(0, 0, 32767)
        .addComponent(headerPanel)
        .addGap(JBUI.scale(40))
        .addComponent(jComponent)
        .addGap(JBUI.scale(14))
        .addGap(0, 0, 32767);
      // This guard runs only for a positive seed with a null panel, and passes 1 to a static
      // failure routine resolved by id.
      if (l > 0L && jBPanel == null) {
        Object[] failArgs = ReflectionBridge.args(1);
        Method failMethod = ReflectionBridge.method(-2763939941912618535L, l);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return jBPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns 0 for every argument combination.
   */
  @Override
  int getDefaultGap(int n, int n2, byte by) {
    return 0;
  }

  /**
   * Creates an initially empty header panel and registers a listener on the handler that fills it
   * whenever text arrives. The panel is returned right away; its content appears only after the
   * first callback.
   */
  @NotNull
  private JComponent buildHeaderPanel(long l) {
    try {
      long panelKey = l ^ 0x1116830d6fa7L;
      long listenerKey = l ^ 0x3915c3398418L;
      Object[] panelArgs = ReflectionBridge.args(panelKey);
      Method panelFactory = ReflectionBridge.method(3113790747140653378L, l);
      JBPanel jBPanel;
      try {
        jBPanel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The handler is read reflectively from a field of this instance rather than kept locally.
      // The setter invoked on it further down receives a static field value, the listener and
      // listenerKey.
      BrowserSessionHandler handler = (BrowserSessionHandler) ReflectionBridge.field(3113153632657013523L, l).get(this);
      // The lambda captures jBPanel, so every callback rebuilds the same panel object that this
      // method returned.
      Object[] listenerArgs = ReflectionBridge.args(ReflectionBridge.field(3113663158326873788L, l).get(null), (Consumer<String>) text -> {
        try {
          // The lambda uses its own fixed seed, independent of the l passed to buildHeaderPanel,
          // so its reflective lookups do not vary with the caller's seed.
          long seed = 59941662927541L;
          long textKey = seed ^ 0x2976548feffdL;
          // Components from the previous callback are removed first, so repeated callbacks replace
          // the content instead of accumulating it.
          jBPanel.removeAll();
          GroupLayout groupLayout = new GroupLayout(jBPanel);
          boolean flag = LicenseDetailsPanel.altFlow();
          jBPanel.setLayout(groupLayout);
          GroupLayout.ParallelGroup parallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
          GroupLayout.SequentialGroup sequentialGroup = groupLayout.createSequentialGroup();
          groupLayout.setHorizontalGroup(parallelGroup);
          groupLayout.setVerticalGroup(sequentialGroup);
          // When altFlow() is true, the callback stops after installing an empty layout and skips
          // revalidate and repaint, so the cleared state may not be redrawn until something else
          // triggers a layout.
          if (flag) {
            return;
          }
          // A null text leaves the panel empty, but it is still revalidated and repainted, which
          // clears the previous header from the screen.
          if (text != null) {
            // Shows the 48 px application icon scaled for this panel's context, above the text.
            JLabel jLabel = new JLabel(AppUIUtil.loadApplicationIcon(ScaleContext.create(jBPanel), 48));
            JLabel jLabel2 = new JLabel(text);
            Object[] messageArgs = ReflectionBridge.args(textKey,
                decryptString3(-1099284090 + -(char) -1523, -1099415160 - -(char) -1534, (int) seed), new Object[0]);
            Method messageMethod = ReflectionBridge.method(-6066051075944240687L, seed);
            String message;
            try {
              // The third label's text comes from a static method resolved by id. Its arguments
              // are the key, a decoded string and an empty Object array.
              message = (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            JLabel jLabel3 = new JLabel(message);
            // Only the main text label is enlarged and bolded; the icon and the message label keep
            // their defaults.
            jLabel2.setFont(JBFont.regular().biggerOn(17.0f).asBold());
            parallelGroup.addComponent(jLabel).addComponent(jLabel2).addComponent(jLabel3);
            // Vertical order is 8 px, icon, 14 px, text, 6 px, message, all scaled. The parallel
            // group centres all three horizontally.
            sequentialGroup.addGap(JBUI.scale(8)).addComponent(jLabel).addGap(JBUI.scale(14)).addComponent(jLabel2).addGap(JBUI.scale(6)).addComponent(jLabel3);
          }
          jBPanel.revalidate();
          jBPanel.repaint();
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, listenerKey);
      Method listenerSetter = ReflectionBridge.method(3155707033511612562L, l);
      try {
        listenerSetter.invoke(handler, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same null-panel guard as in createContentPanel, but it passes 2 to its failure routine.
      if (l > 0L && jBPanel == null) {
        Object[] failArgs = ReflectionBridge.args(2);
        Method failMethod = ReflectionBridge.method(3093109412472892049L, l);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return jBPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Creates an initially empty button panel and registers a list listener on the handler. Each
   * callback rebuilds one fixed-width button per ActionItem, followed by a trailing button.
   */
  @NotNull
  private JComponent buildButtonPanel(long l) {
    try {
      long panelKey = l ^ 0x92269f61e8aL;
      long listenerKey = l ^ 0x212129c2f535L;
      Object[] panelArgs = ReflectionBridge.args(panelKey);
      Method panelFactory = ReflectionBridge.method(6492906549970530415L, l);
      JBPanel jBPanel;
      try {
        jBPanel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      BrowserSessionHandler handler = (BrowserSessionHandler) ReflectionBridge.field(6492286896927377982L, l).get(this);
      // The Consumer receives a raw List whose elements are cast to ActionItem. Any other element
      // type fails with ClassCastException inside the callback.
      Object[] listenerArgs = ReflectionBridge.args(ReflectionBridge.field(6490163924018854241L, l).get(null), (Consumer<List>) list -> {
        try {
          long seed = 56258681089135L;
          long textKey = seed ^ 0x5d7f07c6ceabL;
          long subTextKey = seed ^ 0x61e1c415c4a4L;
          long buttonKey = seed ^ 0x4e02b09d9dc6L;
          long packedKey = seed ^ 0x27de5a7d99fbL;
          // Splits one 64-bit key into three parts. For example, 0x0000123456789ABC gives keyHigh
          // 0x1234 (top 32 bits), keyMid 0x56789A (bits 8 to 31 via the shift up 32 then down 40)
          // and keyLow 0xBC (the low byte).
          int keyHigh = (int) (packedKey >>> 32);
          int keyMid = (int) (packedKey << 32 >>> 40);
          int keyLow = (int) (packedKey << 56 >>> 56);
          long firstButtonKey = seed ^ 0x2bdfa4e62797L;
          long trailingButtonKey = seed ^ 0x54664e82fe70L;
          // As in the header listener, old buttons are removed and a fresh layout is installed
          // before altFlow() is checked.
          jBPanel.removeAll();
          GroupLayout groupLayout = new GroupLayout(jBPanel);
          jBPanel.setLayout(groupLayout);
          GroupLayout.ParallelGroup parallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
          GroupLayout.SequentialGroup sequentialGroup = groupLayout.createSequentialGroup();
          groupLayout.setHorizontalGroup(parallelGroup);
          boolean flag = LicenseDetailsPanel.altFlow();
          groupLayout.setVerticalGroup(sequentialGroup);
          // Collects only the per-item buttons. The trailing button is never added here, so it is
          // left out of the width linking at the end.
          ArrayList<JButton> arrayList = new ArrayList<JButton>();
          if (flag) {
            return;
          }
          if (list != null) {
            int n = 0;
            while (true) {
              Object[] sizeArgs = ReflectionBridge.noArgs();
              // List size is fetched reflectively on every pass rather than cached, so the loop
              // bound follows the list's current size.
              Method sizeMethod = ReflectionBridge.method(-5888133051991559645L, seed);
              int size;
              try {
                size = (Integer) sizeMethod.invoke(list, sizeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (n >= size) {
                break;
              }
              Object[] getArgs = ReflectionBridge.args(n);
              Method getMethod = ReflectionBridge.method(-5887632691254324405L, seed);
              Object element;
              try {
                element = getMethod.invoke(list, getArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              ActionItem actionItem = (ActionItem) element;
              Object[] textArgs = ReflectionBridge.args(textKey);
              Method textGetter = ReflectionBridge.method(-5823417689666806065L, seed);
              String string;
              try {
                string = (String) textGetter.invoke(actionItem, textArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] subTextArgs = ReflectionBridge.args(subTextKey);
              Method subTextGetter = ReflectionBridge.method(-5823343501085868278L, seed);
              String string2;
              try {
                string2 = (String) subTextGetter.invoke(actionItem, subTextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] itemArgs = ReflectionBridge.args(actionItem);
              // A static hook receives each item before its button is built, so it runs in list
              // order, once per item.
              Method itemHook = ReflectionBridge.method(-5841278229358248962L, seed);
              try {
                itemHook.invoke(null, itemArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] buttonArgs = ReflectionBridge.args(string, buttonKey, string2,
                  (Supplier<CompletionStage>) () -> actionItem.execute());
              Method buttonFactory = ReflectionBridge.method(-5813667619831871910L, seed);
              JButton jButton;
              try {
                jButton = (JButton) buttonFactory.invoke(this, buttonArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // the first button gets extra setup
              if (n == 0) {
                Object[] setupArgs = ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow, jButton);
                Method setupMethod = ReflectionBridge.method(-5852292729090567425L, seed);
                try {
                  setupMethod.invoke(this, setupArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] hookArgs = ReflectionBridge.args(jButton, firstButtonKey);
                Method hookMethod = ReflectionBridge.method(-5868028156063738904L, seed);
                try {
                  hookMethod.invoke(this, hookArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              Object[] addArgs = ReflectionBridge.args(jButton);
              Method addMethod = ReflectionBridge.method(-5886584589187136942L, seed);
              try {
                addMethod.invoke(arrayList, addArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Preferred and maximum are both the scaled 286 x 46, with default minimum (-1), so
              // buttons cannot stretch beyond that size.
              int n3 = JBUI.scale(286);
              int n4 = JBUI.scale(46);
              parallelGroup.addComponent(jButton, -1, n3, n3);
              sequentialGroup.addComponent(jButton, -1, n4, n4);
              Object[] lastSizeArgs = ReflectionBridge.noArgs();
              Method lastSizeMethod = ReflectionBridge.method(-5888133051991559645L, seed);
              int lastSize;
              try {
                lastSize = (Integer) lastSizeMethod.invoke(list, lastSizeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Adds a 6 px gap only between buttons. For a list of 3, gaps follow indices 0 and 1
              // but not 2.
              if (n < lastSize - 1) {
                sequentialGroup.addGap(JBUI.scale(6));
              }
              ++n;
            }
            // Runs only when the list was non-null, even an empty one: a 24 px gap, the trailing
            // button from a static factory, then 8 px of bottom padding.
            sequentialGroup.addGap(JBUI.scale(24));
            Object[] trailingArgs = ReflectionBridge.args(trailingButtonKey);
            Method trailingFactory = ReflectionBridge.method(-5813104923347536127L, seed);
            JButton jButton;
            try {
              jButton = (JButton) trailingFactory.invoke(null, trailingArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            parallelGroup.addComponent(jButton);
            sequentialGroup.addComponent(jButton);
            sequentialGroup.addGap(JBUI.scale(8));
          }
          // The zero-length JButton array fixes the runtime type of the array that toArray
          // returns, which allows the cast to Component[].
          Object[] toArrayArgs = ReflectionBridge.args(new JButton[0]);
          Method toArrayMethod = ReflectionBridge.method(-5813041764078434718L, seed);
          Object linked;
          try {
            linked = toArrayMethod.invoke(arrayList, toArrayArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Axis 0 is horizontal, so all per-item buttons share one width. With a null list the
          // array is empty and nothing is linked.
          groupLayout.linkSize(0, (Component[]) linked);
          jBPanel.revalidate();
          jBPanel.repaint();
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, listenerKey);
      Method listenerSetter = ReflectionBridge.method(6550005064613896639L, l);
      try {
        listenerSetter.invoke(handler, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same null-panel guard, with failure argument 3.
      if (l > 0L && jBPanel == null) {
        Object[] failArgs = ReflectionBridge.args(3);
        Method failMethod = ReflectionBridge.method(6611836944658095036L, l);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return jBPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a formatted message and always throws: IllegalStateException for kinds 1 to 3 and
   * IllegalArgumentException for any other kind, including the 0 used by checkHandler. If
   * String.format rejects the template, its own IllegalArgumentException is thrown instead.
   */
  private static void failWithMessage(int kind) {
    long seed = 109637739122890L;
    boolean flag = LicenseDetailsPanel.altFlow();
    String message;
    // Kinds 1 to 3 share one template and every other kind uses a second one, so the kind only
    // picks values within a group.
    switch (kind) {
      case 1:
      case 2:
      case 3: {
        message = decryptString3(-108919170 + -(char) -30342, 108919170 + (char) -3326, (int) seed);
        break;
      }
      default: {
        message = decryptString3(-108919170 + -(char) -30345, -108919170 + -(char) -22141, (int) seed);
      }
    }
    // When altFlow() is false, the argument array has 2 slots for kinds 1 to 3 and 3 slots for any
    // other kind.
    int n = kind;
    if (!flag) {
      switch (kind) {
        case 1:
        case 2:
        case 3: {
          n = 2;
          break;
        }
        default: {
          n = 3;
        }
      }
    }
    Object[] formatArgs = new Object[n];
    if (!flag) {
      switch (kind) {
        case 1:
        case 2:
        case 3: {
          // Slot 0 holds a group-specific value, filled only when the flag is clear.
          formatArgs[0] = decryptString3(-108919170 + -(char) -30340, -109050240 - -(char) -1253, (int) seed);
          break;
        }
        default: {
          formatArgs[0] = decryptString3(-108919170 + -(char) -30343, 108919170 + (char) -1894, (int) seed);
        }
      }
    }
    // while the flag is set, each branch falls through into the next one
    switch (kind) {
      default:
        // With the flag clear, each case writes slot 1 once and breaks, so slot 1 depends on the
        // exact kind.
        formatArgs[1] = decryptString3(-108919170 + -(char) -30341, 108919170 + (char) -22024, (int) seed);
        if (!flag) {
          break;
        }
      case 1:
        formatArgs[1] = decryptString3(-108919170 + -(char) -30338, 109050240 - (char) -524, (int) seed);
        if (!flag) {
          break;
        }
      case 2:
        formatArgs[1] = decryptString3(-108919170 + -(char) -30339, -108919170 + -(char) -26587, (int) seed);
        if (!flag) {
          break;
        }
      case 3:
        formatArgs[1] = decryptString3(-108919170 + -(char) -30352, -108919170 + -(char) -11132, (int) seed);
    }
    switch (kind) {
      case 1:
      case 2:
      case 3: {
        break;
      }
      default: {
        // Only kinds outside 1 to 3 get a third format argument, matching their three-slot array.
        formatArgs[2] = decryptString3(-108919170 + -(char) -30353, -108919170 + -(char) -30736, (int) seed);
      }
    }
    try {
      message = String.format(message, formatArgs);
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw SetupPanel.unwrap(illegalArgumentException);
    }
    // Kinds 1 to 3 throw here; all other kinds fall out of the switch and reach the
    // IllegalArgumentException below.
    switch (kind) {
      case 1:
      case 2:
      case 3: {
        throw new IllegalStateException(message);
      }
    }
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns its argument unchanged.
   */
  private static IllegalArgumentException unwrap(IllegalArgumentException illegalArgumentException2) {
    return illegalArgumentException2;
  }

  /**
   * Maps its arguments to a table index and returns that entry decoded and interned. Results are
   * cached by index alone, so later calls with the same index return the cached string whatever n
   * is.
   */
  private static String decryptString3(int l, int n, int n2) {
    // The index keeps only the low 16 bits, but both tables have ten slots. Callers must therefore
    // pass values that land in 0 to 9, or the array access throws.
    int n3 = (l ^ n2 ^ 0xffffedcc) & 0xffff;
    if (dedupPool[n3] == null) {
      char[] cArray = encryptedStrings[n3].toCharArray();
      // Only the low byte of the entry's first character is used. It goes through a fixed
      // 256-entry substitution to give the base value subtracted from both keys.
      int n4 = cArray[0];
      int n5 = n ^ n2;
      n4 &= 255;
      n4 = switch (n4) {
        case 0 -> 222;
        case 1 -> 246;
        case 2 -> 182;
        case 3 -> 156;
        case 4 -> 42;
        case 5 -> 137;
        case 6 -> 234;
        case 7 -> 228;
        case 8 -> 62;
        case 9 -> 67;
        case 10 -> 29;
        case 11 -> 61;
        case 12 -> 52;
        case 13 -> 98;
        case 14 -> 131;
        case 15 -> 255;
        case 16 -> 238;
        case 17 -> 44;
        case 18 -> 13;
        case 19 -> 119;
        case 20 -> 17;
        case 21 -> 54;
        case 22 -> 157;
        case 23 -> 126;
        case 24 -> 247;
        case 25 -> 198;
        case 26 -> 219;
        case 27 -> 108;
        case 28 -> 78;
        case 29 -> 176;
        case 30 -> 122;
        case 31 -> 251;
        case 32 -> 18;
        case 33 -> 25;
        case 34 -> 60;
        case 35 -> 93;
        case 36 -> 56;
        case 37 -> 161;
        case 38 -> 97;
        case 39 -> 1;
        case 40 -> 0;
        case 41 -> 27;
        case 42 -> 11;
        case 43 -> 41;
        case 44 -> 188;
        case 45 -> 227;
        case 46 -> 133;
        case 47 -> 105;
        case 48 -> 95;
        case 49 -> 109;
        case 50 -> 210;
        case 51 -> 113;
        case 52 -> 179;
        case 53 -> 58;
        case 54 -> 187;
        case 55 -> 211;
        case 56 -> 85;
        case 57 -> 229;
        case 58 -> 235;
        case 59 -> 30;
        case 60 -> 43;
        case 61 -> 168;
        case 62 -> 114;
        case 63 -> 76;
        case 64 -> 68;
        case 65 -> 31;
        case 66 -> 140;
        case 67 -> 36;
        case 68 -> 180;
        case 69 -> 107;
        case 70 -> 125;
        case 71 -> 12;
        case 72 -> 248;
        case 73 -> 233;
        case 74 -> 123;
        case 75 -> 192;
        case 76 -> 101;
        case 77 -> 165;
        case 78 -> 51;
        case 79 -> 10;
        case 80 -> 208;
        case 81 -> 66;
        case 82 -> 23;
        case 83 -> 150;
        case 84 -> 220;
        case 85 -> 139;
        case 86 -> 37;
        case 87 -> 215;
        case 88 -> 81;
        case 89 -> 190;
        case 90 -> 253;
        case 91 -> 241;
        case 92 -> 112;
        case 93 -> 129;
        case 94 -> 252;
        case 95 -> 175;
        case 96 -> 57;
        case 97 -> 171;
        case 98 -> 64;
        case 99 -> 166;
        case 100 -> 63;
        case 101 -> 99;
        case 102 -> 138;
        case 103 -> 73;
        case 104 -> 121;
        case 105 -> 14;
        case 106 -> 82;
        case 107 -> 237;
        case 108 -> 204;
        case 109 -> 148;
        case 110 -> 155;
        case 111 -> 47;
        case 112 -> 213;
        case 113 -> 141;
        case 114 -> 127;
        case 115 -> 28;
        case 116 -> 72;
        case 117 -> 162;
        case 118 -> 221;
        case 119 -> 5;
        case 120 -> 75;
        case 121 -> 184;
        case 122 -> 249;
        case 123 -> 236;
        case 124 -> 71;
        case 125 -> 250;
        case 126 -> 160;
        case 127 -> 91;
        case 128 -> 83;
        case 129 -> 147;
        case 130 -> 9;
        case 131 -> 144;
        case 132 -> 32;
        case 133 -> 230;
        case 134 -> 142;
        case 135 -> 207;
        case 136 -> 26;
        case 137 -> 49;
        case 138 -> 16;
        case 139 -> 159;
        case 140 -> 244;
        case 141 -> 48;
        case 142 -> 195;
        case 143 -> 206;
        case 144 -> 199;
        case 145 -> 116;
        case 146 -> 128;
        case 147 -> 65;
        case 148 -> 89;
        case 149 -> 124;
        case 150 -> 212;
        case 151 -> 245;
        case 152 -> 94;
        case 153 -> 34;
        case 154 -> 216;
        case 155 -> 120;
        case 156 -> 205;
        case 157 -> 45;
        case 158 -> 143;
        case 159 -> 153;
        case 160 -> 194;
        case 161 -> 96;
        case 162 -> 53;
        case 163 -> 217;
        case 164 -> 84;
        case 165 -> 226;
        case 166 -> 88;
        case 167 -> 86;
        case 168 -> 134;
        case 169 -> 197;
        case 170 -> 103;
        case 171 -> 130;
        case 172 -> 172;
        case 173 -> 154;
        case 174 -> 79;
        case 175 -> 106;
        case 176 -> 55;
        case 177 -> 90;
        case 178 -> 145;
        case 179 -> 151;
        case 180 -> 254;
        case 181 -> 136;
        case 182 -> 46;
        case 183 -> 132;
        case 184 -> 20;
        case 185 -> 102;
        case 186 -> 163;
        case 187 -> 33;
        case 188 -> 169;
        case 189 -> 69;
        case 190 -> 243;
        case 191 -> 223;
        case 192 -> 203;
        case 193 -> 135;
        case 194 -> 189;
        case 195 -> 152;
        case 196 -> 239;
        case 197 -> 2;
        case 198 -> 3;
        case 199 -> 149;
        case 200 -> 200;
        case 201 -> 50;
        case 202 -> 242;
        case 203 -> 8;
        case 204 -> 201;
        case 205 -> 218;
        case 206 -> 92;
        case 207 -> 214;
        case 208 -> 186;
        case 209 -> 21;
        case 210 -> 231;
        case 211 -> 87;
        case 212 -> 209;
        case 213 -> 110;
        case 214 -> 70;
        case 215 -> 202;
        case 216 -> 170;
        case 217 -> 104;
        case 218 -> 77;
        case 219 -> 191;
        case 220 -> 24;
        case 221 -> 22;
        case 222 -> 196;
        case 223 -> 193;
        case 224 -> 74;
        case 225 -> 178;
        case 226 -> 6;
        case 227 -> 111;
        case 228 -> 181;
        case 229 -> 185;
        case 230 -> 59;
        case 231 -> 80;
        case 232 -> 118;
        case 233 -> 183;
        case 234 -> 39;
        case 235 -> 40;
        case 236 -> 4;
        case 237 -> 167;
        case 238 -> 158;
        case 239 -> 173;
        case 240 -> 100;
        case 241 -> 115;
        case 242 -> 35;
        case 243 -> 225;
        case 244 -> 117;
        case 245 -> 164;
        case 246 -> 177;
        case 247 -> 232;
        case 248 -> 7;
        case 249 -> 240;
        case 250 -> 146;
        case 251 -> 174;
        case 252 -> 38;
        case 253 -> 19;
        case 254 -> 224;
        default -> 15;
      };
      // Each key is one byte of n ^ n2 minus the substituted value, wrapped into 0 to 255. For
      // example, a byte of 10 with a substituted value of 30 gives -20, then 236.
      int n7 = ((n5 & 255) - n4);
      if (n7 < 0) {
        n7 += 256;
      }
      int n8 = (((n5 & 65535) >>> 8) - n4);
      if (n8 < 0) {
        n8 += 256;
      }
      // Even positions use the first key and odd positions the second. After each character, that
      // key is rotated left 5 bits within a byte and XOR-ed with the decoded character, so every
      // output depends on all earlier characters of the same parity.
      for (int i = 0; i < cArray.length; ++i) {
        switch (i % 2) {
          case 0: {
            cArray[i] = (char)(cArray[i] ^ n7);
            n7 = (n7 << 5 | n7 >>> 3) ^ cArray[i];
            n7 &= 255;
            break;
          }
          default: {
            cArray[i] = (char)(cArray[i] ^ n8);
            n8 = (n8 << 5 | n8 >>> 3) ^ cArray[i];
            n8 &= 255;
          }
        }
      }
      // Interning lets identical decoded texts share one instance. Storing the result in the cache
      // slot makes later calls skip the decoding.
      dedupPool[n3] = new String(cArray).intern();
    }
    return dedupPool[n3];
  }

  /**
   * The unchecked cast to T is erased at runtime, so any Throwable, including checked ones,
   * propagates undeclared. The RuntimeException return type lets callers write "throw
   * sneakyThrow(t)", so the compiler treats the path as ending.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // Ten slots, the same count as dedupPool, so each decoded table entry has its own cache slot.
    String[] stringArray = new String[10];
    int n = 0;
    // two packed blocks of length-prefixed chunks, each XOR-ed with its own key
    String string = "";
    int n2 = "".length();
    // c is the length of the next chunk. It starts at 21 for the first block, and later lengths
    // are read from the character that follows each chunk.
    char c = '\u0015';
    int n3 = -1;
    int key = 91;
    boolean lastBlock = false;
    while (true) {
      n3++;
      char[] cArray = string.substring(n3, n3 + c).toCharArray();
      int n5 = 0;
      do {
        int mask;
        // The mask cycles through seven fixed values by position within the chunk and is combined
        // with the block's key, so equal characters at different positions decode differently.
        switch (n5 % 7) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 41;
            break;
          case 3:
            mask = 119;
            break;
          case 4:
            mask = 73;
            break;
          case 5:
            mask = 123;
            break;
          default:
            mask = 101;
            break;
        }
        cArray[n5] = (char) (cArray[n5] ^ (key ^ mask));
        n5++;
      } while (n5 < cArray.length);
      // Entries are stored in read order across both blocks, so index n in encryptedStrings is the
      // n-th chunk overall.
      stringArray[n++] = new String(cArray).intern();
      n3 += c;
      // A position still inside the current block means another length-prefixed chunk follows;
      // otherwise the code moves on to the second block or stops after it.
      if (n3 < n2) {
        c = string.charAt(n3);
        continue;
      }
      if (lastBlock) {
        break;
      }
      string = "";
      n2 = "".length();
      // The second block starts with length 18 and key 21, and lastBlock makes its end terminate
      // the loop.
      c = '\u0012';
      n3 = -1;
      key = 21;
      lastBlock = true;
    }
    encryptedStrings = stringArray;
    // The cache starts with every slot null, so each entry is decoded on first use by
    // decryptString3.
    dedupPool = new String[10];
  }
}
