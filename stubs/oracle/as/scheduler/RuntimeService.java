// Stand-in for the scheduler host's runtime service: requests, their parameters and content.
package oracle.as.scheduler;

import java.util.Enumeration;

import oracle.as.scheduler.request.ContentDetail;
import oracle.as.scheduler.request.ContentHandle;

public interface RuntimeService {

  RuntimeServiceHandle open() throws RuntimeServiceException;

  void close(RuntimeServiceHandle handle) throws RuntimeServiceException;

  RequestDetail getRequestDetail(RuntimeServiceHandle handle, long requestId)
      throws NotFoundException, RuntimeServiceException;

  Object getRequestParameter(RuntimeServiceHandle handle, long requestId, String name)
      throws NotFoundException, RuntimeServiceException;

  void setRequestParameter(RuntimeServiceHandle handle, long requestId, String name, Object value)
      throws NotFoundException, RuntimeServiceException, ValidationException;

  void updateRequestParameter(RuntimeServiceHandle handle, long requestId, String name,
                              Object value)
      throws NotFoundException, RuntimeServiceException, ValidationException;

  /** The ids ({@code Long}) of the requests whose parent is {@code requestId}. */
  Enumeration<Long> getRequests(RuntimeServiceHandle handle, long requestId)
      throws RuntimeServiceException;

  /** The detail of a request's named content, or null when the request has no such content. */
  ContentDetail getOutputContentDetail(RuntimeServiceHandle handle, long requestId, String name)
      throws NotFoundException, RuntimeServiceException;

  ContentHandle openOutputContent(RuntimeServiceHandle handle, long requestId, String name)
      throws NotFoundException, RuntimeServiceException;

  /** The next characters of the content, at most {@code maxChars}; empty at the end. */
  char[] getTextContent(RuntimeServiceHandle handle, ContentHandle content, int maxChars)
      throws RuntimeServiceException;

  void closeContent(RuntimeServiceHandle handle, ContentHandle content)
      throws RuntimeServiceException;
}
