/*
 * Exercises MLSSupportVOImpl through the rows helper, which opens a root module, creates the view
 * object, calls initQuery with job package a.b and job name LangJob and collects the first
 * attribute of every row. The tests use function types 0 to 3: type 0 calls a database function
 * created by the first test, type 1 a Java class implementing ExecutionLanguageList, type 2 a view
 * object inside a named module, and type 3 serves no rows. A last test runs the same query through
 * Host.main to check how a missing class is reported.
 */
package oracle.apps.fnd.applcp.mls.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import example.Host;
import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.client.Configuration;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.DBTransaction;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

import org.junit.jupiter.api.Test;

public class MLSSupportVOImplTest {

  private static final String HERE = MLSSupportVOImplTest.class.getName();

  @Test
  void databaseFunctionServesOneRowPerLanguage() throws Exception {
    ApplicationModule am = Configuration.createRootApplicationModule("oracle.apps.fnd.applcp.mls.server.MLSSupportAM", "MLSSupportLocal");
    // The alias defines a database function mapping each parameter to package.name:parameter, so
    // parameters US and F with package a.b and name LangJob give a.b.LangJob:US and a.b.LangJob:F;
    // IF NOT EXISTS lets the test run again on the same database.
    try (PreparedStatement stmt = ((DBTransaction)am.getTransaction()).createPreparedStatement(
        "CREATE ALIAS IF NOT EXISTS mls_vo_test_languages AS $$\n"
        + "String[] languages(String[] params, String pkg, String name) {\n"
        + "  String[] out = new String[params.length];\n"
        + "  for (int i = 0; i < params.length; i++) out[i] = pkg + \".\" + name + \":\" + params[i];\n"
        + "  return out;\n"
        + "}\n$$", 1)) {
      stmt.execute();
    } finally {
      // The module is released even when creating or running the statement throws.
      Configuration.releaseRootApplicationModule(am, true);
    }

    assertEquals(List.of("a.b.LangJob:US", "a.b.LangJob:F"), rows(0, "mls_vo_test_languages", "US", "F"));
    // With no parameters the function returns an empty array, so no rows are served.
    assertEquals(List.of(), rows(0, "mls_vo_test_languages"));
  }

  @Test
  void javaClassGetsTheTransactionConnection() {
    // The class is named by its binary name, with $ before the nested class; lower-case us and ko
    // come back upper-cased from the database.
    assertEquals(List.of("US", "KO"), rows(1, HERE + "$UpperLanguages", "us", "ko"));
  }

  @Test
  void viewObjectInNamedModuleGivesItsRowsAndModuleIsRemoved() {
    // The counter is static and may already have been raised, so it is read first and compared by
    // difference.
    int removed = LangAMImpl.removed;
    // The function names the module and its view object as Module.View, and rows come back in
    // parameter order.
    assertEquals(List.of("D", "JA", "PT"), rows(2, HERE + "$LangAM.LangVO", "D", "JA", "PT"));
    // One more removal shows the named module is removed once its rows have been read.
    assertEquals(removed + 1, LangAMImpl.removed);
  }

  @Test
  void unknownFunctionTypeServesNoRows() {
    assertEquals(List.of(), rows(3, "any"));
  }

  @Test
  void missingLanguageClassIsReportedThroughTheHost() {
    JboException e = assertThrows(JboException.class, () -> Host.main(new String[] {"languages", "1", "no.such.Class"}));
    // With only three arguments Host.main passes null package and name and an empty parameter
    // array, and the message names the class that could not be loaded.
    assertEquals("Cannot find class: no.such.Class", e.getMessage());
  }

  /** The languages served as rows by MLSSupportVOImpl in a root module, as the host runs it. */
  private static List<String> rows(int type, String function, String... params) {
    ApplicationModule am = Configuration.createRootApplicationModule("oracle.apps.fnd.applcp.mls.server.MLSSupportAM", "MLSSupportLocal");
    try {
      MLSSupportVOImpl vo = (MLSSupportVOImpl)am.createViewObject("MLSSupport", "oracle.apps.fnd.applcp.mls.server.MLSSupportVO");
      vo.initQuery("a.b", "LangJob", function, type, params);
      vo.executeQuery();
      List<String> languages = new ArrayList<String>();
      while (vo.hasNext()) {
        languages.add((String)((Row)vo.next()).getAttribute(0));
      }
      return languages;
    } finally {
      Configuration.releaseRootApplicationModule(am, true);
    }
  }

  /** A language class that upper-cases the job's parameters through the connection it is handed. */
  public static class UpperLanguages implements ExecutionLanguageList {
    public String[] getLanguageList(Connection connection, String jobPackage, String jobName, String[] parameters) {
      String[] languages = new String[parameters.length];
      // One statement is reused for every parameter, each query is expected to return one row, and
      // an SQLException is rethrown wrapped in an unchecked IllegalStateException.
      try (PreparedStatement stmt = connection.prepareStatement("select upper(?) from dual")) {
        for (int i = 0; i < parameters.length; i++) {
          stmt.setString(1, parameters[i]);
          try (ResultSet rs = stmt.executeQuery()) {
            rs.next();
            languages[i] = rs.getString(1);
          }
        }
      } catch (SQLException e) {
        throw new IllegalStateException(e);
      }
      return languages;
    }
  }

  /** The module named LangAM: defines view object LangVO and counts its removals. */
  public static class LangAMImpl extends ApplicationModuleImpl {
    static int removed;

    public LangAMImpl() {
      // The view object is created in the constructor, so it already exists when the function
      // names it.
      createViewObject("LangVO", HERE + "$LangVO");
    }

    @Override
    public void remove() {
      removed++;
      super.remove();
    }
  }

  /** A language view object whose rows are the job's parameters. */
  public static class LangVOImpl extends ViewObjectImpl implements MLSViewObject {
    /**
     * Empty by default, so a query before initQuery serves no rows; initQuery keeps the caller's
     * array as given.
     */
    private String[] languages = new String[0];

    public void initQuery(String jobPackage, String jobName, String[] parameters) {
      languages = parameters;
    }

    @Override
    protected void executeQueryForCollection(Object qc, Object[] params, int noUserParams) {
      // The per-collection user data holds the index of the next row, and each new query starts it
      // at 0.
      setUserDataForCollection(qc, 0);
    }

    @Override
    protected boolean hasNextForCollection(Object qc) {
      // True while the index is inside the array: for D, JA, PT it holds at 0, 1 and 2 and fails
      // at 3.
      return (Integer)getUserDataForCollection(qc) < languages.length;
    }

    @Override
    protected ViewRowImpl createRowFromResultSet(Object qc, ResultSet resultSet) {
      int pos = (Integer)getUserDataForCollection(qc);
      ViewRowImpl row = createNewRowForCollection(qc);
      populateAttributeForRow(row, 0, languages[pos]);
      // Advancing the index after filling attribute 0 makes the next call read the next language.
      setUserDataForCollection(qc, pos + 1);
      return row;
    }
  }
}
