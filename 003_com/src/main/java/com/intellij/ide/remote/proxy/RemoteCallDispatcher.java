/*
 * Remote object that closes streams and forwards requests through reflective calls. forwardRequest
 * packs its arguments into one long and derives a second key from it. It polls a static method for
 * a RemoteValue, then resolves that value with the unpacked original arguments.
 */
package com.intellij.ide.remote.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

public interface RemoteCallDispatcher extends RemoteObject, RequestForwarder {
    void closeStream(long streamId);

    @Override
    default void forwardRequest(int handlerId, int responseId, byte errorMsgId) {
        try {
            // handlerId goes into the high 32 bits and the low 24 bits of responseId into bits 8
            // to 31. errorMsgId becomes the low byte.
            long dropHandlerLoop = (((long) handlerId << 32) | (((long) responseId << 40) >>> 32) | ((long) errorMsgId << 56 >>> 56));
            long popHandlerLoop = dropHandlerLoop ^ 0x128C8DBFC7DL;
            // XOR with 0 leaves the key unchanged, so the lookup values are handlerId, the low 24
            // bits of responseId, and errorMsgId as 0 to 255. The later byte cast turns that last
            // value back into the original byte.
            long handlerLookupId = dropHandlerLoop ^ 0;
            int lookupNextResultId = (int) (handlerLookupId >>> 32);
            int lookupErrorMsgId = (int) (handlerLookupId << 32 >>> 40);
            int lookupHandlerLoopSize = (int) (handlerLookupId << 56 >>> 56);
            int handlerLoopSize = (int) (popHandlerLoop >>> 32);
            int nextResultId = (int) (popHandlerLoop << 32 >>> 40);
            int progressMsgId = (int) (popHandlerLoop << 56 >>> 56);
            int[] slotFlags = SlotRef.flags();
            Method pollCompletedTask = ReflectionBridge.method(3208890999222613437L, dropHandlerLoop);
            RemoteValue polledResult;
            try {
                polledResult = (RemoteValue) pollCompletedTask.invoke(null,
                        ReflectionBridge.args(handlerLoopSize, nextResultId, (byte) progressMsgId, this));
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }
            // The poll above always runs first, so a non-positive handlerId still triggers it but
            // skips resolution.
            if (handlerId <= 0) {
                return;
            }
            // A null poll result ends the call early only when SlotRef.flags() returned non-null.
            if (slotFlags != null && polledResult == null) {
                return;
            }
            Method resolveRequestLoop = ReflectionBridge.method(3297894323192907183L, dropHandlerLoop);
            try {
                resolveRequestLoop.invoke(polledResult,
                        ReflectionBridge.args(lookupNextResultId, lookupErrorMsgId, (byte) lookupHandlerLoopSize));
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
