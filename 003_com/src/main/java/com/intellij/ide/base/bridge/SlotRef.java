/*
 * Builds display strings, flags and dates for an Element2 or Ticket by chaining calls to methods
 * and fields that ReflectionBridge looks up by a numeric id plus a per-call long key. Most public
 * methods take or rebuild that key, derive sub-keys from it by XOR with fixed constants, and
 * report a null argument by invoking a reflective routine with a small failure code. Their outputs
 * then flow into the next reflective call and finally into a static formatting call. Many methods
 * read SettingsSnapshot.current() once and branch on whether it is null. Templates come from
 * resolveString, which decodes entries of the static tables built at class load and caches them,
 * and every method funnels failures through rethrow so that checked exceptions leave unchecked.
 */
package com.intellij.ide.base.bridge;

import com.intellij.ide.notification.bridge.SessionListener;
import com.intellij.account.model.Element2;
import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.account.Context;
import com.intellij.ide.account.DateStyle;
import com.intellij.ide.account.Defaults;
import com.intellij.ide.account.Marker;
import com.intellij.ide.account.MessageRecord;
import com.intellij.ide.account.Pattern;
import com.intellij.ide.account.ProductInfo;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every behaviour depends on the key the caller supplies: the same long selects the reflective
 * targets, the derived sub-keys and, through its low 32 bits, the table slot that resolveString
 * reads.
 */
public class SlotRef implements LicenseModel {
  /**
   * Set once in the constructor after its null test.
   */
  private final @NotNull SessionListener target;
  /**
   * Holds the 33 strings produced by the static initializer; resolveString indexes it by its
   * computed seed and never writes to it.
   */
  private static final String[] encoded;
  /**
   * Holds lazily decoded strings, one slot for each entry of encoded. A null slot means that entry
   * has not been decoded yet, and a filled slot is returned as-is on every later call.
   */
  private static final String[] cache;

  // Builds the encoded string table used by resolveString.
  static {
    // The size, 33, must match the number of chunks across both sources, because count indexes
    // this array without a bound check.
    String[] decodedList = new String[33];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // The first chunk of the first source is 0x18, that is 24 chars long. Each later chunk length
    // is read from the char that comes just before the chunk.
    char chunkLength = '\u0018';
    // The offset starts at -1 so the offset++ at the top of the outer loop lands on 0 for the
    // first chunk. For later chunks the same increment steps past the length char.
    int offset = -1;
    outer:
    while (true) {
      // The per-source seed is 119 for the first source. It is reset to 56 when reading switches
      // to the second source.
      int seed = 119;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      // A stage of -1 marks the first source and 0 marks the second. It decides whether running
      // out of data moves on to the next source or finishes the tables.
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The check flag makes this loop alternate between an end-of-chunk test and one XOR step.
        // As a result every char is XORed exactly once before the chunk is stored.
        boolean check = chars.length > 1;
        while (true) {
          if (check) {
            if (chars.length <= index) {
              String decoded = new String(chars).intern();
              // In the second source, reaching the end of the data publishes both static arrays
              // and leaves every loop. This is the only exit from the initializer.
              if (stage == 0) {
                decodedList[count++] = decoded;
                if ((offset += chunkLength) >= dataLength) {
                  // The static finals are assigned only here, after all chunks are stored. No code
                  // path reads encoded or cache before this point.
                  encoded = decodedList;
                  cache = new String[33];
                  break outer;
                }
                // The next chunk length is the char right after the current chunk. The offset++ at
                // the top of the outer loop then skips over it.
                chunkLength = data.charAt(offset);
              } else {
                decodedList[count++] = decoded;
                // While the first source still has data, the next length char is read and the
                // outer loop restarts with seed 119.
                if ((offset += chunkLength) < dataLength) {
                  chunkLength = data.charAt(offset);
                  continue outer;
                }
                // Once the first source is exhausted, reading switches to the second source. Its
                // first chunk length is '\f', which is 12, and the offset is reset to -1.
                data = "";
                dataLength = ""
                  .length();
                chunkLength = '\f';
                offset = -1;
              }
              seed = 56;
              offset++;
              // The first chunk of the second source is loaded here because the code breaks out to
              // the middle loop below, which re-enters the XOR pass with stage 0 instead of going
              // back through the outer loop.
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            check = false;
            continue;
          }
          int mask;
          // The mask cycles with a period of 7 over the char index, so chars 0 and 7 of a chunk
          // share a mask.
          switch (index % 7) {
            case 0:
              mask = 75;
              break;
            case 1:
              mask = 9;
              break;
            case 2:
              mask = 7;
              break;
            case 3:
              mask = 43;
              break;
            case 4:
              mask = 94;
              break;
            case 5:
              mask = 67;
              break;
            default:
              mask = 37;
              break;
          }
          // Each char is XORed with seed ^ mask. For example, with seed 119 at index 0 the mask is
          // 75, so 119 ^ 75 = 60 is the value XORed into that char.
          chars[index] = (char) (chars[index] ^ (seed ^ mask));
          index++;
          check = true;
        }
      }
    }
  }

  /**
   * The TEST_TODAY argument is accepted but the constructor only stores target.
   */
  public SlotRef(@NotNull SessionListener target, long TEST_TODAY) {
    if (target == null) {
      // throwFailure ends in a throw on every path, so a null target never reaches the assignment.
      // With code 0 and a null settings snapshot it uses the default entries and throws
      // IllegalArgumentException.
      throwFailure(0);
    }
    this.target = target;
  }

