/*
 * Implements a callback of com.intellij.ide.B.q.I over five values captured at construction: an mi
 * instance, two Ref holders, a boolean flag and a String. Nearly every field access and call goes
 * through ReflectionBridge lookups by numeric id. The Application overload first clears a flag on
 * the mi's state and reads the error held in one Ref. It may then ask the mi for a fresh BC ticket
 * and stores the outcome in a Ref, and turns the error's type (J, R, f or G) into notification
 * text. Finally it stores the ticket and posts or expires an ERROR notification, or hands the text
 * to an X display, or only pushes two values from the ticket to the mi. The long overload repeats
 * the flag reset and the final push, and the private statics match notifications for expiry,
 * decode a lazily cached string table and rethrow throwables without declaring them.
 */
package com.intellij.ide.B.E;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Predicate;

/**
 * Each instance carries the captured values for one callback. Both m overrides are entry points
 * that read those values back reflectively instead of by name.
 */
class mp implements com.intellij.ide.B.q.I {
    /**
     * Captured from the constructor's errorRef argument. Like the other captured fields, it is
     * never read directly in this class, only through ReflectionBridge lookups by id.
     */
    final Ref val$errorRef;
    /**
     * Captured boolean from the constructor. The Application overload reads a boolean field of
     * this callback through getBoolean to decide whether a refresh is attempted.
     */
    final boolean val$allowOldTicketReuse;
    /**
     * Captured String from the constructor. It is passed on, not parsed, by any code here.
     */
    final String val$serverUrl;
    /**
     * Captured from the constructor's licenseRef argument. The Application overload writes a
     * refresh outcome into a Ref of this callback and reads it back before using the ticket.
     */
    final Ref val$newLicenseRef;
    /**
     * The mi instance passed as subscriber. Its methods are the targets of the refresh, check,
     * apply, store and update calls.
     */
    final mi this$0;
    /**
     * Table filled once by the static initializer, one entry per decoded chunk. Each entry is
     * decoded a second time, on demand, by the three-argument a, which indexes it by slot.
     */
    private static final String[] a;
    /**
     * Cache for the three-argument a, sized like the table. A null slot means that entry has not
     * been decoded yet.
     */
    private static final String[] b;

