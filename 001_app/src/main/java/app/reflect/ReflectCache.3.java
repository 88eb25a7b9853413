package app.reflect;

import com.intellij.ide.B.h.q7;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lazily resolves Class, Field and Method objects by slot and caches them in place of their string
 * descriptors. It also decodes entries of an encoded string table on demand. There is no locking,
 * so concurrent first calls for a slot may each resolve it.
 */
public class ReflectCache {

    // assigned in the static initializer; slots hold descriptors until resolved
    private static final Object[] cache;
    /**
     * Holds the descriptor text for each cache slot. The resolve methods read it only while the
     * slot still holds a String.
     */
    private static final String[] decodedStrings;
    private static final long     key        = q7.a(8306559165626393280L, -5202159268131633611L, null).a(129685863510771L);

    // encoded string table and its lazily filled decoded counterpart
    private static final String[] encodedStrings;
    private static final String[] decodedStrings2;

    /**
     * Returns the Class for a slot, loading it by name on first use and caching it over the
     * descriptor. A load failure surfaces as a RuntimeException that carries only the original
     * exception's text, not its cause.
     */
    private static Class resolveClass(long index, long mask) {
        int iName = slotIndex(index, mask);
        Object ref = cache[iName];
        if (ref instanceof String) {
            try {
                cache[iName] = ref = Class.forName(decodedStrings[iName]);
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        return (Class) ref;
    }

    /**
     * Returns the first declared field with this exact name and exact type (compared with ==, not
     * assignability), or null. Superclasses are not searched.
     */
    private static Field findDeclaredField(Class type, String fName, Class fType) {
        Field[] f = type.getDeclaredFields();
        for (Field cFld: f) {
            if (cFld.getName().equals(fName) && cFld.getType() == fType) {
                return cFld;
            }
        }
        return null;
    }

    /**
     * Searches the type, then its superinterfaces depth first. Superclasses are not visited here;
     * resolveField walks those.
     */
    private static Field findField(Class type, String fName, Class fType) {
        Field ref = findDeclaredField(type, fName, fType);
        if (ref != null) {
            return ref;
        } else {
            Class[] f = type.getInterfaces();
            // getInterfaces returns an empty array rather than null, so for a type without
            // interfaces the loop does nothing.
            if (f != null) {
                Field iField = null;
                for (int i = 0; i < f.length; i++) {
                    iField = findField(f[i], fName, fType);
                    if (iField != null) return iField;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Field for a slot, resolving a string descriptor once and caching the Field over
     * it. At each class level it checks declared fields first, then fields reachable through that
     * class's interfaces, then moves to the superclass.
     */
    public static Field resolveField(long index, long mask) {
        int iName = slotIndex(index, mask);
        Object ref = cache[iName];
        if (ref instanceof String) {
            // descriptor: class id '\b' field name '\b' field type id (ids in base 36)
            String sCachedFields = decodedStrings[iName];
            int iEndClass = sCachedFields.indexOf('\b');
            // Ids are base 36, so "1z" parses to 1*36 + 35 = 71. If either '\b' is missing,
            // indexOf returns -1 and substring throws.
            Class cls = resolveClass(Long.parseLong(sCachedFields.substring(0, iEndClass), 36), 0);
            int iStartName = iEndClass + 1;
            int iEndName = sCachedFields.indexOf('\b', iStartName);
            String ftName = sCachedFields.substring(iStartName, iEndName);
            int iStartType = iEndName + 1;
            Class fType = resolveClass(Long.parseLong(sCachedFields.substring(iStartType), 36), 0L);

            Class cType = cls;
            while (true) {
                Field iField = findDeclaredField(cType, ftName, fType);
                if (iField != null) {
                    cache[iName] = iField;
                    ref = iField;
                    break;
                }

                Class[] f = cType.getInterfaces();
                if (f != null) {
                    boolean found = false;
                    for (int i = 0; i < f.length; i++) {
                        iField = findField(f[i], ftName, fType);
                        if (iField != null) {
                            cache[iName] = iField;
                            ref = iField;
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }

                // Reaching java.lang.Object without a match ends the search with a
                // RuntimeException naming the class, the field type and the field name.
                if (cType.getName().equals("java.lang.Object")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("NoSuchFieldException in ").append(cls.getName()).append(' ');
                    sb.append(fType.getName()).append(' ');
                    sb.append(ftName);

                    throw new RuntimeException(sb.toString());
                }

                cType = cType.getSuperclass();
                // getSuperclass returns null for interfaces and primitives. The walk then
                // continues from the class resolved for the fixed id.
                if (cType == null) {
                    cType = resolveClass(1722520421175746L, 0L);
                }
            }
        }
        return (Field) ref;
    }

    /**
     * Matching is exact: the name, the return type and every parameter type must be the identical
     * Class, so subtypes or boxed types never match. The first match in getDeclaredMethods order
     * wins, and the platform does not fix that order.
     */
    private static Method findDeclaredMethod(Class type, String mName, Class mType, int parms, Class[] pTypes) {
        Method[] pzCand = type.getDeclaredMethods();
        for (Method mCand : pzCand) {
            if (mCand.getName().equals(mName) && mCand.getReturnType() == mType) {
                Class[] pTypesCand = mCand.getParameterTypes();
                if (pTypesCand.length == parms) {
                    boolean match = true;
                    for (int k = 0; k < parms; k++) {
                        if (pTypesCand[k] != pTypes[k]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return mCand;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class type, String mName, Class mType, int parms, Class[] pTypes) {
        Method ref = findDeclaredMethod(type, mName, mType, parms, pTypes);
        if (ref != null) {
            return ref;
        } else {
            Class[] f = type.getInterfaces();
            if (f != null) {
                Method iMeth = null;
                for (int i = 0; i < f.length; i++) {
                    iMeth = findMethod(f[i], mName, mType, parms, pTypes);
                    if (iMeth != null) return iMeth;
                }
            }
        }
        return null;
    }

    public static Method resolveMethod(long index, long mask) {
        int iName = slotIndex(index, mask);
        Object ref = cache[iName];
        if (ref instanceof String) {
            // descriptor: class id '\b' method name '\b' parameter type ids '\b' ... return type id '\b'
            String sCachedMethod = decodedStrings[iName];
            int iEndClass = sCachedMethod.indexOf('\b');
            Class cls = resolveClass(Long.parseLong(sCachedMethod.substring(0, iEndClass), 36), 0L);
            int iEndName = sCachedMethod.indexOf('\b', iEndClass + 1);
            String mName = sCachedMethod.substring(iEndClass + 1, iEndName);
            int parms = -1;
            int i = iEndName;
            // Counts the '\b' separators after the name, so parms is the number of type ids
            // including the return type, and the descriptor must end with '\b'. For
            // "c\bm\bp\br\b", parms is 2: one parameter and a return type.
            do {
                parms++;
                i++;
            } while ((i = sCachedMethod.indexOf('\b', i)) > -1);
            // The last id is the return type. A descriptor with no type id after the name gives
            // parms 0 and a negative array size here.
            Class[] pTypes = new Class[parms - 1];
            Class mType = null;
            int iBegin = iEndName + 1;
            // mType is overwritten on every pass and keeps the last id, which is the return type.
            for (int k = 0; k < parms; k++) {
                int iEnd = sCachedMethod.indexOf('\b', iBegin);
                String pClass = sCachedMethod.substring(iBegin, iEnd);
                mType = resolveClass(Long.parseLong(pClass, 36), 0L);
                if (k < pTypes.length) pTypes[k] = mType;
                iBegin = iEnd + 1;
            }

            boolean found = false;
            Class cType = cls;
            // The first pass walks only the superclass chain and its declared methods, so a class
            // method anywhere in that chain wins over any interface method.
            while (true) {
                Method mMethod = findDeclaredMethod(cType, mName, mType, pTypes.length, pTypes);
                if (mMethod != null) {
                    cache[iName] = mMethod;
                    ref = mMethod;
                    found = true;
                    break;
                }

                if (cType.getName().equals("java.lang.Object")) {
                    break;
                }
                cType = cType.getSuperclass();
                if (cType == null) {
                    resolveClass(1722520421175746L, 0L);
                    break;
                }

            }
            // The second pass restarts at cls and searches the interfaces of each class level,
            // depth first through superinterfaces.
            cType = cls;
            while (!found) {
                Class[] f = cType.getInterfaces();
                if (f != null) {
                    for (i = 0; i < f.length; i++) {
                        Method mMeth = findMethod(f[i], mName, mType, pTypes.length, pTypes);
                        if (mMeth != null) {
                            cache[iName] = mMeth;
                            ref = mMeth;
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }
                if (cType.getName().equals("java.lang.Object")) {
                    break;
                }

                cType = cType.getSuperclass();
                if (cType == null) {
                    cType = resolveClass(1722520421175746L, 0L);
                }
            }
            // The message has the form "NoSuchMethodException in <class> <return> <name>(<p1>,
            // <p2>)".
            if (!found) {
                StringBuffer sb = new StringBuffer();
                sb.append("NoSuchMethodException in ").append(cls.getName()).append(' ');
                sb.append(mType.getName()).append(' ');
                sb.append(mName);

                sb.append('(');
                for (i = 0; i < pTypes.length; i++) {
                    sb.append(pTypes[i].getName());
                    if (i + 1 < pTypes.length) {
                        sb.append(", ");
                    }
                }
                sb.append(')');

                throw new RuntimeException(sb.toString());
            }
        }
        return (Method) ref;
    }

    /**
     * Returns a new array on each call, so callers may modify it.
     */
    public static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Each packArgs overload boxes its primitives, keeps argument order and returns a new array.
     */
    public static Object[] packArgs(long p1) {
        return new Object[] { new Long(p1) };
    }

    public static Object[] packArgs(long p1, Object p2) {
        return new Object[] { new Long(p1), p2 };
    }

    public static Object[] packArgs(Object p1, Object p2) {
        return new Object[] { p1, p2 };
    }

    public static Object[] packArgs(Object p1) {
        return new Object[] { p1 };
    }

    public static Object[] packArgs(boolean p1) {
        return new Object[] { new Boolean(p1) };
    }

    public static Object[] packArgs(Object p1, long p2, Object p3) {
        return new Object[] { p1, new Long(p2), p3 };
    }

    public static Object[] packArgs(int p1) {
        return new Object[] { new Integer(p1) };
    }

    public static Object[] packArgs(boolean p1, boolean p2, boolean p3, int p4) {
        return new Object[] { new Boolean(p1), new Boolean(p2), new Boolean(p3), new Integer(p4) };
    }

    public static Object[] packArgs(Object p1, int p2) {
        return new Object[] { p1, new Integer(p2) };
    }

    public static Object[] packArgs(Object p1, long p2, long p3, Object p4) {
        return new Object[] { p1, new Long(p2), new Long(p3), p4 };
    }

    public static Object[] packArgs(int p1, Object p2) {
        return new Object[] { new Integer(p1), p2 };
    }

    public static Object[] packArgs(boolean p1, boolean p2) {
        return new Object[] { new Boolean(p1), new Boolean(p2) };
    }

    public static Object[] packArgs(Object p1, Object p2, Object p3) {
        return new Object[] { p1, p2, p3 };
    }

    public static Object[] packArgs(Object p1, Object p2, Object p3, Object p4) {
        return new Object[] { p1, p2, p3, p4 };
    }

    public static Object[] packArgs(int p1, int p2) {
        return new Object[] { new Integer(p1), new Integer(p2) };
    }

    public static Object[] packArgs(Object p1, int p2, Object p3) {
        return new Object[] { p1, new Integer(p2), p3 };
    }

    public static Object[] packArgs(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return new Object[] { p1, p2, p3, p4, p5, p6 };
    }

    public static Object[] packArgs(Object p1, boolean p2) {
        return new Object[] { p1, new Boolean(p2) };
    }

    public static Object[] packArgs(Object p1, long p2) {
        return new Object[] { p1, new Long(p2) };
    }

    // decodes an entry of the string table once and caches the interned result
    private static String decodeString(int idx, int len, int xorWith) {
        // Only the low 16 bits select the slot, so indexes that differ only above bit 15 share an
        // entry.
        int i = (idx ^ xorWith ^ 0xffffa332) & 0xFFFF;
        // A null slot means the entry is not yet decoded. After the first call, the cached String
        // is returned and len and xorWith are no longer read for this slot.
        if (decodedStrings2[i] == null) {
            // An empty table entry throws here, because chars[0] is read.
            char[] chars = encodedStrings[i].toCharArray();
            int key;
            // The starting key comes from the low byte of the first encoded char. The loop below
            // still XORs that first char too.
            switch(chars[0]&0xFF) {
            case 0: key = 160; break;
            case 1: key = 83; break;
            case 2: key = 131; break;
            case 3: key = 77; break;
            case 4: key = 143; break;
            case 5: key = 99; break;
            case 6: key = 60; break;
            case 7: key = 154; break;
            case 8: key = 27; break;
            case 9: key = 48; break;
            case 10: key = 236; break;
            case 11: key = 234; break;
            case 12: key = 72; break;
            case 13: key = 75; break;
            case 14: key = 253; break;
            case 15: key = 137; break;
            case 16: key = 191; break;
            case 17: key = 114; break;
            case 18: key = 133; break;
            case 19: key = 88; break;
            case 20: key = 222; break;
            case 21: key = 62; break;
            case 22: key = 252; break;
            case 23: key = 164; break;
            case 24: key = 173; break;
            case 25: key = 12; break;
            case 26: key = 78; break;
            case 27: key = 20; break;
            case 28: key = 18; break;
            case 29: key = 13; break;
            case 30: key = 127; break;
            case 31: key = 58; break;
            case 32: key = 111; break;
            case 33: key = 140; break;
            case 34: key = 44; break;
            case 35: key = 150; break;
            case 36: key = 32; break;
            case 37: key = 65; break;
            case 38: key = 43; break;
            case 39: key = 86; break;
            case 40: key = 217; break;
            case 41: key = 146; break;
            case 42: key = 248; break;
            case 43: key = 22; break;
            case 44: key = 122; break;
            case 45: key = 52; break;
            case 46: key = 119; break;
            case 47: key = 84; break;
            case 48: key = 162; break;
            case 49: key = 169; break;
            case 50: key = 142; break;
            case 51: key = 129; break;
            case 52: key = 16; break;
            case 53: key = 176; break;
            case 54: key = 182; break;
            case 55: key = 202; break;
            case 56: key = 249; break;
            case 57: key = 69; break;
            case 58: key = 172; break;
            case 59: key = 216; break;
            case 60: key = 244; break;
            case 61: key = 203; break;
            case 62: key = 103; break;
            case 63: key = 245; break;
            case 64: key = 82; break;
            case 65: key = 94; break;
            case 66: key = 66; break;
            case 67: key = 156; break;
            case 68: key = 128; break;
            case 69: key = 177; break;
            case 70: key = 240; break;
            case 71: key = 19; break;
            case 72: key = 167; break;
            case 73: key = 0; break;
            case 74: key = 23; break;
            case 75: key = 205; break;
            case 76: key = 35; break;
            case 77: key = 201; break;
            case 78: key = 24; break;
            case 79: key = 159; break;
            case 80: key = 118; break;
            case 81: key = 14; break;
            case 82: key = 218; break;
            case 83: key = 63; break;
            case 84: key = 136; break;
            case 85: key = 6; break;
            case 86: key = 130; break;
            case 87: key = 92; break;
            case 88: key = 112; break;
            case 89: key = 152; break;
            case 90: key = 161; break;
            case 91: key = 171; break;
            case 92: key = 210; break;
            case 93: key = 115; break;
            case 94: key = 25; break;
            case 95: key = 183; break;
            case 96: key = 51; break;
            case 97: key = 175; break;
            case 98: key = 101; break;
            case 99: key = 157; break;
            case 100: key = 97; break;
            case 101: key = 126; break;
            case 102: key = 199; break;
            case 103: key = 186; break;
            case 104: key = 208; break;
            case 105: key = 9; break;
            case 106: key = 168; break;
            case 107: key = 50; break;
            case 108: key = 37; break;
            case 109: key = 231; break;
            case 110: key = 223; break;
            case 111: key = 250; break;
            case 112: key = 74; break;
            case 113: key = 109; break;
            case 114: key = 90; break;
            case 115: key = 229; break;
            case 116: key = 61; break;
            case 117: key = 7; break;
            case 118: key = 26; break;
            case 119: key = 10; break;
            case 120: key = 148; break;
            case 121: key = 239; break;
            case 122: key = 197; break;
            case 123: key = 227; break;
            case 124: key = 141; break;
            case 125: key = 158; break;
            case 126: key = 36; break;
            case 127: key = 79; break;
            case 128: key = 200; break;
            case 129: key = 100; break;
            case 130: key = 163; break;
            case 131: key = 206; break;
            case 132: key = 2; break;
            case 133: key = 95; break;
            case 134: key = 135; break;
            case 135: key = 238; break;
            case 136: key = 39; break;
            case 137: key = 145; break;
            case 138: key = 71; break;
            case 139: key = 93; break;
            case 140: key = 70; break;
            case 141: key = 230; break;
            case 142: key = 34; break;
            case 143: key = 254; break;
            case 144: key = 233; break;
            case 145: key = 108; break;
            case 146: key = 121; break;
            case 147: key = 147; break;
            case 148: key = 3; break;
            case 149: key = 116; break;
            case 150: key = 219; break;
            case 151: key = 120; break;
            case 152: key = 47; break;
            case 153: key = 243; break;
            case 154: key = 41; break;
            case 155: key = 125; break;
            case 156: key = 224; break;
            case 157: key = 8; break;
            case 158: key = 232; break;
            case 159: key = 11; break;
            case 160: key = 91; break;
            case 161: key = 4; break;
            case 162: key = 246; break;
            case 163: key = 144; break;
            case 164: key = 46; break;
            case 165: key = 153; break;
            case 166: key = 149; break;
            case 167: key = 247; break;
            case 168: key = 49; break;
            case 169: key = 188; break;
            case 170: key = 211; break;
            case 171: key = 21; break;
            case 172: key = 198; break;
            case 173: key = 96; break;
            case 174: key = 85; break;
            case 175: key = 209; break;
            case 176: key = 225; break;
            case 177: key = 241; break;
            case 178: key = 81; break;
            case 179: key = 228; break;
            case 180: key = 235; break;
            case 181: key = 117; break;
            case 182: key = 68; break;
            case 183: key = 174; break;
            case 184: key = 28; break;
            case 185: key = 98; break;
            case 186: key = 40; break;
            case 187: key = 123; break;
            case 188: key = 1; break;
            case 189: key = 220; break;
            case 190: key = 64; break;
            case 191: key = 166; break;
            case 192: key = 251; break;
            case 193: key = 165; break;
            case 194: key = 170; break;
            case 195: key = 196; break;
            case 196: key = 132; break;
            case 197: key = 187; break;
            case 198: key = 102; break;
            case 199: key = 56; break;
            case 200: key = 195; break;
            case 201: key = 105; break;
            case 202: key = 55; break;
            case 203: key = 67; break;
            case 204: key = 192; break;
            case 205: key = 255; break;
            case 206: key = 212; break;
            case 207: key = 194; break;
            case 208: key = 190; break;
            case 209: key = 178; break;
            case 210: key = 80; break;
            case 211: key = 213; break;
            case 212: key = 106; break;
            case 213: key = 107; break;
            case 214: key = 59; break;
            case 215: key = 184; break;
            case 216: key = 226; break;
            case 217: key = 204; break;
            case 218: key = 38; break;
            case 219: key = 53; break;
            case 220: key = 185; break;
            case 221: key = 124; break;
            case 222: key = 189; break;
            case 223: key = 221; break;
            case 224: key = 180; break;
            case 225: key = 89; break;
            case 226: key = 138; break;
            case 227: key = 87; break;
            case 228: key = 214; break;
            case 229: key = 17; break;
            case 230: key = 179; break;
            case 231: key = 31; break;
            case 232: key = 193; break;
            case 233: key = 42; break;
            case 234: key = 113; break;
            case 235: key = 215; break;
            case 236: key = 54; break;
            case 237: key = 45; break;
            case 238: key = 242; break;
            case 239: key = 237; break;
            case 240: key = 207; break;
            case 241: key = 15; break;
            case 242: key = 29; break;
            case 243: key = 151; break;
            case 244: key = 104; break;
            case 245: key = 181; break;
            case 246: key = 30; break;
            case 247: key = 155; break;
            case 248: key = 57; break;
            case 249: key = 33; break;
            case 250: key = 73; break;
            case 251: key = 134; break;
            case 252: key = 110; break;
            case 253: key = 5; break;
            case 254: key = 76; break;
            default: key = 139;
            }
            int calc1 = key;
            int idx2 = (len ^ xorWith) & 0xFF;
            // This is subtraction modulo 256. With idx2 of 10 and a key of 160, 10 - 160 = -150,
            // and adding 256 gives 106.
            calc1 = (idx2 - calc1) < 0 ? (idx2 - calc1) + 256 : (idx2 - calc1);
            int calc2 = key;
            // The second byte of len ^ xorWith seeds the odd positions the same way.
            int idx3 = ((len ^ xorWith) & 0xFFFF) >>> 8;
            calc2 = (idx3 - calc2) < 0 ? (idx3 - calc2) + 256 : (idx3 - calc2);
            for(int i2 = 0; i2 < chars.length; i2++) {
                if(i2 % 2 == 0) {
                    // Even and odd positions use separate running keys. Each key is rotated right
                    // by 3 within 8 bits and XORed with the char just decoded, so every char
                    // depends on all earlier chars of the same parity. For example, a key of 0x01
                    // rotates to 0x20.
                    chars[i2] = (char)(chars[i2]^calc1);
                    calc1 = ((calc1>>>3 | calc1<<5) ^ chars[i2]) & 0xFF;
                } else {
                    chars[i2] = (char)(chars[i2]^calc2);
                    calc2 = ((calc2>>>3 | calc2<<5) ^ chars[i2]) & 0xFF;
                }
            }
            // Interning means equal decoded strings are the same object and can be compared with
            // ==.
            decodedStrings2[i] = new String(chars).intern();
        }
        return decodedStrings2[i];
    }
}
