/*
 * Extends ClientSessionImpl with a handler whose constructor rejects a null action info or
 * subscription, then stores two boolean results computed from the target string, and whose
 * scheduleStartup override chooses between deferring to the superclass and posting sendUpdate to
 * the Application. Most calls to other members go through ReflectionBridge, which turns a numeric
 * key plus the caller's seed into a Method, a Field or an argument array. Each reflective
 * invocation unwraps InvocationTargetException so that the callee's own exception reaches the
 * caller. Incoming seeds are XORed with fixed constants to derive the seeds handed on. Error text
 * comes from a string table built once in the static initializer and decoded on demand by
 * decryptString.
 */
package com.intellij.ide.account;

import com.intellij.ide.base.ActionPresentation;
import com.intellij.ide.base.BrowserItem;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.notification.bridge.ActionInfo;
import com.intellij.ide.account.Subscription;
import com.intellij.model.item.ItemAttributes;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * Final subclass of ClientSessionImpl; both flags and the session are assigned exactly once, in
 * the constructor, and never reassigned.
 */
final class RemoteActionHandler extends ClientSessionImpl {
    /**
     * Result of the first reflective static check on the constructor's target, taking the derived
     * allowedSeed before the target.
     */
    private final boolean allowed;
    /**
     * Result of the second reflective static check on the constructor's target, taking the target
     * before the derived readySeed.
     */
    private final boolean ready;
    /**
     * Package-private reference to the session handed to the constructor; it is assigned before
     * the superclass constructor runs and is passed to it as well.
     */
    final CollabSessionBase session;
    /**
     * Seven raw entries produced by the static initializer; decryptString reads an entry and
     * caches its result, so each entry is decoded at most once per cache slot.
     */
    private static final String[] encryptedStrings;
    /**
     * Parallel to encryptedStrings and the same length of seven; a null slot means that entry has
     * not been decoded yet.
     */
    private static final String[] decryptedCache;

    // Builds the table of encoded strings that decryptString reads from.
    static {
        // Exactly seven entries are filled, so the two blobs together must hold seven
        // length-prefixed segments in all.
        String[] decoded = new String[7];
        int count = 0;
        // The blob is cut into segments; the length of each later segment is stored as the single
        // char just before it.
        String blob = "";
        int blobLength = ""
                .length();
        // The first segment of the first blob has no length prefix, so its length is taken from
        // this char literal, code 41.
        int segmentLength = ')';
        // Starting at -1 lets the increment at the top of the loop land on index 0 for the first
        // segment and step over the length char for each later one.
        int position = -1;
        // Per-blob key; every char is XORed with key ^ mask, so changing it alters every entry
        // decoded from this blob.
        int key = 111;
        // Marks that the second blob is being processed, which ends the loop after its last
        // segment instead of loading another blob.
        boolean lastBlob = false;
        while (true) {
            position++;
            // Copies the current segment into a fresh array so it can be decoded in place without
            // touching the blob.
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven over the char index, so index 7 reuses the
                // mask of index 0, index 8 that of index 1, and so on.
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each char is XORed with the blob key combined with the positional mask; applying
                // the same XOR again would restore the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Advances past the segment just decoded; if data remains, the char now at position is
            // the next segment's length and the next pass skips it.
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            // Reached once the current blob is used up; after the second blob the table is
            // complete.
            if (lastBlob) {
                break;
            }
            // Switches to the second blob with its own first-segment length, position reset and
            // key.
            blob = "";
            blobLength = ""
                    .length();
            // The second blob's first segment length, code 22.
            segmentLength = '\u0016';
            position = -1;
            key = 7;
            lastBlob = true;
        }
        // Publishes the decoded table and allocates the empty cache that decryptString fills
        // lazily.
        encryptedStrings = decoded;
        decryptedCache = new String[7];
    }

