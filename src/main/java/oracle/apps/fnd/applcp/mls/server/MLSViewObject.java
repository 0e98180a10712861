/*
 * View objects used as language sources implement this contract: MLSHelper calls initQuery first,
 * then walks the rows and reads attribute 0 of each.
 */
package oracle.apps.fnd.applcp.mls.server;

import oracle.jbo.ViewObject;

public interface MLSViewObject extends ViewObject
{
  public void initQuery(String jobDefinitionPackage,
                                 String jobDefinitionName,                           
                                 String[] parameters);
}
