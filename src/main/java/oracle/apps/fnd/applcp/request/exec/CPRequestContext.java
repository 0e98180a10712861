/*
 * Prepares the application session that a scheduled request runs under. setApplSession first asks
 * checkSession whether a session is already stored for the request id and, if so, attaches to it.
 * Otherwise it reads the submitter and run-as user from the scheduler runtime service and replaces
 * any current session with a new plain or elevated one. Depending on fmode, it then either runs a
 * database initialization call and tags the session with job attributes, or records the session id
 * through storeSession. Finally it copies the request's locale, format, currency and trace
 * parameters onto the session and synchronizes it.
 */
package oracle.apps.fnd.applcp.request.exec;

import java.security.AccessController;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import oracle.apps.fnd.applcore.common.ApplSession;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcore.common.ApplUser;
import oracle.apps.fnd.applcp.util.ESSContext;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.RequestType;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceException;
import oracle.as.scheduler.RuntimeServiceHandle;

/**
 * Holds only static members, so every call shares the single logger field below.
 */
public class CPRequestContext
{
  
  /**
   * Stays null until getOLog first runs; canLog treats null as "do not log".
   */
  private static Logger oLog;

  /**
   * Same as the three-argument form with fmode true, so the database initialization path is taken
   * rather than storeSession.
   */
  public static boolean setApplSession(long mRequestID, RequestParameters params) throws Exception{
    return setApplSession(mRequestID, params, true);
    }

