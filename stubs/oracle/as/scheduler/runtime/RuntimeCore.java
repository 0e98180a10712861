// Stand-in for the scheduler host's runtime service: one per JVM, everything held in memory.
package oracle.as.scheduler.runtime;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import oracle.as.scheduler.NotFoundException;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceHandle;
import oracle.as.scheduler.ValidationException;
import oracle.as.scheduler.request.ContentDetail;
import oracle.as.scheduler.request.ContentHandle;

/**
 * Keeps requests and their output text in memory maps keyed by request id, with ids handed out
 * from 1 by addRequest. Handles carry no state, so open, close and closeContent do nothing, and
 * every call ignores the handle it is given. getRequests finds a request's children by scanning
 * every stored request for that parent id. updateRequestParameter does exactly what
 * setRequestParameter does.
 */
public class RuntimeCore implements RuntimeService {

  private final AtomicLong lastId = new AtomicLong();
  private final Map<Long, RequestDetail> requests = new ConcurrentSkipListMap<>();
  private final Map<Long, Map<String, String>> contents = new ConcurrentHashMap<>();

  RuntimeCore() {
  }

  /** Host setup: stores a request under the next id (from 1) and returns that id. */
  public long addRequest(RequestDetail detail) {
    long id = lastId.incrementAndGet();
    requests.put(id, detail);
    return id;
  }

  /** Host setup: stores a named text content of a request, as a job writes it. */
  public void putOutputContent(long requestId, String name, String text) {
    contents.computeIfAbsent(requestId, k -> new ConcurrentHashMap<>()).put(name, text);
  }

  public RuntimeServiceHandle open() {
    return new RuntimeServiceHandle();
  }

  public void close(RuntimeServiceHandle handle) {
    // Nothing is held per handle.
  }

  public RequestDetail getRequestDetail(RuntimeServiceHandle handle, long requestId)
      throws NotFoundException {
    RequestDetail detail = requests.get(requestId);
    if (detail == null) {
      throw new NotFoundException("No request " + requestId);
    }
    return detail;
  }

  public Object getRequestParameter(RuntimeServiceHandle handle, long requestId, String name)
      throws NotFoundException {
    return getRequestDetail(handle, requestId).getParameters().getValue(name);
  }

  public void setRequestParameter(RuntimeServiceHandle handle, long requestId, String name,
                                  Object value) throws NotFoundException, ValidationException {
    if (name == null) {
      throw new ValidationException("No parameter name for request " + requestId);
    }
    getRequestDetail(handle, requestId).getParameters().add(name, value);
  }

  public void updateRequestParameter(RuntimeServiceHandle handle, long requestId, String name,
                                     Object value) throws NotFoundException, ValidationException {
    setRequestParameter(handle, requestId, name, value);
  }

  public Enumeration<Long> getRequests(RuntimeServiceHandle handle, long requestId) {
    List<Long> children = requests.entrySet().stream()
        .filter(e -> e.getValue().getParent() == requestId)
        .map(Map.Entry::getKey)
        .collect(Collectors.toList());
    return Collections.enumeration(children);
  }

  public ContentDetail getOutputContentDetail(RuntimeServiceHandle handle, long requestId,
                                              String name) throws NotFoundException {
    String text = content(handle, requestId).get(name);
    return text == null ? null : new ContentDetail(text.length());
  }

  public ContentHandle openOutputContent(RuntimeServiceHandle handle, long requestId, String name)
      throws NotFoundException {
    String text = content(handle, requestId).get(name);
    if (text == null) {
      throw new NotFoundException("No content " + name + " for request " + requestId);
    }
    return new ContentHandle(text);
  }

  public char[] getTextContent(RuntimeServiceHandle handle, ContentHandle content, int maxChars) {
    return content.read(maxChars);
  }

  public void closeContent(RuntimeServiceHandle handle, ContentHandle content) {
    // The text stays in memory; nothing to release.
  }

  private Map<String, String> content(RuntimeServiceHandle handle, long requestId)
      throws NotFoundException {
    getRequestDetail(handle, requestId);
    return contents.getOrDefault(requestId, Collections.emptyMap());
  }
}
