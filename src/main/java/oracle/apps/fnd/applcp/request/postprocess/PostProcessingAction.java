/*
 * Mutable holder for one post-processing action definition: a BigDecimal id and sequence number,
 * the action class name, a short name and a type. It is filled field by field through setters
 * after the no-argument constructor. Nothing is validated, and each field stays null until set.
 */
package oracle.apps.fnd.applcp.request.postprocess;

import java.math.BigDecimal;

public class PostProcessingAction {
    private BigDecimal id;
    private BigDecimal seqNo;
    private String actionClass;
    private String shortName;
    private String type;
   
    public PostProcessingAction() {
        super();
    }

    public BigDecimal getId() {
        return this.id;
    }

    public void setId(BigDecimal newId) {
        this.id = newId;
    }

    public BigDecimal getSeqNo() {
        return this.seqNo;
    }

    public void setSeqNo(BigDecimal newSeqNo) {
        this.seqNo = newSeqNo;
    }

    public String getActionClass() {
        return this.actionClass;
    }

    public void setActionClass(String newActionClass) {
        this.actionClass = newActionClass;
    }

    public String getShortName() {
        return this.shortName;
    }

    public void setShortName(String newShortName) {
        this.shortName = newShortName;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String newType) {
        this.type = newType;
    }

  
}