    static {
        // Decodes the packed string table chunk by chunk; entries of b are filled lazily.
        String[] decoded = new String[3];
        // Index of the next free cell in decoded. Each finished chunk is written there, and
        // decoded holds three entries.
        int count = 0;
        String source = "";
        // Bounds the chunk walk. Decoding stops once offset, advanced by each chunk's length,
        // reaches this value.
        int sourceLength = ""
                .length();
        // The first chunk's length is this constant. Every later chunk's length is the char stored
        // right after the previous chunk, read once that chunk is stored.
        char chunkLength = 'P';
        // Starts at -1 because the outer loop pre-increments it. The first substring therefore
        // begins at 0, and each later one begins just past the length char.
        int offset = -1;
        outer: while (true) {
            offset++;
            // Each outer pass copies one chunk to a fresh char array. The inner state machine then
            // decodes it in place.
            char[] chunk = source.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int pos = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            // Folded into every char's mask. It is 10 and never changes, so the inner loop of
            // state 0 always exits after one char.
            int seed = 10;
            int state;
            // A chunk of at most one char starts by decoding. A longer one first runs the end
            // test, which passes straight on to decoding because pos is 0.
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                // State 0 decodes the single char at pos, then hands control back to the end test
                // in state 1.
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = chars;
                    int targetPos = pos;
                    // Runs once per entry into state 0, because the seed test at its end always
                    // breaks.
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int outSeed = currentSeed;
                        char current = target[targetPos];
                        int mask;
                        // The mask cycles with period seven over pos: positions 0 through 6 use
                        // the seven constants in order, then the cycle repeats. For example,
                        // position 9 uses the same mask as position 2.
                        switch (pos % 7) {
                            case 0:
                                mask = 50;
                                break;
                            case 1:
                                mask = 59;
                                break;
                            case 2:
                                mask = 126;
                                break;
                            case 3:
                                mask = 94;
                                break;
                            case 4:
                                mask = 112;
                                break;
                            case 5:
                                mask = 11;
                                break;
                            default:
                                mask = 101;
                                break;
                        }
                        // Each char is XORed with seed ^ mask. XOR is its own inverse, so the
                        // stored chunk is the plain text put through the same operation.
                        out[outPos] = (char) (current ^ (outSeed ^ mask));
                        pos++;
                        // seed is non-zero, so this always breaks after one char.
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = chars;
                        targetPos = seed;
                    }
                    // After one char, switch to the end test.
                    state = 1;
                    continue;
                }
                // State 1: the chunk is finished once pos has reached limit, the chunk's length.
                int remaining = limit;
                char[] buffer = chars;
                int seedValue = seed;
                limit = remaining;
                // With every char decoded, the chunk becomes a string. Otherwise control goes back
                // to state 0 for the next char.
                if (remaining <= pos) {
                    // Interning makes equal decoded strings share one instance.
                    String value = new String(chars).intern();
                    int limitValue = limit;
                    decoded[count++] = value;
                    // If source remains, the char at the new offset gives the next chunk's length
                    // and the outer loop restarts. The outer loop's pre-increment then steps past
                    // that length char.
                    if ((offset += chunkLength) < sourceLength) {
                        chunkLength = source.charAt(offset);
                        break;
                    }
                    // The tables are published only after the last chunk. a holds the entries
                    // produced here, and b starts as three null cache slots.
                    a = decoded;
                    b = new String[3];
                    break outer;
                }
                // Not finished: go back to state 0 to decode the char at pos.
                state = 0;
            }
        }
    }

    /**
     * Only stores its five arguments, without checks. The two Refs are kept as the same objects
     * the creator passed, so values written through them here are visible to the creator.
     */
    mp(mi subscriber, Ref errorRef, boolean allowOldTicketReuse, String serverUrl, Ref licenseRef) {
        this$0 = subscriber;
        val$errorRef = errorRef;
        val$allowOldTicketReuse = allowOldTicketReuse;
        val$serverUrl = serverUrl;
        val$newLicenseRef = licenseRef;
    }

    /**
     * Runs the refresh-and-report sequence. The Application argument is used only by the final
     * display call, and the whole body sits in one try, so any Throwable leaves through rethrow as
     * the same object.
     */
    @Override
    public void m(Application application) {
        try {
            // Fixed key. Every id-based lookup below passes it along with its id, and each seed is
            // this key XORed with its own constant, passed as the trailing or leading argument of
            // one reflective call.
            long key = 78386770954468L;
            long refreshSeed = key ^ 0x4320b50626deL;
            long messageSeed = key ^ 0x5988eccf9276L;
            long bundleSeed = key ^ 0x58b8c2aa0dacL;
            long statusSeed = key ^ 0x6912b95d076eL;
            long formatSeed = key ^ 0x4745101d5e2eL;
            long checkSeed = key ^ 0x1f2753dcee21L;
            long applySeed = key ^ 0xd07cee6e4c9L;
            long clearSeed = key ^ 0x12d4f8fa160L;
            long storeSeed = key ^ 0x48f2ca03f58cL;
            // Splits storeSeed into the upper 32 bits, bits 8 through 31, and the low byte, later
            // passed as int, int and byte. For example, 0x123456789ABC gives 0x1234, 0x56789A and
            // 0xBC, and the expire, state and settings seeds are split the same way.
            int storeHigh = (int) (storeSeed >>> 32);
            int storeMid = (int) (storeSeed << 32 >>> 40);
            int storeLow = (int) (storeSeed << 56 >>> 56);
            long notifySeed = key ^ 0x246c9d8b5574L;
            long expireSeed = key ^ 0x5557ea4a97abL;
            int expireHigh = (int) (expireSeed >>> 32);
            int expireMid = (int) (expireSeed << 32 >>> 40);
            int expireLow = (int) (expireSeed << 56 >>> 56);
            long stateSeed = key ^ 0x7d9e68424da1L;
            int stateHigh = (int) (stateSeed >>> 32);
            int stateMid = (int) (stateSeed << 32 >>> 40);
            int stateLow = (int) (stateSeed << 56 >>> 56);
            long settingsSeed = key ^ 0x600197fea6a3L;
            int settingsHigh = (int) (settingsSeed >>> 32);
            int settingsMid = (int) (settingsSeed << 32 >>> 40);
            int settingsLow = (int) (settingsSeed << 56 >>> 56);
            long showSeed = key ^ 0x1d501014740cL;
            long firstValueSeed = key ^ 0xfa11318cdL;
            long secondValueSeed = key ^ 0x56cfe6d44b68L;
            long updateSeed = key ^ 0x6fc1eb1c237bL;
            // Steers every branch below. Each test of token != null takes a jump that differs from
            // the null case, and the flow described in these comments is the one taken when it is
            // null.
            String controlToken = X.B_3();
            // Reads the owner held by this callback, then a field of that owner, and calls a
            // method on that field with the single argument false. This happens before any other
            // step, and m(long) starts with the same call.
            Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key).get(this);
            Object ownerState = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5262665823777224221L, key).get(owner);
            Object[] flagArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(false);
            Method flagMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5288940374666224756L, key);
            try {
                flagMethod.invoke(ownerState, flagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The error being handled, taken from a Ref held by this callback and cast to y. It
            // may be null, and the instanceof tests below then match none of J, R, f or G.
            y error = (y) ((Ref) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421390008743389573L, key).get(this)).get();
            String notificationContent = null;
            String token = controlToken;
            // Decides whether to request a fresh ticket and, if the request fails, builds
            // notificationContent from the failure. Leaving this block early leaves
            // notificationContent null.
            resolve: {
                boolean matches;
                checkReuse: {
                    mW pending;
                    try {
                        // This constant-false test never throws at run time. The same pattern
                        // precedes many branch tests below and has no effect on the flow.
                        if (false) {
                            throw (mW) null;
                        }
                        // A boolean field of this callback gates the refresh. When it is false,
                        // resolve is left at once and no refresh is attempted.
                        matches = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421596344148154212L, key).getBoolean(this);
                        // With a non-null token, the flag value itself is kept as matches and the
                        // J test is skipped.
                        if (token != null) {
                            break checkReuse;
                        }
                        try {
                            if (false) {
                                throw (mW) null;
                            }
                            // With the flag set, matches becomes whether the error is a J. A J
                            // goes straight to the refresh, and anything else is tested for G
                            // next.
                            if (matches) {
                                matches = error instanceof J;
                                break checkReuse;
                            }
                            // Flag false: skip the refresh and the failure text entirely.
                            break resolve;
                        } catch (mW caught) {
                            pending = caught;
                        }
                    } catch (mW caught) {
                        try {
                            throw a(caught);
                        } catch (mW wrapped) {
                            pending = wrapped;
                        }
                    }
                    throw a(pending);
                }
                // Holds the G test. Breaking out of this block runs the refresh that follows it.
                refresh: {
                    checkStatus: {
                        mW pending;
                        try {
                            if (false) {
                                throw (mW) null;
                            }
                            // With a non-null token, the G test is skipped and the current matches
                            // alone decides.
                            if (token != null) {
                                break checkStatus;
                            }
                            try {
                                if (false) {
                                    throw (mW) null;
                                }
                                // Reached with the flag set but the error not a J, so a G still
                                // leads to the refresh. For example, flag true with a G error
                                // gives J false, then G true, and the refresh runs, while flag
                                // true with a null error gives false twice and the refresh is
                                // skipped.
                                if (!matches) {
                                    matches = error instanceof G;
                                    break checkStatus;
                                }
                                break refresh;
                            } catch (mW caught) {
                                pending = caught;
                            }
                        } catch (mW caught) {
                            try {
                                throw a(caught);
                            } catch (mW wrapped) {
                                pending = wrapped;
                            }
                        }
                        throw a(pending);
                    }
                    // Neither J nor G: no refresh, and notificationContent stays null.
                    if (!matches) {
                        break resolve;
                    }
                }
                // Stays null when the refresh throws, so a failure is recorded only as
                // failureMessage.
                BC ticket = null;
                String failureMessage = null;
                try {
                    // Asks the owner for a fresh BC, passing another field of this callback
                    // together with refreshSeed.
                    Object target = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key).get(this);
                    Object[] refreshArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421495862105196621L,
                            key).get(this), refreshSeed);
                    Method refreshMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266444891280064116L, key);
                    try {
                        ticket = (BC) refreshMethod.invoke(target, refreshArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (mW serviceError) {
                    Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                    Method messageMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5421753832017168426L, key);
                    try {
                        failureMessage = (String) messageMethod.invoke(serviceError, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (m4 lookupError) {
                    failureMessage = lookupError.getMessage();
                }
                y subject;
                describe: {
                    mW pending;
                    mW rethrown;
                    describeFailed: {
                        try {
                            ((Ref) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421695648146774997L, key).get(this)).set(ticket);
                            // A ticket arrived: no failure text is built, and pick reads it back
                            // from the Ref.
                            if (ticket != null) {
                                break resolve;
                            }
                            // After a failed refresh, only a J error gets text built from the
                            // failure message. Any other error leaves resolve with
                            // notificationContent still null, and the per-type branches in pick
                            // then fill it.
                            subject = error;
                            if (token != null) {
                                break describe;
                            }
                        } catch (mW caught) {
                            try {
                                throw a(caught);
                            } catch (mW wrapped) {
                                pending = wrapped;
                                break describeFailed;
                            }
                        }
                        try {
                            if (false) {
                                throw (mW) null;
                            }
                            try {
                                if (false) {
                                    throw (mW) null;
                                }
                                if (!(subject instanceof J)) {
                                    break resolve;
                                }
                                subject = error;
                                break describe;
                            } catch (mW caught) {
                                pending = caught;
                            }
                        } catch (mW caught) {
                            rethrown = caught;
                            throw a(rethrown);
                        }
                    }
                    try {
                        throw a(pending);
                    } catch (mW caught) {
                        rethrown = caught;
                    }
                    throw a(rethrown);
                }
                // A static method turns the subject and the failure message into the notification
                // text. The message may be null when the exception had none.
                Object[] describeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(subject, failureMessage, messageSeed);
                Method describeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266646564847919852L, key);
                try {
                    notificationContent = (String) describeMethod.invoke(null, describeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // Fills notificationContent from the error type when resolve left it null. It then
            // ends with resolved holding what the Ref contains.
            Object resolved;
            pick: {
                loadStored: {
                    mW pending;
                    mW rethrown;
                    pickFailed: {
                        try {
                            if (false) {
                                throw (mW) null;
                            }
                            resolved = notificationContent;
                            // With a non-null token, resolved keeps the text itself and the Ref is
                            // not read.
                            if (token != null) {
                                break pick;
                            }
                            // Text already exists, so the per-type branches are skipped and only
                            // the Ref is read.
                            if (resolved != null) {
                                break loadStored;
                            }
                        } catch (mW caught) {
                            try {
                                throw a(caught);
                            } catch (mW wrapped) {
                                pending = wrapped;
                                break pickFailed;
                            }
                        }
                        boolean matches;
                        checkSlot: {
                            mW branchFailure;
                            slotDone: {
                                try {
                                    if (false) {
                                        throw (mW) null;
                                    }
                                    try {
                                        if (false) {
                                            throw (mW) null;
                                        }
                                        // The type branches are tried in the order J, R, f, G. The
                                        // first match builds the text and jumps to the Ref read,
                                        // so an error matching several types is handled by the
                                        // earliest one.
                                        matches = error instanceof J;
                                        if (token != null) {
                                            break checkSlot;
                                        }
                                    } catch (mW caught) {
                                        pending = caught;
                                        break pickFailed;
                                    }
                                    // Not a J: go on to the R test.
                                    if (!matches) {
                                        break slotDone;
                                    }
                                } catch (mW caught) {
                                    rethrown = caught;
                                    throw a(rethrown);
                                }
                                // A J gets text with a null extra message here, unlike the J text
                                // built in resolve, which carries the refresh failure message.
                                Object[] describeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(error, null, messageSeed);
                                Method describeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266646564847919852L, key);
                                try {
                                    notificationContent = (String) describeMethod.invoke(null, describeArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                try {
                                    if (false) {
                                        throw (mW) null;
                                    }
                                    // With text built, jump to the Ref read.
                                    if (token == null) {
                                        break loadStored;
                                    }
                                } catch (mW caught) {
                                    branchFailure = caught;
                                    throw a(branchFailure);
                                }
                            }
                            try {
                                if (false) {
                                    throw (mW) null;
                                }
                                // Sets matches for the next branch, which handles R.
                                matches = error instanceof R;
                                break checkSlot;
                            } catch (mW caught) {
                                branchFailure = caught;
                            }
                            throw a(branchFailure);
                        }
                        checkServer: {
                            mW branchFailure;
                            serverDone: {
                                try {
                                    if (false) {
                                        throw (mW) null;
                                    }
                                    if (token != null) {
                                        break checkServer;
                                    }
                                    // Not an R: go on to the f test.
                                    if (!matches) {
                                        break serverDone;
                                    }
                                } catch (mW caught) {
                                    throw a(caught);
                                }
                                // An R gets text whose extra message is a bundle string. A static
                                // method receives bundleSeed, a key from the table decoder and an
                                // empty argument array.
                                Object[] bundleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleSeed,
                                        a(677238690 - (char) -9065, 677107620 + (char) -7282, (int) key), new Object[0]);
                                Method bundleMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5296373216826248064L, key);
                                Object bundleText;
                                try {
                                    bundleText = bundleMethod.invoke(null, bundleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // The same text builder as in the J cases, now given the bundle
                                // string as its message.
                                Object[] describeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(error, bundleText, messageSeed);
                                Method describeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266646564847919852L, key);
                                try {
                                    notificationContent = (String) describeMethod.invoke(null, describeArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                try {
                                    if (false) {
                                        throw (mW) null;
                                    }
                                    if (token == null) {
                                        break loadStored;
                                    }
                                } catch (mW caught) {
                                    branchFailure = caught;
                                    throw a(branchFailure);
                                }
                            }
                            try {
                                if (false) {
                                    throw (mW) null;
                                }
                                // Sets matches for the next branch, which handles f.
                                matches = error instanceof f;
                                break checkServer;
                            } catch (mW caught) {
                                branchFailure = caught;
                            }
                            throw a(branchFailure);
                        }
                        checkStatusError: {
                            mW branchFailure;
                            mW wrappedFailure;
                            statusFailed: {
                                statusDone: {
                                    try {
                                        if (false) {
                                            throw (mW) null;
                                        }
                                        if (token != null) {
                                            break checkStatusError;
                                        }
                                        // Not an f: go on to the G test.
                                        if (!matches) {
                                            break statusDone;
                                        }
                                    } catch (mW caught) {
                                        throw a(caught);
                                    }
                                    // An f is handled like an R, but the bundle key comes from a
                                    // different table entry.
                                    Object[] bundleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleSeed,
                                            a(677238690 - (char) -9064, -677107620 + -(char) -5513, (int) key),
                                            new Object[0]);
                                    Method bundleMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5296373216826248064L, key);
                                    Object bundleText;
                                    try {
                                        bundleText = bundleMethod.invoke(null, bundleArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] describeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(error, bundleText, messageSeed);
                                    Method describeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266646564847919852L, key);
                                    try {
                                        notificationContent = (String) describeMethod.invoke(null, describeArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    try {
                                        if (false) {
                                            throw (mW) null;
                                        }
                                        if (token == null) {
                                            break loadStored;
                                        }
                                    } catch (mW caught) {
                                        branchFailure = caught;
                                        break statusFailed;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (mW) null;
                                    }
                                    try {
                                        if (false) {
                                            throw (mW) null;
                                        }
                                        // The G test reads the error through resolved. resolved is
                                        // overwritten by the Ref read afterwards, so this value
                                        // does not survive the block.
                                        resolved = error;
                                        if (token != null) {
                                            break pick;
                                        }
                                    } catch (mW caught) {
                                        branchFailure = caught;
                                        break statusFailed;
                                    }
                                    matches = resolved instanceof G;
                                    break checkStatusError;
                                } catch (mW caught) {
                                    wrappedFailure = caught;
                                    throw a(wrappedFailure);
                                }
                            }
                            try {
                                throw a(branchFailure);
                            } catch (mW caught) {
                                wrappedFailure = caught;
                            }
                            throw a(wrappedFailure);
                        }
                        // A G takes its own message plus a value from a reflective call on it, and
                        // a static formatting method joins them with formatSeed into the text. An
                        // error matching none of the four types, or a null error, leaves
                        // notificationContent null.
                        if (matches) {
                            G statusError = (G) error;
                            String statusMessage = statusError.getMessage();
                            Object[] statusArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(statusSeed);
                            Method statusMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266159140773258820L, key);
                            Object statusValue;
                            try {
                                statusValue = statusMethod.invoke(statusError, statusArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The formatting method receives the message, the seed and the value
                            // in that order.
                            Object[] formatArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(statusMessage, formatSeed, statusValue);
                            Method formatMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5421848161121781034L, key);
                            try {
                                notificationContent = (String) formatMethod.invoke(null, formatArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // Every case in this branch ends at the Ref read, whether or not text was
                        // produced.
                        break loadStored;
                    }
                    try {
                        throw a(pending);
                    } catch (mW caught) {
                        rethrown = caught;
                    }
                    throw a(rethrown);
                }
                // resolved becomes what the Ref holds now: the refresh outcome if a refresh ran,
                // otherwise whatever the Ref already held.
                resolved = ((Ref) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421695648146774997L, key).get(this)).get();
            }
            // May be null here. The store, display and update steps below each test it or pass it
            // on.
            BC ticket = (BC) resolved;
            mW pending;
            mW rethrown;
            // Holds the reporting work. An enabled owner runs the report and returns, while a
            // disabled owner skips to the final update.
            finish: {
                renew: {
                    mi subscriber;
                    prepare: {
                        mW applyFailure;
                        try {
                            // The owner, read again from this callback. With a non-null token, the
                            // enabled check and the apply step are skipped.
                            subscriber = (mi) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key).get(this);
                            if (token != null) {
                                break prepare;
                            }
                            // A reflective check on the owner picks the path. A false result skips
                            // clearing, notifying and display, and goes to the update, which needs
                            // only the ticket.
                            Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(checkSeed);
                            Method checkMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5421834674761833903L, key);
                            mi checkTarget = subscriber;
                            boolean enabled;
                            try {
                                enabled = (Boolean) checkMethod.invoke(checkTarget, checkArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Disabled owner: go to the update after the report section.
                            if (!enabled) {
                                break renew;
                            }
                        } catch (mW caught) {
                            try {
                                throw a(caught);
                            } catch (mW wrapped) {
                                applyFailure = wrapped;
                                throw a(applyFailure);
                            }
                        }
                        try {
                            // When the owner is enabled, the ticket, possibly null, is applied to
                            // it first.
                            Object applyTarget = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key).get(this);
                            Object[] applyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticket, applySeed);
                            Method applyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5278268833918427943L, key);
                            try {
                                applyMethod.invoke(applyTarget, applyArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The owner is read again after the apply call, and that reference is
                            // used for the clearing step.
                            subscriber = (mi) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key).get(this);
                            break prepare;
                        } catch (mW caught) {
                            applyFailure = caught;
                        }
                        throw a(applyFailure);
                    }
                    // A field of the owner receives a clearing call. The same field, cast to X, is
                    // later used as the display.
                    Object manager = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5264470061191792161L, key).get(subscriber);
                    Object[] clearArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(clearSeed);
                    Method clearMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5281864024142096426L, key);
                    try {
                        clearMethod.invoke(manager, clearArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // title comes from the bundle method with a third table entry. It is used both
                    // when posting a notification and by the predicate that matches old ones for
                    // expiry.
                    Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleSeed,
                            a(677238690 - (char) -9063, 677238690 - (char) -5169, (int) key), new Object[0]);
                    Method titleMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5296373216826248064L, key);
                    String title;
                    try {
                        title = (String) titleMethod.invoke(null, titleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Has two exits. With a ticket, the ticket is stored and a notification is
                    // posted or old ones expired; without one, the owner-state check and display
                    // path run instead.
                    report: {
                        mW checkFailure;
                        mW finalFailure;
                        reportFailed: {
                            mW reloadFailure;
                            reloadFailed: {
                                mW lookupFailure;
                                lookupFailed: {
                                    mW branchFailure;
                                    branchFailed: {
                                        show: {
                                            store: {
                                                mW storeFailure;
                                                try {
                                                    if (false) {
                                                        throw (mW) null;
                                                    }
                                                    // With a non-null token, storing is skipped but
                                                    // notification handling still runs.
                                                    if (token != null) {
                                                        break store;
                                                    }
                                                    // A null ticket skips storing and notifying and goes
                                                    // straight to the owner-state check.
                                                    if (ticket == null) {
                                                        break show;
                                                    }
                                                } catch (mW caught) {
                                                    try {
                                                        throw a(caught);
                                                    } catch (mW wrapped) {
                                                        storeFailure = wrapped;
                                                        throw a(storeFailure);
                                                    }
                                                }
                                                // Stores the ticket on the owner, with the three
                                                // split storeSeed parts passed ahead of it.
                                                try {
                                                    Object storeTarget = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L,
                                                            key).get(this);
                                                    // The byte cast keeps only the low eight bits, which
                                                    // are the only bits storeLow holds.
                                                    Object[] storeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(storeHigh, storeMid, (byte) storeLow,
                                                            ticket);
                                                    Method storeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5265337320187526514L,
                                                            key);
                                                    try {
                                                        storeMethod.invoke(storeTarget, storeArgs);
                                                        break store;
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                } catch (mW caught) {
                                                    storeFailure = caught;
                                                }
                                                throw a(storeFailure);
                                            }
                                            // Every notification posted or expired in this section
                                            // uses the ERROR type.
                                            NotificationType type = NotificationType.ERROR;
                                            notified: {
                                                y subject;
                                                expire: {
                                                    mW notifyFailure;
                                                    skipNotify: {
                                                        mW showFailure;
                                                        notifyFailed: {
                                                            mW testFailure;
                                                            testFailed: {
                                                                try {
                                                                    if (false) {
                                                                        throw (mW) null;
                                                                    }
                                                                    // No text: skip posting and go to the expiry test.
                                                                    if (notificationContent == null) {
                                                                        break skipNotify;
                                                                    }
                                                                    // With a non-null token, posting is skipped and the
                                                                    // expiry test runs with the error as subject.
                                                                    subject = error;
                                                                    if (token != null) {
                                                                        break expire;
                                                                    }
                                                                } catch (mW caught) {
                                                                    try {
                                                                        throw a(caught);
                                                                    } catch (mW wrapped) {
                                                                        testFailure = wrapped;
                                                                        break testFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    try {
                                                                        if (false) {
                                                                            throw (mW) null;
                                                                        }
                                                                        // A G error with text is not posted here. It falls
                                                                        // to the expiry test, which does nothing because the
                                                                        // error is non-null.
                                                                        if (subject instanceof G) {
                                                                            break skipNotify;
                                                                        }
                                                                    } catch (mW caught) {
                                                                        testFailure = caught;
                                                                        break testFailed;
                                                                    }
                                                                    // Posts the notification through a static method
                                                                    // given title, notifySeed, the text and the ERROR
                                                                    // type.
                                                                    Object[] notifyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(title,
                                                                            notifySeed, notificationContent, type);
                                                                    Method notifyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5343171427998341081L,
                                                                            key);
                                                                    try {
                                                                        notifyMethod.invoke(null, notifyArgs);
                                                                    } catch (InvocationTargetException e) {
                                                                        throw e.getTargetException();
                                                                    }
                                                                    // With a null token, posting ends notification
                                                                    // handling without the expiry test.
                                                                    if (token != null) {
                                                                        break skipNotify;
                                                                    }
                                                                    break notified;
                                                                } catch (mW caught) {
                                                                    showFailure = caught;
                                                                    break notifyFailed;
                                                                }
                                                            }
                                                            try {
                                                                throw a(testFailure);
                                                            } catch (mW caught) {
                                                                showFailure = caught;
                                                            }
                                                        }
                                                        try {
                                                            throw a(showFailure);
                                                        } catch (mW caught) {
                                                            notifyFailure = caught;
                                                            throw a(notifyFailure);
                                                        }
                                                    }
                                                    try {
                                                        if (false) {
                                                            throw (mW) null;
                                                        }
                                                        // Shared by the no-text and G paths. subject is the
                                                        // error, so the expiry below runs only when the
                                                        // error is null.
                                                        subject = error;
                                                        break expire;
                                                    } catch (mW caught) {
                                                        notifyFailure = caught;
                                                    }
                                                    throw a(notifyFailure);
                                                }
                                                try {
                                                    // Expiry requires a present ticket, no text and a
                                                    // null error.
                                                    if (subject == null) {
                                                        // Expires existing notifications that the predicate
                                                        // accepts: those of this type whose title the static
                                                        // comparison matches. The lambda captures type and
                                                        // title, and the split expire seed parts follow it.
                                                        Object[] expireArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args((Predicate<Notification>) notification -> m(type,
                                                                title, notification), expireHigh, expireMid, (byte) expireLow);
                                                        Method expireMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5386553198038899762L,
                                                                key);
                                                        try {
                                                            expireMethod.invoke(null, expireArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                    }
                                                } catch (mW caught) {
                                                    throw a(caught);
                                                }
                                            }
                                            try {
                                                if (false) {
                                                    throw (mW) null;
                                                }
                                                // With a null token, the ticket path ends the report
                                                // here.
                                                if (token == null) {
                                                    break report;
                                                }
                                            } catch (mW caught) {
                                                branchFailure = caught;
                                                break branchFailed;
                                            }
                                        }
                                        // Ticket-less path: the owner is consulted before anything
                                        // is displayed.
                                        mi current;
                                        resolveOwner: {
                                            useOwner: {
                                                try {
                                                    if (false) {
                                                        throw (mW) null;
                                                    }
                                                    try {
                                                        if (false) {
                                                            throw (mW) null;
                                                        }
                                                        current = (mi) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L,
                                                                key).get(this);
                                                        if (token != null) {
                                                            break resolveOwner;
                                                        }
                                                    } catch (mW caught) {
                                                        branchFailure = caught;
                                                        break branchFailed;
                                                    }
                                                    // The owner's state method is asked only when this
                                                    // status field holds a com.intellij.ide.B.u. Any
                                                    // other value, including null, goes straight to the
                                                    // display.
                                                    if (!(com.jetbrains.codeWithMe.model.ReflectionBridge.field(5264512516955461376L, key)
                                                            .get(current) instanceof com.intellij.ide.B.u)) {
                                                        break useOwner;
                                                    }
                                                } catch (mW caught) {
                                                    lookupFailure = caught;
                                                    break lookupFailed;
                                                }
                                                try {
                                                    try {
                                                        if (false) {
                                                            throw (mW) null;
                                                        }
                                                        current = (mi) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L,
                                                                key).get(this);
                                                        if (token != null) {
                                                            break resolveOwner;
                                                        }
                                                    } catch (mW caught) {
                                                        reloadFailure = caught;
                                                        break reloadFailed;
                                                    }
                                                    // The same status field, now cast to
                                                    // com.intellij.ide.B.u, is given the split state
                                                    // seed parts.
                                                    com.intellij.ide.B.u status = (com.intellij.ide.B.u) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5264512516955461376L,
                                                            key).get(current);
                                                    Object[] stateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stateHigh, stateMid, (byte) stateLow);
                                                    Method stateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5422040219519168006L,
                                                            key);
                                                    boolean handled;
                                                    try {
                                                        handled = (Boolean) stateMethod.invoke(status, stateArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    // A true result ends the report with nothing
                                                    // displayed.
                                                    if (handled) {
                                                        break report;
                                                    }
                                                } catch (mW caught) {
                                                    checkFailure = caught;
                                                    break reportFailed;
                                                }
                                            }
                                            // Not a u, or the state method returned false: the
                                            // display runs with the owner read again.
                                            try {
                                                if (false) {
                                                    throw (mW) null;
                                                }
                                                current = (mi) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key)
                                                        .get(this);
                                            } catch (mW caught) {
                                                finalFailure = caught;
                                                throw a(finalFailure);
                                            }
                                        }
                                        // The display is the owner field that was cleared earlier.
                                        // settings is a com.intellij.ide.base.Ticket obtained from
                                        // the owner's status field with the split settings seed
                                        // parts.
                                        X display;
                                        com.intellij.ide.base.Ticket settings;
                                        com.intellij.openapi.util.Pair pair;
                                        try {
                                            display = (X) com.jetbrains.codeWithMe.model.ReflectionBridge.field(5264470061191792161L, key).get(current);
                                            Object settingsOwner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key)
                                                    .get(this);
                                            Object settingsSource = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5264512516955461376L, key)
                                                    .get(settingsOwner);
                                            Object[] settingsArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(settingsHigh, settingsMid, (byte) settingsLow);
                                            Method settingsMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5301136977582310202L, key);
                                            try {
                                                settings = (com.intellij.ide.base.Ticket) settingsMethod.invoke(settingsSource, settingsArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            // Null when no text was built, so the display then
                                            // receives only the settings.
                                            pair = notificationContent != null ? new com.intellij.openapi.util.Pair<>(title, notificationContent) : null;
                                        } catch (mW caught) {
                                            throw a(caught);
                                        }
                                        // Shows the result, passing the Application argument,
                                        // showSeed, the settings and the optional title-and-text
                                        // pair.
                                        Object[] showArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(application, showSeed, settings, pair);
                                        Method showMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5275234097768573025L, key);
                                        try {
                                            showMethod.invoke(display, showArgs);
                                            break report;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    try {
                                        throw a(branchFailure);
                                    } catch (mW caught) {
                                        lookupFailure = caught;
                                    }
                                }
                                try {
                                    throw a(lookupFailure);
                                } catch (mW wrapped) {
                                    reloadFailure = wrapped;
                                }
                            }
                            try {
                                throw a(reloadFailure);
                            } catch (mW wrapped) {
                                checkFailure = wrapped;
                            }
                        }
                        try {
                            throw a(checkFailure);
                        } catch (mW wrapped) {
                            finalFailure = wrapped;
                        }
                        throw a(finalFailure);
                    }
                    // Reached after the report. With a null token the method returns here, so the
                    // update below runs only on the disabled path.
                    try {
                        if (false) {
                            throw (mW) null;
                        }
                        // With a non-null token, control continues into the update step even after
                        // a report.
                        if (token == null) {
                            return;
                        }
                    } catch (mW caught) {
                        pending = caught;
                        break finish;
                    }
                }
                // The update step, entered when the owner check returned false.
                try {
                    try {
                        if (false) {
                            throw (mW) null;
                        }
                        // Nothing to update without a ticket.
                        if (ticket == null) {
                            return;
                        }
                    } catch (mW caught) {
                        pending = caught;
                        break finish;
                    }
                    // Reads two values from the ticket by reflective calls and passes both, with
                    // updateSeed, to an update method on the owner. m(long) performs the same
                    // update.
                    Object updateTarget = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5421463897113960779L, key).get(this);
                    Object[] firstArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(firstValueSeed);
                    Method firstMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266685178125451170L, key);
                    Object firstValue;
                    try {
                        firstValue = firstMethod.invoke(ticket, firstArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] secondArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(secondValueSeed);
                    Method secondMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5266946662699601293L, key);
                    Object secondValue;
                    try {
                        secondValue = secondMethod.invoke(ticket, secondArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The two ticket values go first and the seed last.
                    Object[] updateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(firstValue, secondValue, updateSeed);
                    Method updateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5268281709650122664L, key);
                    try {
                        updateMethod.invoke(updateTarget, updateArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (mW caught) {
                    rethrown = caught;
                    throw a(rethrown);
                }
            }
            // Reached only from an mW caught in the two token tests above. It is passed through a,
            // which returns it unchanged, and thrown again.
            try {
                throw a(pending);
            } catch (mW caught) {
                rethrown = caught;
            }
            throw a(rethrown);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Entry point keyed by the caller's long. It uses its own lookup ids, resets the same owner
     * flag, and pushes the stored ticket's two values to a receiver.
     */
    @Override
    public void m(long key) {
        try {
            // These seeds depend on the caller's key, so the values passed to the reflective calls
            // change with it.
            long firstValueSeed = key ^ 0x6b54ea64454fL;
            long secondValueSeed = key ^ 0x3d94ada316eaL;
            long updateSeed = key ^ 0x49aa06b7ef9L;
            // Same flag reset as the Application overload: the owner's field receives a call with
            // false.
            Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(1638892364001082569L, key).get(this);
            Object ownerState = com.jetbrains.codeWithMe.model.ReflectionBridge.field(1480230673081117599L, key).get(owner);
            Object[] flagArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(false);
            Method flagMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(1505464948233665014L, key);
            try {
                flagMethod.invoke(ownerState, flagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Reads the BC currently held in one of this callback's Refs. No refresh is attempted
            // on this path.
            BC ticket = (BC) ((Ref) com.jetbrains.codeWithMe.model.ReflectionBridge.field(1639257677846971991L, key).get(this)).get();
            try {
                Object target = ticket;
                // For a non-negative key, a null ticket returns at once and the update targets the
                // owner. For a negative key, the receiver stays the ticket object itself and the
                // null test is not made.
                if (key >= 0L) {
                    if (target == null) {
                        return;
                    }
                    // Replaces the receiver with the owner read from this callback.
                    target = com.jetbrains.codeWithMe.model.ReflectionBridge.field(1638892364001082569L, key).get(this);
                }
                Object[] firstArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(firstValueSeed);
                Method firstMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(1483211605264835104L, key);
                Object firstValue;
                try {
                    firstValue = firstMethod.invoke(ticket, firstArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] secondArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(secondValueSeed);
                Method secondMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(1483266813307703311L, key);
                Object secondValue;
                try {
                    secondValue = secondMethod.invoke(ticket, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] updateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(firstValue, secondValue, updateSeed);
                Method updateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(1485863616179948074L, key);
                // receiver is either the owner or the ticket, depending on the key's sign.
                Object receiver = target;
                try {
                    updateMethod.invoke(receiver, updateArgs);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (com.intellij.account.core.errors.ReflectionFault failure) {
                throw a(failure);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Predicate body for the expiry call. It returns true only for a notification of the given
     * type whose title the static comparison accepts against title.
     */
    private static boolean m(NotificationType type, String title, Notification notification) {
        try {
            long key = 65906343460743L;
            // Selects between two returns that give the same result, the comparison's outcome.
            String controlToken = X.B_3();
            boolean matches;
            com.intellij.account.core.errors.ReflectionFault pending;
            try {
                // A type mismatch rejects the notification without comparing titles.
                if (type != notification.getType()) {
                    matches = false;
                    return matches;
                }
                // Compares the expected title with the notification's title through a static
                // method looked up by id. Its Boolean result is unboxed into matches.
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(title, notification.getTitle());
                Method method = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4741236336422361334L, key);
                try {
                    matches = (Boolean) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Non-null token: return the comparison result directly.
                if (controlToken != null) {
                    return matches;
                }
            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                try {
                    throw a(caught);
                } catch (com.intellij.account.core.errors.ReflectionFault wrapped) {
                    pending = wrapped;
                    throw a(pending);
                }
            }
            try {
                // Null-token path: false for a mismatch and true otherwise, which is the same
                // value as matches.
                if (!matches) {
                    matches = false;
                    return matches;
                }
                return true;
            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                pending = caught;
            }
            throw a(pending);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Identity passthrough. Every handler that routes an exception through here throws exactly the
     * object it caught.
     */
    private static Exception a(Exception e) {
        return e;
    }

    // Decodes the table entry selected by the arguments and caches it in b.
    private static String a(int id, int mix, int key) {
        // Masking keeps slot in the range 0 through 65535. Only values that fall inside a and b
        // can be used.
        int slot = (id ^ key ^ 0xffffb3ef) & 0xffff;
        // Each slot is decoded at most once. Later calls return the cached interned string.
        if (b[slot] == null) {
            // Works on a copy, so the table entry itself stays unchanged.
            char[] chars = a[slot].toCharArray();
            int shift;
            // The low byte of the entry's first char picks shift from a fixed table of 256 values.
            // The value 255 takes the default branch.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 171;
                    break;
                case 1:
                    shift = 83;
                    break;
                case 2:
                    shift = 102;
                    break;
                case 3:
                    shift = 148;
                    break;
                case 4:
                    shift = 68;
                    break;
                case 5:
                    shift = 138;
                    break;
                case 6:
                    shift = 145;
                    break;
                case 7:
                    shift = 124;
                    break;
                case 8:
                    shift = 199;
                    break;
                case 9:
                    shift = 116;
                    break;
                case 10:
                    shift = 223;
                    break;
                case 11:
                    shift = 206;
                    break;
                case 12:
                    shift = 174;
                    break;
                case 13:
                    shift = 184;
                    break;
                case 14:
                    shift = 8;
                    break;
                case 15:
                    shift = 44;
                    break;
                case 16:
                    shift = 2;
                    break;
                case 17:
                    shift = 188;
                    break;
                case 18:
                    shift = 177;
                    break;
                case 19:
                    shift = 92;
                    break;
                case 20:
                    shift = 203;
                    break;
                case 21:
                    shift = 159;
                    break;
                case 22:
                    shift = 59;
                    break;
                case 23:
                    shift = 1;
                    break;
                case 24:
                    shift = 9;
                    break;
                case 25:
                    shift = 219;
                    break;
                case 26:
                    shift = 26;
                    break;
                case 27:
                    shift = 16;
                    break;
                case 28:
                    shift = 178;
                    break;
                case 29:
                    shift = 251;
                    break;
                case 30:
                    shift = 106;
                    break;
                case 31:
                    shift = 46;
                    break;
                case 32:
                    shift = 117;
                    break;
                case 33:
                    shift = 23;
                    break;
                case 34:
                    shift = 200;
                    break;
                case 35:
                    shift = 204;
                    break;
                case 36:
                    shift = 61;
                    break;
                case 37:
                    shift = 127;
                    break;
                case 38:
                    shift = 205;
                    break;
                case 39:
                    shift = 126;
                    break;
                case 40:
                    shift = 195;
                    break;
                case 41:
                    shift = 166;
                    break;
                case 42:
                    shift = 41;
                    break;
                case 43:
                    shift = 235;
                    break;
                case 44:
                    shift = 215;
                    break;
                case 45:
                    shift = 179;
                    break;
                case 46:
                    shift = 11;
                    break;
                case 47:
                    shift = 55;
                    break;
                case 48:
                    shift = 173;
                    break;
                case 49:
                    shift = 62;
                    break;
                case 50:
                    shift = 99;
                    break;
                case 51:
                    shift = 243;
                    break;
                case 52:
                    shift = 248;
                    break;
                case 53:
                    shift = 198;
                    break;
                case 54:
                    shift = 118;
                    break;
                case 55:
                    shift = 201;
                    break;
                case 56:
                    shift = 240;
                    break;
                case 57:
                    shift = 71;
                    break;
                case 58:
                    shift = 49;
                    break;
                case 59:
                    shift = 108;
                    break;
                case 60:
                    shift = 211;
                    break;
                case 61:
                    shift = 122;
                    break;
                case 62:
                    shift = 192;
                    break;
                case 63:
                    shift = 36;
                    break;
                case 64:
                    shift = 113;
                    break;
                case 65:
                    shift = 98;
                    break;
                case 66:
                    shift = 236;
                    break;
                case 67:
                    shift = 77;
                    break;
                case 68:
                    shift = 93;
                    break;
                case 69:
                    shift = 172;
                    break;
                case 70:
                    shift = 37;
                    break;
                case 71:
                    shift = 207;
                    break;
                case 72:
                    shift = 40;
                    break;
                case 73:
                    shift = 152;
                    break;
                case 74:
                    shift = 66;
                    break;
                case 75:
                    shift = 80;
                    break;
                case 76:
                    shift = 21;
                    break;
                case 77:
                    shift = 4;
                    break;
                case 78:
                    shift = 140;
                    break;
                case 79:
                    shift = 161;
                    break;
                case 80:
                    shift = 27;
                    break;
                case 81:
                    shift = 38;
                    break;
                case 82:
                    shift = 74;
                    break;
                case 83:
                    shift = 218;
                    break;
                case 84:
                    shift = 196;
                    break;
                case 85:
                    shift = 20;
                    break;
                case 86:
                    shift = 70;
                    break;
                case 87:
                    shift = 222;
                    break;
                case 88:
                    shift = 19;
                    break;
                case 89:
                    shift = 0;
                    break;
                case 90:
                    shift = 164;
                    break;
                case 91:
                    shift = 160;
                    break;
                case 92:
                    shift = 175;
                    break;
                case 93:
                    shift = 18;
                    break;
                case 94:
                    shift = 115;
                    break;
                case 95:
                    shift = 212;
                    break;
                case 96:
                    shift = 50;
                    break;
                case 97:
                    shift = 221;
                    break;
                case 98:
                    shift = 24;
                    break;
                case 99:
                    shift = 34;
                    break;
                case 100:
                    shift = 151;
                    break;
                case 101:
                    shift = 54;
                    break;
                case 102:
                    shift = 28;
                    break;
                case 103:
                    shift = 121;
                    break;
                case 104:
                    shift = 249;
                    break;
                case 105:
                    shift = 232;
                    break;
                case 106:
                    shift = 168;
                    break;
                case 107:
                    shift = 7;
                    break;
                case 108:
                    shift = 139;
                    break;
                case 109:
                    shift = 53;
                    break;
                case 110:
                    shift = 123;
                    break;
                case 111:
                    shift = 17;
                    break;
                case 112:
                    shift = 5;
                    break;
                case 113:
                    shift = 154;
                    break;
                case 114:
                    shift = 156;
                    break;
                case 115:
                    shift = 155;
                    break;
                case 116:
                    shift = 65;
                    break;
                case 117:
                    shift = 233;
                    break;
                case 118:
                    shift = 96;
                    break;
                case 119:
                    shift = 189;
                    break;
                case 120:
                    shift = 186;
                    break;
                case 121:
                    shift = 33;
                    break;
                case 122:
                    shift = 103;
                    break;
                case 123:
                    shift = 100;
                    break;
                case 124:
                    shift = 35;
                    break;
                case 125:
                    shift = 254;
                    break;
                case 126:
                    shift = 220;
                    break;
                case 127:
                    shift = 39;
                    break;
                case 128:
                    shift = 231;
                    break;
                case 129:
                    shift = 25;
                    break;
                case 130:
                    shift = 6;
                    break;
                case 131:
                    shift = 158;
                    break;
                case 132:
                    shift = 252;
                    break;
                case 133:
                    shift = 12;
                    break;
                case 134:
                    shift = 234;
                    break;
                case 135:
                    shift = 239;
                    break;
                case 136:
                    shift = 57;
                    break;
                case 137:
                    shift = 75;
                    break;
                case 138:
                    shift = 165;
                    break;
                case 139:
                    shift = 237;
                    break;
                case 140:
                    shift = 42;
                    break;
                case 141:
                    shift = 230;
                    break;
                case 142:
                    shift = 150;
                    break;
                case 143:
                    shift = 193;
                    break;
                case 144:
                    shift = 84;
                    break;
                case 145:
                    shift = 67;
                    break;
                case 146:
                    shift = 13;
                    break;
                case 147:
                    shift = 255;
                    break;
                case 148:
                    shift = 105;
                    break;
                case 149:
                    shift = 133;
                    break;
                case 150:
                    shift = 78;
                    break;
                case 151:
                    shift = 73;
                    break;
                case 152:
                    shift = 185;
                    break;
                case 153:
                    shift = 137;
                    break;
                case 154:
                    shift = 146;
                    break;
                case 155:
                    shift = 95;
                    break;
                case 156:
                    shift = 209;
                    break;
                case 157:
                    shift = 114;
                    break;
                case 158:
                    shift = 128;
                    break;
                case 159:
                    shift = 45;
                    break;
                case 160:
                    shift = 157;
                    break;
                case 161:
                    shift = 187;
                    break;
                case 162:
                    shift = 190;
                    break;
                case 163:
                    shift = 181;
                    break;
                case 164:
                    shift = 226;
                    break;
                case 165:
                    shift = 144;
                    break;
                case 166:
                    shift = 238;
                    break;
                case 167:
                    shift = 129;
                    break;
                case 168:
                    shift = 194;
                    break;
                case 169:
                    shift = 88;
                    break;
                case 170:
                    shift = 101;
                    break;
                case 171:
                    shift = 143;
                    break;
                case 172:
                    shift = 247;
                    break;
                case 173:
                    shift = 136;
                    break;
                case 174:
                    shift = 60;
                    break;
                case 175:
                    shift = 141;
                    break;
                case 176:
                    shift = 216;
                    break;
                case 177:
                    shift = 58;
                    break;
                case 178:
                    shift = 76;
                    break;
                case 179:
                    shift = 29;
                    break;
                case 180:
                    shift = 147;
                    break;
                case 181:
                    shift = 244;
                    break;
                case 182:
                    shift = 253;
                    break;
                case 183:
                    shift = 51;
                    break;
                case 184:
                    shift = 217;
                    break;
                case 185:
                    shift = 132;
                    break;
                case 186:
                    shift = 120;
                    break;
                case 187:
                    shift = 213;
                    break;
                case 188:
                    shift = 43;
                    break;
                case 189:
                    shift = 183;
                    break;
                case 190:
                    shift = 47;
                    break;
                case 191:
                    shift = 250;
                    break;
                case 192:
                    shift = 246;
                    break;
                case 193:
                    shift = 182;
                    break;
                case 194:
                    shift = 87;
                    break;
                case 195:
                    shift = 229;
                    break;
                case 196:
                    shift = 111;
                    break;
                case 197:
                    shift = 224;
                    break;
                case 198:
                    shift = 131;
                    break;
                case 199:
                    shift = 89;
                    break;
                case 200:
                    shift = 180;
                    break;
                case 201:
                    shift = 22;
                    break;
                case 202:
                    shift = 167;
                    break;
                case 203:
                    shift = 107;
                    break;
                case 204:
                    shift = 64;
                    break;
                case 205:
                    shift = 52;
                    break;
                case 206:
                    shift = 110;
                    break;
                case 207:
                    shift = 191;
                    break;
                case 208:
                    shift = 149;
                    break;
                case 209:
                    shift = 82;
                    break;
                case 210:
                    shift = 142;
                    break;
                case 211:
                    shift = 109;
                    break;
                case 212:
                    shift = 15;
                    break;
                case 213:
                    shift = 94;
                    break;
                case 214:
                    shift = 32;
                    break;
                case 215:
                    shift = 197;
                    break;
                case 216:
                    shift = 125;
                    break;
                case 217:
                    shift = 63;
                    break;
                case 218:
                    shift = 56;
                    break;
                case 219:
                    shift = 202;
                    break;
                case 220:
                    shift = 227;
                    break;
                case 221:
                    shift = 242;
                    break;
                case 222:
                    shift = 134;
                    break;
                case 223:
                    shift = 69;
                    break;
                case 224:
                    shift = 79;
                    break;
                case 225:
                    shift = 81;
                    break;
                case 226:
                    shift = 104;
                    break;
                case 227:
                    shift = 208;
                    break;
                case 228:
                    shift = 214;
                    break;
                case 229:
                    shift = 3;
                    break;
                case 230:
                    shift = 86;
                    break;
                case 231:
                    shift = 135;
                    break;
                case 232:
                    shift = 241;
                    break;
                case 233:
                    shift = 72;
                    break;
                case 234:
                    shift = 97;
                    break;
                case 235:
                    shift = 210;
                    break;
                case 236:
                    shift = 85;
                    break;
                case 237:
                    shift = 163;
                    break;
                case 238:
                    shift = 176;
                    break;
                case 239:
                    shift = 10;
                    break;
                case 240:
                    shift = 225;
                    break;
                case 241:
                    shift = 31;
                    break;
                case 242:
                    shift = 169;
                    break;
                case 243:
                    shift = 162;
                    break;
                case 244:
                    shift = 90;
                    break;
                case 245:
                    shift = 48;
                    break;
                case 246:
                    shift = 170;
                    break;
                case 247:
                    shift = 153;
                    break;
                case 248:
                    shift = 30;
                    break;
                case 249:
                    shift = 112;
                    break;
                case 250:
                    shift = 228;
                    break;
                case 251:
                    shift = 130;
                    break;
                case 252:
                    shift = 245;
                    break;
                case 253:
                    shift = 119;
                    break;
                case 254:
                    shift = 14;
                    break;
                default:
                    shift = 91;
                    break;
            }
            // Both starting keys are derived from this one shift.
            int base = shift;
            int mixed;
            // evenKey is the low byte of mix ^ key minus shift, wrapped into 0 through 255. For
            // example, a low byte of 0x10 with shift 0x30 gives 16 - 48 = -32, and adding 256
            // gives 224.
            int evenKey = ((mixed = mix ^ key) & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // oddKey is built the same way from bits 8 through 15 of the same mixed value.
            int oddKey = ((mixed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Chars at even positions use evenKey and those at odd positions use oddKey. Each key
            // then advances separately, and position 0, whose char chose shift, is decoded too.
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char current = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (current ^ evenKey);
                    // Rotates the 8-bit key right by three and XORs in the char just decoded,
                    // keeping the low byte. Each output therefore depends on all earlier ones of
                    // the same parity; for example, key 1 rotates to 32 before the XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (current ^ oddKey);
                    // Same update for odd positions, using their own key.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The result is interned before caching, so repeated lookups return the same instance.
            b[slot] = new String(chars).intern();
        }
        // Returns the cached string, whether decoded just now or on an earlier call.
        return b[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails at run time. The method never
        // returns, and its RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
