/*
 * Builds a binder whose constructor checks an option list, stores a Map as handlers, takes a
 * PanelModel from a lookup that is given PanelModel.class, binds components, and registers
 * callbacks on itself and on each option; later calls route events and item changes onward. Nearly
 * every call and field access goes through ReflectionBridge, given a numeric id plus a long key;
 * each method XORs the key it received with constants, and some keys travel as an int, int, byte
 * triple that the callee rebuilds. InvocationTargetException is unwrapped and the cause is
 * rethrown undeclared through sneakyThrow. Check messages come from decryptString, which decodes
 * and caches entries of a table that the static initializer fills.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.coroutine.statistics.ConfigEntry;
import com.intellij.ide.notification.bridge.ActionButtonList;
import com.intellij.ide.notification.bridge.ActionInfo;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.notification.bridge.SessionListener;
import com.intellij.ide.consent.ui.SessionStatus;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class ReflectiveSessionBinder extends RemoteProxyBase implements RemoteMarker {
  /**
   * Map of ActionInfo to RemoteObject. It is taken as-is from the Map returned by the grouping
   * call in the constructor and assigned once.
   */
  private final Map<ActionInfo, RemoteObject> handlers;
  /**
   * PanelModel obtained in the constructor from the lookup result. The constructor throws
   * IllegalStateException, naming the session, if none is produced.
   */
  private final PanelModel owner;
  private boolean initialized;
  /**
   * Decoded table of 22 interned strings. The static initializer fills it, and decryptString reads
   * it by slot.
   */
  private static final String[] strings;
  /**
   * Per-slot cache of decryptString results, also 22 long, so each slot is decoded at most once
   * and later calls return the cached interned string.
   */
  private static final String[] stringCache;

  // decodes the string table used by decryptString
  static {
    // Room for 22 decoded entries across both packed sources; decodedCount is the next free index.
    String[] decoded = new String[22];
    int decodedCount = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // Length of the first chunk of the first source. Each later chunk length is read from the char
    // that follows the previous chunk.
    char chunkLength = '\u0012';
    int offset = -1;
    outer:
    while (true) {
      // The first source uses seed 40. Continuing the outer loop resets the seed to 40 and skips
      // past the length char before cutting the next chunk.
      int seed = 40;
      offset++;
      // Cut the next chunk of chunkLength chars, starting just after its length char.
      String chunk = packed.substring(offset, offset + chunkLength);
      int pass = -1;
      while (true) {
        int currentPass = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] target = chars;
        int chunkSeed = seed;
        int checkDone;
        // The flag alternates two steps: XOR one char, then test whether index has reached limit.
        // With more than one char the test runs first, but it fails at index 0, so both paths XOR
        // char 0 first.
        if (charCount <= 1) {
          checkDone = 0;
        } else {
          checkDone = 1;
        }
        while (true) {
          if (checkDone != 0) {
            if (limit <= index) {
              String value = new String(target).intern();
              // pass is -1 while the first source is read, so it takes the default branch, and 0
              // for the second source. Only the second source's branch publishes the tables and
              // leaves the outer loop.
              switch (currentPass) {
                case 0:
                  // Store the decoded chunk. If chars remain, read the next length and take the
                  // seed-79 path below; otherwise the table is complete.
                  decoded[decodedCount++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  // Publish the filled table and an empty cache of the same size, 22, so slots in
                  // decryptString line up with table entries.
                  strings = decoded;
                  stringCache = new String[22];
                  break outer;
                default:
                  // Store a chunk from the first source, then either continue with its next chunk
                  // or fall through to switch to the second source.
                  decoded[decodedCount++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  // Switch to the second packed source. Its first chunk is 10 chars long, and
                  // offset -1 becomes 0 after the increment below.
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\n';
                  offset = -1;
                  break;
              }
              // The second source decodes with seed 79. pass 0 routes its chunks to the case 0
              // branch.
              seed = 79;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              pass = 0;
              break;
            }
            checkDone = 0;
            continue;
          }
          int xorSeed = chunkSeed;
          char[] buffer = target;
          int position = index;
          while (true) {
            char current = buffer[position];
            int mask;
            // Mask cycles through seven values by char position, so position 7 reuses the mask of
            // position 0.
            switch (index % 7) {
              case 0:
                mask = 83;
                break;
              case 1:
                mask = 120;
                break;
              case 2:
                mask = 58;
                break;
              case 3:
                mask = 125;
                break;
              case 4:
                mask = 111;
                break;
              case 5:
                mask = 33;
                break;
              default:
                mask = 113;
                break;
            }
            // Each char is XORed with seed ^ mask. For example, in the first source at position 2
            // the mask is 58, and 40 ^ 58 = 18, so that char is XORed with 18.
            buffer[position] = (char) (current ^ (xorSeed ^ mask));
            index++;
            if (chunkSeed != 0) {
              checkDone = 1;
              break;
            }
            xorSeed = chunkSeed;
            buffer = target;
            position = chunkSeed;
          }
        }
      }
    }
  }

  public ReflectiveSessionBinder(@NotNull AccountSettings settings,
                                 @NotNull long handle,
                                 @NotNull Ticket session,
                                 @NotNull SessionListener listener,
                                 @NotNull List<RemoteObject> options) throws IllegalAccessException {
    // The parent receives the session, listener, settings, a key derived from handle, and a
    // BannerSize read from a static field through the bridge.
    super(settings, session, 0x54c42ddb4c69L ^ handle, listener, (BannerSize) ReflectionBridge.field(8598949359693758537L, handle).get(null));
    // Split a 64-bit key into high 32 bits, a middle 24 bits and a low byte. For key 0x123456789A:
    // high = 0x12, mid = (key << 32) >>> 40 = 0x345678, low = 0x9A.
    long verifyKey = handle ^ 0x5f50d85c3b47L;
    int verifyHigh = (int) (verifyKey >>> 32);
    int verifyMid = (int) (verifyKey << 32 >>> 40);
    int verifyLow = (int) (verifyKey << 56 >>> 56);
    long groupKey = handle ^ 0x3de9e0d7b4baL;
    long findKey = handle ^ 0x359a981dcc50L;
    int findHigh = (int) (findKey >>> 32);
    int findMid = (int) (findKey << 32 >>> 40);
    int findLow = (int) (findKey << 56 >>> 56);
    long bindKey = handle ^ 0xffca0078d78L;
    long subscribeKey = handle ^ 0x39a6fcc1d866L;
    // Same constant as subscribeKey, so the two keys are equal. The subscription and the
    // per-option registrations below are given identical keys.
    long entryKey = handle ^ 0x39a6fcc1d866L;
    try {
      // Clears a boolean instance field before any other step; the field is reached only through
      // the bridge.
      ReflectionBridge.field(8593354912119658223L, handle).setBoolean(this, false);

      // Arguments have the shape (options, int, int, byte), matching verifyPresence. A failed
      // check there escapes the constructor through the outer catch.
      Object[] verifyArgs = ReflectionBridge.args(options, verifyHigh, verifyMid, (byte) verifyLow);
      Method verifyMethod = ReflectionBridge.method(8594639415449565044L, handle);
      try {
        verifyMethod.invoke(this, verifyArgs);
      } catch (InvocationTargetException e) {
        // Rethrow the exception thrown by the invoked method itself rather than its reflective
        // wrapper, so callers see the real cause.
        throw e.getTargetException();
      }

      // The Map returned here has the shape groupByKind produces. It becomes handlers before any
      // callback is registered.
      Object[] groupArgs = ReflectionBridge.args(options, groupKey);
      Method groupMethod = ReflectionBridge.method(8594609125567334478L, handle);
      Map groups;
      try {
        groups = (Map) groupMethod.invoke(this, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.handlers = groups;

      // Arguments match findFirstOf with PanelModel.class. The result is an Optional-like object
      // that is resolved below.
      Object[] findArgs = ReflectionBridge.args(options, findHigh, findMid, PanelModel.class, (byte) findLow);
      Method findMethod = ReflectionBridge.method(8594779566485898926L, handle);
      Object found;
      try {
        found = findMethod.invoke(this, findArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Supplier invoked only if the found object holds nothing. Its message wraps
      // String.valueOf(session) between two table strings, and a null session prints as "null".
      Object[] orElseArgs = ReflectionBridge.args((Supplier<IllegalStateException>) () -> {
        long messageKey = 40329351028265L;
        String text = String.valueOf(session);
        return new IllegalStateException(decryptString(-391899300 - -1350, 391899300 - 7033, (int) messageKey) + text
            + decryptString(-391899300 - -1348, 391899300 + 4238, (int) messageKey));
      });
      Method orElseMethod = ReflectionBridge.method(8594728172010573262L, handle);
      Object model;
      try {
        model = orElseMethod.invoke(found, orElseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // owner is assigned before bindComponents runs and before any callback is registered, so
      // those later steps see it set.
      this.owner = (PanelModel) model;

      // Arguments (long, Ticket, SessionListener) match bindComponents, which receives the key
      // derived from handle for that step.
      Object[] bindArgs = ReflectionBridge.args(bindKey, session, listener);
      Method bindMethod = ReflectionBridge.method(8594918411185910004L, handle);
      try {
        bindMethod.invoke(this, bindArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Registers on this binder a Consumer of RemoteObject, together with a static topic field
      // and subscribeKey. Each changed object is handed to a call with the same shape as
      // dispatchItem.
      Object[] subscribeArgs = ReflectionBridge.args(ReflectionBridge.field(8594868279692102966L, handle).get(null), (Consumer<RemoteObject>) changed -> {
        try {
          long callKey = 17178203488694L;
          // The lambda derives its own call key from a fixed long rather than from handle. The
          // object passed in is forwarded unchanged.
          Object[] callArgs = ReflectionBridge.args(callKey ^ 0x4fe7829b1e9bL, changed);
          Method callMethod = ReflectionBridge.method(-8994249878481344523L, callKey);
          try {
            callMethod.invoke(this, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          // Consumer.accept cannot declare checked exceptions, so any failure is rethrown
          // undeclared and reaches whoever fired the callback.
          throw sneakyThrow(thrown);
        }
      }, subscribeKey);
      Method subscribeMethod = ReflectionBridge.method(8618456045131899493L, handle);
      try {
        subscribeMethod.invoke(this, subscribeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Walk options with a reflected iterator, hasNext and next. hasNext and next are resolved
      // again on each pass.
      Object[] iteratorArgs = ReflectionBridge.noArgs();
      Method iteratorMethod = ReflectionBridge.method(8395872326585326430L, handle);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(options, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionBridge.noArgs();
        Method hasNextMethod = ReflectionBridge.method(8396960575066034229L, handle);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          break;
        }
        Object[] nextArgs = ReflectionBridge.noArgs();
        Method nextMethod = ReflectionBridge.method(8396859914510296858L, handle);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Every element of options is treated as a RemoteObject; an element of another type fails
        // this cast and aborts the constructor.
        RemoteObject item = (RemoteObject) next;

        // Each option is given a ConfigEntry consumer that forwards the entry, plus a static field
        // and a derived key, to a call on this binder.
        Object[] registerArgs = ReflectionBridge.args(ReflectionBridge.field(8626383582709497393L, handle).get(null), (Consumer<ConfigEntry>) entry -> {
          try {
            long callKey = 117379339741847L;
            Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(7562166243408355700L, callKey).get(null), entry, callKey ^ 0x2adeafe3735eL);
            Method callMethod = ReflectionBridge.method(7541032249872201035L, callKey);
            try {
              callMethod.invoke(this, callArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }, entryKey);
        Method registerMethod = ReflectionBridge.method(8625891237667343596L, handle);
        try {
          registerMethod.invoke(item, registerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // Registers on this binder a consumer of ActionButtonList. When fired, it passes the buttons
      // to every option in turn, iterating the list captured at construction time.
      Object[] buttonArgs = ReflectionBridge.args(ReflectionBridge.field(8626568516541345353L, handle).get(null), (Consumer<ActionButtonList>) buttons -> options.forEach((Consumer<RemoteObject>) option -> {
        try {
          long callKey = 85668407189514L;
          Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(-6741966159198340207L, callKey).get(null), buttons, callKey ^ 0xdf514c0b9c3L);
          Method callMethod = ReflectionBridge.method(-6745599725080363135L, callKey);
          try {
            callMethod.invoke(option, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }), subscribeKey);
      // Same method id and key as the earlier subscription, so this registers a second listener
      // through the same entry point, this time for buttons.
      Method buttonMethod = ReflectionBridge.method(8618456045131899493L, handle);
      try {
        buttonMethod.invoke(this, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      // Any failure in the steps above, checked or not, leaves the constructor unwrapped and
      // undeclared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds its key from three parts, obtains a Ticket used only in messages, then rejects
   * options when a no-arg boolean check on the list is true, or when no PanelModel or no
   * ClientSessionHandler is present.
   */
  private void verifyPresence(@NotNull List<RemoteObject> options, int keyHigh, int keyMid, byte keyLow) {
    try {
      // Rebuild the 64-bit key. For parts 0x12, 0x345678 and (byte) 0x9A (which is -102):
      // 0x1200000000 | 0x34567800 | 0x9A = 0x123456789A. The << 56 >>> 56 step drops the byte's
      // sign extension.
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long ticketKey = key ^ 0x2653787349a2L;
      int ticketHigh = (int) (ticketKey >>> 32);
      int ticketMid = (int) (ticketKey << 32 >>> 40);
      int ticketLow = (int) (ticketKey << 56 >>> 56);

      // The Ticket comes from a call on this binder with a static field argument. It is used only
      // to build error text.
      Object[] ticketArgs = ReflectionBridge.args(ticketHigh, ticketMid,
          ReflectionBridge.field(5543037952475741087L, key).get(null), (byte) ticketLow);
      Method ticketMethod = ReflectionBridge.method(5537763790708904900L, key);
      Object result;
      try {
        result = ticketMethod.invoke(this, ticketArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Ticket ticket = (Ticket) result;

      Object[] checkArgs = ReflectionBridge.noArgs();
      Method checkMethod = ReflectionBridge.method(5695265273567530241L, key);
      boolean check;
      try {
        check = (Boolean) checkMethod.invoke(options, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A true result from this list check throws at once, so the presence checks below never run
      // in that case.
      if (check) {
        String text = String.valueOf(ticket);
        // The message is two table strings around the ticket's text. The slot arguments differ, so
        // each check has its own wording.
        throw new IllegalStateException(decryptString(1893830430 + 31996, -1893830430 + -(char) -23482,
            (int) key) + text + decryptString(1893830430 + 31997, -1893830430 + -(char) -12800, (int) key));
      }

      // Uses instanceof, so subclasses of PanelModel also satisfy the check, as they do for
      // findFirstOf.
      check = ContainerUtil.exists(options, option -> option instanceof PanelModel);
      if (!check) {
        String text = String.valueOf(ticket);
        throw new IllegalStateException(decryptString(1893830430 + 31994, -1893830430 + -(char) -7068, (int) key)
            + text + decryptString(1893830430 + 31995, 1893830430 + 29878, (int) key));
      }

      // Checked after PanelModel, so when both kinds are missing only the PanelModel message is
      // reported.
      check = ContainerUtil.exists(options, option -> option instanceof ClientSessionHandler);
      if (!check) {
        String text = String.valueOf(ticket);
        throw new IllegalStateException(decryptString(1893830430 + 32000, -1893830430 + -(char) -27829, (int) key) + text
            + decryptString(1893830430 + 32001, 1893830430 + (char) -29630, (int) key));
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Installs a factory for RemoteObject lookups, publishes the handler keys and a fixed value,
   * and, only when listener reports this same session, shows an optional banner and wires
   * notification forwarding both ways for each collected item.
   */
  private void bindComponents(@NotNull long key, @NotNull Ticket session, @NotNull SessionListener listener) {
    try {
      long handlerKey = key ^ 0x677db6d6c72bL;
      long actionsKey = key ^ 0x12a2683e163L;
      long ticketKey = key ^ 0x7c6ae18a3b92L;
      long titleKey = key ^ 0x33fcd1b2d6cfL;
      long bannerKey = key ^ 0x7d666dfd8b30L;
      int bannerHigh = (int) (bannerKey >>> 32);
      int bannerMid = (int) (bannerKey << 32 >>> 40);
      int bannerLow = (int) (bannerKey << 56 >>> 56);
      long itemsKey = key ^ 0x5ced9ed59bfcL;
      int itemsHigh = (int) (itemsKey >>> 32);
      int itemsMid = (int) (itemsKey << 32 >>> 40);
      int itemsLow = (int) (itemsKey << 56 >>> 56);
      long itemKey = key ^ 0x365a5cc6551eL;
      // Same constant as itemKey, so both registrations per item use an identical key.
      long notificationKey = key ^ 0x365a5cc6551eL;

      // The BiFunction resolves an action: if a lookup on the binding yields non-null it returns a
      // PanelModel read from this binder's field; otherwise it looks the action up in another
      // field's object.
      Object[] factoryArgs = ReflectionBridge.args(ReflectionBridge.field(-414589735393722290L, key).get(null),
          ReflectionBridge.field(-376671764436424671L, key).get(null), handlerKey,
          ReflectionBridge.field(-415332823082998085L, key).get(null),
          (BiFunction<SlotBinding, ActionInfo, RemoteObject>) (binding, action) -> {
            try {
              long callKey = 118790589764158L;
              long lookupKey = callKey ^ 0x20387f3c5efaL;
              Object[] lookupArgs = ReflectionBridge.args(lookupKey);
              Method lookupMethod = ReflectionBridge.method(-3435762427687547426L, callKey);
              Object value;
              try {
                value = lookupMethod.invoke(binding, lookupArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Any non-null lookup result short-circuits to the PanelModel field, whatever the
              // action is.
              if (value != null) {
                return (PanelModel) ReflectionBridge.field(-3411090465505301675L, callKey).get(this);
              }
              // This field is read at call time, so later changes to it affect later lookups. A
              // missing action yields whatever that lookup returns, possibly null.
              Object registered = ReflectionBridge.field(-3411223751916542080L, callKey).get(this);
              Object[] getArgs = ReflectionBridge.args(action);
              Method getMethod = ReflectionBridge.method(-3216309132201261568L, callKey);
              try {
                value = getMethod.invoke(registered, getArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              return (RemoteObject) value;
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          });
      Method factoryMethod = ReflectionBridge.method(-414373419864925115L, key);
      try {
        factoryMethod.invoke(this, factoryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Publish the keys of a map held in an instance field under a static topic, using
      // actionsKey.
      Object actionsTopic = ReflectionBridge.field(-415398796129751348L, key).get(null);
      Object handlerMap = ReflectionBridge.field(-415233670685815532L, key).get(this);
      Object[] keySetArgs = ReflectionBridge.noArgs();
      Method keySetMethod = ReflectionBridge.method(-502604521491126471L, key);
      Set actions;
      try {
        actions = (Set) keySetMethod.invoke(handlerMap, keySetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Copy the key set into a new ArrayList, so the published list is a snapshot that later map
      // changes do not alter.
      Object[] actionsArgs = ReflectionBridge.args(actionsTopic, new ArrayList(actions), actionsKey);
      Method actionsMethod = ReflectionBridge.method(-388986237219428490L, key);
      try {
        actionsMethod.invoke(this, actionsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Same method and key as the previous call, publishing a second pair of static values.
      Object[] extraArgs = ReflectionBridge.args(ReflectionBridge.field(-415332823082998085L, key).get(null),
          ReflectionBridge.field(-491921093056853528L, key).get(null), actionsKey);
      Method extraMethod = ReflectionBridge.method(-388986237219428490L, key);
      try {
        extraMethod.invoke(this, extraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] ticketArgs = ReflectionBridge.args(ticketKey);
      Method ticketMethod = ReflectionBridge.method(-381424128763338951L, key);
      Ticket current;
      try {
        // Ask the listener for its current Ticket using a derived key.
        current = (Ticket) ticketMethod.invoke(listener, ticketArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reference comparison. An equal but distinct Ticket object counts as a different session
      // and skips the banner and item wiring.
      if (session == current) {
        Object[] titleArgs = ReflectionBridge.args(titleKey);
        Method titleMethod = ReflectionBridge.method(-393414193814691085L, key);
        String title;
        try {
          title = (String) titleMethod.invoke(listener, titleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A null title skips only the banner; item wiring below still runs.
        if (title != null) {
          Object[] bannerArgs = ReflectionBridge.args(bannerHigh,
              ReflectionBridge.field(-422874315798776042L, key).get(null), bannerMid, title,
              (byte) bannerLow, new BannerAction[0]);
          Method bannerMethod = ReflectionBridge.method(-369924574051870208L, key);
          try {
            bannerMethod.invoke(this, bannerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        // Arguments match collectItems, whose list starts with one field value followed by the
        // values of a map field.
        Object[] itemsArgs = ReflectionBridge.args(itemsHigh, itemsMid, (byte) itemsLow);
        Method itemsMethod = ReflectionBridge.method(-415299620341087235L, key);
        Object items;
        try {
          items = itemsMethod.invoke(this, itemsArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        Object[] iteratorArgs = ReflectionBridge.noArgs();
        Method iteratorMethod = ReflectionBridge.method(-433420227496045018L, key);
        Iterator iterator;
        try {
          iterator = (Iterator) iteratorMethod.invoke(items, iteratorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        while (true) {
          Object[] hasNextArgs = ReflectionBridge.noArgs();
          Method hasNextMethod = ReflectionBridge.method(-432362212363674291L, key);
          boolean hasNext;
          try {
            hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!hasNext) {
            // Leaves the whole method once the items are exhausted, since nothing follows the
            // loop.
            return;
          }
          Object[] nextArgs = ReflectionBridge.noArgs();
          Method nextMethod = ReflectionBridge.method(-432437484293592478L, key);
          Object next;
          try {
            next = nextMethod.invoke(iterator, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          RemoteObject item = (RemoteObject) next;

          // Registers on this binder a consumer that passes each NotificationItem to the current
          // item. item is effectively final per pass, so each lambda keeps its own item.
          Object[] listenArgs = ReflectionBridge.args(ReflectionBridge.field(-422874315798776042L, key).get(null), (Consumer<NotificationItem>) notification -> {
            try {
              long callKey = 118046573390693L;
              Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(-1590179252819041063L, callKey).get(null), notification, callKey ^ 0x2b43f228f2acL);
              Method callMethod = ReflectionBridge.method(-1653394472325286674L, callKey);
              try {
                callMethod.invoke(item, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          }, itemKey);
          Method listenMethod = ReflectionBridge.method(-368477266300096739L, key);
          try {
            listenMethod.invoke(this, listenArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          // Registers on the item a consumer that passes each NotificationItem back to a call on
          // this binder, the reverse direction of the previous registration.
          Object[] forwardArgs = ReflectionBridge.args(ReflectionBridge.field(-422874315798776042L, key).get(null), (Consumer<NotificationItem>) notification -> {
            try {
              long callKey = 66001823602571L;
              Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(1513450538053965879L, callKey).get(null), notification, callKey ^ 0x7c18117a0e42L);
              Method callMethod = ReflectionBridge.method(1565975201894418519L, callKey);
              try {
                callMethod.invoke(this, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          }, notificationKey);
          Method forwardMethod = ReflectionBridge.method(-374540267990646380L, key);
          try {
            forwardMethod.invoke(item, forwardArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns a new list holding one instance field value first, then all values of a map held in
   * another field, in the map's value order.
   */
  @NotNull
  private List collectItems(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;

      Object registered = ReflectionBridge.field(7043796671069165288L, key).get(this);
      Object[] sizeArgs = ReflectionBridge.noArgs();
      Method sizeMethod = ReflectionBridge.method(7102060752566712876L, key);
      int size;
      try {
        size = (Integer) sizeMethod.invoke(registered, sizeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Capacity size + 1 fits the leading value plus every map value, so a map of 3 entries gives
      // capacity 4 and the list never grows.
      ArrayList list = new ArrayList<>(size + 1);

      Object[] addArgs = ReflectionBridge.args(ReflectionBridge.field(7043962530512640573L, key).get(this));
      Method addMethod = ReflectionBridge.method(7023232171509386603L, key);
      try {
        addMethod.invoke(list, addArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Same field id as the one sized above, so the values added come from the map whose size set
      // the capacity.
      Object handlerMap = ReflectionBridge.field(7043796671069165288L, key).get(this);
      Object[] valuesArgs = ReflectionBridge.noArgs();
      Method valuesMethod = ReflectionBridge.method(7064388794865622640L, key);
      Object values;
      try {
        values = valuesMethod.invoke(handlerMap, valuesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] addAllArgs = ReflectionBridge.args(values);
      Method addAllMethod = ReflectionBridge.method(7044054676401406865L, key);
      try {
        addAllMethod.invoke(list, addAllArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The list is freshly built on each call, so callers may change it without touching the
      // binder's fields.
      return list;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the key, obtains a Ticket from this binder, and returns quietly when it is null;
   * otherwise computes a state for that ticket and notifies it under a static topic.
   */
  @Override
  public void dispatchEvent(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long ticketKey = key ^ 0x2ad5d7378656L;
      int ticketHigh = (int) (ticketKey >>> 32);
      int ticketMid = (int) (ticketKey << 32 >>> 40);
      int ticketLow = (int) (ticketKey << 56 >>> 56);
      long notifyKey = key ^ 0x5d00f19c98a8L;

      Object[] ticketArgs = ReflectionBridge.args(ticketHigh, ticketMid,
          ReflectionBridge.field(-9000198522832161685L, key).get(null), (byte) ticketLow);
      Method ticketMethod = ReflectionBridge.method(-8994222451751822288L, key);
      Object result;
      try {
        result = ticketMethod.invoke(this, ticketArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Ticket ticket = (Ticket) result;
      // A null ticket ends the event with no notification and no error.
      if (ticket == null) {
        return;
      }

      Object topic = ReflectionBridge.field(-9003092387873451542L, key).get(null);
      Object[] stateArgs = ReflectionBridge.args(ticket);
      Method stateMethod = ReflectionBridge.method(-8937743419072046249L, key);
      Object state;
      try {
        state = stateMethod.invoke(this, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The notification carries the static topic, the computed state, and a key derived from the
      // incoming one.
      Object[] notifyArgs = ReflectionBridge.args(topic, state, notifyKey);
      Method notifyMethod = ReflectionBridge.method(-8984303854286119235L, key);
      try {
        notifyMethod.invoke(this, notifyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Activates a ClientSessionHandler item only when a boolean field is still clear, its state
   * equals a static HandlerState, the static match call succeeds, its binding does not skip, and
   * any list the binding returns passes a check.
   */
  private void dispatchItem(long key, RemoteObject item) {
    try {
      long dataKey = key ^ 0x77b216bd981aL;
      int dataHigh = (int) (dataKey >>> 32);
      int dataMid = (int) (dataKey << 32 >>> 40);
      int dataLow = (int) (dataKey << 56 >>> 56);
      long matchKey = key ^ 0x494b64268d4eL;
      long skipKey = key ^ 0x103ae78712e0L;
      long listKey = key ^ 0xc4a77f713e9L;
      long activateKey = key ^ 0x515cd1b1d057L;

      // only the first matching client session handler gets activated
      boolean done = ReflectionBridge.field(-7080023158646703088L, key).getBoolean(this);
      if (done) {
        return;
      }
      // Objects of any other type are ignored without error.
      if (!(item instanceof ClientSessionHandler)) {
        return;
      }
      ClientSessionHandler handler = (ClientSessionHandler) item;

      Object[] stateArgs = ReflectionBridge.args(dataHigh, dataMid,
          ReflectionBridge.field(-7108835257643597463L, key).get(null), (byte) dataLow);
      Method stateMethod = ReflectionBridge.method(-7112898642878191972L, key);
      Object state;
      try {
        state = stateMethod.invoke(item, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reference comparison against a static HandlerState value read through the bridge.
      if (state != (HandlerState) ReflectionBridge.field(-7107611743682205505L, key).get(null)) {
        return;
      }

      Object[] matchArgs = ReflectionBridge.args(matchKey, handler);
      Method matchMethod = ReflectionBridge.method(-7081280851918657305L, key);
      boolean matches;
      try {
        // Invoked with a null target, so the resolved method is static. Its (long, handler)
        // arguments have the shape of matchesKind.
        matches = (Boolean) matchMethod.invoke(null, matchArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!matches) {
        return;
      }

      // Same method id as the state call, with a different static field, so one accessor returns
      // both the state and the binding.
      Object[] bindingArgs = ReflectionBridge.args(dataHigh, dataMid,
          ReflectionBridge.field(-7108898969691046086L, key).get(null), (byte) dataLow);
      Method bindingMethod = ReflectionBridge.method(-7112898642878191972L, key);
      Object result;
      try {
        result = bindingMethod.invoke(item, bindingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SlotBinding binding = (SlotBinding) result;

      Object[] skipArgs = ReflectionBridge.args(skipKey);
      Method skipMethod = ReflectionBridge.method(-7107570651030654458L, key);
      boolean skip;
      try {
        skip = (Boolean) skipMethod.invoke(binding, skipArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A true skip result leaves the handler inactive and the flag clear, so a later item may
      // still be activated.
      if (skip) {
        return;
      }

      Object[] listArgs = ReflectionBridge.args(listKey);
      Method listMethod = ReflectionBridge.method(-7114961507854090035L, key);
      Object values;
      try {
        values = listMethod.invoke(binding, listArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A null list passes; a non-null list is fetched again and must pass the check to continue.
      if (values != null) {
        Object[] againArgs = ReflectionBridge.args(listKey);
        Method againMethod = ReflectionBridge.method(-7114961507854090035L, key);
        try {
          values = againMethod.invoke(binding, againArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        List list = (List) values;
        Object[] checkArgs = ReflectionBridge.noArgs();
        Method checkMethod = ReflectionBridge.method(-7011554357156864839L, key);
        boolean listCheck;
        try {
          listCheck = (Boolean) checkMethod.invoke(list, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A false check on the list blocks activation and leaves the flag clear.
        if (!listCheck) {
          return;
        }
      }

      Object[] activateArgs = ReflectionBridge.args(activateKey);
      Method activateMethod = ReflectionBridge.method(-7085919540024548516L, key);
      try {
        activateMethod.invoke(handler, activateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The flag is set only after activation returns; if activation throws, it stays clear.
      ReflectionBridge.field(-7080023158646703088L, key).setBoolean(this, true);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns true only when the context yields a non-null binding, that binding does not skip, and
   * its status is the same object as a static SessionStatus.
   */
  private static boolean matchesKind(@NotNull long key, @NotNull ClientContext context) {
    try {
      long bindingKey = key ^ 0x3ef9729b1554L;
      int bindingHigh = (int) (bindingKey >>> 32);
      int bindingMid = (int) (bindingKey << 32 >>> 40);
      int bindingLow = (int) (bindingKey << 56 >>> 56);
      long skipKey = key ^ 0x597183a19faeL;
      long statusKey = key ^ 0x450113d19ea7L;

      Object[] bindingArgs = ReflectionBridge.args(bindingHigh, bindingMid,
          ReflectionBridge.field(1161584788146290605L, key).get(null), (byte) bindingLow);
      Method bindingMethod = ReflectionBridge.method(1155068944764480466L, key);
      Object result;
      try {
        result = bindingMethod.invoke(context, bindingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SlotBinding binding = (SlotBinding) result;
      // A context without a binding never matches.
      if (binding == null) {
        return false;
      }

      Object[] skipArgs = ReflectionBridge.args(skipKey);
      Method skipMethod = ReflectionBridge.method(1158163348537605960L, key);
      boolean skip;
      try {
        skip = (Boolean) skipMethod.invoke(binding, skipArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (skip) {
        return false;
      }

      Object[] statusArgs = ReflectionBridge.args(statusKey);
      Method statusMethod = ReflectionBridge.method(1156542745781800323L, key);
      Object status;
      try {
        status = statusMethod.invoke(binding, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object expected = ReflectionBridge.field(1164141775115978945L, key).get(null);
      // Reference comparison, which suits enum-like constants held in static fields.
      return status == (SessionStatus) expected;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Looks up the first option of each of three handler classes and passes each result to a
   * consumer that stores it in a LinkedHashMap under a static key.
   */
  private Map groupByKind(@NotNull List<RemoteObject> options, long key) {
    try {
      long findKey = key ^ 0x87378ca78eaL;
      int findHigh = (int) (findKey >>> 32);
      int findMid = (int) (findKey << 32 >>> 40);
      int findLow = (int) (findKey << 56 >>> 56);

      // LinkedHashMap keeps insertion order, so the entries follow the lookups: active handler,
      // client handler, then ClientSession2.
      LinkedHashMap groups = new LinkedHashMap<>();

      Object[] activeArgs = ReflectionBridge.args(options, findHigh, findMid, ActiveSessionHandler.class, (byte) findLow);
      Method activeMethod = ReflectionBridge.method(-4324309329705815532L, key);
      Object active;
      try {
        active = activeMethod.invoke(this, activeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The consumer stores the found object in the map under a static key read through the
      // bridge; a duplicate key would replace the earlier entry.
      Object[] activeConsumerArgs = ReflectionBridge.args((Consumer<RemoteObject>) found -> {
        try {
          long callKey = 125505192940511L;
          Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(5929323801767767641L, callKey).get(null), found);
          Method callMethod = ReflectionBridge.method(5947513498539845528L, callKey);
          try {
            callMethod.invoke(groups, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method activePresentMethod = ReflectionBridge.method(-4377514257392177197L, key);
      try {
        activePresentMethod.invoke(active, activeConsumerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Same lookup as above with ClientSessionHandler.class, stored under its own static key.
      Object[] clientArgs = ReflectionBridge.args(options, findHigh, findMid, ClientSessionHandler.class, (byte) findLow);
      Method clientMethod = ReflectionBridge.method(-4324309329705815532L, key);
      Object client;
      try {
        client = clientMethod.invoke(this, clientArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] clientConsumerArgs = ReflectionBridge.args((Consumer<RemoteObject>) found -> {
        try {
          long callKey = 66266119649051L;
          Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(-5288029505700542887L, callKey).get(null), found);
          Method callMethod = ReflectionBridge.method(-5310414225787976868L, callKey);
          try {
            callMethod.invoke(groups, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method clientPresentMethod = ReflectionBridge.method(-4377514257392177197L, key);
      try {
        clientPresentMethod.invoke(client, clientConsumerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Same lookup with ClientSession2.class, stored under a third static key.
      Object[] sessionArgs = ReflectionBridge.args(options, findHigh, findMid, ClientSession2.class, (byte) findLow);
      Method sessionMethod = ReflectionBridge.method(-4324309329705815532L, key);
      Object session;
      try {
        session = sessionMethod.invoke(this, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionConsumerArgs = ReflectionBridge.args((Consumer<RemoteObject>) found -> {
        try {
          long callKey = 87471208740952L;
          Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(4149529366021151529L, callKey).get(null), found);
          Method callMethod = ReflectionBridge.method(4111484835232255007L, callKey);
          try {
            callMethod.invoke(groups, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method sessionPresentMethod = ReflectionBridge.method(-4377514257392177197L, key);
      try {
        sessionPresentMethod.invoke(session, sessionConsumerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Returns the mutable map itself; the constructor keeps it as handlers.
      return groups;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the key, finds the first list element whose runtime class is the given type or a
   * subtype, and wraps that element, or null, through a static call.
   */
  private Optional findFirstOf(List list, int keyHigh, int keyMid, Class type, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      // ContainerUtil.find returns the first match or null. Example: with type PanelModel, a
      // subclass instance matches because isAssignableFrom accepts subclasses.
      Object[] findArgs = ReflectionBridge.args((RemoteObject) ContainerUtil.find(list,
          candidate -> type.isAssignableFrom(((RemoteObject) candidate).getClass())));
      Method wrapMethod = ReflectionBridge.method(-4911938701660746088L, key);
      try {
        // Null target, so the wrapping method is static; a null find result is passed to it as is.
        return (Optional) wrapMethod.invoke(null, findArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decodes table entry slot with a mask from seed ^ key and a per-string base value, caches the
   * interned result, and returns the cached string on later calls.
   */
  private static String decryptString(int index, int seed, int key) {
    // Slot is (index ^ key ^ 0x428f) & 0xffff. Callers must pass values whose slot falls in 0..21,
    // the size of both arrays.
    int slot = (index ^ key ^ 0x428f) & 0xffff;
    if (stringCache[slot] == null) {
      char[] chars = strings[slot].toCharArray();
      int shift;
      // The low byte of the first encoded char selects a base value from a fixed table of 256
      // entries.
      switch (chars[0] & 0xff) {
        case 0: shift = 17; break;
        case 1: shift = 29; break;
        case 2: shift = 133; break;
        case 3: shift = 183; break;
        case 4: shift = 209; break;
        case 5: shift = 235; break;
        case 6: shift = 41; break;
        case 7: shift = 205; break;
        case 8: shift = 78; break;
        case 9: shift = 220; break;
        case 10: shift = 206; break;
        case 11: shift = 9; break;
        case 12: shift = 14; break;
        case 13: shift = 167; break;
        case 14: shift = 241; break;
        case 15: shift = 63; break;
        case 16: shift = 138; break;
        case 17: shift = 166; break;
        case 18: shift = 114; break;
        case 19: shift = 102; break;
        case 20: shift = 202; break;
        case 21: shift = 1; break;
        case 22: shift = 76; break;
        case 23: shift = 100; break;
        case 24: shift = 213; break;
        case 25: shift = 131; break;
        case 26: shift = 124; break;
        case 27: shift = 54; break;
        case 28: shift = 228; break;
        case 29: shift = 67; break;
        case 30: shift = 120; break;
        case 31: shift = 145; break;
        case 32: shift = 187; break;
        case 33: shift = 221; break;
        case 34: shift = 153; break;
        case 35: shift = 142; break;
        case 36: shift = 42; break;
        case 37: shift = 217; break;
        case 38: shift = 140; break;
        case 39: shift = 80; break;
        case 40: shift = 103; break;
        case 41: shift = 230; break;
        case 42: shift = 111; break;
        case 43: shift = 134; break;
        case 44: shift = 219; break;
        case 45: shift = 171; break;
        case 46: shift = 251; break;
        case 47: shift = 112; break;
        case 48: shift = 200; break;
        case 49: shift = 254; break;
        case 50: shift = 129; break;
        case 51: shift = 197; break;
        case 52: shift = 90; break;
        case 53: shift = 58; break;
        case 54: shift = 77; break;
        case 55: shift = 8; break;
        case 56: shift = 81; break;
        case 57: shift = 226; break;
        case 58: shift = 22; break;
        case 59: shift = 135; break;
        case 60: shift = 169; break;
        case 61: shift = 65; break;
        case 62: shift = 236; break;
        case 63: shift = 246; break;
        case 64: shift = 25; break;
        case 65: shift = 75; break;
        case 66: shift = 144; break;
        case 67: shift = 68; break;
        case 68: shift = 61; break;
        case 69: shift = 2; break;
        case 70: shift = 193; break;
        case 71: shift = 4; break;
        case 72: shift = 249; break;
        case 73: shift = 208; break;
        case 74: shift = 53; break;
        case 75: shift = 5; break;
        case 76: shift = 192; break;
        case 77: shift = 227; break;
        case 78: shift = 115; break;
        case 79: shift = 207; break;
        case 80: shift = 160; break;
        case 81: shift = 21; break;
        case 82: shift = 245; break;
        case 83: shift = 101; break;
        case 84: shift = 117; break;
        case 85: shift = 89; break;
        case 86: shift = 119; break;
        case 87: shift = 255; break;
        case 88: shift = 38; break;
        case 89: shift = 199; break;
        case 90: shift = 240; break;
        case 91: shift = 105; break;
        case 92: shift = 152; break;
        case 93: shift = 15; break;
        case 94: shift = 40; break;
        case 95: shift = 125; break;
        case 96: shift = 188; break;
        case 97: shift = 253; break;
        case 98: shift = 99; break;
        case 99: shift = 16; break;
        case 100: shift = 191; break;
        case 101: shift = 168; break;
        case 102: shift = 64; break;
        case 103: shift = 234; break;
        case 104: shift = 74; break;
        case 105: shift = 149; break;
        case 106: shift = 143; break;
        case 107: shift = 224; break;
        case 108: shift = 62; break;
        case 109: shift = 150; break;
        case 110: shift = 128; break;
        case 111: shift = 28; break;
        case 112: shift = 174; break;
        case 113: shift = 151; break;
        case 114: shift = 141; break;
        case 115: shift = 104; break;
        case 116: shift = 19; break;
        case 117: shift = 109; break;
        case 118: shift = 108; break;
        case 119: shift = 196; break;
        case 120: shift = 233; break;
        case 121: shift = 47; break;
        case 122: shift = 79; break;
        case 123: shift = 238; break;
        case 124: shift = 116; break;
        case 125: shift = 216; break;
        case 126: shift = 10; break;
        case 127: shift = 222; break;
        case 128: shift = 36; break;
        case 129: shift = 46; break;
        case 130: shift = 33; break;
        case 131: shift = 107; break;
        case 132: shift = 244; break;
        case 133: shift = 13; break;
        case 134: shift = 137; break;
        case 135: shift = 198; break;
        case 136: shift = 162; break;
        case 137: shift = 194; break;
        case 138: shift = 39; break;
        case 139: shift = 177; break;
        case 140: shift = 87; break;
        case 141: shift = 146; break;
        case 142: shift = 159; break;
        case 143: shift = 69; break;
        case 144: shift = 49; break;
        case 145: shift = 23; break;
        case 146: shift = 157; break;
        case 147: shift = 50; break;
        case 148: shift = 163; break;
        case 149: shift = 156; break;
        case 150: shift = 32; break;
        case 151: shift = 232; break;
        case 152: shift = 126; break;
        case 153: shift = 3; break;
        case 154: shift = 97; break;
        case 155: shift = 201; break;
        case 156: shift = 30; break;
        case 157: shift = 70; break;
        case 158: shift = 190; break;
        case 159: shift = 88; break;
        case 160: shift = 59; break;
        case 161: shift = 175; break;
        case 162: shift = 170; break;
        case 163: shift = 158; break;
        case 164: shift = 94; break;
        case 165: shift = 43; break;
        case 166: shift = 60; break;
        case 167: shift = 31; break;
        case 168: shift = 106; break;
        case 169: shift = 56; break;
        case 170: shift = 203; break;
        case 171: shift = 172; break;
        case 172: shift = 189; break;
        case 173: shift = 11; break;
        case 174: shift = 182; break;
        case 175: shift = 237; break;
        case 176: shift = 12; break;
        case 177: shift = 239; break;
        case 178: shift = 7; break;
        case 179: shift = 210; break;
        case 180: shift = 231; break;
        case 181: shift = 51; break;
        case 182: shift = 225; break;
        case 183: shift = 148; break;
        case 184: shift = 223; break;
        case 185: shift = 180; break;
        case 186: shift = 98; break;
        case 187: shift = 82; break;
        case 188: shift = 229; break;
        case 189: shift = 113; break;
        case 190: shift = 165; break;
        case 191: shift = 95; break;
        case 192: shift = 34; break;
        case 193: shift = 44; break;
        case 194: shift = 181; break;
        case 195: shift = 86; break;
        case 196: shift = 55; break;
        case 197: shift = 24; break;
        case 198: shift = 122; break;
        case 199: shift = 93; break;
        case 200: shift = 186; break;
        case 201: shift = 57; break;
        case 202: shift = 161; break;
        case 203: shift = 176; break;
        case 204: shift = 35; break;
        case 205: shift = 173; break;
        case 206: shift = 83; break;
        case 207: shift = 71; break;
        case 208: shift = 179; break;
        case 209: shift = 155; break;
        case 210: shift = 18; break;
        case 211: shift = 243; break;
        case 212: shift = 195; break;
        case 213: shift = 136; break;
        case 214: shift = 139; break;
        case 215: shift = 92; break;
        case 216: shift = 130; break;
        case 217: shift = 72; break;
        case 218: shift = 45; break;
        case 219: shift = 0; break;
        case 220: shift = 147; break;
        case 221: shift = 96; break;
        case 222: shift = 164; break;
        case 223: shift = 73; break;
        case 224: shift = 118; break;
        case 225: shift = 215; break;
        case 226: shift = 248; break;
        case 227: shift = 85; break;
        case 228: shift = 204; break;
        case 229: shift = 27; break;
        case 230: shift = 250; break;
        case 231: shift = 26; break;
        case 232: shift = 211; break;
        case 233: shift = 252; break;
        case 234: shift = 66; break;
        case 235: shift = 121; break;
        case 236: shift = 123; break;
        case 237: shift = 48; break;
        case 238: shift = 218; break;
        case 239: shift = 6; break;
        case 240: shift = 178; break;
        case 241: shift = 154; break;
        case 242: shift = 52; break;
        case 243: shift = 132; break;
        case 244: shift = 37; break;
        case 245: shift = 127; break;
        case 246: shift = 212; break;
        case 247: shift = 184; break;
        case 248: shift = 91; break;
        case 249: shift = 20; break;
        case 250: shift = 242; break;
        case 251: shift = 84; break;
        case 252: shift = 247; break;
        case 253: shift = 214; break;
        case 254: shift = 110; break;
        default: shift = 185; break;
      }
      int base = shift;
      int mixed;
      // Even chars start from the low byte of seed ^ key minus the base, wrapped into 0..255.
      // Example: low byte 0x34 (52) and base 200 give 52 - 200 + 256 = 108.
      int evenMask = ((mixed = seed ^ key) & 0xff) - base;
      if (evenMask < 0) {
        evenMask += 256;
      }
      // Odd chars start from bits 8 to 15 of seed ^ key minus the same base, wrapped the same way.
      int oddMask = ((mixed & 0xffff) >>> 8) - base;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions keep separate running masks, so each mask depends only on earlier
      // chars of its own parity.
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        char current = chars[i];
        if (parity == 0) {
          chars[i] = (char) (current ^ evenMask);
          // The mask is rotated right by 3 within 8 bits, then XORed with the decoded char.
          // Example: 35 (0x23) rotates to 100 (0x64) before the XOR.
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (current ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning and caching mean a slot decodes once, and later calls return the identical
      // String object.
      stringCache[slot] = new String(chars).intern();
    }
    return stringCache[slot];
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure makes the cast unchecked, so the original throwable propagates unchanged;
    // callers write throw sneakyThrow(t) so the compiler sees a throw, though this method never
    // returns.
    throw (T) thrown;
  }
}