  /**
   * Returns true early when checkSession finds or attaches to a stored session; otherwise builds a
   * new session and returns true only after the final synchronize succeeds. Every failure that is
   * not only warned about is logged with its own code, logged again as ESS-EXT-03220 by the outer
   * catch, and rethrown, so callers see an exception rather than false. The fmode flag chooses
   * between running fnd_execute.init_rs with session attributes (true) and storing the session id
   * for the request (false).
   */
  public static boolean setApplSession(long mRequestID, RequestParameters params, boolean fmode) throws Exception{

    String mSubmitter        = null;
    String mSubmGUID         = null;
    String mJobDefName       = null;
    String mJobDefApp        = null;
    String mJobPackageName   = null;
    String setSAresult       = null;

    String mExecLang     = null;
    String mExecTerr     = null;
    String mExecNumC     = null;
    String mExecNumF     = null;
    String mExecTiZo     = null;
    String mExecDatF     = null;
    String mExecTimF     = null;
    String mExecCurr     = null;
    String mOptiMode     = null;
    String mEnableTrace  = null;
    String mEnableTS     = null;

    RequestDetail detail  = null;

    try {

      String  mSessionID    = null;
      String  mUserGuid     = null;
      // Replaced by the request's run-as user once the request detail is read; used only to
      // compare with the submitter.
      String  mUserName     = "anonymous";

      ApplSession mSession  = null;
      ApplUser mUser        = null;
      Subject mSubject      = null;
      
      // Check if already set for this session, and do nothing if it is
      getOLog().log(Level.FINEST, "checking session for: " + mRequestID);
      // A true result means the current session already belongs to this request, so none of the
      // parameter handling below runs again for it.
      if (checkSession(mRequestID, params)){
        getOLog().log(Level.FINEST, "session checks out");
        return true;
      } else {
        // We need to set some variables, and then establish the session.
        // Once it is established, we have to look up the requested state,
        // decide if we need to change it,
        // and if so switch it
        getOLog().log(Level.FINEST, "need new session");
      }

      // Each value is null when the parameter is absent, and the null checks further down then
      // skip the matching setting.
      mJobDefName = (String) params.getValue("jobDefinitionName");
      mJobPackageName = (String) params.getValue("jobPackageName");
      mJobDefApp  = (String) params.getValue("jobDefinitionApplication");
      mExecLang = (String) params.getValue("executionLanguage");
      mExecTerr = (String) params.getValue("executionTerritory");
      mExecNumC = (String) params.getValue("executionNumchar");
      mExecNumF = (String) params.getValue("executionNumberFormatPattern");
      mExecTiZo = (String) params.getValue("executionTimeZone");
      mExecDatF = (String) params.getValue("executionDateFormatPattern");
      mExecTimF = (String) params.getValue("executionTimeFormatPattern");
      mExecCurr = (String) params.getValue("executionCurrency");

      mOptiMode = (String) params.getValue("optimizerMode");

      mEnableTrace = (String) params.getValue("enableTrace");
      mEnableTS    = (String) params.getValue("enableTimeStatistics");


      // Parallel to mSessAttValues: index i names the attribute whose value is held at index i in
      // that array.
      String[] mSessionAttributes = {"JOB_REQUEST_ID",
                                     "JOB_DEFINITION_NAME",
                                     "JOB_PACKAGE_NAME",
                                     "JOB_DEFINITION_APPLICATION"};

      // The request id entry is never null because it comes from a long; the other three are null
      // when their parameters are absent.
      String[] mSessAttValues     = {String.valueOf(mRequestID),
                                     mJobDefName,
                                     mJobPackageName,
                                     mJobDefApp};


      // Look up the submitter and run-as user of the request
      RuntimeService rService     = null;
      RuntimeServiceHandle rHandle = null;

      try {
        rService = ESSContext.getRuntimeService();
        rHandle  = rService.open();
        
        // The runtime handle is used only inside this block and is closed in the finally below,
        // even when the lookup throws.
        detail = rService.getRequestDetail(rHandle, mRequestID);
        
        mSubmitter = detail.getSubmitter();
        mUserName = detail.getRunAsUser();
        // When the submitter equals the run-as user, clearing mSubmitter later selects a plain
        // session. Otherwise the submitter's GUID is kept for an elevated one. For example,
        // submitter A with run-as user B gives an elevated session for A. A null submitter throws
        // here and surfaces through the generic catch as ESS-EXT-03290.
        if (mSubmitter.equals(mUserName)) {
          mSubmitter = null;
        } else {
          mSubmGUID = detail.getSubmitterGuid();
        }

      } catch (RuntimeServiceException rse) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-03280", rse);
        }
        throw rse;
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-03290", e);
        }
        throw e;
      } finally {
        try {
          if (rHandle != null) {
            rService.close(rHandle);
            // Clearing the handle makes the later parent-language lookup open a fresh handle
            // instead of reusing a closed one.
            rHandle = null;
          }
        } catch (RuntimeServiceException rse) {
          if (canLog(Level.WARNING)) {
            getOLog().log(Level.WARNING, "ESS-EXT-02070", rse);
          }
        } catch (Exception e) {
          if (canLog(Level.WARNING)) {
            getOLog().log(Level.WARNING, "ESS-EXT-02080", e);
          }
        }
      }
    

      // Make sure there's no session
      try {
        // Any current session is ended before a new one is built; a failure here only logs a
        // warning, and initialization continues.
        if ( null != ApplSessionUtil.getSession() ) {
          ApplSessionUtil.terminateSession(false);
        }
      } 
      catch (Exception e) {
        if (canLog(Level.WARNING)) {
          getOLog().log(Level.WARNING, "ESS-EXT-02090", e);
        }
      }

      // Initialize a new session
      try {
        // The Subject comes from the caller's access control context and is passed to both session
        // initializers.
        mSubject = Subject.getSubject(AccessController.getContext());
        //check for elevated user
        if (mSubmitter != null){
          mUser = new ApplUser(mSubmGUID, mSubmitter);
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Elevated User: Submitter = " + mUser.getName() + "@" + mUser.getGuid());
          }
          mSession = ApplSessionUtil.initializeElevatedSession(mSubject, mUser, null);
        } else {
          mSession = ApplSessionUtil.initializeSession(mSubject, null);
        }
             

        // This is the session object's own validity check, not this class's checkSession; a null
        // or invalid session aborts the whole call.
        if (mSession == null || !mSession.checkSession() ){
          throw new Exception("ApplSession is null or invalid!");
        }

        mSessionID = mSession.getSessionID();
        if (canLog(Level.FINE)) {
          getOLog().log(Level.FINE, "ApplSession created = " + mSessionID);
        }
      
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-03300", e);
        }
        throw e;
      }

      // In the true branch the database-side initialization runs and the job attributes are set on
      // the session. In the false branch the new session id is instead recorded against the
      // request id so a later checkSession can find it.
      if (fmode) {

        // This connection is handed back with returnConnection on both success and failure, unlike
        // the connections that checkSession and storeSession open fresh and close.
        Connection conn = ApplSessionUtil.getConnection();

	if (conn == null) {
					
	  // The exception is built before teardown, so a failure while terminating the just-created
	  // session is only warned about and does not replace it.
	  Exception nce = new Exception("Did not get connection," + 
	    " could not finish initialization.");
					
	  if (canLog(Level.FINE )) {
	    getOLog().log(Level.FINE, "Did not get connection," + 
	      " could not finish initialization.");
	  }

          try {
	    ApplSessionUtil.terminateSession();
	  }
	  catch (Exception e) {
            if (canLog(Level.WARNING)) {
              getOLog().log(Level.WARNING, "ESS-EXT-02090", e);
            }
          }
	  throw nce;               
        }

      
        CallableStatement    cstmt  = null;
        // Binds the request id, optimizer mode and time-statistics flag in that order; the last
        // two carry whatever the request parameters held, including null.
        String  initReq = "{call fnd_execute.init_rs(:1, :2, :3)}";

        try {
          cstmt = conn.prepareCall(initReq);
          cstmt.setLong(1, mRequestID);
          cstmt.setString(2, mOptiMode);
          cstmt.setString(3, mEnableTS);

          cstmt.execute();

          ApplSessionUtil.returnConnection(conn);
        } catch (Exception e) {
          if (canLog(Level.SEVERE)) {
            getOLog().log(Level.SEVERE, "ESS-EXT-03310", e);
          }
          ApplSessionUtil.returnConnection(conn);
          throw e;
        } 

        try {
          // A failure to set the product is logged but not rethrown, so attribute setting still
          // runs.
          mSession.setProduct(mJobDefApp);
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Set ApplSession PRODUCT to: " + mSession.getProduct());
          }
        } catch (Exception e) {
          if (canLog(Level.SEVERE)) {
            getOLog().log(Level.SEVERE, "ESS-EXT-02150", "PRODUCT");
          }
        }

        // Attempting to fill in session attributs
        for(int sa = 0; sa < 4; sa++){
          // Walks all four attribute pairs; a null value is not set and is logged at FINE as a
          // failed setting, and exceptions for one attribute do not stop the others.
          try {
            setSAresult = null;
            if(mSessAttValues[sa] != null) {
              setSAresult = mSession.setSessionAttribute(mSessionAttributes[sa], mSessAttValues[sa]);
            }
            if (setSAresult == null) {
              if (canLog(Level.FINE)) {
                getOLog().log(Level.FINE, "Failed to set Session Attribute " + mSessionAttributes[sa]);
              }
            }
          } catch (Exception e){
            getOLog().log(Level.FINE, "Error setting Session Attribute " + mSessionAttributes[sa] + " : ", e);
          }
        }

        // And then re-reading the session to verify
        for(int sa = 0; sa < 4; sa++){
          // Reads each attribute back through ApplSessionUtil rather than mSession, so a missing
          // value shows up as a ESS-EXT-02100 warning. Skipped null attributes are reported the
          // same way, because setSAresult stays null for them.
          try {
            setSAresult = null;
            if(mSessAttValues[sa] != null) {
              setSAresult = ApplSessionUtil.getSessionAttribute(mSessionAttributes[sa]);
            }
            if (setSAresult == null) {
              if (canLog(Level.WARNING)) {
                getOLog().log(Level.WARNING, "ESS-EXT-02100", mSessionAttributes[sa]);
              }
            } else {
              if (canLog(Level.FINER)) {
                getOLog().log(Level.FINER, "Set Session Attribute " + mSessionAttributes[sa] + " = " + setSAresult);
              }
            }
          } catch (Exception e){
            if (canLog(Level.SEVERE)) {
              getOLog().log(Level.SEVERE, "ESS-EXT-03320", e);
            }
          }
        }

      } else {
        // Record the session for this request
        if (!storeSession(mRequestID, mSessionID)) {
          // A failed store only warns, so the request continues with a session that checkSession
          // will not find on a later call.
          if (canLog(Level.WARNING)) {
            getOLog().log(Level.WARNING, "ESS-EXT-03320");
          }
        }
      }
	
      // Exceptions from any locale or format step below are logged as ESS-EXT-03330 and rethrown,
      // which aborts the whole setup.
      try {
        
        // get Parent Lang, if we can
        if (mExecLang == null) {
          // Only when no language was requested, a sub-request inherits its parent's
          // executionLanguage, which is also added to params for later readers. Failures here only
          // warn and leave the language unset.
          try {
            // After the earlier finally has closed and cleared the handle, a new handle is opened
            // and the request detail read again; if that close failed, the handle and the detail
            // from the first lookup are reused.
            if (rHandle == null) {
              rService = ESSContext.getRuntimeService();
              rHandle  = rService.open();
        
              detail = rService.getRequestDetail(rHandle, mRequestID);
            }
            
            RequestType mRT = detail.getRequestType();
            if (canLog(Level.FINEST)) {
              getOLog().log(Level.FINEST, "This RequestType obtained: " + mRT);
            }
            if (mRT.equals(RequestType.SUB_REQUEST)) {
              mExecLang = (String) rService.getRequestParameter(rHandle, detail.getParent(), "executionLanguage");
              if (canLog(Level.FINEST)) {
                getOLog().log(Level.FINEST, "Setting Parent's Lang = " + mExecLang);
              }
              if (mExecLang != null) {
                params.add("executionLanguage",mExecLang);
              }
            }
          } catch (Exception e) {
            if (canLog(Level.WARNING)) {
              getOLog().log(Level.WARNING, "ESS-EXT-03330", e);
            }
          } finally {
            try {
              if (rHandle != null) {
                rService.close(rHandle);
                rHandle = null;
              }
            } catch (RuntimeServiceException rse) {
              if (canLog(Level.WARNING)) {
                getOLog().log(Level.WARNING, "ESS-EXT-02070", rse);
              }
            } catch (Exception e) {
              if (canLog(Level.WARNING)) {
                getOLog().log(Level.WARNING, "ESS-EXT-02080", e);
              }
            }
          }
        }

        // Each setting in this block follows one pattern: applied only when requested and
        // different from the session's current value, so an unchanged value causes no set call.
        if (mExecLang != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested Lang: " + mExecLang);
          }
          String currVal = mSession.getLanguage();
          if (!mExecLang.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested Lang: " + mExecLang);
            }
            mSession.setLanguage(mExecLang);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Language set: " + ApplSessionUtil.getLanguage());
            }
            // Update currency info if we've been given it...
            if (mExecCurr != null) {
              try {
                mSession.synchronize();
              } catch (Exception e) {
                if (canLog(Level.WARNING)) {
                  getOLog().log(Level.WARNING, "ESS-EXT-02110", e);
                }
              }
            }
          }
        }
        if (mExecTerr != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested Territory: " + mExecTerr);
          }
          String currVal = mSession.getTerritory();
          if (!mExecTerr.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested Territory: " + mExecTerr);
            }
            mSession.setTerritory(mExecTerr);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Terr set: " + ApplSessionUtil.getTerritory());
            }
          }
        }
        if (mExecNumC != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested NumChar: " + mExecNumC);
          }
          // The NumChar string holds the grouping separator first and the decimal separator
          // second; for example ",." gives grouping ',' and decimal '.'. A string shorter than two
          // characters throws here and aborts setup through the catch below.
          char mDecSep = mExecNumC.charAt(1);
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested DecimalSeparator: " + mDecSep);
          }
          char mGroupSep = mExecNumC.charAt(0);
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested GroupSep: " + mGroupSep);
          }
          // The two separators are compared and set independently, so only the one that differs is
          // changed.
          char cDS = mSession.getDecimalSeparator();
          char cGS = mSession.getGroupingSeparator();
          if (cDS != mDecSep) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested DecSep: " + mDecSep);
            }
            mSession.setDecimalSeparator(mDecSep);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "DS set: " + ApplSessionUtil.getDecimalSeparator());
            }
          }
          if (cGS != mGroupSep) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested GroupSep: " + mGroupSep);
            }
            mSession.setGroupingSeparator(mGroupSep);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "GS set: " + ApplSessionUtil.getGroupingSeparator());
            }
          }
        }
        if (mExecNumF != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested NumberFormat: " + mExecNumF);
          }
          String currVal = mSession.getNumberFormat();
          if (!mExecNumF.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested NumberFormat: " + mExecNumF);
            }
            mSession.setNumberFormat(mExecNumF);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "NumberFormat set: " + ApplSessionUtil.getNumberFormat());
            }
          }
        }
        if (mExecTiZo != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested TimeZone: " + mExecTiZo);
          }
          String currVal = mSession.getTimeZone();
          if (!mExecTiZo.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested TimeZone: " + mExecTiZo);
            }
            mSession.setTimeZone(mExecTiZo);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "TiZo set: " + ApplSessionUtil.getTimeZone());
            }
          }
        }
        if (mExecDatF != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested DateFormat: " + mExecDatF);
          }
          String currVal = mSession.getDateFormat();
          if (!mExecDatF.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested DateFormat: " + mExecDatF);
            }
            mSession.setDateFormat(mExecDatF);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "DateFo set: " + ApplSessionUtil.getDateFormat());
            }
          }
        }
        if (mExecTimF != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested TimeFormat: " + mExecTimF);
          }
          String currVal = mSession.getTimeFormat();
          if (!mExecTimF.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested TimeFormat: " + mExecTimF);
            }
            mSession.setTimeFormat(mExecTimF);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "TimeFo set: " + ApplSessionUtil.getTimeFormat());
            }
          }
        }
        if (mExecCurr != null) {
          if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "Found requested Currency: " + mExecCurr);
          }
          String currVal = mSession.getCurrency();
          if (!mExecCurr.equals(currVal)) {
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Setting requested Currency: " + mExecCurr);
            }
            mSession.setCurrency(mExecCurr);
            if (canLog(Level.FINE)) {
              getOLog().log(Level.FINE, "Curr set: " + ApplSessionUtil.getCurrency());
            }
          }
        }
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-03330", e);
        }
        throw e;
      }

      // Apply the requested trace level
      try {
        // The trace parameter must parse as an integer; a non-numeric value throws
        // NumberFormatException, which is logged as ESS-EXT-03340 and rethrown.
        if (mEnableTrace != null) {
          mSession.setTraceLevel(Integer.parseInt(mEnableTrace));
        }
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-03340", e);
        }
        throw e;
      }      

      // should be all set!
      try {
        // Pushes all the changes made above to the session; the method returns true only when this
        // succeeds.
        mSession.synchronize();
        return true;
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-02110", e);
        }
        throw e;
      }
           
    } catch (Exception e) {
      // Inner failures were already logged with their own codes; this adds a general code before
      // rethrowing.
      if (canLog(Level.SEVERE)) {
        getOLog().log(Level.SEVERE, "ESS-EXT-03220", e);
      }
      throw e;
    }
    
  }

  
  
  /**
   * Returns true when the session stored for the request id is already current or could be
   * attached to, and false when none is stored or any step fails. The exceptions of each step are
   * caught and turned into false rather than thrown.
   */
  public static boolean checkSession(long mRequestID, RequestParameters params) {
    // Look up the session stored for this request and attach to it if needed

    // We need to look it up in the database
    String pSessionID = null;
    String cSessionID = null;
    Connection conn = null;
    
    try {
      // A fresh connection is used and closed below, so the lookup does not depend on any existing
      // session's connection.
      conn = ApplSessionUtil.getNewConnection();
    } catch (Exception e) {
      if (canLog(Level.SEVERE)) {
        getOLog().log(Level.SEVERE, "ESS-EXT-03240", e);
      }
      conn = null;
    }

    if (conn != null) {
      CallableStatement cstmt = null;
      String sreq = "{ ? = call ess_cp.get_fnd_session_id(?) }";
      try {
        cstmt = conn.prepareCall(sreq);
        cstmt.registerOutParameter(1, Types.VARCHAR);
        cstmt.setLong(2, mRequestID);
        cstmt.execute();
        // A null result means no session is recorded for this request, which leads to a false
        // return after the connection is closed.
        pSessionID = cstmt.getString(1);
        if (canLog(Level.FINE)) {
          getOLog().log(Level.FINE, "session dbcheck returned. ID = " + pSessionID);
        }
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-02120", e);
        }
      }
      try {
        // The connection is closed whether or not the lookup succeeded; close failures only warn.
        conn.close();
      } catch (SQLException sqle) {
        if (canLog(Level.WARNING)) {
          getOLog().log(Level.WARNING, "ESS-EXT-02130", sqle);
        }
      } catch (Exception e) {
        if (canLog(Level.WARNING)) {
          getOLog().log(Level.WARNING, "ESS-EXT-02130", e);
        }
      }
    } else {
      if (canLog(Level.SEVERE)) {
        getOLog().log(Level.SEVERE, "ESS-EXT-03350");
      }
      return false;
    }
        
    // Also reached when the query threw, since pSessionID then stays null.
    if (pSessionID == null) {
      if (canLog(Level.FINE)) {
        getOLog().log(Level.FINE, "No previous session found.");
      }
      return false;
    }
    
    try {
      // A failure to read the current session id is treated as no current session, which forces an
      // attach attempt below.
      cSessionID = ApplSessionUtil.getSessionID();
    } catch (Exception e) {
      if (canLog(Level.FINE)) {
        getOLog().log(Level.FINE, "Exception getting current session, continuing: ", e);
      }
      cSessionID = null;
    }
    // Equal ids mean the stored session is already active, so nothing is attached.
    if (pSessionID.equals(cSessionID)){
      if (canLog(Level.FINE)) {
        getOLog().log(Level.FINE, "Current session: " + pSessionID); 
      }
      return true;
    } else {
      try {
        // Attaches to the stored session by id; if this throws, the id and message are logged and
        // false is returned.
        ApplSessionUtil.initializeSession(pSessionID, null);
        if (canLog(Level.FINE)) {
          getOLog().log(Level.FINE, "Attached to session: " + pSessionID);
        }
        return true;
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-03360", pSessionID + " : " + e.getMessage());
        }
        return false;
      }
    }
    
  }

  /**
   * Writes the session id against the request id through a fresh connection that is closed
   * afterwards. Returns false when no connection is available or the call throws, else true.
   */
  public static boolean storeSession(long mRequestID, String mSessionID) {
    // We need to store it in the database
    Connection conn = null;
    
    try {
      conn = ApplSessionUtil.getNewConnection();
    } catch (Exception e) {
      if (canLog(Level.SEVERE)) {
        getOLog().log(Level.SEVERE, "ESS-EXT-03240", e);
      }
      conn = null;
    }

    if (conn != null) {
      CallableStatement cstmt = null;
      String sreq = "{ call ess_cp.set_fnd_session_id(?,?) }";
      // Stays false unless execute returns normally, so a failed call still closes the connection
      // before false is returned.
      boolean cresult = false;
      try {
        cstmt = conn.prepareCall(sreq);
        cstmt.setLong(1, mRequestID);
        cstmt.setString(2, mSessionID);
        cstmt.execute();
        cresult = true;
        if (canLog(Level.FINE)) {
          getOLog().log(Level.FINE, "set session returned successfully.");
        }
      } catch (Exception e) {
        if (canLog(Level.SEVERE)) {
          getOLog().log(Level.SEVERE, "ESS-EXT-02120", e);
        }
      }
      // Closing happens after both outcomes of the call; close failures only warn and do not
      // change the returned result.
      try {
        conn.close();
      } catch (SQLException sqle) {
        if (canLog(Level.WARNING)) {
          getOLog().log(Level.WARNING, "ESS-EXT-02130", sqle);
        }
      } catch (Exception e) {
        if (canLog(Level.WARNING)) {
          getOLog().log(Level.WARNING, "ESS-EXT-02130", e);
        }
      }
      return cresult;
    } else {
      if (canLog(Level.SEVERE)) {
        getOLog().log(Level.SEVERE, "ESS-EXT-03350");
      }
      return false;
    }

  }

  
  /**
   * Returns false while the logger is still null, so calls made before getOLog has run write
   * nothing. setApplSession calls getOLog first, so by the time it reaches checkSession the logger
   * exists.
   */
  private static boolean canLog(Level level){
    return oLog != null && oLog.isLoggable(level);
  }

  /**
   * Creates the logger on first use with a resource bundle, against which the ESS-EXT codes passed
   * as messages throughout are resolved.
   */
  private static Logger getOLog(){
    if(oLog == null){
      oLog = Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");
    }
    return oLog;
  }
    
}
