// Stand-in for the messaging service's delivery status types.
package oracle.ucs.messaging.ws.types;

public enum StatusType {
  DELIVERY_TO_GATEWAY_SUCCESS,
  DELIVERY_TO_DRIVER_FAILURE,
  DELIVERY_TO_CLIENT_FAILURE,
  DELIVERY_TO_GATEWAY_FAILURE,
  DELIVERY_TO_DEVICE_FAILURE,
  ENGINE_PROCESSING_FAILURE,
  OVERALL_FAILURE,
  UNKNOWN_FAILURE;

  /** The constant's name. */
  public String value() {
    return name();
  }
}
