// Stand-in for the scheduler host's output file of a request: a file appended to.
package oracle.as.scheduler.cp.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class OutputFile extends Writer {

  private final File file;
  private final Writer out;

  /** Opens {@code dir/name} for appending. */
  public OutputFile(String dir, String name) throws IOException {
    if (dir == null) {
      throw new IOException("No directory for " + name);
    }
    this.file = new File(dir, name);
    this.out = new FileWriter(file, StandardCharsets.UTF_8, true);
  }

  public String getFileName() {
    return file.getPath();
  }

  @Override
  public void write(char[] chars, int offset, int length) throws IOException {
    out.write(chars, offset, length);
  }

  @Override
  public void flush() throws IOException {
    out.flush();
  }

  @Override
  public void close() throws IOException {
    out.close();
  }
}
