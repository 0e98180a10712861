// Stand-in for the application core's attachments view object (oracle.apps.fnd.applcore.attachments): makes attachment rows.
package oracle.apps.fnd.applcore.attachments.uiModel.view;

import oracle.apps.fnd.applcore.oaext.model.OAViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

public class AttachmentsVOImpl extends OAViewObjectImpl {

  public AttachmentsVOImpl() {
  }

  /** createRow() gives a new AttachmentsVORowImpl. */
  @Override
  protected ViewRowImpl createNewRowForCollection(Object qc) {
    return new AttachmentsVORowImpl();
  }
}
