// Stand-in for the host platform: writes archives. Zip writes a zip file.
package com.intellij.util.io;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class Compressor implements Closeable {
  public static class Zip extends Compressor {
    private final ZipOutputStream out;

    public Zip(File file) throws IOException {
      out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }

    @Override
    public void addFile(String entryName, InputStream content) throws IOException {
      out.putNextEntry(new ZipEntry(entryName));
      content.transferTo(out);
      out.closeEntry();
    }

    @Override
    public void close() throws IOException {
      out.close();
    }
  }

  public abstract void addFile(String entryName, InputStream content) throws IOException;

  /** Adds every file under [directory], named [prefix]/its relative path. */
  public void addDirectory(String prefix, Path directory) throws IOException {
    if (!Files.isDirectory(directory)) return;
    try (Stream<Path> files = Files.walk(directory)) {
      for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
        try (InputStream content = Files.newInputStream(file)) {
          addFile(prefix + "/" + directory.relativize(file).toString().replace('\\', '/'), content);
        }
      }
    }
  }
}
