// Stand-in for the scheduler host's log file of a request: a file appended to, with a log level.
package oracle.as.scheduler.cp.file;

import java.io.IOException;

public class LogFile extends OutputFile {

  private final int level;
  private volatile boolean open = true;

  /** Opens {@code dir/name} for appending. */
  public LogFile(String dir, String name, int level) throws IOException {
    super(dir, name);
    this.level = level;
  }

  public int getCurrentLogLevel() {
    return level;
  }

  /** True until closed. */
  public boolean isWriteable() {
    return open;
  }

  /** Writes a line and flushes it to the file. */
  public void writeln(String text) throws IOException {
    synchronized (lock) {
      write(text + System.lineSeparator());
      flush();
    }
  }

  @Override
  public void close() throws IOException {
    open = false;
    super.close();
  }
}
