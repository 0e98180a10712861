// Stand-in for the application core's attachment service module (oracle.apps.fnd.applcore.attachments): the content repository is a folder (setting ucm.repository).
package oracle.apps.fnd.applcore.attachments.attachmentService.applicationModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.apps.fnd.applcore.attachments.uiModel.view.AttachmentsVOImpl;
import oracle.apps.fnd.applcore.attachments.uiModel.view.AttachmentsVORowImpl;
import oracle.jbo.JboException;
import oracle.jbo.server.ApplicationModuleImpl;

/**
 * The module for definition ...AttachmentServiceAM. attachFile stores the content as document
 * {@code <id>} in the repository folder; the transaction's commit writes the attached row's fields
 * beside it as {@code <id>.properties}.
 */
public class AttachmentServiceAMImpl extends ApplicationModuleImpl {

  private record Attachment(AttachmentsVORowImpl row, String fileName, String mimeType, Path document) {
  }

  private final List<Attachment> attached = new ArrayList<Attachment>();

  public AttachmentServiceAMImpl() {
    createViewObject("Attachments1", "oracle.apps.fnd.applcore.attachments.uiModel.view.AttachmentsVO");
  }

  public AttachmentsVOImpl getAttachments1() {
    return (AttachmentsVOImpl) findViewObject("Attachments1");
  }

  /** Reads and closes content; sets the row's DmDocumentId (the new document's id) and DmVersionNumber "1". */
  public void attachFile(AttachmentsVORowImpl row, String fileName, String mimeType, InputStream content) {
    Path folder = Paths.get(System.getProperty("ucm.repository",
        System.getProperty("java.io.tmpdir") + File.separator + "ucm-repository"));
    try (InputStream in = content) {
      Files.createDirectories(folder);
      long id = 1;
      try (DirectoryStream<Path> documents = Files.newDirectoryStream(folder)) {
        for (Path document : documents) {
          String name = document.getFileName().toString();
          if (name.matches("[0-9]+")) {
            id = Math.max(id, Long.parseLong(name) + 1);
          }
        }
      }
      Path document;
      while (true) {
        document = folder.resolve(Long.toString(id));
        try {
          Files.copy(in, document);
          break;
        } catch (FileAlreadyExistsException e) {
          id++;
        }
      }
      row.setDmDocumentId(Long.valueOf(id));
      row.setDmVersionNumber("1");
      attached.add(new Attachment(row, fileName, mimeType, document));
    } catch (IOException e) {
      throw new JboException(e);
    }
  }

  /** Writes the fields of each row attached since the last commit beside its document. */
  @Override
  protected void afterCommit() {
    for (Attachment attachment : attached) {
      AttachmentsVORowImpl row = attachment.row();
      Properties fields = new Properties();
      put(fields, "FileName", attachment.fileName());
      put(fields, "MimeType", attachment.mimeType());
      put(fields, "EntityName", row.getEntityName());
      put(fields, "Pk1Value", row.getPk1Value());
      put(fields, "Title", row.getTitle());
      put(fields, "CategoryName", row.getCategoryName());
      put(fields, "EntityAttributes", row.getEntityAttributes());
      put(fields, "DocumentAttributes", row.getDocumentAttributes());
      put(fields, "Description", row.getDescription());
      put(fields, "DmRepository", row.getDmRepository());
      put(fields, "ContentRepositoryFileShared", row.getContentRepositoryFileShared());
      put(fields, "DmDocumentId", row.getDmDocumentId());
      put(fields, "DmVersionNumber", row.getDmVersionNumber());
      Path document = attachment.document();
      try (Writer out = Files.newBufferedWriter(document.resolveSibling(document.getFileName() + ".properties"))) {
        fields.store(out, null);
      } catch (IOException e) {
        throw new JboException(e);
      }
    }
    attached.clear();
  }

  private static void put(Properties fields, String name, Object value) {
    if (value != null) {
      fields.setProperty(name, value.toString());
    }
  }
}
