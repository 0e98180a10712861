// Stand-in for the scheduler host's information on the request run by the current thread.
package oracle.as.scheduler.cp.exec;

import java.util.HashMap;
import java.util.Map;

public class RequestInfoMap {

  private static final ThreadLocal<Map<Object, Object>> MAP = ThreadLocal.withInitial(HashMap::new);

  private RequestInfoMap() {
  }

  public static Object get(Object key) {
    return MAP.get().get(key);
  }

  public static void put(Object key, Object value) {
    MAP.get().put(key, value);
  }

  public static void clear() {
    MAP.remove();
  }
}
