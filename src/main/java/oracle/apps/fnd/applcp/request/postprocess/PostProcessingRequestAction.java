/*
 * Holds one post-processing action attached to a request: its order, the action short name, a file
 * management group and up to ten positional arguments. Three flags choose which outcomes (success,
 * warning, error) run the action. Flags start false and the order starts at zero until set.
 */
package oracle.apps.fnd.applcp.request.postprocess;

public class PostProcessingRequestAction {
    private int actionOrder;
    private String actionShortName;
    private String fileManagementGroup;
    /**
     * Fixed ten slots, indices 0 to 9, each null until set. getArguments hands back this same
     * array, so changes made through it show up in this object.
     */
    private String[] arguments = new String[10];
    private boolean runOnSuccess;
    private boolean runOnWarning;
    private boolean runOnError;
    
    
    public PostProcessingRequestAction() {
        super();
    }

    public int getActionOrder() {
        return this.actionOrder;
    }

    public void setActionOrder(int newActionOrder) {
        this.actionOrder = newActionOrder;
    }

    public String getActionShortName() {
        return this.actionShortName;
    }

    public void setActionShortName(String newActionShortName) {
        this.actionShortName = newActionShortName;
    }

    public String getFileManagementGroup() {
        return this.fileManagementGroup;
    }

    public void setFileManagementGroup(String newFileManagementGroup) {
        this.fileManagementGroup = newFileManagementGroup;
    }

    public String[] getArguments() {
        return this.arguments;
    }

    public boolean isRunOnSuccess() {
        return this.runOnSuccess;
    }

    public void setRunOnSuccess(boolean newRunOnSuccess) {
        this.runOnSuccess = newRunOnSuccess;
    }

    public boolean isRunOnWarning() {
        return this.runOnWarning;
    }

    public void setRunOnWarning(boolean newRunOnWarning) {
        this.runOnWarning = newRunOnWarning;
    }

    public boolean isRunOnError() {
        return this.runOnError;
    }

    public void setRunOnError(boolean newRunOnError) {
        this.runOnError = newRunOnError;
    }

    /**
     * Positions outside 0 to 9 are ignored without any error. For example, pos 10 or pos -1 leaves
     * the array unchanged, and the array never grows.
     */
    public void setArgumentByPosition(int pos, String argValue) {
        if( pos >= 0 && pos <= 9 ) {
            arguments[pos] = argValue;
        }
    }
}
