/*
 * Number helpers over BigInteger and SecureRandom in which almost every step is a reflective call.
 * ReflectionBridge.method or ReflectionBridge.field returns what to use for a numeric id and a
 * long key, and ReflectionBridge.args builds the argument array. Each call's
 * InvocationTargetException is unwrapped so the callee's own exception escapes. The static
 * initializer first unpacks masked strings into an eight-slot stringTable, then fills the
 * BigInteger constants, MODULUS and ROUNDS through such calls; decodeString later turns table
 * entries into error messages and caches them. Each method reads BigIntegerReflection.branchFlag()
 * once and branches on it and on the sign of a key argument, and passes any Throwable to rethrow.
 */
package com.jetbrains.crypto.primes;

import com.intellij.ide.base.AccountSettings;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Holds only static members, set once in the static initializer. Each public method gets its
 * lookup key from its own arguments: delta directly, or length, random and srand packed together
 * in witnessTest.
 */
public final class PrimeUtils {
    /**
     * Set in the static initializer to the BigInteger that the reflected static method with id
     * -7838738649170067947L returns for the long argument 0. ONE, TWO and THREE come from the same
     * method with 1, 2 and 3, and a result of another type would throw ClassCastException.
     */
    public static final BigInteger ZERO;
    public static final BigInteger ONE;
    public static final BigInteger TWO;
    private static final BigInteger THREE;

    /**
     * Parsed in the static initializer as a base-16 number from a decoded stringTable entry, so
     * that entry must be hex text or the NumberFormatException aborts class initialization.
     */
    private static final BigInteger MODULUS;

    /**
     * Taken from the Integer that a no-argument reflected call returns on the object produced for
     * the argument 743; a null result would fail on unboxing.
     */
    private static final int ROUNDS;

    // Encoded string constants and their lazily decoded forms
    private static final String[] stringTable;
    /**
     * Decoded forms of stringTable, at the same indices; a slot stays null until decodeString
     * first asks for it, then holds the interned result for every later call. Both arrays are
     * assigned before the initializer's first decodeString call, which reads them.
     */
    private static final String[] stringCache;

