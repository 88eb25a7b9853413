/*
 * Decrypts a fixed set of labels lazily and caches them. The static block decrypts two
 * concatenated runs of DES-encrypted chunks into the nine-slot table. label maps an index from 0
 * to 7 to a mapped id and a per-entry key constant. decrypt XORs these into a table slot, decrypts
 * that slot once with a key derived from the caller's key and the seed, and caches the text. A
 * wrong key selects another slot or fails the DES padding check, and the failure is rethrown.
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

public class LabelTable 
{
 private static final long seed = KeySeed.create(7741041750980013335L, 6160844998675941248L, null).derive(42414472160255L);

 private static final String[] table;
 private static final String[] cache;
 // Per-thread cipher, key factory and IV, keyed by thread id
 private static final Map threadState = new HashMap(13);
 static 
 {
  try
  {
   long keyValue = seed ^ 0x5dcd2287c9b1L;
   Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
   SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
   // DES key bytes are the key value's bytes, most significant first
   byte[] keyData = new byte[8];
   keyData[0] = (byte)(keyValue>>>56);
   for (int i=1; i<8; i++) keyData[i] = (byte)(keyValue<<(i*8)>>>56);
   cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
   table = new String[9];
   int tableIndex = 0;
   int pos, chunkSize, limit;
   
   // Each encrypted chunk is followed by a character holding the next chunk's length
   pos = 0;
   chunkSize = 24;             
   limit = "".length();
   // pos starts at -1 so that the ++pos inside substring yields 0 for the first chunk; the end
   // index is read after the increment.
   --pos;
   do
   {
    table[tableIndex++] = decodeUtf8(cipher.doFinal("".substring(++pos, pos + chunkSize).getBytes("ISO-8859-1"))).intern();
    pos += chunkSize;
    if (pos >= limit) break;
    // With a first chunk of 24 chars at 0..23, pos is 24 and holds the next length L, and the next
    // chunk covers 25 to 24+L.
    chunkSize = "".charAt(pos);
   }
   while (true);
   
   pos = 0;
   chunkSize = 32;             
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
   // The cache is sized like the table, so each decrypted label has a slot matching its table
   // slot.
   cache = new String[9];
   
  }
  catch (Throwable e)
  {
   throw sneakyThrow(e);
  }
 }
 
 public static String label(int index, long key)
 {
  // The caller's key enters every entry key, so results depend on the key passed in as well as the
  // index.
  long keyValue = seed ^ key;
  switch (index)
  {
   case 0: 
    // Each case XORs its own constant into keyValue, so each entry is decrypted with a different
    // DES key and mapped id.
    return decrypt(27341, 0x1cea530e2dd2e899L^keyValue);
   case 1: 
    return decrypt(9797, 0x79f36c9a83ee2412L^keyValue);
   case 2: 
    return decrypt(27178, 0x2aa2b1b05e687aL^keyValue);
   case 3: 
    return decrypt(26260, 0x5b354c60016164c1L^keyValue);
   case 4: 
    return decrypt(27324, 0x3fbe7e52cfaf68edL^keyValue);
   case 5: 
    return decrypt(12336, 0x738b8933ac48b266L^keyValue);
   case 6: 
    return decrypt(26330, 0x58204fd8ebace488L^keyValue);
   case 7: 
    return decrypt(29318, 0x2617b82229bdf0d5L^keyValue);
   // Any index outside 0 to 7 throws, with a decrypted message followed by the index.
   default: 
    throw new IllegalArgumentException(decrypt(8007, 0x7c75a354eea61d1bL^keyValue) + index);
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
   if ((temp1 = 0xff & bytes[j]) < 0xc0) chunkArray[chunkLength++] = (char)temp1;
   else if (temp1 < 0xe0) chunkArray[chunkLength++] = (char)((char)(temp1 & 0x1f) << 6 | (char)(bytes[++j] & 0x3f));
   else if (j < l-2) chunkArray[chunkLength++] = (char)((char)(temp1 & 0xf) << 12 | (char)(bytes[++j] & 0x3f) << 6 | (char)(bytes[++j] & 0x3f));
  }
  return new String(chunkArray, 0, chunkLength);
 }
 
 private static String decrypt(int mappedId, long keyValue)
 {
  try
  {
   int i = mappedId;
   // The slot is mappedId ^ low 15 bits of keyValue ^ 0x47f6. For example, if those bits equal
   // mappedId ^ 0x47f6 ^ 3, the slot is 3. A slot outside 0 to 8 throws
   // ArrayIndexOutOfBoundsException, which is rethrown below.
   if (cache[i^(int)(keyValue&0x7fff)^0x47f6] == null)
   {
    Object[] extra = null;
    try
    {
     Long threadId = Thread.currentThread().getId();
     extra = (Object[])threadState.get(threadId);
     // The first call on a thread creates its cipher, key factory and zero IV. Later calls on that
     // thread reuse them.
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
     // A failure to create the cipher objects is wrapped in a RuntimeException with an empty
     // message.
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
    // The cached text is not interned, unlike the table entries. A later call that resolves to the
    // same slot returns this string without decrypting again.
    cache[i^(int)(keyValue&0x7fff)^0x47f6] = decodeUtf8(((Cipher)extra[0]).doFinal(table[i^(int)(keyValue&0x7fff)^0x47f6].getBytes("ISO-8859-1")));
   }
   return cache[i^(int)(keyValue&0x7fff)^0x47f6];
  }
  catch (Throwable e)
  {
   throw sneakyThrow(e);
  }
 }
 // Rethrows any throwable unchanged without declaring it
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
 {
   throw (T) thrown;
 }
}
