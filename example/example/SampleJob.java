// Sample job for the example host: writes its argumentN values to an output file and a line to
// its log file; with waitForCancel=Y it waits until it is cancelled.
package example;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

import oracle.as.scheduler.Cancellable;
import oracle.as.scheduler.Executable;
import oracle.as.scheduler.ExecutionCancelledException;
import oracle.as.scheduler.ExecutionErrorException;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.cp.exec.ProcessHelper;
import oracle.as.scheduler.cp.exec.RequestInfoMap;

public class SampleJob implements Executable, Cancellable {

  /**
   * volatile because cancel() can run on another thread, as Host's canceller does, while execute
   * polls this flag.
   */
  private volatile boolean cancelled;

  public void execute(RequestExecutionContext context, RequestParameters parameters)
      throws ExecutionErrorException, ExecutionCancelledException {
    // Copying into a TreeMap writes the arguments sorted by name as strings, so argument10 comes
    // before argument2.
    Map<String, String> arguments = new TreeMap<String, String>((Map<String, String>)RequestInfoMap.get("PARAMETERS"));
    // The file is named after the request id, e.g. 42.out, in the output directory the host set
    // up.
    File output = new File((String)parameters.getValue("SYS_outputWorkDirectory"), context.getRequestId() + ".out");
    try (Writer writer = new FileWriter(output)) {
      for (Map.Entry<String, String> argument : arguments.entrySet()) {
        writer.write(argument.getKey() + "=" + argument.getValue() + "\n");
      }
      ProcessHelper.getLogFile().writeln("SampleJob wrote " + arguments.size() + " arguments to " + output.getName());
    } catch (IOException ioE) {
      // A write failure becomes an execution error, and the wait below is then skipped.
      throw new ExecutionErrorException(ioE);
    }
    if ("Y".equals(parameters.getValue("waitForCancel"))) {
      // The flag is checked every 20 ms for at most 60 seconds; on timeout or interrupt without a
      // cancel, execute returns normally.
      long end = System.currentTimeMillis() + 60000;
      while (!cancelled && System.currentTimeMillis() < end) {
        try {
          Thread.sleep(20);
        } catch (InterruptedException iE) {
          break;
        }
      }
      if (cancelled) {
        throw new ExecutionCancelledException("SampleJob cancelled");
      }
    }
  }

  public void cancel() {
    cancelled = true;
  }
}
