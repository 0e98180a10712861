package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.State;

import org.junit.jupiter.api.Test;

public class HostTest {

  @Test
  void runSampleJobSucceedsAndPrintsItsOutput() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    RequestDetail detail;
    System.setOut(new PrintStream(printed, true));
    try {
      detail = Host.submit("example.SampleJob", new String[] {"submit.argument1=hello"}, false);
    } finally {
      System.setOut(out);
    }
    assertEquals(State.SUCCEEDED, detail.getState());
    RequestParameters params = detail.getParameters();
    Matcher request = Pattern.compile("Request (\\d+) SUCCEEDED").matcher(printed.toString());
    assertTrue(request.find(), printed.toString());
    File output = new File((String)params.getValue("SYS_outputWorkDirectory"), request.group(1) + ".out");
    assertEquals(output.getCanonicalPath(), params.getValue("SYS_outputList"));
    assertTrue(Files.readString(output.toPath()).contains("argument1=hello"));
    assertTrue(printed.toString().contains("SYS_outputList=" + output.getCanonicalPath()));
    assertTrue(printed.toString().contains("file " + output.getPath()));
  }

  @Test
  void cancelSampleJobEndsCancelled() throws Exception {
    assertEquals(State.CANCELLED, Host.submit("example.SampleJob", new String[] {"waitForCancel=Y"}, true).getState());
  }
}
