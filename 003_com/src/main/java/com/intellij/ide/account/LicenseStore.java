package com.intellij.ide.account;

import com.intellij.account.model.Element2;
import com.intellij.ide.base.BrowserTimeout;
import com.intellij.ide.base.Ticket;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.ls.responses.EncodedAsset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseStore implements Subscription {
  private static final Logger LOG;
  private final @NotNull Ticket owner;
  private final Date             createdDate;
  private final Date             modifiedDate;
  private final String           label;
  private final String           path;
  private final String           name;
  private static final String[]  encodedStrings;
  private static final String[]  decodedStrings;

  // Builds the encoded string table and the logger.
  static {
    long seed = 131742457966992L;
    String[] table = new String[20];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    char chunkLength = '\u0004';
    int offset = -1;
    outer:
    while (true) {
      int mask = 65;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int chunkMask = mask;
        int decoding;
        if (charCount <= 1) {
          decoding = 0;
        }
        else {
          decoding = 1;
        }
        while (true) {
          if (decoding != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int maskCopy = chunkMask;
            limit = limitCopy;
            if (limitCopy <= position) {
              String decoded = new String(buffer).intern();
              int remaining = limit;
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  encodedStrings = table;
                  decodedStrings = new String[20];
                  LOG = Logger.getInstance(decrypt(-1368895080 - -29911, -1368895080 - -19333, (int)seed));
                  break outer;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue outer;
                  }
                  data = "";
                  dataLength = ""
                    .length();
                  chunkLength = '\u0016';
                  offset = -1;
                  break;
              }
              mask = 13;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            decoding = 0;
            continue;
          }
          int charMask = chunkMask;
          char[] target = buffer;
          int slot = position;
          while (true) {
            char[] targetCopy = target;
            int slotCopy = slot;
            int maskValue = charMask;
            char current = target[slot];
            int rotation;
            switch (position % 7) {
              case 0:
                rotation = 77;
                break;
              case 1:
                rotation = 60;
                break;
              case 2:
                rotation = 73;
                break;
              case 3:
                rotation = 40;
                break;
              case 4:
                rotation = 48;
                break;
              case 5:
                rotation = 37;
                break;
              default:
                rotation = 18;
                break;
            }
            targetCopy[slotCopy] = (char)(current ^ (maskValue ^ rotation));
            position++;
            if (chunkMask != 0) {
              decoding = 1;
              break;
            }
            charMask = chunkMask;
            target = buffer;
            slot = chunkMask;
          }
        }
      }
    }
  }

  public LicenseStore(@NotNull Ticket owner,
                      int                      code,
                      int                      number,
                      @Nullable Date createdDate,
                      @NonNls Date modifiedDate,
                      @Nullable @NonNls String label,
                      byte                     random,
                      @NonNls String path,
                      @NonNls String name) {
    long key = (long)code << 32 | (long)number << 40 >>> 32 | (long)random << 56 >>> 56;
    this.owner        = owner;
    this.path         = path;
    this.name         = name;
    this.createdDate  = createdDate;
    this.modifiedDate = modifiedDate;
    this.label        = label;
  }

  @Override
  public boolean exists(long key) {
    try {
      return new File((String)ReflectionBridge.field(4802998475187863565L, key).get(this)).exists();
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public boolean delete(long key) {
    try {
      return FileUtil.delete(new File((String)ReflectionBridge.field(-8641401932718208327L, key)
        .get(this)));
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public void write(Element2 element2, long key) throws StoreException {
    try {
      final long   versionKey   = key ^ 0x5c69cc3695acL;
      final long   writeKey     = key ^ 0x6e345a5ab574L;
      final long   serializeKey = key ^ 0x227a4be774cdL;
      final long   formatKey    = key ^ 0x6f1b009eb424L;
      final String flag         = LicenseUtil.getMarker();

      try {
        try (final OutputStream os =
               new BufferedOutputStream(new FileOutputStream((String)ReflectionBridge.field(-4127933920475790308L, key)
                 .get(this)))) {
          // two-byte header, skipped again by readText
          os.write(255);
          os.write(255);

          boolean matches = element2 instanceof BuildInfo;

          if (flag == null) {
            if (matches) {
              final BuildInfo buildInfo = (BuildInfo)element2;
              final Object[] versionArgs = ReflectionBridge.args(versionKey);
              final Method versionMethod = ReflectionBridge.method(-4290142477431672125L, key);
              final String versionText;
              try {
                versionText = (String)versionMethod.invoke(buildInfo, versionArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              final Object[] writeArgs = ReflectionBridge.args(os, writeKey,
                                                               decrypt(-1165605510 - -27899, 1165605510 - 22502, (int)key) +
                                                               versionText);
              final Method writeMethod = ReflectionBridge.method(-4127864622777520641L, key);
              try {
                writeMethod.invoke(null, writeArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              return;
            }

            matches = element2 instanceof LicensedAssetBase;

            if (key >= 0L) {
              if (matches) {
                final Object[] headerArgs = ReflectionBridge.args(os, writeKey,
                                                                  decrypt(-1165605510 - -27898, 1165605510 - (char)-29019,
                                                                          (int)key));
                final Method headerMethod = ReflectionBridge.method(-4127864622777520641L, key);
                try {
                  headerMethod.invoke(null, headerArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                final Object[] encoderArgs = ReflectionBridge.noArgs();
                final Method encoderMethod = ReflectionBridge.method(-4130885765334563244L, key);
                final Object encoder;
                try {
                  encoder = encoderMethod.invoke(null, encoderArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                final Object[] serializeArgs = ReflectionBridge.args(serializeKey, (LicensedAssetBase)element2);
                final Method serializeMethod = ReflectionBridge.method(-4129492056796131573L, key);
                final byte[] bytes;
                try {
                  bytes = (byte[])serializeMethod.invoke(null, serializeArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                final Object[] encodeArgs = ReflectionBridge.args(bytes);
                final Method encodeMethod = ReflectionBridge.method(-4127994390391360161L, key);
                final Object generatedString;
                try {
                  generatedString = encodeMethod.invoke(encoder, encodeArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                final Object[] bodyArgs = ReflectionBridge.args(os, writeKey, generatedString);
                final Method bodyMethod = ReflectionBridge.method(-4127864622777520641L, key);
                try {
                  bodyMethod.invoke(null, bodyArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                return;
              }

              matches = element2 instanceof ProductInfo;
            }
          }

          if (matches) {
            final Object[] headerArgs = ReflectionBridge.args(os, writeKey,
                                                              decrypt(-1165605510 - -27901, 1165605510 - 25457, (int)key));
            final Method headerMethod = ReflectionBridge.method(-4127864622777520641L, key);
            try {
              headerMethod.invoke(null, headerArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            final Object[] formatArgs = ReflectionBridge.args(formatKey);
            final Method formatMethod = ReflectionBridge.method(-4061540519497329620L, key);
            final Object generatedString;
            try {
              generatedString = formatMethod.invoke(element2, formatArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            final Object[] bodyArgs = ReflectionBridge.args(os, writeKey, generatedString);
            final Method bodyMethod = ReflectionBridge.method(-4127864622777520641L, key);
            try {
              bodyMethod.invoke(null, bodyArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        return;
      }
      catch (final Throwable caughtException) {
        final Logger logger  = (Logger)ReflectionBridge.field(-4128574064636317274L, key).get(null);
        final String message = caughtException.getMessage();
        logger.info(decrypt(-1165605510 - -27900, -1165605510 - -28630, (int)key) + message);
        throw new RemoteStoreException(this, caughtException);
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private static byte[] serialize(
    long         key,
    LicensedAssetBase record) throws IOException {
    try {
      final long   nameKey     = key ^ 0x757d44b2dd72L;
      final long   codeKey     = key ^ 0x62fa652607b4L;
      final long   assetKey    = key ^ 0x1fcfa4ceb5adL;
      final int    assetKeyHigh = (int)(assetKey >>> 32);
      final int    assetKeyMid  = (int)(assetKey << 32 >>> 40);
      final int    assetKeyLow  = (int)(assetKey << 56 >>> 56);
      final String flag        = LicenseUtil.getMarker();
      final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

      try (final DataOutputStream out = new DataOutputStream(byteArrayOutputStream)) {
        final Object[] nameArgs = ReflectionBridge.args(nameKey);
        final Method nameMethod = ReflectionBridge.method(-5726479720926743052L, key);
        final String nameValue;
        try {
          nameValue = (String)nameMethod.invoke(record, nameArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        out.writeUTF(nameValue);

        final Object[] codeArgs = ReflectionBridge.args(codeKey);
        final Method codeMethod = ReflectionBridge.method(-5726429503457630822L, key);
        final String codeValue;
        try {
          codeValue = (String)codeMethod.invoke(record, codeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String codeText = codeValue;
        if (flag == null) {
          codeText = codeText != null ? codeValue : "";
        }
        out.writeUTF(codeText);

        final Object[] assetArgs = ReflectionBridge.args(assetKeyHigh, assetKeyMid, (byte)assetKeyLow);
        final Method assetMethod = ReflectionBridge.method(-5726351457477750138L, key);
        final Object asset;
        try {
          asset = assetMethod.invoke(record, assetArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        final Object[] assetTextArgs = ReflectionBridge.noArgs();
        final Method assetTextMethod = ReflectionBridge.method(-5585479240592208212L, key);
        final String assetValue;
        try {
          assetValue = (String)assetTextMethod.invoke(asset, assetTextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String assetText = assetValue;
        if (flag == null) {
          assetText = assetText != null ? assetValue : "";
        }
        out.writeUTF(assetText);
      }

      return byteArrayOutputStream.toByteArray();
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Nullable
  private Element2 parseEntry(long   key,
                              String line) {
    try {
      final long   recordKey = key ^ 0x9a00bb1dd1L;
      final long   specKey   = key ^ 0x3c020e75dcf2L;
      final String flag      = LicenseUtil.getMarker();
      boolean      matches   = line.startsWith(decrypt(1412017110 + 6093, 1412017110 + 17862, (int)key));

      if (flag == null) {
        if (matches) {
          final Object[] recordArgs = ReflectionBridge.args(recordKey,
                                                            line.substring(decrypt(1412017110 + 6093, 1412017110 + 17862,
                                                                                   (int)key).length()),
                                                            ReflectionBridge.field(-5232173178653465219L, key).get(this),
                                                            ReflectionBridge.field(-5232493592583019128L, key).get(this));
          final Method recordMethod = ReflectionBridge.method(-5232599840940266418L, key);
          try {
            return (LicensedAssetBase)recordMethod.invoke(this, recordArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        matches = line.startsWith(decrypt(1412017110 + 6092, -1412017110 - -1649, (int)key));
      }

      if (matches) {
        final Object[] specArgs = ReflectionBridge.args(line.substring(decrypt(1412017110 + 6092,
                                                                               -1412017110 - -1649, (int)key).length()),
                                                        specKey,
                                                        ReflectionBridge.field(-5232173178653465219L, key).get(this),
                                                        ReflectionBridge.field(-5232493592583019128L, key).get(this));
        final Method specMethod = ReflectionBridge.method(-5232354779750684283L, key);
        try {
          return (ProductInfo2)specMethod.invoke(this, specArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return null;
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Writes the text as little-endian UTF-16 code units.
  private static void writeString(OutputStream stream,
                                  long         key,
                                  String       string)
    throws IOException {
    final String flag = LicenseUtil.getMarker();

    for (int i = 0; i < string.length(); i++) {
      final char character = string.charAt(i);
      final byte b1        = (byte)(character & 0xff);
      final byte b2        = (byte)(character >> 8 & 0xff);

      stream.write(b1);
      stream.write(b2);

      if (flag != null) {
        break;
      }
    }
  }

  @Override
  @Nullable
  public Element2 load(long key) {
    try {
      final long readKey  = key ^ 0x64a794892448L;
      final long parseKey = key ^ 0x1fbe072dbbdaL;

      try {
        final Object[] readArgs = ReflectionBridge.args(readKey);
        final Method readMethod = ReflectionBridge.method(918527083947007133L, key);
        final Object text;
        try {
          text = readMethod.invoke(this, readArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        final Object[] parseArgs = ReflectionBridge.args(parseKey, text);
        final Method parseMethod = ReflectionBridge.method(917021636312241263L, key);
        try {
          return (Element2)parseMethod.invoke(this, parseArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (FileNotFoundException exception) {
        // nothing stored yet
      }
      catch (Throwable throwable) {
        ((Logger)ReflectionBridge.field(917616115322256302L, key).get(null)).info(throwable.getMessage());
      }

      return null;
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  @Nullable
  public BuildInfo loadMetadata(long key) {
    try {
      final long   readKey      = key ^ 0x732a048995f4L;
      final long   parseKey     = key ^ 0x8d4f730df9eL;
      final long   normalizeKey = key ^ 0x2182b6c3d34L;
      final long   createKey    = key ^ 0x6bb762c3b80L;
      final String flag         = LicenseUtil.getMarker();

      try {
        final Object[] readArgs = ReflectionBridge.args(readKey);
        final Method readMethod = ReflectionBridge.method(-4826921974838317791L, key);
        final Object text;
        try {
          text = readMethod.invoke(this, readArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        final Object[] parseArgs = ReflectionBridge.args(text, parseKey);
        final Method parseMethod = ReflectionBridge.method(-4827007904950889585L, key);
        try {
          return (BuildInfo)parseMethod.invoke(null, parseArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (IOException unexpectedException) {
        // fall back to the stored value, then the environment, then a second lookup
        final Object[] storedArgs = ReflectionBridge.args(ReflectionBridge.field(-4826742650669050072L, key).get(this),
                                                          normalizeKey);
        final Method storedMethod = ReflectionBridge.method(-4826852512341521298L, key);
        String specName;
        try {
          specName = (String)storedMethod.invoke(null, storedArgs);
        }
        catch (InvocationTargetException invocationException) {
          throw invocationException.getTargetException();
        }
        Object spec = specName;

        if (flag == null && spec == null) {
          final Object[] environmentArgs =
            ReflectionBridge.args(EnvironmentUtil.getValue(decrypt(-1023132420 - -(char)-29493, -1023132420 - -21201, (int)key)),
                                  normalizeKey);
          final Method environmentMethod = ReflectionBridge.method(-4826852512341521298L, key);
          try {
            specName = (String)environmentMethod.invoke(null, environmentArgs);
          }
          catch (InvocationTargetException invocationException) {
            throw invocationException.getTargetException();
          }
          spec = specName;

          if (key < 0L) {
            return (BuildInfo)spec;
          }

          if (spec == null) {
            final Object[] lookupArgs = ReflectionBridge.args(decrypt(-1023132420 - -(char)-29494,
                                                                      1023132420 - (char)-24667, (int)key), null);
            final Method lookupMethod = ReflectionBridge.method(-4642157071894205563L, key);
            final Object lookedUp;
            try {
              lookedUp = lookupMethod.invoke(null, lookupArgs);
            }
            catch (InvocationTargetException invocationException) {
              throw invocationException.getTargetException();
            }
            final Object[] fallbackArgs = ReflectionBridge.args(lookedUp, normalizeKey);
            final Method fallbackMethod = ReflectionBridge.method(-4826852512341521298L, key);
            try {
              specName = (String)fallbackMethod.invoke(null, fallbackArgs);
            }
            catch (InvocationTargetException invocationException) {
              throw invocationException.getTargetException();
            }
            spec = specName;
          }
        }

        final Object[] createArgs = ReflectionBridge.args(createKey, spec);
        final Method createMethod = ReflectionBridge.method(-4827206328382530254L, key);
        try {
          spec = createMethod.invoke(null, createArgs);
        }
        catch (InvocationTargetException invocationException) {
          throw invocationException.getTargetException();
        }
        return (BuildInfo)spec;
      }
      catch (Throwable throwable) {
        return null;
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private static String normalizeName(String rawNameString,
                                      long   key) {
    final String flag = LicenseUtil.getMarker();
    String       nameString = rawNameString;

    if (flag == null) {
      if (nameString == null) {
        return null;
      }
      nameString = rawNameString.strip();
    }

    String namePrefix = flag;

    if (key > 0L) {
      if (flag != null) {
        return nameString;
      }
      namePrefix = decrypt(-395831400 - -(char)-8859, -395831400 - -(char)-30352, (int)key);
    }

    if (StringUtilRt.startsWithIgnoreCase(nameString, namePrefix)) {
      return nameString;
    }

    if (flag != null) {
      return nameString;
    }

    if (StringUtilRt.startsWithIgnoreCase(nameString,
                                          decrypt(-395831400 - -(char)-8860, 395831400 - (char)-26983, (int)key))) {
      return nameString;
    }

    return null;
  }

  @Nullable
  private static BuildInfo parseSpec(String specString,
                                     long   key) {
    try {
      final long            createKey    = key ^ 0xe6f811ce41eL;
      final String          flag         = LicenseUtil.getMarker();
      final StringTokenizer specElements = new StringTokenizer(specString,
                                                               decrypt(875809740 + 19081, -875809740 - 28685, (int)key));

      if (flag == null) {
        final Object[] hasMoreArgs = ReflectionBridge.noArgs();
        final Method hasMoreMethod = ReflectionBridge.method(7105139834329792805L, key);
        final boolean hasMore;
        try {
          hasMore = (Boolean)hasMoreMethod.invoke(specElements, hasMoreArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasMore) {
          return null;
        }
      }

      final Object[] nextArgs = ReflectionBridge.noArgs();
      final Method nextMethod = ReflectionBridge.method(7104833170174420607L, key);
      final String edition;
      try {
        edition = (String)nextMethod.invoke(specElements, nextArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      final int productSpecPrefixLength;

      if (key == 0L) {
        if (flag == null && edition == null) {
          return null;
        }
        productSpecPrefixLength = 875809740 + 19080;
      }
      else {
        String productSpecPrefix = flag;

        if (key > 0L) {
          if (flag == null && edition == null) {
            return null;
          }
          productSpecPrefix = decrypt(875809740 + 19080, -875809740 + -(char)-28783, (int)key);
        }

        if (flag == null) {
          if (!edition.startsWith(productSpecPrefix)) {
            return null;
          }
          productSpecPrefix = decrypt(875809740 + 19080, -875809740 + -(char)-28783, (int)key);
        }

        productSpecPrefixLength = productSpecPrefix.length();
      }

      final Object[] createArgs = ReflectionBridge.args(createKey, edition.substring(productSpecPrefixLength));
      final Method createMethod = ReflectionBridge.method(7105652990904435372L, key);
      try {
        return (BuildInfo)createMethod.invoke(null, createArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private String readText(long key) throws IOException {
    try {
      final String flag = LicenseUtil.getMarker();
      final String lineString;

      try (final InputStream
             is = new BufferedInputStream(new FileInputStream((String)ReflectionBridge.field(2950785043553651477L, key)
               .get(this)))) {
        // skip the two-byte header written by write
        is.read();
        is.read();

        final StringBuilder buffer = new StringBuilder();

        while (true) {
          final int b1 = is.read();

          if (b1 == -1) {
            break;
          }

          final int b2 = is.read();

          if (key < 0L) {
            if (flag == null) {
              continue;
            }
            break;
          }

          if (flag != null || b2 == -1) {
            break;
          }

          buffer.append((char)((b2 << 8) + b1));
        }

        lineString = buffer.toString();
      }

      return lineString;
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private ProductInfo2 newRecord(String charSequence,
                                 long   key,
                                 Date   creationDate,
                                 Date   modificationDate) {
    try {
      final long   nameKey   = key ^ 0xf4e90a774dcL;
      final long   recordKey = key ^ 0x146802e27809L;
      final long   detailKey = key ^ 0x79c4e3ad9011L;
      final String flag      = LicenseUtil.getMarker();

      try {
        final Object   source   = ReflectionBridge.field(7752096558620523846L, key).get(this);
        final Object[] nameArgs = ReflectionBridge.args(nameKey);
        final Method   nameMethod = ReflectionBridge.method(7624941986106751087L, key);
        final String   oldName;
        try {
          oldName = (String)nameMethod.invoke(source, nameArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        return new ProductInfo2(charSequence, oldName, recordKey, creationDate,
                                modificationDate);
      }
      catch (BrowserTimeout nameSpecificationException) {
        final Object[] detailArgs = ReflectionBridge.args(detailKey);
        final Method   detailMethod = ReflectionBridge.method(7573945611385417667L, key);
        final String   detail;
        try {
          detail = (String)detailMethod.invoke(nameSpecificationException, detailArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        final StringBuilder nameSpecificationError = new StringBuilder(nameSpecificationException.getMessage());
        Object target = flag;

        if (key >= 0L) {
          if (target != null) {
            return null;
          }
          target = detail;
        }

        if (key > 0L) {
          if (target != null) {
            nameSpecificationError.append(decrypt(1515955620 + 31157, -1515955620 + -(char)-27829, (int)key))
              .append(detail);
          }
          target = ReflectionBridge.field(7751861827376290950L, key).get(null);
        }

        ((Logger)target).info(nameSpecificationError.toString());
        return null;
      }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private LicensedAssetBase readRecord(long   key,
                                       String encodedRecord,
                                       Date   creationDate,
                                       Date   modificationDate) {
    try {
      final long   recordKey = key ^ 0x29ff3274a67L;
      final long   detailKey = key ^ 0x455ced635132L;
      final String flag      = LicenseUtil.getMarker();

      try {
        final Object[] decoderArgs = ReflectionBridge.noArgs();
        final Method   decoderMethod = ReflectionBridge.method(-6104118601712332078L, key);
        final Object   decoder;
        try {
          decoder = decoderMethod.invoke(null, decoderArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        final Object[] decodeArgs = ReflectionBridge.args(encodedRecord);
        final Method   decodeMethod = ReflectionBridge.method(-6145281335269865227L, key);
        final byte[]   bytes;
        try {
          bytes = (byte[])decodeMethod.invoke(decoder, decodeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        final LicensedAssetBase record;

        try (final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
          final String nameValue          = in.readUTF();
          final String productCodeValue   = in.readUTF();
          final String sourceEncodedAsset = in.readUTF();
          final Object[] createArgs = ReflectionBridge.args(productCodeValue, nameValue,
                                                            ReflectionBridge.field(-6145225293975749531L, key).get(this),
                                                            creationDate, recordKey, modificationDate,
                                                            new EncodedAsset(sourceEncodedAsset));
          final Method createMethod = ReflectionBridge.method(-6109056958373259551L, key);
          try {
            record = (LicensedAssetBase)createMethod.invoke(null, createArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        return record;
      }
      catch (BrowserTimeout deserializationIoError) {
        final Object[] detailArgs = ReflectionBridge.args(detailKey);
        final Method   detailMethod = ReflectionBridge.method(-6323278178340081952L, key);
        final String   detail;
        try {
          detail = (String)detailMethod.invoke(deserializationIoError, detailArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        final StringBuilder deserializationIoMessage = new StringBuilder(deserializationIoError.getMessage());
        Object target = flag;

        if (key > 0L) {
          if (target != null) {
            return null;
          }
          target = detail;
        }

        if (key >= 0L) {
          if (target != null) {
            deserializationIoMessage.append(decrypt(1418963820 - (char)-13071, -1418963820 - -(char)-13058, (int)key))
              .append(detail);
          }
          target = ReflectionBridge.field(-6145414739101852251L, key).get(null);
        }

        ((Logger)target).info(deserializationIoMessage.toString());
      }
      catch (Throwable unexpectedThrowable) {
        ((Logger)ReflectionBridge.field(-6145414739101852251L, key).get(null))
          .info(decrypt(1418963820 - (char)-13068, -1418832750 + -(char)-5607, (int)key));
      }

      return null;
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Decodes an entry of the encoded string table once and caches it.
  private static String decrypt(int id,
                                int salt,
                                int seed) {
    int index = (id ^ seed ^ 0x77f0) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 73;
          break;
        case 1:
          shift = 75;
          break;
        case 2:
          shift = 97;
          break;
        case 3:
          shift = 6;
          break;
        case 4:
          shift = 115;
          break;
        case 5:
          shift = 78;
          break;
        case 6:
          shift = 137;
          break;
        case 7:
          shift = 15;
          break;
        case 8:
          shift = 213;
          break;
        case 9:
          shift = 188;
          break;
        case 10:
          shift = 131;
          break;
        case 11:
          shift = 224;
          break;
        case 12:
          shift = 99;
          break;
        case 13:
          shift = 221;
          break;
        case 14:
          shift = 14;
          break;
        case 15:
          shift = 41;
          break;
        case 16:
          shift = 179;
          break;
        case 17:
          shift = 109;
          break;
        case 18:
          shift = 155;
          break;
        case 19:
          shift = 251;
          break;
        case 20:
          shift = 107;
          break;
        case 21:
          shift = 43;
          break;
        case 22:
          shift = 40;
          break;
        case 23:
          shift = 38;
          break;
        case 24:
          shift = 70;
          break;
        case 25:
          shift = 119;
          break;
        case 26:
          shift = 164;
          break;
        case 27:
          shift = 135;
          break;
        case 28:
          shift = 0;
          break;
        case 29:
          shift = 89;
          break;
        case 30:
          shift = 168;
          break;
        case 31:
          shift = 122;
          break;
        case 32:
          shift = 180;
          break;
        case 33:
          shift = 3;
          break;
        case 34:
          shift = 163;
          break;
        case 35:
          shift = 80;
          break;
        case 36:
          shift = 197;
          break;
        case 37:
          shift = 118;
          break;
        case 38:
          shift = 125;
          break;
        case 39:
          shift = 200;
          break;
        case 40:
          shift = 162;
          break;
        case 41:
          shift = 154;
          break;
        case 42:
          shift = 21;
          break;
        case 43:
          shift = 117;
          break;
        case 44:
          shift = 9;
          break;
        case 45:
          shift = 132;
          break;
        case 46:
          shift = 171;
          break;
        case 47:
          shift = 184;
          break;
        case 48:
          shift = 17;
          break;
        case 49:
          shift = 1;
          break;
        case 50:
          shift = 82;
          break;
        case 51:
          shift = 42;
          break;
        case 52:
          shift = 98;
          break;
        case 53:
          shift = 121;
          break;
        case 54:
          shift = 5;
          break;
        case 55:
          shift = 157;
          break;
        case 56:
          shift = 23;
          break;
        case 57:
          shift = 16;
          break;
        case 58:
          shift = 103;
          break;
        case 59:
          shift = 105;
          break;
        case 60:
          shift = 87;
          break;
        case 61:
          shift = 247;
          break;
        case 62:
          shift = 209;
          break;
        case 63:
          shift = 204;
          break;
        case 64:
          shift = 193;
          break;
        case 65:
          shift = 214;
          break;
        case 66:
          shift = 81;
          break;
        case 67:
          shift = 104;
          break;
        case 68:
          shift = 91;
          break;
        case 69:
          shift = 176;
          break;
        case 70:
          shift = 114;
          break;
        case 71:
          shift = 85;
          break;
        case 72:
          shift = 182;
          break;
        case 73:
          shift = 222;
          break;
        case 74:
          shift = 243;
          break;
        case 75:
          shift = 205;
          break;
        case 76:
          shift = 194;
          break;
        case 77:
          shift = 232;
          break;
        case 78:
          shift = 174;
          break;
        case 79:
          shift = 203;
          break;
        case 80:
          shift = 65;
          break;
        case 81:
          shift = 199;
          break;
        case 82:
          shift = 140;
          break;
        case 83:
          shift = 233;
          break;
        case 84:
          shift = 172;
          break;
        case 85:
          shift = 54;
          break;
        case 86:
          shift = 246;
          break;
        case 87:
          shift = 228;
          break;
        case 88:
          shift = 139;
          break;
        case 89:
          shift = 55;
          break;
        case 90:
          shift = 28;
          break;
        case 91:
          shift = 238;
          break;
        case 92:
          shift = 148;
          break;
        case 93:
          shift = 4;
          break;
        case 94:
          shift = 71;
          break;
        case 95:
          shift = 227;
          break;
        case 96:
          shift = 195;
          break;
        case 97:
          shift = 158;
          break;
        case 98:
          shift = 166;
          break;
        case 99:
          shift = 146;
          break;
        case 100:
          shift = 134;
          break;
        case 101:
          shift = 175;
          break;
        case 102:
          shift = 234;
          break;
        case 103:
          shift = 39;
          break;
        case 104:
          shift = 240;
          break;
        case 105:
          shift = 142;
          break;
        case 106:
          shift = 211;
          break;
        case 107:
          shift = 116;
          break;
        case 108:
          shift = 20;
          break;
        case 109:
          shift = 229;
          break;
        case 110:
          shift = 24;
          break;
        case 111:
          shift = 128;
          break;
        case 112:
          shift = 34;
          break;
        case 113:
          shift = 156;
          break;
        case 114:
          shift = 31;
          break;
        case 115:
          shift = 189;
          break;
        case 116:
          shift = 49;
          break;
        case 117:
          shift = 120;
          break;
        case 118:
          shift = 159;
          break;
        case 119:
          shift = 29;
          break;
        case 120:
          shift = 178;
          break;
        case 121:
          shift = 170;
          break;
        case 122:
          shift = 191;
          break;
        case 123:
          shift = 207;
          break;
        case 124:
          shift = 113;
          break;
        case 125:
          shift = 186;
          break;
        case 126:
          shift = 60;
          break;
        case 127:
          shift = 102;
          break;
        case 128:
          shift = 231;
          break;
        case 129:
          shift = 83;
          break;
        case 130:
          shift = 30;
          break;
        case 131:
          shift = 96;
          break;
        case 132:
          shift = 244;
          break;
        case 133:
          shift = 212;
          break;
        case 134:
          shift = 8;
          break;
        case 135:
          shift = 84;
          break;
        case 136:
          shift = 127;
          break;
        case 137:
          shift = 152;
          break;
        case 138:
          shift = 61;
          break;
        case 139:
          shift = 57;
          break;
        case 140:
          shift = 173;
          break;
        case 141:
          shift = 19;
          break;
        case 142:
          shift = 177;
          break;
        case 143:
          shift = 143;
          break;
        case 144:
          shift = 136;
          break;
        case 145:
          shift = 185;
          break;
        case 146:
          shift = 13;
          break;
        case 147:
          shift = 77;
          break;
        case 148:
          shift = 241;
          break;
        case 149:
          shift = 236;
          break;
        case 150:
          shift = 32;
          break;
        case 151:
          shift = 76;
          break;
        case 152:
          shift = 218;
          break;
        case 153:
          shift = 100;
          break;
        case 154:
          shift = 63;
          break;
        case 155:
          shift = 215;
          break;
        case 156:
          shift = 235;
          break;
        case 157:
          shift = 47;
          break;
        case 158:
          shift = 149;
          break;
        case 159:
          shift = 110;
          break;
        case 160:
          shift = 67;
          break;
        case 161:
          shift = 201;
          break;
        case 162:
          shift = 239;
          break;
        case 163:
          shift = 181;
          break;
        case 164:
          shift = 160;
          break;
        case 165:
          shift = 69;
          break;
        case 166:
          shift = 210;
          break;
        case 167:
          shift = 226;
          break;
        case 168:
          shift = 250;
          break;
        case 169:
          shift = 94;
          break;
        case 170:
          shift = 216;
          break;
        case 171:
          shift = 150;
          break;
        case 172:
          shift = 129;
          break;
        case 173:
          shift = 202;
          break;
        case 174:
          shift = 90;
          break;
        case 175:
          shift = 252;
          break;
        case 176:
          shift = 144;
          break;
        case 177:
          shift = 254;
          break;
        case 178:
          shift = 112;
          break;
        case 179:
          shift = 253;
          break;
        case 180:
          shift = 72;
          break;
        case 181:
          shift = 101;
          break;
        case 182:
          shift = 192;
          break;
        case 183:
          shift = 58;
          break;
        case 184:
          shift = 56;
          break;
        case 185:
          shift = 220;
          break;
        case 186:
          shift = 217;
          break;
        case 187:
          shift = 198;
          break;
        case 188:
          shift = 37;
          break;
        case 189:
          shift = 161;
          break;
        case 190:
          shift = 25;
          break;
        case 191:
          shift = 138;
          break;
        case 192:
          shift = 62;
          break;
        case 193:
          shift = 27;
          break;
        case 194:
          shift = 2;
          break;
        case 195:
          shift = 255;
          break;
        case 196:
          shift = 242;
          break;
        case 197:
          shift = 64;
          break;
        case 198:
          shift = 95;
          break;
        case 199:
          shift = 223;
          break;
        case 200:
          shift = 111;
          break;
        case 201:
          shift = 165;
          break;
        case 202:
          shift = 79;
          break;
        case 203:
          shift = 153;
          break;
        case 204:
          shift = 196;
          break;
        case 205:
          shift = 35;
          break;
        case 206:
          shift = 93;
          break;
        case 207:
          shift = 249;
          break;
        case 208:
          shift = 52;
          break;
        case 209:
          shift = 33;
          break;
        case 210:
          shift = 151;
          break;
        case 211:
          shift = 106;
          break;
        case 212:
          shift = 126;
          break;
        case 213:
          shift = 59;
          break;
        case 214:
          shift = 12;
          break;
        case 215:
          shift = 145;
          break;
        case 216:
          shift = 230;
          break;
        case 217:
          shift = 147;
          break;
        case 218:
          shift = 237;
          break;
        case 219:
          shift = 141;
          break;
        case 220:
          shift = 74;
          break;
        case 221:
          shift = 219;
          break;
        case 222:
          shift = 36;
          break;
        case 223:
          shift = 51;
          break;
        case 224:
          shift = 86;
          break;
        case 225:
          shift = 18;
          break;
        case 226:
          shift = 66;
          break;
        case 227:
          shift = 45;
          break;
        case 228:
          shift = 169;
          break;
        case 229:
          shift = 133;
          break;
        case 230:
          shift = 130;
          break;
        case 231:
          shift = 108;
          break;
        case 232:
          shift = 48;
          break;
        case 233:
          shift = 92;
          break;
        case 234:
          shift = 11;
          break;
        case 235:
          shift = 225;
          break;
        case 236:
          shift = 167;
          break;
        case 237:
          shift = 88;
          break;
        case 238:
          shift = 124;
          break;
        case 239:
          shift = 26;
          break;
        case 240:
          shift = 46;
          break;
        case 241:
          shift = 53;
          break;
        case 242:
          shift = 7;
          break;
        case 243:
          shift = 123;
          break;
        case 244:
          shift = 187;
          break;
        case 245:
          shift = 190;
          break;
        case 246:
          shift = 208;
          break;
        case 247:
          shift = 248;
          break;
        case 248:
          shift = 183;
          break;
        case 249:
          shift = 50;
          break;
        case 250:
          shift = 44;
          break;
        case 251:
          shift = 22;
          break;
        case 252:
          shift = 206;
          break;
        case 253:
          shift = 245;
          break;
        case 254:
          shift = 10;
          break;
        default:
          shift = 68;
          break;
      }
      int offset = shift;
      int mixed;
      int low = ((mixed = salt ^ seed) & 0xff) - offset;
      if (low < 0) {
        low += 256;
      }
      int high = ((mixed & 0xffff) >>> 8) - offset;
      if (high < 0) {
        high += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        int position = i;
        char current = chars[position];
        if (parity == 0) {
          chars[position] = (char)(current ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[position] = (char)(current ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
