/*
 * Forwards each RemoteObject call to a target object found by keyed reflection. A constant key and
 * the caller's id pick a field or Method through ReflectionBridge, and ReflectionBridge.args
 * builds the arguments for the invoke. Exceptions raised inside an invoked method are unwrapped
 * from InvocationTargetException, and every Throwable leaves unchecked through sneakyThrow. Static
 * state is shared by all instances: an enabled flag that the static initializer sets to true, a
 * string table filled once by that initializer, and a cache that decodeString fills lazily.
 * resolveHandle and dead change the branches they take when isDisabled is true.
 */
package com.intellij.ide.codewithme.session;

import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.remote.proxy.ActionModel;
import com.intellij.ide.remote.proxy.ActiveSessionHandler;
import com.intellij.ide.remote.proxy.BrowserSessionHandler;
import com.intellij.ide.remote.proxy.ClientSession2;
import com.intellij.ide.remote.proxy.ClientSessionHandler;
import com.intellij.ide.remote.proxy.RemoteCallDispatcher;
import com.intellij.ide.remote.proxy.RemoteConstant;
import com.intellij.ide.remote.proxy.RemoteFactory;
import com.intellij.ide.remote.proxy.RemoteListener;
import com.intellij.ide.remote.proxy.RemoteMarker;
import com.intellij.ide.remote.proxy.RemoteNode;
import com.intellij.ide.remote.proxy.RemoteObject;
import com.intellij.ide.remote.proxy.RemoteResult;
import com.intellij.ide.remote.proxy.model.RemoteWrapper;
import com.intellij.ide.remote.proxy.SlotRef;
import com.intellij.ide.coroutine.statistics.LookupTable;
import com.intellij.ide.coroutine.statistics.RemoteHandle;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps a remote object. Fields and methods are reached through keyed reflection lookups.
 */
public abstract class ThreadAccess<M extends RemoteObject> implements RemoteObject {
  /**
   * The wrapped object, typed by M and assigned once in the constructor.
   */
  protected final M delegate;
  /**
   * Static flag shared by every instance and every static helper. When it is false, isDisabled
   * returns true, which changes the branches taken in currentActionEvent, resolveHandle and dead.
   */
  private static boolean enabled0;
  /**
   * Table with four entries built by the static initializer; decodeString reads an entry by slot
   * and decodes it further.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings, with the same four slots; each slot stays null until
   * decodeString first decodes that entry, and is reused after that.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table: each chunk is prefixed by its length.
  static {
    // The loop makes two passes over packed data. Each pass walks chunks whose length is the
    // character just before them, XORs every character of a chunk, and stores the result in the
    // next slot of decoded, which holds four results in all.
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '*';
    int index = -1;
    // Setting the flag during class initialization makes it read as enabled before any other
    // method of the class can run.
    setEnabled(true);
    int key = 52;
    boolean lastBlock = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        // The per-position mask repeats every seven characters, so position 8 uses the same mask
        // as position 1; it is combined with the pass key before the XOR.
        switch (pos % 7) {
          case 0:
            mask = 72;
            break;
          case 1:
            mask = 77;
            break;
          case 2:
            mask = 112;
            break;
          case 3:
            mask = 51;
            break;
          case 4:
            mask = 44;
            break;
          case 5:
            mask = 50;
            break;
          default:
            mask = 96;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      // After a chunk, index points at the next length character; the increment at the loop top
      // moves past it before the next substring, so length characters are never decoded
      // themselves.
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Starts the second and last pass with its own data, a new first chunk length and a new key;
      // lastBlock ends the loop when this pass runs out of chunks.
      packed = "";
      packedLength = ""
          .length();
      chunkLength = '\t';
      index = -1;
      key = 71;
      lastBlock = true;
    }
    encodedStrings = decoded;
    // The cache is given the same size as the table, so a slot index fits both arrays.
    decodedStrings = new String[4];
  }

  protected ThreadAccess(M delegate) {
    this.delegate = delegate;
  }

  public RemoteObject lookupObject(long id) {
    try {
      // The value is read from this instance through the keyed field lookup and cast to
      // RemoteObject; any failure leaves as an unchecked throw through sneakyThrow.
      return (RemoteObject) ReflectionBridge.field(-7364275934144675022L, id).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the event the AWT EventQueue is dispatching at this moment, or null when that event is
   * not an ActionEvent. When the class is disabled, the type check is skipped and the current
   * event is cast as it is.
   */
  protected @Nullable ActionEvent currentActionEvent(long id) {
    boolean disabled = isDisabled();
    AWTEvent currentEvent = EventQueue.getCurrentEvent();
    if (disabled) {
      return (ActionEvent) currentEvent;
    }
    if (!(currentEvent instanceof ActionEvent)) {
      return null;
    }
    return (ActionEvent) currentEvent;
  }

