/*
 * Listens for dynamic plugin load and unload events and passes each plugin's id, through methods
 * resolved at run time, toward a shared set of plugin ids held by the watcher. Every call site has
 * the same shape: ReflectionBridge.args packs the arguments, ReflectionBridge.method looks up a
 * Method from a numeric id and a seed, the method is invoked, and an InvocationTargetException is
 * unwrapped so the target's own throwable escapes through sneakyThrow. Each step derives the seed
 * for the next one by XOR with a constant of its own, so a step depends on the value its caller
 * computed. A scheduled Runnable bound to snapshotPluginIds copies the shared set under a lock and
 * hands the copy on. refreshPlugins is guarded by a busy flag and can hand a set back for a later
 * pass.
 */
package com.intellij.ide.account;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class DynamicPluginWatcher implements DynamicPluginListener {
    /**
     * Both flags start false and are final, so every reader shares the same AtomicBoolean
     * instance; any state is in their values, not in the references.
     */
    private final AtomicBoolean pluginsAdded;
    private final AtomicBoolean pluginsRemoved;
    /**
     * Assigned from whatever the constructor's reflective call returns, not necessarily the
     * HashSet passed into that call, so its behaviour under concurrent use depends on that
     * returned object.
     */
    private final Set<PluginId> pluginIds;
    /**
     * Package-private and final; the constructor assigns it before any reflective call that could
     * fail.
     */
    final LicenseUtil owner;
    /**
     * The two tables are parallel and have five entries each: the static block fills
     * ENCODED_STRINGS, and decryptString fills DECODED_STRINGS slot by slot, so a null slot means
     * that entry has not been decoded yet.
     */
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    // Unpacks the encoded string table used by decryptString.
    static {
        // Holds exactly five entries; count grows by one per decoded chunk, so a sixth chunk would
        // overflow the array.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk only; each later chunk length is read from the character that
        // follows the previous chunk.
        char chunkLength = '>';
        // Starts at -1 because the loop increments before reading: the first pass reads from 0,
        // and later passes skip the length character that sits between chunks.
        int offset = -1;
        int xorKey = 34;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int step;
                // The step value repeats every seven positions, and each character is XORed with
                // xorKey ^ step; for example, with xorKey 34 the character at position 0 uses 34 ^
                // 29 = 63.
                switch (pos % 7) {
                    case 0:
                        step = 29;
                        break;
                    case 1:
                        step = 81;
                        break;
                    case 2:
                        step = 6;
                        break;
                    case 3:
                        step = 16;
                        break;
                    case 4:
                        step = 2;
                        break;
                    case 5:
                        step = 94;
                        break;
                    default:
                        step = 71;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ step));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // If the next offset still lies inside the packed text, the character there gives the
            // next chunk's length and the loop goes on.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The first time the text runs out, the loop switches to the second packed source with
            // its own first chunk length and key; the second time, lastPart is already set and the
            // loop ends.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\f';
            offset = -1;
            xorKey = 29;
            lastPart = true;
        }
        ENCODED_STRINGS = decoded;
        // Every slot starts null; decryptString fills slots on demand.
        DECODED_STRINGS = new String[5];
    }

    protected DynamicPluginWatcher(LicenseUtil l, long seed) {
        try {
            // All fields are final, so each is written exactly once here, or the constructor ends
            // by throwing.
            this.owner = l;
            pluginsAdded = new AtomicBoolean(false);
            pluginsRemoved = new AtomicBoolean(false);

            // A fresh empty HashSet goes to a static method looked up by id and this constructor's
            // seed; the Set that method returns becomes pluginIds.
            Object[] args = ReflectionBridge.args(new HashSet<PluginId>());
            Method method = ReflectionBridge.method(2772871156438631053L, seed);
            Set<PluginId> created;
            try {
                // Unchecked cast: a result that is not a Set fails here with ClassCastException,
                // while a wrong element type would only show up later.
                created = (Set<PluginId>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.pluginIds = created;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void pluginLoaded(@NotNull IdeaPluginDescriptor pluginDescriptor) {
        try {
            // Fixed seed for this callback: seed resolves the methods, and seed2, derived by XOR,
            // is the value handed to the next step.
            long seed = 13684475815775L;
            long seed2 = seed ^ 0x164f5aa53f54L;
            // Explicit check despite @NotNull: a static method is invoked with argument position
            // 0, which throwNullArgument handles in its default branch.
            if (pluginDescriptor == null) {
                Object[] nullArgs = ReflectionBridge.args(0);
                Method reportNull = ReflectionBridge.method(-1903259045046039391L, seed);
                try {
                    reportNull.invoke(null, nullArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // A static call turns the plugin id into an object, and then an instance method
            // receives that object together with seed2.
            Object[] args = ReflectionBridge.args(pluginDescriptor.getPluginId());
            Method method = ReflectionBridge.method(-1919314720621078295L, seed);
            Object ids;
            try {
                ids = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args2 = ReflectionBridge.args(ids, seed2);
            Method method2 = ReflectionBridge.method(-1902588977737399921L, seed);
            try {
                // The method is invoked on this, so it must be an instance method of this class or
                // of a supertype.
                method2.invoke(this, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void pluginUnloaded(@NotNull IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
        try {
            // Same flow as pluginLoaded with its own seed and method ids; isUpdate is not passed
            // on, so an unload during an update takes the same path as any other unload.
            long seed = 46368124929993L;
            long seed2 = seed ^ 0x30169b695fc2L;
            if (pluginDescriptor == null) {
                // Passes position 1 where pluginLoaded passes 0, so the two callbacks are told
                // apart by this value.
                Object[] nullArgs = ReflectionBridge.args(1);
                Method reportNull = ReflectionBridge.method(-8862972319103505353L, seed);
                try {
                    reportNull.invoke(null, nullArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] args = ReflectionBridge.args(pluginDescriptor.getPluginId());
            Method method = ReflectionBridge.method(-8805910321131702145L, seed);
            Object ids;
            try {
                ids = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args2 = ReflectionBridge.args(ids, seed2);
            Method method2 = ReflectionBridge.method(-8858999112705515239L, seed);
            try {
                method2.invoke(this, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reads a field of this reflectively and invokes a method on it with the set. The unboxed long
     * result, the set and a seed derived by XOR then go to an instance method, in an argument
     * order (long, Set, long) that matches processPluginSet.
     */
    void registerPluginIds(Set<PluginId> pluginIds, long seed) {
        try {
            long seed2 = seed ^ 0x7c109bdf174bL;
            Object target = ReflectionBridge.field(-2680515881471413851L, seed).get(this);
            Object[] args = ReflectionBridge.args(pluginIds);
            Method method = ReflectionBridge.method(-2683378907848132921L, seed);
            long timestamp;
            try {
                // Unboxing to long requires the invoked method to return a non-null Long; a null
                // result throws here.
                timestamp = (Long) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args2 = ReflectionBridge.args(seed2, pluginIds, timestamp);
            Method method2 = ReflectionBridge.method(-2735548819817904027L, seed);
            try {
                method2.invoke(this, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * nonce resolves every field and method here, while the third parameter is passed through
     * unchanged as the first argument of the scheduling call.
     */
    void processPluginSet(long nonce, Set<PluginId> pluginIds, long seed) {
        try {
            long seed2 = nonce ^ 0x3e325d724197L;

            // The marker decides the path. With a null marker, a false first result returns at
            // once; a true first result leads to a second call whose result decides, and the
            // Runnable is scheduled only if that second result is false. With a non-null marker,
            // only the first result matters.
            String flag = LicenseUtil.getMarker();
            boolean hasAdded;
            Object target = ReflectionBridge.field(-3637000188260549876L, nonce).get(this);
            Object[] args = ReflectionBridge.args(pluginIds);
            Method method = ReflectionBridge.method(-3637027738704127849L, nonce);
            try {
                hasAdded = (Boolean) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag == null) {
                if (!hasAdded) {
                    return;
                }

                // Sends true to another field of this; the Boolean that comes back replaces
                // hasAdded.
                Object target2 = ReflectionBridge.field(-3636829117184909463L, nonce).get(this);
                Object[] args2 = ReflectionBridge.args(true);
                Method method2 = ReflectionBridge.method(-3590792314625420392L, nonce);
                try {
                    hasAdded = (Boolean) method2.invoke(target2, args2);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (!hasAdded) {
                // A method reference to snapshotPluginIds bound to this instance, so whoever runs
                // it later works on this watcher's state.
                Object[] args3 = ReflectionBridge.args(seed, (Runnable) this::snapshotPluginIds, seed2);
                Method scheduleCommand = ReflectionBridge.method(-3646429449557588819L, nonce);
                try {
                    scheduleCommand.invoke(null, args3);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Past the early return with a null marker, requeue starts false. With a non-null marker it
     * starts as the set query's result, but the busy call's result replaces it once that call
     * returns.
     */
    private void refreshPlugins(long seed, Set<PluginId> pluginIds) {
        try {
            long seed2 = seed ^ 0x5e3b0b840fL;
            long seed3 = seed ^ 0x3b04d9948570L;
            long seed4 = seed ^ 0x668bada80fabL;
            String flag = LicenseUtil.getMarker();
            boolean result;
            Object[] args = ReflectionBridge.noArgs();
            Method method = ReflectionBridge.method(-2963844374474685466L, seed);
            try {
                // A no-argument boolean query on the set itself; with a null marker, a true result
                // ends the method without any further call.
                result = (Boolean) method.invoke(pluginIds, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag == null) {
                if (result) {
                    return;
                }
                result = false;
            }

            // Whether the set is handed back for a later pass once this one ends.
            boolean requeue = result;
            try {
                boolean busy;
                // Sends true to the busy field. A true reply makes this pass skip the work; with a
                // null marker the set is then requeued.
                Object busyTarget = ReflectionBridge.field(-3069089229600557107L, seed).get(this);
                Object[] busyArgs = ReflectionBridge.args(true);
                Method markBusy = ReflectionBridge.method(-2969301583457973384L, seed);
                try {
                    busy = (Boolean) markBusy.invoke(busyTarget, busyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                if (flag != null) {
                    requeue = busy;
                } else if (busy) {
                    requeue = true;
                } else {
                    // clearBusy stays true on every path except a negative seed, so the finally
                    // block sends false to the busy field even when a reflective call throws.
                    boolean clearBusy = true;
                    try {
                        boolean tryResult;
                        Object[] tryArgs = ReflectionBridge.args(seed2);
                        Method tryMethod = ReflectionBridge.method(-3069435468926063128L, seed);
                        try {
                            tryResult = (Boolean) tryMethod.invoke(null, tryArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        // A false result requeues the set. A true result fetches the LicenseUtil
                        // object from a field and, for a non-negative seed, checks a state object
                        // before applying the set.
                        if (tryResult) {
                            LicenseUtil licenseObject = (LicenseUtil) ReflectionBridge.field(-3069339990896771570L, seed).get(this);
                            if (seed >= 0L) {
                                Object target = ReflectionBridge.field(-2996089222596936843L, seed).get(licenseObject);
                                Object[] stateArgs = ReflectionBridge.noArgs();
                                Method stateMethod = ReflectionBridge.method(-2969085372795012048L, seed);
                                Object hash;
                                try {
                                    hash = stateMethod.invoke(target, stateArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // Reference comparison, not equals: only the very same instance
                                // held in the static field lets the set be applied, and any other
                                // object requeues it.
                                if (hash != (PluginStateMarker) ReflectionBridge.field(-2996285973778702550L, seed).get(null)) {
                                    requeue = true;
                                } else {
                                    licenseObject = (LicenseUtil) ReflectionBridge.field(-3069339990896771570L, seed).get(this);
                                    Object[] applyArgs = ReflectionBridge.args(pluginIds, seed3);
                                    Method applyMethod = ReflectionBridge.method(-3069183009573475894L, seed);
                                    try {
                                        applyMethod.invoke(licenseObject, applyArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                            } else {
                                // A negative seed skips the work and leaves the busy field
                                // unchanged; the outer finally also skips requeueing for a
                                // negative seed.
                                clearBusy = false;
                            }
                        } else {
                            requeue = true;
                        }
                    } finally {
                        if (clearBusy) {
                            Object clearTarget = ReflectionBridge.field(-3069089229600557107L, seed).get(this);
                            Object[] clearArgs = ReflectionBridge.args(false);
                            Method clearMethod = ReflectionBridge.method(-3016799581589718224L, seed);
                            try {
                                clearMethod.invoke(clearTarget, clearArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                    }
                }
            } finally {
                // Runs even when the body throws, so a set marked for requeue is still handed back
                // with seed4, unless seed is negative.
                if (seed >= 0L && requeue) {
                    Object[] requeueArgs = ReflectionBridge.args(pluginIds, seed4);
                    Method requeueMethod = ReflectionBridge.method(-3069249723841990288L, seed);
                    try {
                        requeueMethod.invoke(this, requeueArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Uses its own fixed seed because it runs as a no-argument Runnable and cannot receive one.
     */
    private void snapshotPluginIds() {
        try {
            long seed = 60761198357467L;
            long seed2 = seed ^ 0x4bf5ccf83c7bL;
            Object target = ReflectionBridge.field(-1649388107899175950L, seed).get(this);
            // A field of this is sent false before the set is copied.
            Object[] args = ReflectionBridge.args(false);
            Method method = ReflectionBridge.method(-1560102312533031093L, seed);
            try {
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object copy;

            {
                // The same field object serves as the lock and as the collection that is copied,
                // so any writer that synchronizes on it cannot change it between the copy and the
                // following no-argument call.
                Object lock = ReflectionBridge.field(-1648995897587245161L, seed).get(this);
                synchronized (lock) {
                    Object original = ReflectionBridge.field(-1648995897587245161L, seed).get(this);
                    // The copy is taken before the no-argument call, so it keeps the contents as
                    // they were, whatever that call does to the original.
                    copy = new HashSet<PluginId>((Set<PluginId>) original);

                    Object target2 = ReflectionBridge.field(-1648995897587245161L, seed).get(this);
                    Object[] args2 = ReflectionBridge.noArgs();
                    Method method2 = ReflectionBridge.method(-1651784538951249978L, seed);
                    try {
                        method2.invoke(target2, args2);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }

            {
                // Runs outside the lock, so the next step, whose (long, Set) arguments match
                // refreshPlugins' parameters, does not hold it.
                Object[] args2 = ReflectionBridge.args(seed2, (Set<PluginId>) copy);
                Method method3 = ReflectionBridge.method(-1651739027010381878L, seed);
                try {
                    method3.invoke(this, args2);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static void throwNullArgument(int index) {
        // (int) key keeps only the low 32 bits of this long, and that value is the salt for every
        // decryptString call here.
        long key = 58770826775986L;
        String flag = LicenseUtil.getMarker();

        // The message is built from a format and three pieces, and the method ends by throwing
        // IllegalArgumentException rather than returning.
        String format = decryptString(1505732160 - 30890, 1505732160 - (char) -29322, (int) key);
        Object[] args = new Object[3];
        args[0] = decryptString(1505732160 - 30889, -1505732160 - -(char) -24856, (int) key);
        args[1] = decryptString(1505732160 - 30892, 1505732160 - (char) -30685, (int) key);
        // With a non-null marker, args[2] stays null and is passed to String.format as it is.
        if (flag == null) {
            // Index 1 selects one piece; every other index, 0 included, takes the default.
            switch (index) {
                case 1:
                    args[2] = decryptString(1505732160 - 30894, -1505732160 - -(char) -27604, (int) key);
                    break;
                default:
                    args[2] = decryptString(1505732160 - 30891, 1505732160 - (char) -27153, (int) key);
                    break;
            }
        }

        throw new IllegalArgumentException(String.format(format, args));
    }

    // Decodes one entry of the string table on first use and caches it.
    private static String decryptString(int index, int mixKey, int salt) {
        // Index and salt are XORed with a constant and masked to 16 bits to give the slot; the
        // slot must fall inside the five-entry tables, or the array access throws.
        int slot = (index ^ salt ^ 0xffffe024) & 0xffff;
        // Each slot is decoded once; later calls return the cached, interned string.
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int shift;
            // The low byte of the first character selects a shift from a fixed 256-way table; the
            // first character is then decoded in the loop like all the others.
            switch (chars[0] & 0xff) {
                case 0: shift = 24; break;
                case 1: shift = 123; break;
                case 2: shift = 89; break;
                case 3: shift = 183; break;
                case 4: shift = 51; break;
                case 5: shift = 206; break;
                case 6: shift = 174; break;
                case 7: shift = 91; break;
                case 8: shift = 94; break;
                case 9: shift = 69; break;
                case 10: shift = 76; break;
                case 11: shift = 246; break;
                case 12: shift = 170; break;
                case 13: shift = 253; break;
                case 14: shift = 29; break;
                case 15: shift = 255; break;
                case 16: shift = 139; break;
                case 17: shift = 8; break;
                case 18: shift = 72; break;
                case 19: shift = 25; break;
                case 20: shift = 129; break;
                case 21: shift = 203; break;
                case 22: shift = 75; break;
                case 23: shift = 232; break;
                case 24: shift = 82; break;
                case 25: shift = 131; break;
                case 26: shift = 119; break;
                case 27: shift = 171; break;
                case 28: shift = 207; break;
                case 29: shift = 212; break;
                case 30: shift = 99; break;
                case 31: shift = 179; break;
                case 32: shift = 250; break;
                case 33: shift = 16; break;
                case 34: shift = 218; break;
                case 35: shift = 176; break;
                case 36: shift = 64; break;
                case 37: shift = 193; break;
                case 38: shift = 199; break;
                case 39: shift = 3; break;
                case 40: shift = 230; break;
                case 41: shift = 85; break;
                case 42: shift = 112; break;
                case 43: shift = 10; break;
                case 44: shift = 132; break;
                case 45: shift = 215; break;
                case 46: shift = 210; break;
                case 47: shift = 147; break;
                case 48: shift = 242; break;
                case 49: shift = 223; break;
                case 50: shift = 90; break;
                case 51: shift = 185; break;
                case 52: shift = 20; break;
                case 53: shift = 135; break;
                case 54: shift = 14; break;
                case 55: shift = 96; break;
                case 56: shift = 49; break;
                case 57: shift = 141; break;
                case 58: shift = 115; break;
                case 59: shift = 240; break;
                case 60: shift = 11; break;
                case 61: shift = 173; break;
                case 62: shift = 38; break;
                case 63: shift = 214; break;
                case 64: shift = 12; break;
                case 65: shift = 217; break;
                case 66: shift = 40; break;
                case 67: shift = 118; break;
                case 68: shift = 98; break;
                case 69: shift = 172; break;
                case 70: shift = 235; break;
                case 71: shift = 39; break;
                case 72: shift = 136; break;
                case 73: shift = 198; break;
                case 74: shift = 125; break;
                case 75: shift = 153; break;
                case 76: shift = 201; break;
                case 77: shift = 41; break;
                case 78: shift = 195; break;
                case 79: shift = 32; break;
                case 80: shift = 216; break;
                case 81: shift = 221; break;
                case 82: shift = 1; break;
                case 83: shift = 97; break;
                case 84: shift = 194; break;
                case 85: shift = 231; break;
                case 86: shift = 151; break;
                case 87: shift = 249; break;
                case 88: shift = 46; break;
                case 89: shift = 66; break;
                case 90: shift = 252; break;
                case 91: shift = 110; break;
                case 92: shift = 234; break;
                case 93: shift = 181; break;
                case 94: shift = 220; break;
                case 95: shift = 102; break;
                case 96: shift = 197; break;
                case 97: shift = 117; break;
                case 98: shift = 205; break;
                case 99: shift = 18; break;
                case 100: shift = 219; break;
                case 101: shift = 107; break;
                case 102: shift = 59; break;
                case 103: shift = 52; break;
                case 104: shift = 254; break;
                case 105: shift = 138; break;
                case 106: shift = 149; break;
                case 107: shift = 202; break;
                case 108: shift = 79; break;
                case 109: shift = 175; break;
                case 110: shift = 111; break;
                case 111: shift = 63; break;
                case 112: shift = 53; break;
                case 113: shift = 21; break;
                case 114: shift = 124; break;
                case 115: shift = 68; break;
                case 116: shift = 44; break;
                case 117: shift = 17; break;
                case 118: shift = 15; break;
                case 119: shift = 33; break;
                case 120: shift = 22; break;
                case 121: shift = 86; break;
                case 122: shift = 186; break;
                case 123: shift = 229; break;
                case 124: shift = 233; break;
                case 125: shift = 204; break;
                case 126: shift = 247; break;
                case 127: shift = 248; break;
                case 128: shift = 81; break;
                case 129: shift = 133; break;
                case 130: shift = 169; break;
                case 131: shift = 5; break;
                case 132: shift = 30; break;
                case 133: shift = 161; break;
                case 134: shift = 92; break;
                case 135: shift = 192; break;
                case 136: shift = 57; break;
                case 137: shift = 36; break;
                case 138: shift = 37; break;
                case 139: shift = 158; break;
                case 140: shift = 23; break;
                case 141: shift = 116; break;
                case 142: shift = 164; break;
                case 143: shift = 71; break;
                case 144: shift = 56; break;
                case 145: shift = 128; break;
                case 146: shift = 177; break;
                case 147: shift = 180; break;
                case 148: shift = 178; break;
                case 149: shift = 121; break;
                case 150: shift = 155; break;
                case 151: shift = 189; break;
                case 152: shift = 134; break;
                case 153: shift = 19; break;
                case 154: shift = 42; break;
                case 155: shift = 45; break;
                case 156: shift = 7; break;
                case 157: shift = 227; break;
                case 158: shift = 58; break;
                case 159: shift = 184; break;
                case 160: shift = 191; break;
                case 161: shift = 168; break;
                case 162: shift = 222; break;
                case 163: shift = 13; break;
                case 164: shift = 238; break;
                case 165: shift = 70; break;
                case 166: shift = 62; break;
                case 167: shift = 211; break;
                case 168: shift = 245; break;
                case 169: shift = 9; break;
                case 170: shift = 244; break;
                case 171: shift = 156; break;
                case 172: shift = 93; break;
                case 173: shift = 208; break;
                case 174: shift = 160; break;
                case 175: shift = 200; break;
                case 176: shift = 241; break;
                case 177: shift = 34; break;
                case 178: shift = 88; break;
                case 179: shift = 167; break;
                case 180: shift = 54; break;
                case 181: shift = 226; break;
                case 182: shift = 100; break;
                case 183: shift = 47; break;
                case 184: shift = 6; break;
                case 185: shift = 165; break;
                case 186: shift = 27; break;
                case 187: shift = 2; break;
                case 188: shift = 31; break;
                case 189: shift = 84; break;
                case 190: shift = 146; break;
                case 191: shift = 78; break;
                case 192: shift = 144; break;
                case 193: shift = 74; break;
                case 194: shift = 103; break;
                case 195: shift = 73; break;
                case 196: shift = 239; break;
                case 197: shift = 65; break;
                case 198: shift = 224; break;
                case 199: shift = 213; break;
                case 200: shift = 148; break;
                case 201: shift = 251; break;
                case 202: shift = 26; break;
                case 203: shift = 162; break;
                case 204: shift = 67; break;
                case 205: shift = 127; break;
                case 206: shift = 114; break;
                case 207: shift = 145; break;
                case 208: shift = 225; break;
                case 209: shift = 209; break;
                case 210: shift = 130; break;
                case 211: shift = 77; break;
                case 212: shift = 83; break;
                case 213: shift = 104; break;
                case 214: shift = 50; break;
                case 215: shift = 126; break;
                case 216: shift = 4; break;
                case 217: shift = 43; break;
                case 218: shift = 187; break;
                case 219: shift = 152; break;
                case 220: shift = 87; break;
                case 221: shift = 142; break;
                case 222: shift = 243; break;
                case 223: shift = 28; break;
                case 224: shift = 143; break;
                case 225: shift = 122; break;
                case 226: shift = 60; break;
                case 227: shift = 109; break;
                case 228: shift = 159; break;
                case 229: shift = 150; break;
                case 230: shift = 120; break;
                case 231: shift = 157; break;
                case 232: shift = 0; break;
                case 233: shift = 35; break;
                case 234: shift = 106; break;
                case 235: shift = 236; break;
                case 236: shift = 80; break;
                case 237: shift = 48; break;
                case 238: shift = 154; break;
                case 239: shift = 188; break;
                case 240: shift = 55; break;
                case 241: shift = 163; break;
                case 242: shift = 166; break;
                case 243: shift = 95; break;
                case 244: shift = 101; break;
                case 245: shift = 196; break;
                case 246: shift = 237; break;
                case 247: shift = 108; break;
                case 248: shift = 105; break;
                case 249: shift = 190; break;
                case 250: shift = 140; break;
                case 251: shift = 228; break;
                case 252: shift = 61; break;
                case 253: shift = 113; break;
                case 254: shift = 137; break;
                default: shift = 182; break;
            }
            int combined = mixKey ^ salt;
            // Keys wrap into 0..255: for example, a low byte of 10 with shift 24 gives -14, and
            // adding 256 makes 242.
            int evenKey = (combined & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The key for odd positions comes from bits 8 to 15 of the combined value and wraps
            // the same way.
            int oddKey = ((combined & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions keep separate running keys. After each character, its key is
            // rotated right by three within eight bits and XORed with the decoded character, so
            // each output depends on the earlier ones of the same parity; for example, key 1
            // rotates to 32 before that XOR.
            for (int idx = 0; idx < chars.length; idx++) {
                if (idx % 2 == 0) {
                    chars[idx] = (char) (chars[idx] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[idx]) & 0xff;
                } else {
                    chars[idx] = (char) (chars[idx] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[idx]) & 0xff;
                }
            }
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does no check and the original throwable, checked or not,
        // is thrown as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), so their code visibly ends in a throw.
        throw (T) thrown;
    }

}
