/*
 * Wraps an ActiveSessionHandler so that construction registers two callback consumers, and
 * syncState pushes two computed flags to a looked-up target before forwarding to the wrapped
 * handler. Every collaborator is reached through ReflectionBridge: a numeric id plus a long key
 * selects a Method or Field. Each reflective call unwraps InvocationTargetException and rethrows
 * the cause unchecked through sneakyThrow. Keys travel either whole or split into an int high
 * part, a 24-bit middle and a low byte, and are split or rebuilt with the same shift patterns. The
 * registrations run once per instance, while each syncState call repeats all of its lookups.
 */
package com.intellij.ide.codewithme.session;

import com.intellij.ide.remote.proxy.SlotRef;
import com.intellij.account.core.errors.ReflectionFault;
import com.intellij.ide.remote.proxy.ActiveSessionHandler;
import com.intellij.ide.remote.proxy.Callback;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

public class RemoteSessionProxy extends ProxyBase<ActiveSessionHandler> implements ActiveSessionHandler {

  /**
   * The three parts rebuild one 64-bit key: keyHigh fills bits 32 to 63, the low 24 bits of keyMid
   * fill bits 8 to 31, and the low 8 bits of keyLow fill bits 0 to 7, so parts 1, 2, 3 give
   * 0x100000203. Code before super(delegate) only computes locals, since this may not be used
   * before the superclass constructor runs.
   */
  protected RemoteSessionProxy(int keyHigh, ActiveSessionHandler delegate, int keyMid, byte keyLow) {
    // Reassemble the lookup key from its split parts
    long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
    // callbackKey is the last argument of both registrations, so both consumers are registered
    // with the same derived key.
    long callbackKey = key ^ 0x443992cd4205L;
    super(delegate);
    try {
      // The first registration's argument array holds a static field value looked up with key,
      // then a consumer, then callbackKey.
      Object[] registerArgs = ReflectionBridge.args(ReflectionBridge.field(-1415323082714274843L,
        key).get(null), (Consumer<Callback>) callback -> {
        try {
          long seed = 125395954157503L;
          long packedKey = seed ^ 0x4f021b07d325L;
          // The derived key is split into an int high part, a 24-bit middle and a low byte, the
          // same layout the constructor reassembles. It is passed with a Runnable to a method
          // invoked on the callback.
          Object[] actionArgs = ReflectionBridge.args((int) (packedKey >>> 32), (int) (packedKey << 32 >>> 40),
            (byte) (int) (packedKey << 56 >>> 56), (Runnable) () -> {
            try {
              long innerSeed = 65560856590016L;
              long targetKey = innerSeed ^ 0x6bf39bdb0dacL;
              long runKey = innerSeed ^ 0x6092fd7ed730L;
              Object[] targetArgs = ReflectionBridge.args(targetKey);
              // The target comes from a static method, invoked with a null receiver. A second
              // method is then invoked on that target with a single long argument.
              Method targetMethod = ReflectionBridge.method(8603724512556690927L, innerSeed);
              Object target;
              try {
                target = targetMethod.invoke(null, targetArgs);
              } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets callers see the callee's own exception
                // instead of the reflection wrapper.
                throw e.getTargetException();
              }
              Object[] runArgs = ReflectionBridge.args(runKey);
              Method runMethod = ReflectionBridge.method(8243722783567762859L, innerSeed);
              try {
                runMethod.invoke(target, runArgs);
                return;
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              // Runnable and Consumer lambdas cannot throw checked exceptions, so any Throwable is
              // rethrown unchecked.
              throw sneakyThrow(thrown);
            }
          });
          Method actionMethod = ReflectionBridge.method(-4388960332370505095L, seed);
          try {
            actionMethod.invoke(callback, actionArgs);
            return;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, callbackKey);
      // This method id and key resolve the registration method, which is invoked on this instance
      // with the prepared arguments.
      Method registerMethod = ReflectionBridge.method(-1506768866830826771L, key);
      try {
        registerMethod.invoke(this, registerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second registration has the same shape as the first, but its consumer is guarded.
      Object[] secondRegisterArgs = ReflectionBridge.args(ReflectionBridge.field(-1415717249397146486L,
        key).get(null), (Consumer<Callback>) callback -> {
        try {
          long seed = 87009793269877L;
          long packedKey = seed ^ 0x722c959bf4efL;
          int argHigh = (int) (packedKey >>> 32);
          int argMid = (int) (packedKey << 32 >>> 40);
          int argLow = (int) (packedKey << 56 >>> 56);
          // The suspension state is read once per callback. When suspended, or when given a null
          // callback, the consumer returns without doing anything.
          boolean suspended = SlotRef.isSuspended();
          try {
            try {
              if (suspended || callback == null) {
                return;
              }
            } catch (ReflectionFault fault) {
              // passThrough returns the fault unchanged, so the original ReflectionFault
              // propagates.
              throw passThrough(fault);
            }
            Object[] actionArgs = ReflectionBridge.args(argHigh, argMid, (byte) argLow, (Runnable) () -> {
              try {
                long innerSeed = 55521820228110L;
                long targetKey = innerSeed ^ 0x622c26154162L;
                long actionPacked = innerSeed ^ 0x239314002cf3L;
                int actionHigh = (int) (actionPacked >>> 32);
                int actionMid = (int) (actionPacked << 32 >>> 40);
                int actionLow = (int) (actionPacked << 56 >>> 56);
                Object[] targetArgs = ReflectionBridge.args(targetKey);
                Method targetMethod = ReflectionBridge.method(4298852985822077217L, innerSeed);
                Object target;
                try {
                  target = targetMethod.invoke(null, targetArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Unlike the first consumer, this run method takes the key split into three parts
                // instead of one long.
                Object[] runArgs = ReflectionBridge.args(actionHigh, actionMid, (byte) actionLow);
                Method runMethod = ReflectionBridge.method(4515244010377662004L, innerSeed);
                try {
                  runMethod.invoke(target, runArgs);
                  return;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
              }
            });
            Method actionMethod = ReflectionBridge.method(-1955271447549397581L, seed);
            try {
              Callback chained = (Callback) actionMethod.invoke(callback, actionArgs);
              return;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (ReflectionFault fault) {
            throw passThrough(fault);
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, callbackKey);
      // This uses the same method id and key as the first registration, so both consumers go
      // through the same registration method.
      Method secondRegisterMethod = ReflectionBridge.method(-1506768866830826771L, key);
      try {
        secondRegisterMethod.invoke(this, secondRegisterArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void syncState() {
    try {
      // The steps run in a fixed order: resolve the target, compute both flags from this, pass
      // them to the target, then invoke the wrapped handler.
      long seed = 121027039337487L;
      long targetKey = seed ^ 0x3e41c5fa6763L;
      long flagKey = seed ^ 0x59d8c5211b38L;
      int flagHigh = (int) (flagKey >>> 32);
      int flagMid = (int) (flagKey << 32 >>> 40);
      int flagLow = (int) (flagKey << 56 >>> 56);
      long syncKey = seed ^ 0x4a7f4c56ff55L;
      int syncHigh = (int) (syncKey >>> 32);
      int syncMid = (int) (syncKey << 32 >>> 40);
      int syncLow = (int) (syncKey << 56 >>> 56);
      Object[] targetArgs = ReflectionBridge.args(targetKey);
      Method targetMethod = ReflectionBridge.method(2137455476137412384L, seed);
      Object target;
      try {
        target = targetMethod.invoke(null, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Both flag queries call the same method on this with the same split key parts. They differ
      // only in the static field value passed as the third argument.
      Object[] firstFlagArgs = ReflectionBridge.args(flagHigh, flagMid,
        ReflectionBridge.field(2298487570465408345L, seed).get(null), (byte) flagLow);
      Method firstFlagMethod = ReflectionBridge.method(1777110163269615930L, seed);
      Object firstFlag;
      try {
        firstFlag = firstFlagMethod.invoke(this, firstFlagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Unboxing throws NullPointerException if the reflective call returned null.
      boolean firstFlagValue = (Boolean) firstFlag;
      Object[] secondFlagArgs = ReflectionBridge.args(flagHigh, flagMid,
        ReflectionBridge.field(2298068612874922543L, seed).get(null), (byte) flagLow);
      Method secondFlagMethod = ReflectionBridge.method(1777110163269615930L, seed);
      Object secondFlag;
      try {
        secondFlag = secondFlagMethod.invoke(this, secondFlagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The flag values are interleaved with the split key parts in a fixed order, and the
      // resolved method's parameters must match that order.
      Object[] syncArgs = ReflectionBridge.args(syncHigh, firstFlagValue, syncMid, (byte) syncLow,
        ((Boolean) secondFlag).booleanValue());
      Method syncMethod = ReflectionBridge.method(2187819986165040931L, seed);
      try {
        syncMethod.invoke(target, syncArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Forward the call to the wrapped handler
      ActiveSessionHandler delegate = (ActiveSessionHandler) ReflectionBridge.field(1770690108173173356L, seed).get(this);
      Object[] delegateArgs = ReflectionBridge.noArgs();
      Method delegateMethod = ReflectionBridge.method(1776404914500358459L, seed);
      try {
        delegateMethod.invoke(delegate, delegateArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The fault is returned as is, so the throw sites rethrow the same ReflectionFault object.
   */
  private static ReflectionFault passThrough(ReflectionFault fault) {
    return fault;
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
