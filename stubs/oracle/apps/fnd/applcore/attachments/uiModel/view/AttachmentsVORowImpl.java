// Stand-in for the application core's attachment row (oracle.apps.fnd.applcore.attachments): the attachment's fields.
package oracle.apps.fnd.applcore.attachments.uiModel.view;

import oracle.jbo.server.ViewRowImpl;

/**
 * This row keeps its values in plain Java fields, whereas generated ADF row classes read and write
 * each attribute through getAttributeInternal and setAttributeInternal.
 */
public class AttachmentsVORowImpl extends ViewRowImpl {

  private String entityName;
  private String pk1Value;
  private String title;
  private String categoryName;
  private String entityAttributes;
  private String documentAttributes;
  private String description;
  private String dmRepository;
  private Boolean contentRepositoryFileShared;
  private Long dmDocumentId;
  private String dmVersionNumber;

  public AttachmentsVORowImpl() {
  }

  public String getEntityName() {
    return entityName;
  }

  public void setEntityName(String entityName) {
    this.entityName = entityName;
  }

  public String getPk1Value() {
    return pk1Value;
  }

  public void setPk1Value(String pk1Value) {
    this.pk1Value = pk1Value;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getEntityAttributes() {
    return entityAttributes;
  }

  public void setEntityAttributes(String entityAttributes) {
    this.entityAttributes = entityAttributes;
  }

  public String getDocumentAttributes() {
    return documentAttributes;
  }

  public void setDocumentAttributes(String documentAttributes) {
    this.documentAttributes = documentAttributes;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDmRepository() {
    return dmRepository;
  }

  public void setDmRepository(String dmRepository) {
    this.dmRepository = dmRepository;
  }

  public Boolean getContentRepositoryFileShared() {
    return contentRepositoryFileShared;
  }

  public void setContentRepositoryFileShared(Boolean contentRepositoryFileShared) {
    this.contentRepositoryFileShared = contentRepositoryFileShared;
  }

  public Long getDmDocumentId() {
    return dmDocumentId;
  }

  public void setDmDocumentId(Long dmDocumentId) {
    this.dmDocumentId = dmDocumentId;
  }

  public String getDmVersionNumber() {
    return dmVersionNumber;
  }

  public void setDmVersionNumber(String dmVersionNumber) {
    this.dmVersionNumber = dmVersionNumber;
  }
}
