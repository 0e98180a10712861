// Stand-in for the business-components framework's view object base class (oracle.jbo.server): rows built through overridable steps.
package oracle.jbo.server;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.jbo.Row;
import oracle.jbo.ViewObject;

/**
 * A view object of a module. executeQuery() makes a new query collection, calls
 * executeQueryForCollection, then keeps createRowFromResultSet rows while the collection is not
 * fetch-complete and hasNextForCollection holds. The base class runs no SQL: a subclass supplies
 * the rows.
 */
public class ViewObjectImpl implements ViewObject {

  /** The state of one execution of the query. */
  private static final class QueryCollection {
    boolean fetchComplete;
    Object userData;
  }

  private ApplicationModuleImpl module;
  private final ViewDefImpl viewDef = new ViewDefImpl();
  private String query;
  private List<Row> rows;
  private int position;

  public ViewObjectImpl() {
  }

  /** Runs once right after the framework makes the object. */
  protected void create() {
  }

  @Override
  public void executeQuery() {
    QueryCollection qc = new QueryCollection();
    executeQueryForCollection(qc, null, 0);
    List<Row> fetched = new ArrayList<Row>();
    while (!qc.fetchComplete && hasNextForCollection(qc)) {
      fetched.add(createRowFromResultSet(qc, null));
    }
    rows = fetched;
    position = 0;
  }

  @Override
  public boolean hasNext() {
    if (rows == null) {
      executeQuery();
    }
    return position < rows.size();
  }

  @Override
  public Row next() {
    return hasNext() ? rows.get(position++) : null;
  }

  @Override
  public Row createRow() {
    return createNewRowForCollection(null);
  }

  public DBTransaction getDBTransaction() {
    return module.getDBTransactionInternal();
  }

  public ViewDefImpl getViewDef() {
    return viewDef;
  }

  public void setQuery(String query) {
    this.query = query;
  }

  /** The number of rows the last execution fetched. */
  public long getQueryHitCount(ViewRowSetImpl rowSet) {
    return rows == null ? 0 : rows.size();
  }

  protected void executeQueryForCollection(Object qc, Object[] params, int noUserParams) {
  }

  protected boolean hasNextForCollection(Object qc) {
    return false;
  }

  protected ViewRowImpl createRowFromResultSet(Object qc, ResultSet resultSet) {
    return createNewRowForCollection(qc);
  }

  protected ViewRowImpl createNewRowForCollection(Object qc) {
    return new ViewRowImpl();
  }

  protected void populateAttributeForRow(ViewRowImpl row, int index, Object value) {
    row.setAttributeValue(index, value);
  }

  protected void setFetchCompleteForCollection(Object qc, boolean complete) {
    ((QueryCollection) qc).fetchComplete = complete;
  }

  protected void setUserDataForCollection(Object qc, Object data) {
    ((QueryCollection) qc).userData = data;
  }

  protected Object getUserDataForCollection(Object qc) {
    return ((QueryCollection) qc).userData;
  }

  void setModule(ApplicationModuleImpl module) {
    this.module = module;
  }
}
