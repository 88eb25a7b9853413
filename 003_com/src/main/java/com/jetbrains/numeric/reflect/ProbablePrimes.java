/*
 * Runs a certainty-bounded, randomized sequence of rounds on a BigInteger and returns a
 * FlaggedBigInteger chosen by the outcome. probablePrime first validates its inputs, then derives
 * several values from the input. Each round draws a sample using a SecureRandom, raises it to an
 * exponent modulo the input, and repeatedly re-powers the residue while comparing it with two
 * reference values. A round either passes on to the next round or ends the call with a result from
 * one of several reflectively resolved factory methods. Every operation on the numbers goes
 * through ReflectionBridge, which resolves methods and fields from numeric ids together with the
 * caller's key. Messages for the errors come from a string table that the static initializer
 * decodes and decodeString caches.
 */
package com.jetbrains.numeric.reflect;

import com.intellij.ide.base.AccountSettings;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Holds only static state and static methods; nothing in the shown code creates an instance. The
 * string table and cache must be filled by the static initializer before decodeString is used,
 * because decodeString reads both arrays without checking them.
 */
public abstract class ProbablePrimes {
    /**
     * The three SMALL_BASE constants are filled once in the static initializer. Each comes from
     * the same reflectively resolved static method, called with 1L, 2L and 3L in turn and cast to
     * BigInteger.
     */
    private static final BigInteger SMALL_BASE_1;
    private static final BigInteger SMALL_BASE_2;
    private static final BigInteger SMALL_BASE_3;
    /**
     * Encoded entries produced by the static initializer, one per decoded segment. decodeString
     * reads an entry only when its cached value is still missing.
     */
    private static final String[] decodedStrings;
    /**
     * Lazily filled cache parallel to decodedStrings. A null slot means that entry has not been
     * decoded yet, and decodeString stores the interned result here so later calls skip the
     * decoding.
     */
    private static final String[] decodedCache;

