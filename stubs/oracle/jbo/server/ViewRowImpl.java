// Stand-in for the business-components framework's view row (oracle.jbo.server): attribute values by index.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.Row;

public class ViewRowImpl implements Row {

  private final Map<Integer, Object> values = new HashMap<Integer, Object>();

  public ViewRowImpl() {
  }

  /** The value put at index, or null. */
  @Override
  public Object getAttribute(int index) {
    return values.get(index);
  }

  void setAttributeValue(int index, Object value) {
    values.put(index, value);
  }
}
