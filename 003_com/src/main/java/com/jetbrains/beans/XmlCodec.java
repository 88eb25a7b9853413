package com.jetbrains.beans;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.ls.DateFormats;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlCodec {
    private static final CachedValue<DocumentBuilder> documentBuilders;
    private static final Map<String, Class<?>> primitiveTypes;
    private static final String[] encoded;
    private static final String[] decoded;

    static {
        long key = 0x27c97c5eb6ebL ^ 0x7bac30281aa8L;
        int keyHigh = (int) (key >>> 32);
        int keyMiddle = (int) (key << 32 >>> 40);
        int keyLow = (int) (key << 56 >>> 56);
        String[] strings = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        int xorKey = 66;
        boolean secondPart = false;
        // The string table is packed in two parts, each a run of length-prefixed chunks.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '4';
            position = -1;
            xorKey = 51;
            secondPart = true;
        }
        encoded = strings;
        decoded = new String[13];
        documentBuilders = new CachedValue<>(1, new DefaultProvider(), keyHigh, keyMiddle, (byte) keyLow);
        primitiveTypes = Stream.<Class<?>>of(
            String.class, long.class, Long.class, int.class, Integer.class,
            short.class, Short.class, float.class, Float.class, double.class,
            Double.class, byte.class, Byte.class, boolean.class, Boolean.class,
            Date.class
        ).collect(Collectors.toMap(Class::getSimpleName, Function.identity()));
    }

    public static Object invokeStatic(int keyHigh, int keyMiddle, String xml, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            Object[] args = ReflectionBridge.args(xml, key ^ 0x105501912cadL,
                    decodeString(-892455630 - -19531, 892455630 - 26498, (int) key));
            Method method = ReflectionBridge.method(-2154832811854935129L, key);
            try {
                return method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Object parseDocument(String xml, long key, String packageName) {
        try {
            long leaseKey = key ^ 0x1d54d0ba0a71L;
            long builderKey = key ^ 0xeeafc15fac6L;
            long releaseKey = key ^ 0x6745b687d100L;
            long elementKey = key ^ 0x6a921c398a8aL;
            try {
                Object builders = ReflectionBridge.field(-3551738196291828128L, key).get(null);
                Object[] args = ReflectionBridge.args(leaseKey);
                Method method = ReflectionBridge.method(-3551697166760590588L, key);
                ParserFactory factory;
                try {
                    factory = (ParserFactory) method.invoke(builders, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Document doc;
                try {
                    Object[] builderArgs = ReflectionBridge.args(builderKey);
                    Method builderMethod = ReflectionBridge.method(-3551643419847654070L, key);
                    Object builder;
                    try {
                        builder = builderMethod.invoke(factory, builderArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    doc = ((DocumentBuilder) builder).parse(new InputSource(new StringReader(xml)));
                } finally {
                    Object[] releaseArgs = ReflectionBridge.args(releaseKey);
                    Method releaseMethod = ReflectionBridge.method(-3551534713289920423L, key);
                    try {
                        releaseMethod.invoke(factory, releaseArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] elementArgs = ReflectionBridge.args(doc.getDocumentElement(), elementKey, packageName);
                Method elementMethod = ReflectionBridge.method(-3553042378481650303L, key);
                try {
                    return elementMethod.invoke(null, elementArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Object unmarshalElement(Element element, long key, String packageName) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        try {
            long simpleKey = key ^ 0x239fddb17c76L;
            long textKey = key ^ 0x4a50850586c9L;
            long valueKey = key ^ 0x43fe5f515554L;
            long propertiesKey = key ^ 0x752fa359e06dL;
            long nameKey = key ^ 0x29c07597f99dL;
            long collectionKey = key ^ 0x2f008224c015L;
            int collectionKeyHigh = (int) (collectionKey >>> 32);
            int collectionKeyMiddle = (int) (collectionKey << 32 >>> 40);
            int collectionKeyLow = (int) (collectionKey << 56 >>> 56);
            long childKey = key ^ 0L;
            long typeKey = key ^ 0x5cf37059d8e6L;
            int typeKeyHigh = (int) (typeKey >>> 32);
            int typeKeyMiddle = (int) (typeKey << 32 >>> 40);
            int typeKeyLow = (int) (typeKey << 56 >>> 56);
            long setterKey = key ^ 0x1372cf071907L;
            String[] flags = Config.strings();
            String nodeName = element.getNodeName();

            // Known value types by simple name, everything else is a class in the given package
            Map types = (Map) ReflectionBridge.field(4916548371469150520L, key).get(null);
            Class type;
            if (flags != null && !types.containsKey(nodeName)) {
                Object[] args = ReflectionBridge.args(nodeName, packageName);
                Method method = ReflectionBridge.method(4916756437941215081L, key);
                String className;
                try {
                    className = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                type = Class.forName(className);
            } else {
                if (flags != null) {
                    types = (Map) ReflectionBridge.field(4916548371469150520L, key).get(null);
                }
                type = (Class) types.get(nodeName);
            }

            Object instance = type;
            if (key < 0L || flags != null) {
                Object simple = type;
                if (key >= 0L) {
                    Object[] args = ReflectionBridge.args(type, simpleKey);
                    Method method = ReflectionBridge.method(4916686928371416361L, key);
                    try {
                        simple = method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if ((Boolean) simple) {
                    Object[] textArgs = ReflectionBridge.args(element.getTextContent(), textKey);
                    Method textMethod = ReflectionBridge.method(4915798935360141436L, key);
                    Object text;
                    try {
                        text = textMethod.invoke(null, textArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] valueArgs = ReflectionBridge.args(valueKey, text, type);
                    Method valueMethod = ReflectionBridge.method(4915693737513338043L, key);
                    try {
                        return valueMethod.invoke(null, valueArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                instance = type.newInstance();
            }

            Object[] propertiesArgs = ReflectionBridge.args(propertiesKey, type);
            Method propertiesMethod = ReflectionBridge.method(4804618089648915833L, key);
            List properties;
            try {
                properties = (List) propertiesMethod.invoke(null, propertiesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Iterator iterator = properties.iterator();
            while (iterator.hasNext()) {
                Property2 property = (Property2) iterator.next();
                Object child = element.getFirstChild();
                if (flags == null) {
                    return child;
                }

                // Find the child element named after the property
                Object match = null;
                search:
                while (true) {
                    do {
                        if (child == null) {
                            break search;
                        }
                    } while (key <= 0L);
                    String childName = ((Node) child).getNodeName();
                    Object[] nameArgs = ReflectionBridge.args(nameKey);
                    Method nameMethod = ReflectionBridge.method(4804513275908483125L, key);
                    String propertyName;
                    try {
                        propertyName = (String) nameMethod.invoke(property, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (childName.equals(propertyName)) {
                        match = child;
                        break;
                    }
                    child = ((Node) child).getNextSibling();
                }

                Object collectionFlag = match;
                if (key > 0L) {
                    if (match == null) {
                        continue;
                    }
                    Object[] args = ReflectionBridge.args(property, collectionKeyHigh, collectionKeyMiddle,
                            (byte) collectionKeyLow);
                    Method method = ReflectionBridge.method(4915902523646749864L, key);
                    try {
                        collectionFlag = method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object value;
                if ((Boolean) collectionFlag) {
                    ArrayList values = new ArrayList<>();
                    Node item = ((Node) match).getFirstChild();
                    while (item != null) {
                        if (item instanceof Element) {
                            Object[] args = ReflectionBridge.args((Element) item, childKey, packageName);
                            Method method = ReflectionBridge.method(4916633756091596555L, key);
                            Object itemValue;
                            try {
                                itemValue = method.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            values.add(itemValue);
                        }
                        item = item.getNextSibling();
                    }
                    value = values;
                } else {
                    Object[] typeArgs = ReflectionBridge.args(typeKeyHigh, typeKeyMiddle, (byte) typeKeyLow);
                    Method typeMethod = ReflectionBridge.method(4915834189388886666L, key);
                    Object propertyType;
                    try {
                        propertyType = typeMethod.invoke(property, typeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] simpleArgs = ReflectionBridge.args(propertyType, simpleKey);
                    Method simpleMethod = ReflectionBridge.method(4916686928371416361L, key);
                    boolean simple;
                    try {
                        simple = (Boolean) simpleMethod.invoke(null, simpleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (simple) {
                        Object[] textArgs = ReflectionBridge.args(((Node) match).getTextContent(), textKey);
                        Method textMethod = ReflectionBridge.method(4915798935360141436L, key);
                        String text;
                        try {
                            text = (String) textMethod.invoke(null, textArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] valueTypeArgs = ReflectionBridge.args(typeKeyHigh, typeKeyMiddle, (byte) typeKeyLow);
                        Method valueTypeMethod = ReflectionBridge.method(4915834189388886666L, key);
                        Object valueType;
                        try {
                            valueType = valueTypeMethod.invoke(property, valueTypeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] valueArgs = ReflectionBridge.args(valueKey, text, valueType);
                        Method valueMethod = ReflectionBridge.method(4915693737513338043L, key);
                        try {
                            value = valueMethod.invoke(null, valueArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else {
                        Object firstItem = ((Node) match).getChildNodes().item(0);
                        if (firstItem == null) {
                            throw new RuntimeException(decodeString(-681170790 - 319, -681170790 - -5567, (int) key)
                                    + (Node) match);
                        }
                        Object[] args = ReflectionBridge.args((Element) ((Node) match).getChildNodes().item(0),
                                childKey, packageName);
                        Method method = ReflectionBridge.method(4916633756091596555L, key);
                        try {
                            value = method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }

                Object[] setterArgs = ReflectionBridge.args(setterKey);
                Method setterMethod = ReflectionBridge.method(4916056541248690695L, key);
                Object setter;
                try {
                    setter = setterMethod.invoke(property, setterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] assignArgs = ReflectionBridge.args(instance, new Object[]{});
                Method assignMethod = ReflectionBridge.method(4791638772447667702L, key);
                try {
                    assignMethod.invoke(setter, assignArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return instance;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String formatValue(int keyHigh, int keyMiddle, byte keyLow, Object value) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long serializeKey = key ^ 0x5008e75a20deL;
            Object[] args = ReflectionBridge.args((int) (serializeKey >>> 32), value,
                    ReflectionBridge.field(-3360105375437749703L, key).get(null), (int) (serializeKey << 32 >>> 40),
                    (byte) (int) (serializeKey << 56 >>> 56));
            Method method = ReflectionBridge.method(-3359975267527158105L, key);
            try {
                return (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String toText(int keyHigh, Object value, Context context, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            Object[] args = ReflectionBridge.args(value, key ^ 0x1df44ba17ee5L, context);
            Method method = ReflectionBridge.method(-1043395210957493462L, key);
            try {
                return (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String serializeObject(Object obj, long key, Context context) {
        try {
            long simpleKey = key ^ 0x28c2506eb72fL;
            long displayKey = key ^ 0xfedc8f291e9L;
            int displayKeyHigh = (int) (displayKey >>> 32);
            int displayKeyMiddle = (int) (displayKey << 32 >>> 40);
            int displayKeyLow = (int) (displayKey << 56 >>> 56);
            long encodeKey = key ^ 0x1b3652277014L;
            long propertiesKey = key ^ 0x7e722e862b34L;
            long getterKey = key ^ 0x3f9c5d57c812L;
            long nameKey = key ^ 0x229df84832c4L;
            long collectionKey = key ^ 0x245d0ffb0b4cL;
            int collectionKeyHigh = (int) (collectionKey >>> 32);
            int collectionKeyMiddle = (int) (collectionKey << 32 >>> 40);
            int collectionKeyLow = (int) (collectionKey << 56 >>> 56);
            long childKey = key ^ 0L;
            long typeKey = key ^ 0x57aefd8613bfL;
            int typeKeyHigh = (int) (typeKey >>> 32);
            int typeKeyMiddle = (int) (typeKey << 32 >>> 40);
            int typeKeyLow = (int) (typeKey << 56 >>> 56);
            String[] flags = Config.strings();
            try {
                StringBuilder sb = new StringBuilder();
                Class type = obj.getClass();
                Object[] tagArgs = ReflectionBridge.args(type.getName());
                Method tagMethod = ReflectionBridge.method(-8115215696925789395L, key);
                String tagName;
                try {
                    tagName = (String) tagMethod.invoke(null, tagArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                complete: {
                    body: {
                        sb.append("").append(tagName).append("");
                        Object properties = obj.getClass();
                        if (key >= 0L) {
                            if (flags != null) {
                                Object[] simpleArgs = ReflectionBridge.args(properties, simpleKey);
                                Method simpleMethod = ReflectionBridge.method(-8114747744205293968L, key);
                                boolean simple;
                                try {
                                    simple = (Boolean) simpleMethod.invoke(null, simpleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (simple) {
                                    Object[] displayArgs = ReflectionBridge.args(obj, displayKeyHigh, displayKeyMiddle,
                                            (byte) displayKeyLow);
                                    Method displayMethod = ReflectionBridge.method(-8115332100318828167L, key);
                                    Object display;
                                    try {
                                        display = displayMethod.invoke(null, displayArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] encodeArgs = ReflectionBridge.args(display, encodeKey);
                                    Method encodeMethod = ReflectionBridge.method(-8113414345241975738L, key);
                                    String text;
                                    try {
                                        text = (String) encodeMethod.invoke(null, encodeArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    sb.append(text);
                                    break body;
                                }
                                properties = type;
                            }
                            Object[] propertiesArgs = ReflectionBridge.args(propertiesKey, properties);
                            Method propertiesMethod = ReflectionBridge.method(-8506061715280015840L, key);
                            try {
                                properties = propertiesMethod.invoke(null, propertiesArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        for (Property2 property : (List<Property2>) properties) {
                            if (flags == null) {
                                break complete;
                            }
                            Object[] acceptArgs = ReflectionBridge.args(property);
                            Method acceptMethod = ReflectionBridge.method(-8113500981541841850L, key);
                            boolean accepted;
                            try {
                                accepted = (Boolean) acceptMethod.invoke(context, acceptArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!accepted) {
                                continue;
                            }
                            Object[] getterArgs = ReflectionBridge.args(getterKey);
                            Method getterMethod = ReflectionBridge.method(-8505932579524616969L, key);
                            Object getter;
                            try {
                                getter = getterMethod.invoke(property, getterArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] readArgs = ReflectionBridge.args(obj, new Object[0]);
                            Method readMethod = ReflectionBridge.method(-8564059449748836689L, key);
                            Object value;
                            try {
                                value = readMethod.invoke(getter, readArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (key >= 0L && value == null) {
                                continue;
                            }
                            boolean valueIsClass = value instanceof Class;
                            boolean collection = valueIsClass;
                            if (key > 0L) {
                                if (valueIsClass) {
                                    continue;
                                }
                                StringBuilder opening = sb.append("");
                                Object[] nameArgs = ReflectionBridge.args(nameKey);
                                Method nameMethod = ReflectionBridge.method(-8506169381155003540L, key);
                                String name;
                                try {
                                    name = (String) nameMethod.invoke(property, nameArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                opening.append(name).append("");
                                Object[] collectionArgs = ReflectionBridge.args(property, collectionKeyHigh,
                                        collectionKeyMiddle, (byte) collectionKeyLow);
                                Method collectionMethod = ReflectionBridge.method(-8114993873396766735L, key);
                                try {
                                    collection = (Boolean) collectionMethod.invoke(null, collectionArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            if (collection) {
                                for (Object item : (Collection) value) {
                                    Object[] itemArgs = ReflectionBridge.args(item, childKey, context);
                                    Method itemMethod = ReflectionBridge.method(-8115486110950779441L, key);
                                    String itemText;
                                    try {
                                        itemText = (String) itemMethod.invoke(null, itemArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    sb.append(itemText);
                                }
                            } else {
                                Object[] typeArgs = ReflectionBridge.args(typeKeyHigh, typeKeyMiddle, (byte) typeKeyLow);
                                Method typeMethod = ReflectionBridge.method(-8115057186865841709L, key);
                                Object propertyType;
                                try {
                                    propertyType = typeMethod.invoke(property, typeArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] simpleArgs = ReflectionBridge.args(propertyType, simpleKey);
                                Method simpleMethod = ReflectionBridge.method(-8114747744205293968L, key);
                                boolean simple;
                                try {
                                    simple = (Boolean) simpleMethod.invoke(null, simpleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (simple) {
                                    Object[] displayArgs = ReflectionBridge.args(value, displayKeyHigh, displayKeyMiddle,
                                            (byte) displayKeyLow);
                                    Method displayMethod = ReflectionBridge.method(-8115332100318828167L, key);
                                    Object display;
                                    try {
                                        display = displayMethod.invoke(null, displayArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] encodeArgs = ReflectionBridge.args(display, encodeKey);
                                    Method encodeMethod = ReflectionBridge.method(-8113414345241975738L, key);
                                    String text;
                                    try {
                                        text = (String) encodeMethod.invoke(null, encodeArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    sb.append(text);
                                } else {
                                    Object[] nestedArgs = ReflectionBridge.args(value, childKey, context);
                                    Method nestedMethod = ReflectionBridge.method(-8115486110950779441L, key);
                                    String nested;
                                    try {
                                        nested = (String) nestedMethod.invoke(null, nestedArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    sb.append(nested);
                                }
                            }
                            StringBuilder closing = sb.append(decodeString(1522115910 + 18107, -1522115910 - 17019,
                                    (int) key));
                            Object[] nameArgs = ReflectionBridge.args(nameKey);
                            Method nameMethod = ReflectionBridge.method(-8506169381155003540L, key);
                            String name;
                            try {
                                name = (String) nameMethod.invoke(property, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            closing.append(name).append("");
                        }
                    }
                    sb.append(decodeString(1522115910 + 18106, 1522115910 + 15416, (int) key)).append(tagName).append("");
                }
                return sb.toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static boolean isCollection(Property2 property, int keyHigh, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long typeKey = key ^ 0x73f3f27d18f3L;
            int typeKeyHigh = (int) (typeKey >>> 32);
            int typeKeyMiddle = (int) (typeKey << 32 >>> 40);
            int typeKeyLow = (int) (typeKey << 56 >>> 56);
            Class collectionType = Collection.class;
            Object[] args = ReflectionBridge.args(typeKeyHigh, typeKeyMiddle, (byte) typeKeyLow);
            Method method = ReflectionBridge.method(-8922296998714248545L, key);
            Class propertyType;
            try {
                propertyType = (Class) method.invoke(property, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return collectionType.isAssignableFrom(propertyType);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String lastSegment(String className) {
        return className.substring(className.lastIndexOf("") + 1);
    }

    private static String joinWith(String name, String packageName) {
        return packageName + "" + name;
    }

    private static boolean isSimpleValueType(Class<?> type, long key) {
        try {
            String[] flags = Config.strings();
            boolean simple = type.isEnum();
            if (flags == null || simple) {
                return simple;
            }
            return ((Map) ReflectionBridge.field(4056957312085054798L, key).get(null)).containsValue(type);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String toDisplayString(@NotNull Object value, int keyHigh, int keyMiddle, byte keyLow) {
        String[] flags = Config.strings();
        if (flags != null && value instanceof Date) {
            return DateFormats.get().format(value);
        }
        return value.toString();
    }

    public static Object parseValue(long key, String text, Class type) {
        String[] flags = Config.strings();
        boolean match = String.class.equals(type);
        if (key > 0L && flags != null) {
            if (match) {
                return text;
            }
            match = type.isEnum();
        }
        if (key >= 0L && flags != null) {
            if (match) {
                return Enum.valueOf(type, text);
            }
            match = long.class.equals(type);
        }
        if (key > 0L && flags != null) {
            if (match) {
                return Long.parseLong(text);
            }
            match = Long.class.equals(type);
        }
        if (key > 0L && flags != null) {
            if (match) {
                return Long.parseLong(text);
            }
            match = int.class.equals(type);
        }
        if (flags == null) {
            return match ? 1 : 0;
        }
        if (match) {
            return Integer.parseInt(text);
        }
        match = Integer.class.equals(type);
        if (key > 0L) {
            if (match) {
                return Integer.parseInt(text);
            }
            match = short.class.equals(type);
        }
        if (match) {
            return Short.parseShort(text);
        }
        match = Short.class.equals(type);
        if (key > 0L) {
            if (match) {
                return Short.parseShort(text);
            }
            match = float.class.equals(type);
        }
        if (key >= 0L) {
            if (match) {
                return Float.parseFloat(text);
            }
            match = Float.class.equals(type);
        }
        if (key > 0L) {
            if (match) {
                return Float.parseFloat(text);
            }
            match = double.class.equals(type);
        }
        if (key >= 0L) {
            if (match) {
                return Double.parseDouble(text);
            }
            match = Double.class.equals(type);
        }
        if (key > 0L) {
            if (match) {
                return Double.parseDouble(text);
            }
            match = byte.class.equals(type);
        }
        if (match) {
            return Byte.parseByte(text);
        }
        match = Byte.class.equals(type);
        if (key > 0L) {
            if (match) {
                return Byte.parseByte(text);
            }
            match = boolean.class.equals(type);
        }
        if (match) {
            return Boolean.parseBoolean(text);
        }
        match = Boolean.class.equals(type);
        if (key >= 0L) {
            if (match) {
                return Boolean.parseBoolean(text);
            }
            match = Date.class.equals(type);
        }
        if (match) {
            try {
                return DateFormats.get().parse(text);
            } catch (ParseException e) {
            }
            throw new RuntimeException(decodeString(-2009696310 - -(char) -1472, 2009696310 - (char) -25618, (int) key)
                    + text + "");
        }
        String name = type.getName();
        throw new RuntimeException(decodeString(-2009696310 - -(char) -1471, 2009696310 - (char) -28142, (int) key)
                + name + decodeString(-2009696310 - -(char) -1474, -2009565240 + -(char) -1888, (int) key) + text);
    }

    private static String encodeText(String text, long key) {
        try {
            long encodeKey = key ^ 0xb82cf7c774fL;
            int encodeKeyHigh = (int) (encodeKey >>> 32);
            int encodeKeyMiddle = (int) (encodeKey << 32 >>> 40);
            int encodeKeyLow = (int) (encodeKey << 56 >>> 56);
            if (text == null) {
                return null;
            }
            Object encoder = ReflectionBridge.field(-39466378345960356L, key).get(null);
            Object[] args = ReflectionBridge.args(encodeKeyHigh, encodeKeyMiddle, (byte) encodeKeyLow, text);
            Method method = ReflectionBridge.method(-39540733011427507L, key);
            try {
                return (String) method.invoke(encoder, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String decodeText(String text, long key) {
        try {
            long decodeKey = key ^ 0x31defc67b1d3L;
            if (text == null) {
                return null;
            }
            Object decoder = ReflectionBridge.field(-4397884114617560616L, key).get(null);
            Object[] args = ReflectionBridge.args(decodeKey, text);
            Method method = ReflectionBridge.method(-4398307969885492179L, key);
            try {
                return (String) method.invoke(decoder, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String findStringField(String text, long key) {
        try {
            long extractKey = key ^ 0x14bee0414bf0L;
            int extractKeyHigh = (int) (extractKey >>> 32);
            int extractKeyMiddle = (int) (extractKey << 32 >>> 40);
            int extractKeyLow = (int) (extractKey << 56 >>> 56);
            String[] flags = Config.strings();
            Object[] args = ReflectionBridge.args(text, extractKeyHigh,
                    decodeString(-703321620 - 24950, -703321620 - 15649, (int) key), extractKeyMiddle,
                    (byte) extractKeyLow);
            Method method = ReflectionBridge.method(-6119867470226985253L, key);
            String value;
            try {
                value = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flags == null || value != null) {
                return value;
            }

            // Fall back to the only String field of the response, if there is exactly one
            String fieldName = null;
            Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
            int length = declaredFields.length;
            int index = 0;
            while (index < length) {
                Field field = declaredFields[index];
                if (key < 0L) {
                    continue;
                }
                Object[] typeArgs = ReflectionBridge.noArgs();
                Method typeMethod = ReflectionBridge.method(-5985848080217782891L, key);
                Class fieldType;
                try {
                    fieldType = (Class) typeMethod.invoke(field, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (String.class.equals(fieldType) && key > 0L) {
                    if (fieldName != null) {
                        return null;
                    }
                    Object[] nameArgs = ReflectionBridge.noArgs();
                    Method nameMethod = ReflectionBridge.method(-6120089630842289939L, key);
                    try {
                        fieldName = (String) nameMethod.invoke(field, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                index++;
            }
            if (key < 0L) {
                return fieldName;
            }
            if (fieldName == null) {
                return null;
            }
            Object[] extractArgs = ReflectionBridge.args(text, extractKeyHigh, fieldName, extractKeyMiddle,
                    (byte) extractKeyLow);
            Method extractMethod = ReflectionBridge.method(-6119867470226985253L, key);
            try {
                return (String) extractMethod.invoke(null, extractArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static ResponseCode findResponseCode(long key, String text) {
        long extractKey = key ^ 0x4ce5dca06280L;
        int extractKeyHigh = (int) (extractKey >>> 32);
        int extractKeyMiddle = (int) (extractKey << 32 >>> 40);
        int extractKeyLow = (int) (extractKey << 56 >>> 56);
        String[] flags = Config.strings();
        try {
            Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
            int length = declaredFields.length;
            int index = 0;
            while (index < length) {
                Field field = declaredFields[index];
                if (flags == null) {
                    return null;
                }
                if (key < 0L) {
                    continue;
                }
                Object[] typeArgs = ReflectionBridge.noArgs();
                Method typeMethod = ReflectionBridge.method(-8818709179275711259L, key);
                Class fieldType;
                try {
                    fieldType = (Class) typeMethod.invoke(field, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (ResponseCode.class.equals(fieldType)) {
                    Object[] nameArgs = ReflectionBridge.noArgs();
                    Method nameMethod = ReflectionBridge.method(-9051871642489640547L, key);
                    Object fieldName;
                    try {
                        fieldName = nameMethod.invoke(field, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] extractArgs = ReflectionBridge.args(text, extractKeyHigh, fieldName, extractKeyMiddle,
                            (byte) extractKeyLow);
                    Method extractMethod = ReflectionBridge.method(-9051807889281792085L, key);
                    String value;
                    try {
                        value = (String) extractMethod.invoke(null, extractArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object code = value;
                    if (key >= 0L) {
                        if (code == null) {
                            return null;
                        }
                        Object[] codeArgs = ReflectionBridge.args(code);
                        Method codeMethod = ReflectionBridge.method(-9051712017975673155L, key);
                        try {
                            code = codeMethod.invoke(null, codeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return (ResponseCode) code;
                }
                index++;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static DocumentBuilder createDocumentBuilder(long key) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);

        try {
            factory.setFeature(decodeString(-75496320 - -(char) -9249, 75496320 - (char) -14268, (int) key), true);
            factory.setFeature(decodeString(-75496320 - -(char) -9250, 75496320 - (char) -22833, (int) key), false);
            factory.setFeature(decodeString(-75496320 - -(char) -9251, 75496320 - (char) -14350, (int) key), false);
            factory.setFeature(decodeString(-75496320 - -(char) -9252, -75496320 - -(char) -17753, (int) key), true);
            factory.setFeature(decodeString(-75496320 - -(char) -9253, 75496320 - (char) -28090, (int) key), false);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extractBetween(String text, int keyHigh, String tag, int keyMiddle, byte keyLow) {
        long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
        String start = "" + tag + "";
        int startIdx = text.indexOf(start);
        if (startIdx >= 0) {
            int endIdx = text.indexOf(decodeString(911329710 + (char) -17964, 911329710 + (char) -15026, (int) key)
                    + tag + "", startIdx + start.length());
            if (endIdx > startIdx) {
                return text.substring(startIdx + start.length(), endIdx);
            }
        }

        return null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts an entry of the string table once and caches it.
    private static String decodeString(int id, int salt, int key) {
        int index = (id ^ key ^ 0x6728) & 0xffff;
        if (decoded[index] == null) {
            char[] chars = encoded[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 229;
                    break;
                case 1:
                    seed = 176;
                    break;
                case 2:
                    seed = 33;
                    break;
                case 3:
                    seed = 177;
                    break;
                case 4:
                    seed = 128;
                    break;
                case 5:
                    seed = 20;
                    break;
                case 6:
                    seed = 245;
                    break;
                case 7:
                    seed = 51;
                    break;
                case 8:
                    seed = 54;
                    break;
                case 9:
                    seed = 182;
                    break;
                case 10:
                    seed = 170;
                    break;
                case 11:
                    seed = 7;
                    break;
                case 12:
                    seed = 180;
                    break;
                case 13:
                    seed = 64;
                    break;
                case 14:
                    seed = 219;
                    break;
                case 15:
                    seed = 158;
                    break;
                case 16:
                    seed = 200;
                    break;
                case 17:
                    seed = 91;
                    break;
                case 18:
                    seed = 4;
                    break;
                case 19:
                    seed = 166;
                    break;
                case 20:
                    seed = 44;
                    break;
                case 21:
                    seed = 238;
                    break;
                case 22:
                    seed = 244;
                    break;
                case 23:
                    seed = 225;
                    break;
                case 24:
                    seed = 101;
                    break;
                case 25:
                    seed = 65;
                    break;
                case 26:
                    seed = 47;
                    break;
                case 27:
                    seed = 224;
                    break;
                case 28:
                    seed = 186;
                    break;
                case 29:
                    seed = 117;
                    break;
                case 30:
                    seed = 240;
                    break;
                case 31:
                    seed = 160;
                    break;
                case 32:
                    seed = 153;
                    break;
                case 33:
                    seed = 36;
                    break;
                case 34:
                    seed = 93;
                    break;
                case 35:
                    seed = 143;
                    break;
                case 36:
                    seed = 5;
                    break;
                case 37:
                    seed = 181;
                    break;
                case 38:
                    seed = 106;
                    break;
                case 39:
                    seed = 196;
                    break;
                case 40:
                    seed = 138;
                    break;
                case 41:
                    seed = 191;
                    break;
                case 42:
                    seed = 251;
                    break;
                case 43:
                    seed = 135;
                    break;
                case 44:
                    seed = 217;
                    break;
                case 45:
                    seed = 226;
                    break;
                case 46:
                    seed = 15;
                    break;
                case 47:
                    seed = 214;
                    break;
                case 48:
                    seed = 201;
                    break;
                case 49:
                    seed = 37;
                    break;
                case 50:
                    seed = 3;
                    break;
                case 51:
                    seed = 80;
                    break;
                case 52:
                    seed = 120;
                    break;
                case 53:
                    seed = 147;
                    break;
                case 54:
                    seed = 46;
                    break;
                case 55:
                    seed = 87;
                    break;
                case 56:
                    seed = 119;
                    break;
                case 57:
                    seed = 116;
                    break;
                case 58:
                    seed = 141;
                    break;
                case 59:
                    seed = 123;
                    break;
                case 60:
                    seed = 55;
                    break;
                case 61:
                    seed = 14;
                    break;
                case 62:
                    seed = 178;
                    break;
                case 63:
                    seed = 28;
                    break;
                case 64:
                    seed = 1;
                    break;
                case 65:
                    seed = 164;
                    break;
                case 66:
                    seed = 169;
                    break;
                case 67:
                    seed = 204;
                    break;
                case 68:
                    seed = 72;
                    break;
                case 69:
                    seed = 247;
                    break;
                case 70:
                    seed = 19;
                    break;
                case 71:
                    seed = 125;
                    break;
                case 72:
                    seed = 113;
                    break;
                case 73:
                    seed = 6;
                    break;
                case 74:
                    seed = 78;
                    break;
                case 75:
                    seed = 34;
                    break;
                case 76:
                    seed = 212;
                    break;
                case 77:
                    seed = 165;
                    break;
                case 78:
                    seed = 172;
                    break;
                case 79:
                    seed = 67;
                    break;
                case 80:
                    seed = 230;
                    break;
                case 81:
                    seed = 81;
                    break;
                case 82:
                    seed = 249;
                    break;
                case 83:
                    seed = 140;
                    break;
                case 84:
                    seed = 205;
                    break;
                case 85:
                    seed = 162;
                    break;
                case 86:
                    seed = 133;
                    break;
                case 87:
                    seed = 62;
                    break;
                case 88:
                    seed = 98;
                    break;
                case 89:
                    seed = 175;
                    break;
                case 90:
                    seed = 92;
                    break;
                case 91:
                    seed = 12;
                    break;
                case 92:
                    seed = 207;
                    break;
                case 93:
                    seed = 132;
                    break;
                case 94:
                    seed = 32;
                    break;
                case 95:
                    seed = 232;
                    break;
                case 96:
                    seed = 111;
                    break;
                case 97:
                    seed = 40;
                    break;
                case 98:
                    seed = 29;
                    break;
                case 99:
                    seed = 183;
                    break;
                case 100:
                    seed = 90;
                    break;
                case 101:
                    seed = 254;
                    break;
                case 102:
                    seed = 161;
                    break;
                case 103:
                    seed = 199;
                    break;
                case 104:
                    seed = 213;
                    break;
                case 105:
                    seed = 233;
                    break;
                case 106:
                    seed = 18;
                    break;
                case 107:
                    seed = 126;
                    break;
                case 108:
                    seed = 202;
                    break;
                case 109:
                    seed = 206;
                    break;
                case 110:
                    seed = 242;
                    break;
                case 111:
                    seed = 83;
                    break;
                case 112:
                    seed = 190;
                    break;
                case 113:
                    seed = 88;
                    break;
                case 114:
                    seed = 195;
                    break;
                case 115:
                    seed = 61;
                    break;
                case 116:
                    seed = 97;
                    break;
                case 117:
                    seed = 136;
                    break;
                case 118:
                    seed = 27;
                    break;
                case 119:
                    seed = 222;
                    break;
                case 120:
                    seed = 43;
                    break;
                case 121:
                    seed = 241;
                    break;
                case 122:
                    seed = 49;
                    break;
                case 123:
                    seed = 35;
                    break;
                case 124:
                    seed = 250;
                    break;
                case 125:
                    seed = 208;
                    break;
                case 126:
                    seed = 134;
                    break;
                case 127:
                    seed = 79;
                    break;
                case 128:
                    seed = 52;
                    break;
                case 129:
                    seed = 248;
                    break;
                case 130:
                    seed = 146;
                    break;
                case 131:
                    seed = 197;
                    break;
                case 132:
                    seed = 159;
                    break;
                case 133:
                    seed = 30;
                    break;
                case 134:
                    seed = 194;
                    break;
                case 135:
                    seed = 74;
                    break;
                case 136:
                    seed = 86;
                    break;
                case 137:
                    seed = 100;
                    break;
                case 138:
                    seed = 152;
                    break;
                case 139:
                    seed = 228;
                    break;
                case 140:
                    seed = 41;
                    break;
                case 141:
                    seed = 137;
                    break;
                case 142:
                    seed = 189;
                    break;
                case 143:
                    seed = 82;
                    break;
                case 144:
                    seed = 252;
                    break;
                case 145:
                    seed = 25;
                    break;
                case 146:
                    seed = 157;
                    break;
                case 147:
                    seed = 71;
                    break;
                case 148:
                    seed = 221;
                    break;
                case 149:
                    seed = 107;
                    break;
                case 150:
                    seed = 149;
                    break;
                case 151:
                    seed = 209;
                    break;
                case 152:
                    seed = 237;
                    break;
                case 153:
                    seed = 129;
                    break;
                case 154:
                    seed = 102;
                    break;
                case 155:
                    seed = 63;
                    break;
                case 156:
                    seed = 198;
                    break;
                case 157:
                    seed = 11;
                    break;
                case 158:
                    seed = 77;
                    break;
                case 159:
                    seed = 66;
                    break;
                case 160:
                    seed = 130;
                    break;
                case 161:
                    seed = 75;
                    break;
                case 162:
                    seed = 144;
                    break;
                case 163:
                    seed = 218;
                    break;
                case 164:
                    seed = 24;
                    break;
                case 165:
                    seed = 59;
                    break;
                case 166:
                    seed = 243;
                    break;
                case 167:
                    seed = 85;
                    break;
                case 168:
                    seed = 173;
                    break;
                case 169:
                    seed = 31;
                    break;
                case 170:
                    seed = 223;
                    break;
                case 171:
                    seed = 38;
                    break;
                case 172:
                    seed = 68;
                    break;
                case 173:
                    seed = 187;
                    break;
                case 174:
                    seed = 0;
                    break;
                case 175:
                    seed = 156;
                    break;
                case 176:
                    seed = 151;
                    break;
                case 177:
                    seed = 114;
                    break;
                case 178:
                    seed = 236;
                    break;
                case 179:
                    seed = 167;
                    break;
                case 180:
                    seed = 122;
                    break;
                case 181:
                    seed = 253;
                    break;
                case 182:
                    seed = 155;
                    break;
                case 183:
                    seed = 124;
                    break;
                case 184:
                    seed = 57;
                    break;
                case 185:
                    seed = 118;
                    break;
                case 186:
                    seed = 154;
                    break;
                case 187:
                    seed = 8;
                    break;
                case 188:
                    seed = 220;
                    break;
                case 189:
                    seed = 17;
                    break;
                case 190:
                    seed = 227;
                    break;
                case 191:
                    seed = 239;
                    break;
                case 192:
                    seed = 246;
                    break;
                case 193:
                    seed = 60;
                    break;
                case 194:
                    seed = 127;
                    break;
                case 195:
                    seed = 131;
                    break;
                case 196:
                    seed = 73;
                    break;
                case 197:
                    seed = 108;
                    break;
                case 198:
                    seed = 76;
                    break;
                case 199:
                    seed = 105;
                    break;
                case 200:
                    seed = 163;
                    break;
                case 201:
                    seed = 171;
                    break;
                case 202:
                    seed = 53;
                    break;
                case 203:
                    seed = 56;
                    break;
                case 204:
                    seed = 115;
                    break;
                case 205:
                    seed = 13;
                    break;
                case 206:
                    seed = 110;
                    break;
                case 207:
                    seed = 188;
                    break;
                case 208:
                    seed = 58;
                    break;
                case 209:
                    seed = 84;
                    break;
                case 210:
                    seed = 235;
                    break;
                case 211:
                    seed = 42;
                    break;
                case 212:
                    seed = 10;
                    break;
                case 213:
                    seed = 9;
                    break;
                case 214:
                    seed = 21;
                    break;
                case 215:
                    seed = 50;
                    break;
                case 216:
                    seed = 39;
                    break;
                case 217:
                    seed = 145;
                    break;
                case 218:
                    seed = 109;
                    break;
                case 219:
                    seed = 139;
                    break;
                case 220:
                    seed = 103;
                    break;
                case 221:
                    seed = 211;
                    break;
                case 222:
                    seed = 185;
                    break;
                case 223:
                    seed = 2;
                    break;
                case 224:
                    seed = 231;
                    break;
                case 225:
                    seed = 23;
                    break;
                case 226:
                    seed = 99;
                    break;
                case 227:
                    seed = 193;
                    break;
                case 228:
                    seed = 95;
                    break;
                case 229:
                    seed = 70;
                    break;
                case 230:
                    seed = 203;
                    break;
                case 231:
                    seed = 48;
                    break;
                case 232:
                    seed = 69;
                    break;
                case 233:
                    seed = 215;
                    break;
                case 234:
                    seed = 112;
                    break;
                case 235:
                    seed = 234;
                    break;
                case 236:
                    seed = 192;
                    break;
                case 237:
                    seed = 179;
                    break;
                case 238:
                    seed = 45;
                    break;
                case 239:
                    seed = 16;
                    break;
                case 240:
                    seed = 148;
                    break;
                case 241:
                    seed = 150;
                    break;
                case 242:
                    seed = 26;
                    break;
                case 243:
                    seed = 94;
                    break;
                case 244:
                    seed = 104;
                    break;
                case 245:
                    seed = 184;
                    break;
                case 246:
                    seed = 174;
                    break;
                case 247:
                    seed = 89;
                    break;
                case 248:
                    seed = 210;
                    break;
                case 249:
                    seed = 168;
                    break;
                case 250:
                    seed = 22;
                    break;
                case 251:
                    seed = 255;
                    break;
                case 252:
                    seed = 121;
                    break;
                case 253:
                    seed = 96;
                    break;
                case 254:
                    seed = 216;
                    break;
                default:
                    seed = 142;
                    break;
            }

            int mixed = salt ^ key;
            int evenKey = (mixed & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            decoded[index] = new String(chars).intern();
        }

        return decoded[index];
    }
}