    // Decodes the encoded string table, then resolves the constants reflectively.
    static {
        // Any Throwable raised while building the table or resolving the constants, including
        // checked ones unwrapped from reflection, goes through rethrow unchanged. Class
        // initialization therefore fails with the original exception type.
        try {
            // Key passed to every ReflectionBridge.method lookup in the initializer. All three
            // constant lookups use the same method id with this key and differ only in their
            // argument.
            long key = 2716279619819L;
            // Holds at most four segments. count is incremented once per decoded segment across
            // both blocks.
            String[] strings = new String[4];
            int count = 0;
            String blob = "";
            int blobLength = ""
                    .length();
            // Length of the first segment of the first block. Each later segment's length is read
            // from the character that directly follows the previous segment in the blob.
            char segmentLength = '\t';
            // Starts at -1 because the loop increments position before reading. The first
            // substring therefore begins at index 0, and later iterations step over the length
            // character.
            int position = -1;
            // Combined by XOR with a per-position mask. Each block uses one fixed blobKey for all
            // of its characters.
            int blobKey = 6;
            boolean lastBlob = false;
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + segmentLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    // The mask depends only on the index modulo 7. For example, index 8 uses the
                    // same mask as index 1, so the pattern repeats every seven characters within a
                    // segment.
                    switch (i % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 114;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 92;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 41;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    // XOR with (blobKey ^ mask) is its own inverse, so applying the same key to
                    // encoded text restores it character by character.
                    chars[i] = (char) (chars[i] ^ (blobKey ^ mask));
                    i++;
                } while (i < chars.length);
                // Interning means equal decoded text shares one String instance with any identical
                // literal in the JVM.
                strings[count++] = new String(chars).intern();
                // Skips past the decoded segment. Example: a segment of length 9 starting at 0
                // covers indices 0 to 8, position becomes 9, and the character at 9 gives the next
                // length. The next iteration's position++ then starts that segment at 10.
                if ((position += segmentLength) < blobLength) {
                    segmentLength = blob.charAt(position);
                    continue;
                }
                // Reached when the current block is used up. After the first block the loop
                // reloads the second one; after the second one it stops.
                if (lastBlob) {
                    break;
                }
                // continue with the second encoded block
                blob = "";
                blobLength = ""
                        .length();
                // The second block starts with a segment length of 24 and uses blobKey 51.
                // position is reset to -1 for the same pre-increment reason as before, and
                // lastBlob makes the next exhaustion end the loop.
                segmentLength = '\u0018';
                position = -1;
                blobKey = 51;
                lastBlob = true;
            }
            // Assigned only after both blocks are decoded, so the final fields are set once with
            // the complete table and an empty cache of equal size.
            decodedStrings = strings;
            decodedCache = new String[4];
            // Resolves a static method by id and key and calls it with a null receiver. The
            // BigInteger it returns becomes the first constant; the next two lookups repeat this
            // with 2L and 3L.
            Object[] firstArgs = ReflectionBridge.args(1L);
            Method firstMethod = ReflectionBridge.method(-4327954884422340910L, key);
            BigInteger firstValue;
            try {
                firstValue = (BigInteger) firstMethod.invoke(null, firstArgs);
            } catch (InvocationTargetException e) {
                // Reflection wraps any exception the target method throws. Rethrowing the wrapped
                // cause lets the outer catch pass on the real failure rather than the reflection
                // wrapper.
                throw e.getTargetException();
            }
            SMALL_BASE_1 = firstValue;
            Object[] secondArgs = ReflectionBridge.args(2L);
            Method secondMethod = ReflectionBridge.method(-4327954884422340910L, key);
            BigInteger secondValue;
            try {
                secondValue = (BigInteger) secondMethod.invoke(null, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            SMALL_BASE_2 = secondValue;
            Object[] thirdArgs = ReflectionBridge.args(3L);
            Method thirdMethod = ReflectionBridge.method(-4327954884422340910L, key);
            BigInteger thirdValue;
            try {
                thirdValue = (BigInteger) thirdMethod.invoke(null, thirdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            SMALL_BASE_3 = thirdValue;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged, so every "throw asIllegalArgument(e)" rethrows the same
     * IllegalArgumentException instance with its original stack trace and message.
     */
    private static IllegalArgumentException asIllegalArgument(IllegalArgumentException arg) {
        return arg;
    }

    /**
     * The result comes from one of several reflectively resolved static factories. One returns a
     * result with no input, one wraps a computed BigInteger, and one is a fallback. Which one runs
     * depends on argument checks, the first random sample that fails a round, or all certainty
     * rounds passing. Flow runs through labeled blocks whose breaks act as forward jumps. Most
     * branches also test key's sign and whether FlaggedBigInteger.getTable() returned null, so the
     * paths described assume a positive key and a non-null table. Exceptions from reflected calls
     * are unwrapped and rethrown as the original Throwable.
     */
    public static FlaggedBigInteger probablePrime(BigInteger first, SecureRandom random, int certainty, long key) throws Throwable {
        // checkKey and packedKey are derived from key by XOR with fixed constants. checkKey goes
        // to the first validation call, and packedKey is split below into the three arguments
        // passed to the sampler.
        long checkKey = key ^ 0x47b8e5f8fa80L;
        long packedKey = key ^ 0x61455196337cL;
        // Splits packedKey into bits 63 to 32, bits 31 to 8 (the shift left by 32 then unsigned
        // right by 40 keeps 24 bits) and bits 7 to 0. Example: 0x0000000112345678 gives keyHigh 1,
        // keyMiddle 0x123456 and keyLow 0x78.
        int keyHigh = (int) (packedKey >>> 32);
        int keyMiddle = (int) (packedKey << 32 >>> 40);
        int keyLow = (int) (packedKey << 56 >>> 56);
        // Read once and then tested for null at many branch points. A null table sends control
        // down alternate paths in both this method and checkArgument.
        int[] table = FlaggedBigInteger.getTable();
        try {
            // Runs a reflectively resolved static validation that receives checkKey, first and a
            // decoded label string. Any exception it throws is unwrapped and propagates before
            // random is examined.
            Object[] checkArgs = ReflectionBridge.args(checkKey, first,
                    decodeString(-1077919680 - 11387, 1077919680 - 4782, (int) key));
            Method checkMethod = ReflectionBridge.method(-6174323963809952242L, key);
            try {
                checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A null random is rejected here with a decoded message, before any sampling. This
            // guarantees the sampler below always receives a non-null SecureRandom on this path.
            if (random == null) {
                throw new IllegalArgumentException(decodeString(-1077919680 - 11388, -1077919680 - -1355, (int) key));
            }
        } catch (IllegalArgumentException e) {
            throw asIllegalArgument(e);
        }
        Object current;
        // The nested labeled blocks settle two things in order. The first is whether certainty and
        // the input's size allow an early return. The second is a Boolean property of first; when
        // it is false, the method returns a wrapped constant without running any rounds.
        prepared:
        {
            int value;
            parityKnown:
            {
                int limit;
                sizeKnown:
                {
                    certaintyValid:
                    {
                        IllegalArgumentException failure;
                        try {
                            // Starts by comparing certainty with the lower bound 1. With a
                            // positive key and a non-null table, a certainty of 1 or more passes
                            // on to the size query; a smaller one raises an
                            // IllegalArgumentException.
                            value = certainty;
                            limit = 1;
                            // With a non-positive key or a null table, the size query is skipped,
                            // and the equality test below compares certainty itself with 1
                            // instead.
                            if (key <= 0L || table == null) {
                                break sizeKnown;
                            }
                            if (value >= limit) {
                                break certaintyValid;
                            }
                        } catch (IllegalArgumentException e) {
                            try {
                                throw asIllegalArgument(e);
                            } catch (IllegalArgumentException again) {
                                failure = again;
                                throw asIllegalArgument(failure);
                            }
                        }
                        try {
                            // Thrown only when certainty is below 1 on the checked path. The
                            // exception is caught into failure and rethrown unchanged so that it
                            // leaves through the same single exit.
                            throw new IllegalArgumentException(decodeString(-1077919680 - 11385, -1077919680 - 12850, (int) key));
                        } catch (IllegalArgumentException e) {
                            failure = e;
                        }
                        throw asIllegalArgument(failure);
                    }
                    try {
                        Object[] noArgs = ReflectionBridge.noArgs();
                        Method sizeMethod = ReflectionBridge.method(-6050825303728750329L, key);
                        try {
                            // Queries an int property of first through a no-argument instance
                            // method. The result replaces value, and the bound moves to 2 for the
                            // equality test that follows.
                            value = (Integer) sizeMethod.invoke(first, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // With a null table, the size result skips the early-return test and goes
                        // straight to the zero test below.
                        if (table == null) {
                            break parityKnown;
                        }
                        limit = 2;
                    } catch (IllegalArgumentException e) {
                        throw asIllegalArgument(e);
                    }
                }
                try {
                    // When the size equals 2, the method returns at once from a no-argument static
                    // factory, with no sampling. The same factory supplies the result when every
                    // round passes.
                    if (value == limit) {
                        Object[] noArgs = ReflectionBridge.noArgs();
                        Method fixedMethod = ReflectionBridge.method(-6174400202966957605L, key);
                        try {
                            return (FlaggedBigInteger) fixedMethod.invoke(null, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    throw asIllegalArgument(e);
                }
                try {
                    // Resets current to first before the Boolean query so that the cast below
                    // operates on that query's result rather than on a leftover value.
                    current = first;
                    if (key >= 0L) {
                        if (table == null) {
                            break prepared;
                        }
                        // Invokes a Boolean-returning method of first with the int argument 0. The
                        // result is turned into 1 for true and 0 for false and then tested by the
                        // zero check below.
                        Object[] bitArgs = ReflectionBridge.args(0);
                        Method bitMethod = ReflectionBridge.method(-6050344206395730375L, key);
                        try {
                            current = bitMethod.invoke(current, bitArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    value = ((Boolean) current).booleanValue() ? 1 : 0;
                    break parityKnown;
                } catch (IllegalArgumentException e) {
                    throw asIllegalArgument(e);
                }
            }
            try {
                // A false result returns a FlaggedBigInteger built from a static field's value,
                // without running any rounds. The same result factory is later used for computed
                // residues.
                if (value == 0) {
                    Object[] fieldArgs = ReflectionBridge.args(ReflectionBridge.field(-6174185857842275328L,
                            key).get(null));
                    Method resultMethod = ReflectionBridge.method(-6174288886933788471L, key);
                    try {
                        return (FlaggedBigInteger) resultMethod.invoke(null, fieldArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw asIllegalArgument(e);
            }
            // Restores current to first on the path that continues, so modulus below is always the
            // caller's input once the early exits are passed.
            current = first;
        }
        Object modulus = current;
        // Computes reduced by applying one method of first to the static field read through id
        // -6183636323762083434. Residues are tested against both reduced and that field throughout
        // the rounds.
        Object[] reducedCallArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L, key)
                .get(null));
        Method reducedCall = ReflectionBridge.method(-6057809284528262319L, key);
        BigInteger reduced;
        try {
            reduced = (BigInteger) reducedCall.invoke(first, reducedCallArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // The same method as for reduced, applied this time to the field read through id
        // -6174185857842275328. The result, bound, is the last BigInteger passed to the sampler.
        Object[] boundCallArgs = ReflectionBridge.args(ReflectionBridge.field(-6174185857842275328L, key)
                .get(null));
        Method boundCall = ReflectionBridge.method(-6057809284528262319L, key);
        BigInteger bound;
        try {
            bound = (BigInteger) boundCall.invoke(first, boundCallArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // Reads an int from reduced with no arguments. That int both produces shifted below and
        // caps the number of re-powering steps in each round.
        Object[] shiftCallArgs = ReflectionBridge.noArgs();
        Method shiftCall = ReflectionBridge.method(-6183671638190515098L, key);
        int shift;
        try {
            shift = (Integer) shiftCall.invoke(reduced, shiftCallArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // shifted comes from applying a method of reduced to shift. It serves as the exponent
        // whenever a sample's remainder passes the comparison check.
        Object[] shiftedCallArgs = ReflectionBridge.args(shift);
        Method shiftedCall = ReflectionBridge.method(-6050728066167616516L, key);
        BigInteger shifted;
        int round;
        try {
            shifted = (BigInteger) shiftedCall.invoke(reduced, shiftedCallArgs);
            // round is set only after shifted succeeds, so the round loop always starts with round
            // 0 from a fully prepared state.
            round = 0;
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // Holds an exception from the sampler. Breaking out of rounds is the only way to reach the
        // final throw, which rethrows that exception's cause.
        InvocationTargetException samplingFailure;
        rounds:
        while (true) {
            Object sample = null;
            int finished;
            // While fewer than certainty rounds have passed, each iteration draws a fresh sample.
            // Once round reaches certainty, finished is set and the result factory is used
            // instead.
            if (round < certainty) {
                // The sampler receives the second field's value, the three parts of packedKey
                // (keyLow narrowed to a byte), bound and the caller's SecureRandom. The order of
                // these arguments must match the resolved method's parameter list.
                Object[] sampleArgs = ReflectionBridge.args(ReflectionBridge.field(-6174185857842275328L,
                        key).get(null), keyHigh, keyMiddle, (byte) keyLow, bound, random);
                Method sampleMethod = ReflectionBridge.method(-6057903143247106084L, key);
                try {
                    sample = sampleMethod.invoke(null, sampleArgs);
                } catch (InvocationTargetException e) {
                    // A failure inside the sampler ends the whole call: control leaves the rounds
                    // loop and throws the wrapped cause, rather than starting another round.
                    samplingFailure = e;
                    break;
                }
                finished = 0;
            } else {
                finished = 1;
            }
            while (true) {
                // Reached after all certainty rounds have passed. With a positive key, it returns
                // the no-argument factory's result, the same one returned for an input whose size
                // is 2.
                if (finished != 0) {
                    Object[] noArgs = ReflectionBridge.noArgs();
                    Method fixedMethod = ReflectionBridge.method(-6174400202966957605L, key);
                    try {
                        sample = (FlaggedBigInteger) fixedMethod.invoke(null, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (key > 0L) {
                        return (FlaggedBigInteger) sample;
                    }
                    finished = 0;
                    continue;
                }
                // On the normal path the sample is a BigInteger. It is first reduced by modulus,
                // and that remainder decides whether the round continues with powering or ends the
                // call.
                BigInteger candidate = (BigInteger) sample;
                Object[] modArgs = ReflectionBridge.args(modulus);
                Method modMethod = ReflectionBridge.method(-6183506678598479951L, key);
                BigInteger remainder;
                try {
                    remainder = (BigInteger) modMethod.invoke(candidate, modArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                BigInteger power;
                powered:
                {
                    BigInteger exponent;
                    exponentChosen:
                    {
                        useCandidate:
                        {
                            IllegalArgumentException failure;
                            try {
                                power = remainder;
                                if (key < 0L) {
                                    break powered;
                                }
                                // The first field value becomes the default exponent. The
                                // remainder is then compared with it, and the comparison result
                                // decides which of two paths the round takes.
                                exponent = (BigInteger) ReflectionBridge.field(-6183636323762083434L, key)
                                        .get(null);
                                if (table == null) {
                                    break exponentChosen;
                                }
                                Object[] compareArgs = ReflectionBridge.args(exponent);
                                Method compareMethod = ReflectionBridge.method(-6050551935579902619L, key);
                                BigInteger compared = power;
                                int comparison;
                                try {
                                    comparison = (Integer) compareMethod.invoke(compared, compareArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // A comparison result of zero or less lets the round continue with
                                // the candidate itself as the base and shifted as the exponent.
                                if (comparison <= 0) {
                                    break useCandidate;
                                }
                            } catch (IllegalArgumentException e) {
                                try {
                                    throw asIllegalArgument(e);
                                } catch (IllegalArgumentException again) {
                                    failure = again;
                                    throw asIllegalArgument(failure);
                                }
                            }
                            try {
                                // A remainder that compares greater than the first field ends the
                                // whole call. The remainder is wrapped through the result factory
                                // and returned without any powering.
                                Object[] resultArgs = ReflectionBridge.args(remainder);
                                Method resultMethod = ReflectionBridge.method(-6174288886933788471L, key);
                                try {
                                    return (FlaggedBigInteger) resultMethod.invoke(null, resultArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (IllegalArgumentException e) {
                                failure = e;
                            }
                            throw asIllegalArgument(failure);
                        }
                        // Reached only from the comparison path. The base becomes the unreduced
                        // candidate and the exponent becomes shifted, replacing the first field
                        // value.
                        power = candidate;
                        exponent = shifted;
                    }
                    Object[] powerArgs = ReflectionBridge.args(exponent, modulus);
                    Method powerMethod = ReflectionBridge.method(-6050674396315945024L, key);
                    BigInteger base = power;
                    try {
                        // The two-argument method takes an exponent and modulus; the same id is
                        // used again below with the second field as exponent. residue is this
                        // round's starting value.
                        power = (BigInteger) powerMethod.invoke(base, powerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                BigInteger residue = power;
                int[] tableCheck;
                roundEnd:
                {
                    roundRefresh:
                    {
                        roundPassed:
                        {
                            IllegalArgumentException roundFailure;
                            IllegalArgumentException roundRethrown;
                            roundFailed:
                            {
                                try {
                                    tableCheck = table;
                                    if (key < 0L) {
                                        break roundEnd;
                                    }
                                    if (tableCheck == null) {
                                        break roundRefresh;
                                    }
                                    // If the starting residue tests equal to the first field, the
                                    // round passes at once and round is incremented.
                                    BigInteger subject = residue;
                                    Object[] unitArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L,
                                            key).get(null));
                                    Method equalsMethod = ReflectionBridge.method(-6050086834634426322L, key);
                                    boolean equal;
                                    try {
                                        equal = (Boolean) equalsMethod.invoke(subject, unitArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    if (equal) {
                                        break roundPassed;
                                    }
                                } catch (IllegalArgumentException e) {
                                    try {
                                        throw asIllegalArgument(e);
                                    } catch (IllegalArgumentException again) {
                                        roundFailure = again;
                                        break roundFailed;
                                    }
                                }
                                int matches;
                                firstMatch:
                                {
                                    try {
                                        try {
                                            // If the starting residue instead tests equal to
                                            // reduced, the round also passes, skipping all
                                            // re-powering steps.
                                            BigInteger subject = residue;
                                            Object[] reducedArgs = ReflectionBridge.args(reduced);
                                            Method equalsMethod = ReflectionBridge.method(-6050086834634426322L,
                                                    key);
                                            try {
                                                matches = ((Boolean) equalsMethod.invoke(subject, reducedArgs)).booleanValue()
                                                        ? 1 : 0;
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            if (table == null) {
                                                break firstMatch;
                                            }
                                        } catch (IllegalArgumentException e) {
                                            roundFailure = e;
                                            break roundFailed;
                                        }
                                        if (matches != 0 && key > 0L) {
                                            break roundPassed;
                                        }
                                    } catch (IllegalArgumentException e) {
                                        roundRethrown = e;
                                        throw asIllegalArgument(roundRethrown);
                                    }
                                    // Neither quick test matched, so the re-powering loop starts
                                    // with found cleared. previous tracks the residue before each
                                    // step for use after the loop.
                                    matches = 0;
                                }
                                int found = matches;
                                BigInteger previous = residue;
                                // step counts re-powering steps from 1. The loop stops re-powering
                                // once step reaches shift, so at most shift - 1 extra powers are
                                // taken per round. Example: shift 1 means no extra steps.
                                int step = 1;
                                while (true) {
                                    int done;
                                    if (step < shift) {
                                        BigInteger subject = residue;
                                        Object[] squareArgs = ReflectionBridge.args(ReflectionBridge.field(-6174185857842275328L,
                                                key).get(null), modulus);
                                        Method squareMethod = ReflectionBridge.method(-6050674396315945024L, key);
                                        try {
                                            // Each step replaces residue with residue raised to
                                            // the second field's value modulo modulus, using the
                                            // same powering method as the round's first power.
                                            residue = (BigInteger) squareMethod.invoke(subject, squareArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        done = 0;
                                    } else {
                                        // done = 1 signals that the step budget is spent. The code
                                        // below then stops re-powering and falls through to the
                                        // final tests.
                                        done = 1;
                                    }
                                    while (true) {
                                        IllegalArgumentException innerFailure;
                                        IllegalArgumentException innerRethrown;
                                        stepFailed:
                                        {
                                            int matched;
                                            int[] tableRef;
                                            tableRead:
                                            {
                                                stepsExhausted:
                                                {
                                                    if (done == 0) {
                                                        stepDone:
                                                        {
                                                            BigInteger next;
                                                            stepAdvanced:
                                                            {
                                                                stepChecked:
                                                                {
                                                                    IllegalArgumentException caught;
                                                                    try {
                                                                        BigInteger subject = residue;
                                                                        Object[] reducedArgs = ReflectionBridge.args(reduced);
                                                                        Method equalsMethod = ReflectionBridge.method(-6050086834634426322L,
                                                                                key);
                                                                        try {
                                                                            // After each step, residue is tested against
                                                                            // reduced. A match marks the round as passed through
                                                                            // found, leaving the step loop without further
                                                                            // powers.
                                                                            matched = ((Boolean) equalsMethod.invoke(subject,
                                                                                    reducedArgs)).booleanValue() ? 1 : 0;
                                                                        } catch (InvocationTargetException e) {
                                                                            throw e.getTargetException();
                                                                        }
                                                                        tableRef = table;
                                                                        // The key sign and table nullness checks choose
                                                                        // among the three exits from this step. With a
                                                                        // positive key and a non-null table, control reaches
                                                                        // the match test.
                                                                        if (key < 0L) {
                                                                            break tableRead;
                                                                        }
                                                                        if (tableRef == null) {
                                                                            break stepsExhausted;
                                                                        }
                                                                        if (table == null) {
                                                                            break stepChecked;
                                                                        }
                                                                    } catch (IllegalArgumentException e) {
                                                                        try {
                                                                            throw asIllegalArgument(e);
                                                                        } catch (IllegalArgumentException again) {
                                                                            caught = again;
                                                                            throw asIllegalArgument(caught);
                                                                        }
                                                                    }
                                                                    noMatch:
                                                                    {
                                                                        try {
                                                                            // No match with reduced leads to the test against
                                                                            // the first field. A match sets found and ends the
                                                                            // step loop.
                                                                            if (matched == 0) {
                                                                                break noMatch;
                                                                            }
                                                                        } catch (IllegalArgumentException e) {
                                                                            caught = e;
                                                                            throw asIllegalArgument(caught);
                                                                        }
                                                                        found = 1;
                                                                        try {
                                                                            int[] storedTable = table;
                                                                            // With a positive key and a non-null table, the
                                                                            // match simply ends the step loop.
                                                                            // AccountSettings.storeTable is reached only when
                                                                            // the table is null, in which case a new
                                                                            // three-element array is stored, or when the key is
                                                                            // not positive.
                                                                            if (key > 0L) {
                                                                                if (storedTable != null) {
                                                                                    done = 1;
                                                                                    continue;
                                                                                }
                                                                                storedTable = new int[3];
                                                                                AccountSettings.storeTable(storedTable);
                                                                            } else {
                                                                                AccountSettings.storeTable(storedTable);
                                                                            }
                                                                        } catch (IllegalArgumentException e) {
                                                                            throw asIllegalArgument(e);
                                                                        }
                                                                    }
                                                                    try {
                                                                        // After a step that did not match reduced, residue
                                                                        // is tested against the first field. A match ends
                                                                        // the step loop before previous is updated, so
                                                                        // previous still holds the residue from before that
                                                                        // step.
                                                                        if (key > 0L) {
                                                                            next = residue;
                                                                            if (table != null) {
                                                                                Object[] unitArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L,
                                                                                        key).get(null));
                                                                                Method equalsMethod = ReflectionBridge.method(-6050086834634426322L,
                                                                                        key);
                                                                                BigInteger subject = next;
                                                                                try {
                                                                                    matched = ((Boolean) equalsMethod.invoke(subject,
                                                                                            unitArgs)).booleanValue() ? 1 : 0;
                                                                                    break stepChecked;
                                                                                } catch (InvocationTargetException e) {
                                                                                    throw e.getTargetException();
                                                                                }
                                                                            }
                                                                            break stepAdvanced;
                                                                        }
                                                                        break stepDone;
                                                                    } catch (IllegalArgumentException e) {
                                                                        throw asIllegalArgument(e);
                                                                    }
                                                                }
                                                                // A match with the first field ends the stepping.
                                                                // The derived value is computed from previous below
                                                                // rather than from residue.
                                                                if (matched != 0) {
                                                                    done = 1;
                                                                    continue;
                                                                }
                                                                // Without a match, the new residue becomes previous,
                                                                // and step advances before the next power is taken.
                                                                next = residue;
                                                            }
                                                            previous = next;
                                                            step++;
                                                        }
                                                        // With a non-null table, breaking leaves the inner
                                                        // loop and returns to the outer step loop, which
                                                        // re-checks step against shift before powering
                                                        // again.
                                                        if (table == null) {
                                                            done = 1;
                                                            continue;
                                                        }
                                                        break;
                                                    }
                                                    // Once stepping ends with a positive key, matched
                                                    // takes the value of found. A round that matched
                                                    // reduced during stepping therefore passes at the
                                                    // next test.
                                                    if (key <= 0L) {
                                                        done = 0;
                                                        continue;
                                                    }
                                                    matched = found;
                                                }
                                                try {
                                                    tableRef = table;
                                                } catch (IllegalArgumentException e) {
                                                    innerFailure = e;
                                                    break stepFailed;
                                                }
                                            }
                                            IllegalArgumentException finalFailure;
                                            finalRead:
                                            {
                                                finalChecked:
                                                {
                                                    try {
                                                        // When found was set, the round passes here.
                                                        // Otherwise residue is tested once more against the
                                                        // first field so the final branch can tell the two
                                                        // non-passing cases apart.
                                                        if (key < 0L) {
                                                            break finalRead;
                                                        }
                                                        if (tableRef == null) {
                                                            break finalChecked;
                                                        }
                                                        if (matched != 0) {
                                                            break roundPassed;
                                                        }
                                                    } catch (IllegalArgumentException e) {
                                                        innerFailure = e;
                                                        break stepFailed;
                                                    }
                                                    try {
                                                        BigInteger subject = residue;
                                                        Object[] unitArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L,
                                                                key).get(null));
                                                        Method equalsMethod = ReflectionBridge.method(-6050086834634426322L,
                                                                key);
                                                        try {
                                                            matched = ((Boolean) equalsMethod.invoke(subject, unitArgs))
                                                                    .booleanValue() ? 1 : 0;
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                    } catch (IllegalArgumentException e) {
                                                        innerRethrown = e;
                                                        throw asIllegalArgument(innerRethrown);
                                                    }
                                                }
                                                try {
                                                    tableRef = table;
                                                } catch (IllegalArgumentException e) {
                                                    finalFailure = e;
                                                    throw asIllegalArgument(finalFailure);
                                                }
                                            }
                                            Object outcome;
                                            outcomeReady:
                                            {
                                                outcomeWrap:
                                                {
                                                    outcomeCompared:
                                                    {
                                                        squaredChecked:
                                                        {
                                                            try {
                                                                // If the last residue matched the first field,
                                                                // previous is already the value from before that
                                                                // power, so the extra power below is skipped.
                                                                if (tableRef == null) {
                                                                    break outcomeCompared;
                                                                }
                                                                if (matched != 0) {
                                                                    break squaredChecked;
                                                                }
                                                            } catch (IllegalArgumentException e) {
                                                                finalFailure = e;
                                                                throw asIllegalArgument(finalFailure);
                                                            }
                                                            // If the loop ended without any match, one more
                                                            // power of residue is taken. previous becomes that
                                                            // power only if it still differs from the first
                                                            // field.
                                                            previous = residue;
                                                            BigInteger subject = residue;
                                                            Object[] squareArgs = ReflectionBridge.args(ReflectionBridge.field(-6174185857842275328L,
                                                                    key).get(null), modulus);
                                                            Method squareMethod = ReflectionBridge.method(-6050674396315945024L,
                                                                    key);
                                                            BigInteger squared;
                                                            try {
                                                                squared = (BigInteger) squareMethod.invoke(subject, squareArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                            try {
                                                                Object[] unitArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L,
                                                                        key).get(null));
                                                                Method equalsMethod = ReflectionBridge.method(-6050086834634426322L,
                                                                        key);
                                                                try {
                                                                    matched = ((Boolean) equalsMethod.invoke(squared,
                                                                            unitArgs)).booleanValue() ? 1 : 0;
                                                                } catch (InvocationTargetException e) {
                                                                    throw e.getTargetException();
                                                                }
                                                                if (table == null) {
                                                                    break outcomeCompared;
                                                                }
                                                                if (matched == 0) {
                                                                    previous = squared;
                                                                }
                                                            } catch (IllegalArgumentException e) {
                                                                throw asIllegalArgument(e);
                                                            }
                                                        }
                                                        // The derived value is computed from previous. The
                                                        // same method that made reduced from first is
                                                        // applied to previous with the first field, and the
                                                        // result is reduced modulo modulus.
                                                        BigInteger subject = previous;
                                                        Object[] previousArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L,
                                                                key).get(null));
                                                        Method previousMethod = ReflectionBridge.method(-6057809284528262319L,
                                                                key);
                                                        Object lowered;
                                                        try {
                                                            lowered = previousMethod.invoke(subject, previousArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        Object[] remainderArgs = ReflectionBridge.args(modulus);
                                                        Method remainderMethod = ReflectionBridge.method(-6183506678598479951L,
                                                                key);
                                                        try {
                                                            remainder = (BigInteger) remainderMethod.invoke(lowered, remainderArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        try {
                                                            // With a positive key and a non-null table, the
                                                            // derived value is compared with the first field. A
                                                            // result of zero or less picks the fallback factory;
                                                            // otherwise the value itself is wrapped.
                                                            outcome = remainder;
                                                            if (key <= 0L) {
                                                                break outcomeReady;
                                                            }
                                                            if (table == null) {
                                                                break outcomeWrap;
                                                            }
                                                            Object[] compareArgs = ReflectionBridge.args(ReflectionBridge.field(-6183636323762083434L,
                                                                    key).get(null));
                                                            Method compareMethod = ReflectionBridge.method(-6050551935579902619L,
                                                                    key);
                                                            Object compared = outcome;
                                                            try {
                                                                matched = (Integer) compareMethod.invoke(compared, compareArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                        } catch (IllegalArgumentException e) {
                                                            throw asIllegalArgument(e);
                                                        }
                                                    }
                                                    // The fallback is a no-argument static factory
                                                    // distinct from the one used when all rounds pass.
                                                    if (matched <= 0) {
                                                        Object[] noArgs = ReflectionBridge.noArgs();
                                                        Method fallbackMethod = ReflectionBridge.method(-6183514124377336295L,
                                                                key);
                                                        try {
                                                            return (FlaggedBigInteger) fallbackMethod.invoke(null, noArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                    }
                                                    outcome = remainder;
                                                }
                                                // Wraps the derived value through the same result
                                                // factory used for an early remainder or a constant.
                                                // This is the round's final result, and the method
                                                // returns it directly.
                                                Object[] resultArgs = ReflectionBridge.args(outcome);
                                                Method resultMethod = ReflectionBridge.method(-6174288886933788471L,
                                                        key);
                                                try {
                                                    outcome = resultMethod.invoke(null, resultArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }
                                            return (FlaggedBigInteger) outcome;
                                        }
                                        try {
                                            // An IllegalArgumentException caught while reading the
                                            // table is carried here and rethrown unchanged through
                                            // asIllegalArgument.
                                            throw asIllegalArgument(innerFailure);
                                        } catch (IllegalArgumentException e) {
                                            innerRethrown = e;
                                        }
                                        throw asIllegalArgument(innerRethrown);
                                    }
                                }
                            }
                            try {
                                // An IllegalArgumentException caught during the quick residue
                                // tests ends up here and is rethrown as the same instance.
                                throw asIllegalArgument(roundFailure);
                            } catch (IllegalArgumentException e) {
                                roundRethrown = e;
                            }
                            throw asIllegalArgument(roundRethrown);
                        }
                        // Only a passing round reaches this increment, so round counts passed
                        // rounds. The next iteration compares it with certainty before sampling
                        // again.
                        round++;
                    }
                    tableCheck = table;
                }
                // With a non-null table, the outer loop restarts for the next sample. With a null
                // table, finished is set and control returns to the result factory path instead.
                if (tableCheck != null) {
                    continue rounds;
                }
                finished = 1;
            }
        }
        // Reachable only by the break after a sampler failure. The wrapped cause is thrown so the
        // caller sees the sampler's own exception.
        throw samplingFailure.getTargetException();
    }

    /**
     * Returns normally when value passes the size checks and otherwise throws an
     * IllegalArgumentException whose message starts with name. The labeled blocks lead to four
     * exits: a normal return, the thrown message, an unwrapped exception from a reflected call, or
     * a rethrown IllegalArgumentException. Which checks run depends on key's sign and whether
     * getTable() returned null.
     */
    private static void checkArgument(long key, BigInteger value, String name) throws Throwable {
        // Read once. A null table skips the null check on value and limits the size check to the
        // first measurement.
        int[] table = FlaggedBigInteger.getTable();
        IllegalArgumentException failure;
        invalid:
        {
            IllegalArgumentException caught;
            IllegalArgumentException rethrown;
            failed:
            {
                InvocationTargetException invocationFailure;
                unwrapped:
                {
                    Object current;
                    measured:
                    {
                        try {
                            // With a non-negative key and a non-null table, a null value goes
                            // straight to the invalid exit and its message, and no method is
                            // invoked on it.
                            current = value;
                            if (key < 0L) {
                                break measured;
                            }
                            if (table != null) {
                                if (current == null) {
                                    break invalid;
                                }
                                current = value;
                            }
                        } catch (IllegalArgumentException e) {
                            throw asIllegalArgument(e);
                        }
                        try {
                            // Invokes a no-argument method of value and keeps its result in
                            // current. If that method throws, the failure is held and unwrapped at
                            // the exit below.
                            Object[] noArgs = ReflectionBridge.noArgs();
                            Method sizeMethod = ReflectionBridge.method(5877288557045031828L, key);
                            Object target = current;
                            try {
                                current = sizeMethod.invoke(target, noArgs);
                            } catch (InvocationTargetException e) {
                                invocationFailure = e;
                                break unwrapped;
                            }
                        } catch (IllegalArgumentException e) {
                            caught = e;
                            break failed;
                        }
                    }
                    int size;
                    int limit;
                    sized:
                    {
                        try {
                            // The first measurement must be at least 1. With a positive key and a
                            // non-null table, a smaller result is reported as invalid at once.
                            size = (Integer) current;
                            limit = 1;
                            if (key <= 0L || table == null) {
                                break sized;
                            }
                            if (size < limit) {
                                break invalid;
                            }
                        } catch (IllegalArgumentException e) {
                            caught = e;
                            break failed;
                        }
                        try {
                            Object[] noArgs = ReflectionBridge.noArgs();
                            // A second no-argument method of value then replaces size, and the
                            // bound rises to 2. This second check is stricter than the first.
                            Method limitMethod = ReflectionBridge.method(6235059725045955463L, key);
                            try {
                                size = (Integer) limitMethod.invoke(value, noArgs);
                                limit = 2;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (IllegalArgumentException e) {
                            rethrown = e;
                            throw asIllegalArgument(rethrown);
                        }
                    }
                    try {
                        // Passing the active bound returns normally. Example: a second measurement
                        // of 1 against a limit of 2 goes to the invalid exit.
                        if (size < limit) {
                            break invalid;
                        }
                        return;
                    } catch (IllegalArgumentException e) {
                        failure = e;
                        throw asIllegalArgument(failure);
                    }
                }
                try {
                    // Throws the cause of a failed reflected call. An IllegalArgumentException
                    // cause is caught and rethrown as the same instance; any other Throwable
                    // propagates directly.
                    throw invocationFailure.getTargetException();
                } catch (IllegalArgumentException e) {
                    caught = e;
                }
            }
            try {
                throw asIllegalArgument(caught);
            } catch (IllegalArgumentException e) {
                rethrown = e;
            }
            throw asIllegalArgument(rethrown);
        }
        try {
            // The message is name followed by a decoded suffix. Prefixing with the empty string
            // also turns a null name into the text "null" rather than failing.
            throw new IllegalArgumentException("" + name
                    + decodeString(1513727430 - (char) -17280, -1513727430 - -(char) -9311, (int) key));
        } catch (IllegalArgumentException e) {
            failure = e;
        }
        throw asIllegalArgument(failure);
    }

    // Decodes an entry of the string table once and caches the interned result.
    private static String decodeString(int seed, int rotationBits, int key) {
        // The table index combines seed and key with a fixed mask and keeps the low 16 bits.
        // Callers pass arithmetic expressions as seeds, so the index is computed at run time
        // rather than written as a literal.
        int decoderIndex = (seed ^ key ^ 0xffffbcaa) & 0xFFFF;
        String decodedString;

        // A cached entry is returned at once, so each entry is decoded at most once per class
        // load.
        if (decodedCache[decoderIndex] != null)
          return decodedCache[decoderIndex];

        char[] chars = decodedStrings[decoderIndex].toCharArray();
        // The low byte of the entry's first character selects the mask from decode_key_mask. That
        // mask is subtracted from both starting registers.
        int mask = decode_key_mask(chars[0] & 0xFF);
        int unbound_seed = rotationBits ^ key;
        int rotationSeed = unbound_seed & 0xFF;
        // Each register is an 8-bit value minus the mask, wrapped into 0 to 255. Example: seed
        // byte 10 and mask 200 give -190, which wraps to 66.
        int register1 = rotationSeed - mask;
        if (register1 < 0)
            register1 += 256;
        // The second register starts from bits 15 to 8 of rotationBits ^ key, so the two registers
        // start from different bytes of the same value.
        int additionalSeed = (unbound_seed & 0xFFFF) >>> 8;
        int register2 = additionalSeed - mask;
        if (register2 < 0)
            register2 += 256;
        // Characters at even indices use register1 and those at odd indices use register2. After
        // each XOR, the register is rotated right by 3 bits within 8 bits and mixed with the
        // character just produced. Example: register 0x81 rotates to 0x30 before that XOR.
        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                chars[i] ^= register1;
                register1 = (((register1 >>> 3) | (register1 << 5)) ^ chars[i]) & 0xFF;
            } else {
                chars[i] ^= register2;
                register2 = (((register2 >>> 3) | (register2 << 5)) ^ chars[i]) & 0xFF;
            }
        }
        // The interned result is stored before being returned, so repeated calls return the
        // identical String instance.
        decodedString = new String(chars);
        decodedCache[decoderIndex] = decodedString.intern();
        return decodedCache[decoderIndex];
    }

    /**
     * Maps every byte value 0 to 254 to its own mask through a fixed lookup. Byte 255 falls to the
     * default branch. The result always lies in 0 to 255.
     */
    private static int decode_key_mask(int key_byte) {
        int mask;
        switch(key_byte) {
        case 0: mask = 191; break;
        case 1: mask = 207; break;
        case 2: mask = 102; break;
        case 3: mask = 180; break;
        case 4: mask = 157; break;
        case 5: mask = 57; break;
        case 6: mask = 143; break;
        case 7: mask = 29; break;
        case 8: mask = 231; break;
        case 9: mask = 175; break;
        case 10: mask = 69; break;
        case 11: mask = 132; break;
        case 12: mask = 183; break;
        case 13: mask = 221; break;
        case 14: mask = 252; break;
        case 15: mask = 171; break;
        case 16: mask = 167; break;
        case 17: mask = 185; break;
        case 18: mask = 36; break;
        case 19: mask = 170; break;
        case 20: mask = 99; break;
        case 21: mask = 133; break;
        case 22: mask = 129; break;
        case 23: mask = 97; break;
        case 24: mask = 160; break;
        case 25: mask = 93; break;
        case 26: mask = 39; break;
        case 27: mask = 73; break;
        case 28: mask = 165; break;
        case 29: mask = 30; break;
        case 30: mask = 159; break;
        case 31: mask = 189; break;
        case 32: mask = 199; break;
        case 33: mask = 6; break;
        case 34: mask = 184; break;
        case 35: mask = 105; break;
        case 36: mask = 145; break;
        case 37: mask = 74; break;
        case 38: mask = 46; break;
        case 39: mask = 112; break;
        case 40: mask = 209; break;
        case 41: mask = 255; break;
        case 42: mask = 115; break;
        case 43: mask = 13; break;
        case 44: mask = 114; break;
        case 45: mask = 217; break;
        case 46: mask = 166; break;
        case 47: mask = 251; break;
        case 48: mask = 211; break;
        case 49: mask = 234; break;
        case 50: mask = 174; break;
        case 51: mask = 71; break;
        case 52: mask = 111; break;
        case 53: mask = 204; break;
        case 54: mask = 89; break;
        case 55: mask = 235; break;
        case 56: mask = 134; break;
        case 57: mask = 67; break;
        case 58: mask = 130; break;
        case 59: mask = 140; break;
        case 60: mask = 168; break;
        case 61: mask = 85; break;
        case 62: mask = 32; break;
        case 63: mask = 195; break;
        case 64: mask = 243; break;
        case 65: mask = 5; break;
        case 66: mask = 4; break;
        case 67: mask = 61; break;
        case 68: mask = 161; break;
        case 69: mask = 237; break;
        case 70: mask = 95; break;
        case 71: mask = 125; break;
        case 72: mask = 20; break;
        case 73: mask = 230; break;
        case 74: mask = 27; break;
        case 75: mask = 18; break;
        case 76: mask = 190; break;
        case 77: mask = 249; break;
        case 78: mask = 1; break;
        case 79: mask = 253; break;
        case 80: mask = 92; break;
        case 81: mask = 150; break;
        case 82: mask = 81; break;
        case 83: mask = 94; break;
        case 84: mask = 198; break;
        case 85: mask = 31; break;
        case 86: mask = 223; break;
        case 87: mask = 78; break;
        case 88: mask = 37; break;
        case 89: mask = 173; break;
        case 90: mask = 66; break;
        case 91: mask = 254; break;
        case 92: mask = 241; break;
        case 93: mask = 49; break;
        case 94: mask = 53; break;
        case 95: mask = 7; break;
        case 96: mask = 245; break;
        case 97: mask = 148; break;
        case 98: mask = 197; break;
        case 99: mask = 156; break;
        case 100: mask = 137; break;
        case 101: mask = 65; break;
        case 102: mask = 17; break;
        case 103: mask = 54; break;
        case 104: mask = 226; break;
        case 105: mask = 248; break;
        case 106: mask = 8; break;
        case 107: mask = 152; break;
        case 108: mask = 206; break;
        case 109: mask = 228; break;
        case 110: mask = 11; break;
        case 111: mask = 220; break;
        case 112: mask = 86; break;
        case 113: mask = 233; break;
        case 114: mask = 21; break;
        case 115: mask = 236; break;
        case 116: mask = 59; break;
        case 117: mask = 187; break;
        case 118: mask = 44; break;
        case 119: mask = 146; break;
        case 120: mask = 201; break;
        case 121: mask = 19; break;
        case 122: mask = 82; break;
        case 123: mask = 113; break;
        case 124: mask = 50; break;
        case 125: mask = 0; break;
        case 126: mask = 2; break;
        case 127: mask = 139; break;
        case 128: mask = 106; break;
        case 129: mask = 181; break;
        case 130: mask = 218; break;
        case 131: mask = 103; break;
        case 132: mask = 14; break;
        case 133: mask = 131; break;
        case 134: mask = 77; break;
        case 135: mask = 58; break;
        case 136: mask = 141; break;
        case 137: mask = 177; break;
        case 138: mask = 186; break;
        case 139: mask = 224; break;
        case 140: mask = 202; break;
        case 141: mask = 42; break;
        case 142: mask = 68; break;
        case 143: mask = 162; break;
        case 144: mask = 136; break;
        case 145: mask = 158; break;
        case 146: mask = 51; break;
        case 147: mask = 40; break;
        case 148: mask = 9; break;
        case 149: mask = 96; break;
        case 150: mask = 208; break;
        case 151: mask = 149; break;
        case 152: mask = 16; break;
        case 153: mask = 100; break;
        case 154: mask = 247; break;
        case 155: mask = 87; break;
        case 156: mask = 246; break;
        case 157: mask = 52; break;
        case 158: mask = 128; break;
        case 159: mask = 147; break;
        case 160: mask = 135; break;
        case 161: mask = 169; break;
        case 162: mask = 151; break;
        case 163: mask = 126; break;
        case 164: mask = 56; break;
        case 165: mask = 188; break;
        case 166: mask = 104; break;
        case 167: mask = 33; break;
        case 168: mask = 193; break;
        case 169: mask = 219; break;
        case 170: mask = 116; break;
        case 171: mask = 15; break;
        case 172: mask = 35; break;
        case 173: mask = 43; break;
        case 174: mask = 118; break;
        case 175: mask = 107; break;
        case 176: mask = 60; break;
        case 177: mask = 238; break;
        case 178: mask = 76; break;
        case 179: mask = 12; break;
        case 180: mask = 244; break;
        case 181: mask = 210; break;
        case 182: mask = 83; break;
        case 183: mask = 176; break;
        case 184: mask = 110; break;
        case 185: mask = 212; break;
        case 186: mask = 84; break;
        case 187: mask = 25; break;
        case 188: mask = 172; break;
        case 189: mask = 222; break;
        case 190: mask = 239; break;
        case 191: mask = 142; break;
        case 192: mask = 3; break;
        case 193: mask = 182; break;
        case 194: mask = 90; break;
        case 195: mask = 41; break;
        case 196: mask = 75; break;
        case 197: mask = 194; break;
        case 198: mask = 153; break;
        case 199: mask = 62; break;
        case 200: mask = 144; break;
        case 201: mask = 70; break;
        case 202: mask = 101; break;
        case 203: mask = 164; break;
        case 204: mask = 64; break;
        case 205: mask = 122; break;
        case 206: mask = 229; break;
        case 207: mask = 205; break;
        case 208: mask = 154; break;
        case 209: mask = 213; break;
        case 210: mask = 192; break;
        case 211: mask = 200; break;
        case 212: mask = 10; break;
        case 213: mask = 22; break;
        case 214: mask = 123; break;
        case 215: mask = 47; break;
        case 216: mask = 48; break;
        case 217: mask = 196; break;
        case 218: mask = 28; break;
        case 219: mask = 155; break;
        case 220: mask = 232; break;
        case 221: mask = 98; break;
        case 222: mask = 72; break;
        case 223: mask = 124; break;
        case 224: mask = 109; break;
        case 225: mask = 88; break;
        case 226: mask = 227; break;
        case 227: mask = 138; break;
        case 228: mask = 215; break;
        case 229: mask = 34; break;
        case 230: mask = 120; break;
        case 231: mask = 214; break;
        case 232: mask = 45; break;
        case 233: mask = 79; break;
        case 234: mask = 55; break;
        case 235: mask = 203; break;
        case 236: mask = 26; break;
        case 237: mask = 91; break;
        case 238: mask = 216; break;
        case 239: mask = 127; break;
        case 240: mask = 121; break;
        case 241: mask = 23; break;
        case 242: mask = 119; break;
        case 243: mask = 250; break;
        case 244: mask = 108; break;
        case 245: mask = 179; break;
        case 246: mask = 163; break;
        case 247: mask = 38; break;
        case 248: mask = 80; break;
        case 249: mask = 63; break;
        case 250: mask = 242; break;
        case 251: mask = 225; break;
        case 252: mask = 178; break;
        case 253: mask = 117; break;
        case 254: mask = 240; break;
        // Covers byte value 255, the only possible input not listed, since callers mask the
        // argument with 0xFF.
        default: mask = 24; break;
    }
      return mask;
  }

  /**
   * Throws any Throwable without declaring it. The cast to T is unchecked and erased, so checked
   * exceptions pass through. The RuntimeException return type lets callers write "throw
   * rethrow(t)", although the method never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