    static {
        // Any failure here, including a callee's exception unwrapped from
        // InvocationTargetException, is handed to rethrow. Thrown from a static initializer, a
        // non-Error throwable reaches the first user of the class wrapped in
        // ExceptionInInitializerError, and the class then stays unusable.
        try {
            // Key for every ReflectionBridge.method lookup in the initializer; its int cast also
            // seeds decodeString for the MODULUS text.
            long seed = 58497486065708L;
            // Receives one unmasked string per chunk at count++, so more than eight chunks would
            // overflow it with ArrayIndexOutOfBoundsException.
            String[] strings = new String[8];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            // Chunk lengths are stored as chars. This one sizes the first chunk, and each later
            // length is read from packed at the position just past the previous chunk.
            char chunkLength = '#';
            // Starts at -1 because position is incremented before each substring. The first chunk
            // then starts at index 0, and for later chunks the increment steps over the length
            // char just read.
            int position = -1;
            // Splits the packed data into chunks and unmasks each chunk into the string table
            outer:
            while (true) {
                // The first data set is unmasked with key 11; the reset for the second set
                // switches to 24.
                int key = 11;
                position++;
                String chunk = packed.substring(position, position + chunkLength);
                // -1 marks the first data set and selects the default branch below; 0, set once
                // the second set begins, selects the case that can end the unpacking.
                int mode = -1;
                while (true) {
                    int currentMode = mode;
                    char[] chars = chunk.toCharArray();
                    int end = chars.length;
                    int index = 0;
                    int currentKey = key;
                    int unmasked;
                    // A chunk of two or more chars starts in the check state, which ends the loop
                    // once index reaches the end. A single char goes straight to unmasking and is
                    // checked afterwards, so each char is unmasked exactly once either way.
                    if (end <= 1) {
                        unmasked = 0;
                    } else {
                        unmasked = 1;
                    }
                    // Alternates between two states. With unmasked set, it finishes if every char
                    // is done and otherwise clears the flag; with the flag clear, it unmasks
                    // chars[index] and sets the flag again.
                    while (true) {
                        if (unmasked != 0) {
                            if (end <= index) {
                                // All chars are unmasked; the interned text becomes the next table
                                // entry.
                                String value = new String(chars).intern();
                                switch (currentMode) {
                                    case 0: {
                                        strings[count++] = value;
                                        // Moves past the chunk to its successor's length char.
                                        // While data remains, that char gives the next chunk
                                        // length and the steps after the switch keep key 24 for
                                        // it.
                                        if ((position += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(position);
                                            break;
                                        }
                                        // Second data set exhausted: unpacking is complete.
                                        break outer;
                                    }
                                    // First data set: while it has chunks left, control returns to
                                    // the outer loop, which resets key to 11 and reads the next
                                    // chunk.
                                    default:
                                        strings[count++] = value;
                                        if ((position += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(position);
                                            continue outer;
                                        }
                                        // First set exhausted: switches to the second set, with
                                        // its own first chunk length and position reset so the
                                        // increment below starts it at index 0.
                                        packed = "";
                                        packedLength = ""
                                                .length();
                                        chunkLength = '\u001c';
                                        position = -1;
                                        break;
                                }
                                // Reached only from the second-set paths, so every second-set
                                // chunk is unmasked with 24 and never returns to the outer loop's
                                // key 11.
                                key = 24;
                                position++;
                                chunk = packed.substring(position, position + chunkLength);
                                mode = 0;
                                break;
                            }
                            unmasked = 0;
                            continue;
                        }
                        // currentKey is 11 or 24 here, never zero, so this loop unmasks exactly
                        // one char, sets unmasked and breaks.
                        int xorKey = currentKey;
                        int offset = index;
                        while (true) {
                            char c = chars[offset];
                            int mask;
                            // Position mask repeating every seven chars; each char is XORed with
                            // key ^ mask. For example, index 8 gives 8 % 7 = 1 and mask 12, and
                            // with key 11 the char is XORed with 11 ^ 12 = 7.
                            switch (index % 7) {
                                case 0:
                                    mask = 53;
                                    break;
                                case 1:
                                    mask = 12;
                                    break;
                                case 2:
                                    mask = 71;
                                    break;
                                case 3:
                                    mask = 6;
                                    break;
                                case 4:
                                    mask = 111;
                                    break;
                                case 5:
                                    mask = 69;
                                    break;
                                default:
                                    mask = 79;
                                    break;
                            }
                            chars[offset] = (char) (c ^ (xorKey ^ mask));
                            index++;
                            if (currentKey != 0) {
                                unmasked = 1;
                                break;
                            }
                            xorKey = currentKey;
                            offset = currentKey;
                        }
                    }
                }
            }
            // The table is published before any decodeString call; stringCache gets one null slot
            // per possible entry.
            stringTable = strings;
            stringCache = new String[8];
            // Static reflective call with a null receiver: the id picks the method, seed is the
            // lookup key, and the arguments are built from the long 0. ZERO, ONE, TWO and THREE
            // differ only in that argument.
            Object[] args = ReflectionBridge.args(0L);
            Method method = ReflectionBridge.method(-7838738649170067947L, seed);
            BigInteger zero;
            try {
                zero = (BigInteger) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer catch, and so rethrow, sees the
                // exception the invoked method itself threw. The same pattern guards every
                // reflective call in this class.
                throw e.getTargetException();
            }
            ZERO = zero;
            args = ReflectionBridge.args(1L);
            method = ReflectionBridge.method(-7838738649170067947L, seed);
            BigInteger one;
            try {
                one = (BigInteger) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ONE = one;
            args = ReflectionBridge.args(2L);
            method = ReflectionBridge.method(-7838738649170067947L, seed);
            BigInteger two;
            try {
                two = (BigInteger) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            TWO = two;
            args = ReflectionBridge.args(3L);
            method = ReflectionBridge.method(-7838738649170067947L, seed);
            BigInteger three;
            try {
                three = (BigInteger) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            THREE = three;
            // Selector and mask are constant expressions that decodeString combines with the
            // int-cast seed to pick and unmask one table entry; the decoded text is read as
            // hexadecimal.
            MODULUS = new BigInteger(decodeString(-31456800 + -(char) -29037, 31456800 + (char) -22924,
                    (int) seed), 16);
            // Same static method as for the constants, now with 743; its result serves only as the
            // receiver of the next call.
            args = ReflectionBridge.args(743L);
            method = ReflectionBridge.method(-7838738649170067947L, seed);
            Object base;
            try {
                base = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.noArgs();
            // Different id and no arguments, called on the object from the previous step; the
            // Integer it returns becomes ROUNDS.
            method = ReflectionBridge.method(-7835045867369087420L, seed);
            int rounds;
            try {
                rounds = (Integer) method.invoke(base, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ROUNDS = rounds;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns a BigInteger chosen from bigInteger and bigInteger1 through reflected calls, using
     * byteBuffer for random draws. Depending on branchFlag and the sign of length it may return
     * bigInteger at once, throw for the pair, or forward to a static call whose parameters mirror
     * this method's. Otherwise it draws trial values up to 1000 times and returns the first one
     * both comparison calls accept, falling back to a direct computation.
     */
    public static BigInteger witnessTest(BigInteger bigInteger, int length, int random, byte srand, BigInteger bigInteger1, SecureRandom byteBuffer) {
        try {
            // Packs the key: length fills bits 32-63, the low 24 bits of random fill bits 8-31 (<<
            // 40 drops the rest, >>> 32 moves them down without sign fill) and the low byte of
            // srand fills bits 0-7. For example, length 1, random 2, srand 3 give
            // 0x0000000100000203.
            long srandLong = ((long) length << 32) | ((long) random << 40 >>> 32) | ((long) srand << 56 >>> 56);
            long srandLongInv = srandLong ^ 0L;
            // Unpacks the key again: the top 32 bits give back length, bits 8-31 give random's low
            // 24 bits zero-extended, and the low byte gives srand's bits. These fill the three int
            // and byte slots of the delegated call.
            int srandLongInv1 = (int) (srandLongInv >>> 32);
            int srandLongInv2 = (int) (srandLongInv << 32 >>> 40);
            int srandLongInv3 = (int) (srandLongInv << 56 >>> 56);
            // Derived key passed as the first argument of the static draw call used in the retry
            // loop and on the direct path. That call's argument shape (long, int, SecureRandom)
            // matches randomBits.
            long srandLongInv4 = srandLong ^ 0x7F3A7CCFE49L;
            // Read once; every later branch tests this same value, so one call follows a
            // consistent path.
            int flag = BigIntegerReflection.branchFlag();
            // Integer result of a reflected call on bigInteger with bigInteger1, kept both in
            // comparison and in current; current may later be overwritten.
            Object[] args = ReflectionBridge.args(bigInteger1);
            Method method = ReflectionBridge.method(-6956796611428934119L, srandLong);
            int comparison;
            try {
                comparison = (Integer) method.invoke(bigInteger, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int current = comparison;
            int limit = flag;
            // With length >= 0 and a nonzero flag, a non-negative result ends the method: exactly
            // 0 returns bigInteger unchanged, and anything positive throws
            // IllegalArgumentException with a decoded message. A negative result instead replaces
            // current.
            if (length >= 0 && limit != 0) {
                if (current >= 0) {
                    if (comparison <= 0) {
                        return bigInteger;
                    }
                    throw new IllegalArgumentException(decodeString(-296349270 - -28107, -296349270 - -15832,
                            (int) srandLong));
                }
                // This no-argument Integer call is the same one later made on bigInteger1 for
                // limit and for each trial's bit count.
                args = ReflectionBridge.noArgs();
                method = ReflectionBridge.method(-6954886907845430661L, srandLong);
                try {
                    current = (Integer) method.invoke(bigInteger, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            check:
            {
                // With length >= 0, a zero flag skips the size test and leaves current as it is;
                // otherwise limit becomes the no-argument Integer from bigInteger1. With length <
                // 0, limit keeps the flag value.
                if (length >= 0) {
                    if (limit == 0) {
                        break check;
                    }
                    args = ReflectionBridge.noArgs();
                    method = ReflectionBridge.method(-6954886907845430661L, srandLong);
                    try {
                        limit = (Integer) method.invoke(bigInteger1, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // Delegates when current exceeds half of limit, using integer division: limit 9
                // halves to 4, so current 5 delegates and current 4 does not.
                if (current > limit / 2) {
                    // Static field value used as the delegated call's first argument, in the slot
                    // that matches this method's own bigInteger parameter.
                    Object constant = ReflectionBridge.field(-7452725464633266743L, srandLong).get(null);
                    args = ReflectionBridge.args(bigInteger);
                    method = ReflectionBridge.method(-7452833099211669459L, srandLong);
                    Object difference;
                    try {
                        difference = method.invoke(bigInteger1, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The argument list has the shape of this method's parameters: the field
                    // value, the unpacked length, random and srand parts, the value computed from
                    // bigInteger1 and bigInteger, and the same SecureRandom.
                    args = ReflectionBridge.args(constant, srandLongInv1, srandLongInv2, (byte) srandLongInv3, difference, byteBuffer);
                    method = ReflectionBridge.method(-7452788422166537056L, srandLong);
                    Object generated;
                    try {
                        generated = method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The delegated result is combined with bigInteger by one more reflected call,
                    // and that value is returned.
                    args = ReflectionBridge.args(bigInteger);
                    method = ReflectionBridge.method(-6954786111555481939L, srandLong);
                    try {
                        return (BigInteger) method.invoke(generated, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // Size test failed: the trial counter starts from zero. The break paths above skip
                // this reset and keep current as the starting count.
                current = 0;
            }
            int count = current;
            InvocationTargetException failure;
            attempts:
            while (true) {
                Object value = null;
                boolean direct;
                // Each pass of the outer loop draws at most one trial; once count reaches 1000,
                // the loop switches to the direct computation.
                if (count < 1000) {
                    args = ReflectionBridge.noArgs();
                    method = ReflectionBridge.method(-6954886907845430661L, srandLong);
                    try {
                        // A failure of this call is kept and thrown after the loop rather than at
                        // once; callers still see the same target exception.
                        value = method.invoke(bigInteger1, args);
                    } catch (InvocationTargetException e) {
                        failure = e;
                        break;
                    }
                    direct = false;
                } else {
                    direct = true;
                }
                while (true) {
                    int bits;
                    compute:
                    {
                        // Draw path: value holds the Integer from bigInteger1, used as the bit
                        // count for one trial draw with the derived key and byteBuffer.
                        if (!direct) {
                            int bitCount = (Integer) value;
                            args = ReflectionBridge.args(srandLongInv4, bitCount, byteBuffer);
                            method = ReflectionBridge.method(-7452615877314521706L, srandLong);
                            BigInteger trial;
                            try {
                                trial = (BigInteger) method.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            int state;
                            retry:
                            {
                                next:
                                {
                                    state = flag;
                                    // With length < 0 no bounds are checked: a nonzero flag goes
                                    // back to the outer loop without counting the attempt, and a
                                    // zero flag switches to the direct path.
                                    if (length < 0) {
                                        break retry;
                                    }
                                    if (state == 0) {
                                        break next;
                                    }
                                    // A trial is accepted only when its reflected result against
                                    // bigInteger is >= 0 and its result against bigInteger1 is <=
                                    // 0. Any other trial increments count and loops for another
                                    // draw.
                                    args = ReflectionBridge.args(bigInteger);
                                    method = ReflectionBridge.method(-6956796611428934119L, srandLong);
                                    try {
                                        bits = (Integer) method.invoke(trial, args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    if (flag == 0) {
                                        break compute;
                                    }
                                    if (bits >= 0) {
                                        BigInteger accepted = trial;
                                        if (flag == 0) {
                                            return accepted;
                                        }
                                        args = ReflectionBridge.args(bigInteger1);
                                        method = ReflectionBridge.method(-6956796611428934119L, srandLong);
                                        int upper;
                                        try {
                                            upper = (Integer) method.invoke(accepted, args);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (upper <= 0) {
                                            return trial;
                                        }
                                    }
                                    // Counts only rejected trials, so with a starting count of
                                    // zero the direct fallback begins after 1000 rejections.
                                    count++;
                                }
                                state = flag;
                            }
                            if (state == 0) {
                                direct = true;
                                continue;
                            }
                            continue attempts;
                        }
                        // Direct path: value becomes a reflected call on bigInteger1 with
                        // bigInteger, the same call that feeds the delegation.
                        args = ReflectionBridge.args(bigInteger);
                        method = ReflectionBridge.method(-7452833099211669459L, srandLong);
                        try {
                            value = method.invoke(bigInteger1, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // With length <= 0, the direct value is fed back to the draw path as its
                        // bit count instead of being used here.
                        if (length <= 0) {
                            direct = false;
                            continue;
                        }
                        args = ReflectionBridge.noArgs();
                        method = ReflectionBridge.method(-6954886907845430661L, srandLong);
                        Object target = value;
                        try {
                            // Bit count is one less than the no-argument Integer from the direct
                            // value: a result of 10 gives a 9-bit request.
                            bits = ((Integer) method.invoke(target, args)).intValue() - 1;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // Final draw with the derived key. The drawn value is combined with bigInteger
                    // by the same reflected call as on the delegation path and returned.
                    args = ReflectionBridge.args(srandLongInv4, bits, byteBuffer);
                    method = ReflectionBridge.method(-7452615877314521706L, srandLong);
                    Object generated;
                    try {
                        generated = method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    args = ReflectionBridge.args(bigInteger);
                    method = ReflectionBridge.method(-6954786111555481939L, srandLong);
                    try {
                        return (BigInteger) method.invoke(generated, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            // Reached only by breaking out after the bit-count call failed; rethrows that call's
            // own exception.
            throw failure.getTargetException();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Produces a BigInteger from a and modulus through reflected calls, with delta as the lookup
     * key and, XORed with three constants, as the keys for helper calls. It first checks a, and in
     * some branches replaces modulus with a value derived from it and a. It then converts a and
     * the resulting target into int arrays of one shared width and builds the result from a
     * coefficient array or directly from a's array.
     */
    public static BigInteger modPow(long delta, BigInteger a, BigInteger modulus) {
        try {
            Object target = modulus;
            // Three derived keys: delta_1 for both array conversions, delta_2 for the coefficient
            // step and delta_3 for building the result.
            long delta_1 = delta ^ 0x000007dab9f086dcfL;
            long delta_2 = delta ^ 0x0000006626c1afe00L;
            long delta_3 = delta ^ 0x0000000016c29ea1a6d8L;
            // Fixed for the whole call; together with the sign of delta it chooses every branch
            // below.
            int flag = BigIntegerReflection.branchFlag();
            Object[] args;
            Method method;
            int modBitLength;
            resolve:
            {
                refresh:
                {
                    Object replacement;
                    replace:
                    {
                        compare:
                        {
                            int state;
                            checkSign:
                            {
                                // Boolean from a reflected call on a with the int 0, held as 1 or
                                // 0 in modBitLength until a later call overwrites it.
                                args = ReflectionBridge.args(0);
                                method = ReflectionBridge.method(-5025789357994508175L, delta);
                                try {
                                    modBitLength = ((Boolean) method.invoke(a, args)).booleanValue() ? 1 : 0;
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                state = flag;
                                // For delta <= 0 the checks below are skipped; with a zero flag,
                                // the boolean itself must then be true (1) or ArithmeticException
                                // follows.
                                if (delta <= 0L) {
                                    break checkSign;
                                }
                                // Positive delta and zero flag: a false boolean is rejected with
                                // IllegalArgumentException. A true one is replaced by a
                                // no-argument Integer from a, which must then equal 1 or
                                // ArithmeticException follows.
                                if (state == 0) {
                                    if (modBitLength == 0) {
                                        throw new IllegalArgumentException(decodeString(1341894660 + (char) -21956,
                                                1341894660 + (char) -14540, (int) delta));
                                    }
                                    args = ReflectionBridge.noArgs();
                                    method = ReflectionBridge.method(-4803082123245793444L, delta);
                                    try {
                                        modBitLength = (Integer) method.invoke(a, args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                if (delta < 0L) {
                                    break compare;
                                }
                                state = flag;
                            }
                            // A nonzero flag skips the ArithmeticException check and the
                            // replacement step below.
                            if (state != 0) {
                                break compare;
                            }
                            if (modBitLength != 1) {
                                throw new ArithmeticException(decodeString(1341894660 + (char) -21953,
                                        -1341894660 + -(char) -21311, (int) delta));
                            }
                            // replacement starts as modulus. With positive delta it becomes a
                            // no-argument result from modulus, read as an Integer into
                            // modBitLength, while modulus itself stays the target.
                            replacement = target;
                            if (delta > 0L) {
                                if (flag != 0) {
                                    break replace;
                                }
                                args = ReflectionBridge.noArgs();
                                method = ReflectionBridge.method(-4803082123245793444L, delta);
                                Object current = replacement;
                                try {
                                    replacement = method.invoke(current, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            modBitLength = (Integer) replacement;
                        }
                        tooLarge:
                        {
                            // With positive delta, a negative modBitLength goes straight to the
                            // replacement. Otherwise modBitLength becomes a no-argument Integer
                            // from the target, the same call later made on a.
                            if (delta > 0L) {
                                if (modBitLength < 0) {
                                    break tooLarge;
                                }
                                Object current = target;
                                args = ReflectionBridge.noArgs();
                                method = ReflectionBridge.method(-5021736488666032305L, delta);
                                try {
                                    modBitLength = (Integer) method.invoke(current, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            // A nonzero flag keeps the target and this modBitLength, and skips to
                            // the conversions.
                            if (flag != 0) {
                                break resolve;
                            }
                            // Zero flag: the same call on a gives limit. A target value above
                            // limit sends the target to the replacement; otherwise the target is
                            // kept and modBitLength is re-read from a.
                            args = ReflectionBridge.noArgs();
                            method = ReflectionBridge.method(-5021736488666032305L, delta);
                            int limit;
                            try {
                                limit = (Integer) method.invoke(a, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (modBitLength > limit) {
                                break tooLarge;
                            }
                            break refresh;
                        }
                        // Replacement: a reflected call on the target with a yields the new
                        // target, after which modBitLength is read from a.
                        Object current = target;
                        args = ReflectionBridge.args(a);
                        method = ReflectionBridge.method(-5025892923945241576L, delta);
                        try {
                            replacement = (BigInteger) method.invoke(current, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    target = replacement;
                }
                // Every path reaching here reads the width from a; only the nonzero-flag exit
                // above keeps the target's value.
                args = ReflectionBridge.noArgs();
                method = ReflectionBridge.method(-5021736488666032305L, delta);
                try {
                    modBitLength = (Integer) method.invoke(a, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            int bitLength = modBitLength;
            // a and the target are converted with the same width and key; the first array's length
            // sizes the coefficient array.
            args = ReflectionBridge.args(bitLength, a, delta_1);
            method = ReflectionBridge.method(-4802875328523916778L, delta);
            int[] baseLittleEndianInts;
            try {
                baseLittleEndianInts = (int[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(bitLength, target, delta_1);
            method = ReflectionBridge.method(-4802875328523916778L, delta);
            int[] modulusLittleEndianInts;
            try {
                modulusLittleEndianInts = (int[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            int operationCount = baseLittleEndianInts.length;

            args = ReflectionBridge.args(operationCount);
            method = ReflectionBridge.method(-4780830958151907159L, delta);
            int[] coeffecientLittleEndianInts;
            try {
                coeffecientLittleEndianInts = (int[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            int coff = 0;
            int[] source = baseLittleEndianInts;
            // Only delta >= 0 with a zero flag runs the coefficient step. A zero outcome throws
            // ArithmeticException; any other outcome builds the result from the coefficient array,
            // with coff set to a's array length. Otherwise the result is built from a's array with
            // coff 0.
            if (delta >= 0L && flag == 0) {
                args = ReflectionBridge.args(source, modulusLittleEndianInts, delta_2, coeffecientLittleEndianInts);
                method = ReflectionBridge.method(-4780611133670002347L, delta);
                int outcome;
                try {
                    outcome = (Integer) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // coff is still 0 here, so this compares the outcome with zero.
                if (coff == outcome) {
                    throw new ArithmeticException(decodeString(1341894660 + (char) -21954, 1341894660 + 28361, (int) delta));
                }
                coff = operationCount;
                source = coeffecientLittleEndianInts;
            }

            args = ReflectionBridge.args(coff, delta_3, source);
            method = ReflectionBridge.method(-4780649281722969717L, delta);
            BigInteger result;
            try {
                result = (BigInteger) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The storeTable array length is 3 when delta >= 0 and the flag is nonzero, and the
            // flag value itself when delta is negative; the result is returned either way.
            int marker = flag;
            if (delta >= 0L) {
                if (marker == 0) {
                    return result;
                }
                marker = 3;
            }
            AccountSettings.storeTable(new int[marker]);
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns a boolean about modulus and exponent, computed by reflected calls keyed by delta. It
     * checks modulus with the same two-step validation as modPow but runs it on a nonzero flag
     * instead of a zero one. It may then replace the exponent with a value derived from it and
     * modulus, and may return true early from a boolean test of the exponent. Otherwise both
     * values become int arrays of one width, and a final static call decides the result.
     */
    public static boolean isProbablyPrime(long delta, BigInteger modulus, BigInteger exponent) {
        try {
            Object target = exponent;
            // modLong keys both array conversions. expLong is split like witnessTest's packed key
            // into bits 32-63, bits 8-31 and the low byte: if expLong were 0x0000000100000203, the
            // parts would be 1, 2 and 3.
            long modLong = delta ^ 0x0000006E92EDAA75L;
            long expLong = delta ^ 0x00003F86A6568EC0L;
            int expLongHi = (int) (expLong >>> 32);
            int expLongLo = (int) (expLong << 32 >>> 40);
            int expLongHiLo = (int) (expLong << 56 >>> 56);
            int flag = BigIntegerReflection.branchFlag();
            Object[] args;
            Method method;
            int modBitLength;
            int state;
            settle:
            {
                compareDone:
                {
                    compare:
                    {
                        Object replacement;
                        replace:
                        {
                            check:
                            {
                                int current;
                                checkSign:
                                {
                                    // Boolean from a call on modulus with the int 0, kept as 1 or
                                    // 0.
                                    args = ReflectionBridge.args(0);
                                    method = ReflectionBridge.method(9077764750920206283L, delta);
                                    try {
                                        modBitLength = ((Boolean) method.invoke(modulus, args)).booleanValue() ? 1 : 0;
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    current = flag;
                                    if (delta <= 0L) {
                                        break checkSign;
                                    }
                                    // Positive delta and nonzero flag: false throws
                                    // IllegalArgumentException. True is replaced by a no-argument
                                    // Integer from modulus, which must equal 1 or
                                    // ArithmeticException follows.
                                    if (current != 0) {
                                        if (modBitLength == 0) {
                                            throw new IllegalArgumentException(decodeString(1108983270 - 8167,
                                                    -1108983270 - -9511, (int) delta));
                                        }
                                        args = ReflectionBridge.noArgs();
                                        method = ReflectionBridge.method(8854775627266525414L, delta);
                                        try {
                                            modBitLength = (Integer) method.invoke(modulus, args);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    if (delta < 0L) {
                                        break check;
                                    }
                                    current = flag;
                                }
                                // A zero flag skips that check and the replacement step.
                                if (current == 0) {
                                    break check;
                                }
                                if (modBitLength != 1) {
                                    throw new ArithmeticException(decodeString(1108983270 - 8168, 1108983270 - 11197,
                                            (int) delta));
                                }
                                // replacement starts as the exponent. With delta >= 0 it becomes a
                                // no-argument result from the exponent, read as an Integer into
                                // modBitLength, while the target is unchanged.
                                replacement = target;
                                if (delta >= 0L) {
                                    if (flag == 0) {
                                        break replace;
                                    }
                                    args = ReflectionBridge.noArgs();
                                    method = ReflectionBridge.method(8854775627266525414L, delta);
                                    Object value = replacement;
                                    try {
                                        replacement = method.invoke(value, args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                modBitLength = (Integer) replacement;
                            }
                            tooLarge:
                            {
                                // Positive delta: a negative modBitLength goes to the replacement;
                                // otherwise modBitLength becomes a no-argument Integer from the
                                // target.
                                if (delta > 0L) {
                                    if (modBitLength < 0) {
                                        break tooLarge;
                                    }
                                    Object value = target;
                                    args = ReflectionBridge.noArgs();
                                    method = ReflectionBridge.method(9076240339040489717L, delta);
                                    try {
                                        modBitLength = (Integer) method.invoke(value, args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                // delta <= 0 or a zero flag skips the boolean test entirely.
                                // Otherwise the same call on modulus gives limit, and a target
                                // value above it sends the target to the replacement.
                                state = flag;
                                if (delta <= 0L) {
                                    break settle;
                                }
                                if (state == 0) {
                                    break compareDone;
                                }
                                args = ReflectionBridge.noArgs();
                                method = ReflectionBridge.method(9076240339040489717L, delta);
                                int limit;
                                try {
                                    limit = (Integer) method.invoke(modulus, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (modBitLength > limit) {
                                    break tooLarge;
                                }
                                break compare;
                            }
                            // Replacement: a call on the target with modulus gives the new target.
                            Object value = target;
                            args = ReflectionBridge.args(modulus);
                            method = ReflectionBridge.method(9077582046028493730L, delta);
                            try {
                                replacement = (BigInteger) method.invoke(value, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        target = replacement;
                    }
                    // Boolean test of the target, possibly replaced, against a static field value;
                    // its 1 or 0 decides the early return below.
                    Object value = target;
                    args = ReflectionBridge.args(ReflectionBridge.field(8854851280847323367L, delta).get(null));
                    method = ReflectionBridge.method(9078035179095796188L, delta);
                    try {
                        modBitLength = ((Boolean) method.invoke(value, args)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                state = flag;
            }
            finish:
            {
                quick:
                {
                    // Zero flag: go straight to the conversions with modBitLength as it stands.
                    // Nonzero flag: a nonzero modBitLength returns true without converting
                    // anything, and zero re-reads the width from modulus.
                    if (state == 0) {
                        break finish;
                    }
                    if (modBitLength == 0) {
                        break quick;
                    }
                    return true;
                }
                args = ReflectionBridge.noArgs();
                method = ReflectionBridge.method(9076240339040489717L, delta);
                try {
                    modBitLength = (Integer) method.invoke(modulus, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            int bitLength = modBitLength;
            // Both values are converted with the same width and key, modulus first.
            args = ReflectionBridge.args(bitLength, modulus, modLong);
            method = ReflectionBridge.method(8854850446104063404L, delta);
            int[] modulusInts;
            try {
                modulusInts = (int[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(bitLength, target, modLong);
            method = ReflectionBridge.method(8854850446104063404L, delta);
            int[] exponentInts;
            try {
                exponentInts = (int[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Final decision: the two arrays plus the three parts of expLong go to one static call
            // whose Boolean is returned; a null result would fail on unboxing.
            args = ReflectionBridge.args(modulusInts, expLongHi, exponentInts, expLongLo, (byte) expLongHiLo);
            method = ReflectionBridge.method(8799208029089147951L, delta);
            try {
                return (Boolean) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Returns a non-negative BigInteger built from bytes that a reflected static call produces.
     * That call's argument shape (int, SecureRandom, long) matches randomBytes, and it is keyed by
     * delta and a derived long.
     */
    public static BigInteger randomBits(long delta, int modBitLength, SecureRandom rnd) {
        try {
            Object[] args = ReflectionBridge.args(modBitLength, rnd, delta ^ 0x0000005019DAF83217L);
            Method method = ReflectionBridge.method(7410727468527490802L, delta);
            byte[] randomBytes;
            try {
                randomBytes = (byte[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Signum 1 reads the bytes as a big-endian magnitude, so the result is never negative
            // even when the first byte has its top bit set; an empty array would give zero.
            return new BigInteger(1, randomBytes);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Fills a byte array through a reflected call on rnd, then clears the bits of the first byte
     * that lie above bitLength.
     */
    private static byte[] randomBytes(int bitLength, SecureRandom rnd, long delta_2) throws IllegalArgumentException {
        try {
            int flag = BigIntegerReflection.branchFlag();
            // When delta_2 <= 0 or the flag is zero, the byte count is bitLength itself; only
            // positive delta_2 with a nonzero flag rounds bits up to whole bytes.
            int numBytes = bitLength;
            if (delta_2 > 0L) {
                int divisor = 1;
                if (flag != 0) {
                    // In the rounding branch bitLength must be at least 1, otherwise
                    // IllegalArgumentException with a decoded message.
                    if (numBytes < divisor) {
                        throw new IllegalArgumentException(decodeString(-1822266210 - -18063, 1822266210 - 13933, (int) delta_2));
                    }
                    numBytes = bitLength + 7;
                    divisor = 8;
                }
                // Rounds up: bitLength 12 gives (12 + 7) / 8 = 2 bytes, and bitLength 16 gives 23
                // / 8 = 2.
                numBytes /= divisor;
            }

            // The mask later applied to byte 0 is 0xFF >>> (8 * numBytes - bitLength), because *
            // and - bind tighter than >>>. For 12 bits in 2 bytes that is 0xFF >>> 4 = 0x0F,
            // leaving exactly 12 settable bits.
            byte[] randomBytes = new byte[numBytes];
            Object[] args = ReflectionBridge.args(randomBytes);
            // The call's return value is ignored; the array itself is masked and returned, so
            // whatever the call writes into it is the output.
            Method method = ReflectionBridge.method(6053572792900488184L, delta_2);
            try {
                method.invoke(rnd, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Clear the unused high-order bits of the first byte
            randomBytes[0] &= (byte) (0xFF >>> 8 * numBytes - bitLength);
            return randomBytes;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes an entry of the string table once and caches it
    private static String decodeString(int selector, int mask, int seed) {
        // Only the low 16 bits of selector ^ seed ^ 0xffffe366 form the index, which must fall
        // within the eight table slots or ArrayIndexOutOfBoundsException follows.
        int index = (selector ^ seed ^ 0xffffe366) & 0xffff;
        // Decoding runs only on the first request for an index; later calls return the cached
        // interned string.
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int shift;
            // The low byte of the still-masked first char selects a starting offset from a fixed
            // table; each value 0-254 has its own case, and 255 takes the default.
            switch (chars[0] & 0xff) {
                case 0: shift = 212; break;
                case 1: shift = 75; break;
                case 2: shift = 18; break;
                case 3: shift = 218; break;
                case 4: shift = 101; break;
                case 5: shift = 113; break;
                case 6: shift = 55; break;
                case 7: shift = 112; break;
                case 8: shift = 219; break;
                case 9: shift = 21; break;
                case 10: shift = 108; break;
                case 11: shift = 226; break;
                case 12: shift = 20; break;
                case 13: shift = 131; break;
                case 14: shift = 245; break;
                case 15: shift = 79; break;
                case 16: shift = 31; break;
                case 17: shift = 23; break;
                case 18: shift = 213; break;
                case 19: shift = 184; break;
                case 20: shift = 163; break;
                case 21: shift = 68; break;
                case 22: shift = 116; break;
                case 23: shift = 172; break;
                case 24: shift = 194; break;
                case 25: shift = 251; break;
                case 26: shift = 223; break;
                case 27: shift = 129; break;
                case 28: shift = 76; break;
                case 29: shift = 107; break;
                case 30: shift = 106; break;
                case 31: shift = 231; break;
                case 32: shift = 254; break;
                case 33: shift = 201; break;
                case 34: shift = 60; break;
                case 35: shift = 41; break;
                case 36: shift = 52; break;
                case 37: shift = 177; break;
                case 38: shift = 192; break;
                case 39: shift = 121; break;
                case 40: shift = 187; break;
                case 41: shift = 185; break;
                case 42: shift = 36; break;
                case 43: shift = 29; break;
                case 44: shift = 138; break;
                case 45: shift = 200; break;
                case 46: shift = 239; break;
                case 47: shift = 2; break;
                case 48: shift = 238; break;
                case 49: shift = 38; break;
                case 50: shift = 50; break;
                case 51: shift = 142; break;
                case 52: shift = 205; break;
                case 53: shift = 61; break;
                case 54: shift = 188; break;
                case 55: shift = 181; break;
                case 56: shift = 246; break;
                case 57: shift = 87; break;
                case 58: shift = 145; break;
                case 59: shift = 144; break;
                case 60: shift = 42; break;
                case 61: shift = 169; break;
                case 62: shift = 216; break;
                case 63: shift = 141; break;
                case 64: shift = 132; break;
                case 65: shift = 66; break;
                case 66: shift = 70; break;
                case 67: shift = 124; break;
                case 68: shift = 217; break;
                case 69: shift = 13; break;
                case 70: shift = 252; break;
                case 71: shift = 22; break;
                case 72: shift = 150; break;
                case 73: shift = 178; break;
                case 74: shift = 214; break;
                case 75: shift = 25; break;
                case 76: shift = 105; break;
                case 77: shift = 237; break;
                case 78: shift = 9; break;
                case 79: shift = 91; break;
                case 80: shift = 97; break;
                case 81: shift = 39; break;
                case 82: shift = 63; break;
                case 83: shift = 102; break;
                case 84: shift = 110; break;
                case 85: shift = 228; break;
                case 86: shift = 206; break;
                case 87: shift = 96; break;
                case 88: shift = 35; break;
                case 89: shift = 67; break;
                case 90: shift = 224; break;
                case 91: shift = 253; break;
                case 92: shift = 166; break;
                case 93: shift = 140; break;
                case 94: shift = 242; break;
                case 95: shift = 160; break;
                case 96: shift = 193; break;
                case 97: shift = 229; break;
                case 98: shift = 130; break;
                case 99: shift = 62; break;
                case 100: shift = 152; break;
                case 101: shift = 191; break;
                case 102: shift = 56; break;
                case 103: shift = 171; break;
                case 104: shift = 164; break;
                case 105: shift = 65; break;
                case 106: shift = 139; break;
                case 107: shift = 137; break;
                case 108: shift = 174; break;
                case 109: shift = 99; break;
                case 110: shift = 98; break;
                case 111: shift = 10; break;
                case 112: shift = 153; break;
                case 113: shift = 182; break;
                case 114: shift = 5; break;
                case 115: shift = 161; break;
                case 116: shift = 196; break;
                case 117: shift = 122; break;
                case 118: shift = 199; break;
                case 119: shift = 83; break;
                case 120: shift = 89; break;
                case 121: shift = 103; break;
                case 122: shift = 136; break;
                case 123: shift = 93; break;
                case 124: shift = 109; break;
                case 125: shift = 159; break;
                case 126: shift = 215; break;
                case 127: shift = 125; break;
                case 128: shift = 209; break;
                case 129: shift = 127; break;
                case 130: shift = 155; break;
                case 131: shift = 249; break;
                case 132: shift = 203; break;
                case 133: shift = 190; break;
                case 134: shift = 69; break;
                case 135: shift = 243; break;
                case 136: shift = 114; break;
                case 137: shift = 90; break;
                case 138: shift = 170; break;
                case 139: shift = 100; break;
                case 140: shift = 95; break;
                case 141: shift = 51; break;
                case 142: shift = 123; break;
                case 143: shift = 11; break;
                case 144: shift = 197; break;
                case 145: shift = 80; break;
                case 146: shift = 147; break;
                case 147: shift = 43; break;
                case 148: shift = 7; break;
                case 149: shift = 115; break;
                case 150: shift = 134; break;
                case 151: shift = 111; break;
                case 152: shift = 176; break;
                case 153: shift = 221; break;
                case 154: shift = 241; break;
                case 155: shift = 156; break;
                case 156: shift = 255; break;
                case 157: shift = 180; break;
                case 158: shift = 207; break;
                case 159: shift = 198; break;
                case 160: shift = 104; break;
                case 161: shift = 84; break;
                case 162: shift = 211; break;
                case 163: shift = 151; break;
                case 164: shift = 244; break;
                case 165: shift = 233; break;
                case 166: shift = 6; break;
                case 167: shift = 17; break;
                case 168: shift = 208; break;
                case 169: shift = 53; break;
                case 170: shift = 195; break;
                case 171: shift = 135; break;
                case 172: shift = 0; break;
                case 173: shift = 167; break;
                case 174: shift = 126; break;
                case 175: shift = 59; break;
                case 176: shift = 234; break;
                case 177: shift = 49; break;
                case 178: shift = 210; break;
                case 179: shift = 225; break;
                case 180: shift = 128; break;
                case 181: shift = 48; break;
                case 182: shift = 120; break;
                case 183: shift = 173; break;
                case 184: shift = 236; break;
                case 185: shift = 189; break;
                case 186: shift = 117; break;
                case 187: shift = 143; break;
                case 188: shift = 165; break;
                case 189: shift = 222; break;
                case 190: shift = 8; break;
                case 191: shift = 250; break;
                case 192: shift = 64; break;
                case 193: shift = 12; break;
                case 194: shift = 148; break;
                case 195: shift = 57; break;
                case 196: shift = 44; break;
                case 197: shift = 37; break;
                case 198: shift = 1; break;
                case 199: shift = 92; break;
                case 200: shift = 30; break;
                case 201: shift = 202; break;
                case 202: shift = 248; break;
                case 203: shift = 230; break;
                case 204: shift = 73; break;
                case 205: shift = 175; break;
                case 206: shift = 54; break;
                case 207: shift = 118; break;
                case 208: shift = 88; break;
                case 209: shift = 34; break;
                case 210: shift = 183; break;
                case 211: shift = 240; break;
                case 212: shift = 149; break;
                case 213: shift = 179; break;
                case 214: shift = 15; break;
                case 215: shift = 24; break;
                case 216: shift = 133; break;
                case 217: shift = 16; break;
                case 218: shift = 232; break;
                case 219: shift = 154; break;
                case 220: shift = 146; break;
                case 221: shift = 235; break;
                case 222: shift = 33; break;
                case 223: shift = 186; break;
                case 224: shift = 3; break;
                case 225: shift = 94; break;
                case 226: shift = 85; break;
                case 227: shift = 82; break;
                case 228: shift = 14; break;
                case 229: shift = 162; break;
                case 230: shift = 4; break;
                case 231: shift = 227; break;
                case 232: shift = 72; break;
                case 233: shift = 81; break;
                case 234: shift = 19; break;
                case 235: shift = 77; break;
                case 236: shift = 220; break;
                case 237: shift = 204; break;
                case 238: shift = 32; break;
                case 239: shift = 168; break;
                case 240: shift = 247; break;
                case 241: shift = 74; break;
                case 242: shift = 40; break;
                case 243: shift = 78; break;
                case 244: shift = 58; break;
                case 245: shift = 158; break;
                case 246: shift = 119; break;
                case 247: shift = 46; break;
                case 248: shift = 28; break;
                case 249: shift = 47; break;
                case 250: shift = 157; break;
                case 251: shift = 45; break;
                case 252: shift = 26; break;
                case 253: shift = 27; break;
                case 254: shift = 86; break;
                default: shift = 71; break;
            }
            // mask ^ seed gives two key bytes: the low byte drives even positions and the next
            // byte odd ones, each reduced by shift modulo 256. A low byte of 16 with shift 20
            // gives 16 - 20 = -4, corrected to 252.
            int key = mask ^ seed;
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // After each char is unmasked, its lane's key is rotated right by 3 within 8 bits and
            // XORed with that unmasked char. Each char's key therefore depends on the earlier
            // plaintext in its lane, so an entry must be decoded whole from the start; rotating
            // 0x01 gives 0x20.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned, so equal decoded texts share one instance.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each throw rethrow(t) site, and the erased cast
        // does nothing at run time, so checked throwables pass through undeclared and unwrapped.
        // The declared return type only lets callers write throw in front, so the compiler sees
        // that branch end.
        throw (T) thrown;
    }
}