    /**
     * The seed parameter is the root from which all four derived seeds below come; the same seed
     * also selects the reflective methods.
     */
    RemoteActionHandler(CollabSessionBase session, String name, @NotNull long seed, @NotNull Ticket ticket, @NotNull ActionInfo actionInfo,
            @NlsContexts.DetailedDescription Subscription subscription,
            @NlsContexts.DetailedDescription ActionPresentation actionPresentation, String target) {
        // Each derived seed is the incoming seed XORed with its own constant, so every callee
        // receives a different value from one input.
        long flagSeed = seed ^ 0x7aa9d7c16b00L;
        long superSeed = seed ^ 0x4c1982b67b20L;
        long allowedSeed = seed ^ 0x1c58e1f2f24cL;
        long readySeed = seed ^ 0x48ab0a73f402L;
        // A null actionInfo or subscription makes failWithMessage throw IllegalArgumentException,
        // so construction stops before the superclass constructor runs; index 0 marks actionInfo
        // and 1 marks subscription.
        if (actionInfo == null) {
            failWithMessage(0);
        }
        if (subscription == null) {
            failWithMessage(1);
        }
        // Stored before the superclass constructor call, so the field already holds the session
        // when that constructor runs.
        this.session = session;
        // The target handed to the superclass is replaced with null whenever checkFlag returns
        // true for it; otherwise the target is passed unchanged along with superSeed.
        super(session, name, ticket, actionInfo, subscription, actionPresentation, superSeed, checkFlag(target, flagSeed) ? null : target);
        // Both checks are static methods invoked with a null receiver; their Boolean results are
        // unboxed and stored in the final flags.
        try {
            Object[] allowedArgs = ReflectionBridge.args(allowedSeed, target);
            Method allowedCheck = ReflectionBridge.method(-5380010480243913169L, seed);
            boolean allowedValue;
            try {
                // A Boolean result is expected; the cast and unboxing would throw if the resolved
                // method returned something else.
                allowedValue = (Boolean) allowedCheck.invoke(null, allowedArgs);
            } catch (InvocationTargetException e) {
                // Rethrows the exception raised inside the invoked method rather than the
                // reflective wrapper, so callers see the real cause.
                throw e.getTargetException();
            }
            this.allowed = allowedValue;
            // Argument order here is target then seed, the reverse of the first check.
            Object[] readyArgs = ReflectionBridge.args(target, readySeed);
            Method readyCheck = ReflectionBridge.method(-5380054950184133856L, seed);
            boolean readyValue;
            try {
                readyValue = (Boolean) readyCheck.invoke(null, readyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.ready = readyValue;
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw statement only tells the compiler the path
            // ends; checked exceptions from the reflective calls leave the constructor undeclared.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void scheduleStartup(long seed, boolean flag) {
        try {
            // Four seeds are derived for the model lookup, the role lookup, the packed integer
            // arguments and the role decision.
            long modelSeed = seed ^ 0x1d937a41d223L;
            long lookupSeed = seed ^ 0xff0907d09feL;
            long packedSeed = seed ^ 0xd801cd61cfL;
            // Splits packedSeed into three parts: high takes bits 32 to 63, middle bits 8 to 31
            // and low bits 0 to 7; for 0x123456789ABC these give 0x1234, 0x56789A and 0xBC.
            int high = (int) (packedSeed >>> 32);
            int middle = (int) (packedSeed << 32 >>> 40);
            int low = (int) (packedSeed << 56 >>> 56);
            long roleSeed = seed ^ 0x6a09615af13bL;
            // XOR with zero leaves the seed unchanged, so the superclass receives the same seed
            // this method got.
            long superSeed = seed ^ 0L;
            // Any non-null marker makes the method return at once, without calling the superclass
            // and without posting an update.
            String loadMarker = LicenseUtil.getMarker();
            if (loadMarker != null) {
                return;
            }
            // A true flag defers directly to the superclass with the unchanged seed.
            if (flag) {
                super.scheduleStartup(superSeed, flag);
                return;
            }
            // Defaults to this object; only a non-negative seed replaces it with the item obtained
            // from the model.
            Object current = this;
            if (seed >= 0L) {
                // Both boolean fields of this must be false to defer to the superclass here; if
                // either is true the item lookup continues.
                if (!ReflectionBridge.field(-5769082823050958143L, seed).getBoolean(this)
                        && !ReflectionBridge.field(-5768838559913970911L, seed).getBoolean(this)) {
                    super.scheduleStartup(superSeed, flag);
                    return;
                }
                // Reads an owner object from a field of this, then the model from a field of that
                // owner; the item is fetched from the model with modelSeed.
                Object owner = ReflectionBridge.field(-5768918742772306419L, seed).get(this);
                Object model = ReflectionBridge.field(-6016259088229325906L, seed).get(owner);
                Object[] itemArgs = ReflectionBridge.args(modelSeed);
                Method itemMethod = ReflectionBridge.method(-6004969596967546228L, seed);
                try {
                    current = itemMethod.invoke(model, itemArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // Whatever current holds is cast to BrowserItem, so a value of another type would
            // throw ClassCastException here.
            BrowserItem browserItem = (BrowserItem) current;
            Object attributes = browserItem;
            // Attributes are fetched from the item only for a strictly positive seed and a
            // non-null item; otherwise attributes keeps the item reference itself.
            if (seed > 0L && browserItem != null) {
                Object[] attributeArgs = ReflectionBridge.noArgs();
                Method attributeMethod = ReflectionBridge.method(-6015561856202767240L, seed);
                try {
                    attributes = attributeMethod.invoke(browserItem, attributeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // The same cast rule applies: the object must be an ItemAttributes or null.
            ItemAttributes itemAttributes = (ItemAttributes) attributes;
            SessionRoleType sessionRoleType;
            // With attributes present, the role comes from a method on the owner given the three
            // packed parts, a model lookup result and the item; with none, a static field supplies
            // the role.
            if (itemAttributes != null) {
                // The owner field is read twice; both reads come from the same field of this, one
                // serving as the role method's receiver and one leading to the model.
                Object owner = ReflectionBridge.field(-5768918742772306419L, seed).get(this);
                Object ownerAgain = ReflectionBridge.field(-5768918742772306419L, seed).get(this);
                Object model = ReflectionBridge.field(-6016259088229325906L, seed).get(ownerAgain);
                Object[] lookupArgs = ReflectionBridge.args(lookupSeed);
                Method lookupMethod = ReflectionBridge.method(-6003923528455792866L, seed);
                Object lookupResult;
                try {
                    lookupResult = lookupMethod.invoke(model, lookupArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The low part is passed as a byte, matching its eight-bit range from the split
                // above.
                Object[] roleArgs = ReflectionBridge.args(high, middle, (byte) low, lookupResult, browserItem);
                Method roleMethod = ReflectionBridge.method(-6014706260194881705L, seed);
                try {
                    sessionRoleType = (SessionRoleType) roleMethod.invoke(owner, roleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else {
                // Static field read with a null instance, giving the role used when no attributes
                // exist.
                sessionRoleType = (SessionRoleType) ReflectionBridge.field(-6015023458410837898L, seed).get(null);
            }
            // The decision is computed only for a strictly positive seed, by a method on the role
            // given roleSeed.
            Object decision = null;
            if (seed > 0L) {
                Object[] decisionArgs = ReflectionBridge.args(roleSeed);
                Method decisionMethod = ReflectionBridge.method(-6016242634919488560L, seed);
                try {
                    decision = decisionMethod.invoke(sessionRoleType, decisionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // A true decision defers to the superclass; the Boolean is unboxed here.
            if ((Boolean) decision) {
                super.scheduleStartup(superSeed, flag);
                return;
            }
            // Otherwise sendUpdate is wrapped as a Runnable and passed to a method invoked on the
            // Application, and the superclass is not called on this path.
            Application application = ApplicationManager.getApplication();
            Object[] runArgs = ReflectionBridge.args((Runnable) this::sendUpdate);
            Method runMethod = ReflectionBridge.method(-5986174273777439947L, seed);
            try {
                runMethod.invoke(application, runArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the first static check's result, except that when the marker is null and that result
     * is false, a second check decides; with a non-null marker the first result always stands.
     */
    private static boolean checkFlag(String value, long seed) {
        try {
            // Two seeds are derived, one per check, each from the incoming seed and its own
            // constant.
            long firstSeed = seed ^ 0x66f13633994cL;
            long secondSeed = seed ^ 0x3202ddb29f02L;
            String loadMarker = LicenseUtil.getMarker();
            // The first check takes its seed before the value; the second takes the value first.
            Object[] firstArgs = ReflectionBridge.args(firstSeed, value);
            Method firstCheck = ReflectionBridge.method(-2425709220714273489L, seed);
            boolean booleanValue;
            try {
                booleanValue = (Boolean) firstCheck.invoke(null, firstArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The second check runs only when the marker is null and the first check returned
            // false, so a true first result is returned without further calls.
            if (loadMarker == null && !booleanValue) {
                Object[] secondArgs = ReflectionBridge.args(value, secondSeed);
                Method secondCheck = ReflectionBridge.method(-2425665386160574432L, seed);
                try {
                    booleanValue = (Boolean) secondCheck.invoke(null, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return booleanValue;
        } catch (Throwable t) {
            // Any failure, including one from inside the invoked check, propagates unchecked
            // through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Asks a static method about the value, passing a string from the decoded table as its first
     * argument.
     */
    private static boolean hasCapability(long seed, String value) {
        try {
            // The long seed is narrowed to its low 32 bits before being used as decryptString's
            // key.
            Object[] args = ReflectionBridge.args(decryptString(1854388016, -1854400114, (int) seed), value);
            Method method = ReflectionBridge.method(4924674087266426222L, seed);
            try {
                return (Boolean) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same shape as hasCapability, but with another table entry and another resolved method, and
     * the value comes first in the parameters.
     */
    private static boolean isSupported(String value, long seed) {
        try {
            // The narrowed seed together with the two constants selects and decodes the table
            // entry passed along with the value.
            Object[] args = ReflectionBridge.args(decryptString(-2063158913, 2063167402, (int) seed), value);
            Method method = ReflectionBridge.method(4763014064749615904L, seed);
            try {
                return (Boolean) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs as the Runnable that scheduleStartup posts to the Application; it uses a fixed seed, so
     * every run derives the same seeds and packed parts.
     */
    private void sendUpdate() {
        try {
            long seed = 41658860767559L;
            // Three seeds are derived: one to fetch the update target, one to fetch the value and
            // one packed into three integer arguments.
            long targetSeed = seed ^ 0x7c1b101c471L;
            long valueSeed = seed ^ 0x4b5f7cdf067dL;
            long packedSeed = seed ^ 0x4afb7c43296L;
            // The same split as in scheduleStartup: bits 32 to 63, bits 8 to 31 and bits 0 to 7.
            int high = (int) (packedSeed >>> 32);
            int middle = (int) (packedSeed << 32 >>> 40);
            int low = (int) (packedSeed << 56 >>> 56);
            // The update target is obtained by invoking a method on an owner object read from a
            // field of this.
            Object owner = ReflectionBridge.field(846663009625442882L, seed).get(this);
            Object[] targetArgs = ReflectionBridge.args(targetSeed);
            Method targetMethod = ReflectionBridge.method(625547982696617298L, seed);
            Object target;
            try {
                target = targetMethod.invoke(owner, targetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The owner field is read again, then its model field, and the value comes from a
            // method on that model.
            Object ownerAgain = ReflectionBridge.field(846663009625442882L, seed).get(this);
            Object model = ReflectionBridge.field(634630752304531425L, seed).get(ownerAgain);
            Object[] valueArgs = ReflectionBridge.args(valueSeed);
            Method valueMethod = ReflectionBridge.method(635969963858539830L, seed);
            Object value;
            try {
                value = valueMethod.invoke(model, valueArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Update arguments in order: high, the value, false, middle, the low byte and a
            // boolean field read from this; the update method is then invoked on the target.
            Object[] updateArgs = ReflectionBridge.args(high, value, false, middle, (byte) low,
                    ReflectionBridge.field(846582817902483310L, seed).getBoolean(this));
            Method updateMethod = ReflectionBridge.method(630580713402713091L, seed);
            try {
                updateMethod.invoke(target, updateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // Exceptions from any step, including the field reads, propagate unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Never returns normally: every path ends by throwing IllegalArgumentException built from a
     * decoded format and three arguments.
     */
    private static void failWithMessage(int i) {
        // A fixed seed, narrowed to int below, keys every string this method decodes.
        long seed = 93363847679042L;
        String loadMarker = LicenseUtil.getMarker();
        String format = decryptString(151404179, -151389536, (int) seed);
        Object[] objArr = new Object[3];
        // The first format argument depends on the index only when the marker is null; with a
        // non-null marker that slot stays null.
        if (loadMarker == null) {
            // Index 1 selects one entry; 0 and any other value fall through to the default entry.
            switch (i) {
                case 1:
                    objArr[0] = decryptString(151404181, 151392041, (int) seed);
                    break;
                default:
                    objArr[0] = decryptString(151404178, 151402188, (int) seed);
                    break;
            }
        }
        // The second and third arguments do not depend on the index.
        objArr[1] = decryptString(151404180, 151417071, (int) seed);
        objArr[2] = decryptString(151404183, -151392549, (int) seed);
        throw new IllegalArgumentException(String.format(format, objArr));
    }

    // Decodes an entry of encryptedStrings once and caches the result.
    private static String decryptString(int first, int second, int seed) {
        // The low 16 bits of first ^ seed ^ -3373 choose the slot; for example, when first ^ seed
        // equals -3373 the index is 0, and the index must be below seven for the array accesses to
        // succeed.
        int index = ((first ^ seed) ^ (-3373)) & 65535;
        // Decoding happens only on the first request for a slot; later calls return the cached
        // string.
        if (decryptedCache[index] == null) {
            char[] charArray = encryptedStrings[index].toCharArray();
            int base;
            // The low byte of the entry's first char picks one of 256 base values; every byte
            // value 0 to 254 has its own case and the default covers 255.
            switch (charArray[0] & 255) {
                case 0:
                    base = 100;
                    break;
                case 1:
                    base = 146;
                    break;
                case 2:
                    base = 22;
                    break;
                case 3:
                    base = 217;
                    break;
                case 4:
                    base = 82;
                    break;
                case 5:
                    base = 32;
                    break;
                case 6:
                    base = 148;
                    break;
                case 7:
                    base = 169;
                    break;
                case 8:
                    base = 213;
                    break;
                case 9:
                    base = 160;
                    break;
                case 10:
                    base = 95;
                    break;
                case 11:
                    base = 9;
                    break;
                case 12:
                    base = 175;
                    break;
                case 13:
                    base = 101;
                    break;
                case 14:
                    base = 147;
                    break;
                case 15:
                    base = 46;
                    break;
                case 16:
                    base = 127;
                    break;
                case 17:
                    base = 234;
                    break;
                case 18:
                    base = 34;
                    break;
                case 19:
                    base = 89;
                    break;
                case 20:
                    base = 70;
                    break;
                case 21:
                    base = 18;
                    break;
                case 22:
                    base = 25;
                    break;
                case 23:
                    base = 246;
                    break;
                case 24:
                    base = 185;
                    break;
                case 25:
                    base = 228;
                    break;
                case 26:
                    base = 54;
                    break;
                case 27:
                    base = 156;
                    break;
                case 28:
                    base = 121;
                    break;
                case 29:
                    base = 96;
                    break;
                case 30:
                    base = 236;
                    break;
                case 31:
                    base = 83;
                    break;
                case 32:
                    base = 50;
                    break;
                case 33:
                    base = 88;
                    break;
                case 34:
                    base = 67;
                    break;
                case 35:
                    base = 13;
                    break;
                case 36:
                    base = 191;
                    break;
                case 37:
                    base = 143;
                    break;
                case 38:
                    base = 106;
                    break;
                case 39:
                    base = 104;
                    break;
                case 40:
                    base = 45;
                    break;
                case 41:
                    base = 247;
                    break;
                case 42:
                    base = 150;
                    break;
                case 43:
                    base = 201;
                    break;
                case 44:
                    base = 69;
                    break;
                case 45:
                    base = 116;
                    break;
                case 46:
                    base = 195;
                    break;
                case 47:
                    base = 118;
                    break;
                case 48:
                    base = 200;
                    break;
                case 49:
                    base = 180;
                    break;
                case 50:
                    base = 14;
                    break;
                case 51:
                    base = 170;
                    break;
                case 52:
                    base = 161;
                    break;
                case 53:
                    base = 145;
                    break;
                case 54:
                    base = 254;
                    break;
                case 55:
                    base = 12;
                    break;
                case 56:
                    base = 242;
                    break;
                case 57:
                    base = 8;
                    break;
                case 58:
                    base = 176;
                    break;
                case 59:
                    base = 177;
                    break;
                case 60:
                    base = 193;
                    break;
                case 61:
                    base = 205;
                    break;
                case 62:
                    base = 184;
                    break;
                case 63:
                    base = 117;
                    break;
                case 64:
                    base = 21;
                    break;
                case 65:
                    base = 199;
                    break;
                case 66:
                    base = 124;
                    break;
                case 67:
                    base = 6;
                    break;
                case 68:
                    base = 63;
                    break;
                case 69:
                    base = 239;
                    break;
                case 70:
                    base = 125;
                    break;
                case 71:
                    base = 109;
                    break;
                case 72:
                    base = 136;
                    break;
                case 73:
                    base = 226;
                    break;
                case 74:
                    base = 39;
                    break;
                case 75:
                    base = 60;
                    break;
                case 76:
                    base = 71;
                    break;
                case 77:
                    base = 51;
                    break;
                case 78:
                    base = 107;
                    break;
                case 79:
                    base = 233;
                    break;
                case 80:
                    base = 76;
                    break;
                case 81:
                    base = 144;
                    break;
                case 82:
                    base = 231;
                    break;
                case 83:
                    base = 173;
                    break;
                case 84:
                    base = 129;
                    break;
                case 85:
                    base = 181;
                    break;
                case 86:
                    base = 4;
                    break;
                case 87:
                    base = 151;
                    break;
                case 88:
                    base = 52;
                    break;
                case 89:
                    base = 108;
                    break;
                case 90:
                    base = 209;
                    break;
                case 91:
                    base = 98;
                    break;
                case 92:
                    base = 28;
                    break;
                case 93:
                    base = 152;
                    break;
                case 94:
                    base = 49;
                    break;
                case 95:
                    base = 210;
                    break;
                case 96:
                    base = 222;
                    break;
                case 97:
                    base = 105;
                    break;
                case 98:
                    base = 204;
                    break;
                case 99:
                    base = 7;
                    break;
                case 100:
                    base = 223;
                    break;
                case 101:
                    base = 119;
                    break;
                case 102:
                    base = 2;
                    break;
                case 103:
                    base = 225;
                    break;
                case 104:
                    base = 1;
                    break;
                case 105:
                    base = 187;
                    break;
                case 106:
                    base = 41;
                    break;
                case 107:
                    base = 130;
                    break;
                case 108:
                    base = 216;
                    break;
                case 109:
                    base = 249;
                    break;
                case 110:
                    base = 197;
                    break;
                case 111:
                    base = 232;
                    break;
                case 112:
                    base = 27;
                    break;
                case 113:
                    base = 65;
                    break;
                case 114:
                    base = 36;
                    break;
                case 115:
                    base = 84;
                    break;
                case 116:
                    base = 24;
                    break;
                case 117:
                    base = 196;
                    break;
                case 118:
                    base = 235;
                    break;
                case 119:
                    base = 16;
                    break;
                case 120:
                    base = 120;
                    break;
                case 121:
                    base = 53;
                    break;
                case 122:
                    base = 158;
                    break;
                case 123:
                    base = 149;
                    break;
                case 124:
                    base = 137;
                    break;
                case 125:
                    base = 131;
                    break;
                case 126:
                    base = 167;
                    break;
                case 127:
                    base = 87;
                    break;
                case 128:
                    base = 80;
                    break;
                case 129:
                    base = 103;
                    break;
                case 130:
                    base = 115;
                    break;
                case 131:
                    base = 5;
                    break;
                case 132:
                    base = 77;
                    break;
                case 133:
                    base = 241;
                    break;
                case 134:
                    base = 172;
                    break;
                case 135:
                    base = 229;
                    break;
                case 136:
                    base = 157;
                    break;
                case 137:
                    base = 221;
                    break;
                case 138:
                    base = 243;
                    break;
                case 139:
                    base = 55;
                    break;
                case 140:
                    base = 189;
                    break;
                case 141:
                    base = 123;
                    break;
                case 142:
                    base = 93;
                    break;
                case 143:
                    base = 237;
                    break;
                case 144:
                    base = 190;
                    break;
                case 145:
                    base = 72;
                    break;
                case 146:
                    base = 215;
                    break;
                case 147:
                    base = 159;
                    break;
                case 148:
                    base = 44;
                    break;
                case 149:
                    base = 31;
                    break;
                case 150:
                    base = 113;
                    break;
                case 151:
                    base = 133;
                    break;
                case 152:
                    base = 15;
                    break;
                case 153:
                    base = 192;
                    break;
                case 154:
                    base = 202;
                    break;
                case 155:
                    base = 92;
                    break;
                case 156:
                    base = 10;
                    break;
                case 157:
                    base = 207;
                    break;
                case 158:
                    base = 3;
                    break;
                case 159:
                    base = 38;
                    break;
                case 160:
                    base = 198;
                    break;
                case 161:
                    base = 218;
                    break;
                case 162:
                    base = 85;
                    break;
                case 163:
                    base = 194;
                    break;
                case 164:
                    base = 62;
                    break;
                case 165:
                    base = 79;
                    break;
                case 166:
                    base = 91;
                    break;
                case 167:
                    base = 110;
                    break;
                case 168:
                    base = 23;
                    break;
                case 169:
                    base = 208;
                    break;
                case 170:
                    base = 153;
                    break;
                case 171:
                    base = 141;
                    break;
                case 172:
                    base = 35;
                    break;
                case 173:
                    base = 48;
                    break;
                case 174:
                    base = 68;
                    break;
                case 175:
                    base = 238;
                    break;
                case 176:
                    base = 97;
                    break;
                case 177:
                    base = 40;
                    break;
                case 178:
                    base = 17;
                    break;
                case 179:
                    base = 30;
                    break;
                case 180:
                    base = 162;
                    break;
                case 181:
                    base = 230;
                    break;
                case 182:
                    base = 102;
                    break;
                case 183:
                    base = 114;
                    break;
                case 184:
                    base = 20;
                    break;
                case 185:
                    base = 138;
                    break;
                case 186:
                    base = 178;
                    break;
                case 187:
                    base = 47;
                    break;
                case 188:
                    base = 142;
                    break;
                case 189:
                    base = 212;
                    break;
                case 190:
                    base = 251;
                    break;
                case 191:
                    base = 11;
                    break;
                case 192:
                    base = 255;
                    break;
                case 193:
                    base = 248;
                    break;
                case 194:
                    base = 203;
                    break;
                case 195:
                    base = 140;
                    break;
                case 196:
                    base = 112;
                    break;
                case 197:
                    base = 211;
                    break;
                case 198:
                    base = 42;
                    break;
                case 199:
                    base = 240;
                    break;
                case 200:
                    base = 26;
                    break;
                case 201:
                    base = 245;
                    break;
                case 202:
                    base = 134;
                    break;
                case 203:
                    base = 206;
                    break;
                case 204:
                    base = 139;
                    break;
                case 205:
                    base = 81;
                    break;
                case 206:
                    base = 183;
                    break;
                case 207:
                    base = 171;
                    break;
                case 208:
                    base = 179;
                    break;
                case 209:
                    base = 64;
                    break;
                case 210:
                    base = 0;
                    break;
                case 211:
                    base = 56;
                    break;
                case 212:
                    base = 165;
                    break;
                case 213:
                    base = 33;
                    break;
                case 214:
                    base = 252;
                    break;
                case 215:
                    base = 155;
                    break;
                case 216:
                    base = 122;
                    break;
                case 217:
                    base = 58;
                    break;
                case 218:
                    base = 74;
                    break;
                case 219:
                    base = 174;
                    break;
                case 220:
                    base = 66;
                    break;
                case 221:
                    base = 188;
                    break;
                case 222:
                    base = 90;
                    break;
                case 223:
                    base = 182;
                    break;
                case 224:
                    base = 29;
                    break;
                case 225:
                    base = 135;
                    break;
                case 226:
                    base = 61;
                    break;
                case 227:
                    base = 57;
                    break;
                case 228:
                    base = 37;
                    break;
                case 229:
                    base = 126;
                    break;
                case 230:
                    base = 75;
                    break;
                case 231:
                    base = 154;
                    break;
                case 232:
                    base = 224;
                    break;
                case 233:
                    base = 163;
                    break;
                case 234:
                    base = 128;
                    break;
                case 235:
                    base = 227;
                    break;
                case 236:
                    base = 186;
                    break;
                case 237:
                    base = 78;
                    break;
                case 238:
                    base = 132;
                    break;
                case 239:
                    base = 94;
                    break;
                case 240:
                    base = 253;
                    break;
                case 241:
                    base = 164;
                    break;
                case 242:
                    base = 86;
                    break;
                case 243:
                    base = 250;
                    break;
                case 244:
                    base = 244;
                    break;
                case 245:
                    base = 220;
                    break;
                case 246:
                    base = 111;
                    break;
                case 247:
                    base = 99;
                    break;
                case 248:
                    base = 166;
                    break;
                case 249:
                    base = 214;
                    break;
                case 250:
                    base = 73;
                    break;
                case 251:
                    base = 59;
                    break;
                case 252:
                    base = 168;
                    break;
                case 253:
                    base = 43;
                    break;
                case 254:
                    base = 19;
                    break;
                default:
                    base = 219;
                    break;
            }
            // Both keys come from second ^ seed: the even-position key from its low byte and the
            // odd-position key from its second byte, each reduced by base.
            int mixed = second ^ seed;
            int evenKey = (mixed & 255) - base;
            // Wraps the difference into 0 to 255; for a low byte of 10 and base 100 the key
            // becomes 10 - 100 + 256 = 166.
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The shift brings bits 8 to 15 down to a byte before the same subtraction and wrap.
            int oddKey = ((mixed & 65535) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each keep their own running key, so the two interleaved
            // sequences are decoded independently.
            for (int position = 0; position < charArray.length; position++) {
                char encoded = charArray[position];
                if (position % 2 == 0) {
                    charArray[position] = (char) (encoded ^ evenKey);
                    // After each char the key is rotated right by three within eight bits and
                    // XORed with the decoded char; a key of 1 becomes 32 before that XOR, so each
                    // key depends on all earlier chars of its parity.
                    evenKey = (((evenKey >>> 3) | (evenKey << 5)) ^ charArray[position]) & 255;
                } else {
                    charArray[position] = (char) (encoded ^ oddKey);
                    oddKey = (((oddKey >>> 3) | (oddKey << 5)) ^ charArray[position]) & 255;
                }
            }
            // Interned before caching, so repeated lookups of a slot return the same instance.
            decryptedCache[index] = new String(charArray).intern();
        }
        return decryptedCache[index];
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so a checked throwable leaves without being declared;
        // the RuntimeException return type only lets callers write throw sneakyThrow(t) so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
