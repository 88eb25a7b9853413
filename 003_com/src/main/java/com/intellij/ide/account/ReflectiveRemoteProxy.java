/*
 * Implements CollabSession by forwarding each call through reflection. Most methods first get a
 * delegate by reflectively invoking a lookup method on this instance, then invoke the matching
 * method on that delegate with the caller's ticket, flags and key. A few methods instead call an
 * object read from a field of this instance. Each method XORs its long key with a constant of its
 * own to derive the lookup key, and splits or rebuilds it as int, int and byte parts where needed.
 * findDelegate walks a registry of entries comparing tickets, and createDelegate retries it when
 * nothing matched. Null results of several @NotNull methods go to a static report that throws an
 * exception whose message is built from strings decoded out of a static table.
 */
package com.intellij.ide.account;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import com.intellij.account.model.Element2;
import com.intellij.ide.base.BrowserTarget;
import com.intellij.ide.base.CollabSession;
import com.intellij.ide.base.DialogResult;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.notification.bridge.ErrorReportDialogs;
import com.intellij.ide.notification.bridge.ReportPanel;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance is built with the owning proxy and a default messages object and keeps no other
 * instance state. The methods below never touch these two fields by name. Every field of this they
 * read goes through ReflectionBridge.field with a constant and the caller's key. Exceptions from
 * the reflective calls are unwrapped and rethrown through rethrow, so callers see the same
 * exception the invoked method raised.
 */
class ReflectiveRemoteProxy implements CollabSession {
    /**
     * Supplied by the constructor and final, so it refers to the same object for the whole life of
     * the proxy.
     */
    final ErrorReportDialogs defaultMessages;
    /**
     * Owning proxy passed in at construction. It is final and is not reassigned by any method
     * here.
     */
    final CodeWithMeSessionProxy outer;
    /**
     * Table of 11 encoded strings built once by the static initializer. decode only reads entries
     * from it and never writes to it, so the table keeps the same contents after class
     * initialization.
     */
    private static final String[] encodedStrings;
    /**
     * Cache that parallels encodedStrings slot for slot. It is created with all 11 slots null at
     * the end of the static initializer. decode fills a slot the first time that slot is asked for
     * and returns the stored string on later calls.
     */
    private static final String[] decodedStrings;

    static {
        // table collects the transformed pieces in the order they are read, and count is the next
        // free slot. The array holds at most 11 pieces: a twelfth write throws
        // ArrayIndexOutOfBoundsException, and any slots left unfilled stay null.
        String[] table = new String[11];
        int count = 0;
        // source is read as a run of pieces. span holds the length of the current piece, and the
        // character directly after each piece gives the length of the next one. length is the
        // source's size and decides when the last piece has been read.
        String source = "";
        int length = ""
                .length();
        // The first piece's length comes from this initial value rather than from a character in
        // the source. Every later length is read with source.charAt.
        char span = '*';
        int pos = -1;
        // Each pass of nextPiece starts a piece of the first source with salt 16 and pass -1. pos
        // is stepped past the length character before the substring is taken, which is why pos
        // starts at -1: the first piece then begins at index 0.
        nextPiece: while (true) {
            int salt = 16;
            pos++;
            String piece = source.substring(pos, pos + span);
            // pass is -1 for pieces of the first source and 0 for the second. It is copied into
            // passSnapshot before the transform, so the switch below picks the branch for the
            // source the piece came from, even though pass is reset further down.
            int pass = -1;
            while (true) {
                int passSnapshot = pass;
                int passCopy = pass;
                char[] chars = piece.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int saltCopy = salt;
                int pending;
                // pending decides whether the end-of-piece test runs before the next character is
                // transformed. With more than one character the test runs first and finds work
                // left. With a single character that character is transformed first and the test
                // runs afterwards.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int saltSnapshot = saltCopy;
                        limit = limitCopy;
                        // Once index has reached the piece's length, every character has been
                        // transformed. The piece is then interned and stored, and the switch
                        // either moves on to the next piece of the same source or, at that
                        // source's end, to the second source or to publishing the table.
                        if (limitCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (passSnapshot) {
                                case 0:
                                    // Second source: store the piece and read the next length from
                                    // the character after it. After the last piece the table is
                                    // published to encodedStrings, a cache of the same size with
                                    // all slots null is created, and the labelled break ends the
                                    // initializer.
                                    table[count++] = decoded;
                                    if ((pos += span) < length) {
                                        span = source.charAt(pos);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[11];
                                    break nextPiece;
                                default:
                                    // First source: store the piece and, if characters remain,
                                    // continue nextPiece with the next length, which keeps salt 16
                                    // and pass -1. After the last piece the initializer switches
                                    // to the second source, starting it with a piece length of 20
                                    // and pos reset to -1.
                                    table[count++] = decoded;
                                    if ((pos += span) < length) {
                                        span = source.charAt(pos);
                                        continue nextPiece;
                                    }
                                    source = "";
                                    length = ""
                                            .length();
                                    span = '\u0014';
                                    pos = -1;
                                    break;
                            }
                            // Pieces of the second source are transformed with salt 3. pass 0
                            // routes them to case 0 above. The break leaves this transform loop
                            // and goes back to the loop that snapshots pass and salt for the new
                            // piece.
                            salt = 3;
                            pos++;
                            piece = source.substring(pos, pos + span);
                            pass = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int saltValue = saltCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int saltPart = saltValue;
                        char original = target[position];
                        int mask;
                        // Each character is XORed with salt ^ mask, and the mask cycles through
                        // seven values by position. Example: with salt 16, the character at index
                        // 1 uses mask 42, so it is XORed with 16 ^ 42 = 58. Index 8 reuses the
                        // index 1 mask. XOR with the same value twice restores a character, so the
                        // transform undoes itself.
                        switch (index % 7) {
                            case 0:
                                mask = 19;
                                break;
                            case 1:
                                mask = 42;
                                break;
                            case 2:
                                mask = 108;
                                break;
                            case 3:
                                mask = 125;
                                break;
                            case 4:
                                mask = 66;
                                break;
                            case 5:
                                mask = 70;
                                break;
                            default:
                                mask = 33;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (saltPart ^ mask));
                        index++;
                        // With a nonzero salt, control goes back to the end-of-piece test after
                        // every single character. Both salts used in this initializer, 16 and 3,
                        // are nonzero, so the lines after this check do not run for them.
                        if (saltCopy != 0) {
                            pending = 1;
                            break;
                        }
                        saltValue = saltCopy;
                        target = buffer;
                        position = saltCopy;
                    }
                }
            }
        }
    }

    /**
     * Only stores both arguments. No lookup and no reflective call happens until one of the
     * session methods is called.
     */
    ReflectiveRemoteProxy(CodeWithMeSessionProxy outer, ErrorReportDialogs defaultMessages) {
        this.outer = outer;
        this.defaultMessages = defaultMessages;
    }

