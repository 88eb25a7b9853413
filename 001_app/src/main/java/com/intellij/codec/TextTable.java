/*
 * Holds a table of encrypted text entries and decrypts one on request. Class initialization
 * decrypts two runs of length-prefixed DES chunks into the ten-slot table. describe accepts the
 * indices 1 and 4 to 11. Each index pairs a mapped id with a constant that, XORed with the seed
 * and the caller's key, gives both the slot number and the DES key used to decrypt that slot.
 * Decrypted text is cached per slot, and the cipher objects are kept per thread.
 */
package com.intellij.codec;

import com.intellij.ide.security.keys.KeySeed;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextTable 
{
 private static final long seed = KeySeed.create(-3948329535061658394L, -1532110846961050639L, null).derive(260856494046384L);

 private static final String[] table;
 private static final String[] cache;
 // Per-thread cipher, key factory and IV, keyed by thread id
 private static final Map threadState = new HashMap(13);
 static 
 {
  try
  {
   long keyValue = seed ^ 0x52d0a500be8bL;
   Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
   SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
   // DES key bytes are the key value's bytes, most significant first
   byte[] keyData = new byte[8];
   keyData[0] = (byte)(keyValue>>>56);
   for (int i=1; i<8; i++) keyData[i] = (byte)(keyValue<<(i*8)>>>56);
   cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
   table = new String[10];
   int tableIndex = 0;
   int pos, chunkSize, limit;
   
   // Each encrypted chunk is followed by a character holding the next chunk's length
   pos = 0;
   chunkSize = 16;             
   limit = "".length();
   // The decrement offsets the ++pos in substring, so the first 16-char chunk starts at 0.
   --pos;
   do
   {
    table[tableIndex++] = decodeUtf8(cipher.doFinal("".substring(++pos, pos + chunkSize).getBytes("ISO-8859-1"))).intern();
    pos += chunkSize;
    if (pos >= limit) break;
    // For example, after a first chunk at 0..15, the char at 16 gives the next length, and reading
    // resumes at 17.
    chunkSize = "".charAt(pos);
   }
   while (true);
   
   // The second run starts a new string at offset 0 but keeps filling the table from where
   // tableIndex stopped.
   pos = 0;
   chunkSize = 16;             
   limit = "".length();
   --pos;
   do
   {
    table[tableIndex++] = decodeUtf8(cipher.doFinal("".substring(++pos, pos + chunkSize).getBytes("ISO-8859-1"))).intern();
    pos += chunkSize;
    if (pos >= limit) break;
    chunkSize = "".charAt(pos);
   }
   while (true);
   // One cache slot per table slot; a null slot means that entry has not been decrypted yet.
   cache = new String[10];
   
  }
  catch (Throwable e)
  {
   throw sneakyThrow(e);
  }
 }
 
 public static String describe(long key, int index)
 {
  // XORing the seed with the caller's key means the same index gives different slots and keys for
  // different keys.
  long keyValue = seed ^ key;
  switch (index)
  {
   case 1: 
    return decrypt(29945, 0x3256ed1b98c33453L^keyValue);
   case 4: 
    return decrypt(26665, 0x3050817dfff1a882L^keyValue);
   case 5: 
    return decrypt(5438, 0x38ebccf9b19dd596L^keyValue);
   case 6: 
    return decrypt(18335, 0x5b1feb006bfd8736L^keyValue);
   case 7: 
    return decrypt(8698, 0x22b5e5c52ba1e154L^keyValue);
   case 8: 
    return decrypt(4359, 0x64cd1347b93ad1a8L^keyValue);
   case 9: 
    return decrypt(3036, 0xcb93354db5fcb70L^keyValue);
   case 10: 
    return decrypt(25895, 0xacbba8b23efa58aL^keyValue);
   case 11: 
    return decrypt(17536, 0x648713170e8a8422L^keyValue);
   // Indices 0, 2, 3 and anything above 11 land here and throw with a decrypted message plus the
   // index.
   default: 
    throw new IllegalArgumentException(decrypt(12223, 0x3013c195d2dfef1cL^keyValue) + index);
  }
 }
 
 private static String decodeUtf8(byte[] bytes)
 {
  int l, j;
  int chunkLength = 0;
  char[] chunkArray = new char[l = bytes.length];
  for (j=0; j<l; j++)
  {
   int temp1;
   // ASCII bytes map to one char. Lead bytes 0xc0 to 0xdf combine with one continuation byte.
   // Higher leads combine with two, e.g. 0xE2 0x82 0xAC gives 0x20AC.
   if ((temp1 = 0xff & bytes[j]) < 0xc0) chunkArray[chunkLength++] = (char)temp1;
   else if (temp1 < 0xe0) chunkArray[chunkLength++] = (char)((char)(temp1 & 0x1f) << 6 | (char)(bytes[++j] & 0x3f));
   else if (j < l-2) chunkArray[chunkLength++] = (char)((char)(temp1 & 0xf) << 12 | (char)(bytes[++j] & 0x3f) << 6 | (char)(bytes[++j] & 0x3f));
  }
  // Multi-byte sequences shrink the output, so only the first chunkLength chars are used.
  return new String(chunkArray, 0, chunkLength);
 }
 
 private static String decrypt(int mappedId, long keyValue)
 {
  try
  {
   int i = mappedId;
   // The slot comes from mappedId ^ low 15 bits of keyValue ^ 0x71e5. If the result falls outside
   // 0 to 9, the array access throws and the error is rethrown unchanged.
   if (cache[i^(int)(keyValue&0x7fff)^0x71e5] == null)
   {
    Object[] extra = null;
    try
    {
     Long threadId = Thread.currentThread().getId();
     // Entries are keyed by the boxed thread id, so each thread reuses its own cipher after its
     // first miss.
     extra = (Object[])threadState.get(threadId);
     if (extra == null)
     {
      extra = new Object[3];
      extra[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
      extra[1] = SecretKeyFactory.getInstance("DES");
      extra[2] = new IvParameterSpec(new byte[8]);
      threadState.put(threadId, extra);
     }
    }
    catch (Exception e)
    {
     throw new RuntimeException("", e);
    }
    DESKeySpec keySpec;
    SecretKey secretKey;
    byte[] keyData = new byte[8];
    keyData[0] = (byte)(keyValue>>>56);
    for (int k=1;k<8;k++) keyData[k] = (byte)(keyValue<<(k*8)>>>56);
    keySpec = new DESKeySpec(keyData);
    secretKey = ((SecretKeyFactory)extra[1]).generateSecret(keySpec);
    ((Cipher)extra[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)extra[2]);
    cache[i^(int)(keyValue&0x7fff)^0x71e5] = decodeUtf8(((Cipher)extra[0]).doFinal(table[i^(int)(keyValue&0x7fff)^0x71e5].getBytes("ISO-8859-1")));
   }
   return cache[i^(int)(keyValue&0x7fff)^0x71e5];
  }
  catch (Throwable e)
  {
   // Bad padding from a wrong key and index errors both reach the caller as the original
   // exception.
   throw sneakyThrow(e);
  }
 }
 // Rethrows any throwable unchanged without declaring it
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
 {
   throw (T) thrown;
 }
}
