package com.intellij.ide.account;

import com.intellij.ide.base.ActionPresentation;
import com.intellij.ide.base.BrowserItem;
import com.intellij.ide.base.BrowserTarget;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.notification.bridge.ActionInfo;
import com.intellij.ide.notification.bridge.SessionListener;
import com.intellij.ide.account.BuildInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;

/**
 * Extends SessionBase with the owner and id given to the constructor; every overridden method
 * except getParticipantName takes its key either as one long or as the split int, int, byte
 * triple.
 */
public class ClientSessionImpl extends SessionBase implements SessionListener {

    @NlsSafe
    private final String name;
    /**
     * Ticket for the session as passed to the constructor; unlike actionInfo and descriptor it is
     * stored without a null check.
     */
    private final Ticket sessionId;
    /**
     * Not null once the constructor returns: a null argument makes the constructor throw through
     * throwError(0) before this field is assigned.
     */
    @NotNull
    private final ActionInfo actionInfo;
    /**
     * Not null once the constructor returns: a null argument makes the constructor throw through
     * throwError(1) before any of the final fields is assigned.
     */
    @NotNull
    private final Subscription descriptor;
    /**
     * Stored exactly as given, with no null check.
     */
    private final ActionPresentation presentation;
    /**
     * Final and assigned in the constructor from a reflected call made on an object the owner
     * returns, using a key split into high, middle and low parts.
     */
    private final Ticket localParticipant;
    /**
     * Keyed by participant ticket with ListenerAdapter values. Each instance gets its own new
     * HashMap, so lookups depend on Ticket's equals and hashCode, and a ticket with no entry maps
     * to null.
     */
    private final Map<Ticket, ListenerAdapter> participants = new HashMap<>();
    /**
     * Package-private, so other classes in the package can read it directly; the same owner is
     * also passed to the SessionBase constructor.
     */
    final CollabSessionBase owner;
    /**
     * Holds ten entries, all filled once by the static initializer; decodeString reads an entry
     * only the first time its slot is requested.
     */
    private static final String[] encodedStrings;
    /**
     * Cache with the same slots as encodedStrings; a null entry means that slot has not been
     * decoded yet. Access is not synchronized, so two threads may decode the same slot, and each
     * stores an equal interned string.
     */
    private static final String[] decodedStrings;

