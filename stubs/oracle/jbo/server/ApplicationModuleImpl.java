// Stand-in for the business-components framework's module base class (oracle.jbo.server): view objects and a transaction.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.ViewObject;

/** The base of every module: holds its view objects by instance name and its DBTransaction. */
public class ApplicationModuleImpl implements ApplicationModule {

  private final Map<String, ViewObjectImpl> viewObjects = new HashMap<String, ViewObjectImpl>();
  private DBTransaction transaction;

  public ApplicationModuleImpl() {
  }

  @Override
  public Transaction getTransaction() {
    return getDBTransactionInternal();
  }

  @Override
  public ViewObject findViewObject(String instanceName) {
    return viewObjects.get(instanceName);
  }

  /** Drops the view objects; closes the connection when the transaction is the module's own. */
  @Override
  public void remove() {
    viewObjects.clear();
    if (transaction != null && transaction.isOwnedBy(this)) {
      transaction.disconnect();
    }
  }

  /**
   * Host setup: class viewDefName + "Impl" where it exists, else the plain ViewObjectImpl; its
   * create() runs before it is returned.
   */
  @Override
  public ViewObject createViewObject(String instanceName, String viewDefName) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) {
      loader = ApplicationModuleImpl.class.getClassLoader();
    }
    Class<?> implClass;
    try {
      implClass = Class.forName(viewDefName + "Impl", true, loader);
    } catch (ClassNotFoundException e) {
      implClass = ViewObjectImpl.class;
    }
    ViewObjectImpl vo;
    try {
      vo = (ViewObjectImpl) implClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new JboException(e);
    }
    vo.setModule(this);
    vo.create();
    viewObjects.put(instanceName, vo);
    return vo;
  }

  /** Runs after the module's transaction has committed; nothing to do by default. */
  protected void afterCommit() {
  }

  DBTransaction getDBTransactionInternal() {
    if (transaction == null) {
      transaction = new DBTransaction(this);
    }
    return transaction;
  }

  void shareTransaction(DBTransaction shared) {
    transaction = shared;
  }
}
