/*
 * Contract for Java language sources: MLSHelper loads the implementing class by name, creates it
 * and calls getLanguageList.
 */
package oracle.apps.fnd.applcp.mls.server;

import java.sql.Connection;

public interface ExecutionLanguageList 
{
  /**
   * Receives the transaction's open connection together with the job definition and its parameter
   * values, and returns the language list.
   */
  public String[]  getLanguageList (Connection connection,
                                    String jobDefinitionPackage, 
                                    String jobDefinitionName, 
                                    String[] parameters);
}
