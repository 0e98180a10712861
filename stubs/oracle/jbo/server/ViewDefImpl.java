// Stand-in for the business-components framework's view definition (oracle.jbo.server): its query text.
package oracle.jbo.server;

public class ViewDefImpl {

  private String query;
  private String selectClause;

  ViewDefImpl() {
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public void setSelectClause(String selectClause) {
    this.selectClause = selectClause;
  }
}
