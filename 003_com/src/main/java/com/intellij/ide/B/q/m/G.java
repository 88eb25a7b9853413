/*
 * Builds a Swing panel with a labelled text field, a row component, a separator and a bottom row,
 * all placed inside a LoadingDecorator that can show an overlay over them. Nearly every step goes
 * through ReflectionBridge: a Method or Field is looked up from a numeric identifier plus the
 * caller's seed, and arguments are packed with ReflectionBridge.args. Each
 * InvocationTargetException is unwrapped so that the target's own throwable propagates and finally
 * leaves through rethrow. The constructor builds the controls, wires listeners, and registers two
 * consumers on the session handler; those consumers write boolean flags and then call refresh
 * methods such as z, which drives the overlay, and q, which sets enabled states. m_4 passes a
 * string through a parse call to the handler and B writes a string into the text field, each
 * holding a guard flag while it runs. Display texts come from b(), which decodes entries of the
 * table that the static initializer fills.
 */
package com.intellij.ide.B.q.m;

import com.intellij.ide.B.q.B.J;
import com.intellij.ide.B.q.B.mu;
import com.intellij.ide.B.q.mU;
import com.intellij.ide.cards.SlotRef;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.LoadingDecorator;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StatusText;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends SlotRef parameterised with mu; the constructor passes the session handler to the
 * superclass together with a value derived from the seed.
 */
class G extends SlotRef<mu> {
  @NotNull
  private final mU L = new mU();
  /**
   * Button returned by an instance factory call that receives a decoded text, a Runnable calling
   * the session handler's B_3, and startKey.
   */
  @NotNull
  private final JButton F;
  /**
   * Button returned by an instance call that receives only retryKey; it is declared nullable, so
   * code reading it must allow for null.
   */
  @Nullable
  private final JButton g_2;
  /**
   * Button from the same instance factory that makes d; the two calls differ only in the decoded
   * text they pass.
   */
  @NotNull
  private final JButton a;
  @NotNull
  private final JButton d;
  /**
   * Text field created directly with 30 columns; the constructor sets its empty-state text and
   * points the label at it.
   */
  @NotNull
  private final JBTextField i;
  /**
   * Button returned by a static reflective call that receives only helpKey.
   */
  @NotNull
  private final JButton p;
  /**
   * Wraps the content panel; 300 is the LoadingDecorator start delay in milliseconds, and the
   * decorator's component is the single child of this panel.
   */
  @NotNull
  private final LoadingDecorator r;

  /**
   * None of these flags is named in a direct access here; the methods below read and write boolean
   * state through ReflectionBridge field lookups keyed by seed.
   */
  private boolean X;
  private boolean K;
  private boolean z;
  private boolean h;
  private boolean Z;
  private boolean S;
  private boolean I;

  /**
   * Raw table entries filled by the static initializer; b() reads a slot from here the first time
   * that slot is requested.
   */
  private static final String[] f;
  /**
   * Decoded-string cache with 16 slots, parallel to f; a null slot means b() has not decoded that
   * entry yet.
   */
  private static final String[] j;

