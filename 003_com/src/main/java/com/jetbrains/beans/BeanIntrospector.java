package com.jetbrains.beans;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.Nullable;

public class BeanIntrospector {
    private static final ConcurrentHashMap<Class, List<Property2>> propertyCache;
    private static final ConcurrentHashMap<Class, MethodHandle> handleCache;
    private static Set<String> nameSet;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the string table, creates the caches and fills the name set.
    static {
        try {
            long key = 115327993032830L;
            String[] parts = new String[10];
            int partCount = 0;
            String source = "";
            int sourceLength = ""
                    .length();
            char ch = '\u0016';
            int pos = -1;
            loop:
            while (true) {
                int seed = 113;
                pos++;
                String chunk = source.substring(pos, pos + ch);
                int state = -1;
                while (true) {
                    int mode = state;
                    int state2 = state;
                    char[] chars = chunk.toCharArray();
                    int chunkLength = chars.length;
                    int index = 0;
                    int limit = chunkLength;
                    char[] buf = chars;
                    int key2 = seed;
                    int more;
                    if (chunkLength <= 1) {
                        more = 0;
                    } else {
                        more = 1;
                    }
                    while (true) {
                        if (more != 0) {
                            int remaining = limit;
                            char[] buf2 = buf;
                            int index2 = key2;
                            limit = remaining;
                            if (remaining <= index) {
                                String decoded = new String(buf).intern();
                                int index3 = limit;
                                switch (mode) {
                                    case 0:
                                        parts[partCount++] = decoded;
                                        if ((pos += ch) < sourceLength) {
                                            ch = source.charAt(pos);
                                            break;
                                        }
                                        encodedStrings = parts;
                                        decodedStrings = new String[10];
                                        propertyCache = new ConcurrentHashMap<>();
                                        handleCache = new ConcurrentHashMap<>();
                                        HashSet set = new HashSet(
                                                Arrays.asList(decodeString(468837390 - 31779,
                                                                468837390 - (char) -11991,
                                                                (int) key),
                                                        decodeString(468837390 - 31780,
                                                                -468837390 - -(char) -7896,
                                                                (int) key),
                                                        decodeString(468837390 - 31781,
                                                                -468837390 - -(char) -22882,
                                                                (int) key),
                                                        decodeString(468837390 - 31782,
                                                                -468837390 - -(char) -8811,
                                                                (int) key),
                                                        decodeString(468837390 - 31783,
                                                                -468837390 - -(char) -18810,
                                                                (int) key),
                                                        decodeString(468837390 - 31784,
                                                                468837390 - (char) -22350,
                                                                (int) key)));
                                        ReflectionBridge.field(-5496102514236268018L, key)
                                                .set(null, set);
                                        break loop;
                                    default:
                                        parts[partCount++] = decoded;
                                        if ((pos += ch) < sourceLength) {
                                            ch = source.charAt(pos);
                                            continue loop;
                                        }
                                        source = "";
                                        sourceLength = "".length();
                                        ch = '\u0007';
                                        pos = -1;
                                        break;
                                }
                                seed = 105;
                                pos++;
                                chunk = source.substring(pos, pos + ch);
                                state = 0;
                                break;
                            }
                            more = 0;
                            continue;
                        }
                        int remaining2 = key2;
                        char[] buf2b = buf;
                        int index2b = index;
                        while (true) {
                            char[] buf3 = buf2b;
                            int index3 = index2b;
                            int k = remaining2;
                            char ch1 = buf2b[index2b];
                            int mask;
                            switch (index % 7) {
                                case 0:
                                    mask = 76;
                                    break;
                                case 1:
                                    mask = 4;
                                    break;
                                case 2:
                                    mask = 95;
                                    break;
                                case 3:
                                    mask = 18;
                                    break;
                                case 4:
                                    mask = 3;
                                    break;
                                case 5:
                                    mask = 103;
                                    break;
                                default:
                                    mask = 28;
                                    break;
                            }
                            buf3[index3] = (char) (ch1 ^ (k ^ mask));
                            index++;
                            if (key2 != 0) {
                                more = 1;
                                break;
                            }
                            remaining2 = key2;
                            buf2b = buf;
                            index2b = key2;
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static boolean containsName(long key, String name) {
        try {
            return ((Set) ReflectionBridge.field(-1603666392435804151L, key).get(null)).contains(name);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static List getProperties(long key, Class type) {
        try {
            long key1 = key ^ 0x41976368293dL;
            String[] cfg = Config.strings();
            List cached = (List) ((ConcurrentHashMap) ReflectionBridge.field(-6640288798709986231L, key).get(null)).get(type);
            String[] cfg1 = cfg;
            List result;
            do {
                try {
                    result = cached;
                    if (cfg1 == null) {
                        return result;
                    }
                    if (result == null) {
                        break;
                    }
                    try {
                        return cached;
                    } catch (RuntimeException e) {
                        throw checked(e);
                    }
                } catch (RuntimeException e) {
                    throw checked(e);
                }
            } while (false);
            Object[] args = ReflectionBridge.args(key1, type);
            Method method = ReflectionBridge.method(-6640781000885757808L, key);

            Object loaded;
            try {
                loaded = method.invoke((Object) null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            List loadedList = (List) loaded;
            ((ConcurrentHashMap) ReflectionBridge.field(-6640288798709986231L, key).get(null)).put(type, loadedList);
            result = loadedList;
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static List scanProperties(long key, Class type) {
        try {
            long key1 = key ^ 0x4f185228635bL;
            long key2 = key ^ 0x7e97a34a1f56L;
            String[] cfg = Config.strings();

            try {
                ArrayList result = new ArrayList();
                PropertyDescriptor[] descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
                int count = descriptors.length;
                int index = 0;
                String[] flags;
                do {
                    if (index >= count) {
                        return result;
                    }
                    PropertyDescriptor descriptor = descriptors[index];
                    String name = descriptor.getName();

                    boolean shouldExclude;
                    try {
                        Object[] args = ReflectionBridge.args(key1, name);
                        Method method = ReflectionBridge.method(-8436909884409230354L, key);

                        try {
                            shouldExclude = (Boolean) method.invoke((Object) null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Exception e) {
                        throw checked(e);
                    }

                    if (cfg != null) {
                        if (!shouldExclude) {
                            result.add(new Property2(name, descriptor.getPropertyType(), descriptor.getReadMethod(), descriptor.getWriteMethod(), key2));
                        } else if (key < 0L) {
                            // retries the same descriptor
                            flags = cfg;
                            continue;
                        }
                    }

                    index++;
                    flags = cfg;
                } while (flags != null);

                return result;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Nullable
    private static MethodHandle findHandle(Class type, int hi, int lo, byte tag) throws NoSuchMethodException, IllegalAccessException {
        try {
            long key = (long) hi << 32 | (long) lo << 40 >>> 32 | (long) tag << 56 >>> 56;
            String[] cfg = Config.strings();

            ConcurrentHashMap map;
            Class keyType;
            do {
                try {
                    map = (ConcurrentHashMap) ReflectionBridge.field(-6943199501791546977L, key).get((Object) null);
                    keyType = type;
                    if (cfg == null) {
                        break;
                    }

                    try {
                        if (map.containsKey(keyType)) {
                            map = (ConcurrentHashMap) ReflectionBridge.field(-6943199501791546977L, key).get((Object) null);
                            keyType = type;
                            break;
                        }
                    } catch (ReflectiveOperationException e) {
                        throw checked(e);
                    }
                } catch (ReflectiveOperationException e) {
                    throw checked(e);
                }

                Object[] args = ReflectionBridge.noArgs();
                Method method = ReflectionBridge.method(-6928691827943599522L, key);

                Object lookupObject;
                try {
                    lookupObject = method.invoke((Object) null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                MethodHandles.Lookup lookup = (MethodHandles.Lookup) lookupObject;

                try {
                    String name = decodeString(980665740 - 31132, -980665740 - -31327, (int) key);
                    Object[] args1 = ReflectionBridge.args(String.class, String.class, new Class[0]);
                    Method method1 = ReflectionBridge.method(-6942560457391383673L, key);

                    Object methodType;
                    try {
                        methodType = method1.invoke((Object) null, args1);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] args2 = ReflectionBridge.args(type, name, methodType);
                    Method method2 = ReflectionBridge.method(-6942442580872678769L, key);

                    Object found;
                    try {
                        found = method2.invoke(lookup, args2);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    MethodHandle handle = (MethodHandle) found;
                    ((ConcurrentHashMap) ReflectionBridge.field(-6943199501791546977L, key)
                            .get((Object) null)).put(type, handle);
                    return handle;
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            } while (false);

            return (MethodHandle) map.get(keyType);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static String describe(Object target, long key) {
        try {
            long key1 = key ^ 0x4dcbe9350587L;
            long key2 = key ^ 0x11243ffb1c77L;
            long key3 = key ^ 0xc259ae4e6a1L;
            long key4 = key ^ 0x75d4588639f9L;
            int hi = (int) (key4 >>> 32);
            int lo = (int) (key4 << 32 >>> 40);
            int tag = (int) (key4 << 56 >>> 56);
            StringBuilder sb = new StringBuilder();
            Class type = target.getClass();
            sb.append(type.getSimpleName());
            String[] cfg = Config.strings();
            sb.append("");
            boolean first = true;
            Object[] args = ReflectionBridge.args(key1, type);
            Method method = ReflectionBridge.method(-6393046218249052013L, key);

            List props;
            try {
                props = (List) method.invoke((Object) null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            String[] flags = cfg;
            Iterator iterator = props.iterator();

            while (iterator.hasNext()) {
                Property2 property = (Property2) iterator.next();

                try {
                    Object[] args1 = ReflectionBridge.args(key2);
                    Method method1 = ReflectionBridge.method(-6393079873165816353L, key);

                    String propertyName;
                    try {
                        propertyName = (String) method1.invoke(property, args1);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] args2 = ReflectionBridge.args(key3);
                    Method method2 = ReflectionBridge.method(-6392885117027585468L, key);

                    Method getter;
                    try {
                        getter = (Method) method2.invoke(property, args2);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] args3 = ReflectionBridge.args(target, new Object[0]);
                    Method method3 = ReflectionBridge.method(-6371068485504106468L, key);

                    Object propertyValue;
                    try {
                        propertyValue = method3.invoke(getter, args3);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object annotationSource = flags;
                    if (key > 0L) {
                        if (annotationSource == null) {
                            return sb.toString();
                        }

                        Object[] args4 = ReflectionBridge.args(Masked.class);
                        Method method4 = ReflectionBridge.method(-6458450012737655191L, key);

                        try {
                            annotationSource = method4.invoke(getter, args4);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }

                    Annotation annotation = (Annotation) annotationSource;
                    String formatted;
                    if (key <= 0L) {
                        formatted = annotation.toString();
                    } else if (annotation != null) {
                        // annotated properties show a fixed text in place of a non-empty value
                        if (propertyValue != null && !propertyValue.toString().isEmpty()) {
                            formatted = decodeString(1660263690 - 11010, 1660263690 - 24696, (int) key);
                        } else {
                            formatted = "";
                        }
                    } else {
                        Object[] args5 = ReflectionBridge.args(type, hi, lo, (byte) tag);
                        Method method5 = ReflectionBridge.method(-6458525074502589738L, key);

                        MethodHandle itemHandler;
                        try {
                            itemHandler = (MethodHandle) method5.invoke((Object) null, args5);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        if (itemHandler != null) {
                            Object[] args6 = ReflectionBridge.args(target);
                            Method method6 = ReflectionBridge.method(-6458369845973914083L, key);

                            Object context;
                            try {
                                context = method6.invoke(itemHandler, args6);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            Object[] args7 = ReflectionBridge.args(Arrays.asList(propertyName, propertyValue));
                            Method method7 = ReflectionBridge.method(-6458404590472229893L, key);

                            Object text;
                            try {
                                text = method7.invoke(context, args7);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            formatted = (String) text;
                        } else {
                            formatted = String.valueOf(propertyValue);
                        }
                    }

                    if (!first) {
                        sb.append(decodeString(1660263690 - 11007, -1660263690 - -19063, (int) key));
                    } else {
                        first = false;
                    }

                    sb.append(propertyName).append(decodeString(1660263690 - 11008, -1660263690 - -(char) -31002, (int) key)).append(formatted).append("");
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }

                if (flags == null) {
                    break;
                }
            }

            sb.append("");
            return sb.toString();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Exception checked(Exception e) {
        return e;
    }

    // Decodes an entry of the string table once and keeps the result.
    private static String decodeString(int seedA, int seedB, int seedC) {
        int slot = (seedA ^ seedC ^ 0xffffd791) & '\uffff';
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int i;
            switch (chars[0] & 255) {
                case 0:
                    i = 20;
                    break;
                case 1:
                    i = 107;
                    break;
                case 2:
                    i = 137;
                    break;
                case 3:
                    i = 6;
                    break;
                case 4:
                    i = 159;
                    break;
                case 5:
                    i = 103;
                    break;
                case 6:
                    i = 113;
                    break;
                case 7:
                    i = 41;
                    break;
                case 8:
                    i = 0;
                    break;
                case 9:
                    i = 150;
                    break;
                case 10:
                    i = 255;
                    break;
                case 11:
                    i = 58;
                    break;
                case 12:
                    i = 251;
                    break;
                case 13:
                    i = 2;
                    break;
                case 14:
                    i = 191;
                    break;
                case 15:
                    i = 239;
                    break;
                case 16:
                    i = 142;
                    break;
                case 17:
                    i = 21;
                    break;
                case 18:
                    i = 49;
                    break;
                case 19:
                    i = 136;
                    break;
                case 20:
                    i = 89;
                    break;
                case 21:
                    i = 76;
                    break;
                case 22:
                    i = 160;
                    break;
                case 23:
                    i = 100;
                    break;
                case 24:
                    i = 63;
                    break;
                case 25:
                    i = 216;
                    break;
                case 26:
                    i = 164;
                    break;
                case 27:
                    i = 84;
                    break;
                case 28:
                    i = 218;
                    break;
                case 29:
                    i = 36;
                    break;
                case 30:
                    i = 127;
                    break;
                case 31:
                    i = 170;
                    break;
                case 32:
                    i = 118;
                    break;
                case 33:
                    i = 190;
                    break;
                case 34:
                    i = 157;
                    break;
                case 35:
                    i = 10;
                    break;
                case 36:
                    i = 126;
                    break;
                case 37:
                    i = 121;
                    break;
                case 38:
                    i = 69;
                    break;
                case 39:
                    i = 71;
                    break;
                case 40:
                    i = 119;
                    break;
                case 41:
                    i = 99;
                    break;
                case 42:
                    i = 97;
                    break;
                case 43:
                    i = 50;
                    break;
                case 44:
                    i = 234;
                    break;
                case 45:
                    i = 149;
                    break;
                case 46:
                    i = 85;
                    break;
                case 47:
                    i = 184;
                    break;
                case 48:
                    i = 43;
                    break;
                case 49:
                    i = 48;
                    break;
                case 50:
                    i = 217;
                    break;
                case 51:
                    i = 3;
                    break;
                case 52:
                    i = 174;
                    break;
                case 53:
                    i = 68;
                    break;
                case 54:
                    i = 250;
                    break;
                case 55:
                    i = 102;
                    break;
                case 56:
                    i = 198;
                    break;
                case 57:
                    i = 178;
                    break;
                case 58:
                    i = 169;
                    break;
                case 59:
                    i = 253;
                    break;
                case 60:
                    i = 192;
                    break;
                case 61:
                    i = 222;
                    break;
                case 62:
                    i = 109;
                    break;
                case 63:
                    i = 201;
                    break;
                case 64:
                    i = 248;
                    break;
                case 65:
                    i = 59;
                    break;
                case 66:
                    i = 123;
                    break;
                case 67:
                    i = 182;
                    break;
                case 68:
                    i = 141;
                    break;
                case 69:
                    i = 8;
                    break;
                case 70:
                    i = 148;
                    break;
                case 71:
                    i = 98;
                    break;
                case 72:
                    i = 57;
                    break;
                case 73:
                    i = 241;
                    break;
                case 74:
                    i = 79;
                    break;
                case 75:
                    i = 202;
                    break;
                case 76:
                    i = 13;
                    break;
                case 77:
                    i = 47;
                    break;
                case 78:
                    i = 209;
                    break;
                case 79:
                    i = 22;
                    break;
                case 80:
                    i = 242;
                    break;
                case 81:
                    i = 204;
                    break;
                case 82:
                    i = 225;
                    break;
                case 83:
                    i = 139;
                    break;
                case 84:
                    i = 189;
                    break;
                case 85:
                    i = 122;
                    break;
                case 86:
                    i = 197;
                    break;
                case 87:
                    i = 91;
                    break;
                case 88:
                    i = 135;
                    break;
                case 89:
                    i = 65;
                    break;
                case 90:
                    i = 212;
                    break;
                case 91:
                    i = 87;
                    break;
                case 92:
                    i = 188;
                    break;
                case 93:
                    i = 73;
                    break;
                case 94:
                    i = 66;
                    break;
                case 95:
                    i = 93;
                    break;
                case 96:
                    i = 115;
                    break;
                case 97:
                    i = 172;
                    break;
                case 98:
                    i = 146;
                    break;
                case 99:
                    i = 163;
                    break;
                case 100:
                    i = 35;
                    break;
                case 101:
                    i = 80;
                    break;
                case 102:
                    i = 156;
                    break;
                case 103:
                    i = 45;
                    break;
                case 104:
                    i = 214;
                    break;
                case 105:
                    i = 236;
                    break;
                case 106:
                    i = 34;
                    break;
                case 107:
                    i = 64;
                    break;
                case 108:
                    i = 17;
                    break;
                case 109:
                    i = 81;
                    break;
                case 110:
                    i = 128;
                    break;
                case 111:
                    i = 96;
                    break;
                case 112:
                    i = 203;
                    break;
                case 113:
                    i = 232;
                    break;
                case 114:
                    i = 165;
                    break;
                case 115:
                    i = 152;
                    break;
                case 116:
                    i = 195;
                    break;
                case 117:
                    i = 167;
                    break;
                case 118:
                    i = 144;
                    break;
                case 119:
                    i = 39;
                    break;
                case 120:
                    i = 235;
                    break;
                case 121:
                    i = 82;
                    break;
                case 122:
                    i = 186;
                    break;
                case 123:
                    i = 145;
                    break;
                case 124:
                    i = 117;
                    break;
                case 125:
                    i = 75;
                    break;
                case 126:
                    i = 243;
                    break;
                case 127:
                    i = 211;
                    break;
                case 128:
                    i = 229;
                    break;
                case 129:
                    i = 38;
                    break;
                case 130:
                    i = 29;
                    break;
                case 131:
                    i = 30;
                    break;
                case 132:
                    i = 224;
                    break;
                case 133:
                    i = 223;
                    break;
                case 134:
                    i = 32;
                    break;
                case 135:
                    i = 125;
                    break;
                case 136:
                    i = 231;
                    break;
                case 137:
                    i = 131;
                    break;
                case 138:
                    i = 205;
                    break;
                case 139:
                    i = 52;
                    break;
                case 140:
                    i = 77;
                    break;
                case 141:
                    i = 4;
                    break;
                case 142:
                    i = 111;
                    break;
                case 143:
                    i = 74;
                    break;
                case 144:
                    i = 238;
                    break;
                case 145:
                    i = 72;
                    break;
                case 146:
                    i = 249;
                    break;
                case 147:
                    i = 106;
                    break;
                case 148:
                    i = 213;
                    break;
                case 149:
                    i = 37;
                    break;
                case 150:
                    i = 27;
                    break;
                case 151:
                    i = 61;
                    break;
                case 152:
                    i = 237;
                    break;
                case 153:
                    i = 206;
                    break;
                case 154:
                    i = 193;
                    break;
                case 155:
                    i = 19;
                    break;
                case 156:
                    i = 246;
                    break;
                case 157:
                    i = 104;
                    break;
                case 158:
                    i = 254;
                    break;
                case 159:
                    i = 173;
                    break;
                case 160:
                    i = 147;
                    break;
                case 161:
                    i = 183;
                    break;
                case 162:
                    i = 5;
                    break;
                case 163:
                    i = 15;
                    break;
                case 164:
                    i = 94;
                    break;
                case 165:
                    i = 12;
                    break;
                case 166:
                    i = 181;
                    break;
                case 167:
                    i = 105;
                    break;
                case 168:
                    i = 177;
                    break;
                case 169:
                    i = 124;
                    break;
                case 170:
                    i = 162;
                    break;
                case 171:
                    i = 56;
                    break;
                case 172:
                    i = 252;
                    break;
                case 173:
                    i = 24;
                    break;
                case 174:
                    i = 101;
                    break;
                case 175:
                    i = 247;
                    break;
                case 176:
                    i = 18;
                    break;
                case 177:
                    i = 215;
                    break;
                case 178:
                    i = 67;
                    break;
                case 179:
                    i = 168;
                    break;
                case 180:
                    i = 166;
                    break;
                case 181:
                    i = 200;
                    break;
                case 182:
                    i = 196;
                    break;
                case 183:
                    i = 230;
                    break;
                case 184:
                    i = 132;
                    break;
                case 185:
                    i = 133;
                    break;
                case 186:
                    i = 171;
                    break;
                case 187:
                    i = 221;
                    break;
                case 188:
                    i = 151;
                    break;
                case 189:
                    i = 114;
                    break;
                case 190:
                    i = 88;
                    break;
                case 191:
                    i = 134;
                    break;
                case 192:
                    i = 161;
                    break;
                case 193:
                    i = 199;
                    break;
                case 194:
                    i = 245;
                    break;
                case 195:
                    i = 185;
                    break;
                case 196:
                    i = 60;
                    break;
                case 197:
                    i = 208;
                    break;
                case 198:
                    i = 112;
                    break;
                case 199:
                    i = 158;
                    break;
                case 200:
                    i = 95;
                    break;
                case 201:
                    i = 155;
                    break;
                case 202:
                    i = 28;
                    break;
                case 203:
                    i = 53;
                    break;
                case 204:
                    i = 129;
                    break;
                case 205:
                    i = 220;
                    break;
                case 206:
                    i = 108;
                    break;
                case 207:
                    i = 14;
                    break;
                case 208:
                    i = 187;
                    break;
                case 209:
                    i = 7;
                    break;
                case 210:
                    i = 1;
                    break;
                case 211:
                    i = 9;
                    break;
                case 212:
                    i = 120;
                    break;
                case 213:
                    i = 51;
                    break;
                case 214:
                    i = 54;
                    break;
                case 215:
                    i = 62;
                    break;
                case 216:
                    i = 240;
                    break;
                case 217:
                    i = 154;
                    break;
                case 218:
                    i = 194;
                    break;
                case 219:
                    i = 179;
                    break;
                case 220:
                    i = 153;
                    break;
                case 221:
                    i = 40;
                    break;
                case 222:
                    i = 110;
                    break;
                case 223:
                    i = 26;
                    break;
                case 224:
                    i = 207;
                    break;
                case 225:
                    i = 244;
                    break;
                case 226:
                    i = 90;
                    break;
                case 227:
                    i = 11;
                    break;
                case 228:
                    i = 44;
                    break;
                case 229:
                    i = 92;
                    break;
                case 230:
                    i = 86;
                    break;
                case 231:
                    i = 55;
                    break;
                case 232:
                    i = 175;
                    break;
                case 233:
                    i = 143;
                    break;
                case 234:
                    i = 140;
                    break;
                case 235:
                    i = 233;
                    break;
                case 236:
                    i = 130;
                    break;
                case 237:
                    i = 138;
                    break;
                case 238:
                    i = 25;
                    break;
                case 239:
                    i = 78;
                    break;
                case 240:
                    i = 227;
                    break;
                case 241:
                    i = 42;
                    break;
                case 242:
                    i = 219;
                    break;
                case 243:
                    i = 228;
                    break;
                case 244:
                    i = 226;
                    break;
                case 245:
                    i = 176;
                    break;
                case 246:
                    i = 33;
                    break;
                case 247:
                    i = 16;
                    break;
                case 248:
                    i = 180;
                    break;
                case 249:
                    i = 46;
                    break;
                case 250:
                    i = 83;
                    break;
                case 251:
                    i = 31;
                    break;
                case 252:
                    i = 116;
                    break;
                case 253:
                    i = 210;
                    break;
                case 254:
                    i = 70;
                    break;
                default:
                    i = 23;
            }

            int i1 = i;
            int c;
            int kLow = ((c = seedB ^ seedC) & 255) - i1;
            if (kLow < 0) {
                kLow += 256;
            }

            int kHigh = ((c & '\uffff') >>> 8) - i1;
            if (kHigh < 0) {
                kHigh += 256;
            }

            for (int j = 0; j < chars.length; j++) {
                int k = j % 2;
                int j2 = j;
                char charj = chars[j2];
                if (k == 0) {
                    chars[j2] = (char) (charj ^ kLow);
                    kLow = ((kLow >>> 3 | kLow << 5) ^ chars[j]) & 255;
                } else {
                    chars[j2] = (char) (charj ^ kHigh);
                    kHigh = ((kHigh >>> 3 | kHigh << 5) ^ chars[j]) & 255;
                }
            }

            decodedStrings[slot] = new String(chars).intern();
        }

        return decodedStrings[slot];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
