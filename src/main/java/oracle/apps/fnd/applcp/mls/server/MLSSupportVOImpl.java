package oracle.apps.fnd.applcp.mls.server;

import java.sql.ResultSet;

import oracle.apps.fnd.applcore.oaext.model.OAViewObjectImpl;
import oracle.jbo.server.DBTransaction;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * View object that runs no SQL; its rows are the languages from MLSHelper, one attribute per row.
 */
public class MLSSupportVOImpl extends OAViewObjectImpl
{

    public MLSSupportVOImpl()
    {
        super();
    }

  /**
   * Loads the language list that this view object serves as its rows.
   */
  public void initQuery(String jobDefinitionPackage,
                                 String jobDefinitionName,
                                 String mlsFunction,
                                 Integer mlsFunctionType,
                                 String[] parameters)
  
  {

    DBTransaction trans = this.getDBTransaction();
    langArray = MLSHelper.getLanguages(trans,
                                       jobDefinitionPackage,
                                       jobDefinitionName,
                                       mlsFunctionType,
                                       mlsFunction,
                                       parameters);

    // An unknown function type or a source that returns null gives no languages.
    rows = (langArray == null) ? 0 : langArray.length;

  }

  /**
   * This is used to fetch the data when the view object query is executed.This method
   * sets the fetch position to first.
   */
  @Override
  protected void executeQueryForCollection(Object qc,
                                           Object[] params,
                                           int noUserParams)
  {
    // The position is reset before the framework fetches, so every execution starts at the first
    // language; with no languages the collection is marked complete at once.
    this.setFetchPos(qc, 0);
    super.executeQueryForCollection(qc, params, noUserParams);
  }

  /**
   * @return If the current fetch position is valid then true else false
   */
  protected  boolean hasNextForCollection(Object qc)
  {
      return this.getFetchPos(qc) < rows;
  }

  protected ViewRowImpl createRowFromResultSet(Object qc,ResultSet resultSet)
  {
     ViewRowImpl row = this.createNewRowForCollection(qc);
     int pos = this.getFetchPos(qc);
     // The result set is ignored; attribute 0 is filled from langArray at the current position.
     this.populateAttributeForRow(row, 0, langArray[pos]);
     this.setFetchPos(qc, pos + 1);
     return row;
  }
    

    @Override
  protected void create() 
  {
    super.create();
    rows = 0;
    
    // no SQL query: rows come from langArray
    ViewDefImpl vd = this.getViewDef();
    vd.setQuery(null);
    vd.setSelectClause(null); 

    this.setQuery(null);
  
  }
  
  public long getQueryHitCount(ViewRowSetImpl viewRowSet)
  {
      return rows;
  }
    
    
  private void setFetchPos(Object qc,int pos)
  {
    // With 3 languages, rows are built at positions 0, 1 and 2, and moving to 3 marks the fetch
    // complete.
    if(pos == rows)
      this.setFetchCompleteForCollection(qc, true );

    this.setUserDataForCollection(qc,new Integer(pos));
  }

  private int getFetchPos(Object qc)
  {
    // Valid only after executeQueryForCollection has stored a position for this collection.
    return ((Integer)this.getUserDataForCollection(qc)).intValue();
  }  



  /**
   * -1 until create() sets it to 0; initQuery then sets it to the number of languages.
   */
  private int rows = -1;
  private String[] langArray;

}