  /**
   * Reads a target object from a keyed field of this, calls a keyed method on it with arguments
   * built from the id, and returns the BannerSize it gives back. callKey equals id, since XOR with
   * 0 changes nothing.
   */
  @Override
  public @NotNull BannerSize getModel(long id) {
    try {
      long callKey = id ^ 0L;
      Object target = ReflectionBridge.field(-2113953264588081065L, id).get(this);
      Object[] args = ReflectionBridge.args(callKey);
      Method method = ReflectionBridge.method(-1890817374099800856L, id);
      BannerSize result0;
      try {
        result0 = (BannerSize) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reports a null result for a non-null return value.
      if (id >= 0L && result0 == null) {
        // The report method is invoked with a null receiver, so it must be static. With a negative
        // id the check is skipped and null passes straight through; if the report returns
        // normally, null is still returned.
        Object[] reportArgs = ReflectionBridge.args(0);
        Method report = ReflectionBridge.method(-2103656565420486220L, id);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result0;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Gets a BannerSize from a keyed method called on this, maps its ordinal through a static int
   * array (read with a null receiver), and returns one of two static LookupTable fields. For
   * example, if the array holds 2 at that ordinal, the second field is read. Any value other than
   * 1 or 2 throws MatchException.
   */
  protected @NotNull LookupTable lookupTable(long id) {
    try {
      long callKey = id ^ 0xc4a49c9e8bL;
      int[] switchMap = (int[]) ReflectionBridge.field(8954720484536033737L, id).get(null);
      Object[] args = ReflectionBridge.args(callKey);
      Method method = ReflectionBridge.method(8954830958429771708L, id);
      BannerSize size;
      try {
        size = (BannerSize) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      LookupTable table;
      switch (switchMap[size.ordinal()]) {
        case 1:
          table = (LookupTable) ReflectionBridge.field(8872045571010083453L, id).get(null);
          break;
        case 2:
          table = (LookupTable) ReflectionBridge.field(8857898477783241669L, id).get(null);
          break;
        default:
          throw new MatchException(null, null);
      }
      // Reports a null result for a non-null return value.
      if (id > 0L && table == null) {
        // Unlike getModel, this null check needs id strictly above 0, so id 0 skips it; the report
        // also receives 1 rather than 0.
        Object[] reportArgs = ReflectionBridge.args(1);
        Method report = ReflectionBridge.method(8954651100756905791L, id);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return table;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds two arguments, the id XORed with a constant and the value of a keyed field of this, and
   * passes them to a static keyed method. Its result, which may be null, is returned as it is.
   */
  public @Nullable RemoteHandle handle(long id) {
    try {
      Object[] args = ReflectionBridge.args(id ^ 0x3293e84061efL,
          ReflectionBridge.field(1446687130350898925L, id).get(this));
      Method method = ReflectionBridge.method(1453551786233472881L, id);
      try {
        return (RemoteHandle) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Maps object to a RemoteHandle by type, in a chain that depends on the sign of id and on the
   * flag. With id above 0 and the flag enabled, the chain runs as follows. RemoteNode,
   * ClientSessionHandler, ActiveSessionHandler, RemoteFactory, RemoteListener,
   * RemoteCallDispatcher, ClientSession2, BrowserSessionHandler and RemoteConstant each return a
   * static field. ActionModel, RemoteMarker and RemoteWrapper are converted and then resolved.
   * Anything else returns null.
   */
  protected static @Nullable RemoteHandle resolveHandle(@Nullable long id, @Nullable RemoteObject object) {
    try {
      long convertKey = id ^ 0x490c257656L;
      // Splits convertKey into its top 32 bits, bits 8 to 31, and the low 8 bits, the same layout
      // fetchValue rebuilds. For 0x12345678AB this gives 0x12, 0x345678 and 0xAB.
      int keyHigh = (int) (convertKey >>> 32);
      int keyMiddle = (int) (convertKey << 32 >>> 40);
      int keyLow = (int) (convertKey << 56 >>> 56);
      long resolveKey = id ^ 0L;
      boolean disabled = isDisabled();
      // matched is computed before the flag is checked, so when the class is disabled it keeps the
      // RemoteNode result, and only the final conversion near the end of the method acts on it.
      boolean matched = object instanceof RemoteNode;
      if (!disabled) {
        // Each block first acts on the previous type test and then replaces matched with the next
        // test. A block that is skipped leaves the older result in place for the next block that
        // runs.
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8472464325154644241L, id).get(null);
        }
        matched = object instanceof ClientSessionHandler;
      }
      // These guards need id above 0. With id 0 or below, every block up to the
      // BrowserSessionHandler step is skipped, so matched still holds the ClientSessionHandler
      // test when the next block runs.
      if (id > 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8312465507762437585L, id).get(null);
        }
        matched = object instanceof ActiveSessionHandler;
      }
      if (id > 0L && !disabled) {
        if (matched) {
          // The ActiveSessionHandler step and the RemoteFactory step read the same static field,
          // as do the BrowserSessionHandler and RemoteConstant steps further down.
          return (RemoteHandle) ReflectionBridge.field(8312045338865904341L, id).get(null);
        }
        matched = object instanceof RemoteFactory;
      }
      if (id > 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8312045338865904341L, id).get(null);
        }
        matched = object instanceof RemoteListener;
      }
      if (id > 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8472897267791655193L, id).get(null);
        }
        matched = object instanceof RemoteCallDispatcher;
      }
      if (id > 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8311984076723790872L, id).get(null);
        }
        matched = object instanceof ClientSession2;
      }
      if (id > 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8472516500561450719L, id).get(null);
        }
        matched = object instanceof BrowserSessionHandler;
      }
      // Only this block in the chain also accepts id 0. With id 0 it acts on the
      // ClientSessionHandler test left over from the first step, because the blocks in between
      // were skipped.
      if (id >= 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8269060813315807729L, id).get(null);
        }
        matched = object instanceof RemoteConstant;
      }
      if (id > 0L && !disabled) {
        if (matched) {
          return (RemoteHandle) ReflectionBridge.field(8269060813315807729L, id).get(null);
        }
        matched = object instanceof ActionModel;
      }
      // With a negative id and the flag enabled, only RemoteNode returns a field. A
      // ClientSessionHandler match is converted and resolved, and any other object is returned
      // itself, cast to RemoteHandle.
      if (id < 0L) {
        if (!disabled) {
          if (matched) {
            // Converts the object and resolves the converted one.
            Object[] convertArgs = ReflectionBridge.args(keyHigh, keyMiddle,
                ReflectionBridge.field(8239748029521857628L, id).get(null), (byte) keyLow);
            // The conversion is called on object with the split key parts around a static field,
            // an (int, int, value, byte) shape matching fetchValue's parameters. Its result is
            // then passed with resolveKey, which equals id, to a static method whose argument
            // shape matches resolveHandle's own.
            Method convert = ReflectionBridge.method(8288206222972930256L, id);
            Object converted;
            try {
              converted = convert.invoke(object, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resolveArgs = ReflectionBridge.args(resolveKey, (RemoteObject) converted);
            Method resolve = ReflectionBridge.method(8485695624347698846L, id);
            try {
              return (RemoteHandle) resolve.invoke(null, resolveArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // A null object reaches here with no match and is returned as null.
          Object unresolved = object;
          return (RemoteHandle) unresolved;
        }
      } else {
        if (!disabled) {
          // With id above 0 this acts on the ActionModel test. With id 0 it acts on the
          // RemoteConstant test, since the ActionModel test was never made in that case.
          if (matched) {
            // Converts the object and resolves the converted one.
            Object[] convertArgs = ReflectionBridge.args(keyHigh, keyMiddle,
                ReflectionBridge.field(8350526135753426710L, id).get(null), (byte) keyLow);
            Method convert = ReflectionBridge.method(8288206222972930256L, id);
            Object converted;
            try {
              converted = convert.invoke(object, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resolveArgs = ReflectionBridge.args(resolveKey, (RemoteObject) converted);
            Method resolve = ReflectionBridge.method(8485695624347698846L, id);
            try {
              return (RemoteHandle) resolve.invoke(null, resolveArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          matched = object instanceof RemoteMarker;
        }
        // Runs only for id above 0, converting a RemoteMarker with a different static field than
        // the ActionModel case.
        if (id > 0L && !disabled) {
          if (matched) {
            // Converts the object and resolves the converted one.
            Object[] convertArgs = ReflectionBridge.args(keyHigh, keyMiddle,
                ReflectionBridge.field(8239748029521857628L, id).get(null), (byte) keyLow);
            Method convert = ReflectionBridge.method(8288206222972930256L, id);
            Object converted;
            try {
              converted = convert.invoke(object, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resolveArgs = ReflectionBridge.args(resolveKey, (RemoteObject) converted);
            Method resolve = ReflectionBridge.method(8485695624347698846L, id);
            try {
              return (RemoteHandle) resolve.invoke(null, resolveArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          matched = object instanceof RemoteWrapper;
        }
      }
      // Reached when id is 0 or above, or when the class is disabled. The test last stored in
      // matched decides: RemoteWrapper for id above 0, RemoteMarker for id 0, and RemoteNode when
      // disabled. No match returns null.
      if (!matched) {
        return null;
      }
      // Converts the object and resolves the converted one.
      Object[] convertArgs = ReflectionBridge.args(keyHigh, keyMiddle,
          ReflectionBridge.field(8355411386059721093L, id).get(null), (byte) keyLow);
      Method convert = ReflectionBridge.method(8288206222972930256L, id);
      Object converted;
      try {
        converted = convert.invoke(object, convertArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object convertedObject = (RemoteObject) converted;
      Object[] resolveArgs = ReflectionBridge.args(resolveKey, convertedObject);
      Method resolve = ReflectionBridge.method(8485695624347698846L, id);
      try {
        return (RemoteHandle) resolve.invoke(null, resolveArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Forwards ref, value and the id to a keyed method on a target read from this. The id goes last,
   * matching this method's own parameter order, and nothing is returned.
   */
  @Override
  public void setValue(SlotRef ref, Object value, long id) {
    try {
      long callKey = id ^ 0L;
      Object target = ReflectionBridge.field(2113577219732260778L, id).get(this);
      Object[] args = ReflectionBridge.args(ref, value, callKey);
      Method method = ReflectionBridge.method(1991115773889480258L, id);
      try {
        method.invoke(target, args);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The id, a and c parameters are parts of one long key. The method rebuilds that key for the
   * lookups and passes the parts on in the same (int, int, SlotRef, byte) order to a keyed method
   * on a target field.
   */
  @Override
  public Object fetchValue(int id, int a, SlotRef b, byte c) {
    try {
      // Packs the three key parts into one long and splits it again.
      long key = (long) id << 32 | (long) a << 40 >>> 32 | (long) c << 56 >>> 56;
      // For example, id 0x12, a 0x7F345678 and c (byte) 0xAB give key 0x12345678AB: a keeps only
      // its low 24 bits, and the unsigned shift turns the sign-extended byte back into 0xAB.
      // Splitting again yields 0x12, 0x345678 and (byte) 0xAB.
      long callKey = key ^ 0L;
      int keyHigh = (int) (callKey >>> 32);
      int keyMiddle = (int) (callKey << 32 >>> 40);
      int keyLow = (int) (callKey << 56 >>> 56);
      // The field and method lookups use the rebuilt key, not the bare id.
      Object target = ReflectionBridge.field(264191329806113108L, key).get(this);
      Object[] args = ReflectionBridge.args(keyHigh, keyMiddle, b, (byte) keyLow);
      Method method = ReflectionBridge.method(383826232126389894L, key);
      try {
        return (Object) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Forwards the id first, then ref, dst and fn, to a keyed method on a keyed target of this, and
   * returns its RemoteResult.
   */
  @Override
  public RemoteResult subscribeMapped(long id, SlotRef ref, SlotRef dst, Function fn) {
    try {
      long callKey = id ^ 0L;
      Object target = ReflectionBridge.field(7542075928251970132L, id).get(this);
      Object[] args = ReflectionBridge.args(callKey, ref, dst, fn);
      Method method = ReflectionBridge.method(7551502228484355753L, id);
      try {
        return (RemoteResult) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Passes a, b, the id, r and fn in that order to its own keyed method and target, so the id
   * stays in third place as in this signature.
   */
  @Override
  public RemoteResult subscribeCombined(SlotRef a, SlotRef b, long id, SlotRef r, BiFunction fn) {
    try {
      long callKey = id ^ 0L;
      Object target = ReflectionBridge.field(4259430117768094178L, id).get(this);
      Object[] args = ReflectionBridge.args(a, b, callKey, r, fn);
      Method method = ReflectionBridge.method(4285869699854003611L, id);
      try {
        return (RemoteResult) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same forwarding with ref, fn and the id last; the listener is handed over as it is.
   */
  @Override
  public RemoteResult addListener(SlotRef ref, Consumer fn, long id) {
    try {
      long callKey = id ^ 0L;
      Object target = ReflectionBridge.field(-6257232472204217385L, id).get(this);
      Object[] args = ReflectionBridge.args(ref, fn, callKey);
      Method method = ReflectionBridge.method(-5777155398694808438L, id);
      try {
        return (RemoteResult) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same forwarding with a, b, the id and fn; the keys differ from those of addListener, so a
   * different target and method are used.
   */
  @Override
  public RemoteResult addMergedListener(SlotRef a, SlotRef b, long id, Consumer fn) {
    try {
      long callKey = id ^ 0L;
      Object target = ReflectionBridge.field(6128463742209134578L, id).get(this);
      Object[] args = ReflectionBridge.args(a, b, callKey, fn);
      Method method = ReflectionBridge.method(5983277007395354935L, id);
      try {
        return (RemoteResult) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Called through reflection to report a null value; the argument selects the message.
  private static void dead(int index) {
    // Always ends by throwing IllegalStateException and never returns normally. The format string
    // and the first argument come from decodeString. Index 1 selects one entry for the second
    // argument, and any other index selects the other. When the class is disabled, the switch is
    // skipped, args[1] stays null, and String.format writes it as the text null.
    long key = 90471350234782L;
    boolean disabled = isDisabled();
    String format = decodeString(2135916720 - (char) -582, 2135916720 - (char) -31049, (int) key);
    Object[] args = new Object[2];
    args[0] = decodeString(2135916720 - (char) -583, 2135916720 - (char) -12653, (int) key);
    if (!disabled) {
      switch (index) {
        case 1:
          args[1] = decodeString(2135916720 - (char) -581, -2135916720 - -(char) -9624, (int) key);
          break;
        default:
          args[1] = decodeString(2135916720 - (char) -580, -2135916720 - -(char) -25839, (int) key);
          break;
      }
    }
    String message = String.format(format, args);
    throw new IllegalStateException(message);
  }

  /**
   * The flag is static, so this changes behaviour for every instance at once; the static
   * initializer calls it with true.
   */
  public static void setEnabled(boolean enabled) {
    ThreadAccess.enabled0 = enabled;
  }

  public static boolean isEnabled() {
    return ThreadAccess.enabled0;
  }

  /**
   * The negation that the branch checks in this class test against.
   */
  public static boolean isDisabled() {
    return !ThreadAccess.isEnabled();
  }

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(int selector, int seed, int key) {
    // The slot comes from selector and key, masked to 16 bits, and must fall in 0 to 3, the size
    // of both tables. The first call for a slot decodes and interns the entry; later calls return
    // the cached String.
    int slot = (selector ^ key ^ 0xffffec68) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      // The low byte of the first character picks a shift from a fixed 256-entry table; that first
      // character is itself decoded in the loop below as well.
      int shift = switch (chars[0] & 0xff) {
        case 0 -> 100;
        case 1 -> 3;
        case 2 -> 239;
        case 3 -> 58;
        case 4 -> 206;
        case 5 -> 118;
        case 6 -> 222;
        case 7 -> 177;
        case 8 -> 209;
        case 9 -> 156;
        case 10 -> 141;
        case 11 -> 195;
        case 12 -> 51;
        case 13 -> 236;
        case 14 -> 91;
        case 15 -> 106;
        case 16 -> 17;
        case 17 -> 240;
        case 18 -> 136;
        case 19 -> 232;
        case 20 -> 37;
        case 21 -> 147;
        case 22 -> 48;
        case 23 -> 33;
        case 24 -> 80;
        case 25 -> 137;
        case 26 -> 200;
        case 27 -> 14;
        case 28 -> 77;
        case 29 -> 175;
        case 30 -> 69;
        case 31 -> 149;
        case 32 -> 233;
        case 33 -> 42;
        case 34 -> 188;
        case 35 -> 105;
        case 36 -> 143;
        case 37 -> 228;
        case 38 -> 46;
        case 39 -> 40;
        case 40 -> 208;
        case 41 -> 21;
        case 42 -> 60;
        case 43 -> 16;
        case 44 -> 89;
        case 45 -> 13;
        case 46 -> 218;
        case 47 -> 94;
        case 48 -> 187;
        case 49 -> 83;
        case 50 -> 70;
        case 51 -> 41;
        case 52 -> 112;
        case 53 -> 191;
        case 54 -> 31;
        case 55 -> 246;
        case 56 -> 181;
        case 57 -> 11;
        case 58 -> 62;
        case 59 -> 146;
        case 60 -> 90;
        case 61 -> 78;
        case 62 -> 68;
        case 63 -> 75;
        case 64 -> 86;
        case 65 -> 0;
        case 66 -> 5;
        case 67 -> 72;
        case 68 -> 145;
        case 69 -> 176;
        case 70 -> 44;
        case 71 -> 132;
        case 72 -> 124;
        case 73 -> 125;
        case 74 -> 212;
        case 75 -> 92;
        case 76 -> 28;
        case 77 -> 52;
        case 78 -> 219;
        case 79 -> 254;
        case 80 -> 163;
        case 81 -> 123;
        case 82 -> 64;
        case 83 -> 160;
        case 84 -> 36;
        case 85 -> 164;
        case 86 -> 237;
        case 87 -> 167;
        case 88 -> 122;
        case 89 -> 142;
        case 90 -> 210;
        case 91 -> 119;
        case 92 -> 79;
        case 93 -> 238;
        case 94 -> 178;
        case 95 -> 56;
        case 96 -> 242;
        case 97 -> 247;
        case 98 -> 190;
        case 99 -> 179;
        case 100 -> 81;
        case 101 -> 117;
        case 102 -> 150;
        case 103 -> 67;
        case 104 -> 159;
        case 105 -> 198;
        case 106 -> 180;
        case 107 -> 29;
        case 108 -> 252;
        case 109 -> 23;
        case 110 -> 53;
        case 111 -> 234;
        case 112 -> 131;
        case 113 -> 26;
        case 114 -> 114;
        case 115 -> 217;
        case 116 -> 66;
        case 117 -> 12;
        case 118 -> 96;
        case 119 -> 15;
        case 120 -> 97;
        case 121 -> 153;
        case 122 -> 229;
        case 123 -> 248;
        case 124 -> 173;
        case 125 -> 63;
        case 126 -> 151;
        case 127 -> 99;
        case 128 -> 204;
        case 129 -> 107;
        case 130 -> 101;
        case 131 -> 50;
        case 132 -> 251;
        case 133 -> 220;
        case 134 -> 227;
        case 135 -> 199;
        case 136 -> 103;
        case 137 -> 98;
        case 138 -> 157;
        case 139 -> 18;
        case 140 -> 214;
        case 141 -> 154;
        case 142 -> 24;
        case 143 -> 93;
        case 144 -> 116;
        case 145 -> 184;
        case 146 -> 231;
        case 147 -> 76;
        case 148 -> 193;
        case 149 -> 250;
        case 150 -> 65;
        case 151 -> 88;
        case 152 -> 111;
        case 153 -> 108;
        case 154 -> 4;
        case 155 -> 57;
        case 156 -> 161;
        case 157 -> 95;
        case 158 -> 74;
        case 159 -> 155;
        case 160 -> 140;
        case 161 -> 245;
        case 162 -> 152;
        case 163 -> 61;
        case 164 -> 110;
        case 165 -> 10;
        case 166 -> 8;
        case 167 -> 25;
        case 168 -> 47;
        case 169 -> 20;
        case 170 -> 133;
        case 171 -> 19;
        case 172 -> 55;
        case 173 -> 115;
        case 174 -> 197;
        case 175 -> 225;
        case 176 -> 102;
        case 177 -> 211;
        case 178 -> 169;
        case 179 -> 182;
        case 180 -> 6;
        case 181 -> 168;
        case 182 -> 148;
        case 183 -> 128;
        case 184 -> 84;
        case 185 -> 186;
        case 186 -> 71;
        case 187 -> 215;
        case 188 -> 27;
        case 189 -> 130;
        case 190 -> 32;
        case 191 -> 202;
        case 192 -> 127;
        case 193 -> 30;
        case 194 -> 213;
        case 195 -> 120;
        case 196 -> 134;
        case 197 -> 43;
        case 198 -> 54;
        case 199 -> 189;
        case 200 -> 196;
        case 201 -> 165;
        case 202 -> 82;
        case 203 -> 121;
        case 204 -> 201;
        case 205 -> 158;
        case 206 -> 129;
        case 207 -> 22;
        case 208 -> 183;
        case 209 -> 172;
        case 210 -> 144;
        case 211 -> 216;
        case 212 -> 162;
        case 213 -> 221;
        case 214 -> 224;
        case 215 -> 139;
        case 216 -> 45;
        case 217 -> 9;
        case 218 -> 170;
        case 219 -> 138;
        case 220 -> 203;
        case 221 -> 207;
        case 222 -> 49;
        case 223 -> 166;
        case 224 -> 223;
        case 225 -> 174;
        case 226 -> 1;
        case 227 -> 171;
        case 228 -> 253;
        case 229 -> 135;
        case 230 -> 255;
        case 231 -> 194;
        case 232 -> 104;
        case 233 -> 235;
        case 234 -> 241;
        case 235 -> 38;
        case 236 -> 59;
        case 237 -> 230;
        case 238 -> 192;
        case 239 -> 34;
        case 240 -> 7;
        case 241 -> 73;
        case 242 -> 39;
        case 243 -> 35;
        case 244 -> 126;
        case 245 -> 185;
        case 246 -> 2;
        case 247 -> 205;
        case 248 -> 249;
        case 249 -> 244;
        case 250 -> 243;
        case 251 -> 113;
        case 252 -> 87;
        case 253 -> 226;
        case 254 -> 85;
        default -> 109;
      };
      // The two starting masks come from the low byte and the second byte of seed XOR key, each
      // minus the shift and wrapped into 0 to 255. For a low byte of 10 and a shift of 100, the
      // even mask is 10 - 100 + 256 = 166.
      int mixed = seed ^ key;
      int evenMask = (mixed & 0xff) - shift;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - shift;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions use separate masks. After each character, its mask is rotated right
      // by 3 within 8 bits and XORed with the decoded character, so each result depends on the
      // earlier ones of the same parity. Rotating 0x01 this way gives 0x20.
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[pos]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call sites, so checked throwables pass without a
    // throws clause. Callers write throw sneakyThrow(...) so the compiler treats that path as
    // ended, although the method never returns.
    throw (T) thrown;
  }
}
