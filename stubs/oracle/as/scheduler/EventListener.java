// Stand-in for the scheduler host's interface of a listener on published request events.
package oracle.as.scheduler;

public interface EventListener {

  void onEvent(Event event) throws Exception;
}
