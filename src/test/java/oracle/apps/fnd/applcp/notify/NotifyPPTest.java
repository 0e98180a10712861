/*
 * Tests the NOTIFY post-processing action, which writes each message as a file into the outbox
 * directory named by the ums.outbox system property. Each test points that property at a fresh
 * temporary directory and clears ums.channels, and both are put back afterwards. Messages are read
 * through take, which expects exactly one file, reads it as UTF-8 and deletes it so the next check
 * sees only new output. Requests are either run fully through Host.submit or only registered and
 * given a state by hand before NotifyPP or the listener is called directly.
 */
package oracle.apps.fnd.applcp.notify;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import example.Host;
import oracle.apps.fnd.applcore.i18n.text.FormatUtil;
import oracle.apps.fnd.applcp.request.postprocess.CPEventListener;
import oracle.apps.fnd.applcp.util.PostProcessState;
import oracle.as.scheduler.Event;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.State;
import oracle.as.scheduler.runtime.Factory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class NotifyPPTest {

  /**
   * Action 1 is NOTIFY, run on success, with a channel and a recipient as its two arguments; the
   * submitter parameter sets who the message says submitted the request.
   */
  private static final String[] NOTIFY = {"pp.action.1=NOTIFY", "pp.1.on_success=Y", "pp.1.argument1=EMAIL",
                                          "pp.1.argument2=ops@example.com", "submitter=alice"};

  @TempDir
  Path outbox;
  private String oldOutbox;
  private String oldChannels;

  @BeforeEach
  void pointOutbox() {
    // setProperty and clearProperty return the previous value, or null when it was unset, which
    // restore later uses to put the property back or clear it.
    oldOutbox = System.setProperty("ums.outbox", outbox.toString());
    oldChannels = System.clearProperty("ums.channels");
  }

  @AfterEach
  void restore() {
    restore("ums.outbox", oldOutbox);
    restore("ums.channels", oldChannels);
  }

  @Test
  void successEventSendsTheMessageToTheOutbox() throws Exception {
    String[] params = new String[NOTIFY.length + 1];
    System.arraycopy(NOTIFY, 0, params, 0, NOTIFY.length);
    // The completion text, given as one more request parameter, is expected after the standard
    // sentence.
    params[NOTIFY.length] = "completionText=See the output.";
    RequestDetail detail = Host.submit("example.SampleJob", params, false);

    assertEquals(State.SUCCEEDED, detail.getState());
    // C is the status the test expects recorded for the action once the message is sent.
    assertEquals("C", detail.getParameters().getValue("pp.1.status"));
    String message = take();
    assertTrue(message.contains("Recipients: [EMAIL:ops@example.com]"), message);
    assertTrue(message.contains("Senders: [USER:alice]"), message);
    assertTrue(message.contains("Content-Type: multipart/alternative"), message);
    // (?s) lets .* cross the message's line breaks, and the time and date vary, so they are
    // matched with .+.
    assertTrue(message.matches("(?s).*Process with ID \\d+ \\(SampleJob\\) has completed at .+ on .+ with a status of "
                               + "Success\\. This Process was submitted by alice\\. See the output\\..*"), message);
  }

  @Test
  void otherEventsSendNothingAndNothingThrows() throws Exception {
    long id = Host.register("example.SampleJob", NOTIFY);
    RequestDetail detail = Factory.getInstance().getRequestDetail(null, id);
    // The request is only registered, not run, so its state and completed time are set by hand.
    detail.setState(State.SUCCEEDED);
    detail.setCompletedTime(Calendar.getInstance());
    CPEventListener listener = new CPEventListener();

    // CANCELLED and COMPLETED events must send nothing, although the request is set to notify on
    // success.
    listener.onEvent(new Event("REQUEST_CANCELLED", id));
    listener.onEvent(new Event("REQUEST_COMPLETED", id));
    assertEquals(0, outbox.toFile().list().length);
    // An id with no request and an event with no name must neither throw nor send anything.
    assertDoesNotThrow(() -> listener.onEvent(new Event("REQUEST_SUCCEEDED", Long.MAX_VALUE)));
    assertDoesNotThrow(() -> listener.onEvent(new Event(null, id)));
    assertEquals(0, outbox.toFile().list().length);
  }

  @Test
  void messageFollowsStateAndTime() throws Exception {
    Calendar time = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9);
    String at = " has completed at " + FormatUtil.formatTime(time.getTime()) + " on "
        + FormatUtil.formatDate(time.getTime());
    // Each case gives a state, a completed time, an end time and the expected text: the time shown
    // comes from the completed time and falls back to the end time, as in the ERROR case, and with
    // neither the sentence has no "at ... on ..." part; RUNNING gives an unknown status and
    // CANCELLED is spelled Canceled.
    Object[][] cases = {
      {State.WARNING, time, null, at + " with a status of Warning."},
      {State.CANCELLED, time, null, at + " with a status of Canceled."},
      {State.RUNNING, time, null, at + " with an Unknown Status."},
      {State.ERROR, null, time, at + " with a status of Error."},
      {State.CANCELLED, null, null, " has completed with a status of Canceled."},
      {State.RUNNING, null, null, " has completed with an Unknown Status."},
    };
    for (Object[] c : cases) {
      long id = Host.register("example.SampleJob", "submitter=bob");
      RequestDetail detail = Factory.getInstance().getRequestDetail(null, id);
      detail.setState((State)c[0]);
      detail.setCompletedTime((Calendar)c[1]);
      detail.setEndTime((Calendar)c[2]);

      // Called directly with a channel and recipient and no file list, the action reports SUCCESS
      // whatever the request's state.
      assertEquals(PostProcessState.SUCCESS, new NotifyPP().invokePostProcess(id, new String[] {"EMAIL", "x@y"}, null));
      String expected = "Process with ID " + id + " (SampleJob)" + c[3] + " This Process was submitted by bob. ";
      String message = take();
      assertTrue(message.contains(expected), c[0] + " " + c[1] + "\n" + message);
      assertTrue(message.contains("Recipients: [EMAIL:x@y]"), message);
    }
  }

  @Test
  void payloadIsMultipartOnlyWhenEveryChannelTakesIt() throws Exception {
    long id = Host.register("example.SampleJob", "submitter=carol");
    Factory.getInstance().getRequestDetail(null, id).setState(State.SUCCEEDED);

    // When every listed channel takes the multipart payload, the message is multipart/alternative
    // with a plain and an HTML part, so the sentence appears twice.
    System.setProperty("ums.channels", "EMAIL,IM");
    new NotifyPP().invokePostProcess(id, new String[] {"EMAIL", "x@y"}, null);
    String multipart = take();
    assertTrue(multipart.contains("Content-Type: multipart/alternative"), multipart);
    assertTrue(multipart.contains("<b><i>Process with ID " + id), multipart);
    // split gives one more piece than there are matches, so two occurrences give three pieces.
    assertEquals(2, multipart.split("Process with ID ").length - 1, multipart);

    // With SMS in the list the payload is plain text only, with no HTML part.
    System.setProperty("ums.channels", "EMAIL,SMS");
    new NotifyPP().invokePostProcess(id, new String[] {"EMAIL", "x@y"}, null);
    String plain = take();
    assertTrue(plain.contains("Content-Type: text/plain\n\nProcess with ID " + id), plain);
    assertTrue(!plain.contains("<html>"), plain);
  }

  @Test
  void shortArgumentsOrUnknownRequestGiveErrorAndSendNothing() throws Exception {
    long id = Host.register("example.SampleJob", "submitter=dave");
    Factory.getInstance().getRequestDetail(null, id).setState(State.SUCCEEDED);

    // One argument or none leaves no recipient, and an unknown request id has no detail, so each
    // call returns ERROR and nothing reaches the outbox.
    assertEquals(PostProcessState.ERROR, new NotifyPP().invokePostProcess(id, new String[] {"EMAIL"}, null));
    assertEquals(PostProcessState.ERROR, new NotifyPP().invokePostProcess(id, new String[0], null));
    assertEquals(PostProcessState.ERROR, new NotifyPP().invokePostProcess(Long.MAX_VALUE, new String[] {"EMAIL", "x@y"}, null));
    assertEquals(0, outbox.toFile().list().length);
  }

  /** The one message in the outbox, removed from it. */
  private String take() throws Exception {
    File[] messages = outbox.toFile().listFiles();
    assertEquals(1, messages.length);
    String text = new String(Files.readAllBytes(messages[0].toPath()), "UTF-8");
    Files.delete(messages[0].toPath());
    return text;
  }

  private static void restore(String name, String value) {
    // A null old value means the property was unset, so it is cleared, since setProperty does not
    // accept null.
    if (value == null) {
      System.clearProperty(name);
    } else {
      System.setProperty(name, value);
    }
  }
}
