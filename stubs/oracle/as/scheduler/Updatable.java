// Stand-in for the scheduler host's interface of an asynchronous job that takes status events.
package oracle.as.scheduler;

import oracle.as.scheduler.async.AsyncStatus;
import oracle.as.scheduler.async.UpdateAction;

public interface Updatable {

  UpdateAction onEvent(RequestExecutionContext context, RequestParameters parameters,
                       AsyncStatus status, String payload);
}