  // Loads the encoded string table that b() decodes on demand.
  static {
    String[] table = new String[16];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // Length of the first chunk; each later length is read from the character that directly
    // follows the chunk before it.
    char chunkLength = '\u0018';
    int position = -1;
    outer:
    while (true) {
      // Key for the first pass; once the first pass runs out of data, the second pass switches to
      // 105.
      int key = 108;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        int mode = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int xorKey = key;
        int phase;
        // Phase 0 XORs one character and phase 1 checks whether the chunk is finished; a chunk
        // longer than one character enters at the check, which falls through to the XOR step.
        if (charCount <= 1) {
          phase = 0;
        } else {
          phase = 1;
        }
        while (true) {
          if (phase != 0) {
            if (limit <= index) {
              String text = new String(buffer).intern();
              // mode is -1 in the first pass and 0 in the second. The first pass stores each text
              // and jumps back to outer for the next chunk; at the end of its data it resets the
              // reader and starts the second pass. The second pass stores too, and at the end of
              // its data it publishes f and a fresh, empty j and leaves the initializer.
              switch (mode) {
                case 0:
                  table[count++] = text;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  f = table;
                  j = new String[16];
                  break outer;
                default:
                  table[count++] = text;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = ""
                    .length();
                  chunkLength = '\u0018';
                  position = -1;
                  break;
              }
              key = 105;
              position++;
              chunk = data.substring(position, position + chunkLength);
              pass = 0;
              break;
            }
            phase = 0;
            continue;
          }
          int mask = xorKey;
          char[] target = buffer;
          int offset = index;
          while (true) {
            char ch = target[offset];
            int salt;
            // The salt cycles through seven values by the character's position, and each character
            // is XORed with the pass key XOR that salt.
            switch (index % 7) {
              case 0:
                salt = 44;
                break;
              case 1:
                salt = 57;
                break;
              case 2:
                salt = 88;
                break;
              case 3:
                salt = 54;
                break;
              case 4:
                salt = 61;
                break;
              case 5:
                salt = 54;
                break;
              default:
                salt = 61;
                break;
            }
            target[offset] = (char) (ch ^ (mask ^ salt));
            index++;
            // Both pass keys are nonzero, so control returns to the end-of-chunk check after every
            // character.
            if (xorKey != 0) {
              phase = 1;
              break;
            }
            mask = xorKey;
            target = buffer;
            offset = xorKey;
          }
        }
      }
    }
  }

  /**
   * Every reflective key here is seed XOR a fixed constant. The same seed therefore selects all
   * methods and fields, and the order of steps matters: fields are assigned before later calls
   * read them back through field lookups.
   */
  G(
    @NotNull com.intellij.ide.notification.bridge.BannerSize size,
    @NotNull mu sessionHandler,
    @NotNull Disposable parentDisposable,
    long seed
  ) {
    // The superclass receives a seed-derived value together with the session handler.
    super(seed ^ 0x25f5c4952cbaL, sessionHandler);
    long panelKey = seed ^ 0x4564c96b2ee8L;
    // Splits the derived key into three parts: the bits from 32 upward, the 24 bits from 8 to 31,
    // and the low 8 bits. For a derived value of 0x123456789ABC this gives 0x1234, 0x56789A and
    // 0xBC.
    int panelKeyHigh = (int) (panelKey >>> 32);
    int panelKeyMiddle = (int) (panelKey << 32 >>> 40);
    int panelKeyLow = (int) (panelKey << 56 >>> 56);
    long textKey = seed ^ 0x6b0f593c5c21L;
    long fieldKey = seed ^ 0x4fb777682b1eL;
    int fieldKeyHigh = (int) (fieldKey >>> 32);
    int fieldKeyMiddle = (int) (fieldKey << 32 >>> 40);
    int fieldKeyLow = (int) (fieldKey << 56 >>> 56);
    long startKey = seed ^ 0x52e064cb80d4L;
    long retryKey = seed ^ 0x57a0ca4041a9L;
    long buttonKey = seed ^ 0x496fe2321043L;
    long helpKey = seed ^ 0x189f4c01eb13L;
    long rowKey = seed ^ 0x5cb098efb5eaL;
    long listenerKey = seed ^ 0x6c0856609291L;
    long stateKey = seed ^ 0x392184ab4ddL;
    long pairKey = seed ^ 0x76e7ac4c48f8L;
    // Read once here and consulted again only in the constructor's last step, together with the
    // sign of seed.
    int active = SlotRef.isActive() ? 1 : 0;
    try {
      // The content panel comes from a static reflective call that receives the split key parts
      // and a GridBagLayout; a GroupLayout replaces that layout further down.
      Object[] panelArgs = ReflectionBridge.args(panelKeyHigh, panelKeyMiddle, new GridBagLayout(), (byte) panelKeyLow);
      Method panelMethod = ReflectionBridge.method(2013618188323945851L, seed);
      JBPanel content;
      // Unwrapping here lets the exception raised inside the target, not its reflective wrapper,
      // reach the outer catch and rethrow.
      try {
        content = (JBPanel) panelMethod.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A 1x1 grid makes the decorator's component, added below, fill this whole panel.
      setLayout(new GridLayout(1, 1));

      r = new LoadingDecorator(content, parentDisposable, 300);
      // A LoadingDecorator read through a field lookup gets its overlay text from the reflective
      // text call that follows.
      LoadingDecorator decorator = (LoadingDecorator) ReflectionBridge.field(1916214650175035655L, seed).get(this);
      // Texts are produced by a static reflective call that receives textKey, a string decoded by
      // b() and an empty argument array; the same method id is used for every text in this
      // constructor.
      Object[] loadingTextArgs = ReflectionBridge.args(textKey,
        b(-1278587850 - -16725, -1278587850 - -(char) -27519, (int) seed), new Object[0]);
      Method loadingTextMethod = ReflectionBridge.method(1733125915782945293L, seed);
      String loadingText;
      try {
        loadingText = (String) loadingTextMethod.invoke(null, loadingTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      decorator.setLoadingText(loadingText);

      add(((LoadingDecorator) ReflectionBridge.field(1916214650175035655L, seed).get(this)).getComponent());

      // Both axis groups are attached before any component is added to them, and GroupLayout picks
      // up the components when they are added later.
      GroupLayout layout = new GroupLayout(content);
      content.setLayout(layout);

      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);

      Object[] labelTextArgs = ReflectionBridge.args(textKey,
        b(-1278587850 - -16724, 1278587850 - (char) -27544, (int) seed), new Object[0]);
      Method labelTextMethod = ReflectionBridge.method(1733125915782945293L, seed);
      String labelText;
      try {
        labelText = (String) labelTextMethod.invoke(null, labelTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // setLabelFor below ties this label to the text field, so the label's mnemonic and
      // accessible relation point to the field.
      JLabel urlLabel = new JLabel(labelText);
      this.i = new JBTextField(30);
      // A static reflective call that receives the text field, read back through a field lookup,
      // together with the split fieldKey parts.
      Object[] fieldArgs = ReflectionBridge.args(fieldKeyHigh, ReflectionBridge.field(1916207371625612555L, seed).get(this), fieldKeyMiddle,
        (byte) fieldKeyLow);
      Method fieldMethod = ReflectionBridge.method(2013821513148437769L, seed);
      try {
        fieldMethod.invoke(null, fieldArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Placeholder text that the field paints while it is empty.
      StatusText emptyText = ((JBTextField) ReflectionBridge.field(1916207371625612555L, seed).get(this)).getEmptyText();
      Object[] emptyTextArgs = ReflectionBridge.args(textKey,
        b(-1278587850 - -16723, -1278587850 - -(char) -22625, (int) seed), new Object[0]);
      Method emptyTextMethod = ReflectionBridge.method(1733125915782945293L, seed);
      String emptyTextValue;
      try {
        emptyTextValue = (String) emptyTextMethod.invoke(null, emptyTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      emptyText.setText(emptyTextValue);
      urlLabel.setLabelFor((JBTextField) ReflectionBridge.field(1916207371625612555L, seed).get(this));

      Object[] startTextArgs = ReflectionBridge.args(textKey,
        b(-1278587850 - -16722, -1278587850 - -(char) -25025, (int) seed), new Object[0]);
      Method startTextMethod = ReflectionBridge.method(1733125915782945293L, seed);
      Object startText;
      try {
        startText = startTextMethod.invoke(null, startTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Static reflective call on the session handler, made before any button is created.
      Object[] handlerArgs = ReflectionBridge.args(sessionHandler);
      Method handlerMethod = ReflectionBridge.method(2011380265785904888L, seed);
      try {
        handlerMethod.invoke(null, handlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Runnable captures sessionHandler, so the button's action calls B_3 on that same
      // handler object.
      Object[] startArgs = ReflectionBridge.args(startText, (Runnable) () -> sessionHandler.B_3(), startKey);
      Method startMethod = ReflectionBridge.method(1987949273216106915L, seed);
      JButton startButton;
      try {
        startButton = (JButton) startMethod.invoke(this, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The button disabled on the next line is fetched through a field lookup after F is
      // assigned, so the lookup can already see the stored value.
      F = startButton;
      ((JButton) ReflectionBridge.field(1915844537846416340L, seed).get(this)).setEnabled(false);

      Object[] retryArgs = ReflectionBridge.args(retryKey);
      Method retryMethod = ReflectionBridge.method(1986660325969711007L, seed);
      JButton retryButton;
      try {
        retryButton = (JButton) retryMethod.invoke(this, retryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      g_2 = retryButton;

      // Decoded text for the button that the factory call below builds and stores in a.
      Object[] generateTextArgs = ReflectionBridge.args(textKey, b(-1278587850 - -16729, 1278587850 - 21041, (int) seed),
        new Object[0]);
      Method generateTextMethod = ReflectionBridge.method(1733125915782945293L, seed);
      Object generateText;
      try {
        generateText = generateTextMethod.invoke(null, generateTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same factory call and buttonKey as the one for d; only the text argument differs.
      Object[] generateArgs = ReflectionBridge.args(generateText, buttonKey);
      Method generateMethod = ReflectionBridge.method(1897384147194855285L, seed);
      JButton generateButton;
      try {
        generateButton = (JButton) generateMethod.invoke(this, generateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      a = generateButton;

      // Decoded text for the button that the factory call below builds and stores in d.
      Object[] deleteTextArgs = ReflectionBridge.args(textKey, b(-1278587850 - -16728, 1278587850 - 15420, (int) seed),
        new Object[0]);
      Method deleteTextMethod = ReflectionBridge.method(1733125915782945293L, seed);
      Object deleteText;
      try {
        deleteText = deleteTextMethod.invoke(null, deleteTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] deleteArgs = ReflectionBridge.args(deleteText, buttonKey);
      Method deleteMethod = ReflectionBridge.method(1897384147194855285L, seed);
      JButton deleteButton;
      try {
        deleteButton = (JButton) deleteMethod.invoke(this, deleteArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The button disabled next is also read through a field lookup right after its assignment.
      d = deleteButton;
      ((JButton) ReflectionBridge.field(1915743580125917948L, seed).get(this)).setEnabled(false);

      Object[] helpArgs = ReflectionBridge.args(helpKey);
      Method helpMethod = ReflectionBridge.method(1915987838819976933L, seed);
      JButton helpButton;
      try {
        helpButton = (JButton) helpMethod.invoke(null, helpArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      p = helpButton;

      // A static reflective call builds a row component from rowKey and an empty JComponent array;
      // the call for bottomPanel below is identical, so the two rows begin with the same content.
      Object[] buttonsArgs = ReflectionBridge.args(rowKey,
        new JComponent[]{});
      Method buttonsMethod = ReflectionBridge.method(2003796021198658809L, seed);
      JComponent buttons;
      try {
        buttons = (JComponent) buttonsMethod.invoke(null, buttonsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The separator takes its foreground colour from the current theme.
      JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
      separator.setForeground(JBUI.CurrentTheme.LicenseDialog.LicenseServer.getSeparatorColor());

      Object[] bottomArgs = ReflectionBridge.args(rowKey,
        new JComponent[]{});
      Method bottomMethod = ReflectionBridge.method(2003796021198658809L, seed);
      JComponent bottomPanel;
      try {
        bottomPanel = (JComponent) bottomMethod.invoke(null, bottomArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      try {
        // Horizontally, the label sits first, then a scaled 4-pixel gap, then one leading-aligned
        // column that holds the field, the button row, the separator and the bottom row.
        horizontalGroup.addComponent(urlLabel)
          .addGap(JBUI.scale(4))
          .addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent((JBTextField) ReflectionBridge.field(1916207371625612555L, seed).get(this))
              .addComponent(buttons)
              .addComponent(separator)
              .addComponent(bottomPanel)
          );

        // Vertically, the label and field share a baseline row, and the button row, separator and
        // bottom row follow, each after a scaled 8-pixel gap. A maximum of PREFERRED_SIZE keeps
        // these components from growing taller.
        verticalGroup.addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(urlLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent((JBTextField) ReflectionBridge.field(1916207371625612555L, seed).get(this), GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          )
          .addGap(JBUI.scale(8))
          .addComponent(buttons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGap(JBUI.scale(8))
          .addComponent(separator, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGap(JBUI.scale(8))
          .addComponent(bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);

        // linkSize gives the three stacked components the same width on the horizontal axis.
        layout.linkSize(SwingConstants.HORIZONTAL, buttons, separator, bottomPanel);

        // Instance reflective call that receives the text field and listenerKey, made before the
        // document listener S is attached.
        Object[] listenerArgs = ReflectionBridge.args(ReflectionBridge.field(1916207371625612555L, seed).get(this), listenerKey);
        Method listenerMethod = ReflectionBridge.method(1988010122933315310L, seed);
        try {
          listenerMethod.invoke(this, listenerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        ((JBTextField) ReflectionBridge.field(1916207371625612555L, seed).get(this)).getDocument()
          .addDocumentListener(new S(this));

        ((JButton) ReflectionBridge.field(2119318288099304056L, seed).get(this)).addActionListener(event -> {
          // Each lambda carries its own fixed key and derives its arguments and method lookup from
          // that key, not from the constructor's seed. This one calls a method on the session
          // handler.
          try {
            long key = 110363847534610L;
            Object[] args = ReflectionBridge.args(key ^ 0x40ed18a13b9dL);
            Method method = ReflectionBridge.method(-6048031748915101930L, key);
            try {
              method.invoke(sessionHandler, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            // The action listener cannot declare checked throwables, so any throwable leaves the
            // lambda through rethrow.
            throw rethrow(thrown);
          }
        });
        ((JButton) ReflectionBridge.field(1915743580125917948L, seed).get(this)).addActionListener(event -> {
          // Click handler for the second wired button: it calls an instance method of this panel,
          // looked up with the lambda's own key.
          try {
            long key = 80794705340271L;
            Object[] args = ReflectionBridge.args(key ^ 0x72d327599b0eL);
            Method method = ReflectionBridge.method(2552392143733576865L, key);
            try {
              method.invoke(this, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        });

        // Registers a Consumer of J with the session handler through a reflective call that
        // receives a static value, the consumer and stateKey.
        Object[] stateArgs = ReflectionBridge.args(ReflectionBridge.field(1953685141698547409L, seed).get(null), (Consumer<J>) state -> {
          try {
            long key = 63801000965716L;
            long nameKey = key ^ 0x7634ba243a90L;
            long matchKey = key ^ 0x158cd25ac89dL;
            long refreshKey = key ^ 0x3bc01d4201eeL;
            long applyKey = key ^ 0x4431816a51e3L;
            // When the check is false, the consumer returns before reading or writing any state.
            boolean checked = SlotRef.isActive();
            // The text stays empty when the state is null or when its reflective getter returns
            // null; only a non-null result replaces it.
            String text = "";
            if (!checked) {
              return;
            }
            if (state != null) {
              Object[] nameArgs = ReflectionBridge.args(nameKey);
              Method nameMethod = ReflectionBridge.method(-5459508120586507852L, key);
              String value;
              try {
                value = (String) nameMethod.invoke(state, nameArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (value != null) {
                text = value;
              }
            }
            // A value read from this instance tests the text, and the result is stored in a flag
            // before the refresh and apply calls, so both calls see the updated flag.
            Object matcher = ReflectionBridge.field(-5596352260243075710L, key).get(this);
            Object[] matchArgs = ReflectionBridge.args(text, matchKey);
            Method matchMethod = ReflectionBridge.method(-5596251405557163419L, key);
            boolean matches;
            try {
              matches = (Boolean) matchMethod.invoke(matcher, matchArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            ReflectionBridge.field(-5596398146806798379L, key).setBoolean(this, matches);
            Object[] refreshArgs = ReflectionBridge.args(refreshKey);
            Method refreshMethod = ReflectionBridge.method(-5596458174321511537L, key);
            try {
              refreshMethod.invoke(this, refreshArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The same text, empty or not, is then handed to an instance method of this panel
            // together with applyKey.
            Object[] applyArgs = ReflectionBridge.args(text, applyKey);
            Method applyMethod = ReflectionBridge.method(-5596194241846588382L, key);
            try {
              applyMethod.invoke(this, applyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        }, stateKey);
        Method stateMethod = ReflectionBridge.method(1949610398967291991L, seed);
        try {
          stateMethod.invoke(sessionHandler, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // The second registration takes two static values, pairKey, and a Consumer of Pair whose
        // two sides are cast to J.
        Object[] pairArgs = ReflectionBridge.args(ReflectionBridge.field(1947524053482080738L, seed).get(null),
          ReflectionBridge.field(1953685141698547409L, seed).get(null), pairKey, (Consumer<Pair>) pair -> {
            try {
              long key = 131046814043637L;
              long activeKey = key ^ 0x276d4f674038L;
              long refreshKey = key ^ 0x68e31b1474cL;
              // Each side's flag is false when the check holds and that side is null; otherwise it
              // is the result of the reflective call on that side. Both flags are written before
              // the single refresh call.
              boolean checked = SlotRef.isActive();
              J first = (J) pair.first;
              J second = (J) pair.second;
              boolean firstActive = false;
              if (!checked || first != null) {
                Object[] firstArgs = ReflectionBridge.args(activeKey);
                Method firstMethod = ReflectionBridge.method(-3493419534785503010L, key);
                try {
                  firstActive = (Boolean) firstMethod.invoke(first, firstArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              ReflectionBridge.field(-3893455296996259740L, key).setBoolean(this, firstActive);
              boolean secondActive = false;
              if (!checked || second != null) {
                Object[] secondArgs = ReflectionBridge.args(activeKey);
                Method secondMethod = ReflectionBridge.method(-3493419534785503010L, key);
                try {
                  secondActive = (Boolean) secondMethod.invoke(second, secondArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              ReflectionBridge.field(-3893837186834218809L, key).setBoolean(this, secondActive);
              Object[] refreshArgs = ReflectionBridge.args(refreshKey);
              Method refreshMethod = ReflectionBridge.method(-3893401174184365037L, key);
              try {
                refreshMethod.invoke(this, refreshArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          });
        Method pairMethod = ReflectionBridge.method(2013294143954203087L, seed);
        try {
          pairMethod.invoke(sessionHandler, pairArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // With seed >= 0 and active set, the constructor returns here. With seed >= 0 and active
        // clear, the array length becomes 1. With a negative seed, the length equals active, 0 or
        // 1.
        int markerLength = active;
        if (seed >= 0L) {
          if (markerLength != 0) {
            return;
          }
          markerLength = 1;
        }
        com.intellij.ide.base.AccountSettings.storeTable(new int[markerLength]);
      } catch (IllegalArgumentException e) {
        // a returns its argument unchanged, so this rethrows the same exception, which then passes
        // through the outer catch and rethrow.
        throw a(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Marks work as pending and refreshes, then calls the session handler and registers a BiConsumer
   * on the object it returns. The callback ignores both of its arguments, so whenever it runs it
   * clears a flag and refreshes again, after success and failure alike.
   */
  private void o(long seed) {
    try {
      long refreshKey = seed ^ 0x4a09db9236d8L;
      long connectKey = seed ^ 0x28d29c97e7b1L;
      int connectKeyHigh = (int) (connectKey >>> 32);
      int connectKeyMiddle = (int) (connectKey << 32 >>> 40);
      int connectKeyLow = (int) (connectKey << 56 >>> 56);
      // The flag is set before the refresh call, so that refresh already sees the pending state.
      ReflectionBridge.field(-5160282981211228020L, seed).setBoolean(this, true);
      Object[] refreshArgs = ReflectionBridge.args(refreshKey);
      Method refreshMethod = ReflectionBridge.method(-5160121570265037433L, seed);
      try {
        refreshMethod.invoke(this, refreshArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      mu sessionHandler = (mu) ReflectionBridge.field(-4685624400688091426L, seed).get(this);
      // connectKey is split into high, middle and low parts the same way as the constructor's
      // panel key.
      Object[] connectArgs = ReflectionBridge.args(connectKeyHigh, connectKeyMiddle, (byte) connectKeyLow);
      Method connectMethod = ReflectionBridge.method(-5160417672186556718L, seed);
      Object future;
      try {
        future = connectMethod.invoke(sessionHandler, connectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The callback uses its own fixed key, not this method's seed, for its field and method
      // lookups.
      Object[] callbackArgs = ReflectionBridge.args((BiConsumer<Void, Throwable>) (result, error) -> {
        try {
          long key = 70971625942970L;
          long doneKey = key ^ 0x312dd9f02503L;
          ReflectionBridge.field(-6072674342845863081L, key).setBoolean(this, false);
          Object[] doneArgs = ReflectionBridge.args(doneKey);
          Method doneMethod = ReflectionBridge.method(-6072844743947610532L, key);
          try {
            doneMethod.invoke(this, doneArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method callbackMethod = ReflectionBridge.method(-4654378963846440828L, seed);
      try {
        callbackMethod.invoke(future, callbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Starts or stops the loading overlay when the busy state changes.
  private void z(long seed) {
    try {
      long refreshKey = seed ^ 0x706749c03d03L;
      // When the check holds, the busy value comes from the first flag alone, and the
      // change-detection block below is skipped.
      boolean bypass = SlotRef.isActive();
      try {
        // Without the check, busy is the first flag, or, when that is false, either of two further
        // flags.
        boolean busy = ReflectionBridge.field(-8161739103942111448L, seed).getBoolean(this);
        if (!bypass && !busy) {
          busy = ReflectionBridge.field(-8162130853947046005L, seed).getBoolean(this)
            || ReflectionBridge.field(-8162009125317046700L, seed).getBoolean(this);
        }
        // Holds the last busy state that was applied to the overlay.
        boolean shown = ReflectionBridge.field(-8161303426629975989L, seed).getBoolean(this);
        if (seed > 0L && !bypass) {
          // Unchanged state returns early, so repeated calls neither rerun the refresh nor restart
          // the overlay. For example, busy turning true stores true, refreshes and starts loading;
          // busy turning false stores false, refreshes and stops it.
          if (shown == busy) {
            return;
          }
          ReflectionBridge.field(-8161303426629975989L, seed).setBoolean(this, busy);
          Object[] refreshArgs = ReflectionBridge.args(refreshKey);
          Method refreshMethod = ReflectionBridge.method(-8162728874128568478L, seed);
          try {
            refreshMethod.invoke(this, refreshArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          shown = busy;
        }
        // With a negative seed, the overlay is stopped only when the stored state is set.
        if (seed >= 0L) {
          if (shown) {
            ((LoadingDecorator) ReflectionBridge.field(-8554650925998961961L, seed).get(this)).startLoading(false);
            if (!bypass) {
              return;
            }
          }
        } else if (!shown) {
          return;
        }
        ((LoadingDecorator) ReflectionBridge.field(-8554650925998961961L, seed).get(this)).stopLoading();
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Enables or disables the controls from the current state flags.
  private void q(long seed) {
    try {
      // When the check holds, most controls follow the negation of one flag. For example, with the
      // other flag true and that flag false, all controls are enabled; with both flags true, all
      // are disabled.
      boolean checked = SlotRef.isActive();
      try {
        JButton first = (JButton) ReflectionBridge.field(-5456947335965840121L, seed).get(this);
        boolean firstEnabled = ReflectionBridge.field(-5495620484639807941L, seed).getBoolean(this);
        if (checked) {
          if (seed > 0L) {
            // With a positive seed, this button needs its own flag set and the shared flag clear.
            firstEnabled = firstEnabled && !ReflectionBridge.field(-5494873538059109048L, seed).getBoolean(this);
          } else {
            firstEnabled = !firstEnabled;
          }
        }
        first.setEnabled(firstEnabled);

        JButton second = (JButton) ReflectionBridge.field(-5496043034897462101L, seed).get(this);
        boolean secondEnabled = ReflectionBridge.field(-5494873538059109048L, seed).getBoolean(this);
        if (checked) {
          secondEnabled = !secondEnabled;
        }
        second.setEnabled(secondEnabled);

        Object target = this;
        if (seed >= 0L) {
          // The nullable button is changed only when its lookup returns a non-null value.
          if (checked && ReflectionBridge.field(-5456704099850487189L, seed).get(this) != null) {
            JButton optional = (JButton) ReflectionBridge.field(-5456704099850487189L, seed).get(this);
            optional.setEnabled(!ReflectionBridge.field(-5494873538059109048L, seed).getBoolean(this));
          }
          // With a non-negative seed, the text field is read through a lookup and takes the same
          // enabled rule as the buttons.
          target = ReflectionBridge.field(-5457015536465318952L, seed).get(this);
        }
        JBTextField field = (JBTextField) target;
        boolean fieldEnabled = ReflectionBridge.field(-5494873538059109048L, seed).getBoolean(this);
        if (checked) {
          fieldEnabled = !fieldEnabled;
        }
        field.setEnabled(fieldEnabled);

        JButton third = (JButton) ReflectionBridge.field(-5456845863287825361L, seed).get(this);
        boolean thirdEnabled = ReflectionBridge.field(-5495620484639807941L, seed).getBoolean(this);
        if (checked) {
          if (seed > 0L) {
            thirdEnabled = thirdEnabled && !ReflectionBridge.field(-5494873538059109048L, seed).getBoolean(this);
          } else {
            thirdEnabled = !thirdEnabled;
          }
        }
        third.setEnabled(thirdEnabled);

        // The fourth button follows the shared flag as well, and it is also made visible on every
        // pass.
        JButton fourth = (JButton) ReflectionBridge.field(-5495977767754341006L, seed).get(this);
        boolean fourthEnabled = ReflectionBridge.field(-5494873538059109048L, seed).getBoolean(this);
        if (checked) {
          fourthEnabled = !fourthEnabled;
        }
        fourth.setEnabled(fourthEnabled);
        ((JButton) ReflectionBridge.field(-5495977767754341006L, seed).get(this)).setVisible(true);
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Skipped while either guard flag is set; the first flag is held for the duration of the call.
  private void m_4(@NotNull String s, long seed) {
    try {
      long applyKey = seed ^ 0x740880c00828L;
      boolean bypass = SlotRef.isActive();
      try {
        // With the check clear, the call returns when the first flag is set; with a negative seed
        // it only clears that flag; otherwise the second flag decides.
        boolean guarded = ReflectionBridge.field(1576770927737714012L, seed).getBoolean(this);
        if (!bypass) {
          if (guarded) {
            return;
          }
          if (seed < 0L) {
            ReflectionBridge.field(1576770927737714012L, seed).setBoolean(this, false);
            return;
          }
          guarded = ReflectionBridge.field(1576266413209274145L, seed).getBoolean(this);
        }
        if (guarded) {
          return;
        }
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
      // The flag is cleared on both the normal path and the failing path, so a failed parse or
      // apply does not leave later calls blocked.
      ReflectionBridge.field(1576770927737714012L, seed).setBoolean(this, true);
      try {
        mu sessionHandler = (mu) ReflectionBridge.field(1403257011382043486L, seed).get(this);
        Object source = ReflectionBridge.field(1410931408182543961L, seed).get(null);
        Object[] parseArgs = ReflectionBridge.args(s);
        // s first goes through a static parse call, and its result, not the raw string, reaches
        // the handler together with a static value read through a field lookup.
        Method parseMethod = ReflectionBridge.method(1410188527000123345L, seed);
        Object parsed;
        try {
          parsed = parseMethod.invoke(null, parseArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] applyArgs = ReflectionBridge.args(source, parsed, applyKey);
        Method applyMethod = ReflectionBridge.method(1407842415332298346L, seed);
        try {
          applyMethod.invoke(sessionHandler, applyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable e) {
        ReflectionBridge.field(1576770927737714012L, seed).setBoolean(this, false);
        throw e;
      }
      ReflectionBridge.field(1576770927737714012L, seed).setBoolean(this, false);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Skipped while either guard flag is set; the first flag is held for the duration of the call.
  private void B(@NotNull String s, long seed) {
    try {
      boolean bypass = SlotRef.isActive();
      try {
        // Same gate as m_4 but on its own pair of flags: with the check clear, a set first flag
        // returns, a negative seed only clears it, and otherwise the second flag decides.
        boolean guarded = ReflectionBridge.field(-2038354011755105929L, seed).getBoolean(this);
        if (!bypass) {
          if (guarded) {
            return;
          }
          if (seed < 0L) {
            ReflectionBridge.field(-2038354011755105929L, seed).setBoolean(this, false);
            return;
          }
          guarded = ReflectionBridge.field(-2037989963603655926L, seed).getBoolean(this);
        }
        if (guarded) {
          return;
        }
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
      // setText fires the field's document events before it returns, so any listener that checks
      // this flag sees it set during the write.
      ReflectionBridge.field(-2038354011755105929L, seed).setBoolean(this, true);
      try {
        ((JBTextField) ReflectionBridge.field(-1996864051206276139L, seed).get(this)).setText(s);
      } catch (Throwable e) {
        ReflectionBridge.field(-2038354011755105929L, seed).setBoolean(this, false);
        throw e;
      }
      ReflectionBridge.field(-2038354011755105929L, seed).setBoolean(this, false);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The override has an empty body, so calling rebuild on this panel has no effect.
   */
  @Override
  protected void rebuild(int keyHigh, int keyMiddle, byte keyLow) {
  }

  /**
   * Makes one reflective call on the session handler, read through a field lookup, passing a key
   * derived from seed.
   */
  void m_5(long seed) {
    try {
      long refreshKey = seed ^ 0x3cf34e7ee70dL;
      mu sessionHandler = (mu) ReflectionBridge.field(-5660986700131376809L, seed).get(this);
      Object[] refreshArgs = ReflectionBridge.args(refreshKey);
      Method refreshMethod = ReflectionBridge.method(-5193697247743768631L, seed);
      try {
        refreshMethod.invoke(sessionHandler, refreshArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns its argument unchanged, which lets callers write throw a(e) without changing the
   * exception.
   */
  private static IllegalArgumentException a(IllegalArgumentException check) {
    return check;
  }

  // Decodes the table entry selected by the arguments and caches the result.
  private static String b(int c0, int c1, int c2) {
    // Only the low 16 bits of c0 ^ c2 ^ the constant choose the slot, and the result must fall
    // within j's 16 entries.
    int slot = (c0 ^ c2 ^ 0xffff94e2) & 0xffff;
    // After the first decode of a slot, later calls return the cached, interned string without
    // decoding again, whatever c1 is.
    if (j[slot] == null) {
      char[] chars = f[slot].toCharArray();
      int base;
      // base is picked from a fixed 256-outcome table by the low byte of the encoded first
      // character; that character is then decoded along with the rest.
      switch (chars[0] & 0xff) {
        case 0: base = 219; break;
        case 1: base = 67; break;
        case 2: base = 129; break;
        case 3: base = 221; break;
        case 4: base = 244; break;
        case 5: base = 209; break;
        case 6: base = 223; break;
        case 7: base = 224; break;
        case 8: base = 38; break;
        case 9: base = 180; break;
        case 10: base = 213; break;
        case 11: base = 53; break;
        case 12: base = 254; break;
        case 13: base = 189; break;
        case 14: base = 175; break;
        case 15: base = 87; break;
        case 16: base = 116; break;
        case 17: base = 238; break;
        case 18: base = 61; break;
        case 19: base = 71; break;
        case 20: base = 240; break;
        case 21: base = 51; break;
        case 22: base = 197; break;
        case 23: base = 63; break;
        case 24: base = 54; break;
        case 25: base = 250; break;
        case 26: base = 117; break;
        case 27: base = 222; break;
        case 28: base = 10; break;
        case 29: base = 233; break;
        case 30: base = 246; break;
        case 31: base = 6; break;
        case 32: base = 242; break;
        case 33: base = 163; break;
        case 34: base = 157; break;
        case 35: base = 119; break;
        case 36: base = 100; break;
        case 37: base = 46; break;
        case 38: base = 170; break;
        case 39: base = 130; break;
        case 40: base = 108; break;
        case 41: base = 158; break;
        case 42: base = 4; break;
        case 43: base = 39; break;
        case 44: base = 97; break;
        case 45: base = 178; break;
        case 46: base = 137; break;
        case 47: base = 218; break;
        case 48: base = 152; break;
        case 49: base = 47; break;
        case 50: base = 199; break;
        case 51: base = 81; break;
        case 52: base = 52; break;
        case 53: base = 206; break;
        case 54: base = 13; break;
        case 55: base = 187; break;
        case 56: base = 243; break;
        case 57: base = 28; break;
        case 58: base = 144; break;
        case 59: base = 16; break;
        case 60: base = 128; break;
        case 61: base = 26; break;
        case 62: base = 105; break;
        case 63: base = 89; break;
        case 64: base = 72; break;
        case 65: base = 15; break;
        case 66: base = 91; break;
        case 67: base = 2; break;
        case 68: base = 40; break;
        case 69: base = 167; break;
        case 70: base = 109; break;
        case 71: base = 161; break;
        case 72: base = 127; break;
        case 73: base = 151; break;
        case 74: base = 103; break;
        case 75: base = 174; break;
        case 76: base = 149; break;
        case 77: base = 139; break;
        case 78: base = 7; break;
        case 79: base = 255; break;
        case 80: base = 200; break;
        case 81: base = 156; break;
        case 82: base = 146; break;
        case 83: base = 169; break;
        case 84: base = 202; break;
        case 85: base = 154; break;
        case 86: base = 24; break;
        case 87: base = 184; break;
        case 88: base = 120; break;
        case 89: base = 235; break;
        case 90: base = 93; break;
        case 91: base = 82; break;
        case 92: base = 36; break;
        case 93: base = 241; break;
        case 94: base = 165; break;
        case 95: base = 164; break;
        case 96: base = 166; break;
        case 97: base = 8; break;
        case 98: base = 231; break;
        case 99: base = 253; break;
        case 100: base = 136; break;
        case 101: base = 132; break;
        case 102: base = 27; break;
        case 103: base = 121; break;
        case 104: base = 104; break;
        case 105: base = 140; break;
        case 106: base = 131; break;
        case 107: base = 141; break;
        case 108: base = 216; break;
        case 109: base = 22; break;
        case 110: base = 86; break;
        case 111: base = 191; break;
        case 112: base = 60; break;
        case 113: base = 207; break;
        case 114: base = 25; break;
        case 115: base = 234; break;
        case 116: base = 198; break;
        case 117: base = 83; break;
        case 118: base = 185; break;
        case 119: base = 102; break;
        case 120: base = 249; break;
        case 121: base = 49; break;
        case 122: base = 237; break;
        case 123: base = 125; break;
        case 124: base = 118; break;
        case 125: base = 29; break;
        case 126: base = 155; break;
        case 127: base = 92; break;
        case 128: base = 12; break;
        case 129: base = 211; break;
        case 130: base = 133; break;
        case 131: base = 172; break;
        case 132: base = 208; break;
        case 133: base = 145; break;
        case 134: base = 50; break;
        case 135: base = 79; break;
        case 136: base = 101; break;
        case 137: base = 228; break;
        case 138: base = 99; break;
        case 139: base = 227; break;
        case 140: base = 148; break;
        case 141: base = 45; break;
        case 142: base = 220; break;
        case 143: base = 217; break;
        case 144: base = 135; break;
        case 145: base = 168; break;
        case 146: base = 247; break;
        case 147: base = 215; break;
        case 148: base = 193; break;
        case 149: base = 226; break;
        case 150: base = 5; break;
        case 151: base = 143; break;
        case 152: base = 77; break;
        case 153: base = 232; break;
        case 154: base = 113; break;
        case 155: base = 181; break;
        case 156: base = 75; break;
        case 157: base = 192; break;
        case 158: base = 251; break;
        case 159: base = 34; break;
        case 160: base = 111; break;
        case 161: base = 177; break;
        case 162: base = 196; break;
        case 163: base = 41; break;
        case 164: base = 74; break;
        case 165: base = 142; break;
        case 166: base = 153; break;
        case 167: base = 183; break;
        case 168: base = 32; break;
        case 169: base = 110; break;
        case 170: base = 160; break;
        case 171: base = 210; break;
        case 172: base = 171; break;
        case 173: base = 248; break;
        case 174: base = 115; break;
        case 175: base = 195; break;
        case 176: base = 76; break;
        case 177: base = 19; break;
        case 178: base = 94; break;
        case 179: base = 44; break;
        case 180: base = 225; break;
        case 181: base = 69; break;
        case 182: base = 126; break;
        case 183: base = 122; break;
        case 184: base = 112; break;
        case 185: base = 33; break;
        case 186: base = 205; break;
        case 187: base = 147; break;
        case 188: base = 43; break;
        case 189: base = 88; break;
        case 190: base = 203; break;
        case 191: base = 58; break;
        case 192: base = 204; break;
        case 193: base = 236; break;
        case 194: base = 73; break;
        case 195: base = 62; break;
        case 196: base = 84; break;
        case 197: base = 80; break;
        case 198: base = 42; break;
        case 199: base = 124; break;
        case 200: base = 194; break;
        case 201: base = 176; break;
        case 202: base = 66; break;
        case 203: base = 11; break;
        case 204: base = 182; break;
        case 205: base = 65; break;
        case 206: base = 78; break;
        case 207: base = 17; break;
        case 208: base = 55; break;
        case 209: base = 188; break;
        case 210: base = 229; break;
        case 211: base = 35; break;
        case 212: base = 59; break;
        case 213: base = 173; break;
        case 214: base = 9; break;
        case 215: base = 3; break;
        case 216: base = 106; break;
        case 217: base = 190; break;
        case 218: base = 134; break;
        case 219: base = 31; break;
        case 220: base = 30; break;
        case 221: base = 230; break;
        case 222: base = 90; break;
        case 223: base = 239; break;
        case 224: base = 162; break;
        case 225: base = 20; break;
        case 226: base = 37; break;
        case 227: base = 23; break;
        case 228: base = 214; break;
        case 229: base = 85; break;
        case 230: base = 159; break;
        case 231: base = 107; break;
        case 232: base = 70; break;
        case 233: base = 179; break;
        case 234: base = 96; break;
        case 235: base = 0; break;
        case 236: base = 186; break;
        case 237: base = 201; break;
        case 238: base = 150; break;
        case 239: base = 95; break;
        case 240: base = 18; break;
        case 241: base = 245; break;
        case 242: base = 68; break;
        case 243: base = 114; break;
        case 244: base = 138; break;
        case 245: base = 212; break;
        case 246: base = 64; break;
        case 247: base = 14; break;
        case 248: base = 252; break;
        case 249: base = 57; break;
        case 250: base = 123; break;
        case 251: base = 56; break;
        case 252: base = 21; break;
        case 253: base = 1; break;
        case 254: base = 98; break;
        default: base = 48; break;
      }
      // Both starting keys are bytes of c1 ^ c2 minus base, wrapped into 0..255. For example, with
      // mixed 0x1234 and base 0x10 the even key is 0x24 and the odd key is 0x02; with base 0x50
      // the even key is 0x34 - 0x50 + 256 = 228.
      int mixed = c1 ^ c2;
      int evenKey = (mixed & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions keep separate keys. After each character, that position's key is
      // rotated right by 3 within 8 bits and XORed with the decoded character; for example, key
      // 0x01 rotates to 0x20 before the XOR.
      for (int k = 0; k < chars.length; k++) {
        char ch = chars[k];
        if (k % 2 == 0) {
          chars[k] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
        } else {
          chars[k] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
        }
      }
      // Interning makes repeated lookups of the same slot return one shared String instance.
      j[slot] = new String(chars).intern();
    }
    return j[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable leaves unchanged; the
    // RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