    // Decodes the encoded string table in two blocks of length-prefixed chunks.
    static {
        // Has room for exactly ten chunks. count advances once per chunk across both blocks, so
        // more than ten chunks would overflow this array.
        String[] values = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk, given as a char constant: '>' is 62.
        char chunkLength = '>';
        // Starts at -1 because the loop pre-increments it. Each later pre-increment steps over the
        // length character that precedes the next chunk.
        int offset = -1;
        // Block seed that is combined with the cycling mask; the second block switches it to 111.
        int seed = 52;
        boolean secondBlock = false;
        // Each pass handles one chunk: it takes chunkLength characters from the current offset,
        // XORs them in place, stores the interned result, and then either reads the next length
        // character or moves on to the next block.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 character positions, so positions 0, 7 and 14 use 67
                // and position 6 uses 57. With seed 52, the first character is XORed with 52 ^ 67
                // = 119.
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // Applies seed ^ mask, so every chunk in a block shares the same position pattern,
                // and applying the step twice restores the input.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            // While characters remain in the block, the one at the new offset gives the next
            // chunk's length. For example, a 62-character chunk at offset 0 ends at 62, so
            // data.charAt(62) is the next length and the next chunk starts at 63.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Finishing the second block ends the loop. After the first block, the code resets
            // data, length, offset and seed and runs the loop again.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            // The first chunk of the second block has length 26.
            chunkLength = '\u001a';
            offset = -1;
            // Second-block seed: position 0 is XORed with 111 ^ 67 = 44.
            seed = 111;
            secondBlock = true;
        }
        // Both tables have length 10, which limits the slots that decodeString may use.
        encodedStrings = values;
        decodedStrings = new String[10];
    }

    /**
     * Builds the session from its owner and copies the owner's participant entries. The key drives
     * every reflective lookup, a null actionInfo or descriptor fails before any final field is
     * set, and the loop passes each adapter, together with a value read from it, to an object held
     * in a field of this.
     */
    ClientSessionImpl(CollabSessionBase owner, String name, @NotNull Ticket sessionId, @NotNull ActionInfo actionInfo,
            Subscription descriptor, @NlsContexts.DetailedDescription ActionPresentation presentation, long key,
            String id) {
        // super must run first, so owner is stored only after SessionBase has received its owner
        // and id.
        super(owner, id);
        this.owner = owner;
        try {
            // Each derived key is the caller's key XORed with its own constant, so one key yields
            // a distinct key for each reflected call.
            long participantsKey = key ^ 0xf6a0e18108eL;
            long localKey = key ^ 0x5b6463798d41L;
            // Splits localKey into the three parts the callee rebuilds: bits 32 to 63 as an int,
            // bits 8 to 31 as an int, and the low 8 bits as a byte. For localKey 0x123456789ABC
            // this gives 0x1234, 0x56789A and 0xBC.
            int localHigh = (int) (localKey >>> 32);
            int localMid = (int) (localKey << 32 >>> 40);
            int localLow = (int) (localKey << 56 >>> 56);
            long adapterKey = key ^ 0x4f5dfb7ac3b5L;
            // Read once and tested later. When it is null, the loop below runs until the iterator
            // is exhausted; otherwise the loop ends after at most one adapter.
            String guard = LicenseUtil.getMarker();
            // Checked before any final field is assigned. throwError always throws, so no object
            // with these fields only partly set is ever returned.
            if (actionInfo == null) {
                throwError(0);
            }
            if (descriptor == null) {
                throwError(1);
            }
            this.name = name;
            this.sessionId = sessionId;
            this.actionInfo = actionInfo;
            this.descriptor = descriptor;
            this.presentation = presentation;
            // Reflected calls wrap failures in InvocationTargetException. The catch below rethrows
            // the underlying cause, so callers see the original exception.
            try {
                // A reflected call on the owner with participantsKey returns the object that is
                // then asked for the local participant ticket.
                Object[] args = ReflectionBridge.args(participantsKey);
                Method method = ReflectionBridge.method(-3661762267317767202L, key);
                Object ownerParticipants = method.invoke(owner, args);
                args = ReflectionBridge.args(localHigh, localMid, (byte) localLow);
                method = ReflectionBridge.method(-3605807263420427932L, key);
                this.localParticipant = (Ticket) method.invoke(ownerParticipants, args);
                // An object read from a field of the owner supplies the iterator walked below.
                Object source = ReflectionBridge.field(-3668188383851807978L, key).get(owner);
                args = ReflectionBridge.noArgs();
                method = ReflectionBridge.method(-3613771130967154173L, key);
                Iterator iterator = (Iterator) method.invoke(source, args);
                // Each pass asks the iterator whether another element exists and returns from the
                // constructor once none remains. While the marker is null, that return is the only
                // normal way out of the loop.
                do {
                    args = ReflectionBridge.noArgs();
                    method = ReflectionBridge.method(-3613417355985032856L, key);
                    boolean hasNext = (Boolean) method.invoke(iterator, args);
                    if (!hasNext) {
                        return;
                    }
                    args = ReflectionBridge.noArgs();
                    method = ReflectionBridge.method(-3613350682719363513L, key);
                    // The element is cast to ListenerAdapter, so the source must hold only
                    // adapters; any other element makes construction fail with a
                    // ClassCastException.
                    ListenerAdapter adapter = (ListenerAdapter) method.invoke(iterator, args);
                    Object adapterMap = ReflectionBridge.field(-3663840064907108859L, key).get(this);
                    args = ReflectionBridge.args(adapterKey);
                    method = ReflectionBridge.method(-3667215071433527042L, key);
                    // The value read from the adapter with adapterKey is passed, with the adapter
                    // itself, to a method of an object held in a field of this, so both are handed
                    // on together.
                    Object adapterId = method.invoke(adapter, args);
                    args = ReflectionBridge.args(adapterId, adapter);
                    method = ReflectionBridge.method(-3613712363066001208L, key);
                    method.invoke(adapterMap, args);
                } while (guard == null);
            } catch (InvocationTargetException e) {
                // Rethrows the cause of the reflected failure. The outer catch then passes it
                // through sneakyThrow, so checked exceptions also leave the constructor without
                // being declared.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the ticket stored in a field of this. When that value is null and the marker is
     * null, it computes a ticket with a reflected call on this, using localKey split into high,
     * middle and low parts.
     */
    @Override
    public Ticket findLocalParticipant(long key) {
        try {
            // localKey differs from the caller's key by a fixed constant. The int, int, byte split
            // follows the order in which the reflected method takes its arguments.
            long localKey = key ^ 0x5401c5f0cd31L;
            int localHigh = (int) (localKey >>> 32);
            int localMid = (int) (localKey << 32 >>> 40);
            int localLow = (int) (localKey << 56 >>> 56);
            String guard = LicenseUtil.getMarker();
            Ticket ticket = (Ticket) ReflectionBridge.field(-4425294726537015088L, key).get(this);
            // With a non-null marker, the field value is returned as read, even when it is null.
            if (guard != null) {
                return ticket;
            }
            // A stored ticket takes priority, so the reflected computation below runs only while
            // the field is still null.
            if (ticket != null) {
                return ticket;
            }
            Object[] args = ReflectionBridge.args(localHigh, localMid, (byte) localLow);
            Method method = ReflectionBridge.method(-4426437891927976749L, key);
            try {
                return (Ticket) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the ActionInfo read from a field of this. If key is non-negative and the value is
     * null, a static method is called with 2 before returning; a negative key returns whatever was
     * read, null included.
     */
    @Override
    @NotNull
    public ActionInfo getDispatcher(long key) {
        try {
            ActionInfo info = (ActionInfo) ReflectionBridge.field(-8328199512938529114L, key).get(this);
            if (key >= 0L && info == null) {
                Object[] args = ReflectionBridge.args(2);
                Method method = ReflectionBridge.method(-8329137302345555729L, key);
                try {
                    method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return info;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rebuilds the long key from its three parts and returns the Subscription read from a field of
     * this. A null value triggers a static reflected call with 3, and unlike getDispatcher there
     * is no condition on the key's sign.
     */
    @Override
    @NotNull
    public Subscription getDescriptor(int keyHigh, int keyMid, byte keyLow) {
        try {
            // Reassembles the key: keyHigh goes to bits 32 to 63, the low 24 bits of keyMid to
            // bits 8 to 31, and keyLow's 8 bits to the bottom. With 0x1234, 0x56789A and (byte)
            // 0xBC the result is 0x123456789ABC. The shifts through bit 63 remove keyMid's upper
            // bits and keyLow's sign extension.
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            Subscription text = (Subscription) ReflectionBridge.field(6577151652977804904L, key).get(this);
            if (text == null) {
                Object[] args = ReflectionBridge.args(3);
                Method method = ReflectionBridge.method(6576055419338241989L, key);
                try {
                    method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return text;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads a Ticket directly from a field of this, located with the reassembled key; nothing is
     * computed or checked.
     */
    @Override
    public Ticket lookupParticipant(int keyHigh, int keyMid, byte keyLow) {
        try {
            return (Ticket) ReflectionBridge.field(1128057708985621664L,
                    (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56).get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads an object from a field, gets a value from it with a no-argument call, and passes that
     * value to a static method whose result is returned as a raw Collection.
     */
    @Override
    public Collection listParticipants(int keyHigh, int keyMid, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            Object source = ReflectionBridge.field(9067728331949715189L, key).get(this);
            try {
                Object[] args = ReflectionBridge.noArgs();
                Method method = ReflectionBridge.method(9066701741462168556L, key);
                Object values = method.invoke(source, args);
                args = ReflectionBridge.args(values);
                method = ReflectionBridge.method(9066632713236634373L, key);
                return (Collection) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Resolves a ticket to a BrowserTarget. For the local participant the answer comes from an
     * object held in a field of this; any other ticket is answered from the adapter found for it;
     * a ticket with no adapter gives null.
     */
    @Override
    public BrowserTarget openChannel(Ticket ticket, long key) {
        try {
            // Six keys come from one. localKey produces the ticket compared in the local case,
            // channelKey feeds the local-case call, itemKey, stateKey and flagKey feed the adapter
            // reads, and targetKey supplies the three numeric BrowserTarget arguments.
            long localKey = key ^ 0x29a9c1bb571dL;
            int localHigh = (int) (localKey >>> 32);
            int localMid = (int) (localKey << 32 >>> 40);
            int localLow = (int) (localKey << 56 >>> 56);
            long channelKey = key ^ 0x6e7c115c8515L;
            long itemKey = key ^ 0x25f57166263fL;
            long stateKey = key ^ 0x6281840742eeL;
            long flagKey = key ^ 0x5f60cede40bbL;
            long targetKey = key ^ 0x39c7104968d0L;
            int targetHigh = (int) (targetKey >>> 32);
            int targetMid = (int) (targetKey << 32 >>> 40);
            int targetLow = (int) (targetKey << 56 >>> 56);
            String guard = LicenseUtil.getMarker();
            try {
                Object found = ticket;
                // The local comparison and the adapter lookup run only while the marker is null.
                if (guard == null) {
                    Object[] args = ReflectionBridge.args(localHigh, localMid, (byte) localLow);
                    Method method = ReflectionBridge.method(6394653629550579455L, key);
                    Ticket local = (Ticket) method.invoke(this, args);
                    // The comparison calls equals on the caller's ticket, so ticket must not be
                    // null here.
                    if (found.equals(local)) {
                        // For the local participant, the result comes from a reflected call with
                        // channelKey on the object held in a field of this; no adapter is
                        // consulted.
                        Object ownerRef = ReflectionBridge.field(6394138891041564283L, key).get(this);
                        args = ReflectionBridge.args(channelKey);
                        method = ReflectionBridge.method(6392208246850774597L, key);
                        return (BrowserTarget) method.invoke(ownerRef, args);
                    }
                    // Any other ticket is passed to a reflected call on an object held in a field
                    // of this. A null answer leads to the null return below.
                    Object participantMap = ReflectionBridge.field(6394000729746082718L, key).get(this);
                    args = ReflectionBridge.args(ticket);
                    method = ReflectionBridge.method(6374690376507395370L, key);
                    found = method.invoke(participantMap, args);
                }
                ListenerAdapter adapter = (ListenerAdapter) found;
                // For a found adapter, one reflected read gives the item. A second read gives a
                // state object, which is then asked with flagKey for the Boolean flag.
                if (adapter != null) {
                    Object[] args = ReflectionBridge.args(itemKey);
                    Method method = ReflectionBridge.method(6392357819535681168L, key);
                    BrowserItem item = (BrowserItem) method.invoke(adapter, args);
                    args = ReflectionBridge.args(stateKey);
                    method = ReflectionBridge.method(6394603703125234247L, key);
                    Object state = method.invoke(adapter, args);
                    args = ReflectionBridge.args(flagKey);
                    method = ReflectionBridge.method(6394442892035106043L, key);
                    boolean flag = (Boolean) method.invoke(state, args);
                    // The target receives, in constructor order, the ticket, the item, targetKey's
                    // high part, true, targetKey's middle part, the flag and targetKey's low byte.
                    return new BrowserTarget(ticket, item, targetHigh, true, targetMid, flag, (byte) targetLow);
                }
                return null;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Looks up the adapter for the ticket. When keyLow is negative, it returns the Boolean from a
     * reflected call on that adapter with activeKey split into parts; while the marker is null, a
     * missing adapter gives false.
     */
    @Override
    public boolean checkParticipant(int keyHigh, int keyMid, Ticket ticket, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long activeKey = key ^ 0x7417007e104cL;
            int activeHigh = (int) (activeKey >>> 32);
            int activeMid = (int) (activeKey << 32 >>> 40);
            int activeLow = (int) (activeKey << 56 >>> 56);
            String guard = LicenseUtil.getMarker();
            try {
                Object participantMap = ReflectionBridge.field(-7030641124330746548L, key).get(this);
                Object[] args = ReflectionBridge.args(ticket);
                Method method = ReflectionBridge.method(-7015099742576522248L, key);
                ListenerAdapter adapter = (ListenerAdapter) method.invoke(participantMap, args);
                Object value = adapter;
                // keyLow carries the key's low byte, so its sign is bit 7 of that byte. For (byte)
                // 0xBC, which is -68, this branch runs.
                if (keyLow < 0) {
                    if (guard == null && value == null) {
                        return false;
                    }
                    args = ReflectionBridge.args(activeHigh, activeMid, (byte) activeLow);
                    method = ReflectionBridge.method(-7031004174845969944L, key);
                    value = method.invoke(value, args);
                }
                return (Boolean) value;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the collection for a ticket. The state comes from the owner for the local
     * participant and from a per-ticket lookup otherwise, and a reflected call on the state
     * supplies the collection. With a non-negative key and a null marker, a missing state falls
     * back to a list from a static no-argument method, and a null result triggers a static call
     * with 4.
     */
    @Override
    @NotNull
    public Collection listSessionsFor(Ticket ticket, long key) {
        try {
            long localKey = key ^ 0x3396e1750b92L;
            int localHigh = (int) (localKey >>> 32);
            int localMid = (int) (localKey << 32 >>> 40);
            int localLow = (int) (localKey << 56 >>> 56);
            long sessionsKey = key ^ 0x2834b7226265L;
            String guard = LicenseUtil.getMarker();
            try {
                RemoteSessionState state;
                // The labelled block lets the local case skip the lookup and go straight to the
                // owner's state.
                resolve:
                {
                    Object found = ticket;
                    if (guard == null) {
                        Object[] args = ReflectionBridge.args(localHigh, localMid, (byte) localLow);
                        Method method = ReflectionBridge.method(302099236320186992L, key);
                        Ticket local = (Ticket) method.invoke(this, args);
                        if (found.equals(local)) {
                            Object ownerRef = ReflectionBridge.field(302745367341218548L, key).get(this);
                            state = (RemoteSessionState) ReflectionBridge.field(293532655860419389L, key).get(ownerRef);
                            break resolve;
                        }
                        Object participantMap = ReflectionBridge.field(302611946615920401L, key).get(this);
                        args = ReflectionBridge.args(ticket);
                        method = ReflectionBridge.method(358151757947031973L, key);
                        found = method.invoke(participantMap, args);
                    }
                    state = (RemoteSessionState) found;
                }
                Collection collection;
                // Only a non-negative key with a null marker takes the fallback. Otherwise the
                // state itself is used, and only a non-negative key applies the sessionsKey call
                // to it.
                if (key >= 0L && guard == null && state == null) {
                    Object[] args = ReflectionBridge.noArgs();
                    Method method = ReflectionBridge.method(304042597897794030L, key);
                    collection = (List) method.invoke(null, args);
                } else {
                    Object value = state;
                    if (key >= 0L) {
                        Object[] args = ReflectionBridge.args(sessionsKey);
                        Method method = ReflectionBridge.method(294399605136517202L, key);
                        value = method.invoke(value, args);
                    }
                    collection = (Collection) value;
                }
                // This null check also applies only to non-negative keys, so with a negative key a
                // null result is passed through to the caller.
                if (key >= 0L && collection == null) {
                    Object[] args = ReflectionBridge.args(4);
                    Method method = ReflectionBridge.method(302188730413312182L, key);
                    method.invoke(null, args);
                }
                return collection;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Joins the item to the ticket's session and returns a channel target. It first resolves the
     * ticket's state, then, depending on the sign of each key part, either runs owner-side
     * permission checks and refreshes, or asks the owner for a JoinResult. An accepted result can
     * lead to a history record, a state update, an owner notification and a refresh. Every path
     * that completes the join block ends with a reflected call on this with the ticket and
     * channelKey, and that call's BrowserTarget is returned.
     */
    @Override
    public BrowserTarget joinSession(Ticket ticket, int keyHigh, BrowserItem item, int keyMid, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            // Thirteen keys are derived from one. The four passed to calls taking int, int, byte
            // are split again, so each callee gets its key in the form it expects.
            long localKey = key ^ 0x6eb65bd998b0L;
            int localHigh = (int) (localKey >>> 32);
            int localMid = (int) (localKey << 32 >>> 40);
            int localLow = (int) (localKey << 56 >>> 56);
            long enabledKey = key ^ 0x20a453b9385eL;
            long ticketKey = key ^ 0x6d0bbde18ac0L;
            long buildTimeKey = key ^ 0x20bf4d261c28L;
            long refreshKey = key ^ 0x418fef367f3dL;
            long handlerKey = key ^ 0x5dfb3a6d3194L;
            int handlerHigh = (int) (handlerKey >>> 32);
            int handlerMid = (int) (handlerKey << 32 >>> 40);
            int handlerLow = (int) (handlerKey << 56 >>> 56);
            long stateKey = key ^ 0x70890138324fL;
            long resultKey = key ^ 0x7fa190885a7eL;
            int resultHigh = (int) (resultKey >>> 32);
            int resultMid = (int) (resultKey << 32 >>> 40);
            int resultLow = (int) (resultKey << 56 >>> 56);
            long acceptedKey = key ^ 0x1570f01fca8aL;
            long historyKey = key ^ 0x3f492aa54778L;
            int historyHigh = (int) (historyKey >>> 32);
            int historyMid = (int) (historyKey << 32 >>> 40);
            int historyLow = (int) (historyKey << 56 >>> 56);
            long updateKey = key ^ 0x40bd57c856b4L;
            long notifyKey = key ^ 0x6a5d6bd7e4a6L;
            long channelKey = key ^ 0x471f9a62cfadL;
            String guard = LicenseUtil.getMarker();
            try {
                Object[] args = ReflectionBridge.args(localHigh, localMid, (byte) localLow);
                Method method = ReflectionBridge.method(-7560672380899262126L, key);
                Ticket local = (Ticket) method.invoke(this, args);
                // Unlike in openChannel, this comparison runs whatever the marker is, so ticket
                // must not be null.
                boolean isLocal = ticket.equals(local);
                RemoteSessionState state;
                // The local participant's state is read from a field of the owner object. Any
                // other ticket is looked up through an object held in a field of this, which may
                // yield null.
                if (isLocal) {
                    Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                    state = (RemoteSessionState) ReflectionBridge.field(-7552383444347185121L, key).get(ownerRef);
                } else {
                    Object sessionMap = ReflectionBridge.field(-7561180012293372877L, key).get(this);
                    args = ReflectionBridge.args(ticket);
                    method = ReflectionBridge.method(-7504628650450238841L, key);
                    state = (RemoteSessionState) method.invoke(sessionMap, args);
                }
                join:
                {
                    // A positive keyMid with no state skips all join work and goes straight to the
                    // final channel call.
                    if (keyMid > 0 && state == null) {
                        break join;
                    }
                    // Inside the branch below, a ListenerHandler item never reaches the JoinResult
                    // step, and for any other item handled is replaced by whether the state is a
                    // ListenerAdapter. Outside that branch, handled keeps this item test.
                    boolean handled = item instanceof ListenerHandler;
                    // This path needs keyLow of at most 0, a positive keyHigh and a null marker.
                    // For a handler item it checks an enabled flag on the owner, then a
                    // known-ticket check for a remote ticket, then possibly a build-time check. If
                    // these pass it makes the refresh call, and no JoinResult is requested.
                    if (keyLow <= 0 && guard == null && keyHigh > 0) {
                        if (handled) {
                            Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                            args = ReflectionBridge.args(enabledKey);
                            method = ReflectionBridge.method(-7552425351895638600L, key);
                            boolean enabled = (Boolean) method.invoke(ownerRef, args);
                            if (!enabled) {
                                break join;
                            }
                            boolean allowed = isLocal;
                            // When keyMid is at least 0, a remote ticket must pass the owner's
                            // check on a value read from the ticket with ticketKey, and the
                            // build-time check below then replaces the local flag as the deciding
                            // answer.
                            if (keyMid >= 0) {
                                if (!allowed) {
                                    ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                                    args = ReflectionBridge.args(ticketKey);
                                    method = ReflectionBridge.method(-7508241566455282061L, key);
                                    Object ticketValue = method.invoke(ticket, args);
                                    args = ReflectionBridge.args(ticketValue);
                                    method = ReflectionBridge.method(-7551920888739469699L, key);
                                    boolean known = (Boolean) method.invoke(ownerRef, args);
                                    if (!known) {
                                        break join;
                                    }
                                }
                                if (keyLow >= 0) {
                                    return (BrowserTarget) (Object) this;
                                }
                                ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                                // The build time is taken from ApplicationInfoImpl's shadow
                                // instance, converted to epoch milliseconds and wrapped in a Date,
                                // then passed to the owner with the state and buildTimeKey.
                                args = ReflectionBridge.args(state, new Date(ApplicationInfoImpl.getShadowInstance()
                                        .getBuildTime().toInstant()
                                        .toEpochMilli()), buildTimeKey);
                                method = ReflectionBridge.method(-7554148456654669477L, key);
                                allowed = (Boolean) method.invoke(ownerRef, args);
                            }
                            // Also reached when keyMid is negative; allowed then still holds the
                            // local flag, so a local ticket refreshes and a remote one skips.
                            if (!allowed) {
                                break join;
                            }
                            ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                            args = ReflectionBridge.args(refreshKey);
                            method = ReflectionBridge.method(-7561064409592859017L, key);
                            method.invoke(ownerRef, args);
                            break join;
                        }
                        handled = state instanceof ListenerAdapter;
                    }
                    // Both branches ask the owner for a JoinResult. An adapter state is passed
                    // directly with the item; any other state first yields a value through
                    // stateKey, and that value is passed instead.
                    JoinResult result;
                    if (handled) {
                        Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                        args = ReflectionBridge.args(handlerHigh, handlerMid, (byte) handlerLow, (ListenerAdapter) state, item, null);
                        method = ReflectionBridge.method(-7560937709102978332L, key);
                        result = (JoinResult) method.invoke(ownerRef, args);
                    } else {
                        Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                        args = ReflectionBridge.args(stateKey);
                        method = ReflectionBridge.method(-7557963601377661777L, key);
                        Object stateValue = method.invoke(state, args);
                        args = ReflectionBridge.args(resultHigh, resultMid, (byte) resultLow, stateValue, item);
                        method = ReflectionBridge.method(-7550838930799512346L, key);
                        result = (JoinResult) method.invoke(ownerRef, args);
                    }
                    args = ReflectionBridge.args(acceptedKey);
                    method = ReflectionBridge.method(-7551555486486271903L, key);
                    // Only an accepted result leads to further calls; a rejected one goes straight
                    // to the final channel call.
                    boolean accepted = (Boolean) method.invoke(result, args);
                    if (accepted) {
                        args = ReflectionBridge.noArgs();
                        method = ReflectionBridge.method(-7551110351654207543L, key);
                        // The item's BuildInfo is read before the keyMid test because the history
                        // record below needs it.
                        BuildInfo info = (BuildInfo) method.invoke(item, args);
                        // A negative keyMid ends the join work once the build info is read, which
                        // skips notification and refresh.
                        if (keyMid < 0) {
                            break join;
                        }
                        // The nested blocks decide how much follow-up work runs. Breaking out of
                        // update skips only the history record; breaking out of notify also skips
                        // the state update. The owner notification runs in both cases.
                        if (guard == null) {
                            notify:
                            {
                                update:
                                {
                                    // A remote ticket never records history, but it still updates
                                    // the state and notifies the owner.
                                    if (!isLocal) {
                                        break update;
                                    }
                                    // A local ticket with keyLow of at least 0 only notifies the
                                    // owner and does not update the state.
                                    if (keyLow >= 0) {
                                        break notify;
                                    }
                                    // The result is compared by identity with a value read from a
                                    // static field. Any other result updates the state without
                                    // recording history.
                                    if (result != (JoinResult) ReflectionBridge.field(-7555603002120637746L, key).get(null)) {
                                        break update;
                                    }
                                    // keyMid is already non-negative here, so this case applies
                                    // only when keyMid is 0 and gives a notification without a
                                    // state update.
                                    if (keyMid <= 0) {
                                        break notify;
                                    }
                                    // Without build info there is nothing to record, so only the
                                    // state update and the notification run.
                                    if (info == null) {
                                        break update;
                                    }
                                    // The history record goes to an object held by the owner. It
                                    // receives the value read from the ticket, the build info and
                                    // the current time, with historyKey's three parts placed
                                    // between them.
                                    Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                                    Object history = ReflectionBridge.field(-7556127038245154626L, key).get(ownerRef);
                                    args = ReflectionBridge.args(ticketKey);
                                    method = ReflectionBridge.method(-7508241566455282061L, key);
                                    Object ticketValue = method.invoke(ticket, args);
                                    args = ReflectionBridge.args(historyHigh, ticketValue, historyMid, info, new Date(), (byte) historyLow);
                                    method = ReflectionBridge.method(-7509790798061581152L, key);
                                    method.invoke(history, args);
                                }
                                // Updates the state with the item and true, using updateKey.
                                args = ReflectionBridge.args(updateKey, item, true);
                                method = ReflectionBridge.method(-7550732343492469966L, key);
                                method.invoke(state, args);
                            }
                            Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                            // Notifies the owner with notifyKey, true and null.
                            args = ReflectionBridge.args(notifyKey, true, null);
                            method = ReflectionBridge.method(-7556777062312743925L, key);
                            method.invoke(ownerRef, args);
                        }
                        // Every accepted join with a non-negative keyMid ends with the same owner
                        // refresh call that the handler path uses.
                        Object ownerRef = ReflectionBridge.field(-7561037526435616298L, key).get(this);
                        args = ReflectionBridge.args(refreshKey);
                        method = ReflectionBridge.method(-7561064409592859017L, key);
                        method.invoke(ownerRef, args);
                    }
                }
                // Every path that leaves the join block returns the result of this reflected call
                // on this with the ticket and channelKey.
                args = ReflectionBridge.args(ticket, channelKey);
                method = ReflectionBridge.method(-7560879403631304700L, key);
                return (BrowserTarget) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns a display name for a ticket. The local participant gets the String held in a field
     * of this, any other participant gets a name read from its adapter's user object, and when
     * neither yields a name, a value read from the ticket itself is used.
     */
    @Override
    public String getParticipantName(Ticket ticket) {
        try {
            // Uses a fixed key because this override takes no key argument; every derived key and
            // every field and method lookup starts from it.
            long key = 12985361603886L;
            long localKey = key ^ 0x62914f1e9327L;
            int localHigh = (int) (localKey >>> 32);
            int localMid = (int) (localKey << 32 >>> 40);
            int localLow = (int) (localKey << 56 >>> 56);
            long userKey = key ^ 0x29b90aa286d4L;
            long nameKey = key ^ 0x465b55f6b96fL;
            long fallbackKey = key ^ 0x17863c0a0d7aL;
            String guard = LicenseUtil.getMarker();
            try {
                String result = null;
                lookup:
                {
                    Object found = ticket;
                    if (guard == null) {
                        Object[] args = ReflectionBridge.args(localHigh, localMid, (byte) localLow);
                        Method method = ReflectionBridge.method(-7168582029210842427L, key);
                        Ticket local = (Ticket) method.invoke(this, args);
                        // The local case reads a String field of this directly and skips the
                        // adapter lookup.
                        if (found.equals(local)) {
                            result = (String) ReflectionBridge.field(-7168046443421984111L, key).get(this);
                            break lookup;
                        }
                        Object participantMap = ReflectionBridge.field(-7167963752241868892L, key).get(this);
                        args = ReflectionBridge.args(ticket);
                        method = ReflectionBridge.method(-7184024086229104368L, key);
                        found = method.invoke(participantMap, args);
                    }
                    ListenerAdapter adapter = (ListenerAdapter) found;
                    // A ticket with no adapter leaves result null, which leads to the fallback
                    // call on the ticket below.
                    if (guard == null && adapter == null) {
                        break lookup;
                    }
                    Object[] args = ReflectionBridge.args(userKey);
                    Method method = ReflectionBridge.method(-7168471629141862787L, key);
                    Object user = method.invoke(adapter, args);
                    args = ReflectionBridge.args(nameKey);
                    method = ReflectionBridge.method(-7168130615606317449L, key);
                    result = (String) method.invoke(user, args);
                }
                // With a non-null marker, the result is returned as found, even if null, and no
                // fallback runs.
                if (guard != null) {
                    return result;
                }
                if (result != null) {
                    return result;
                }
                Object[] args = ReflectionBridge.args(fallbackKey);
                Method method = ReflectionBridge.method(-7156794477305110888L, key);
                return (String) method.invoke(ticket, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * With a positive key and a null marker, makes two passes over the collection obtained for the
     * ticket. The first pass closes each item and ignores failures. The second resets each item,
     * reads its BuildInfo, passes the first item whose check fails to a join-style call on this,
     * and then stops. A completion call with doneKey on an object held in a field of this runs
     * when the passes finish and also before any failure is rethrown.
     */
    @Override
    public void syncParticipant(long key, Ticket ticket) {
        try {
            // Six keys are derived; resetKey and joinKey are split because the reset and join
            // calls take int, int, byte.
            long sessionsKey = key ^ 0x1005dc2c4fc8L;
            long closeKey = key ^ 0x5dade4b7d30eL;
            long resetKey = key ^ 0x5d53bf8bd00L;
            int resetHigh = (int) (resetKey >>> 32);
            int resetMid = (int) (resetKey << 32 >>> 40);
            int resetLow = (int) (resetKey << 56 >>> 56);
            long checkKey = key ^ 0x1ec6ef3376d7L;
            long joinKey = key ^ 0x4d256680dceaL;
            int joinHigh = (int) (joinKey >>> 32);
            int joinMid = (int) (joinKey << 32 >>> 40);
            int joinLow = (int) (joinKey << 56 >>> 56);
            long doneKey = key ^ 0xcaa89b6a3d7L;
            String guard = LicenseUtil.getMarker();
            sync:
            {
                try {
                    try {
                        // The collection comes from a reflected call on this with the ticket and
                        // sessionsKey, the same (Ticket, long) argument shape as listSessionsFor.
                        Object[] args = ReflectionBridge.args(ticket, sessionsKey);
                        Method method = ReflectionBridge.method(5474811979931327517L, key);
                        Collection items = (Collection) method.invoke(this, args);
                        args = ReflectionBridge.noArgs();
                        method = ReflectionBridge.method(5407755757425888997L, key);
                        Object iterator = (Iterator) method.invoke(items, args);
                        // Outer loop of the first pass: each round takes the next element if there
                        // is one, or sets restart when the iterator runs out so that the second
                        // pass begins.
                        while (true) {
                            args = ReflectionBridge.noArgs();
                            method = ReflectionBridge.method(5406284534018830260L, key);
                            boolean hasNext = (Boolean) method.invoke(iterator, args);
                            Object current = null;
                            boolean restart;
                            if (hasNext) {
                                args = ReflectionBridge.noArgs();
                                method = ReflectionBridge.method(5406192700426705051L, key);
                                current = method.invoke(iterator, args);
                                restart = false;
                            } else {
                                restart = true;
                            }
                            while (true) {
                                Object pending = null;
                                boolean checkPending;
                                scan:
                                {
                                    // restart false means current holds an item to close; true
                                    // means the first pass is over and a fresh iterator must be
                                    // taken.
                                    if (!restart) {
                                        BrowserItem item = (BrowserItem) current;
                                        close:
                                        {
                                            // Failures while closing an item are ignored.
                                            try {
                                                Object[] closeArgs = ReflectionBridge.args(closeKey);
                                                Method closeMethod = ReflectionBridge.method(5474698720588958475L, key);
                                                closeMethod.invoke(item, closeArgs);
                                            } catch (Throwable ignored) {
                                                break close;
                                            }
                                            // pending is set from the marker. With a null marker
                                            // and a positive key, neither branch below applies, so
                                            // control leaves the close block and the outer loop
                                            // moves to the next item, whether or not closing
                                            // failed.
                                            pending = guard;
                                            if (key <= 0L) {
                                                checkPending = true;
                                                break scan;
                                            }
                                            if (pending != null) {
                                                checkPending = false;
                                                break scan;
                                            }
                                        }
                                        // With a null marker the inner loop ends here and the
                                        // outer loop moves to the next item; a non-null marker
                                        // starts the second pass instead.
                                        if (guard != null) {
                                            restart = true;
                                            continue;
                                        }
                                        break;
                                    }
                                    // The second pass starts from a new iterator over the same
                                    // collection, so the items closed in the first pass are
                                    // visited again.
                                    args = ReflectionBridge.noArgs();
                                    method = ReflectionBridge.method(5407755757425888997L, key);
                                    current = (Iterator) method.invoke(items, args);
                                    if (key <= 0L) {
                                        restart = false;
                                        continue;
                                    }
                                    // For a positive key the new iterator replaces the old one.
                                    // The second pass begins with a hasNext check because
                                    // checkPending is false.
                                    iterator = current;
                                    checkPending = false;
                                }
                                // Second-pass loop: while checkPending is false it stores hasNext
                                // in pending and sets checkPending; when pending is true it
                                // handles the next item; when pending is false it ends the pass.
                                while (true) {
                                    if (checkPending) {
                                        if ((Boolean) pending) {
                                            args = ReflectionBridge.noArgs();
                                            method = ReflectionBridge.method(5406192700426705051L, key);
                                            BrowserItem item = (BrowserItem) method.invoke(iterator, args);
                                            // Each item gets the reset call before its BuildInfo
                                            // is read, so the check below sees the item as it is
                                            // after the reset.
                                            args = ReflectionBridge.args(resetHigh, resetMid, (byte) resetLow);
                                            method = ReflectionBridge.method(5466688267368265143L, key);
                                            method.invoke(item, args);
                                            args = ReflectionBridge.noArgs();
                                            method = ReflectionBridge.method(5467189635830571811L, key);
                                            BuildInfo info = (BuildInfo) method.invoke(item, args);
                                            if (guard != null) {
                                                return;
                                            }
                                            Object checked = info;
                                            // For a positive key, an item without BuildInfo is
                                            // skipped; otherwise the info is asked for a Boolean
                                            // with checkKey.
                                            if (key > 0L) {
                                                if (checked == null) {
                                                    checkPending = false;
                                                    continue;
                                                }
                                                args = ReflectionBridge.args(checkKey);
                                                method = ReflectionBridge.method(5416034688941781340L, key);
                                                checked = method.invoke(checked, args);
                                            }
                                            // The first item whose check returns false is passed,
                                            // with the ticket, to a reflected call on this taking
                                            // (Ticket, int, BrowserItem, int, byte), the same
                                            // shape as joinSession. The pass then stops, so at
                                            // most one item is joined per call.
                                            if (!(Boolean) checked) {
                                                args = ReflectionBridge.args(ticket, joinHigh, item, joinMid, (byte) joinLow);
                                                method = ReflectionBridge.method(5474917516694472052L, key);
                                                method.invoke(this, args);
                                                // A non-negative key leaves through break sync and
                                                // so reaches the completion call; a negative key
                                                // returns at once.
                                                if (key >= 0L) {
                                                    break;
                                                }
                                                return;
                                            }
                                            // A passing check moves on to the next hasNext test.
                                            checkPending = false;
                                            continue;
                                        }
                                        break;
                                    }
                                    args = ReflectionBridge.noArgs();
                                    method = ReflectionBridge.method(5406284534018830260L, key);
                                    pending = method.invoke(iterator, args);
                                    checkPending = true;
                                }
                                break sync;
                            }
                        }
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    Object doneTarget = ReflectionBridge.field(5475111932764157244L, key).get(this);
                    Object[] args = ReflectionBridge.args(doneKey);
                    Method method = ReflectionBridge.method(5475250008563296925L, key);
                    try {
                        method.invoke(doneTarget, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw t;
                }
            }
            // After break sync, normal completion makes the same completion call with doneKey.
            Object doneTarget = ReflectionBridge.field(5475111932764157244L, key).get(this);
            Object[] args = ReflectionBridge.args(doneKey);
            Method method = ReflectionBridge.method(5475250008563296925L, key);
            try {
                method.invoke(doneTarget, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs startup in the background. With a non-null marker nothing happens. Otherwise an initial
     * start first completes StartupUtil.isInitialStart with false if it is not already completed,
     * and then a Runnable wrapping performStartup(initial) is passed to a method of the
     * application executor service looked up by id.
     */
    @Override
    public void scheduleStartup(long key, boolean initial) {
        try {
            String guard = LicenseUtil.getMarker();
            CompletableDeferred isInitialStart = StartupUtil.isInitialStart;
            if (guard != null) {
                return;
            }
            // The isCompleted test keeps a later initial start from completing the deferred again.
            // For a non-negative key, a null isInitialStart skips this step.
            if (initial && (key < 0L || isInitialStart != null) && !isInitialStart.isCompleted()) {
                isInitialStart.complete(false);
            }
            ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
            // The lambda captures initial and is the only argument given to the reflected executor
            // method.
            Object[] args = ReflectionBridge.args((Runnable) () -> performStartup(initial));
            Method method = ReflectionBridge.method(-6005739706191481504L, key);
            try {
                method.invoke(appExecutorService, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Starts the owner's session object and then either finishes at once or filters. An initial
     * run with a null marker finishes immediately. Otherwise the owner's target must supply
     * BuildInfo that isLocalOnly accepts and, when required, that a registry accepts; after that
     * the owner applies a filter built from the same predicate. The closing call with releaseKey
     * runs whether filtering succeeds or fails.
     */
    private void performStartup(boolean initial) {
        try {
            // Uses a fixed key because the method takes none; thirteen keys are derived from it,
            // four of them split into int, int, byte.
            long key = 67524572624735L;
            long sessionKey = key ^ 0x64a9dff6ee45L;
            long beginKey = key ^ 0x1de6214b02adL;
            long finishKey = key ^ 0x79e50525c787L;
            long targetKey = key ^ 0x13e2360eeb5eL;
            long infoKey = key ^ 0x362055372038L;
            int infoHigh = (int) (infoKey >>> 32);
            int infoMid = (int) (infoKey << 32 >>> 40);
            int infoLow = (int) (infoKey << 56 >>> 56);
            long matchKey = key ^ 0x696234830bdbL;
            long entryKey = key ^ 0x47ec5b6f7691L;
            int entryHigh = (int) (entryKey >>> 32);
            int entryMid = (int) (entryKey << 32 >>> 40);
            int entryLow = (int) (entryKey << 56 >>> 56);
            long entryValueKey = key ^ 0x578a00d12b26L;
            long acceptKey = key ^ 0x189ee904cafL;
            int acceptHigh = (int) (acceptKey >>> 32);
            int acceptMid = (int) (acceptKey << 32 >>> 40);
            int acceptLow = (int) (acceptKey << 56 >>> 56);
            long filterKey = key ^ 0x50dcd6e74540L;
            long applyKey = key ^ 0x1b5beed6c0a7L;
            long emptyKey = key ^ 0x6f6af7d0cb58L;
            int emptyHigh = (int) (emptyKey >>> 32);
            int emptyMid = (int) (emptyKey << 32 >>> 40);
            int emptyLow = (int) (emptyKey << 56 >>> 56);
            long releaseKey = key ^ 0x7d4853259dbcL;
            String guard = LicenseUtil.getMarker();
            try {
                Object ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                Object[] args = ReflectionBridge.args(sessionKey);
                Method method = ReflectionBridge.method(3959735684365991014L, key);
                Object session = method.invoke(ownerRef, args);
                // The begin call on the session object comes before any other step.
                args = ReflectionBridge.args(beginKey);
                method = ReflectionBridge.method(3959238096326625398L, key);
                method.invoke(session, args);
                // An initial run with a null marker makes the finish call on the owner and skips
                // the build checks and filtering entirely.
                if (guard == null && initial) {
                    ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                    args = ReflectionBridge.args(finishKey);
                    method = ReflectionBridge.method(3900585256222552286L, key);
                    method.invoke(ownerRef, args);
                    return;
                }
                // isLocalOnly serves as the acceptance test for the target's BuildInfo and also as
                // the predicate inside the owner's filter below.
                Predicate predicate = (Predicate<BuildInfo>) ClientSessionImpl::isLocalOnly;
                ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                args = ReflectionBridge.args(targetKey);
                method = ReflectionBridge.method(3962835715616573454L, key);
                BrowserTarget target = (BrowserTarget) method.invoke(ownerRef, args);
                args = ReflectionBridge.args(infoHigh, infoMid, (byte) infoLow);
                method = ReflectionBridge.method(3902046509940209974L, key);
                BuildInfo info = (BuildInfo) method.invoke(target, args);
                if (guard == null) {
                    boolean matched = false;
                    check:
                    {
                        // Missing build info counts as no match and leads to the finish call.
                        if (info == null) {
                            break check;
                        }
                        args = ReflectionBridge.args(info);
                        method = ReflectionBridge.method(3959695962707614334L, key);
                        boolean accepted = (Boolean) method.invoke(predicate, args);
                        if (!accepted) {
                            break check;
                        }
                        args = ReflectionBridge.args(matchKey);
                        method = ReflectionBridge.method(3901781381543431248L, key);
                        // If the info reports that a registry check is required, a value read from
                        // an entry of the target is passed, with the info, to a registry held by
                        // the owner; a false answer counts as no match.
                        boolean required = (Boolean) method.invoke(info, args);
                        if (required) {
                            ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                            Object registry = ReflectionBridge.field(3946566144317256024L, key).get(ownerRef);
                            args = ReflectionBridge.args(entryHigh, entryMid, (byte) entryLow);
                            method = ReflectionBridge.method(3901671908619037364L, key);
                            Object entry = method.invoke(target, args);
                            args = ReflectionBridge.args(entryValueKey);
                            method = ReflectionBridge.method(3903324084077651861L, key);
                            Object entryValue = method.invoke(entry, args);
                            args = ReflectionBridge.args(entryValue, acceptHigh, acceptMid, info, (byte) acceptLow);
                            method = ReflectionBridge.method(3959362320460184224L, key);
                            boolean registered = (Boolean) method.invoke(registry, args);
                            if (!registered) {
                                break check;
                            }
                        }
                        matched = true;
                    }
                    // No match ends the run with the same finish call used for initial starts, so
                    // the filtering and release steps never run.
                    if (!matched) {
                        ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                        args = ReflectionBridge.args(finishKey);
                        method = ReflectionBridge.method(3900585256222552286L, key);
                        method.invoke(ownerRef, args);
                        return;
                    }
                }
                CollabSessionBase ownerSession;
                // The filtering step is wrapped so the release call runs both when it fails and
                // when it succeeds, which works like a finally block.
                try {
                    try {
                        ownerSession = (CollabSessionBase) ReflectionBridge.field(3960905906779621424L, key).get(this);
                        if (guard == null) {
                            ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                            // Builds a filter from the owner with filterKey, false and the
                            // predicate, and applies it to the owner session with applyKey. If the
                            // result reports false, a further owner call is made with emptyKey
                            // split into parts.
                            args = ReflectionBridge.args(filterKey, false, predicate);
                            method = ReflectionBridge.method(3947077200405581293L, key);
                            Object filter = method.invoke(ownerRef, args);
                            args = ReflectionBridge.args(applyKey, filter);
                            method = ReflectionBridge.method(3963109463779003744L, key);
                            Object filtered = method.invoke(ownerSession, args);
                            args = ReflectionBridge.noArgs();
                            method = ReflectionBridge.method(3900415114202014489L, key);
                            boolean present = (Boolean) method.invoke(filtered, args);
                            if (!present) {
                                ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                                args = ReflectionBridge.args(emptyHigh, emptyMid, (byte) emptyLow);
                                method = ReflectionBridge.method(3959372677512090529L, key);
                                method.invoke(ownerRef, args);
                            }
                            // ownerSession is read again from the same field after filtering, and
                            // the release call after the try uses this reference.
                            ownerSession = (CollabSessionBase) ReflectionBridge.field(3960905906779621424L, key).get(this);
                        }
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    // The release call passes a value read from another field of this together
                    // with releaseKey, and then the original failure is rethrown.
                    ownerRef = ReflectionBridge.field(3960905906779621424L, key).get(this);
                    args = ReflectionBridge.args(ReflectionBridge.field(3959447355179064875L, key).get(this), releaseKey);
                    method = ReflectionBridge.method(3948409359902024384L, key);
                    method.invoke(ownerRef, args);
                    throw t;
                }
                args = ReflectionBridge.args(ReflectionBridge.field(3959447355179064875L, key).get(this), releaseKey);
                method = ReflectionBridge.method(3948409359902024384L, key);
                method.invoke(ownerSession, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Predicate used by performStartup. With a null marker, any BuildInfo that is not a
     * ConditionalBuildInfo passes, including null because instanceof is false for null, and a
     * ConditionalBuildInfo passes only if a reflected call on it with the split flag key returns
     * true. With a non-null marker, the result is just whether info is a ConditionalBuildInfo.
     */
    private static boolean isLocalOnly(BuildInfo info) {
        try {
            long key = 15923475792209L;
            long flagKey = key ^ 0x1ba594089275L;
            int flagHigh = (int) (flagKey >>> 32);
            int flagMid = (int) (flagKey << 32 >>> 40);
            int flagLow = (int) (flagKey << 56 >>> 56);
            String guard = LicenseUtil.getMarker();
            boolean conditional = info instanceof ConditionalBuildInfo;
            if (guard != null) {
                return conditional;
            }
            if (!conditional) {
                return true;
            }
            ConditionalBuildInfo conditionalInfo = (ConditionalBuildInfo) info;
            Object[] args = ReflectionBridge.args(flagHigh, flagMid, (byte) flagLow);
            Method method = ReflectionBridge.method(4666559519083993270L, key);
            try {
                return (Boolean) method.invoke(conditionalInfo, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Throws IllegalStateException for indexes 2-4 and IllegalArgumentException otherwise.
    private static void throwError(int index) {
        // The format and each argument come from decodeString with a slot value and a seed. The
        // format is chosen by whether index is in 2 to 4, the same split that decides the
        // exception type.
        try {
            long key = 107671750718499L;
            String guard = LicenseUtil.getMarker();
            String format;
            switch (index) {
                case 2:
                case 3:
                case 4:
                    // Each argument is a constant expression. Casting a negative int to char wraps
                    // it into 0 to 65535 before negation, so (char) -29830 is 35706.
                    format = decodeString(-1215543180 + -(char) -29830, 1215543180 + 29016, (int) key);
                    break;
                default:
                    format = decodeString(-1215543180 + -(char) -29831, -1215543180 + -(char) -28679, (int) key);
                    break;
            }
            // With a null marker the argument array holds 2 entries for indexes 2 to 4 and 3 for
            // every other index, since only those other indexes fill args[2] below.
            int size = index;
            if (guard == null) {
                switch (index) {
                    case 2:
                    case 3:
                    case 4:
                        size = 2;
                        break;
                    default:
                        size = 3;
                        break;
                }
            }
            Object[] args = new Object[size];
            if (guard == null) {
                switch (index) {
                    // args[0] has three variants: one for index 1, one shared by indexes 2 to 4,
                    // and one for index 0 and any other index.
                    case 1:
                        args[0] = decodeString(-1215543180 + -(char) -29828, -1215543180 - 22331, (int) key);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        args[0] = decodeString(-1215543180 + -(char) -29835, -1215543180 - 23534, (int) key);
                        break;
                    default:
                        args[0] = decodeString(-1215543180 + -(char) -29829, -1215543180 + -(char) -26218, (int) key);
                        break;
                }
            }
            // With a null marker, each case sets args[1] and breaks, so the fall-through happens
            // only when the marker is non-null. Indexes 2, 3 and 4 each get their own args[1], and
            // all other indexes share the default.
            switch (index) {
                default:
                    args[1] = decodeString(-1215543180 + -(char) -29834, -1215543180 + -(char) -31573, (int) key);
                    if (guard == null) {
                        break;
                    }
                case 2:
                    args[1] = decodeString(-1215543180 + -(char) -29833, 1215543180 + (char) -25001, (int) key);
                    if (guard == null) {
                        break;
                    }
                case 3:
                    args[1] = decodeString(-1215543180 + -(char) -29832, 1215543180 + 31964, (int) key);
                    if (guard == null) {
                        break;
                    }
                case 4:
                    args[1] = decodeString(-1215543180 + -(char) -29823, -1215543180 - 25932, (int) key);
            }
            switch (index) {
                case 2:
                case 3:
                case 4:
                    break;
                default:
                    args[2] = decodeString(-1215543180 + -(char) -29822, 1215543180 + 26489, (int) key);
                    break;
            }
            // The message comes from String.format applied to the decoded format and arguments.
            // The constructor's null checks use indexes 0 and 1, so with a null marker they end in
            // IllegalArgumentException.
            String message = String.format(format, args);
            RuntimeException error;
            switch (index) {
                case 2:
                case 3:
                case 4:
                    error = new IllegalStateException(message);
                    break;
                default:
                    error = new IllegalArgumentException(message);
                    break;
            }
            // The method never returns normally: it throws the exception it built, and any failure
            // while building it is rethrown through sneakyThrow instead.
            throw error;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decodes the string at the derived slot once and caches it.
    private static String decodeString(int index, int seed, int key) {
        // Combines index and key with a fixed constant and keeps the low 16 bits. The result must
        // be one of the ten table slots, 0 to 9, or the array access throws
        // ArrayIndexOutOfBoundsException.
        int slot = (index ^ key ^ 0xffff88d8) & 0xffff;
        // Only the first request for a slot decodes it; later requests return the cached interned
        // string.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            // The low byte of the first encoded character selects an offset from a fixed 256-entry
            // table, so the same seed decodes differently for strings whose first characters
            // differ.
            switch (chars[0] & 0xff) {
                case 0: shift = 113; break;
                case 1: shift = 204; break;
                case 2: shift = 21; break;
                case 3: shift = 169; break;
                case 4: shift = 80; break;
                case 5: shift = 105; break;
                case 6: shift = 126; break;
                case 7: shift = 175; break;
                case 8: shift = 252; break;
                case 9: shift = 209; break;
                case 10: shift = 250; break;
                case 11: shift = 174; break;
                case 12: shift = 177; break;
                case 13: shift = 242; break;
                case 14: shift = 84; break;
                case 15: shift = 57; break;
                case 16: shift = 211; break;
                case 17: shift = 49; break;
                case 18: shift = 157; break;
                case 19: shift = 91; break;
                case 20: shift = 178; break;
                case 21: shift = 54; break;
                case 22: shift = 116; break;
                case 23: shift = 51; break;
                case 24: shift = 90; break;
                case 25: shift = 88; break;
                case 26: shift = 130; break;
                case 27: shift = 77; break;
                case 28: shift = 43; break;
                case 29: shift = 164; break;
                case 30: shift = 81; break;
                case 31: shift = 10; break;
                case 32: shift = 210; break;
                case 33: shift = 235; break;
                case 34: shift = 34; break;
                case 35: shift = 220; break;
                case 36: shift = 143; break;
                case 37: shift = 168; break;
                case 38: shift = 121; break;
                case 39: shift = 124; break;
                case 40: shift = 0; break;
                case 41: shift = 73; break;
                case 42: shift = 197; break;
                case 43: shift = 29; break;
                case 44: shift = 101; break;
                case 45: shift = 141; break;
                case 46: shift = 8; break;
                case 47: shift = 200; break;
                case 48: shift = 140; break;
                case 49: shift = 15; break;
                case 50: shift = 172; break;
                case 51: shift = 26; break;
                case 52: shift = 98; break;
                case 53: shift = 180; break;
                case 54: shift = 111; break;
                case 55: shift = 248; break;
                case 56: shift = 35; break;
                case 57: shift = 216; break;
                case 58: shift = 221; break;
                case 59: shift = 202; break;
                case 60: shift = 112; break;
                case 61: shift = 4; break;
                case 62: shift = 96; break;
                case 63: shift = 232; break;
                case 64: shift = 100; break;
                case 65: shift = 86; break;
                case 66: shift = 226; break;
                case 67: shift = 93; break;
                case 68: shift = 254; break;
                case 69: shift = 120; break;
                case 70: shift = 78; break;
                case 71: shift = 85; break;
                case 72: shift = 31; break;
                case 73: shift = 61; break;
                case 74: shift = 75; break;
                case 75: shift = 207; break;
                case 76: shift = 213; break;
                case 77: shift = 44; break;
                case 78: shift = 108; break;
                case 79: shift = 219; break;
                case 80: shift = 212; break;
                case 81: shift = 162; break;
                case 82: shift = 40; break;
                case 83: shift = 56; break;
                case 84: shift = 243; break;
                case 85: shift = 103; break;
                case 86: shift = 65; break;
                case 87: shift = 99; break;
                case 88: shift = 181; break;
                case 89: shift = 218; break;
                case 90: shift = 70; break;
                case 91: shift = 3; break;
                case 92: shift = 192; break;
                case 93: shift = 127; break;
                case 94: shift = 106; break;
                case 95: shift = 6; break;
                case 96: shift = 129; break;
                case 97: shift = 94; break;
                case 98: shift = 20; break;
                case 99: shift = 64; break;
                case 100: shift = 224; break;
                case 101: shift = 22; break;
                case 102: shift = 155; break;
                case 103: shift = 191; break;
                case 104: shift = 104; break;
                case 105: shift = 17; break;
                case 106: shift = 69; break;
                case 107: shift = 11; break;
                case 108: shift = 139; break;
                case 109: shift = 123; break;
                case 110: shift = 190; break;
                case 111: shift = 245; break;
                case 112: shift = 92; break;
                case 113: shift = 47; break;
                case 114: shift = 30; break;
                case 115: shift = 198; break;
                case 116: shift = 153; break;
                case 117: shift = 150; break;
                case 118: shift = 154; break;
                case 119: shift = 240; break;
                case 120: shift = 18; break;
                case 121: shift = 225; break;
                case 122: shift = 166; break;
                case 123: shift = 203; break;
                case 124: shift = 110; break;
                case 125: shift = 214; break;
                case 126: shift = 147; break;
                case 127: shift = 228; break;
                case 128: shift = 193; break;
                case 129: shift = 12; break;
                case 130: shift = 38; break;
                case 131: shift = 136; break;
                case 132: shift = 74; break;
                case 133: shift = 185; break;
                case 134: shift = 144; break;
                case 135: shift = 59; break;
                case 136: shift = 28; break;
                case 137: shift = 32; break;
                case 138: shift = 238; break;
                case 139: shift = 194; break;
                case 140: shift = 131; break;
                case 141: shift = 176; break;
                case 142: shift = 239; break;
                case 143: shift = 102; break;
                case 144: shift = 14; break;
                case 145: shift = 183; break;
                case 146: shift = 237; break;
                case 147: shift = 71; break;
                case 148: shift = 241; break;
                case 149: shift = 114; break;
                case 150: shift = 19; break;
                case 151: shift = 184; break;
                case 152: shift = 160; break;
                case 153: shift = 171; break;
                case 154: shift = 137; break;
                case 155: shift = 83; break;
                case 156: shift = 142; break;
                case 157: shift = 132; break;
                case 158: shift = 201; break;
                case 159: shift = 63; break;
                case 160: shift = 246; break;
                case 161: shift = 134; break;
                case 162: shift = 135; break;
                case 163: shift = 149; break;
                case 164: shift = 215; break;
                case 165: shift = 167; break;
                case 166: shift = 53; break;
                case 167: shift = 229; break;
                case 168: shift = 165; break;
                case 169: shift = 133; break;
                case 170: shift = 187; break;
                case 171: shift = 230; break;
                case 172: shift = 72; break;
                case 173: shift = 233; break;
                case 174: shift = 117; break;
                case 175: shift = 122; break;
                case 176: shift = 76; break;
                case 177: shift = 67; break;
                case 178: shift = 148; break;
                case 179: shift = 1; break;
                case 180: shift = 159; break;
                case 181: shift = 115; break;
                case 182: shift = 138; break;
                case 183: shift = 208; break;
                case 184: shift = 170; break;
                case 185: shift = 13; break;
                case 186: shift = 24; break;
                case 187: shift = 128; break;
                case 188: shift = 173; break;
                case 189: shift = 89; break;
                case 190: shift = 161; break;
                case 191: shift = 37; break;
                case 192: shift = 7; break;
                case 193: shift = 41; break;
                case 194: shift = 27; break;
                case 195: shift = 125; break;
                case 196: shift = 189; break;
                case 197: shift = 25; break;
                case 198: shift = 196; break;
                case 199: shift = 217; break;
                case 200: shift = 151; break;
                case 201: shift = 9; break;
                case 202: shift = 50; break;
                case 203: shift = 118; break;
                case 204: shift = 179; break;
                case 205: shift = 146; break;
                case 206: shift = 97; break;
                case 207: shift = 62; break;
                case 208: shift = 45; break;
                case 209: shift = 255; break;
                case 210: shift = 58; break;
                case 211: shift = 251; break;
                case 212: shift = 82; break;
                case 213: shift = 199; break;
                case 214: shift = 182; break;
                case 215: shift = 79; break;
                case 216: shift = 107; break;
                case 217: shift = 205; break;
                case 218: shift = 42; break;
                case 219: shift = 188; break;
                case 220: shift = 158; break;
                case 221: shift = 145; break;
                case 222: shift = 195; break;
                case 223: shift = 66; break;
                case 224: shift = 253; break;
                case 225: shift = 68; break;
                case 226: shift = 231; break;
                case 227: shift = 227; break;
                case 228: shift = 247; break;
                case 229: shift = 156; break;
                case 230: shift = 236; break;
                case 231: shift = 186; break;
                case 232: shift = 234; break;
                case 233: shift = 223; break;
                case 234: shift = 36; break;
                case 235: shift = 152; break;
                case 236: shift = 39; break;
                case 237: shift = 109; break;
                case 238: shift = 16; break;
                case 239: shift = 95; break;
                case 240: shift = 163; break;
                case 241: shift = 55; break;
                case 242: shift = 222; break;
                case 243: shift = 244; break;
                case 244: shift = 206; break;
                case 245: shift = 23; break;
                case 246: shift = 33; break;
                case 247: shift = 48; break;
                case 248: shift = 119; break;
                case 249: shift = 60; break;
                case 250: shift = 5; break;
                case 251: shift = 52; break;
                case 252: shift = 249; break;
                case 253: shift = 2; break;
                case 254: shift = 46; break;
                default: shift = 87; break;
            }
            // The two starting masks come from the low two bytes of seed ^ key, each reduced by
            // the table offset modulo 256. For example, mixed 0x1234 with offset 80 gives an even
            // mask of 0x34 - 80 = -28, corrected to 228, and an odd mask of 0x12 - 80 = -62,
            // corrected to 194.
            int mixed = seed ^ key;
            int evenMask = (mixed & 0xff) - shift;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((mixed & 0xffff) >>> 8) - shift;
            if (oddMask < 0) {
                oddMask += 256;
            }
            // Even and odd positions keep separate running masks. After each character, the mask
            // for that position's parity is rotated right by three bits within a byte and XORed
            // with the decoded character, so each output depends on every earlier decoded
            // character of the same parity. For mask 228, 0b11100100, the rotation gives
            // 0b10011100, which is 156, before the XOR.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning means every decode of the same text shares one String instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so any Throwable passes through
        // unchanged. Callers infer T as RuntimeException and need no throws clause, and the
        // declared RuntimeException return type lets them write throw sneakyThrow(t), which tells
        // the compiler that path ends there. The method itself never returns.
        throw (T) thrown;
    }
}
