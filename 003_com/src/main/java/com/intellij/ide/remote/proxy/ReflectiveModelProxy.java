/*
 * Keeps a latest value and a list of consumers for each slot of a BannerSize-backed remote object,
 * and builds derived subscriptions on top of them. setValue stores a new ValueHolder for a slot
 * and hands the value to that slot's consumers unless the old and new values compare equal.
 * addListener registers a consumer and replays any stored value, and fetchValue reads a stored
 * value back. addMergedListener, subscribeMapped and subscribeCombined register consumers through
 * calls shaped like these and return a RemoteResult that undoes their registrations. Most field
 * reads and calls go through members that ReflectionBridge resolves from an id and a long key;
 * wrapped reflective exceptions are unwrapped and rethrown unchecked.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.openapi.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import com.intellij.ide.notification.bridge.BannerSize;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.NotNull;

/**
 * Each instance owns its two maps alone; the only static state is the enabled flag and the two
 * string tables.
 */
public class ReflectiveModelProxy implements RemoteObject {
  /**
   * Set once in the constructor, which rejects null through throwFailure(0) before anything is
   * assigned.
   */
  private final @NotNull BannerSize model;
  /**
   * Consumer lists per slot. addListener creates each list as a CopyOnWriteArrayList on first use,
   * so setValue can walk a list while a consumer removes itself without a
   * ConcurrentModificationException; the walk sees the list as it was when iteration began.
   */
  private final Map<SlotRef<?>, List<Consumer<?>>> listeners;
  /**
   * Latest value per slot, wrapped so a stored null differs from a slot never set: addListener
   * replays a holder even when its value is null, but replays nothing when the holder is missing.
   */
  private final Map<SlotRef<?>, ValueHolder<?>> holders;
  /**
   * Process-wide switch that the static initializer sets to true; read through isEnabled and
   * isDisabled.
   */
  private static boolean enabled;
  /**
   * Seven encoded entries, filled once by the static initializer. decrypt indexes them and reads
   * an entry's first char to pick its decoding base.
   */
  private static final String[] encryptedStrings;
  /**
   * Lazy cache parallel to encryptedStrings: an entry stays null until decrypt first decodes it,
   * then holds the interned result for later calls.
   */
  private static final String[] decryptedStrings;

  /**
   * A null model makes throwFailure(0) throw IllegalArgumentException, so no instance is built and
   * the maps are never allocated; otherwise both maps start empty.
   */
  public ReflectiveModelProxy(@NotNull int keyHigh, @NotNull BannerSize model, int keyMid, byte keyLow) {
    long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
    if (model == null) {
      throwFailure(0);
    }
    this.listeners = new HashMap<>();
    this.holders = new HashMap<>();
    this.model = model;
  }

