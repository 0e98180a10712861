/*
 * Seven ordered post-processing states; reordering them changes each ordinal.
 */
package oracle.apps.fnd.applcp.util;

public enum PostProcessState {
    BEGINNING,
    NO_FILE,
    SET_TO_RUN,
    RUNNING,
    SUCCESS,
    WARNING,
    ERROR;
}
