/*
 * Builds an item for the base class from a ticket, a listener and an optional IDE action, doing
 * most of its work through static and instance methods that ReflectionBridge looks up by numeric
 * identifiers. Each reflective call is unwrapped from InvocationTargetException and rethrown
 * unchecked through sneakyThrow. The package-private constructor packs its three key parts into
 * one long, rejects null arguments through checkArguments, and hands the key to the private
 * constructor. That constructor splits the key again for the base constructor and derives sub-keys
 * by XOR for the reflective calls. Static helpers find or close a focused dialog, turn an action
 * id into a ready-to-run Runnable and build a project data context, while text comes from a
 * twelve-entry table that getString resolves lazily and caches.
 */
package com.intellij.ide.B.q.B;

import com.intellij.ide.base.Ticket;
import com.intellij.ide.B.q.g;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.B.q.mS;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.util.PlatformUtils;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class mw extends m6 implements n {
  /**
   * Logger for this class, created last in the static block, after both string tables are set up.
   */
  private static final Logger LOG;

  /**
   * Raw string table of twelve entries, filled once by the static block and read only by
   * getString.
   */
  private static final String[] encodedStrings;

  /**
   * Cache parallel to encodedStrings; an entry stays null until getString first resolves that
   * index, then holds the interned result.
   */
  private static final String[] decodedStrings;

  // decodes the string table in two segments with different xor bases
  static {
    // Twelve slots, so every index that getString computes must fall in 0..11.
    String[] strings = new String[12];
    int stringIndex = 0;
    String encodedData = "";
    int encodedLength = "".length();
    // Length of the first chunk; every later chunk length is read from the character that follows
    // the previous chunk.
    int chunkLength = '\u001a';
    int dataIndex = -1;
    int xorBase = 112;
    boolean lastSegment = false;
    while (true) {
      // dataIndex starts at -1 and is advanced here, so each chunk begins one character after its
      // length prefix.
      dataIndex++;
      char[] chars = encodedData.substring(dataIndex, dataIndex + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        // Each character is XORed with the segment's base combined with a value that repeats every
        // seven positions.
        chars[charIndex] = (char)(chars[charIndex] ^ (xorBase ^ switch (charIndex % 7) {
          case 0 -> 102;
          case 1 -> 105;
          case 2 -> 94;
          case 3 -> 81;
          case 4 -> 126;
          case 5 -> 28;
          default -> 45;
        }));
        charIndex++;
      }
      while (charIndex < chars.length);
      strings[stringIndex++] = new String(chars).intern();
      // Skip past the chunk; if data remains, the character at that position gives the next chunk
      // length and the loop continues with stringIndex already advanced.
      dataIndex += chunkLength;
      if (dataIndex < encodedLength) {
        chunkLength = encodedData.charAt(dataIndex);
        continue;
      }
      // Stop after the second segment ends; after the first one, the state below is reset for the
      // second.
      if (lastSegment) {
        break;
      }
      // Second segment: new data, a new first chunk length and a new XOR base, with the index
      // again at -1.
      encodedData = "";
      encodedLength = "".length();
      chunkLength = '\u0015';
      dataIndex = -1;
      xorBase = 32;
      lastSegment = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[12];
    LOG = Logger.getInstance(mw.class);
  }

  /**
   * Packs the parts into one long: keyHigh fills bits 32..63, the low 24 bits of keyMiddle fill
   * bits 8..31 and the low byte of keyLow fills bits 0..7, so keyHigh 1, keyMiddle 2, keyLow 3
   * give 0x100000203. The null checks run inside the this(...) argument because nothing may
   * execute before a delegating constructor call.
   */
  mw(@NotNull Ticket ticket, @NotNull int keyHigh, int keyMiddle, byte keyLow, @NotNull g sessionListener) {
    this(checkArguments(ticket, sessionListener, (long)keyHigh << 32 | (long)keyMiddle << 40 >>> 32 | (long)keyLow << 56 >>> 56),
         ticket, sessionListener);
  }

  /**
   * Reverses the packing for the base constructor after one XOR: the upper 32 bits as an int, bits
   * 8..31 as a 24-bit int, the low 8 bits as a byte. The body then looks up an optional runnable,
   * wraps it with its label into an action item, builds a titled item around zero or one actions,
   * and registers the item, the ticket, the listener and a subtitle function in that order.
   */
  private mw(long key, Ticket ticket, g sessionListener) {
    super((int)((key ^ 0x70e1765d0cb1L) >>> 32), baseArgument(key), (int)((key ^ 0x70e1765d0cb1L) << 32 >>> 40),
          (byte)((key ^ 0x70e1765d0cb1L) << 56 >>> 56));
    try {
      // Each sub-key is the instance key XORed with its own constant, so one incoming key yields a
      // distinct key for each reflective call.
      long findKey = key ^ 0x1684469f5b7dL;
      long textKey = key ^ 0x620a27ac57c6L;
      long itemKey = key ^ 0x3de71c9f0b47L;
      long subtitleKey = key ^ 0x4b7bb9b7eb9L;

      Object[] findArgs = ReflectionBridge.args(getString(849726810 - (char)-13887, 849726810 - (char)-29518, (int)key), findKey);
      Method findMethod = ReflectionBridge.method(1252342813090822030L, key);
      Runnable actionRunnable;
      try {
        // A null result means no action is offered, and the item is then built with an empty
        // action list.
        actionRunnable = (Runnable)findMethod.invoke(null, findArgs);
      }
      catch (InvocationTargetException e) {
        // Unwrapping lets the invoked method's own exception propagate instead of the reflection
        // wrapper.
        throw e.getTargetException();
      }

      mA actionItem = null;
      if (actionRunnable != null) {
        Object[] textArgs = ReflectionBridge.args(textKey, getString(849726810 - (char)-13886, 849726810 - (char)-29479, (int)key), new Object[0]);
        Method textMethod = ReflectionBridge.method(1435036208103428586L, key);
        String actionText;
        try {
          actionText = (String)textMethod.invoke(null, textArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The handler first invokes a static method with arguments derived from a fixed key, not
        // the instance key, and runs the action runnable only after that call returns; anything
        // thrown escapes unchecked.
        actionItem = new mA(actionText, (dummy) -> {
          try {
            long closeKey = 125834872220339L;
            Object[] closeArgs = ReflectionBridge.args(closeKey ^ 0x2c85d39d5a4eL);
            Method closeMethod = ReflectionBridge.method(-1638650845933805484L, closeKey);
            try {
              closeMethod.invoke(null, closeArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            actionRunnable.run();
          }
          catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
      }

      // Zero or one action, depending on whether a runnable was found.
      mA[] actionItems = actionItem == null ? new mA[0] : new mA[]{actionItem};
      Object[] titleArgs = ReflectionBridge.args(textKey, getString(849726810 - (char)-13889, -849726810 - -(char)-23074, (int)key), new Object[0]);
      // Same method identifier as the label lookup, used with a different table entry to obtain
      // the title.
      Method titleMethod = ReflectionBridge.method(1435036208103428586L, key);
      String title;
      try {
        title = (String)titleMethod.invoke(null, titleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Y item = new Y(title, false, actionItems);

      Object[] itemArgs = ReflectionBridge.args(ReflectionBridge.field(1224417413285580996L, key).get(null), item, itemKey);
      Method registerMethod = ReflectionBridge.method(1206463156371180882L, key);
      try {
        // The instance method is invoked on this with a static field value, the item and itemKey;
        // the same identifier is used next for the ticket, so the two registrations differ only in
        // their first two arguments.
        registerMethod.invoke(this, itemArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] ticketArgs = ReflectionBridge.args(ReflectionBridge.field(1222656685400942468L, key).get(null), ticket, itemKey);
      Method registerTicketMethod = ReflectionBridge.method(1206463156371180882L, key);
      try {
        registerTicketMethod.invoke(this, ticketArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The second value reads the same static field that keyed the ticket registration.
      Object firstValue = ReflectionBridge.field(1159614952964126110L, key).get(null);
      Object secondValue = ReflectionBridge.field(1222656685400942468L, key).get(null);
      Object[] listenerArgs = ReflectionBridge.args(sessionListener);
      Method listenerMethod = ReflectionBridge.method(1157093827315909919L, key);
      try {
        // The listener is handed to a static method before the subtitle function that calls it is
        // registered.
        listenerMethod.invoke(null, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The function maps a ticket to its subtitle by calling sessionListener.m, so the text is
      // computed whenever the function is applied, not here.
      Object[] subtitleArgs = ReflectionBridge.args(subtitleKey, firstValue, secondValue,
                                  (Function<Ticket, String>)(ticket1) -> sessionListener.m(ticket1));
      Method subtitleMethod = ReflectionBridge.method(1161347714712923569L, key);
      try {
        subtitleMethod.invoke(this, subtitleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      // Checked exceptions from the reflective calls pass through unchanged and undeclared.
      throw sneakyThrow(t);
    }
  }

  // reports null arguments before the key is split for the base constructor
  private static long checkArguments(Ticket ticket, g sessionListener, long key) {
    // Argument index 0 marks the ticket and 1 the listener; throwArgumentError picks its message
    // parts by this index.
    if (ticket == null) throwArgumentError(0);
    if (sessionListener == null) throwArgumentError(1);
    return key;
  }

  /**
   * Reads a static field reflectively and casts it to BannerSize; it is called inside super(...),
   * so it has to be static.
   */
  private static BannerSize baseArgument(long key) {
    try {
      return (BannerSize)ReflectionBridge.field(1155641506053613333L, key).get(null);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  private static Boolean isFocusedDialogInteractive(long key) {
    try {
      long queryKey = key ^ 0x640cb75f6053L;
      int[] guard = V.m();
      // findInstanceFromFocus returns the DialogWrapper that owns the current keyboard focus, or
      // null.
      DialogWrapper focused = DialogWrapper.findInstanceFromFocus();
      if (guard != null && !(focused instanceof mS)) {
        return null;
      }
      mS dialog = (mS)focused;
      Object[] queryArgs = ReflectionBridge.args(queryKey);
      Method queryMethod = ReflectionBridge.method(4262078425056848387L, key);
      boolean interactive;
      try {
        interactive = (Boolean)queryMethod.invoke(dialog, queryArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return interactive;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Asks a static method first: only an explicit FALSE stops here, while TRUE or null go on to
   * close the focused dialog.
   */
  private static void closeFocusedDialog(long key) {
    try {
      long queryKey = key ^ 0x3e85c0ee8837L;
      int[] guard = V.m();
      Object[] queryArgs = ReflectionBridge.args(queryKey);
      Method queryMethod = ReflectionBridge.method(-5543184423290970307L, key);
      Boolean interactive;
      try {
        interactive = (Boolean)queryMethod.invoke(null, queryArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (Boolean.FALSE.equals(interactive)) return;
      final DialogWrapper focused = DialogWrapper.findInstanceFromFocus();
      // With guard non-null, nothing is closed when no dialog has focus.
      if (guard != null && focused == null) return;
      // Exit code 0 is DialogWrapper's OK code, and the true flag marks the close as an OK.
      focused.close(0, true);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reports a null id through a static method with index 2 when guard is non-null, then asks
   * another static method for the runnable. Exceptions from that call, including unwrapped target
   * exceptions, are logged through a Logger read from a static field and become a null result,
   * while errors still reach sneakyThrow.
   */
  private static @Nullable Runnable findRunnable(@NotNull String actionId, long key) {
    try {
      long createKey = key ^ 0x1c29e3543a77L;
      int[] guard = V.m();
      if (guard != null && actionId == null) {
        Object[] errorArgs = ReflectionBridge.args(2);
        Method errorMethod = ReflectionBridge.method(5333232824095137068L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        Object[] createArgs = ReflectionBridge.args(createKey, actionId);
        Method createMethod = ReflectionBridge.method(5333345275725508576L, key);
        try {
          return (Runnable)createMethod.invoke(null, createArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Exception e) {
        ((Logger)ReflectionBridge.field(5333288396617841729L, key).get(null)).error(e);
      }

      // Reached only after the creation call failed and its exception was logged.
      return null;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns a Runnable that performs the action with an event prepared now, or null when the
   * action cannot run. The sign of key and whether guard is null decide which of the checks below
   * apply.
   */
  private static @Nullable Runnable createActionRunnable(@NotNull long key, @NotNull String actionId) {
    try {
      long checkKey = key ^ 0x1727b2c64b4eL;
      long contextKey = key ^ 0x3d5848a151b7L;
      int[] guard = V.m();
      // A null id is reported through a static method with index 3 before anything else.
      if (actionId == null) {
        Object[] errorArgs = ReflectionBridge.args(3);
        Method errorMethod = ReflectionBridge.method(8103223498504202075L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // For positive keys, the absence of an application instance ends the lookup with null.
      if (key > 0 && ApplicationManager.getApplication() == null) {
        return null;
      }
      // Running as a JetBrains Client disables the action outright; otherwise, for positive keys
      // with a non-null guard, a reflective check may disable it, and only an explicit FALSE does
      // so.
      boolean disabled = PlatformUtils.isJetBrainsClient();
      if (key > 0 && guard != null && !disabled) {
        Object[] checkArgs = ReflectionBridge.args(checkKey);
        Method checkMethod = ReflectionBridge.method(8100725037971774532L, key);
        Boolean enabled;
        try {
          enabled = (Boolean)checkMethod.invoke(null, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        disabled = Boolean.FALSE.equals(enabled);
      }
      if (disabled) {
        return null;
      }

      // getAction returns null for an unregistered id, which for positive keys ends the lookup
      // with null right below.
      AnAction currentAction = ActionManager.getInstance().getAction(actionId);
      Object contextSource = currentAction;
      // For positive keys the context is replaced by the result of a static method; for other keys
      // contextSource keeps the action object itself.
      if (key > 0) {
        if (currentAction == null) {
          return null;
        }
        Object[] contextArgs = ReflectionBridge.args(contextKey);
        Method contextMethod = ReflectionBridge.method(8103107421457115713L, key);
        try {
          contextSource = contextMethod.invoke(null, contextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      @Nullable DataContext contextFromFocus = (DataContext)contextSource;
      // Without a context no event can be built, so the caller gets null.
      if (contextFromFocus == null) {
        return null;
      }

      // The place string comes from the string table; ActionUiKind.NONE marks an event that does
      // not come from a visible UI component.
      AnActionEvent event = AnActionEvent.createEvent(currentAction, contextFromFocus, null,
                                                      getString(-1754371950 - 1538, -1754371950 - 15690, (int)key),
                                                      ActionUiKind.NONE, null);
      if (key > 0 && guard != null) {
        // updateAction refreshes the presentation so the enabled-and-visible check below reflects
        // the current context; it runs only for positive keys with a non-null guard.
        ActionUtil.updateAction(currentAction, event);
      }
      // The check is skipped only when key is positive and guard is null; for example key 5 with
      // guard null goes straight to building the runnable.
      if ((key <= 0 || guard != null) && !event.getPresentation().isEnabledAndVisible()) return null;

      final AnAction currentAction1 = currentAction;
      final AnActionEvent event1 = event;
      // The runnable reuses the event captured here, so the action runs against the data context
      // taken at creation time, not at run time.
      return new Runnable() {
        @Override
        public void run() {
          // Called each time the returned runnable runs, always with the same action and event
          // pair.
          ActionUtil.performAction(currentAction1, event1);
        }
      };
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Resolves a project and wraps it with SimpleDataContext.getProjectContext, returning null when
   * guard is non-null and either no project is found or the found project is disposed.
   */
  private static @Nullable DataContext getProjectDataContext(long key) {
    int[] guard = V.m();
    Project project = null;
    final Window focusedWindow = WindowManager.getInstance().getMostRecentFocusedWindow();
    if (guard == null) {
      // without the runtime guard the focused window is taken as is
      project = (Project)focusedWindow;
    }
    else if (focusedWindow != null) {
      // With guard non-null, the project comes from the data context of the most recently focused
      // window, if there is one.
      project = CommonDataKeys.PROJECT.getData(DataManager.getInstance().getDataContext(focusedWindow));
    }

    // Fallback for non-negative keys: the first open project, or null when none is open.
    if (key >= 0 && guard != null && project == null) {
      Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
      if (openProjects.length == 0) return null;
      project = openProjects[0];
    }
    // A disposed project is not wrapped; the caller gets null instead.
    if (guard != null && project.isDisposed()) return null;

    return SimpleDataContext.getProjectContext(project);
  }

  // lazily decodes and caches an entry of the string table
  private static String getString(int id, int seed, int mask) {
    // The low two bytes of seed XOR mask seed the two running keys below.
    int off = seed ^ mask;
    {
      // The table index is id XOR mask XOR 4369 cut to 16 bits; callers choose id and mask so that
      // it lands in 0..11.
      int index = ((id ^ mask ^ 4369) & 0xffff);
      // Each entry is resolved at most once; later calls return the cached string.
      if (decodedStrings[index] == null) {
        char[] str = encodedStrings[index].toCharArray();

        // The low byte of the entry's first character selects a substitute value from the switch
        // below.
        int key = str[0] & 255;
        switch (key) {
          case     0: key = (176);  break;
          case     1: key = (144);  break;
          case     2: key = (36);  break;
          case     3: key = (198);  break;
          case     4: key = (245);  break;
          case     5: key = (76);  break;
          case     6: key = (53);  break;
          case     7: key = (206);  break;
          case     8: key = (68);  break;
          case     9: key = (111);  break;
          case     10: key = (210);  break;
          case     11: key = (128);  break;
          case     12: key = (181);  break;
          case     13: key = (239);  break;
          case     14: key = (47);  break;
          case     15: key = (228);  break;
          case     16: key = (16);  break;
          case     17: key = (118);  break;
          case     18: key = (154);  break;
          case     19: key = (233);  break;
          case     20: key = (158);  break;
          case     21: key = (192);  break;
          case     22: key = (110);  break;
          case     23: key = (66);  break;
          case     24: key = (50);  break;
          case     25: key = (244);  break;
          case     26: key = (200);  break;
          case     27: key = (226);  break;
          case     28: key = (84);  break;
          case     29: key = (232);  break;
          case     30: key = (223);  break;
          case     31: key = (30);  break;
          case     32: key = (197);  break;
          case     33: key = (249);  break;
          case     34: key = (166);  break;
          case     35: key = (101);  break;
          case     36: key = (169);  break;
          case     37: key = (8);  break;
          case     38: key = (94);  break;
          case     39: key = (81);  break;
          case     40: key = (188);  break;
          case     41: key = (133);  break;
          case     42: key = (215);  break;
          case     43: key = (211);  break;
          case     44: key = (151);  break;
          case     45: key = (14);  break;
          case     46: key = (231);  break;
          case     47: key = (102);  break;
          case     48: key = (241);  break;
          case     49: key = (9);  break;
          case     50: key = (157);  break;
          case     51: key = (4);  break;
          case     52: key = (149);  break;
          case     53: key = (213);  break;
          case     54: key = (60);  break;
          case     55: key = (224);  break;
          case     56: key = (126);  break;
          case     57: key = (91);  break;
          case     58: key = (56);  break;
          case     59: key = (201);  break;
          case     60: key = (178);  break;
          case     61: key = (27);  break;
          case     62: key = (131);  break;
          case     63: key = (255);  break;
          case     64: key = (57);  break;
          case     65: key = (15);  break;
          case     66: key = (190);  break;
          case     67: key = (34);  break;
          case     68: key = (161);  break;
          case     69: key = (32);  break;
          case     70: key = (173);  break;
          case     71: key = (24);  break;
          case     72: key = (159);  break;
          case     73: key = (229);  break;
          case     74: key = (170);  break;
          case     75: key = (162);  break;
          case     76: key = (183);  break;
          case     77: key = (148);  break;
          case     78: key = (12);  break;
          case     79: key = (168);  break;
          case     80: key = (26);  break;
          case     81: key = (182);  break;
          case     82: key = (40);  break;
          case     83: key = (21);  break;
          case     84: key = (196);  break;
          case     85: key = (88);  break;
          case     86: key = (137);  break;
          case     87: key = (253);  break;
          case     88: key = (7);  break;
          case     89: key = (107);  break;
          case     90: key = (156);  break;
          case     91: key = (191);  break;
          case     92: key = (172);  break;
          case     93: key = (225);  break;
          case     94: key = (54);  break;
          case     95: key = (212);  break;
          case     96: key = (55);  break;
          case     97: key = (6);  break;
          case     98: key = (116);  break;
          case     99: key = (208);  break;
          case     100: key = (222);  break;
          case     101: key = (20);  break;
          case     102: key = (1);  break;
          case     103: key = (252);  break;
          case     104: key = (237);  break;
          case     105: key = (189);  break;
          case     106: key = (251);  break;
          case     107: key = (121);  break;
          case     108: key = (167);  break;
          case     109: key = (184);  break;
          case     110: key = (22);  break;
          case     111: key = (248);  break;
          case     112: key = (130);  break;
          case     113: key = (82);  break;
          case     114: key = (52);  break;
          case     115: key = (243);  break;
          case     116: key = (236);  break;
          case     117: key = (62);  break;
          case     118: key = (71);  break;
          case     119: key = (174);  break;
          case     120: key = (77);  break;
          case     121: key = (46);  break;
          case     122: key = (175);  break;
          case     123: key = (216);  break;
          case     124: key = (141);  break;
          case     125: key = (13);  break;
          case     126: key = (23);  break;
          case     127: key = (43);  break;
          case     128: key = (109);  break;
          case     129: key = (179);  break;
          case     130: key = (104);  break;
          case     131: key = (246);  break;
          case     132: key = (199);  break;
          case     133: key = (127);  break;
          case     134: key = (119);  break;
          case     135: key = (83);  break;
          case     136: key = (48);  break;
          case     137: key = (0);  break;
          case     138: key = (65);  break;
          case     139: key = (105);  break;
          case     140: key = (59);  break;
          case     141: key = (221);  break;
          case     142: key = (164);  break;
          case     143: key = (150);  break;
          case     144: key = (79);  break;
          case     145: key = (185);  break;
          case     146: key = (67);  break;
          case     147: key = (35);  break;
          case     148: key = (147);  break;
          case     149: key = (209);  break;
          case     150: key = (78);  break;
          case     151: key = (97);  break;
          case     152: key = (195);  break;
          case     153: key = (49);  break;
          case     154: key = (80);  break;
          case     155: key = (74);  break;
          case     156: key = (134);  break;
          case     157: key = (39);  break;
          case     158: key = (218);  break;
          case     159: key = (242);  break;
          case     160: key = (220);  break;
          case     161: key = (63);  break;
          case     162: key = (33);  break;
          case     163: key = (123);  break;
          case     164: key = (41);  break;
          case     165: key = (180);  break;
          case     166: key = (87);  break;
          case     167: key = (194);  break;
          case     168: key = (29);  break;
          case     169: key = (69);  break;
          case     170: key = (96);  break;
          case     171: key = (247);  break;
          case     172: key = (138);  break;
          case     173: key = (186);  break;
          case     174: key = (142);  break;
          case     175: key = (75);  break;
          case     176: key = (140);  break;
          case     177: key = (106);  break;
          case     178: key = (51);  break;
          case     179: key = (117);  break;
          case     180: key = (203);  break;
          case     181: key = (214);  break;
          case     182: key = (18);  break;
          case     183: key = (254);  break;
          case     184: key = (155);  break;
          case     185: key = (25);  break;
          case     186: key = (3);  break;
          case     187: key = (115);  break;
          case     188: key = (160);  break;
          case     189: key = (193);  break;
          case     190: key = (124);  break;
          case     191: key = (234);  break;
          case     192: key = (114);  break;
          case     193: key = (2);  break;
          case     194: key = (73);  break;
          case     195: key = (92);  break;
          case     196: key = (58);  break;
          case     197: key = (112);  break;
          case     198: key = (10);  break;
          case     199: key = (100);  break;
          case     200: key = (205);  break;
          case     201: key = (89);  break;
          case     202: key = (28);  break;
          case     203: key = (37);  break;
          case     204: key = (45);  break;
          case     205: key = (5);  break;
          case     206: key = (31);  break;
          case     207: key = (219);  break;
          case     208: key = (240);  break;
          case     209: key = (171);  break;
          case     210: key = (103);  break;
          case     211: key = (238);  break;
          case     212: key = (136);  break;
          case     213: key = (17);  break;
          case     214: key = (187);  break;
          case     215: key = (217);  break;
          case     216: key = (99);  break;
          case     217: key = (42);  break;
          case     218: key = (11);  break;
          case     219: key = (64);  break;
          case     220: key = (153);  break;
          case     221: key = (145);  break;
          case     222: key = (129);  break;
          case     223: key = (177);  break;
          case     224: key = (86);  break;
          case     225: key = (72);  break;
          case     226: key = (108);  break;
          case     227: key = (70);  break;
          case     228: key = (143);  break;
          case     229: key = (132);  break;
          case     230: key = (38);  break;
          case     231: key = (152);  break;
          case     232: key = (146);  break;
          case     233: key = (98);  break;
          case     234: key = (95);  break;
          case     235: key = (93);  break;
          case     236: key = (204);  break;
          case     237: key = (85);  break;
          case     238: key = (61);  break;
          case     239: key = (90);  break;
          case     240: key = (135);  break;
          case     241: key = (163);  break;
          case     242: key = (202);  break;
          case     243: key = (19);  break;
          case     244: key = (235);  break;
          case     245: key = (165);  break;
          case     246: key = (139);  break;
          case     247: key = (44);  break;
          case     248: key = (120);  break;
          case     249: key = (230);  break;
          case     250: key = (250);  break;
          case     251: key = (122);  break;
          case     252: key = (227);  break;
          case     253: key = (125);  break;
          case     254: key = (207);  break;
          default: key = (113); break;
        }

        int key0 = key;
        int len = str.length;
        // Both keys are a byte of off minus the substitute, wrapped into 0..255; for example a low
        // byte of 10 and a substitute of 30 give 10 - 30 + 256 = 236.
        int key1 = (off & 255) - key0;
        if (key1 < 0) {
          key1 += 256;
        }
        int key2 = ((off & 65535) >>> 8) - key0;
        if (key2 < 0) {
          key2 += 256;
        }

        // Even positions use key1 and odd positions use key2. After each character, its key is
        // rotated right by three bits within a byte and XORed with the character just produced, so
        // 236 first rotates to 157, and each output depends on the earlier ones of the same
        // parity.
        for (int i = 0; i < len; i++) {
          if (i % 2 == 0) {
            str[i] = (char)((str[i] ^ key1));
            key1 = (((key1 >>> 3) | (key1 << 5)) ^ str[i]) & 0xFF;
          } else {
            str[i] = (char)((str[i] ^ key2));
            key2 = (((key2 >>> 3) | (key2 << 5)) ^ str[i]) & 0xFF;
          }
        }

        // Interned and stored so the cache and every later caller share one instance.
        decodedStrings[index] = new String(str).intern();
      }
      return decodedStrings[index];
    }
  }

  /**
   * Formats one table entry with three arguments into an IllegalArgumentException message. Slot 1
   * is fixed, while argument picks the entries for slots 0 and 2 when guard is non-null: index 0
   * takes the default entry in both, index 1 differs only in slot 0, and 2 and 3 share slot 0 but
   * differ in slot 2.
   */
  private static void throwArgumentError(int argument) {
    // A fixed key, so the message entries do not depend on any instance key.
    long key = 118706825393662L;
    int[] guard = V.m();
    String messageString = getString(-1775736360 - -31509, 1775736360 - 13546, (int)key);
    Object[] arguments = new Object[3];
    if (guard != null) {
      switch (argument) {
        case 1:
          arguments[0] = getString(-1775736360 - -31511, 1775736360 - 12873, (int)key);
          break;
        case 2:
        case 3:
          arguments[0] = getString(-1775736360 - -31510, -1775736360 - -20041, (int)key);
          break;
        default:
          arguments[0] = getString(-1775736360 - -31508, 1775736360 - 10165, (int)key);
          break;
      }
    }
    arguments[1] = getString(-1775736360 - -31497, -1775736360 - -29206, (int)key);
    if (guard != null) {
      switch (argument) {
        case 2:
          arguments[2] = getString(-1775736360 - -31499, 1775736360 - (char)-31741, (int)key);
          break;
        case 3:
          arguments[2] = getString(-1775736360 - -31498, -1775736360 - -17246, (int)key);
          break;
        default:
          arguments[2] = getString(-1775736360 - -31496, -1775736360 - -12817, (int)key);
          break;
      }
    }
    messageString = String.format(messageString, arguments);
    throw new IllegalArgumentException(messageString);
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so no throws clause is needed there;
    // the RuntimeException return type only lets callers write throw sneakyThrow(t), and the
    // method never returns normally.
    throw (T)thrown;
  }
}
