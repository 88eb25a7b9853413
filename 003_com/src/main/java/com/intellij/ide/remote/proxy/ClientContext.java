/*
 * Remote object with channel and event operations plus one static helper that wires a target to a
 * broker. openChannel packs its int, int and byte arguments into one long and derives further keys
 * from it. It then uses ReflectionBridge to look up and invoke methods, subscribing a
 * ChannelBinding and registering a status callback on the broker. It returns a RemoteResult whose
 * invocation removes both again. Every failure, including exceptions thrown inside reflected
 * methods, is rethrown unchanged without being declared.
 */
package com.intellij.ide.remote.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.intellij.ide.notification.bridge.AccountData;
import com.intellij.ide.consent.ui.RemoteApi;
import com.intellij.ide.consent.ui.RemoteCallback;
import com.intellij.ide.consent.ui.SessionStatus;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

public interface ClientContext extends RemoteObject {
    /**
     * Interface fields are implicitly public static final, so these two slot references are single
     * shared instances for every implementation.
     */
    SlotRef<SlotBinding<SessionStatus>> clientSlots = new SlotRef<>();
    SlotRef<SlotBinding<AccountData>> serverSlots = new SlotRef<>();

    void closeChannel(long channelId);

    void flushChannel(long channelId);

    void sendEvent(int context, int source, byte flags);

    void postEvent(int context, int source, byte flags);

    static RemoteResult openChannel(int callbackId, RemoteObject target, int methodCode, RemoteApi broker, byte flags) {
        try {
            // The packed arguments also serve as the keys for the reflective lookups below.
            long sessionId = ((long) callbackId << 32) | (((long) methodCode << 40) >>> 32) | ((long) flags << 56 >>> 56);
            // In sessionId, callbackId fills the high 32 bits and the low 24 bits of methodCode
            // fill bits 8 to 31, so any higher bits are dropped. flags fills the low byte without
            // sign extension. For example, callbackId 1, methodCode 2 and flags 3 give
            // 0x0000000100000203.
            long brokerKey = sessionId ^ 0x820C3533A80L;
            long uiKey = sessionId ^ 0x4D5E2C3BD2CBL;
            // These shifts unpack uiKey with the same layout used to build sessionId: the high 32
            // bits, then the 24-bit middle field, then the low byte. The three values become the
            // arguments of the register call below.
            int uiMethodCode = (int) (uiKey >>> 32);
            int uiPayloadSize = (int) (uiKey << 32 >>> 40);
            int uiFlags = (int) (uiKey << 56 >>> 56);

            // The same token instance is passed to both subscribe and unsubscribe, so the cleanup
            // relies on this one object.
            ChannelBinding token = new ChannelBinding(target, broker);
            // Runs when the broker hands over a status; each InvocationTargetException is
            // unwrapped so the reflected method's own exception propagates out of the callback.
            RemoteCallback channelHandler = (ultimatePlanName) -> {
                try {
                    long planKey = 56593326098363L;
                    long requestKey = planKey ^ 0x736787235E72L;
                    int[] slotFlags = SlotRef.flags();
                    // The first registration happens only when SlotRef.flags() returns non-null
                    // and the incoming status matches a static field. Otherwise, in that branch,
                    // the callback returns before the second registration as well.
                    if (slotFlags != null) {
                        // != compares references, so an equal but distinct SessionStatus object
                        // also leads to the early return.
                        if (ultimatePlanName != (SessionStatus)
                                ReflectionBridge.field(5043899118072593782L, planKey).get(null)) {
                            return;
                        }
                        Object planName = ReflectionBridge.field(5027984752467487349L, planKey).get(null);
                        Method describeStatus = ReflectionBridge.method(5029387811897155979L, planKey);
                        Object planNamex;
                        try {
                            planNamex = describeStatus.invoke(null, ReflectionBridge.args(ultimatePlanName));
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                        Method registerEvent = ReflectionBridge.method(5031556904879347760L, planKey);
                        try {
                            registerEvent.invoke(target, ReflectionBridge.args(planName, planNamex, requestKey));
                        } catch (InvocationTargetException exception) {
                            throw exception.getTargetException();
                        }
                    }
                    // This second registration runs on every call that passes the check above,
                    // including whenever SlotRef.flags() returns null. It passes the described
                    // form of a static field instead of the incoming status.
                    Object updatedSessionStatus = ReflectionBridge.field(5029116594221897579L, planKey).get(null);
                    Object facade = ReflectionBridge.field(4941117121651433271L, planKey).get(null);
                    Method describeStatus = ReflectionBridge.method(5029387811897155979L, planKey);
                    Object planName;
                    try {
                        planName = describeStatus.invoke(null, ReflectionBridge.args(facade));
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                    Method registerEvent = ReflectionBridge.method(5031556904879347760L, planKey);
                    try {
                        registerEvent.invoke(target, ReflectionBridge.args(updatedSessionStatus, planName, requestKey));
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            };
            // Subscribe comes before register; if subscribe throws, the handler is never
            // registered and no cleanup result is returned.
            Method subscribe = ReflectionBridge.method(9206530971522812034L, sessionId);
            try {
                subscribe.invoke(broker, ReflectionBridge.args(brokerKey, token));
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }
            Method register = ReflectionBridge.method(9217135002362615834L, sessionId);
            try {
                register.invoke(broker, ReflectionBridge.args(uiMethodCode, uiPayloadSize, channelHandler, (byte) uiFlags));
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }
            // Invoking the result undoes both registrations in the order they were made, passing
            // the same token and channelHandler instances. Its keys come from a fixed constant,
            // not from the arguments of openChannel.
            return () -> {
                try {
                    long cleanupKey = 24243399362606L;
                    long sessionRemovalId = cleanupKey ^ 0x7E01FD37C438L;
                    long subscriptionRemovalId = cleanupKey ^ 0x7E25969590BDL;
                    Method unsubscribe = ReflectionBridge.method(931425930964386051L, cleanupKey);
                    try {
                        unsubscribe.invoke(broker, ReflectionBridge.args(sessionRemovalId, token));
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                    Method remove = ReflectionBridge.method(879614937628412365L, cleanupKey);
                    try {
                        remove.invoke(broker, ReflectionBridge.args(subscriptionRemovalId, channelHandler));
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            };
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it cannot fail and the original throwable is
        // thrown as is.
        throw (T) thrown;
    }

}
