-- Schema of the replacement database (H2 in Oracle mode), run on every connection: safe to re-run.
-- H2 has no PL/SQL, so the database packages are schemas holding Java aliases.

-- Registered post-processing actions, read by CPPostProcessHandler.
CREATE TABLE IF NOT EXISTS applcp_pp_actions (
  id NUMBER(15) PRIMARY KEY,
  seq_num NUMBER(15) NOT NULL,
  action_sn VARCHAR2(30) NOT NULL,
  class VARCHAR2(240) NOT NULL,
  type VARCHAR2(1) NOT NULL
);

MERGE INTO applcp_pp_actions KEY (id)
  VALUES (1, 10, 'NOTIFY', 'oracle.apps.fnd.applcp.notify.NotifyPP', 'F');

-- ess_cp: the session id stored for each request.
CREATE SCHEMA IF NOT EXISTS ess_cp;

CREATE TABLE IF NOT EXISTS ess_cp.request_sessions (
  request_id NUMBER(19) PRIMARY KEY,
  session_id VARCHAR2(64)
);

CREATE ALIAS IF NOT EXISTS ess_cp.get_fnd_session_id AS $$
String getFndSessionId(java.sql.Connection conn, long requestId) throws java.sql.SQLException {
  try (java.sql.PreparedStatement stmt = conn.prepareStatement(
      "SELECT session_id FROM ess_cp.request_sessions WHERE request_id = ?")) {
    stmt.setLong(1, requestId);
    try (java.sql.ResultSet rs = stmt.executeQuery()) {
      return rs.next() ? rs.getString(1) : null;
    }
  }
}
$$;

CREATE ALIAS IF NOT EXISTS ess_cp.set_fnd_session_id AS $$
void setFndSessionId(java.sql.Connection conn, long requestId, String sessionId) throws java.sql.SQLException {
  try (java.sql.PreparedStatement stmt = conn.prepareStatement(
      "MERGE INTO ess_cp.request_sessions KEY (request_id) VALUES (?, ?)")) {
    stmt.setLong(1, requestId);
    stmt.setString(2, sessionId);
    stmt.executeUpdate();
  }
}
$$;

-- fnd_execute: prepares the database session for a request (kept as session variables).
CREATE SCHEMA IF NOT EXISTS fnd_execute;

CREATE ALIAS IF NOT EXISTS fnd_execute.init_rs AS $$
void initRs(java.sql.Connection conn, Long requestId, String optimizerMode, String enableTimeStatistics)
    throws java.sql.SQLException {
  try (java.sql.PreparedStatement stmt = conn.prepareStatement(
      "SELECT SET(@fnd_request_id, ?), SET(@fnd_optimizer_mode, ?), SET(@fnd_enable_time_statistics, ?)")) {
    stmt.setObject(1, requestId);
    stmt.setString(2, optimizerMode);
    stmt.setString(3, enableTimeStatistics);
    stmt.executeQuery().close();
  }
}
$$;

-- fnd_cp_mls_util: a job's languages from the database function the job names.
CREATE SCHEMA IF NOT EXISTS fnd_cp_mls_util;

CREATE ALIAS IF NOT EXISTS fnd_cp_mls_util.get_languages AS $$
String[] getLanguages(java.sql.Connection conn, String[] parameters, String jobPackage, String jobName,
    String function) throws java.sql.SQLException {
  // The function name is an identifier, never a value: only a plain (qualified) name passes.
  if (function == null || !function.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*")) {
    throw new java.sql.SQLException("Not a function name: " + function);
  }
  try (java.sql.PreparedStatement stmt = conn.prepareStatement("CALL " + function + "(?, ?, ?)")) {
    stmt.setObject(1, parameters);
    stmt.setString(2, jobPackage);
    stmt.setString(3, jobName);
    try (java.sql.ResultSet rs = stmt.executeQuery()) {
      java.sql.Array languages = rs.next() ? rs.getArray(1) : null;
      if (languages == null) {
        return null;
      }
      Object[] elements = (Object[]) languages.getArray();
      return java.util.Arrays.copyOf(elements, elements.length, String[].class);
    }
  }
}
$$;
