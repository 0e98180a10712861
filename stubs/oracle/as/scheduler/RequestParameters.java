// Stand-in for the scheduler host's request parameters: names to values, in the order added.
package oracle.as.scheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParameters {

  private final Map<String, Object> values = new LinkedHashMap<>();

  /** The value of a parameter, or null when absent. */
  public synchronized Object getValue(String name) {
    return values.get(name);
  }

  public synchronized boolean contains(String name) {
    return values.containsKey(name);
  }

  /** A copy of all names, in the order added. */
  public synchronized Collection<String> getNames() {
    return new ArrayList<>(values.keySet());
  }

  /** The names qualified for a step path: those that begin with {@code stepPath + ":"}. */
  public synchronized Collection<String> getNames(String stepPath) {
    String prefix = stepPath + ":";
    Collection<String> names = new ArrayList<>();
    for (String name : values.keySet()) {
      if (name.startsWith(prefix)) {
        names.add(name);
      }
    }
    return names;
  }

  /** Adds a parameter or replaces its value. */
  public synchronized void add(String name, Object value) {
    values.put(name, value);
  }
}