  @Override
  public @NlsSafe @NotNull String getHeader(@NotNull int keyHigh, int keyMiddle, byte keyLow, @NotNull Ticket ticket) {
    try {
      // Reassembles the split key into one long.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      try {
        // A null ticket triggers the failure routine with code 1, the same number throwFailure
        // groups with code 3.
        if (ticket == null) {
          Object[] args = ReflectionBridge.args(1);
          Method method = ReflectionBridge.method(-8598324721641409438L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            // Unwrapping the InvocationTargetException lets the target's own exception reach the
            // outer catch and rethrow, so callers see the original type instead of a reflection
            // wrapper.
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        // passThrough returns its argument unchanged. An IllegalArgumentException from the null
        // check is therefore rethrown as the same object.
        throw passThrough(e);
      }
      try {
        // The result comes from a two-step lookup. A field of this object is read reflectively,
        // and a method is then invoked on that field's value with the ticket.
        Object owner = ReflectionBridge.field(-8599047161266951190L, key).get(this);
        Object[] args = ReflectionBridge.args(ticket);
        Method method = ReflectionBridge.method(-8568916217473088360L, key);
        String text;
        try {
          text = (String) method.invoke(owner, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // When keyMiddle is positive and the lookup yields null, failure code 2 is raised.
        // throwFailure maps code 2 to IllegalStateException. With keyMiddle of zero or less, a
        // null text is returned as-is.
        if (keyMiddle > 0 && text == null) {
          Object[] failureArgs = ReflectionBridge.args(2);
          Method failure = ReflectionBridge.method(-8598324721641409438L, key);
          try {
            failure.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return text;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable undeclared) {
      // Every failure, whether a null-check error, an unwrapped target exception or a reflection
      // error, leaves through rethrow. The throw keyword is there only to satisfy the compiler's
      // need for a terminating statement.
      throw rethrow(undeclared);
    }
  }

  @Override
  public @Nullable String findText(@NotNull int keyHigh, int keyMiddle, byte keyLow, @NotNull Ticket ticket) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      // The sub-key is split the same way getHeader's parameters are joined: high int, middle 24
      // bits and low byte. The target method can then receive it in int, int, byte form.
      long textKey = key ^ 0x60d843111731L;
      int textKeyHigh = (int) (textKey >>> 32);
      int textKeyMiddle = (int) (textKey << 32 >>> 40);
      int textKeyLow = (int) (textKey << 56 >>> 56);
      try {
        // A null ticket raises failure code 3.
        if (ticket == null) {
          Object[] args = ReflectionBridge.args(3);
          Method method = ReflectionBridge.method(7937458376732070633L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      // As in getHeader, the call goes through a field of this read reflectively. Here no check is
      // made on a null result, so the nullable text is returned directly.
      Object owner = ReflectionBridge.field(7935647403465559393L, key).get(this);
      Object[] args = ReflectionBridge.args(ticket, textKeyHigh, textKeyMiddle, (byte) textKeyLow);
      Method method = ReflectionBridge.method(7935719331096831559L, key);
      try {
        return (String) method.invoke(owner, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public @Nullable String lookupName(@NotNull long key, @NotNull Element2 element) {
    try {
      // Three check keys and a format key are each derived from the caller's key by XOR with a
      // fixed constant. They feed the up to three boolean checks and the final formatting call.
      long firstCheckKey = key ^ 0x4d95f4c3fd2bL;
      long secondCheckKey = key ^ 0x28f6f3c92adeL;
      long formatKey = key ^ 0x7294f6307462L;
      long thirdCheckKey = key ^ 0x3567b9894a26L;
      // The snapshot is read once. Every branch below uses this same value, even if the settings
      // change during the call.
      AccountSettings[] flags = SettingsSnapshot.current();
      try {
        if (element == null) {
          // A null element raises failure code 4.
          Object[] args = ReflectionBridge.args(4);
          Method method = ReflectionBridge.method(3648430402179567215L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      Object[] args = ReflectionBridge.args(element, firstCheckKey);
      Method method = ReflectionBridge.method(3649649051705200584L, key);
      boolean result;
      try {
        // The first check always runs. Its boolean drives the rest of the method, and a null reply
        // would fail when unboxed.
        result = (Boolean) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean matched = false;
      // With a positive key and no snapshot, a true first check sets matched directly. Otherwise
      // the second check's answer replaces result.
      if (key > 0L && flags == null) {
        if (result) {
          matched = true;
        } else {
          args = ReflectionBridge.args(secondCheckKey, element);
          method = ReflectionBridge.method(3649834586396462531L, key);
          try {
            result = (Boolean) method.invoke(this, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // With no snapshot, a still-unmatched true result becomes matched, and a false result runs
      // the third check. For example, first false, second false and third true leaves matched
      // false and result true, which selects the second template.
      if (!matched && flags == null) {
        if (result) {
          matched = true;
        } else {
          args = ReflectionBridge.args(element, thirdCheckKey);
          method = ReflectionBridge.method(3649758644045625755L, key);
          try {
            result = (Boolean) method.invoke(this, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // A match formats one resolved template, with an empty argument array, through the same
      // static method used below.
      if (matched) {
        args = ReflectionBridge.args(formatKey,
          resolveString(-482861880 - -(char) -274, 482730810 + (char) -10419, (int) key), new Object[0]);
        method = ReflectionBridge.method(3480813351981298254L, key);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // When there is no match but the last check returned true, a different table entry is
      // formatted. If both are false, the method returns null.
      if (result) {
        args = ReflectionBridge.args(formatKey,
          resolveString(-482861880 - -(char) -273, -482730810 + -(char) -21842, (int) key), new Object[0]);
        method = ReflectionBridge.method(3480813351981298254L, key);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return null;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * The method answers from a reflective call on the element itself, passing a sub-key derived by
   * XOR.
   */
  protected boolean isEnabled(@NotNull Element2 element, long key) {
    try {
      long stateKey = key ^ 0x2dc3ad133b86L;
      AccountSettings[] flags = SettingsSnapshot.current();
      // The null check raises code 5 only when there is no snapshot. With a snapshot present, a
      // null element goes on to the reflective call.
      if (flags == null && element == null) {
        Object[] args = ReflectionBridge.args(5);
        Method method = ReflectionBridge.method(-3491809738098347196L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(stateKey);
      Method method = ReflectionBridge.method(-3597746789453586443L, key);
      try {
        // The boolean comes from a method invoked on the element with the derived key. It is
        // unboxed from the reflective Boolean result.
        return (Boolean) method.invoke(element, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  protected boolean isVisible(@NotNull long key, @NotNull Element2 element) {
    try {
      long visibilityKey = key ^ 0x5adb8d58f28dL;
      AccountSettings[] flags = SettingsSnapshot.current();
      // As in isEnabled, failure code 6 is raised only when both the snapshot and the element are
      // null.
      if (flags == null && element == null) {
        Object[] args = ReflectionBridge.args(6);
        Method method = ReflectionBridge.method(1765407653094171825L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(visibilityKey);
      Method method = ReflectionBridge.method(1866510935958012862L, key);
      try {
        // The method is invoked on the element with visibilityKey, a key made by XOR like the
        // others. Its Boolean is returned.
        return (Boolean) method.invoke(element, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  protected boolean isSelected(@NotNull Element2 element, long key) {
    try {
      long contextKey = key ^ 0x6941b2dacf7aL;
      long patternKey = key ^ 0x1af9c1adeb34L;
      AccountSettings[] flags = SettingsSnapshot.current();
      if (flags == null && element == null) {
        // A null element with no snapshot raises failure code 7.
        Object[] args = ReflectionBridge.args(7);
        Method method = ReflectionBridge.method(8685158317895402569L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The context lookup runs for ProductInfo elements, or whenever a snapshot exists. With no
      // snapshot and any other element, the answer is false.
      if (flags != null || element instanceof ProductInfo) {
        ProductInfo info = (ProductInfo) element;
        Object[] args = ReflectionBridge.args(contextKey);
        Method method = ReflectionBridge.method(8824318333831901115L, key);
        Object context;
        try {
          context = method.invoke(info, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A fresh Pattern object and patternKey are passed to a method on the context. The reply
        // of that call is the answer.
        args = ReflectionBridge.args(new Pattern(), patternKey);
        method = ReflectionBridge.method(8824298479986919476L, key);
        Object value;
        try {
          value = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Comparing with Boolean.TRUE turns a null or non-Boolean reply into false instead of
        // failing.
        return Boolean.TRUE.equals(value);
      }
      return false;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public @NlsSafe @NotNull String getTitle(@NotNull long key, @NotNull Element2 element) {
    try {
      // Four sub-keys are derived by XOR. contextKey and styleKey serve the ProductInfo path,
      // labelKey the plain path and formatKey the final formatting.
      long contextKey = key ^ 0x417e7c8e2820L;
      long styleKey = key ^ 0x32c60ff90c6eL;
      long labelKey = key ^ 0x7239c40ca67cL;
      long formatKey = key ^ 0x6fcc81edd91eL;
      AccountSettings[] flags = SettingsSnapshot.current();
      if (flags == null && element == null) {
        // Code 8 is raised here for a null element with no snapshot. The same method id is reused
        // below with code 1 or 9.
        Object[] args = ReflectionBridge.args(8);
        Method method = ReflectionBridge.method(-6927159346480831725L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String title;
      // A composite title is built only for a non-negative key, no snapshot and a ProductInfo
      // element. Every other case asks the element for its title directly.
      if (key >= 0L && flags == null && element instanceof ProductInfo) {
        ProductInfo info = (ProductInfo) element;
        Object[] args = ReflectionBridge.args(contextKey);
        Method method = ReflectionBridge.method(-7121194887683208991L, key);
        Context context;
        try {
          context = (Context) method.invoke(info, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The same context method is called twice with the same styleKey, once with a new
        // DateStyle and once with a new Defaults. The two replies become the two parts of the
        // title.
        args = ReflectionBridge.args(new DateStyle(), styleKey);
        method = ReflectionBridge.method(-7121285535272325266L, key);
        Object first;
        try {
          first = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // String.valueOf turns a null reply into the text "null". That text is not empty, so the
        // suffix below is still appended.
        String firstText = String.valueOf(first);
        args = ReflectionBridge.args(new Defaults(), styleKey);
        method = ReflectionBridge.method(-7121285535272325266L, key);
        Object second;
        try {
          second = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String secondText = String.valueOf(second);
        // The suffix is a resolved table string followed by firstText, and it is added only when
        // firstText is non-empty. The title is always secondText followed by that suffix.
        String suffix = StringUtil.isEmpty(firstText)
          ? ""
          : resolveString(-1796969700 - -19372, -1796969700 - -(char) -29426, (int) key) + firstText;
        title = secondText + suffix;
      } else {
        // A negative key passes the snapshot array itself as the argument list. Any other key
        // passes labelKey.
        Object[] args = key < 0L ? flags : ReflectionBridge.args(labelKey);
        Method method = ReflectionBridge.method(-7077112892828925653L, key);
        try {
          title = (String) method.invoke(element, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // This resolved entry is the template. For a negative key it is returned unformatted, and
      // the title is dropped.
      String result = resolveString(-1796969700 - -19373, 1796969700 - (char) -31087, (int) key);
      if (key < 0L) {
        return result;
      }
      int code = 1;
      // With no snapshot, the template is formatted with the title as its only argument. A
      // non-null result is returned at once, and a null result leads to failure code 9, which
      // throwFailure turns into IllegalStateException.
      if (flags == null) {
        Object[] args = ReflectionBridge.args(formatKey, result, new Object[]{title});
        Method method = ReflectionBridge.method(-7119548804384841934L, key);
        try {
          result = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (result != null) {
          return result;
        }
        code = 9;
      }
      // When a snapshot exists, code is still 1 and that failure routine is invoked. result is
      // returned only if the invoked method returns normally.
      Object[] args = ReflectionBridge.args(code);
      Method method = ReflectionBridge.method(-6927159346480831725L, key);
      try {
        method.invoke(null, args);
        return result;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public @NlsSafe @Nullable String getDateStatus(@NotNull Element2 element, long key) {
    try {
      // dateKey is split into high int, middle 24 bits and low byte. This matches findDate's
      // parameter shape, while readKey and formatKey stay as whole longs.
      long dateKey = key ^ 0x6d2c34fd6823L;
      int dateKeyHigh = (int) (dateKey >>> 32);
      int dateKeyMiddle = (int) (dateKey << 32 >>> 40);
      int dateKeyLow = (int) (dateKey << 56 >>> 56);
      long readKey = key ^ 0x15cc73d76fd2L;
      long formatKey = key ^ 0x69789cad3c7dL;
      AccountSettings[] flags = SettingsSnapshot.current();
      try {
        if (element == null) {
          // A null element raises failure code 10.
          Object[] args = ReflectionBridge.args(10);
          Method method = ReflectionBridge.method(8844735359565383280L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      // The first date comes from an int, int, byte, Element2 call on this, the same parameter
      // order findDate declares.
      Object[] args = ReflectionBridge.args(dateKeyHigh, dateKeyMiddle, (byte) dateKeyLow, element);
      Method method = ReflectionBridge.method(8844690433765573626L, key);
      Date foundDate;
      try {
        foundDate = (Date) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second date comes from a long, Element2 call on this, the same order readDate
      // declares.
      args = ReflectionBridge.args(readKey, element);
      method = ReflectionBridge.method(8843180272962433847L, key);
      Date storedDate;
      try {
        storedDate = (Date) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Date subject = foundDate;
      // With a positive key and no snapshot, a missing first date returns null. Otherwise the
      // stored date is carried forward as the value tested next.
      if (key > 0L && flags == null) {
        if (subject == null) {
          return null;
        }
        subject = storedDate;
      }
      Object[] compareArgs = flags;
      // With a non-negative key and no snapshot, a null value returns null. Otherwise the current
      // time becomes the receiver and the stored date the argument. For key 0 the first date is
      // the one tested.
      if (key >= 0L) {
        if (flags == null) {
          if (subject == null) {
            return null;
          }
          subject = new Date();
        }
        compareArgs = ReflectionBridge.args(storedDate);
      }
      method = ReflectionBridge.method(8864351665477482451L, key);
      boolean matches;
      try {
        // The comparison is invoked on the subject date. With a negative key the snapshot array
        // supplies its arguments.
        matches = (Boolean) method.invoke(subject, compareArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The comparison result chooses between two adjacent table entries. Either one is formatted
      // with an empty argument array.
      if (matches) {
        args = ReflectionBridge.args(formatKey,
          resolveString(-1985710500 - 8879, 1985710500 + 2475, (int) key),
          new Object[]{});
        method = ReflectionBridge.method(8669797212216457809L, key);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      args = ReflectionBridge.args(formatKey,
        resolveString(-1985710500 - 8880, -1985710500 - 4336, (int) key),
        new Object[]{});
      method = ReflectionBridge.method(8669797212216457809L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  protected @Nullable Date findDate(@NotNull int keyHigh, int keyMiddle, byte keyLow, @NotNull Element2 element) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      // The sub-key is split into int, int and byte parts so it can be handed to the element's
      // date method in that form.
      long dateKey = key ^ 0x38f5be879a9dL;
      int dateKeyHigh = (int) (dateKey >>> 32);
      int dateKeyMiddle = (int) (dateKey << 32 >>> 40);
      int dateKeyLow = (int) (dateKey << 56 >>> 56);
      AccountSettings[] flags = SettingsSnapshot.current();
      if (flags == null && element == null) {
        // A null element with no snapshot raises failure code 11.
        Object[] args = ReflectionBridge.args(11);
        Method method = ReflectionBridge.method(1341407340603518547L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(dateKeyHigh, dateKeyMiddle, (byte) dateKeyLow);
      Method method = ReflectionBridge.method(1376681147861374363L, key);
      try {
        // The date is read directly from the element. Its null is returned unchanged, and
        // getDateStatus tests for it.
        return (Date) method.invoke(element, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  protected @Nullable Date readDate(@NotNull long key, @NotNull Element2 element) {
    try {
      // Four XOR sub-keys feed the chain below: context lookup, label read, record construction
      // and the final resolve call.
      long contextKey = key ^ 0x52061219a291L;
      long labelKey = key ^ 0x9ed33413056L;
      long recordKey = key ^ 0x14c53e512183L;
      long resolveKey = key ^ 0x21be616e86dfL;
      AccountSettings[] flags = SettingsSnapshot.current();
      try {
        if (element == null) {
          // A null element raises failure code 12.
          Object[] args = ReflectionBridge.args(12);
          Method method = ReflectionBridge.method(1543848735407876514L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      Date defaultDate = null;
      // Without a snapshot, only ProductInfo elements are looked up. Any other element gets null.
      if (flags == null && !(element instanceof ProductInfo)) {
        return defaultDate;
      }
      ProductInfo info = (ProductInfo) element;
      Object[] args = ReflectionBridge.args(contextKey);
      Method method = ReflectionBridge.method(1701654235168834128L, key);
      Context ctx;
      try {
        ctx = (Context) method.invoke(info, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(labelKey);
      method = ReflectionBridge.method(1700225493188979747L, key);
      String labelValue;
      try {
        labelValue = (String) method.invoke(info, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The label read from the element and recordKey are packed into a new MessageRecord. The
      // context resolves that record with resolveKey, and the reply is cast to Date.
      args = ReflectionBridge.args(new MessageRecord(labelValue, recordKey), resolveKey);
      method = ReflectionBridge.method(1701533763107857887L, key);
      Object value;
      try {
        value = method.invoke(ctx, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      defaultDate = (Date) value;
      return defaultDate;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public @NlsSafe @Nullable String getDescription(@NotNull Element2 element, long key) {
    try {
      // The description is a single reflective call on the element, keyed by an XOR-derived long.
      long descriptionKey = key ^ 0x2efb9a00a582L;
      AccountSettings[] flags = SettingsSnapshot.current();
      if (flags == null && element == null) {
        // A null element with no snapshot raises failure code 13.
        Object[] args = ReflectionBridge.args(13);
        Method method = ReflectionBridge.method(-6522702536753571404L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(descriptionKey);
      Method method = ReflectionBridge.method(-6574305439741649090L, key);
      try {
        return (String) method.invoke(element, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public @NlsSafe @Nullable String getMarkerText(@NotNull Element2 element, long key) {
    try {
      long contextKey = key ^ 0x1ab81d695720L;
      long markerKey = key ^ 0x69006e1e736eL;
      long formatKey = key ^ 0x340ae00aa61eL;
      AccountSettings[] flags = SettingsSnapshot.current();
      if (flags == null && element == null) {
        // A null element with no snapshot raises failure code 14.
        Object[] args = ReflectionBridge.args(14);
        Method method = ReflectionBridge.method(-2243475957491114989L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String value = null;
      // Only ProductInfo elements, or any element when a snapshot exists, reach the marker lookup.
      // Otherwise value stays null.
      if (flags != null || element instanceof ProductInfo) {
        ProductInfo info = (ProductInfo) element;
        Object[] args = ReflectionBridge.args(contextKey);
        Method method = ReflectionBridge.method(-2149284386745878559L, key);
        Context context;
        try {
          context = (Context) method.invoke(info, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A fresh Marker object and markerKey go to the context. The reply's toString is the
        // marker text.
        args = ReflectionBridge.args(new Marker(), markerKey);
        method = ReflectionBridge.method(-2149264516258443154L, key);
        Object marker;
        try {
          marker = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With no snapshot a null marker gives null text. With a snapshot present, toString is
        // called without a null test.
        String text = flags == null && marker == null ? null : marker.toString();
        // The text is kept only for a non-positive key or when there is no snapshot. A positive
        // key with a snapshot leaves value null.
        if (key <= 0L || flags == null) {
          value = text;
        }
      }
      String pattern = value;
      Object[] formatArgs = flags;
      // A non-negative key with no snapshot returns null for a missing value, and otherwise
      // formats a resolved template with the value. With a snapshot the value itself is the
      // pattern, and a negative key uses the snapshot array as arguments.
      if (key >= 0L) {
        if (flags == null) {
          if (value == null) {
            return null;
          }
          pattern = resolveString(-184284420 - 16688, -184284420 - 18755, (int) key);
        }
        formatArgs = new Object[]{value};
      }
      Object[] args = ReflectionBridge.args(formatKey, pattern, formatArgs);
      Method method = ReflectionBridge.method(-2147632274396225486L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public @Nullable String getMessage(@NotNull int keyHigh, @NotNull int keyMiddle, byte keyLow, @NotNull Element2 element,
                                     @NotNull Ticket ticket) {
    try {
      // The key is rebuilt from three parts as in getHeader. Five sub-keys are then derived from
      // it by XOR.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long checkKey = key ^ 0x16f0fc5c990eL;
      long serviceKey = key ^ 0x7b9d1b641066L;
      long providerKey = key ^ 0x714228344fccL;
      long textKey = key ^ 0xf481a56cc4bL;
      long formatKey = key ^ 0x4c92f9a5c7b2L;
      try {
        if (element == null) {
          // A null element raises failure code 15.
          Object[] args = ReflectionBridge.args(15);
          Method method = ReflectionBridge.method(-9119250378121822785L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      // value starts as the ticket and is replaced only when keyHigh is positive. The later cast
      // to Boolean therefore relies on that replacement.
      Object value = ticket;
      if (keyHigh > 0) {
        try {
          if (ticket == null) {
            // With a positive keyHigh, a null ticket raises failure code 16, the only code
            // throwFailure handles alone.
            Object[] args = ReflectionBridge.args(16);
            Method method = ReflectionBridge.method(-9119250378121822785L, key);
            try {
              method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }
        Object[] args = ReflectionBridge.args(checkKey, element);
        // The check is invoked on this with a long and the element, in the same order isVisible
        // declares.
        Method method = ReflectionBridge.method(-9117837397729657325L, key);
        try {
          value = method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      boolean enabled = (Boolean) value;
      if (enabled) {
        Object[] args = ReflectionBridge.args(serviceKey);
        // When enabled, a static call returns a service, the service returns a provider, and the
        // provider is called with the ticket, false and textKey.
        Method method = ReflectionBridge.method(-8967043223527629480L, key);
        Object service;
        try {
          service = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = ReflectionBridge.args(providerKey);
        method = ReflectionBridge.method(-8971625590754476607L, key);
        Object provider;
        try {
          provider = method.invoke(service, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = ReflectionBridge.args(ticket, false, textKey);
        method = ReflectionBridge.method(-8972089564158804253L, key);
        String text;
        try {
          text = (String) method.invoke(provider, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The method returns a resolved template formatted with an empty argument array. A
        // disabled check returns null instead.
        args = ReflectionBridge.args(formatKey,
          resolveString(-324267180 - -(char) -27379, -324267180 - -(char) -23074, (int) key),
          new Object[]{});
        method = ReflectionBridge.method(-8962608237985824354L, key);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return null;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void throwFailure(int code) {
    // A fixed key, whose low 32 bits serve as the salt, makes every template lookup here
    // independent of the caller's key.
    long key = 107640927586280L;
    AccountSettings[] flags = SettingsSnapshot.current();
    String format;
    // Codes 2 and 9 share one format string. Every other code uses the other one.
    switch (code) {
      case 2:
      case 9:
        format = resolveString(457172160 + (char) -14147, 457303230 - (char) -6661, (int) key);
        break;
      default:
        format = resolveString(457172160 + (char) -14148, -457172160 + -(char) -6168, (int) key);
        break;
    }
    int size = code;
    // With no snapshot, the array has 2 slots for codes 2 and 9 and 3 slots for every other code.
    // With a snapshot, the code itself becomes the array length.
    if (flags == null) {
      switch (code) {
        case 2:
        case 9:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] args = new Object[size];
    if (flags == null) {
      // The first argument groups codes by family: 1 and 3; 2 and 9; 4 to 7 with 15; 8 and 10 to
      // 14; 16 alone; and any other code.
      switch (code) {
        case 1:
        case 3:
          args[0] = resolveString(457172160 + (char) -14145, 457172160 + (char) -5909, (int) key);
          break;
        case 2:
        case 9:
          args[0] = resolveString(457172160 + (char) -14152, 457303230 - (char) -241, (int) key);
          break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 15:
          args[0] = resolveString(457172160 + (char) -14151, -457172160 + -(char) -3898, (int) key);
          break;
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
          args[0] = resolveString(457172160 + (char) -14150, 457172160 + (char) -20727, (int) key);
          break;
        case 16:
          args[0] = resolveString(457172160 + (char) -14149, 457172160 + (char) -9417, (int) key);
          break;
        default:
          args[0] = resolveString(457172160 + (char) -14146, -457303230 - -(char) -200, (int) key);
          break;
      }
    }
    // With flags set, each entry below falls through to the next one.
    switch (code) {
      // With no snapshot, codes other than 2 and 9 take the default entry, code 2 its own entry
      // and code 9 the last one. Each case then breaks out.
      default:
        args[1] = resolveString(457172160 + (char) -14172, 457172160 + (char) -15914, (int) key);
        if (flags == null) {
          break;
        }
      case 2:
        args[1] = resolveString(457172160 + (char) -14171, -457172160 + -(char) -22008, (int) key);
        if (flags == null) {
          break;
        }
      case 9:
        args[1] = resolveString(457172160 + (char) -14170, 457172160 + (char) -24216, (int) key);
    }
    switch (code) {
      default:
        args[2] = resolveString(457172160 + (char) -14169, 457172160 + (char) -17041, (int) key);
        if (flags == null) {
          break;
        }
      case 1:
        args[2] = resolveString(457172160 + (char) -14176, 457172160 + (char) -11305, (int) key);
        if (flags == null) {
          break;
        }
      // Codes 2 and 9 break here with no snapshot without writing args[2]. This is required
      // because their array has only 2 slots.
      case 2:
      case 9:
        if (flags == null) {
          break;
        }
      case 3:
        args[2] = resolveString(457172160 + (char) -14175, 457172160 + (char) -12031, (int) key);
        if (flags == null) {
          break;
        }
      case 4:
        args[2] = resolveString(457172160 + (char) -14174, -457172160 + -(char) -5954, (int) key);
        if (flags == null) {
          break;
        }
      case 5:
        args[2] = resolveString(457172160 + (char) -14173, 457303230 - (char) -3100, (int) key);
        if (flags == null) {
          break;
        }
      case 6:
        args[2] = resolveString(457172160 + (char) -14164, -457172160 + -(char) -6050, (int) key);
        if (flags == null) {
          break;
        }
      case 7:
        args[2] = resolveString(457172160 + (char) -14163, -457172160 + -(char) -23806, (int) key);
        if (flags == null) {
          break;
        }
      case 8:
        args[2] = resolveString(457172160 + (char) -14162, -457172160 + -(char) -23130, (int) key);
        if (flags == null) {
          break;
        }
      case 10:
        args[2] = resolveString(457172160 + (char) -14161, -457172160 + -(char) -16328, (int) key);
        if (flags == null) {
          break;
        }
      case 11:
        args[2] = resolveString(457172160 + (char) -14168, 457172160 + (char) -9392, (int) key);
        if (flags == null) {
          break;
        }
      case 12:
        args[2] = resolveString(457172160 + (char) -14167, -457172160 + -(char) -2064, (int) key);
        if (flags == null) {
          break;
        }
      case 13:
        args[2] = resolveString(457172160 + (char) -14166, -457172160 + -(char) -9655, (int) key);
        if (flags == null) {
          break;
        }
      case 14:
        args[2] = resolveString(457172160 + (char) -14165, 457303230 - (char) -6396, (int) key);
        if (flags == null) {
          break;
        }
      case 15:
      case 16:
        args[2] = resolveString(457172160 + (char) -14188, 457172160 + (char) -1547, (int) key);
    }
    // Tracing code 5 with no snapshot: the array has 3 slots, args[0] comes from the 4 to 7 group,
    // args[1] from the default entry and args[2] from case 5.
    String message = String.format(format, args);
    // Codes 2 and 9 end in IllegalStateException, and every other code in
    // IllegalArgumentException.
    switch (code) {
      case 2:
      case 9:
        throw new IllegalStateException(message);
      default:
        throw new IllegalArgumentException(message);
    }
  }

  /**
   * Returns its argument unchanged, so a throw of its result rethrows the original exception
   * object.
   */
  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }

  private static String resolveString(int slot, int keyBits, int salt) {
    // The table slot is the low 16 bits of slot ^ salt ^ 0x2a9c. Callers must pick slot and salt
    // so that it falls within 0 to 32, the length of both tables.
    int seed = (slot ^ salt ^ 0x2a9c) & 0xffff;
    // Decoding happens once per slot. A later call with the same seed returns the cached string
    // even if keyBits differs.
    if (cache[seed] == null) {
      char[] chars = encoded[seed].toCharArray();

      int firstShift;
      // The low byte of the first stored char selects the starting shift from the fixed lookup
      // below. A value of 255 falls to the default.
      switch (chars[0] & 0xff) {
        case 0:
          firstShift = 184;
          break;
        case 1:
          firstShift = 179;
          break;
        case 2:
          firstShift = 52;
          break;
        case 3:
          firstShift = 181;
          break;
        case 4:
          firstShift = 220;
          break;
        case 5:
          firstShift = 48;
          break;
        case 6:
          firstShift = 224;
          break;
        case 7:
          firstShift = 117;
          break;
        case 8:
          firstShift = 119;
          break;
        case 9:
          firstShift = 82;
          break;
        case 10:
          firstShift = 243;
          break;
        case 11:
          firstShift = 254;
          break;
        case 12:
          firstShift = 137;
          break;
        case 13:
          firstShift = 193;
          break;
        case 14:
          firstShift = 152;
          break;
        case 15:
          firstShift = 231;
          break;
        case 16:
          firstShift = 185;
          break;
        case 17:
          firstShift = 248;
          break;
        case 18:
          firstShift = 92;
          break;
        case 19:
          firstShift = 73;
          break;
        case 20:
          firstShift = 241;
          break;
        case 21:
          firstShift = 170;
          break;
        case 22:
          firstShift = 218;
          break;
        case 23:
          firstShift = 173;
          break;
        case 24:
          firstShift = 162;
          break;
        case 25:
          firstShift = 19;
          break;
        case 26:
          firstShift = 229;
          break;
        case 27:
          firstShift = 11;
          break;
        case 28:
          firstShift = 34;
          break;
        case 29:
          firstShift = 67;
          break;
        case 30:
          firstShift = 206;
          break;
        case 31:
          firstShift = 131;
          break;
        case 32:
          firstShift = 227;
          break;
        case 33:
          firstShift = 133;
          break;
        case 34:
          firstShift = 226;
          break;
        case 35:
          firstShift = 127;
          break;
        case 36:
          firstShift = 167;
          break;
        case 37:
          firstShift = 233;
          break;
        case 38:
          firstShift = 4;
          break;
        case 39:
          firstShift = 142;
          break;
        case 40:
          firstShift = 214;
          break;
        case 41:
          firstShift = 215;
          break;
        case 42:
          firstShift = 72;
          break;
        case 43:
          firstShift = 115;
          break;
        case 44:
          firstShift = 59;
          break;
        case 45:
          firstShift = 222;
          break;
        case 46:
          firstShift = 189;
          break;
        case 47:
          firstShift = 65;
          break;
        case 48:
          firstShift = 232;
          break;
        case 49:
          firstShift = 210;
          break;
        case 50:
          firstShift = 41;
          break;
        case 51:
          firstShift = 211;
          break;
        case 52:
          firstShift = 249;
          break;
        case 53:
          firstShift = 200;
          break;
        case 54:
          firstShift = 89;
          break;
        case 55:
          firstShift = 96;
          break;
        case 56:
          firstShift = 61;
          break;
        case 57:
          firstShift = 74;
          break;
        case 58:
          firstShift = 36;
          break;
        case 59:
          firstShift = 151;
          break;
        case 60:
          firstShift = 176;
          break;
        case 61:
          firstShift = 237;
          break;
        case 62:
          firstShift = 10;
          break;
        case 63:
          firstShift = 68;
          break;
        case 64:
          firstShift = 35;
          break;
        case 65:
          firstShift = 121;
          break;
        case 66:
          firstShift = 37;
          break;
        case 67:
          firstShift = 207;
          break;
        case 68:
          firstShift = 221;
          break;
        case 69:
          firstShift = 111;
          break;
        case 70:
          firstShift = 3;
          break;
        case 71:
          firstShift = 156;
          break;
        case 72:
          firstShift = 123;
          break;
        case 73:
          firstShift = 28;
          break;
        case 74:
          firstShift = 148;
          break;
        case 75:
          firstShift = 103;
          break;
        case 76:
          firstShift = 242;
          break;
        case 77:
          firstShift = 8;
          break;
        case 78:
          firstShift = 98;
          break;
        case 79:
          firstShift = 90;
          break;
        case 80:
          firstShift = 27;
          break;
        case 81:
          firstShift = 196;
          break;
        case 82:
          firstShift = 143;
          break;
        case 83:
          firstShift = 130;
          break;
        case 84:
          firstShift = 202;
          break;
        case 85:
          firstShift = 17;
          break;
        case 86:
          firstShift = 102;
          break;
        case 87:
          firstShift = 87;
          break;
        case 88:
          firstShift = 147;
          break;
        case 89:
          firstShift = 155;
          break;
        case 90:
          firstShift = 94;
          break;
        case 91:
          firstShift = 54;
          break;
        case 92:
          firstShift = 24;
          break;
        case 93:
          firstShift = 126;
          break;
        case 94:
          firstShift = 198;
          break;
        case 95:
          firstShift = 174;
          break;
        case 96:
          firstShift = 43;
          break;
        case 97:
          firstShift = 212;
          break;
        case 98:
          firstShift = 22;
          break;
        case 99:
          firstShift = 32;
          break;
        case 100:
          firstShift = 47;
          break;
        case 101:
          firstShift = 163;
          break;
        case 102:
          firstShift = 14;
          break;
        case 103:
          firstShift = 23;
          break;
        case 104:
          firstShift = 78;
          break;
        case 105:
          firstShift = 245;
          break;
        case 106:
          firstShift = 5;
          break;
        case 107:
          firstShift = 216;
          break;
        case 108:
          firstShift = 6;
          break;
        case 109:
          firstShift = 49;
          break;
        case 110:
          firstShift = 12;
          break;
        case 111:
          firstShift = 192;
          break;
        case 112:
          firstShift = 166;
          break;
        case 113:
          firstShift = 194;
          break;
        case 114:
          firstShift = 9;
          break;
        case 115:
          firstShift = 106;
          break;
        case 116:
          firstShift = 30;
          break;
        case 117:
          firstShift = 108;
          break;
        case 118:
          firstShift = 38;
          break;
        case 119:
          firstShift = 197;
          break;
        case 120:
          firstShift = 240;
          break;
        case 121:
          firstShift = 159;
          break;
        case 122:
          firstShift = 125;
          break;
        case 123:
          firstShift = 66;
          break;
        case 124:
          firstShift = 213;
          break;
        case 125:
          firstShift = 145;
          break;
        case 126:
          firstShift = 57;
          break;
        case 127:
          firstShift = 114;
          break;
        case 128:
          firstShift = 180;
          break;
        case 129:
          firstShift = 101;
          break;
        case 130:
          firstShift = 113;
          break;
        case 131:
          firstShift = 235;
          break;
        case 132:
          firstShift = 45;
          break;
        case 133:
          firstShift = 2;
          break;
        case 134:
          firstShift = 29;
          break;
        case 135:
          firstShift = 252;
          break;
        case 136:
          firstShift = 172;
          break;
        case 137:
          firstShift = 187;
          break;
        case 138:
          firstShift = 7;
          break;
        case 139:
          firstShift = 250;
          break;
        case 140:
          firstShift = 70;
          break;
        case 141:
          firstShift = 13;
          break;
        case 142:
          firstShift = 95;
          break;
        case 143:
          firstShift = 93;
          break;
        case 144:
          firstShift = 69;
          break;
        case 145:
          firstShift = 139;
          break;
        case 146:
          firstShift = 62;
          break;
        case 147:
          firstShift = 64;
          break;
        case 148:
          firstShift = 183;
          break;
        case 149:
          firstShift = 230;
          break;
        case 150:
          firstShift = 99;
          break;
        case 151:
          firstShift = 51;
          break;
        case 152:
          firstShift = 88;
          break;
        case 153:
          firstShift = 251;
          break;
        case 154:
          firstShift = 80;
          break;
        case 155:
          firstShift = 134;
          break;
        case 156:
          firstShift = 39;
          break;
        case 157:
          firstShift = 129;
          break;
        case 158:
          firstShift = 219;
          break;
        case 159:
          firstShift = 175;
          break;
        case 160:
          firstShift = 186;
          break;
        case 161:
          firstShift = 165;
          break;
        case 162:
          firstShift = 31;
          break;
        case 163:
          firstShift = 91;
          break;
        case 164:
          firstShift = 25;
          break;
        case 165:
          firstShift = 161;
          break;
        case 166:
          firstShift = 116;
          break;
        case 167:
          firstShift = 199;
          break;
        case 168:
          firstShift = 182;
          break;
        case 169:
          firstShift = 44;
          break;
        case 170:
          firstShift = 223;
          break;
        case 171:
          firstShift = 158;
          break;
        case 172:
          firstShift = 107;
          break;
        case 173:
          firstShift = 203;
          break;
        case 174:
          firstShift = 60;
          break;
        case 175:
          firstShift = 153;
          break;
        case 176:
          firstShift = 83;
          break;
        case 177:
          firstShift = 85;
          break;
        case 178:
          firstShift = 55;
          break;
        case 179:
          firstShift = 63;
          break;
        case 180:
          firstShift = 122;
          break;
        case 181:
          firstShift = 204;
          break;
        case 182:
          firstShift = 128;
          break;
        case 183:
          firstShift = 234;
          break;
        case 184:
          firstShift = 71;
          break;
        case 185:
          firstShift = 86;
          break;
        case 186:
          firstShift = 76;
          break;
        case 187:
          firstShift = 157;
          break;
        case 188:
          firstShift = 144;
          break;
        case 189:
          firstShift = 246;
          break;
        case 190:
          firstShift = 81;
          break;
        case 191:
          firstShift = 209;
          break;
        case 192:
          firstShift = 208;
          break;
        case 193:
          firstShift = 168;
          break;
        case 194:
          firstShift = 1;
          break;
        case 195:
          firstShift = 205;
          break;
        case 196:
          firstShift = 40;
          break;
        case 197:
          firstShift = 75;
          break;
        case 198:
          firstShift = 132;
          break;
        case 199:
          firstShift = 135;
          break;
        case 200:
          firstShift = 53;
          break;
        case 201:
          firstShift = 110;
          break;
        case 202:
          firstShift = 46;
          break;
        case 203:
          firstShift = 56;
          break;
        case 204:
          firstShift = 141;
          break;
        case 205:
          firstShift = 105;
          break;
        case 206:
          firstShift = 77;
          break;
        case 207:
          firstShift = 225;
          break;
        case 208:
          firstShift = 50;
          break;
        case 209:
          firstShift = 33;
          break;
        case 210:
          firstShift = 164;
          break;
        case 211:
          firstShift = 79;
          break;
        case 212:
          firstShift = 255;
          break;
        case 213:
          firstShift = 97;
          break;
        case 214:
          firstShift = 18;
          break;
        case 215:
          firstShift = 178;
          break;
        case 216:
          firstShift = 150;
          break;
        case 217:
          firstShift = 120;
          break;
        case 218:
          firstShift = 16;
          break;
        case 219:
          firstShift = 149;
          break;
        case 220:
          firstShift = 0;
          break;
        case 221:
          firstShift = 171;
          break;
        case 222:
          firstShift = 247;
          break;
        case 223:
          firstShift = 20;
          break;
        case 224:
          firstShift = 140;
          break;
        case 225:
          firstShift = 195;
          break;
        case 226:
          firstShift = 26;
          break;
        case 227:
          firstShift = 58;
          break;
        case 228:
          firstShift = 124;
          break;
        case 229:
          firstShift = 42;
          break;
        case 230:
          firstShift = 154;
          break;
        case 231:
          firstShift = 217;
          break;
        case 232:
          firstShift = 169;
          break;
        case 233:
          firstShift = 136;
          break;
        case 234:
          firstShift = 84;
          break;
        case 235:
          firstShift = 160;
          break;
        case 236:
          firstShift = 177;
          break;
        case 237:
          firstShift = 238;
          break;
        case 238:
          firstShift = 201;
          break;
        case 239:
          firstShift = 244;
          break;
        case 240:
          firstShift = 190;
          break;
        case 241:
          firstShift = 15;
          break;
        case 242:
          firstShift = 112;
          break;
        case 243:
          firstShift = 100;
          break;
        case 244:
          firstShift = 118;
          break;
        case 245:
          firstShift = 253;
          break;
        case 246:
          firstShift = 21;
          break;
        case 247:
          firstShift = 104;
          break;
        case 248:
          firstShift = 239;
          break;
        case 249:
          firstShift = 191;
          break;
        case 250:
          firstShift = 109;
          break;
        case 251:
          firstShift = 228;
          break;
        case 252:
          firstShift = 146;
          break;
        case 253:
          firstShift = 138;
          break;
        case 254:
          firstShift = 188;
          break;
        default:
          firstShift = 236;
          break;
      }
      int shift = firstShift;
      // Both key bytes come from keyBits ^ salt. Each byte is reduced by the shift and wrapped
      // into 0 to 255, so a low byte of 16 with shift 20 gives 16 - 20 + 256 = 252.
      int mixed = keyBits ^ salt;
      int keyLow = (mixed & 0xff) - shift;
      if (keyLow < 0) keyLow += 256;
      int keyHi = ((mixed & 0xffff) >>> 8) - shift;
      if (keyHi < 0) keyHi += 256;
      // Even positions are XORed with the low key and odd positions with the high key. After each
      // step that key is rotated right by 3 within 8 bits and mixed with the char just produced.
      // For example, 0x01 rotates to 0x20 before the mix.
      for (int i = 0; i < chars.length; i++) {
        if ((i % 2) == 0) {
          chars[i] = (char) (chars[i] ^ keyLow);
          keyLow = ((keyLow >>> 3 | keyLow << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ keyHi);
          keyHi = ((keyHi >>> 3 | keyHi << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning and caching mean every caller of this slot shares one String instance after the
      // first call.
      cache[seed] = new String(chars).intern();
    }
    return cache[seed];
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original Throwable is thrown unchanged without
    // being wrapped. The RuntimeException return type exists only so that callers can write throw
    // rethrow(e).
    throw (T) thrown;
  }
}
