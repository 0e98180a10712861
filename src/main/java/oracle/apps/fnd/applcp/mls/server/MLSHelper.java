/*
 * Works out the languages a job request runs in by choosing one of three sources from a function
 * type. The sources are a PL/SQL call through FND_CP_MLS_UTIL.GET_LANGUAGES, a Java class
 * implementing ExecutionLanguageList loaded by name, and a view object implementing MLSViewObject
 * inside an application module. Each source gets the job definition package, name and parameter
 * values and yields a String array. Every source works through the caller's DBTransaction. SQL and
 * reflection failures surface as JboException, and an unrecognised type yields null.
 */
package oracle.apps.fnd.applcp.mls.server;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.apps.fnd.applcp.util.CPConstants;
import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.server.DBTransaction;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class MLSHelper 
{
           
 /**
  * Private, so the class is used only through its static methods.
  */
 private MLSHelper() {        
 }

 /**
  * The meaning of mlsFunction depends on the type: a function name passed to the PL/SQL API, a
  * fully qualified class name, or "<application module class>.<view object name>".
  */
 public static String[] getLanguages(DBTransaction trans,
                                     String jobDefinitionPackage,
                                     String jobDefinitionName,                                                                      
                                     Integer mlsFunctionType,
                                     String mlsFunction,
                                     String[] parameters){
                                        
   String[] mlsList = null;   
   
   // The switch unboxes mlsFunctionType, so a null type throws NullPointerException instead of
   // reaching the default branch.
   switch(mlsFunctionType) {
     case CPConstants.PLSQL_TYPE : mlsList = getLanguagesFromPlsql(trans, jobDefinitionPackage, jobDefinitionName, mlsFunction, parameters);        
        break;
     case CPConstants.JAVA_TYPE : mlsList = getLanguagesfromJava(trans, jobDefinitionPackage, jobDefinitionName, mlsFunction, parameters);
        break;
     case CPConstants.ADFBC_TYPE : mlsList = getLanguagesfromVO(trans, jobDefinitionPackage, jobDefinitionName, mlsFunction, parameters);
        break;
     default:
         //unknown function type: no languages
         break;
   }
    
    // Null when the type matches none of the three constants.
    return mlsList;
      
 }

 /**
  * Calls the PL/SQL API with the parameters bound as one SQL collection and returns the collection
  * it sends back as a Java array.
  */
 private static String[] getLanguagesFromPlsql(DBTransaction trans, 
                                               String jobDefinitionPackage, 
                                               String jobDefinitionName,
                                               String mlsFunction,
                                               String[] parameters){
    

    String[]                            langArray = null; 
    CallableStatement stmt      = null; 

    try{

        // Call a PL/SQL API should be done using DBTransactionImpl2.createCallableStatement(String sql) rather
        // than by creating a JDBC callable statement directly using procedure
        stmt = trans.createCallableStatement("begin :1 := FND_CP_MLS_UTIL.GET_LANGUAGES(:2, :3, :4, :5);end;",0);
        // register the return parameter
        stmt.registerOutParameter(1,java.sql.Types.ARRAY,"APPLCP_STRING_ARRAY");
         

        // The descriptor ties the Java array to the same collection type that is registered for
        // the return value, so all parameter values go in through the single bind :2.
        ArrayDescriptor              descriptor = ArrayDescriptor.createDescriptor ("APPLCP_STRING_ARRAY", stmt.getConnection());
        Array                   paramArraySQL = new ARRAY(descriptor,stmt.getConnection(), parameters);
                   
        stmt.setArray(2, paramArraySQL);   
        stmt.setString(3, jobDefinitionPackage); 
        stmt.setString(4, jobDefinitionName);  
        stmt.setString(5, mlsFunction);
                   
        //Send the statement to the DB and block until the stored procedure
        //returns 
        stmt.executeUpdate();
                            

                            
        
        // The out value is read only after executeUpdate has returned. The cast on the next line
        // expects the collection's elements to map to String.
        Array langArraySQL = stmt.getArray(1);  
        
        langArray = (String[])langArraySQL.getArray();                            
                            
                            
       }
       catch(java.sql.SQLException sqle){
            // Wraps the SQLException, so callers only need to handle JboException.
            throw new JboException(sqle);
        }
        finally {
            if (stmt != null) {
                // A failure on close is swallowed so that it cannot replace the result or a
                // JboException already being thrown.
                try {stmt.close();} catch (SQLException e) {}

            }
        } 
        
        return langArray;

  }  

   
   
   /**
    * Creates an instance of the class named by mlsFunction and asks it for the languages, passing
    * it the transaction's JDBC connection.
    */
   private static String[] getLanguagesfromJava(DBTransaction trans, 
                                                String jobDefinitionPackage, 
                                                String jobDefinitionName, 
                                                String mlsFunction,
                                                String[] parameters)
   {
       PreparedStatement stmt = null;
       try
       {
         //call PrepareStatement for the sole purpose of getting the conn
         //instance.
         stmt = trans.createPreparedStatement("commit",1);
         // Closing the statement does not close the connection. The connection stays with the
         // transaction and is handed to the implementing class still open.
         Connection connection = stmt.getConnection();
         stmt.close();

         // mlsFunction must be a fully qualified class name with an accessible no-argument
         // constructor. A class that does not implement ExecutionLanguageList fails the cast with
         // ClassCastException, which is not caught here.
         Class mlsClass = Class.forName(mlsFunction);  
         ExecutionLanguageList mlsInst = (ExecutionLanguageList)mlsClass.newInstance();

         return mlsInst.getLanguageList(connection, jobDefinitionPackage, jobDefinitionName, parameters);
      }   
       catch(java.sql.SQLException sqlE)
       {
         // getLanguageList declares no SQLException, so this catch only sees failures from
         // creating, querying or closing the helper statement, which may still be open.
         try
         {
           if (stmt != null)
             stmt.close();
         }
         catch (java.sql.SQLException sE)
         {}
         throw new JboException("Error getting connection from DB transaction while invoking class: "  + mlsFunction);
       }
       catch(ClassNotFoundException cnfE)
       {
          throw new JboException("Cannot find class: " + mlsFunction);    
       }
       catch(IllegalAccessException iaE)
       {
          throw new JboException("Illegal Access while trying to create instance of class: "  + mlsFunction);    
       }
       catch(InstantiationException iE)
       {
          throw new JboException("Instantiation exception while trying to create instance of class: "  + mlsFunction);    
       }         
   }
   
   /**
    * Runs an MLSViewObject found in a temporary child application module and collects the first
    * attribute of each row as a language.
    */
   private static String[] getLanguagesfromVO(DBTransaction trans,
                                              String jobDefinitionPackage,
                                              String jobDefinitionName,
                                              String mlsFunction,
                                              String[] parameters){    
     ArrayList<String> langList = new ArrayList<String>();
     String[] langArray = null;
     //mlsFunction is "<application module class>.<view object name>"
     String amClass = mlsFunction.substring(0, mlsFunction.lastIndexOf('.'));
     String voName  = mlsFunction.substring(mlsFunction.lastIndexOf('.')+1);
     // The child module is created under the caller's transaction, so the view object queries
     // through the same connection.
     ApplicationModule mlsAM = trans.createApplicationModule("mlsAM", amClass);

     try {
       // The named view object must implement MLSViewObject, or the cast throws
       // ClassCastException. initQuery has to run before hasNext so the rows exist.
       MLSViewObject mlsVO = (MLSViewObject)mlsAM.findViewObject(voName);
       mlsVO.initQuery(jobDefinitionPackage, jobDefinitionName, parameters);
       while (mlsVO.hasNext() ) {
          Row row = mlsVO.next();
          // Attribute index 0 must hold the language as a String.
          langList.add((String)row.getAttribute(0));
        }                            
     } finally {
      //remove ApplicationModule from memory otherwise every call to this
      //will leave a new instance in memory, also when reading the languages failed
      mlsAM.remove();
     }

      //Copy ArrayList to a simple Array
      langArray = new String[langList.size()];       
      // i starts at -1 and is incremented before each store, so the first element lands at index
      // 0. An empty list gives an empty array, not null.
      int i =-1;
      Iterator iter = langList.iterator();

      while (iter.hasNext())
      {
        i++;
        langArray[i] = iter.next().toString();
      }

      return langArray;   
   }   
}
