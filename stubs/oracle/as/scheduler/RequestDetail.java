// Stand-in for the scheduler host's record of a request; the setters are the host's.
package oracle.as.scheduler;

import java.util.Calendar;

public class RequestDetail {

  private State state;
  private RequestParameters parameters = new RequestParameters();
  private String submitter;
  private String submitterGuid;
  private String runAsUser;
  private Calendar completedTime;
  private Calendar endTime;
  private MetadataObjectId jobDefn;
  private RequestType requestType;
  private long parent;
  private String type;

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }

  public RequestParameters getParameters() {
    return parameters;
  }

  public void setParameters(RequestParameters parameters) {
    this.parameters = parameters;
  }

  public String getSubmitter() {
    return submitter;
  }

  public void setSubmitter(String submitter) {
    this.submitter = submitter;
  }

  public String getSubmitterGuid() {
    return submitterGuid;
  }

  public void setSubmitterGuid(String submitterGuid) {
    this.submitterGuid = submitterGuid;
  }

  public String getRunAsUser() {
    return runAsUser;
  }

  public void setRunAsUser(String runAsUser) {
    this.runAsUser = runAsUser;
  }

  public Calendar getCompletedTime() {
    return completedTime;
  }

  public void setCompletedTime(Calendar completedTime) {
    this.completedTime = completedTime;
  }

  public Calendar getEndTime() {
    return endTime;
  }

  public void setEndTime(Calendar endTime) {
    this.endTime = endTime;
  }

  public MetadataObjectId getJobDefn() {
    return jobDefn;
  }

  public void setJobDefn(MetadataObjectId jobDefn) {
    this.jobDefn = jobDefn;
  }

  public RequestType getRequestType() {
    return requestType;
  }

  public void setRequestType(RequestType requestType) {
    this.requestType = requestType;
  }

  /** The id of the parent request, 0 for none. */
  public long getParent() {
    return parent;
  }

  public void setParent(long parent) {
    this.parent = parent;
  }

  /** "JOB_DEFINITION" or "JOB_SET". */
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
