package com.intellij.ide.B.q.B.m;

import com.intellij.ide.B.m.k;
import com.intellij.ide.B.q.B.D;
import com.intellij.ide.B.q.B.F;
import com.intellij.ide.B.q.B.N;
import com.intellij.ide.B.q.B.Y;
import com.intellij.ide.B.q.B.mL;
import com.intellij.ide.B.q.B.mM;
import com.intellij.ide.codewithme.session.ProxyBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements N by extending ProxyBase<N>, so an instance can stand wherever the wrapped N is
 * expected. The class is package-private, so instances come only from code in this package.
 */
class c extends ProxyBase<N> implements N {

  @Nullable
  private mM z;

  // Fields and methods are resolved and invoked through the keyed lookup table in q.
  c(N connection, long sessionId, k handler) {
    // The wrapped connection is handed to ProxyBase before any lookup below, because later steps
    // read an N back from a field of this object.
    super(connection);
    // Both keys come from sessionId XOR a fixed constant: handlerKey goes into the registration
    // arguments and subscribeKey into both subscriptions. XOR with a constant is one-to-one, so
    // distinct session ids always give distinct keys; for example, sessionId 0 yields the
    // constants themselves.
    long handlerKey = sessionId ^ 0x44bbfc93588aL;
    long subscribeKey = sessionId ^ 0x69cd81d9b26dL;
    try {
      boolean checkFlag = m.E_3();
      // The field is cleared before any listener is registered. Clearing it afterwards could
      // overwrite a value that a callback had already stored once the listeners are live.
      com.jetbrains.codeWithMe.model.ReflectionBridge.field(1979602452902034114L, sessionId).set(this, null);
      boolean savedFlag = checkFlag;
      try {
        Object[] registerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(handlerKey, new I(this, handler));
        Method registerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(2147768115847473800L, sessionId);
        try {
          registerMethod.invoke(handler, registerArgs);
        } catch (InvocationTargetException e) {
          // Reflection wraps whatever the invoked method throws. Rethrowing the target exception
          // lets the original exception reach the outer catch, and then the caller, unchanged;
          // every invoke in this class follows the same pattern.
          throw e.getTargetException();
        }
        // The delegate is read from a field at this point rather than taken from the constructor
        // argument, so the subscription targets whatever that field holds now.
        N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(1964891005427892666L, sessionId).get(this);
        // First subscription: a static value looked up by key selects what to observe, and the
        // consumer receives Y values.
        Object[] firstSubscribeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(com.jetbrains.codeWithMe.model.ReflectionBridge.field(2136587447958680239L,
            sessionId).get(null), (Consumer<Y>) value -> {
          try {
            // The lambda has its own fixed key, and its two lookup keys derive from it instead of
            // from sessionId, so they are the same for every instance.
            long lambdaKey = 11860086521962L;
            long accessorKey = lambdaKey ^ 0x5a9a6c74fb06L;
            long argumentKey = lambdaKey ^ 0xc3690cac05fL;
            try {
              // A null Y is ignored and the consumer returns without any call, so only non-null
              // updates trigger the accessor-then-call sequence.
              if (value != null) {
                Object[] accessorArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(accessorKey);
                Method accessorMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-9093716844494398651L, lambdaKey);
                Object target;
                try {
                  // The accessor is static, since it is invoked with a null receiver. Its result
                  // becomes the receiver of the next call, which is given argumentKey and a static
                  // field value.
                  target = accessorMethod.invoke(null, accessorArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] callArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(argumentKey,
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-8938311028991865289L, lambdaKey).get(null));
                Method callMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-8950575088025933679L, lambdaKey);
                try {
                  callMethod.invoke(target, callArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              return;
            } catch (IllegalStateException e) {
              throw unwrap(e);
            }
          } catch (Throwable thrown) {
            // Consumer.accept cannot declare checked exceptions, so any failure inside the lambda
            // leaves through rethrow$ as the original throwable. unwrap hands back the same object
            // it receives.
            throw rethrow$(thrown);
          }
        }, subscribeKey);
        Method subscribeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(2143152721246119655L, sessionId);
        try {
          subscribeMethod.invoke(delegate, firstSubscribeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        N secondDelegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(1964891005427892666L, sessionId).get(this);
        // Second subscription: it uses a different static selector but the same subscribeKey, and
        // observes mM values.
        Object[] secondSubscribeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(com.jetbrains.codeWithMe.model.ReflectionBridge.field(2115335469228140974L,
            sessionId).get(null), (Consumer<mM>) newValue -> {
          try {
            long lambdaKey = 127337350075388L;
            long notifyKey = lambdaKey ^ 0x7230f6470e7aL;
            // The previous value is read before the new one is stored. Swapping these two steps
            // would pass the new value as both old and new.
            mM oldValue = (mM) com.jetbrains.codeWithMe.model.ReflectionBridge.field(-7539702510230620441L, lambdaKey).get(this);
            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-7539702510230620441L, lambdaKey).set(this, newValue);
            Object[] notifyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(notifyKey, oldValue, newValue);
            Method notifyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7539359514228524943L, lambdaKey);
            try {
              // The notification is a static call that receives both values, so the receiver can
              // judge the transition rather than only the latest state.
              notifyMethod.invoke(null, notifyArgs);
              return;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow$(thrown);
          }
        }, subscribeKey);
        Method secondSubscribeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(2143152721246119655L, sessionId);
        try {
          secondSubscribeMethod.invoke(secondDelegate, secondSubscribeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With no current AccountSettings the constructor returns here and skips the final call
        // below; both subscriptions are already in place either way.
        if (com.intellij.ide.base.AccountSettings.current() == null) {
          return;
        }
      } catch (IllegalStateException e) {
        // The IllegalStateException passes through unwrap twice, which returns it unchanged, and
        // then reaches the outer catch.
        try {
          throw unwrap(e);
        } catch (IllegalStateException rethrown) {
          throw unwrap(rethrown);
        }
      }
      // Runs only when account settings exist and nothing above threw. Its argument is the
      // negation of the flag read at entry.
      m.m(!savedFlag);
    } catch (Throwable thrown) {
      // Every throwable from construction, checked ones included, is rethrown as the same object
      // with no wrapping exception.
      throw rethrow$(thrown);
    }
  }

  /**
   * Steps run in order: get a manager from a static accessor, read a static constant, ask this
   * object for a context, pass key, constant and context to the manager, then call the matching
   * method on the delegate. The manager always hears of the call before the delegate runs it. If
   * any step throws, the later steps do not run.
   */
  @Override
  public void a(int pId, int referenceRangeStart, byte referenceLength) {
    try {
      // Packs the three arguments into one long: pId fills bits 32 to 63, the low 24 bits of
      // referenceRangeStart fill bits 8 to 31, and the low 8 bits of referenceLength fill bits 0
      // to 7, read as unsigned. For example, pId 1, start 2 and length 3 give 0x0000000100000203.
      long reference = (long) pId << 32 | (long) referenceRangeStart << 40 >>> 32 | (long) referenceLength << 56 >>> 56;
      long managerKey = reference ^ 0x3eac4d2b71e2L;
      long contextKey = reference ^ 0x6befa9951a00L;
      long notifyKey = reference ^ 0x2de0f51932faL;
      long forwardKey = reference ^ 0L;
      // XOR with zero keeps the packed key, and these shifts undo the packing. A start outside 24
      // bits does not survive the round trip: start -1 is forwarded as 16777215. The length byte
      // comes back as the same byte.
      int forwardHigh = (int) (forwardKey >>> 32);
      int forwardMid = (int) (forwardKey << 32 >>> 40);
      int forwardLow = (int) (forwardKey << 56 >>> 56);
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(804108603671925153L, reference);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The constant is a static field, so get receives a null receiver.
      Object constant = com.jetbrains.codeWithMe.model.ReflectionBridge.field(661657135153236044L, reference).get(null);
      Object[] contextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(contextKey);
      Method contextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(670620610988406670L, reference);
      Object context;
      try {
        // The context comes from a method invoked on this proxy itself, not on the delegate or the
        // manager.
        context = contextMethod.invoke(this, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] notifyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(notifyKey, constant, context);
      Method notifyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(661825832059870217L, reference);
      try {
        notifyMethod.invoke(manager, notifyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The delegate is read from a field on every call, so the forwarded call goes to whatever
      // that field holds at that moment.
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(1014367268658009325L, reference).get(this);
      Object[] forwardArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(forwardHigh, forwardMid, (byte) forwardLow);
      Method forwardMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(657714584020566781L, reference);
      try {
        forwardMethod.invoke(delegate, forwardArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Announces the call to the manager with three values split from a fixed key, then returns the
   * CompletionStage produced by the delegate's no-argument method. The stage is neither awaited
   * nor altered here, so its completion and failure come straight from the delegate.
   */
  @Override
  public CompletionStage<Void> B_3() {
    try {
      long key = 107117225787729L;
      long managerKey = key ^ 0x313f247b3a3dL;
      long eventKey = key ^ 0x2846b351364cL;
      // The split follows the layout used in a: the top 32 bits, bits 8 to 31, and the low 8 bits.
      // Because eventKey derives only from constants, the three values are identical on every
      // call.
      int eventHigh = (int) (eventKey >>> 32);
      int eventMid = (int) (eventKey << 32 >>> 40);
      int eventLow = (int) (eventKey << 56 >>> 56);
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4681433610138622590L, key);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(eventHigh, eventMid, (byte) eventLow);
      Method eventMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4824478127092616697L, key);
      try {
        eventMethod.invoke(manager, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5029621638702079794L, key).get(this);
      Object[] delegateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
      Method delegateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5030467512634430764L, key);
      try {
        // The raw cast adds no check of the stage's type argument; whatever object the delegate
        // returns is handed back as is.
        return (CompletionStage) delegateMethod.invoke(delegate, delegateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Follows the same notify-then-forward order as B_3 but returns nothing: the manager gets three
   * split-key values, then the delegate's no-argument method runs.
   */
  @Override
  public void o() {
    try {
      long key = 10637300175416L;
      long managerKey = key ^ 0x59ffb835e954L;
      long eventKey = key ^ 0x739b5a2eb85cL;
      int eventHigh = (int) (eventKey >>> 32);
      int eventMid = (int) (eventKey << 32 >>> 40);
      int eventLow = (int) (eventKey << 56 >>> 56);
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7809624589131200233L, key);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(eventHigh, eventMid, (byte) eventLow);
      Method eventMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7591101986661589622L, key);
      try {
        eventMethod.invoke(manager, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(-7591477996050297765L, key).get(this);
      Object[] delegateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
      Method delegateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7591052458707488632L, key);
      try {
        delegateMethod.invoke(delegate, delegateArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Differs from o in passing eventKey to the manager as a single long instead of splitting it
   * into three parts.
   */
  @Override
  public void L() {
    try {
      long key = 140430872897362L;
      long managerKey = key ^ 0x2feb94011c3eL;
      long eventKey = key ^ 0x2a1555b202d8L;
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(7418789524439383165L, key);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(eventKey);
      Method eventMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(7191442998564061663L, key);
      try {
        eventMethod.invoke(manager, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(7192196858222917937L, key).get(this);
      Object[] delegateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
      Method delegateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(7191667967524765921L, key);
      try {
        delegateMethod.invoke(delegate, delegateArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Same shape as L with its own keys: the manager is notified with one long before the delegate's
   * no-argument method is called.
   */
  @Override
  public void Z() {
    try {
      long key = 7587959548359L;
      long managerKey = key ^ 0x56b5bde852abL;
      long eventKey = key ^ 0x2e92f16cdabaL;
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(2909796612529222376L, key);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(eventKey);
      Method eventMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3267634972060620599L, key);
      try {
        eventMethod.invoke(manager, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(3268111061058320292L, key).get(this);
      Object[] delegateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
      Method delegateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3271636004030135127L, key);
      try {
        delegateMethod.invoke(delegate, delegateArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Unlike a and g, this method forwards straight to the delegate with no manager step. The
   * arguments pass through the same pack-and-unpack round trip as in a, which drops any keyMid
   * bits above the low 24.
   */
  @Override
  public void q(int keyHigh, int keyMid, byte keyLow) {
    try {
      // Example: keyHigh 5, keyMid 0x1000001 and keyLow 7 pack to 0x0000000500000107, because only
      // the low 24 bits of keyMid survive. The delegate therefore receives 1 as its middle
      // argument.
      long reference = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long forwardKey = reference ^ 0L;
      int forwardHigh = (int) (forwardKey >>> 32);
      int forwardMid = (int) (forwardKey << 32 >>> 40);
      int forwardLow = (int) (forwardKey << 56 >>> 56);
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(8172625511542926228L, reference).get(this);
      Object[] forwardArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(forwardHigh, forwardMid, (byte) forwardLow);
      Method forwardMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8509841257106510560L, reference);
      try {
        forwardMethod.invoke(delegate, forwardArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Same sequence as o with different keys: the split event key goes to the manager, then the
   * delegate's no-argument method is called.
   */
  @Override
  public void z() {
    try {
      long key = 27401063273427L;
      long managerKey = key ^ 0x48b8c6eee8bfL;
      long eventKey = key ^ 0xb2cd2ae0a39L;
      int eventHigh = (int) (eventKey >>> 32);
      int eventMid = (int) (eventKey << 32 >>> 40);
      int eventLow = (int) (eventKey << 56 >>> 56);
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7893206409054598916L, key);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(eventHigh, eventMid, (byte) eventLow);
      Method eventMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7533583974319585404L, key);
      try {
        eventMethod.invoke(manager, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(-7543890305102033488L, key).get(this);
      Object[] delegateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
      Method delegateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7533510185478031223L, key);
      try {
        delegateMethod.invoke(delegate, delegateArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Follows the order of a but without the static constant: the context is again taken from a
   * method on this, and the manager receives it ahead of notifyKey, the reverse of the argument
   * order used in a.
   */
  @Override
  public void g(int keyHigh, int keyMid, byte keyLow) {
    try {
      // Packing and unpacking match a: keyHigh fills bits 32 to 63, the low 24 bits of keyMid fill
      // bits 8 to 31, and keyLow fills bits 0 to 7.
      long reference = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long managerKey = reference ^ 0x37528bab540aL;
      long contextKey = reference ^ 0x62116f153fe8L;
      long notifyKey = reference ^ 0x5a457ee58460L;
      long forwardKey = reference ^ 0L;
      int forwardHigh = (int) (forwardKey >>> 32);
      int forwardMid = (int) (forwardKey << 32 >>> 40);
      int forwardLow = (int) (forwardKey << 56 >>> 56);
      Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
      Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3368918458098218057L, reference);
      Object manager;
      try {
        manager = managerMethod.invoke(null, managerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(contextKey);
      Method contextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3217413028299723366L, reference);
      Object context;
      try {
        context = contextMethod.invoke(this, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] notifyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(context, notifyKey);
      Method notifyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3154364577055304561L, reference);
      try {
        notifyMethod.invoke(manager, notifyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      N delegate = (N) com.jetbrains.codeWithMe.model.ReflectionBridge.field(3169347038079152389L, reference).get(this);
      Object[] forwardArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(forwardHigh, forwardMid, (byte) forwardLow);
      Method forwardMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3297894323192907183L, reference);
      try {
        forwardMethod.invoke(delegate, forwardArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Handles an mM change. It splits checkKey into three values and asks a static predicate, given
   * them interleaved with the old and new values, whether to report. The argument shape (int, mM,
   * int, mM, byte) matches the boolean m below. Only on true does it get the manager, derive a
   * context from the old value, and pass that context with the split notifyKey. On false nothing
   * else is looked up or invoked.
   */
  private static void m(@Nullable long key, @Nullable mM oldValue, @Nullable mM newValue) {
    try {
      long checkKey = key ^ 0x7f38ab5bdcbcL;
      int checkHigh = (int) (checkKey >>> 32);
      int checkMid = (int) (checkKey << 32 >>> 40);
      int checkLow = (int) (checkKey << 56 >>> 56);
      long managerKey = key ^ 0x51b3f789e6eaL;
      long contextKey = key ^ 0x4ee25287ca74L;
      long notifyKey = key ^ 0x1f5f86680de8L;
      int notifyHigh = (int) (notifyKey >>> 32);
      int notifyMid = (int) (notifyKey << 32 >>> 40);
      int notifyLow = (int) (notifyKey << 56 >>> 56);
      try {
        Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(checkHigh, oldValue, checkMid, newValue, (byte) checkLow);
        Method checkMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7410945960948938147L, key);
        boolean shouldNotify;
        try {
          shouldNotify = (Boolean) checkMethod.invoke(null, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (shouldNotify) {
          Object[] managerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(managerKey);
          Method managerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7196563516020373847L, key);
          Object manager;
          try {
            manager = managerMethod.invoke(null, managerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The context depends only on the old value; after the check, the new value is passed to
          // neither remaining call.
          Object[] contextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(contextKey, oldValue);
          Method contextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7410846580443436655L, key);
          Object context;
          try {
            context = contextMethod.invoke(null, contextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] notifyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(notifyHigh, notifyMid, context, (byte) notifyLow);
          Method notifyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7410808166068483611L, key);
          try {
            notifyMethod.invoke(manager, notifyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Decides using a flag from m.E_3(). When the flag is true, the result is whether oldValue is an
   * F, and newValue is ignored. When it is false, a null oldValue gives false, an F newValue gives
   * whether oldValue is an mL, and any other newValue gives whether it is a D. Example with the
   * flag false: old an mL and new an F gives true; a null new gives false, since instanceof on
   * null is false.
   */
  private static boolean m(@Nullable int keyHigh, @Nullable mM oldValue, int keyMid, @Nullable mM newValue, byte keyLow) {
    long id = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
    boolean flag = m.E_3();

    mM subject;
    if (flag) {
      subject = oldValue;
    } else {
      // A null old value is rejected up front only on the false-flag path; on the true-flag path
      // it simply fails the instanceof test below.
      if (oldValue == null) {
        return false;
      }
      subject = newValue;
    }

    boolean isF = subject instanceof F;
    if (flag) {
      return isF;
    }
    if (isF) {
      return oldValue instanceof mL;
    }
    return newValue instanceof D;
  }

  /**
   * Looks up a context for value through a static method. When the flag from m.E_3() is true and
   * the lookup gave null, a static field serves as fallback. If key is positive and the result is
   * still null, a static method is invoked with 0, matching the shape of c(int), which throws.
   * Otherwise the result is returned as found.
   */
  @NotNull
  private static com.intellij.ide.B.c.c B(@Nullable long key, @Nullable mM value) {
    try {
      long contextKey = key ^ 0x7881a9f02693L;
      boolean isHost = m.E_3();
      Object[] contextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(contextKey, value);
      Method contextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(6003377157687271437L, key);
      com.intellij.ide.B.c.c found;
      boolean useFallback;
      try {
        found = (com.intellij.ide.B.c.c) contextMethod.invoke(null, contextArgs);
        useFallback = isHost;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      com.intellij.ide.B.c.c currentContext = found;
      if (useFallback) {
        currentContext = currentContext != null ? found
            : (com.intellij.ide.B.c.c) com.jetbrains.codeWithMe.model.ReflectionBridge.field(6076167879046905698L, key).get(null);
      }
      // Whether the error step runs depends on the sign of key. For example, key 1 with no context
      // found invokes it, while key 0 or any negative key skips it even when no context was found.
      if (key > 0L && currentContext == null) {
        Object[] errorArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(0);
        Method errorMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(6003308701098755354L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return currentContext;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Ignores its argument and always throws an IllegalStateException. The message comes from
   * String.format, with the format string and both arguments taken from the string table through
   * decodeString.
   */
  private static void c(int ignored) {
    long publicId = 64246648336586L;
    final String message = String.format(decodeString(-1767478950 - -32241, -1767478950 - -27372, (int) publicId),
        decodeString(-1767478950 - -32240, 1767478950 - 23393, (int) publicId),
        decodeString(-1767478950 - -32239, 1767478950 - 14818, (int) publicId));
    throw new IllegalStateException(message);
  }

  /**
   * Returns its argument unchanged. Call sites use it inside throw statements, so the exception
   * thrown is the very object that was caught.
   */
  private static IllegalStateException unwrap(IllegalStateException ise) { return ise; }


  /**
   * Holds three entries, set once by the static initializer. Each entry stays in the form
   * decodeString expects, and no shown code replaces an entry.
   */
  private static final String[] encodedStrings;

  // Decodes the packed string table into encodedStrings.
  static {
    // The first chunk's length is the constant '*'. Every later chunk's length is read from the
    // char just before that chunk in packed.
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '*';
    int offset = -1;
    outer:
    while (true) {
      // offset is incremented at the top of each pass, which moves it past the length char just
      // read; on the first pass it goes from -1 to 0.
      offset++;
      char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
      int chunkSize = chunk.length;
      int pos = 0;
      int limit = chunkSize;
      char[] buffer = chunk;
      int seed = 70;
      int state;
      // State 0 transforms one char and state 1 checks whether the chunk is finished. A chunk of
      // at most one char starts in state 0, and longer chunks start with the check.
      if (chunkSize <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          int currentSeed = seed;
          char[] target = buffer;
          int targetPos = pos;
          while (true) {
            char original = target[targetPos];
            int mask;
            // The mask cycles with period seven over the position in the chunk. Position 9, for
            // example, takes case 2 because 9 % 7 is 2, the same case as position 2.
            switch (pos % 7) {
              case 0: mask = 118; break;
              case 1: mask = 127; break;
              case 2: mask =  28; break;
              case 3: mask =  68; break;
              case 4: mask =  83; break;
              case 5: mask =  34; break;
              default: mask = 90; break;
            }
            // Each char is XORed with the seed combined with the position mask, written back into
            // the chunk's own array.
            target[targetPos] = (char) (original ^ (currentSeed ^ mask));
            pos++;
            // seed is fixed at 70 and therefore never zero, so this break runs after every char
            // and each pass through state 0 handles exactly one position.
            if (seed != 0) {
              break;
            }
            currentSeed = seed;
            target = buffer;
            targetPos = seed;
          }
          state = 1;
          continue;
        }
        // Once pos reaches the chunk length, the buffer becomes a string that is interned and
        // stored in the next slot of decoded.
        if (limit <= pos) {
          String value = new String(buffer).intern();
          decoded[count++] = value;
          // If data remains after this chunk, the char at the new offset gives the next chunk
          // length and the outer loop starts again. Otherwise both arrays are published and the
          // loop ends.
          if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            break;
          }
          encodedStrings = decoded;
          // decodedStrings starts with three null slots, and decodeString fills them on demand.
          decodedStrings = new String[3];
          break outer;
        }
        state = 0;
      }
    }
  }


  /**
   * Cache of finished strings, indexed like encodedStrings. A null slot means that entry has not
   * been requested yet.
   */
  private static final String[] decodedStrings;

  /**
   * On first request for a slot it produces and caches the string; later requests for the same
   * slot return the cached string without recomputing. mask and seed set the starting keys, and
   * the first char of the stored entry selects a value from a 256-case table.
   */
  private static String decodeString(int index, int mask, int seed) {
      // The slot is index XOR seed XOR a constant, cut to 16 bits. Callers must pass values that
      // land within the three-entry table; otherwise the array access throws
      // ArrayIndexOutOfBoundsException.
      int slot = (index ^ seed ^ 0x1781) & 0xffff;
      if (decodedStrings[slot] == null) {
        char[] chars = encodedStrings[slot].toCharArray();

        int key;
        // Only the low byte of the first char chooses the case, so chars that differ only above
        // bit 7 select the same table value.
        switch (chars[0] & 0xff) {
          case  0: key =  48; break;
          case  1: key = 177; break;
          case  2: key = 232; break;
          case  3: key = 236; break;
          case  4: key = 148; break;
          case  5: key =  51; break;
          case  6: key = 156; break;
          case  7: key =  11; break;
          case  8: key = 136; break;
          case  9: key =   9; break;
          case 10: key = 192; break;
          case 11: key =  85; break;
          case 12: key = 120; break;
          case 13: key = 226; break;
          case 14: key =  86; break;
          case 15: key = 134; break;
          case 16: key = 204; break;
          case 17: key =  36; break;
          case 18: key =  30; break;
          case 19: key = 216; break;
          case 20: key =  90; break;
          case 21: key = 116; break;
          case 22: key = 182; break;
          case 23: key = 248; break;
          case 24: key =  67; break;
          case 25: key = 110; break;
          case 26: key = 139; break;
          case 27: key = 145; break;
          case 28: key = 160; break;
          case 29: key = 189; break;
          case 30: key =  28; break;
          case 31: key = 223; break;
          case 32: key =  95; break;
          case 33: key =  33; break;
          case 34: key = 109; break;
          case 35: key = 210; break;
          case 36: key = 123; break;
          case 37: key =  91; break;
          case 38: key = 180; break;
          case 39: key =  96; break;
          case 40: key =   7; break;
          case 41: key = 158; break;
          case 42: key = 205; break;
          case 43: key =   3; break;
          case 44: key = 172; break;
          case 45: key = 103; break;
          case 46: key = 183; break;
          case 47: key = 146; break;
          case 48: key = 113; break;
          case 49: key = 142; break;
          case 50: key = 186; break;
          case 51: key = 233; break;
          case 52: key = 220; break;
          case 53: key = 196; break;
          case 54: key =  50; break;
          case 55: key = 234; break;
          case 56: key =  45; break;
          case 57: key = 239; break;
          case 58: key = 211; break;
          case 59: key = 121; break;
          case 60: key =   0; break;
          case 61: key =  10; break;
          case 62: key = 200; break;
          case 63: key = 198; break;
          case 64: key = 111; break;
          case 65: key =  17; break;
          case 66: key = 179; break;
          case 67: key =  23; break;
          case 68: key =  21; break;
          case 69: key =  54; break;
          case 70: key = 132; break;
          case 71: key = 250; break;
          case 72: key = 197; break;
          case 73: key =  61; break;
          case 74: key = 127; break;
          case 75: key = 235; break;
          case 76: key =  60; break;
          case 77: key = 194; break;
          case 78: key = 174; break;
          case 79: key =  74; break;
          case 80: key = 240; break;
          case 81: key = 237; break;
          case 82: key = 213; break;
          case 83: key = 212; break;
          case 84: key = 221; break;
          case 85: key = 154; break;
          case 86: key = 218; break;
          case 87: key =  16; break;
          case 88: key = 225; break;
          case 89: key = 126; break;
          case 90: key = 164; break;
          case 91: key =  44; break;
          case 92: key =  53; break;
          case 93: key = 217; break;
          case 94: key = 185; break;
          case 95: key = 231; break;
          case 96: key =  26; break;
          case 97: key = 168; break;
          case 98: key = 215; break;
          case 99: key = 141; break;
          case 100: key =  31; break;
          case 101: key = 230; break;
          case 102: key = 130; break;
          case 103: key = 167; break;
          case 104: key = 207; break;
          case 105: key =  63; break;
          case 106: key = 181; break;
          case 107: key =  13; break;
          case 108: key = 166; break;
          case 109: key = 114; break;
          case 110: key =  55; break;
          case 111: key = 208; break;
          case 112: key = 227; break;
          case 113: key = 170; break;
          case 114: key = 124; break;
          case 115: key = 187; break;
          case 116: key =  75; break;
          case 117: key = 171; break;
          case 118: key = 151; break;
          case 119: key = 169; break;
          case 120: key = 184; break;
          case 121: key = 115; break;
          case 122: key = 173; break;
          case 123: key =  93; break;
          case 124: key = 191; break;
          case 125: key =  79; break;
          case 126: key = 222; break;
          case 127: key = 251; break;
          case 128: key = 165; break;
          case 129: key =  56; break;
          case 130: key = 195; break;
          case 131: key = 246; break;
          case 132: key =  82; break;
          case 133: key = 112; break;
          case 134: key = 238; break;
          case 135: key =  42; break;
          case 136: key = 117; break;
          case 137: key = 245; break;
          case 138: key = 219; break;
          case 139: key =   8; break;
          case 140: key = 152; break;
          case 141: key =  19; break;
          case 142: key =  39; break;
          case 143: key = 163; break;
          case 144: key = 140; break;
          case 145: key =  43; break;
          case 146: key =  59; break;
          case 147: key = 157; break;
          case 148: key =  12; break;
          case 149: key =  97; break;
          case 150: key = 138; break;
          case 151: key =  15; break;
          case 152: key = 224; break;
          case 153: key =  14; break;
          case 154: key =  83; break;
          case 155: key =  73; break;
          case 156: key = 243; break;
          case 157: key =  88; break;
          case 158: key = 178; break;
          case 159: key = 214; break;
          case 160: key =  87; break;
          case 161: key = 162; break;
          case 162: key =  98; break;
          case 163: key =   2; break;
          case 164: key =   5; break;
          case 165: key = 150; break;
          case 166: key =   6; break;
          case 167: key =  52; break;
          case 168: key =  22; break;
          case 169: key =  81; break;
          case 170: key =  47; break;
          case 171: key = 128; break;
          case 172: key =  41; break;
          case 173: key = 176; break;
          case 174: key =  46; break;
          case 175: key =  65; break;
          case 176: key =  18; break;
          case 177: key =  38; break;
          case 178: key = 175; break;
          case 179: key =  94; break;
          case 180: key = 228; break;
          case 181: key =  58; break;
          case 182: key = 104; break;
          case 183: key = 159; break;
          case 184: key = 143; break;
          case 185: key =   4; break;
          case 186: key = 241; break;
          case 187: key = 135; break;
          case 188: key = 144; break;
          case 189: key =  72; break;
          case 190: key =  70; break;
          case 191: key = 137; break;
          case 192: key = 153; break;
          case 193: key = 122; break;
          case 194: key = 100; break;
          case 195: key =  76; break;
          case 196: key = 105; break;
          case 197: key = 242; break;
          case 198: key = 254; break;
          case 199: key = 125; break;
          case 200: key = 155; break;
          case 201: key =  34; break;
          case 202: key =  57; break;
          case 203: key =  20; break;
          case 204: key = 101; break;
          case 205: key = 190; break;
          case 206: key = 161; break;
          case 207: key = 147; break;
          case 208: key =  25; break;
          case 209: key =  80; break;
          case 210: key =  66; break;
          case 211: key = 131; break;
          case 212: key =  24; break;
          case 213: key = 107; break;
          case 214: key = 118; break;
          case 215: key = 253; break;
          case 216: key = 102; break;
          case 217: key = 203; break;
          case 218: key =  99; break;
          case 219: key = 149; break;
          case 220: key = 201; break;
          case 221: key =  77; break;
          case 222: key = 193; break;
          case 223: key =  68; break;
          case 224: key = 133; break;
          case 225: key = 252; break;
          case 226: key = 255; break;
          case 227: key = 249; break;
          case 228: key = 244; break;
          case 229: key = 129; break;
          case 230: key =  64; break;
          case 231: key = 202; break;
          case 232: key = 199; break;
          case 233: key = 106; break;
          case 234: key =  32; break;
          case 235: key = 206; break;
          case 236: key = 209; break;
          case 237: key =  69; break;
          case 238: key =  40; break;
          case 239: key =  35; break;
          case 240: key =  89; break;
          case 241: key =   1; break;
          case 242: key =  92; break;
          case 243: key = 229; break;
          case 244: key = 247; break;
          case 245: key =  71; break;
          case 246: key =  62; break;
          case 247: key =  27; break;
          case 248: key = 108; break;
          case 249: key =  29; break;
          case 250: key =  37; break;
          case 251: key =  49; break;
          case 252: key =  78; break;
          case 253: key =  84; break;
          case 254: key = 188; break;
          default: key = 119; break;
        }

        // The low byte of mask XOR seed starts the even-position key and the next byte starts the
        // odd-position key, each reduced by the table value modulo 256. For example, a low byte of
        // 10 with a table value of 48 gives 10 - 48 + 256 = 218.
        int combined = mask ^ seed;
        int evenKey = (combined & 0xff) - key;
        if (evenKey < 0) {
          evenKey += 256;
        }
        // Masking to 16 bits before the shift drops higher bits of combined, so only its second
        // byte feeds the odd key.
        int oddKey = ((combined & 0xffff) >>> 8) - key;
        if (oddKey < 0) {
          oddKey += 256;
        }
        // Even and odd positions keep separate keys, so the two interleaved halves of the string
        // evolve independently of each other.
        for (int i = 0; i < chars.length; i++) {
          char ch = chars[i];
          if ((i % 2) == 0) {
            chars[i] = (char) (ch ^ evenKey);
            // the decoded char feeds the key for the next even position
            evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
          } else {
            chars[i] = (char) (ch ^ oddKey);
            // The key is rotated right by three within eight bits and XORed with the char just
            // produced; for example, a key of 1 rotates to 32 before that XOR.
            oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
          }
        }

        // Interning lets repeated requests, and equal strings elsewhere, share one instance.
        decodedStrings[slot] = new String(chars).intern();
      }
      return decodedStrings[slot];
  }

  /**
   * Throws its argument as a T. At call sites T is inferred as RuntimeException, so checked
   * exceptions propagate without a throws clause and without wrapping. It never returns normally;
   * the RuntimeException return type only lets callers write throw rethrow$(e), so the compiler
   * sees that path end.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