    /**
     * Forwards to a delegate in two steps. The key is XORed with this method's constant and split
     * into the int, int and byte parts that the lookup takes. The call on the delegate gets the
     * original key, because key ^ 0L equals key. Both flags go to the call, and only firstFlag
     * also goes to the lookup.
     */
    @Override
    public DialogResult openSession(Ticket ticket, long key, boolean firstFlag, boolean secondFlag) {
        try {
            long delegateKey = key ^ 0x53a8e3227ea3L;
            // The key is split into bits 63..32, bits 31..8 and bits 7..0. Example: a delegateKey
            // of 0x1_00000203 gives keyHigh 1, keyMiddle 2 and keyLow 3. dispatchVoid and
            // findDelegate rebuild the long from parts of this shape.
            int keyHigh = (int) (delegateKey >>> 32);
            int keyMiddle = (int) (delegateKey << 32 >>> 40);
            int keyLow = (int) (delegateKey << 56 >>> 56);
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(keyHigh, keyMiddle, ticket, firstFlag, (byte) keyLow);
            // ReflectionBridge.method is handed both a constant of this method's own and the
            // caller's key. Each forwarding method uses a different pair of constants for its
            // lookup and its call, so copying a method body means changing both.
            Method lookup = ReflectionBridge.method(198491220772053290L, key);
            Object delegate;
            try {
                // Invoked on this with the same argument shape as findDelegate (int, int, Ticket,
                // boolean, byte). The returned object becomes the receiver of the second call.
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the exception raised inside the invoked method, so the caller sees that
                // method's own exception instead of the InvocationTargetException wrapper added by
                // reflection.
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, callKey, firstFlag, secondFlag);
            Method call = ReflectionBridge.method(197800953958292480L, key);
            try {
                // The result is cast to DialogResult. A null result passes through unchanged, and
                // a result of any other type throws ClassCastException.
                return (DialogResult) call.invoke(delegate, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same two-step forwarding as openSession, but with its own constants. The delegate's result
     * is cast to Boolean and then unboxed for the boolean return type, so a null from the delegate
     * ends in NullPointerException.
     */
    @Override
    public boolean isAccessible(Ticket ticket, long key, boolean firstFlag, boolean secondFlag) {
        try {
            long delegateKey = key ^ 0x38d00a5e1e5L;
            int keyHigh = (int) (delegateKey >>> 32);
            int keyMiddle = (int) (delegateKey << 32 >>> 40);
            int keyLow = (int) (delegateKey << 56 >>> 56);
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(keyHigh, keyMiddle, ticket, firstFlag, (byte) keyLow);
            Method lookup = ReflectionBridge.method(-7095563516687319444L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, callKey, firstFlag, secondFlag);
            Method call = ReflectionBridge.method(-7069693793992587883L, key);
            try {
                return (Boolean) call.invoke(delegate, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Receives the key already split into keyHigh, keyMiddle and keyLow and rebuilds the long from
     * them. The call on the delegate gets the same parameter layout this method has, with the
     * parts of the unchanged key, while the lookup gets the parts of key ^ constant.
     */
    @Override
    public void dispatchVoid(int keyHigh, Ticket ticket, boolean firstFlag, int keyMiddle, byte keyLow, boolean secondFlag) {
        try {
            // keyMiddle << 40 >>> 32 keeps its low 24 bits and puts them at bits 31..8. keyLow <<
            // 56 >>> 56 keeps the byte's 8 bits as an unsigned value. Example: keyHigh 1,
            // keyMiddle 2 and keyLow (byte) 0xF0 give 0x1_000002F0, with no sign extension from
            // the negative byte.
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long delegateKey = key ^ 0x24dc56f94652L;
            int delegateHigh = (int) (delegateKey >>> 32);
            int delegateMiddle = (int) (delegateKey << 32 >>> 40);
            int delegateLow = (int) (delegateKey << 56 >>> 56);
            long callKey = key ^ 0L;
            // callKey equals key, so splitting it again gives back exactly the three parts this
            // method received. The delegate call therefore sees the caller's own values.
            int callHigh = (int) (callKey >>> 32);
            int callMiddle = (int) (callKey << 32 >>> 40);
            int callLow = (int) (callKey << 56 >>> 56);
            Object[] lookupArgs = ReflectionBridge.args(delegateHigh, delegateMiddle, ticket, firstFlag, (byte) delegateLow);
            Method lookup = ReflectionBridge.method(4192949942924204507L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(callHigh, ticket, firstFlag, callMiddle, (byte) callLow, secondFlag);
            Method call = ReflectionBridge.method(4203619315231028885L, key);
            try {
                call.invoke(delegate, callArgs);
                // The call has no result, so a normal invoke ends the method here.
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Uses the two-argument lookup shape (Ticket, long), the same as createDelegate, and passes
     * key ^ constant unsplit. The delegate is then called with the ticket and the original key.
     */
    @Override
    public void dispose(Ticket ticket, long key) {
        try {
            long delegateKey = key ^ 0x23868a374e6eL;
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
            Method lookup = ReflectionBridge.method(8749286247163909233L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, callKey);
            Method call = ReflectionBridge.method(8724668809492691010L, key);
            try {
                call.invoke(delegate, callArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same forwarding as dispose. The attachment object goes only to the delegate call, not to the
     * lookup, and keeps its place between ticket and key as in this method's own parameters.
     */
    @Override
    public void attach(Ticket ticket, ReflectionException attachment, long key) {
        try {
            long delegateKey = key ^ 0x76c9ae409253L;
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
            Method lookup = ReflectionBridge.method(-6532787698395150260L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, attachment, callKey);
            Method call = ReflectionBridge.method(-6525755869197613698L, key);
            try {
                call.invoke(delegate, callArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Uses the (Ticket, long) lookup. element goes only to the delegate call. The delegate's List
     * is returned as is after an unchecked cast, so a null or shared list reaches the caller
     * unchanged.
     */
    @Override
    public List listItems(Ticket ticket, long key, Element2 element) {
        try {
            long delegateKey = key ^ 0x77986fa10dd5L;
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
            Method lookup = ReflectionBridge.method(4238135062895007690L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, callKey, element);
            Method call = ReflectionBridge.method(4220675781867372998L, key);
            try {
                return (List) call.invoke(delegate, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Keeps this method's own order key, ticket, flag for the delegate call. The lookup still gets
     * (ticket, key ^ constant), and flag is not passed to the lookup.
     */
    @Override
    public String getName(long key, Ticket ticket, boolean flag) {
        try {
            long delegateKey = key ^ 0x2f717a2ff12bL;
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
            Method lookup = ReflectionBridge.method(-4166188596464522444L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(callKey, ticket, flag);
            Method call = ReflectionBridge.method(-4156788804571462127L, key);
            try {
                return (String) call.invoke(delegate, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Unlike getName, looks up a delegate with the split-key shape and puts flag in the lookup's
     * boolean position. The call then gets ticket, flag and the original key, in this method's own
     * parameter order.
     */
    @Override
    public String getDescription(Ticket ticket, boolean flag, long key) {
        try {
            long delegateKey = key ^ 0x59b8625e3332L;
            int keyHigh = (int) (delegateKey >>> 32);
            int keyMiddle = (int) (delegateKey << 32 >>> 40);
            int keyLow = (int) (delegateKey << 56 >>> 56);
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(keyHigh, keyMiddle, ticket, flag, (byte) keyLow);
            Method lookup = ReflectionBridge.method(5715108223327579323L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, flag, callKey);
            Method call = ReflectionBridge.method(5708228259377181352L, key);
            try {
                return (String) call.invoke(delegate, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same lookup shape as getDescription, again with flag in the lookup's boolean position. The
     * call gets ticket, key and flag, as in this method's own signature.
     */
    @Override
    public String getTitle(Ticket ticket, long key, boolean flag) {
        try {
            long delegateKey = key ^ 0x37564fca4badL;
            int keyHigh = (int) (delegateKey >>> 32);
            int keyMiddle = (int) (delegateKey << 32 >>> 40);
            int keyLow = (int) (delegateKey << 56 >>> 56);
            long callKey = key ^ 0L;
            Object[] lookupArgs = ReflectionBridge.args(keyHigh, keyMiddle, ticket, flag, (byte) keyLow);
            Method lookup = ReflectionBridge.method(4021514665863336996L, key);
            Object delegate;
            try {
                delegate = lookup.invoke(this, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] callArgs = ReflectionBridge.args(ticket, callKey, flag);
            Method call = ReflectionBridge.method(4021690288915820689L, key);
            try {
                return (String) call.invoke(delegate, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Skips the delegate lookup. The receiver is the value of a field of this located by
     * ReflectionBridge.field, and the call gets key, ticket and flag.
     */
    @Override
    public String getPath(long key, Ticket ticket, boolean flag) {
        try {
            long callKey = key ^ 0L;
            // If that field holds null, Method.invoke on an instance method throws
            // NullPointerException, and the caller receives it through rethrow.
            Object defaults = ReflectionBridge.field(654306894180312530L, key).get(this);
            Object[] callArgs = ReflectionBridge.args(callKey, ticket, flag);
            Method call = ReflectionBridge.method(655047338790733511L, key);
            try {
                return (String) call.invoke(defaults, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works like getPath: it calls an object read from a field of this instead of a looked-up
     * delegate, here passing ticket, key and flag.
     */
    @Override
    public String getLabel(Ticket ticket, long key, boolean flag) {
        try {
            long callKey = key ^ 0L;
            Object defaults = ReflectionBridge.field(3309299329614070058L, key).get(this);
            Object[] callArgs = ReflectionBridge.args(ticket, callKey, flag);
            Method call = ReflectionBridge.method(3310026760546625801L, key);
            try {
                return (String) call.invoke(defaults, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Passes only the key to an object read from a field of this. The ReportPanel result is
     * returned as is, null included, with no null check.
     */
    @Override
    public ReportPanel getSettings(long key) {
        try {
            long callKey = key ^ 0L;
            Object defaults = ReflectionBridge.field(-1746967696906712313L, key).get(this);
            Object[] callArgs = ReflectionBridge.args(callKey);
            Method call = ReflectionBridge.method(-1746684302847829925L, key);
            try {
                return (ReportPanel) call.invoke(defaults, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Delegates like dispose, then checks the result. For a non-negative key, a null result
     * triggers a static report call with code 0, and any exception raised by that call propagates
     * to the caller. For a negative key the check is skipped and the result is returned as it is.
     */
    @Override
    @NotNull
    public String resolveName(@Nullable long key, @Nullable Ticket ticket) {
        try {
            long delegateKey = key ^ 0x7145b24bc80cL;
            long callKey = key ^ 0L;
            try {
                Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
                Method lookup = ReflectionBridge.method(-69269510513307117L, key);
                Object delegate;
                try {
                    delegate = lookup.invoke(this, lookupArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] callArgs = ReflectionBridge.args(callKey, ticket);
                Method call = ReflectionBridge.method(-69145865913439321L, key);
                String result;
                try {
                    result = (String) call.invoke(delegate, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The report is invoked with a null receiver, so it has to resolve to a static
                // method. Its single int argument matches throwFormatted, which throws for every
                // code. If the reported method throws, the unwrapping below hands its exception to
                // the caller instead of returning the null.
                if (key >= 0L && result == null) {
                    Object[] reportArgs = ReflectionBridge.args(0);
                    Method report = ReflectionBridge.method(-69172798902330533L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same steps as resolveName, with report code 1. The arguments are ordered ticket then key for
     * both the lookup and the call.
     */
    @Override
    @NotNull
    public String resolveTitle(@Nullable Ticket ticket, long key) {
        try {
            long delegateKey = key ^ 0x5230fa7847a9L;
            long callKey = key ^ 0L;
            try {
                Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
                Method lookup = ReflectionBridge.method(8119080600107048374L, key);
                Object delegate;
                try {
                    delegate = lookup.invoke(this, lookupArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] callArgs = ReflectionBridge.args(ticket, callKey);
                Method call = ReflectionBridge.method(8119956461435580686L, key);
                String result;
                try {
                    result = (String) call.invoke(delegate, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key >= 0L && result == null) {
                    Object[] reportArgs = ReflectionBridge.args(1);
                    Method report = ReflectionBridge.method(8119740272679392510L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same steps as resolveName, with report code 2. The null check here needs a strictly positive
     * key.
     */
    @Override
    @NotNull
    public String resolveKey(@Nullable long key, @Nullable Ticket ticket) {
        try {
            long delegateKey = key ^ 0xea558c3dcdcL;
            long callKey = key ^ 0L;
            try {
                Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
                Method lookup = ReflectionBridge.method(-1451961868332644669L, key);
                Object delegate;
                try {
                    delegate = lookup.invoke(this, lookupArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] callArgs = ReflectionBridge.args(callKey, ticket);
                Method call = ReflectionBridge.method(-1451612791715579139L, key);
                String result;
                try {
                    result = (String) call.invoke(delegate, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Example: key 0 passes the key >= 0 test in resolveName but fails key > 0 here,
                // so with key 0 a null result is returned without any report.
                if (key > 0L && result == null) {
                    Object[] reportArgs = ReflectionBridge.args(2);
                    Method report = ReflectionBridge.method(-1451777198745284725L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns text itself when LicenseUtil.getMarker() is non-null. Otherwise a null text is
     * reported with code 3, and a non-null text is passed with ticket and key to the delegate
     * found through the (Ticket, long) lookup. On both paths, a null result is then reported with
     * code 4 when the key is non-negative.
     */
    @Override
    @NotNull
    public String localize(@Nullable Ticket ticket, @NotNull String text, long key) {
        try {
            long delegateKey = key ^ 0x167c11feb281L;
            long callKey = key ^ 0L;
            // The marker is read once at the start, and every branch below tests this same value,
            // not a fresh read.
            String state = LicenseUtil.getMarker();
            String result;
            resolved: {
                argumentChecked: {
                    IllegalStateException failure;
                    try {
                        result = text;
                        // A non-null marker bypasses both the argument check and the delegate, and
                        // jumps to the final null check with result already equal to text.
                        if (state != null) {
                            break resolved;
                        }
                        // With a null marker, a non-null text skips the report and goes on to the
                        // delegate lookup after the argumentChecked block.
                        if (result != null) {
                            break argumentChecked;
                        }
                    } catch (IllegalStateException caught) {
                        try {
                            throw passThrough(caught);
                        } catch (IllegalStateException rethrown) {
                            failure = rethrown;
                            throw passThrough(failure);
                        }
                    }
                    try {
                        // Null text with a null marker leads to a report with code 3. In
                        // throwFormatted, code 3 is the only code turned into
                        // IllegalArgumentException, with a format that takes three arguments.
                        Object[] reportArgs = ReflectionBridge.args(3);
                        Method report = ReflectionBridge.method(-8824987581809958442L, key);
                        try {
                            report.invoke(null, reportArgs);
                            break argumentChecked;
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    } catch (IllegalStateException caught) {
                        failure = caught;
                    }
                    throw passThrough(failure);
                }
                Object[] lookupArgs = ReflectionBridge.args(ticket, delegateKey);
                Method lookup = ReflectionBridge.method(-8825788052771985250L, key);
                Object delegate;
                try {
                    delegate = lookup.invoke(this, lookupArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] callArgs = ReflectionBridge.args(ticket, text, callKey);
                Method call = ReflectionBridge.method(-8825326749846456006L, key);
                try {
                    result = (String) call.invoke(delegate, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            try {
                if (key >= 0L && result == null) {
                    Object[] reportArgs = ReflectionBridge.args(4);
                    // Same report method as the argument check, now with code 4, which
                    // throwFormatted turns into IllegalStateException.
                    Method report = ReflectionBridge.method(-8824987581809958442L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Calls an object read from a field of this with key and text, and involves no lookup. A null
     * result is reported with code 5 when the key is non-negative.
     */
    @Override
    @NotNull
    public String translate(long key, String text) {
        try {
            long callKey = key ^ 0L;
            try {
                Object defaults = ReflectionBridge.field(-2520075542851997248L, key).get(this);
                Object[] callArgs = ReflectionBridge.args(callKey, text);
                Method call = ReflectionBridge.method(-2521416505807519186L, key);
                String result;
                try {
                    result = (String) call.invoke(defaults, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key >= 0L && result == null) {
                    Object[] reportArgs = ReflectionBridge.args(5);
                    Method report = ReflectionBridge.method(-2520755047792068267L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looks up the delegate for the ticket; if only the default messages are found, searches again with retry set.
    private CollabSession createDelegate(Ticket ticket, long key) {
        try {
            // The split parts computed here are reused by the retry further down, so both lookups
            // see the same key. Only the boolean changes, from false to true.
            long delegateKey = key ^ 0x1b324854b67L;
            int keyHigh = (int) (delegateKey >>> 32);
            int keyMiddle = (int) (delegateKey << 32 >>> 40);
            int keyLow = (int) (delegateKey << 56 >>> 56);
            String state = LicenseUtil.getMarker();
            Object[] lookupArgs = ReflectionBridge.args(keyHigh, keyMiddle, ticket, false, (byte) keyLow);
            Method lookup = ReflectionBridge.method(3964712131428996334L, key);
            CollabSession found;
            String currentState;
            try {
                found = (CollabSession) lookup.invoke(this, lookupArgs);
                currentState = state;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            CollabSession candidate;
            fallback: {
                IllegalStateException failure;
                try {
                    candidate = found;
                    Object marker = currentState;
                    // For a positive key, a non-null marker returns the first result at once.
                    // Otherwise the value compared against becomes a field of this read through
                    // ReflectionBridge.field. For a key of zero or below, the marker value itself
                    // is used for the comparison.
                    if (key > 0L) {
                        if (marker != null) {
                            return candidate;
                        }
                        marker = ReflectionBridge.field(3964523335307090882L, key).get(this);
                    }
                    // This is a reference comparison: only the very object held in the compared
                    // value sends the lookup into retry. An equal but distinct object is returned
                    // as found.
                    if (candidate == (ErrorReportDialogs) marker) {
                        break fallback;
                    }
                } catch (IllegalStateException caught) {
                    try {
                        throw passThrough(caught);
                    } catch (IllegalStateException rethrown) {
                        failure = rethrown;
                        throw passThrough(failure);
                    }
                }
                try {
                    // Any result other than the compared object is returned without a second
                    // lookup.
                    return found;
                } catch (IllegalStateException caught) {
                    failure = caught;
                }
                throw passThrough(failure);
            }
            // Retry: the same key parts with the boolean set to true. Its result is returned
            // whatever it is, including the compared object again.
            Object[] retryArgs = ReflectionBridge.args(keyHigh, keyMiddle, ticket, true, (byte) keyLow);
            Method retryLookup = ReflectionBridge.method(3964712131428996334L, key);
            try {
                candidate = (CollabSession) retryLookup.invoke(this, retryArgs);
                return candidate;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Walks the registered entries for one whose target ticket equals the given ticket.
    private CollabSession findDelegate(int keyHigh, int keyMiddle, Ticket ticket, boolean retry, byte keyLow) {
        try {
            // Rebuilds the long key from its parts the same way dispatchVoid does. Each sub-call
            // below gets its own key, derived by XOR with a separate constant.
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long entriesKey = key ^ 0x36579d5036a5L;
            long ticketKey = key ^ 0x7f1505e13c4dL;
            // The ticket key is split because the target's ticket accessor takes the (int, int,
            // byte) shape. Both the primary-target and the all-targets comparisons use these
            // parts.
            int ticketHigh = (int) (ticketKey >>> 32);
            int ticketMiddle = (int) (ticketKey << 32 >>> 40);
            int ticketLow = (int) (ticketKey << 56 >>> 56);
            long sessionKey = key ^ 0x27b2503cb0b5L;
            long primaryKey = key ^ 0x2b1b6880a182L;
            String state = LicenseUtil.getMarker();
            try {
                // A null ticket returns the value of a field of this right away, before the
                // registry is touched. The ticket.equals calls below therefore never run on null.
                if (ticket == null) {
                    return (ErrorReportDialogs) ReflectionBridge.field(8963237776946139301L, key)
                            .get(this);
                }
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
            // The registry is reached in two hops: a field of this, then a field of that object.
            // Its entries are obtained and iterated through reflective calls, not through direct
            // method calls.
            Object owner = ReflectionBridge.field(8962744518897053586L, key).get(this);
            Object registry = ReflectionBridge.field(8961885902142626363L, key).get(owner);
            Object[] entriesArgs = ReflectionBridge.noArgs();
            Method entriesCall = ReflectionBridge.method(8962039656342489003L, key);
            Object entries;
            try {
                entries = entriesCall.invoke(registry, entriesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = ReflectionBridge.noArgs();
            Method iteratorCall = ReflectionBridge.method(8997200743686453557L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorCall.invoke(entries, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Each pass of nextEntry asks the iterator for another entry. hasNext and next are
            // resolved with the same constants for the inner item iterator as well.
            nextEntry: while (true) {
                Object[] hasNextArgs = ReflectionBridge.noArgs();
                Method hasNextCall = ReflectionBridge.method(8995575760351615076L, key);
                boolean condition;
                try {
                    condition = (Boolean) hasNextCall.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                examine: while (true) {
                    Object current = null;
                    int exhausted;
                    if (condition) {
                        Object[] nextArgs = ReflectionBridge.noArgs();
                        Method nextCall = ReflectionBridge.method(8995633232837898059L, key);
                        try {
                            current = nextCall.invoke(iterator, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        exhausted = 0;
                    } else {
                        exhausted = 1;
                    }
                    IllegalStateException failure;
                    pick: while (true) {
                        // After the last entry, the candidate is the same field value that is
                        // returned for a null ticket, and a keyLow of zero or below returns it as
                        // the lookup result.
                        if (exhausted != 0) {
                            current = (ErrorReportDialogs) ReflectionBridge.field(8963237776946139301L, key)
                                    .get(this);
                            if (keyLow <= 0) {
                                return (CollabSession) current;
                            }
                            exhausted = 0;
                            continue;
                        }
                        // Each entry is cast to LicenseUtil, so a registry holding any other type
                        // throws ClassCastException at this point.
                        LicenseUtil entry = (LicenseUtil) current;
                        try {
                            // condition starts as the retry flag and selects the search mode:
                            // false compares only the entry's primary target, and true scans every
                            // target of the entry.
                            condition = retry;
                        } catch (IllegalStateException caught) {
                            failure = caught;
                            break;
                        }
                        search: while (true) {
                            Object item = null;
                            afterSearch: {
                                noMatch: {
                                    compare: {
                                        IllegalStateException lookupFailure;
                                        primaryCheck: {
                                            try {
                                                // A non-negative keyLow or a non-null marker skips
                                                // both comparisons and goes straight to the session
                                                // check, with condition still equal to retry. The
                                                // ticket comparisons below run only for a negative
                                                // keyLow and a null marker.
                                                if (keyLow >= 0 || state != null) {
                                                    break compare;
                                                }
                                                if (!condition) {
                                                    break primaryCheck;
                                                }
                                            } catch (IllegalStateException caught) {
                                                failure = caught;
                                                break;
                                            }
                                            // Retry mode: the entry returns its targets as an
                                            // Iterable when called with entriesKey, and the loop
                                            // walks them one by one.
                                            Object[] itemsArgs = ReflectionBridge.args(entriesKey);
                                            Method itemsCall = ReflectionBridge.method(8935791039615278419L, key);
                                            Iterable items;
                                            try {
                                                items = (Iterable) itemsCall.invoke(entry, itemsArgs);
                                            } catch (InvocationTargetException caught) {
                                                throw caught.getTargetException();
                                            }
                                            Iterator itemIterator = items.iterator();
                                            scanItems: while (true) {
                                                Object[] itemHasNextArgs = ReflectionBridge.noArgs();
                                                Method itemHasNextCall = ReflectionBridge.method(8995575760351615076L,
                                                        key);
                                                boolean hasItem;
                                                try {
                                                    hasItem = (Boolean) itemHasNextCall.invoke(itemIterator, itemHasNextArgs);
                                                } catch (InvocationTargetException caught) {
                                                    throw caught.getTargetException();
                                                }
                                                int itemsDone;
                                                if (hasItem) {
                                                    Object[] itemNextArgs = ReflectionBridge.noArgs();
                                                    Method itemNextCall = ReflectionBridge.method(8995633232837898059L,
                                                            key);
                                                    try {
                                                        item = itemNextCall.invoke(itemIterator, itemNextArgs);
                                                    } catch (InvocationTargetException caught) {
                                                        throw caught.getTargetException();
                                                    }
                                                    itemsDone = 0;
                                                } else {
                                                    itemsDone = 1;
                                                }
                                                while (true) {
                                                    // Targets exhausted. On this path keyLow is negative
                                                    // and the marker is null, so both branches leave
                                                    // item null and the outer loop moves on to the next
                                                    // entry. keyMiddle only decides which label leads
                                                    // there.
                                                    if (itemsDone != 0) {
                                                        try {
                                                            item = state;
                                                            if (keyLow < 0) {
                                                                if (keyMiddle > 0) {
                                                                    if (item != null) {
                                                                        break scanItems;
                                                                    }
                                                                    break noMatch;
                                                                }
                                                                break afterSearch;
                                                            }
                                                        } catch (IllegalStateException caught) {
                                                            lookupFailure = caught;
                                                            throw passThrough(lookupFailure);
                                                        }
                                                        itemsDone = 0;
                                                        continue;
                                                    }
                                                    // Each target is cast to BrowserTarget and asked for
                                                    // its ticket with the split ticket key. equals is
                                                    // called on the given ticket with the target's
                                                    // ticket as argument, not the other way round.
                                                    BrowserTarget target = (BrowserTarget) item;
                                                    Object[] ticketArgs = ReflectionBridge.args(ticketHigh, ticketMiddle, (byte) ticketLow);
                                                    Method ticketCall = ReflectionBridge.method(9005436825947725928L,
                                                            key);
                                                    Ticket candidate;
                                                    try {
                                                        candidate = (Ticket) ticketCall.invoke(target, ticketArgs);
                                                    } catch (InvocationTargetException caught) {
                                                        throw caught.getTargetException();
                                                    }
                                                    condition = ticket.equals(candidate);
                                                    if (state != null) {
                                                        continue examine;
                                                    }
                                                    try {
                                                        if (keyLow > 0) {
                                                            continue search;
                                                        }
                                                        // The first matching target wins: the entry's
                                                        // session, fetched with sessionKey, is returned
                                                        // without looking at later targets or entries.
                                                        if (condition) {
                                                            Object[] sessionArgs = ReflectionBridge.args(sessionKey);
                                                            Method sessionCall = ReflectionBridge.method(8937170257195205304L,
                                                                    key);
                                                            try {
                                                                return (CollabSession) sessionCall.invoke(entry, sessionArgs);
                                                            } catch (InvocationTargetException caught) {
                                                                throw caught.getTargetException();
                                                            }
                                                        }
                                                    } catch (IllegalStateException caught) {
                                                        throw passThrough(caught);
                                                    }
                                                    // With a null marker, this inner loop ends and
                                                    // scanItems asks the item iterator for the next
                                                    // target.
                                                    if (state == null) {
                                                        break;
                                                    }
                                                    itemsDone = 1;
                                                }
                                            }
                                        }
                                        // Primary mode: the entry's primary target is fetched with
                                        // primaryKey, and its ticket is compared with the given
                                        // one using the same accessor and key parts as in retry
                                        // mode.
                                        try {
                                            Object[] primaryArgs = ReflectionBridge.args(primaryKey);
                                            Method primaryCall = ReflectionBridge.method(8936015599576031610L, key);
                                            Object primary;
                                            try {
                                                primary = primaryCall.invoke(entry, primaryArgs);
                                            } catch (InvocationTargetException caught) {
                                                throw caught.getTargetException();
                                            }
                                            Object[] primaryTicketArgs = ReflectionBridge.args(ticketHigh, ticketMiddle, (byte) ticketLow);
                                            Method primaryTicketCall = ReflectionBridge.method(9005436825947725928L, key);
                                            Ticket candidate;
                                            try {
                                                candidate = (Ticket) primaryTicketCall.invoke(primary, primaryTicketArgs);
                                            } catch (InvocationTargetException caught) {
                                                throw caught.getTargetException();
                                            }
                                            condition = ticket.equals(candidate);
                                            break compare;
                                        } catch (IllegalStateException caught) {
                                            lookupFailure = caught;
                                        }
                                        throw passThrough(lookupFailure);
                                    }
                                    // Shared session check for both modes. A true condition
                                    // returns the entry's session, and otherwise control moves on
                                    // towards the next entry.
                                    try {
                                        if (condition) {
                                            Object[] sessionArgs = ReflectionBridge.args(sessionKey);
                                            Method sessionCall = ReflectionBridge.method(8937170257195205304L, key);
                                            try {
                                                return (CollabSession) sessionCall.invoke(entry, sessionArgs);
                                            } catch (InvocationTargetException caught) {
                                                throw caught.getTargetException();
                                            }
                                        }
                                    } catch (IllegalStateException caught) {
                                        throw passThrough(caught);
                                    }
                                }
                                // item takes the marker value here. A non-null marker ends the
                                // walk through the exhausted branch and its fallback field, while
                                // a null one continues with the next entry.
                                item = state;
                            }
                            if (item != null) {
                                exhausted = 1;
                                continue pick;
                            }
                            continue nextEntry;
                        }
                        break;
                    }
                    throw passThrough(failure);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws the exception reporting a null argument or return value for the given check.
    private static void throwFormatted(int code) {
        // The (int) casts below cut this constant to its low 32 bits, and that value is the key
        // for every decode call in this method.
        long key = 2609392996653L;
        String state = LicenseUtil.getMarker();
        String format;
        formatChosen: {
            try {
                // Code 3 uses one format string and every other code uses another. Both come from
                // the decoded table.
                switch (code) {
                    case 3:
                        break;
                    default:
                        // The char casts wrap each negative literal into 0..65535 before the
                        // subtraction, so every decode argument in this method is a compile-time
                        // constant.
                        format = decode(1947175920 - (char) -20249, 1947175920 - (char) -13497, (int) key);
                        break formatChosen;
                }
            } catch (IllegalStateException caught) {
                throw passThrough(caught);
            }
            format = decode(1947175920 - (char) -20248, 1947175920 - (char) -23733, (int) key);
        }
        int size;
        sized: {
            IllegalStateException failure;
            try {
                // Argument count: with a null marker, code 3 gets three format arguments and every
                // other code gets two. Example: code 0 sizes the array at 2. A non-null marker
                // sizes the array by the code value itself.
                size = code;
                if (state != null) {
                    break sized;
                }
                switch (size) {
                    case 3:
                        size = 3;
                        break sized;
                    default:
                        break;
                }
            } catch (IllegalStateException caught) {
                try {
                    throw passThrough(caught);
                } catch (IllegalStateException rethrown) {
                    failure = rethrown;
                    throw passThrough(failure);
                }
            }
            try {
                size = 2;
                break sized;
            } catch (IllegalStateException caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        Object[] formatArgs;
        firstArg: {
            IllegalStateException failure;
            firstArgAlt: {
                IllegalStateException firstArgFailure;
                firstArgFailed: {
                    try {
                        // The first argument depends only on whether the code is 3. A non-null
                        // marker leaves this slot null.
                        formatArgs = new Object[size];
                        if (state != null) {
                            break firstArg;
                        }
                        switch (code) {
                            case 3:
                                break firstArgAlt;
                            default:
                                break;
                        }
                    } catch (IllegalStateException caught) {
                        try {
                            throw passThrough(caught);
                        } catch (IllegalStateException rethrown) {
                            firstArgFailure = rethrown;
                            break firstArgFailed;
                        }
                    }
                    try {
                        try {
                            formatArgs[0] = decode(1947175920 - (char) -20251, -1947175920 - -(char) -23908, (int) key);
                            if (state != null) {
                                break firstArgAlt;
                            }
                            break firstArg;
                        } catch (IllegalStateException caught) {
                            firstArgFailure = caught;
                        }
                    } catch (IllegalStateException caught) {
                        failure = caught;
                        throw passThrough(failure);
                    }
                }
                try {
                    throw passThrough(firstArgFailure);
                } catch (IllegalStateException caught) {
                    failure = caught;
                    throw passThrough(failure);
                }
            }
            try {
                formatArgs[0] = decode(1947175920 - (char) -20250, -1947175920 - -(char) -564, (int) key);
                break firstArg;
            } catch (IllegalStateException caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        secondArg: {
            IllegalStateException failure;
            caseFive: {
                IllegalStateException caseFourFailure;
                caseFourFailed: {
                    caseFour: {
                        IllegalStateException caseThreeFailure;
                        caseThreeFailed: {
                            caseThree: {
                                IllegalStateException caseTwoFailure;
                                caseTwoFailed: {
                                    caseTwo: {
                                        IllegalStateException caseOneFailure;
                                        caseOneFailed: {
                                            try {
                                                // The second argument is chosen by code: 0 and codes
                                                // outside 1..5 share the default string, and codes 1
                                                // to 5 each have their own. With a non-null marker
                                                // each case goes on to the next one, so the slot
                                                // ends up holding code 5's string.
                                                switch (code) {
                                                    case 1:
                                                        break;
                                                    case 2:
                                                        break caseTwo;
                                                    case 3:
                                                        break caseThree;
                                                    case 4:
                                                        break caseFour;
                                                    case 5:
                                                        break caseFive;
                                                    default:
                                                        formatArgs[1] = decode(1947175920 - (char) -20253,
                                                                -1947175920 - -(char) -103, (int) key);
                                                        if (state != null) {
                                                            break;
                                                        }
                                                        break secondArg;
                                                }
                                            } catch (IllegalStateException caught) {
                                                try {
                                                    throw passThrough(caught);
                                                } catch (IllegalStateException rethrown) {
                                                    caseOneFailure = rethrown;
                                                    break caseOneFailed;
                                                }
                                            }
                                            try {
                                                try {
                                                    formatArgs[1] = decode(1947175920 - (char) -20252, -1947175920 - -(char) -18087,
                                                            (int) key);
                                                    if (state != null) {
                                                        break caseTwo;
                                                    }
                                                    break secondArg;
                                                } catch (IllegalStateException caught) {
                                                    caseOneFailure = caught;
                                                }
                                            } catch (IllegalStateException caught) {
                                                caseTwoFailure = caught;
                                                break caseTwoFailed;
                                            }
                                        }
                                        try {
                                            throw passThrough(caseOneFailure);
                                        } catch (IllegalStateException caught) {
                                            caseTwoFailure = caught;
                                            break caseTwoFailed;
                                        }
                                    }
                                    try {
                                        try {
                                            formatArgs[1] = decode(1947175920 - (char) -20255, -1947175920 - -(char) -12038, (int) key);
                                            if (state != null) {
                                                break caseThree;
                                            }
                                            break secondArg;
                                        } catch (IllegalStateException caught) {
                                            caseTwoFailure = caught;
                                        }
                                    } catch (IllegalStateException caught) {
                                        caseThreeFailure = caught;
                                        break caseThreeFailed;
                                    }
                                }
                                try {
                                    throw passThrough(caseTwoFailure);
                                } catch (IllegalStateException caught) {
                                    caseThreeFailure = caught;
                                    break caseThreeFailed;
                                }
                            }
                            try {
                                try {
                                    formatArgs[1] = decode(1947175920 - (char) -20254, -1947175920 - -(char) -12192, (int) key);
                                    if (state != null) {
                                        break caseFour;
                                    }
                                    break secondArg;
                                } catch (IllegalStateException caught) {
                                    caseThreeFailure = caught;
                                }
                            } catch (IllegalStateException caught) {
                                caseFourFailure = caught;
                                break caseFourFailed;
                            }
                        }
                        try {
                            throw passThrough(caseThreeFailure);
                        } catch (IllegalStateException caught) {
                            caseFourFailure = caught;
                            break caseFourFailed;
                        }
                    }
                    try {
                        try {
                            formatArgs[1] = decode(1947175920 - (char) -20241, -1947175920 - -(char) -7799, (int) key);
                            if (state != null) {
                                break caseFive;
                            }
                            break secondArg;
                        } catch (IllegalStateException caught) {
                            caseFourFailure = caught;
                        }
                    } catch (IllegalStateException caught) {
                        failure = caught;
                        throw passThrough(failure);
                    }
                }
                try {
                    throw passThrough(caseFourFailure);
                } catch (IllegalStateException caught) {
                    failure = caught;
                    throw passThrough(failure);
                }
            }
            try {
                formatArgs[1] = decode(1947175920 - (char) -20240, 1947175920 - (char) -27143, (int) key);
                break secondArg;
            } catch (IllegalStateException caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        thirdArg: {
            IllegalStateException failure;
            try {
                // Only code 3 fills a third argument, which matches its three-slot array. Other
                // codes leave the array at two slots.
                switch (code) {
                    case 3:
                        break;
                    default:
                        if (state != null) {
                            break;
                        }
                        break thirdArg;
                }
            } catch (IllegalStateException caught) {
                try {
                    throw passThrough(caught);
                } catch (IllegalStateException rethrown) {
                    failure = rethrown;
                    throw passThrough(failure);
                }
            }
            try {
                formatArgs[2] = decode(1947175920 - (char) -20243, 1947175920 - (char) -5194, (int) key);
                break thirdArg;
            } catch (IllegalStateException caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        RuntimeException exception;
        created: {
            String message;
            try {
                // String.format fills the chosen format with the arguments. Code 3 becomes
                // IllegalArgumentException and every other code IllegalStateException. The method
                // ends by throwing it and never returns normally.
                message = String.format(format, formatArgs);
                switch (code) {
                    case 3:
                        break;
                    default:
                        exception = new IllegalStateException(message);
                        break created;
                }
            } catch (IllegalStateException caught) {
                throw passThrough(caught);
            }
            exception = new IllegalArgumentException(message);
        }
        throw exception;
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the very same
     * IllegalStateException object, with its original stack trace.
     */
    private static IllegalStateException passThrough(IllegalStateException e) {
        return e;
    }

    // Decodes the string table entry selected by the arguments once and caches it.
    private static String decode(int id, int seed, int key) {
        // The slot is the low 16 bits of id ^ key ^ 0xffff8a24. Only combinations that land in
        // 0..10 select an entry, and any other value throws ArrayIndexOutOfBoundsException.
        int slot = (id ^ key ^ 0xffff8a24) & 0xffff;
        if (decodedStrings[slot] == null) {
            // The work happens on a new array from toCharArray, so the encoded table entry itself
            // is left unchanged.
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            // The low byte of the first encoded character selects an offset from a fixed 256-way
            // table. After masking the value lies in 0..255, so the default branch is reached only
            // for 255.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 224;
                    break;
                case 1:
                    shift = 29;
                    break;
                case 2:
                    shift = 154;
                    break;
                case 3:
                    shift = 88;
                    break;
                case 4:
                    shift = 167;
                    break;
                case 5:
                    shift = 99;
                    break;
                case 6:
                    shift = 35;
                    break;
                case 7:
                    shift = 211;
                    break;
                case 8:
                    shift = 28;
                    break;
                case 9:
                    shift = 139;
                    break;
                case 10:
                    shift = 92;
                    break;
                case 11:
                    shift = 26;
                    break;
                case 12:
                    shift = 179;
                    break;
                case 13:
                    shift = 21;
                    break;
                case 14:
                    shift = 228;
                    break;
                case 15:
                    shift = 148;
                    break;
                case 16:
                    shift = 180;
                    break;
                case 17:
                    shift = 34;
                    break;
                case 18:
                    shift = 112;
                    break;
                case 19:
                    shift = 17;
                    break;
                case 20:
                    shift = 71;
                    break;
                case 21:
                    shift = 174;
                    break;
                case 22:
                    shift = 254;
                    break;
                case 23:
                    shift = 49;
                    break;
                case 24:
                    shift = 235;
                    break;
                case 25:
                    shift = 227;
                    break;
                case 26:
                    shift = 176;
                    break;
                case 27:
                    shift = 165;
                    break;
                case 28:
                    shift = 37;
                    break;
                case 29:
                    shift = 32;
                    break;
                case 30:
                    shift = 46;
                    break;
                case 31:
                    shift = 68;
                    break;
                case 32:
                    shift = 51;
                    break;
                case 33:
                    shift = 104;
                    break;
                case 34:
                    shift = 212;
                    break;
                case 35:
                    shift = 220;
                    break;
                case 36:
                    shift = 144;
                    break;
                case 37:
                    shift = 103;
                    break;
                case 38:
                    shift = 161;
                    break;
                case 39:
                    shift = 2;
                    break;
                case 40:
                    shift = 4;
                    break;
                case 41:
                    shift = 65;
                    break;
                case 42:
                    shift = 85;
                    break;
                case 43:
                    shift = 169;
                    break;
                case 44:
                    shift = 38;
                    break;
                case 45:
                    shift = 185;
                    break;
                case 46:
                    shift = 143;
                    break;
                case 47:
                    shift = 0;
                    break;
                case 48:
                    shift = 189;
                    break;
                case 49:
                    shift = 50;
                    break;
                case 50:
                    shift = 198;
                    break;
                case 51:
                    shift = 149;
                    break;
                case 52:
                    shift = 20;
                    break;
                case 53:
                    shift = 225;
                    break;
                case 54:
                    shift = 218;
                    break;
                case 55:
                    shift = 31;
                    break;
                case 56:
                    shift = 133;
                    break;
                case 57:
                    shift = 135;
                    break;
                case 58:
                    shift = 18;
                    break;
                case 59:
                    shift = 40;
                    break;
                case 60:
                    shift = 76;
                    break;
                case 61:
                    shift = 101;
                    break;
                case 62:
                    shift = 183;
                    break;
                case 63:
                    shift = 60;
                    break;
                case 64:
                    shift = 116;
                    break;
                case 65:
                    shift = 44;
                    break;
                case 66:
                    shift = 62;
                    break;
                case 67:
                    shift = 250;
                    break;
                case 68:
                    shift = 15;
                    break;
                case 69:
                    shift = 12;
                    break;
                case 70:
                    shift = 69;
                    break;
                case 71:
                    shift = 234;
                    break;
                case 72:
                    shift = 231;
                    break;
                case 73:
                    shift = 66;
                    break;
                case 74:
                    shift = 173;
                    break;
                case 75:
                    shift = 67;
                    break;
                case 76:
                    shift = 105;
                    break;
                case 77:
                    shift = 120;
                    break;
                case 78:
                    shift = 109;
                    break;
                case 79:
                    shift = 170;
                    break;
                case 80:
                    shift = 195;
                    break;
                case 81:
                    shift = 9;
                    break;
                case 82:
                    shift = 201;
                    break;
                case 83:
                    shift = 153;
                    break;
                case 84:
                    shift = 243;
                    break;
                case 85:
                    shift = 240;
                    break;
                case 86:
                    shift = 84;
                    break;
                case 87:
                    shift = 132;
                    break;
                case 88:
                    shift = 43;
                    break;
                case 89:
                    shift = 42;
                    break;
                case 90:
                    shift = 52;
                    break;
                case 91:
                    shift = 129;
                    break;
                case 92:
                    shift = 222;
                    break;
                case 93:
                    shift = 147;
                    break;
                case 94:
                    shift = 233;
                    break;
                case 95:
                    shift = 118;
                    break;
                case 96:
                    shift = 137;
                    break;
                case 97:
                    shift = 178;
                    break;
                case 98:
                    shift = 89;
                    break;
                case 99:
                    shift = 77;
                    break;
                case 100:
                    shift = 39;
                    break;
                case 101:
                    shift = 25;
                    break;
                case 102:
                    shift = 249;
                    break;
                case 103:
                    shift = 238;
                    break;
                case 104:
                    shift = 115;
                    break;
                case 105:
                    shift = 75;
                    break;
                case 106:
                    shift = 151;
                    break;
                case 107:
                    shift = 33;
                    break;
                case 108:
                    shift = 102;
                    break;
                case 109:
                    shift = 93;
                    break;
                case 110:
                    shift = 14;
                    break;
                case 111:
                    shift = 55;
                    break;
                case 112:
                    shift = 27;
                    break;
                case 113:
                    shift = 83;
                    break;
                case 114:
                    shift = 140;
                    break;
                case 115:
                    shift = 203;
                    break;
                case 116:
                    shift = 6;
                    break;
                case 117:
                    shift = 114;
                    break;
                case 118:
                    shift = 248;
                    break;
                case 119:
                    shift = 81;
                    break;
                case 120:
                    shift = 210;
                    break;
                case 121:
                    shift = 13;
                    break;
                case 122:
                    shift = 7;
                    break;
                case 123:
                    shift = 166;
                    break;
                case 124:
                    shift = 164;
                    break;
                case 125:
                    shift = 230;
                    break;
                case 126:
                    shift = 72;
                    break;
                case 127:
                    shift = 236;
                    break;
                case 128:
                    shift = 229;
                    break;
                case 129:
                    shift = 245;
                    break;
                case 130:
                    shift = 121;
                    break;
                case 131:
                    shift = 41;
                    break;
                case 132:
                    shift = 57;
                    break;
                case 133:
                    shift = 128;
                    break;
                case 134:
                    shift = 70;
                    break;
                case 135:
                    shift = 217;
                    break;
                case 136:
                    shift = 191;
                    break;
                case 137:
                    shift = 123;
                    break;
                case 138:
                    shift = 5;
                    break;
                case 139:
                    shift = 172;
                    break;
                case 140:
                    shift = 255;
                    break;
                case 141:
                    shift = 175;
                    break;
                case 142:
                    shift = 73;
                    break;
                case 143:
                    shift = 158;
                    break;
                case 144:
                    shift = 45;
                    break;
                case 145:
                    shift = 177;
                    break;
                case 146:
                    shift = 247;
                    break;
                case 147:
                    shift = 219;
                    break;
                case 148:
                    shift = 215;
                    break;
                case 149:
                    shift = 96;
                    break;
                case 150:
                    shift = 127;
                    break;
                case 151:
                    shift = 90;
                    break;
                case 152:
                    shift = 163;
                    break;
                case 153:
                    shift = 206;
                    break;
                case 154:
                    shift = 213;
                    break;
                case 155:
                    shift = 30;
                    break;
                case 156:
                    shift = 134;
                    break;
                case 157:
                    shift = 146;
                    break;
                case 158:
                    shift = 36;
                    break;
                case 159:
                    shift = 119;
                    break;
                case 160:
                    shift = 79;
                    break;
                case 161:
                    shift = 202;
                    break;
                case 162:
                    shift = 252;
                    break;
                case 163:
                    shift = 64;
                    break;
                case 164:
                    shift = 155;
                    break;
                case 165:
                    shift = 11;
                    break;
                case 166:
                    shift = 226;
                    break;
                case 167:
                    shift = 47;
                    break;
                case 168:
                    shift = 8;
                    break;
                case 169:
                    shift = 24;
                    break;
                case 170:
                    shift = 184;
                    break;
                case 171:
                    shift = 54;
                    break;
                case 172:
                    shift = 237;
                    break;
                case 173:
                    shift = 16;
                    break;
                case 174:
                    shift = 192;
                    break;
                case 175:
                    shift = 87;
                    break;
                case 176:
                    shift = 124;
                    break;
                case 177:
                    shift = 48;
                    break;
                case 178:
                    shift = 221;
                    break;
                case 179:
                    shift = 193;
                    break;
                case 180:
                    shift = 122;
                    break;
                case 181:
                    shift = 197;
                    break;
                case 182:
                    shift = 86;
                    break;
                case 183:
                    shift = 186;
                    break;
                case 184:
                    shift = 106;
                    break;
                case 185:
                    shift = 204;
                    break;
                case 186:
                    shift = 232;
                    break;
                case 187:
                    shift = 113;
                    break;
                case 188:
                    shift = 182;
                    break;
                case 189:
                    shift = 131;
                    break;
                case 190:
                    shift = 1;
                    break;
                case 191:
                    shift = 108;
                    break;
                case 192:
                    shift = 168;
                    break;
                case 193:
                    shift = 10;
                    break;
                case 194:
                    shift = 22;
                    break;
                case 195:
                    shift = 209;
                    break;
                case 196:
                    shift = 196;
                    break;
                case 197:
                    shift = 181;
                    break;
                case 198:
                    shift = 150;
                    break;
                case 199:
                    shift = 142;
                    break;
                case 200:
                    shift = 74;
                    break;
                case 201:
                    shift = 242;
                    break;
                case 202:
                    shift = 130;
                    break;
                case 203:
                    shift = 152;
                    break;
                case 204:
                    shift = 3;
                    break;
                case 205:
                    shift = 138;
                    break;
                case 206:
                    shift = 126;
                    break;
                case 207:
                    shift = 253;
                    break;
                case 208:
                    shift = 100;
                    break;
                case 209:
                    shift = 95;
                    break;
                case 210:
                    shift = 205;
                    break;
                case 211:
                    shift = 199;
                    break;
                case 212:
                    shift = 117;
                    break;
                case 213:
                    shift = 63;
                    break;
                case 214:
                    shift = 156;
                    break;
                case 215:
                    shift = 200;
                    break;
                case 216:
                    shift = 162;
                    break;
                case 217:
                    shift = 91;
                    break;
                case 218:
                    shift = 208;
                    break;
                case 219:
                    shift = 194;
                    break;
                case 220:
                    shift = 223;
                    break;
                case 221:
                    shift = 160;
                    break;
                case 222:
                    shift = 216;
                    break;
                case 223:
                    shift = 241;
                    break;
                case 224:
                    shift = 111;
                    break;
                case 225:
                    shift = 19;
                    break;
                case 226:
                    shift = 107;
                    break;
                case 227:
                    shift = 110;
                    break;
                case 228:
                    shift = 171;
                    break;
                case 229:
                    shift = 58;
                    break;
                case 230:
                    shift = 98;
                    break;
                case 231:
                    shift = 53;
                    break;
                case 232:
                    shift = 136;
                    break;
                case 233:
                    shift = 251;
                    break;
                case 234:
                    shift = 97;
                    break;
                case 235:
                    shift = 125;
                    break;
                case 236:
                    shift = 246;
                    break;
                case 237:
                    shift = 214;
                    break;
                case 238:
                    shift = 94;
                    break;
                case 239:
                    shift = 80;
                    break;
                case 240:
                    shift = 190;
                    break;
                case 241:
                    shift = 145;
                    break;
                case 242:
                    shift = 61;
                    break;
                case 243:
                    shift = 207;
                    break;
                case 244:
                    shift = 23;
                    break;
                case 245:
                    shift = 159;
                    break;
                case 246:
                    shift = 239;
                    break;
                case 247:
                    shift = 244;
                    break;
                case 248:
                    shift = 78;
                    break;
                case 249:
                    shift = 188;
                    break;
                case 250:
                    shift = 187;
                    break;
                case 251:
                    shift = 59;
                    break;
                case 252:
                    shift = 157;
                    break;
                case 253:
                    shift = 141;
                    break;
                case 254:
                    shift = 56;
                    break;
                default:
                    shift = 82;
                    break;
            }
            int offset = shift;
            int mixed;
            // Two byte keys come from seed ^ key: its low byte for even positions and its second
            // byte for odd ones, each minus the offset and wrapped into 0..255. Example: a low
            // byte of 16 with offset 224 gives 16 - 224 = -208, and adding 256 gives 48.
            int evenKey = ((mixed = seed ^ key) & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Positions alternate between the two keys, and the first character, which chose the
            // offset, is transformed too. After each character its key is rotated right by 3
            // within 8 bits and XORed with the character just produced. Example: evenKey 48
            // rotates to 6, and a resulting 'A' (65) makes the next even key 6 ^ 65 = 71.
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char ch = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The result is interned and stored, so later calls for this slot return the same
            // String without transforming it again.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * Throws thrown as the inferred unchecked type T, so a checked exception passes through
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * rethrow(e). The method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