  /**
   * Reads a BannerSize field of this object through ReflectionBridge and returns it. When key is
   * positive and the read gives null, a static method resolved for that key is called with the
   * single argument 1, the code throwFailure uses for a null result. With key zero or negative the
   * check is skipped and a null read is returned as it is.
   */
  @Override
  public @NotNull BannerSize getModel(long key) {
    try {
      try {
        BannerSize ___model_ = (BannerSize) ReflectionBridge.field(-1936413644664014752L, key).get(this);
        if (key > 0L && ___model_ == null) {
          Object[] ___args_ = ReflectionBridge.args(1);
          Method ___method_ = ReflectionBridge.method(-1936376924087519013L, key);
          try {
            // The target is static, so invoke gets null as the instance.
            ___method_.invoke(null, ___args_);
          }
          catch (InvocationTargetException ___ite_) {
            // Rethrowing the target exception lets callers see the original failure rather than
            // the reflective wrapper; the outer catch then passes it on unchecked through rethrow.
            throw ___ite_.getTargetException();
          }
        }
        return ___model_;
      }
      catch (IllegalArgumentException ___iae_) {
        // Method.invoke reports arguments the resolved method cannot take as
        // IllegalArgumentException; unwrap hands it back unchanged for rethrowing.
        throw ReflectiveModelProxy.unwrap(___iae_);
      }
    }
    catch (Throwable ___t_) {
      // Every Throwable, checked ones included, leaves through rethrow, so the method needs no
      // throws clause.
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  @Override
  public RemoteResult addListener(SlotRef flags, Consumer listener, long key) {
    try {
      Object ___listeners_ = ReflectionBridge.field(-5861720448170152478L, key).get(this);
      // The arguments are the slot and a factory that ignores its input and returns a fresh
      // CopyOnWriteArrayList. The resolved call on the listeners map yields the list for this
      // slot.
      Object[] ___args_ = ReflectionBridge.args(flags, (Function<SlotRef, List>) sessionFlags -> new CopyOnWriteArrayList<>());
      Method ___method_ = ReflectionBridge.method(-5861493680227030674L, key);
      Object ___$this$computeIfAbsent_;
      try {
        ___$this$computeIfAbsent_ = ___method_.invoke(___listeners_, ___args_);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      List $this$computeIfAbsent = (List) ___$this$computeIfAbsent_;
      Object[] ___args_2 = ReflectionBridge.args(listener);
      Method ___method_2 = ReflectionBridge.method(-6045192603830329620L, key);
      try {
        // The consumer is added before the replay below, so a value set on this slot from inside
        // the replay also reaches it.
        ___method_2.invoke($this$computeIfAbsent, ___args_2);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      Object ___holders_ = ReflectionBridge.field(-5861838213976432545L, key).get(this);
      Object[] ___args_3 = ReflectionBridge.args(flags);
      Method ___method_3 = ReflectionBridge.method(-5992245429128595062L, key);
      Object ___get_;
      try {
        // Looks up the slot's ValueHolder; null means no value has been stored for this slot.
        ___get_ = ___method_3.invoke(___holders_, ___args_3);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      ValueHolder holder = (ValueHolder) ___get_;
      try {
        // A listener added after a value was set receives the current value at once.
        if (key >= 0L && holder != null) {
          // The value passed is a field read from the holder itself, so a stored null is replayed
          // as null. A missing holder or a negative key skips the replay; for example, key -1
          // registers without any immediate call.
          Object[] ___args_4 = ReflectionBridge.args(ReflectionBridge.field(-5861644501087671889L, key).get(holder));
          Method ___method_4 = ReflectionBridge.method(-5998695139931230765L, key);
          try {
            ___method_4.invoke(listener, ___args_4);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException ___iae_) {
        throw ReflectiveModelProxy.unwrap(___iae_);
      }
      // The handle closes over the list and the listener, so calling it again just repeats the
      // removal call on that same list.
      return () -> {
        try {
          long removeKey = 22538195776551L;
          Object[] ___args_5 = ReflectionBridge.args(listener);
          Method ___method_5 = ReflectionBridge.method(3904048807234113287L, removeKey);
          try {
            ___method_5.invoke($this$computeIfAbsent, ___args_5);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
    }
    catch (Throwable ___t_) {
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  @Override
  public RemoteResult addMergedListener(SlotRef srcFlags, SlotRef dstFlags, long mapperId, Consumer cons) {
    try {
      // Both registrations share this derived key, while the method ids below are resolved with
      // mapperId itself.
      long key = mapperId ^ 0x7575b406fc25L;
      Consumer unpack = srcObj -> {
        try {
          long lambdaKey = 67633645319501L;
          // The fetch key is split into fetchValue's (int, int, SlotRef, byte) shape: the high 32
          // bits, bits 8 to 31 as a 24-bit int, and the low byte. fetchValue's packing joins them
          // again; for example, 0x0000000112345678 splits into 1, 0x123456 and 0x78 and packs back
          // to the same long.
          long fetchKey = lambdaKey ^ 0xa4927f6727aL;
          Object[] ___args_6 = ReflectionBridge.args((int) (fetchKey >>> 32), (int) (fetchKey << 32 >>> 40), dstFlags,
              (byte) (int) (fetchKey << 56 >>> 56));
          Method ___method_6 = ReflectionBridge.method(8575481277925074972L, lambdaKey);
          Object ___resolve_;
          try {
            // Reads the destination slot's value at the moment the source fires, not a copy taken
            // at registration.
            ___resolve_ = ___method_6.invoke(this, ___args_6);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          Object[] ___args_7 = ReflectionBridge.args(new Pair(srcObj, ___resolve_));
          Method ___method_7 = ReflectionBridge.method(8374742990997009706L, lambdaKey);
          try {
            ___method_7.invoke(cons, ___args_7);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
      Consumer unpack2 = dstObj -> {
        try {
          long lambdaKey = 81720363926759L;
          long fetchKey = lambdaKey ^ 0x7d9909d243d0L;
          Object[] ___args_6 = ReflectionBridge.args((int) (fetchKey >>> 32), (int) (fetchKey << 32 >>> 40), srcFlags,
              (byte) (int) (fetchKey << 56 >>> 56));
          Method ___method_6 = ReflectionBridge.method(5091404151642429878L, lambdaKey);
          Object ___resolve_2;
          try {
            ___resolve_2 = ___method_6.invoke(this, ___args_6);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          // Same order as the source branch: the fetched source value goes first and the new
          // destination value second, so cons can tell the slots apart by position.
          Object[] ___args_7 = ReflectionBridge.args(new Pair(___resolve_2, dstObj));
          Method ___method_7 = ReflectionBridge.method(5013464820800128128L, lambdaKey);
          try {
            ___method_7.invoke(cons, ___args_7);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
      // Registers unpack on the source slot with arguments in addListener's (SlotRef, Consumer,
      // long) shape and keeps the returned handle.
      Object[] ___args_8 = ReflectionBridge.args(srcFlags, unpack, key);
      Method ___method_8 = ReflectionBridge.method(6042041584103491110L, mapperId);
      RemoteResult $this$addMergedListener;
      try {
        $this$addMergedListener = (RemoteResult) ___method_8.invoke(this, ___args_8);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      RemoteResult remove = $this$addMergedListener;
      Object[] ___args_9 = ReflectionBridge.args(dstFlags, unpack2, key);
      Method ___method_9 = ReflectionBridge.method(6042041584103491110L, mapperId);
      RemoteResult remove2;
      try {
        // If this second registration throws, the first one stays registered, because its handle
        // is not called on that path.
        remove2 = (RemoteResult) ___method_9.invoke(this, ___args_9);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      // Removes the source registration first, then the destination one; an exception from the
      // first stops the second from running.
      return () -> {
        try {
          long removeKey = 26401419112393L;
          Object[] ___args_10 = ReflectionBridge.noArgs();
          Method ___method_10 = ReflectionBridge.method(3233004008118293654L, removeKey);
          try {
            ___method_10.invoke(remove, ___args_10);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          Object[] ___args_11 = ReflectionBridge.noArgs();
          Method ___method_11 = ReflectionBridge.method(3233004008118293654L, removeKey);
          try {
            ___method_11.invoke(remove2, ___args_11);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
    }
    catch (Throwable ___t_) {
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  @Override
  public void setValue(SlotRef flags, Object value, long key) {
    try {
      int[] state = SlotRef.flags();
      Object ___holders_ = ReflectionBridge.field(1935323275326018594L, key).get(this);
      // The resolved put receives a fresh holder and returns the previous one, which is null on a
      // slot's first value.
      Object[] ___args_ = ReflectionBridge.args(flags, new ValueHolder(value));
      Method ___method_ = ReflectionBridge.method(1774385535650213262L, key);
      Object ___put_;
      try {
        ___put_ = ___method_.invoke(___holders_, ___args_);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      ValueHolder holder = (ValueHolder) ___put_;
      Object ___result_;
      try {
        notify: {
          ___result_ = holder;
          if (state == null) {
            break notify;
          }
          if (holder != null) {
            // Only a previous holder leads to a comparison, so a slot's first value always goes on
            // to notification, even when it is null.
            ___result_ = ReflectionBridge.field(1934988807632428498L, key).get(holder);
            if (state == null) {
              break notify;
            }
            // An unchanged value notifies nobody.
            Object[] ___args_2 = ReflectionBridge.args(___result_, value);
            Method ___method_2 = ReflectionBridge.method(1764783517219438916L, key);
            boolean ___equal_;
            try {
              ___equal_ = (Boolean) ___method_2.invoke(null, ___args_2);
            }
            catch (InvocationTargetException ___ite_) {
              throw ___ite_.getTargetException();
            }
            if (___equal_) {
              return;
            }
          }
          Object ___listeners_ = ReflectionBridge.field(1935363937812421023L, key).get(this);
          Object[] ___args_3 = ReflectionBridge.noArgs();
          Method ___method_3 = ReflectionBridge.method(1759280134810299836L, key);
          Object ___empty_;
          try {
            // A static no-argument call supplies the default list for the lookup below; that
            // default is used when the slot has no consumer list.
            ___empty_ = ___method_3.invoke(null, ___args_3);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          Object[] ___args_4 = ReflectionBridge.args(flags, ___empty_);
          Method ___method_4 = ReflectionBridge.method(1934917019119348756L, key);
          try {
            ___result_ = ___method_4.invoke(___listeners_, ___args_4);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException ___iae_) {
        throw ReflectiveModelProxy.unwrap(___iae_);
      }
      ((List) ___result_).forEach((Consumer<Consumer>) consumer -> {
        try {
          // A fixed key of its own, so notification does not depend on the key given to setValue.
          long notifyKey = 97478609354500L;
          Object[] ___args_5 = ReflectionBridge.args(value);
          Method ___method_5 = ReflectionBridge.method(4499224989120397155L, notifyKey);
          try {
            ___method_5.invoke(consumer, ___args_5);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      });
    }
    catch (Throwable ___t_) {
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  @Override
  public Object fetchValue(int keyHigh, int keyMid, SlotRef flags, byte keyLow) {
    try {
      // keyHigh fills bits 32 to 63, the low 24 bits of keyMid fill bits 8 to 31, and keyLow fills
      // bits 0 to 7, read unsigned. Higher bits of keyMid are dropped: keyMid 0x7F123456
      // contributes only 0x123456, and keyLow (byte) -1 contributes 0xFF.
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      Object ___holders_ = ReflectionBridge.field(298875396658645724L, key).get(this);
      Object[] ___args_ = ReflectionBridge.args(flags);
      Method ___method_ = ReflectionBridge.method(455994008783180553L, key);
      Object ___get_;
      try {
        ___get_ = ___method_.invoke(___holders_, ___args_);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      Object[] ___args_2 = ReflectionBridge.args((ValueHolder) ___get_);
      Method ___method_2 = ReflectionBridge.method(387315476641230893L, key);
      Object ___stream_;
      try {
        ___stream_ = ___method_2.invoke(null, ___args_2);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      Object[] ___args_3 = ReflectionBridge.args((Function<ValueHolder<Object>, Object>) ValueHolder::getValue);
      Method ___method_3 = ReflectionBridge.method(387395550361568831L, key);
      Object ___map_;
      try {
        ___map_ = ___method_3.invoke(___stream_, ___args_3);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      Object[] ___args_4 = ReflectionBridge.args(null);
      Method ___method_4 = ReflectionBridge.method(298640319781490207L, key);
      try {
        return ___method_4.invoke(___map_, ___args_4);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
    }
    catch (Throwable ___t_) {
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  @Override
  public RemoteResult subscribeMapped(long mapper, SlotRef dst, SlotRef src, Function f) {
    try {
      Object[] ___args_ = ReflectionBridge.args(src, (Consumer<Object>) obj -> {
        try {
          long lambdaKey = 15578745558535L;
          long setKey = lambdaKey ^ 0x4e341ba24fceL;
          Object[] ___args_1 = ReflectionBridge.args(obj);
          Method ___method_1 = ReflectionBridge.method(6319775183648051352L, lambdaKey);
          Object ___apply_;
          try {
            ___apply_ = ___method_1.invoke(f, ___args_1);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          // setValue skips values equal to the stored one, so a mapped result equal to dst's
          // current value notifies nobody on dst.
          Object[] ___args_2 = ReflectionBridge.args(dst, ___apply_, setKey);
          Method ___method_2 = ReflectionBridge.method(6068393833604090331L, lambdaKey);
          try {
            ___method_2.invoke(this, ___args_2);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      }, mapper ^ 0xe20dd41c183L);
      Method ___method_ = ReflectionBridge.method(7962328520542632832L, mapper);
      try {
        return (RemoteResult) ___method_.invoke(this, ___args_);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
    }
    catch (Throwable ___t_) {
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  @Override
  public RemoteResult subscribeCombined(SlotRef flags1, SlotRef flags2, long combinerId, SlotRef dst, BiFunction combiner) {
    try {
      long key = combinerId ^ 0x5127ea109235L;
      Consumer update = src1 -> {
        try {
          long lambdaKey = 48233756957745L;
          long fetchKey = lambdaKey ^ 0x1c1443621b06L;
          int fetchHigh = (int) (fetchKey >>> 32);
          int fetchMid = (int) (fetchKey << 32 >>> 40);
          int fetchLow = (int) (fetchKey << 56 >>> 56);
          long setKey = lambdaKey ^ 0x6bc165c905f8L;
          Object[] ___args_ = ReflectionBridge.args(fetchHigh, fetchMid, dst, (byte) fetchLow);
          Method ___method_ = ReflectionBridge.method(2197242686399365472L, lambdaKey);
          Object ___resolve_;
          try {
            ___resolve_ = ___method_.invoke(this, ___args_);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          // src1 is the new flags2 value and goes first; ___resolve_ holds dst's current value.
          Object[] ___args_1 = ReflectionBridge.args(src1, ___resolve_);
          Method ___method_1 = ReflectionBridge.method(2244205115140978350L, lambdaKey);
          Object ___apply_;
          try {
            ___apply_ = ___method_1.invoke(combiner, ___args_1);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          // The result goes to flags1 through a setValue-shaped call, so an unchanged result
          // notifies nobody listening on flags1.
          Object[] ___args_2 = ReflectionBridge.args(flags1, ___apply_, setKey);
          Method ___method_2 = ReflectionBridge.method(2162117045155513325L, lambdaKey);
          try {
            ___method_2.invoke(this, ___args_2);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
      Consumer update2 = src2 -> {
        try {
          long lambdaKey = 83928786574779L;
          long fetchKey = lambdaKey ^ 0x7b9f39139a8cL;
          int fetchHigh = (int) (fetchKey >>> 32);
          int fetchMid = (int) (fetchKey << 32 >>> 40);
          int fetchLow = (int) (fetchKey << 56 >>> 56);
          long setKey = lambdaKey ^ 0xc4a1fb88472L;
          Object[] ___args_ = ReflectionBridge.args(fetchHigh, fetchMid, flags2, (byte) fetchLow);
          Method ___method_ = ReflectionBridge.method(-6920824128524435222L, lambdaKey);
          Object ___resolve_;
          try {
            ___resolve_ = ___method_.invoke(this, ___args_);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          // Mirrors update: flags2's fetched value goes first and the new dst value second, so the
          // combiner's argument order does not depend on which slot fired.
          Object[] ___args_1 = ReflectionBridge.args(___resolve_, src2);
          Method ___method_1 = ReflectionBridge.method(-7012277096954841308L, lambdaKey);
          Object ___apply_;
          try {
            ___apply_ = ___method_1.invoke(combiner, ___args_1);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          Object[] ___args_2 = ReflectionBridge.args(flags1, ___apply_, setKey);
          Method ___method_2 = ReflectionBridge.method(-6950454503602765209L, lambdaKey);
          try {
            ___method_2.invoke(this, ___args_2);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
      // update listens on flags2 and update2 on dst. Neither listens on flags1, so writes to
      // flags1 do not run the combiner again here.
      Object[] ___args_3 = ReflectionBridge.args(flags2, update, key);
      Method ___method_3 = ReflectionBridge.method(4452231119986157622L, combinerId);
      RemoteResult $this$subscribeCombined;
      try {
        $this$subscribeCombined = (RemoteResult) ___method_3.invoke(this, ___args_3);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      RemoteResult remove = $this$subscribeCombined;
      Object[] ___args_4 = ReflectionBridge.args(dst, update2, key);
      Method ___method_4 = ReflectionBridge.method(4452231119986157622L, combinerId);
      RemoteResult remove2;
      try {
        remove2 = (RemoteResult) ___method_4.invoke(this, ___args_4);
      }
      catch (InvocationTargetException ___ite_) {
        throw ___ite_.getTargetException();
      }
      // The same order rule as addMergedListener's handle: if the first removal throws, the second
      // does not run.
      return () -> {
        try {
          long removeKey = 21116839300407L;
          Object[] ___args_5 = ReflectionBridge.noArgs();
          Method ___method_5 = ReflectionBridge.method(-8204437897264253336L, removeKey);
          try {
            ___method_5.invoke(remove, ___args_5);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
          Object[] ___args_6 = ReflectionBridge.noArgs();
          Method ___method_6 = ReflectionBridge.method(-8204437897264253336L, removeKey);
          try {
            ___method_6.invoke(remove2, ___args_6);
          }
          catch (InvocationTargetException ___ite_) {
            throw ___ite_.getTargetException();
          }
        }
        catch (Throwable ___t_) {
          throw ReflectiveModelProxy.rethrow(___t_);
        }
      };
    }
    catch (Throwable ___t_) {
      throw ReflectiveModelProxy.rethrow(___t_);
    }
  }

  // Reports a null argument (code 0) or a null result (code 1).
  private static void throwFailure(int code) {
    // Builds a message from decoded table entries and throws it: code 1 yields an
    // IllegalStateException with two format arguments, and any other code an
    // IllegalArgumentException with three. decrypt caches its results, so repeated failures reuse
    // the same strings. The method never returns normally.
    long key = 137592843198475L;
    int[] state = SlotRef.flags();
    String template;
    switch (code) {
      case 1: {
        // Each id is a constant expression. decrypt folds it with the key into an index into the
        // seven-entry table, so only the resulting value matters.
        template = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25054, -729142410 - -(char) -26655, (int) key);
        break;
      }
      default: {
        template = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25053, -729142410 - -27771, (int) key);
      }
    }
    int size = code;
    if (state != null) {
      switch (code) {
        case 1: {
          size = 2;
          break;
        }
        default: {
          size = 3;
        }
      }
    }
    Object[] placeholders = new Object[size];
    if (state != null) {
      switch (code) {
        case 1: {
          placeholders[0] = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25052, -729142410 - -(char) -26616, (int) key);
          break;
        }
        default: {
          placeholders[0] = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25051, 729142410 - (char) -12353, (int) key);
        }
      }
    }
    switch (code) {
      case 1: {
        placeholders[1] = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25050, 729142410 - 22957, (int) key);
        break;
      }
      default: {
        placeholders[1] = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25049, -729142410 - -25149, (int) key);
        if (state == null) {
          placeholders[1] = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25050, 729142410 - 22957, (int) key);
        }
      }
    }
    switch (code) {
      case 1: {
        break;
      }
      default: {
        placeholders[2] = ReflectiveModelProxy.decrypt(-729142410 - -(char) -25047, -729142410 - -27873, (int) key);
        break;
      }
    }
    // String.format fills the template's specifiers from placeholders in order; Formatter ignores
    // arguments beyond those the template uses.
    String error = String.format(template, placeholders);
    // Only code 1 leaves as IllegalStateException; any other value, 0 included, falls through to
    // the IllegalArgumentException below.
    switch (code) {
      case 1: {
        throw new IllegalStateException(error);
      }
    }
    throw new IllegalArgumentException(error);
  }

  /**
   * Returns its argument unchanged; callers throw the result, so the original exception and its
   * stack trace propagate.
   */
  private static IllegalArgumentException unwrap(IllegalArgumentException ___iae_) {
    return ___iae_;
  }

  /**
   * Returns the table entry at an index built from id and key, decoding it on first use and
   * caching the interned result. The low byte of the first char, read before decoding, picks a
   * base from the switch, and seed ^ key then gives two 8-bit keys, one for even positions and one
   * for odd ones. An index past the seven entries throws ArrayIndexOutOfBoundsException, and an
   * empty entry throws at the first-char read.
   */
  private static String decrypt(int id, int seed, int key) {
    // The mask keeps only the low 16 bits, so the index is 0 to 65535 before the table's bounds
    // apply.
    int index = (id ^ key ^ 0x2992) & 0xffff;
    // Two threads can both find null and decode the same entry; decoding is deterministic, so each
    // stores an equal interned string.
    if (decryptedStrings[index] == null) {
      int base;
      char[] cArray = encryptedStrings[index].toCharArray();
      // Masking with 0xFF gives 0 to 255, so the default arm is reached only for 255.
      switch (cArray[0] & 0xFF) {
        case 0: {
          base = 141;
          break;
        }
        case 1: {
          base = 241;
          break;
        }
        case 2: {
          base = 97;
          break;
        }
        case 3: {
          base = 233;
          break;
        }
        case 4: {
          base = 36;
          break;
        }
        case 5: {
          base = 61;
          break;
        }
        case 6: {
          base = 194;
          break;
        }
        case 7: {
          base = 189;
          break;
        }
        case 8: {
          base = 53;
          break;
        }
        case 9: {
          base = 50;
          break;
        }
        case 10: {
          base = 235;
          break;
        }
        case 11: {
          base = 167;
          break;
        }
        case 12: {
          base = 247;
          break;
        }
        case 13: {
          base = 29;
          break;
        }
        case 14: {
          base = 120;
          break;
        }
        case 15: {
          base = 164;
          break;
        }
        case 16: {
          base = 166;
          break;
        }
        case 17: {
          base = 71;
          break;
        }
        case 18: {
          base = 152;
          break;
        }
        case 19: {
          base = 218;
          break;
        }
        case 20: {
          base = 55;
          break;
        }
        case 21: {
          base = 7;
          break;
        }
        case 22: {
          base = 132;
          break;
        }
        case 23: {
          base = 137;
          break;
        }
        case 24: {
          base = 110;
          break;
        }
        case 25: {
          base = 230;
          break;
        }
        case 26: {
          base = 51;
          break;
        }
        case 27: {
          base = 158;
          break;
        }
        case 28: {
          base = 253;
          break;
        }
        case 29: {
          base = 178;
          break;
        }
        case 30: {
          base = 121;
          break;
        }
        case 31: {
          base = 181;
          break;
        }
        case 32: {
          base = 182;
          break;
        }
        case 33: {
          base = 38;
          break;
        }
        case 34: {
          base = 184;
          break;
        }
        case 35: {
          base = 83;
          break;
        }
        case 36: {
          base = 0;
          break;
        }
        case 37: {
          base = 46;
          break;
        }
        case 38: {
          base = 128;
          break;
        }
        case 39: {
          base = 188;
          break;
        }
        case 40: {
          base = 119;
          break;
        }
        case 41: {
          base = 82;
          break;
        }
        case 42: {
          base = 169;
          break;
        }
        case 43: {
          base = 90;
          break;
        }
        case 44: {
          base = 198;
          break;
        }
        case 45: {
          base = 140;
          break;
        }
        case 46: {
          base = 207;
          break;
        }
        case 47: {
          base = 157;
          break;
        }
        case 48: {
          base = 168;
          break;
        }
        case 49: {
          base = 163;
          break;
        }
        case 50: {
          base = 159;
          break;
        }
        case 51: {
          base = 232;
          break;
        }
        case 52: {
          base = 45;
          break;
        }
        case 53: {
          base = 54;
          break;
        }
        case 54: {
          base = 142;
          break;
        }
        case 55: {
          base = 81;
          break;
        }
        case 56: {
          base = 217;
          break;
        }
        case 57: {
          base = 229;
          break;
        }
        case 58: {
          base = 30;
          break;
        }
        case 59: {
          base = 191;
          break;
        }
        case 60: {
          base = 64;
          break;
        }
        case 61: {
          base = 204;
          break;
        }
        case 62: {
          base = 244;
          break;
        }
        case 63: {
          base = 80;
          break;
        }
        case 64: {
          base = 211;
          break;
        }
        case 65: {
          base = 149;
          break;
        }
        case 66: {
          base = 190;
          break;
        }
        case 67: {
          base = 14;
          break;
        }
        case 68: {
          base = 66;
          break;
        }
        case 69: {
          base = 133;
          break;
        }
        case 70: {
          base = 62;
          break;
        }
        case 71: {
          base = 27;
          break;
        }
        case 72: {
          base = 173;
          break;
        }
        case 73: {
          base = 175;
          break;
        }
        case 74: {
          base = 151;
          break;
        }
        case 75: {
          base = 202;
          break;
        }
        case 76: {
          base = 70;
          break;
        }
        case 77: {
          base = 94;
          break;
        }
        case 78: {
          base = 116;
          break;
        }
        case 79: {
          base = 252;
          break;
        }
        case 80: {
          base = 8;
          break;
        }
        case 81: {
          base = 237;
          break;
        }
        case 82: {
          base = 6;
          break;
        }
        case 83: {
          base = 52;
          break;
        }
        case 84: {
          base = 23;
          break;
        }
        case 85: {
          base = 170;
          break;
        }
        case 86: {
          base = 144;
          break;
        }
        case 87: {
          base = 228;
          break;
        }
        case 88: {
          base = 195;
          break;
        }
        case 89: {
          base = 86;
          break;
        }
        case 90: {
          base = 213;
          break;
        }
        case 91: {
          base = 185;
          break;
        }
        case 92: {
          base = 226;
          break;
        }
        case 93: {
          base = 246;
          break;
        }
        case 94: {
          base = 255;
          break;
        }
        case 95: {
          base = 20;
          break;
        }
        case 96: {
          base = 153;
          break;
        }
        case 97: {
          base = 11;
          break;
        }
        case 98: {
          base = 160;
          break;
        }
        case 99: {
          base = 75;
          break;
        }
        case 100: {
          base = 143;
          break;
        }
        case 101: {
          base = 10;
          break;
        }
        case 102: {
          base = 98;
          break;
        }
        case 103: {
          base = 44;
          break;
        }
        case 104: {
          base = 208;
          break;
        }
        case 105: {
          base = 4;
          break;
        }
        case 106: {
          base = 214;
          break;
        }
        case 107: {
          base = 72;
          break;
        }
        case 108: {
          base = 112;
          break;
        }
        case 109: {
          base = 227;
          break;
        }
        case 110: {
          base = 201;
          break;
        }
        case 111: {
          base = 43;
          break;
        }
        case 112: {
          base = 156;
          break;
        }
        case 113: {
          base = 176;
          break;
        }
        case 114: {
          base = 28;
          break;
        }
        case 115: {
          base = 131;
          break;
        }
        case 116: {
          base = 117;
          break;
        }
        case 117: {
          base = 39;
          break;
        }
        case 118: {
          base = 48;
          break;
        }
        case 119: {
          base = 123;
          break;
        }
        case 120: {
          base = 84;
          break;
        }
        case 121: {
          base = 231;
          break;
        }
        case 122: {
          base = 234;
          break;
        }
        case 123: {
          base = 199;
          break;
        }
        case 124: {
          base = 122;
          break;
        }
        case 125: {
          base = 224;
          break;
        }
        case 126: {
          base = 147;
          break;
        }
        case 127: {
          base = 180;
          break;
        }
        case 128: {
          base = 95;
          break;
        }
        case 129: {
          base = 146;
          break;
        }
        case 130: {
          base = 187;
          break;
        }
        case 131: {
          base = 139;
          break;
        }
        case 132: {
          base = 99;
          break;
        }
        case 133: {
          base = 115;
          break;
        }
        case 134: {
          base = 209;
          break;
        }
        case 135: {
          base = 138;
          break;
        }
        case 136: {
          base = 56;
          break;
        }
        case 137: {
          base = 21;
          break;
        }
        case 138: {
          base = 161;
          break;
        }
        case 139: {
          base = 76;
          break;
        }
        case 140: {
          base = 42;
          break;
        }
        case 141: {
          base = 12;
          break;
        }
        case 142: {
          base = 203;
          break;
        }
        case 143: {
          base = 107;
          break;
        }
        case 144: {
          base = 212;
          break;
        }
        case 145: {
          base = 248;
          break;
        }
        case 146: {
          base = 18;
          break;
        }
        case 147: {
          base = 68;
          break;
        }
        case 148: {
          base = 2;
          break;
        }
        case 149: {
          base = 113;
          break;
        }
        case 150: {
          base = 192;
          break;
        }
        case 151: {
          base = 85;
          break;
        }
        case 152: {
          base = 205;
          break;
        }
        case 153: {
          base = 136;
          break;
        }
        case 154: {
          base = 177;
          break;
        }
        case 155: {
          base = 103;
          break;
        }
        case 156: {
          base = 89;
          break;
        }
        case 157: {
          base = 239;
          break;
        }
        case 158: {
          base = 74;
          break;
        }
        case 159: {
          base = 102;
          break;
        }
        case 160: {
          base = 22;
          break;
        }
        case 161: {
          base = 104;
          break;
        }
        case 162: {
          base = 108;
          break;
        }
        case 163: {
          base = 127;
          break;
        }
        case 164: {
          base = 254;
          break;
        }
        case 165: {
          base = 63;
          break;
        }
        case 166: {
          base = 210;
          break;
        }
        case 167: {
          base = 125;
          break;
        }
        case 168: {
          base = 200;
          break;
        }
        case 169: {
          base = 129;
          break;
        }
        case 170: {
          base = 251;
          break;
        }
        case 171: {
          base = 57;
          break;
        }
        case 172: {
          base = 1;
          break;
        }
        case 173: {
          base = 109;
          break;
        }
        case 174: {
          base = 92;
          break;
        }
        case 175: {
          base = 5;
          break;
        }
        case 176: {
          base = 79;
          break;
        }
        case 177: {
          base = 126;
          break;
        }
        case 178: {
          base = 47;
          break;
        }
        case 179: {
          base = 236;
          break;
        }
        case 180: {
          base = 73;
          break;
        }
        case 181: {
          base = 223;
          break;
        }
        case 182: {
          base = 155;
          break;
        }
        case 183: {
          base = 130;
          break;
        }
        case 184: {
          base = 245;
          break;
        }
        case 185: {
          base = 197;
          break;
        }
        case 186: {
          base = 106;
          break;
        }
        case 187: {
          base = 24;
          break;
        }
        case 188: {
          base = 19;
          break;
        }
        case 189: {
          base = 165;
          break;
        }
        case 190: {
          base = 171;
          break;
        }
        case 191: {
          base = 67;
          break;
        }
        case 192: {
          base = 150;
          break;
        }
        case 193: {
          base = 206;
          break;
        }
        case 194: {
          base = 114;
          break;
        }
        case 195: {
          base = 193;
          break;
        }
        case 196: {
          base = 78;
          break;
        }
        case 197: {
          base = 154;
          break;
        }
        case 198: {
          base = 16;
          break;
        }
        case 199: {
          base = 118;
          break;
        }
        case 200: {
          base = 25;
          break;
        }
        case 201: {
          base = 249;
          break;
        }
        case 202: {
          base = 216;
          break;
        }
        case 203: {
          base = 101;
          break;
        }
        case 204: {
          base = 35;
          break;
        }
        case 205: {
          base = 196;
          break;
        }
        case 206: {
          base = 77;
          break;
        }
        case 207: {
          base = 183;
          break;
        }
        case 208: {
          base = 87;
          break;
        }
        case 209: {
          base = 31;
          break;
        }
        case 210: {
          base = 219;
          break;
        }
        case 211: {
          base = 15;
          break;
        }
        case 212: {
          base = 34;
          break;
        }
        case 213: {
          base = 225;
          break;
        }
        case 214: {
          base = 134;
          break;
        }
        case 215: {
          base = 250;
          break;
        }
        case 216: {
          base = 9;
          break;
        }
        case 217: {
          base = 172;
          break;
        }
        case 218: {
          base = 3;
          break;
        }
        case 219: {
          base = 69;
          break;
        }
        case 220: {
          base = 215;
          break;
        }
        case 221: {
          base = 186;
          break;
        }
        case 222: {
          base = 17;
          break;
        }
        case 223: {
          base = 221;
          break;
        }
        case 224: {
          base = 26;
          break;
        }
        case 225: {
          base = 91;
          break;
        }
        case 226: {
          base = 111;
          break;
        }
        case 227: {
          base = 33;
          break;
        }
        case 228: {
          base = 49;
          break;
        }
        case 229: {
          base = 100;
          break;
        }
        case 230: {
          base = 93;
          break;
        }
        case 231: {
          base = 135;
          break;
        }
        case 232: {
          base = 242;
          break;
        }
        case 233: {
          base = 174;
          break;
        }
        case 234: {
          base = 179;
          break;
        }
        case 235: {
          base = 13;
          break;
        }
        case 236: {
          base = 243;
          break;
        }
        case 237: {
          base = 124;
          break;
        }
        case 238: {
          base = 148;
          break;
        }
        case 239: {
          base = 220;
          break;
        }
        case 240: {
          base = 32;
          break;
        }
        case 241: {
          base = 222;
          break;
        }
        case 242: {
          base = 41;
          break;
        }
        case 243: {
          base = 145;
          break;
        }
        case 244: {
          base = 96;
          break;
        }
        case 245: {
          base = 105;
          break;
        }
        case 246: {
          base = 60;
          break;
        }
        case 247: {
          base = 240;
          break;
        }
        case 248: {
          base = 238;
          break;
        }
        case 249: {
          base = 40;
          break;
        }
        case 250: {
          base = 58;
          break;
        }
        case 251: {
          base = 37;
          break;
        }
        case 252: {
          base = 59;
          break;
        }
        case 253: {
          base = 65;
          break;
        }
        case 254: {
          base = 162;
          break;
        }
        default: {
          base = 88;
        }
      }
      int mixed = seed ^ key;
      // Each key is one byte of mixed minus base, wrapped into 0 to 255. For example, mixed 0x1234
      // and base 0x40 give evenKey 0x34 - 0x40 = -12 + 256 = 244 and oddKey 0x12 - 0x40 = -46 +
      // 256 = 210.
      int evenKey = (mixed & 0xFF) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xFFFF) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Each char is XORed with its parity's key. That key is then rotated right by 3 within 8
      // bits and XORed with the decoded char, so every output char depends on all earlier chars of
      // the same parity. Rotation example: 1 becomes (1 >>> 3 | 1 << 5) & 0xFF = 32.
      for (int pos = 0; pos < cArray.length; pos++) {
        char c = cArray[pos];
        if (pos % 2 == 0) {
          cArray[pos] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cArray[pos]) & 0xFF;
        } else {
          cArray[pos] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cArray[pos]) & 0xFF;
        }
      }
      // Interning lets equal decoded strings share one instance.
      decryptedStrings[index] = new String(cArray).intern();
    }
    return decryptedStrings[index];
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // T is inferred as RuntimeException at each call site, and the cast is unchecked under
    // erasure, so the original throwable, checked or not, is thrown unchanged. The declared return
    // type only lets callers write throw rethrow(t).
    throw (T) t;
  }

  public static void setEnabled(boolean enabled) {
    // Replaces the process-wide flag for every instance; the static initializer sets it to true
    // before the tables are built.
    ReflectiveModelProxy.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    // Returns the negation of isEnabled; the catch only passes an IllegalArgumentException on
    // unchanged through unwrap.
    boolean current = ReflectiveModelProxy.isEnabled();
    try {
      if (!current) return true;
      return false;
    }
    catch (IllegalArgumentException illegalArgumentException) {
      throw ReflectiveModelProxy.unwrap(illegalArgumentException);
    }
  }

  // Unpacks the string table read by decrypt.
  static {
    // Splits a packed source into chunks, each after the first preceded by a char giving its
    // length, and XORs every char with xorKey ^ a mask cycling over seven positions, storing each
    // interned result in order. Stage -1 reads the first source; when it runs out, the loop
    // switches to the second source with another xorKey and stage 0. When that runs out too, the
    // entries become encryptedStrings and a fresh seven-slot cache becomes decryptedStrings,
    // assigning both finals once. More than seven chunks in all would overflow originalStrings.
    String[] originalStrings = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // The first chunk's length is given here rather than read from the source, which is why offset
    // starts at -1 and is advanced before the first substring.
    char chunkLength = '>';
    int offset = -1;
    // Runs during class initialization, so the flag is already true when any instance exists.
    ReflectiveModelProxy.setEnabled(true);
    outer:
    while (true) {
      int xorKey = 68;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        char[] cArray = chunk.toCharArray();
        int pos = 0;
        // A do-while runs its body once before testing, so every chunk must hold at least one char
        // or the write at position 0 throws.
        do {
          int mask;
          switch (pos % 7) {
            case 0: {
              mask = 102;
              break;
            }
            case 1: {
              mask = 118;
              break;
            }
            case 2: {
              mask = 94;
              break;
            }
            case 3: {
              mask = 104;
              break;
            }
            case 4: {
              mask = 56;
              break;
            }
            case 5: {
              mask = 84;
              break;
            }
            default: {
              mask = 11;
            }
          }
          // Position 9 takes the mask of case 2, since 9 % 7 = 2; the byte actually applied is
          // xorKey ^ mask.
          cArray[pos] = (char) (cArray[pos] ^ (xorKey ^ mask));
          pos++;
        } while (pos < cArray.length);
        String decoded = new String(cArray).intern();
        switch (stage) {
          case 0:
            originalStrings[count++] = decoded;
            // offset now points at the next chunk's length char. break leaves the switch, and the
            // code after it steps past that char and keeps stage 0.
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              break;
            }
            encryptedStrings = originalStrings;
            decryptedStrings = new String[7];
            break outer;
          default:
            originalStrings[count++] = decoded;
            // continue outer restarts with xorKey reset and stage -1, and its offset++ skips the
            // length char read here.
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              continue outer;
            }
            // The first source is used up, so the state is reset for the second source; the code
            // after the switch then takes that source's first chunk with stage 0.
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            offset = -1;
            break;
        }
        xorKey = 70;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
  }
}
