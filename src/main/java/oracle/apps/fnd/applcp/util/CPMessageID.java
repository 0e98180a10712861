/*
 * Holds message identifiers as string constants, each the text "ESS-EXT-" followed by a five-digit
 * number. The numbers fall in bands 01xxx, 02xxx, 03xxx, 05xxx and 06xxx, with gaps left between
 * and inside the bands. Every identifier in the class is distinct, so a new one needs a number not
 * yet used in its band. If one of these is passed as the key to CPResourceUtil.getMessage and the
 * bundle has no entry for it, the identifier itself comes back as the message text.
 */
package oracle.apps.fnd.applcp.util;

/**
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant that javac copies into any class reading it; after a value changes, those classes must
 * be recompiled or they keep the old text.
 */
public class CPMessageID {

    /**
     * Message ID prefix
     **/
    public final static String MSGID_PREFIX = "ESS-EXT-";

    // INFO messages
    public final static String INITIALIZATION_INFO = "ESS-EXT-01000";
    /**
     * Each identifier spells out the same text as MSGID_PREFIX instead of being built from it, so
     * changing that prefix leaves every identifier in the class unchanged.
     */
    public final static String PRE_PROCESSOR_INIT_MESSAGE =
        "ESS-EXT-01010";
    /**
     * Numbers in this band mostly rise by ten, but 01015 shows that a step of five is also used to
     * fit an identifier between 01010 and 01020.
     */
    public final static String PRE_PROCESSOR_COMPLETION_MESSAGE =
        "ESS-EXT-01015";
    public final static String PRE_PROCESSOR_PREPPING_JOB_MESSAGE = "ESS-EXT-01020";
    public final static String SPAWNED_EXECUTABLE_INFO =
        "ESS-EXT-01030";
    public final static String JOB_EXECUTION_INFO =
        "ESS-EXT-01040";
    public final static String JOB_EXECUTION_COMPLETE_INFO =
        "ESS-EXT-01050";
    public final static String JOB_CLASS_INSTANTIATION_INFO =
        "ESS-EXT-01060";
    /**
     * From 01070 to 01120 the identifiers run as invoke and complete pairs for execute, cancel and
     * on-event, each pair taking two consecutive tens.
     */
    public final static String ASYNC_EXEC_INVOKE_INFO =
        "ESS-EXT-01070";
    public final static String ASYNC_EXEC_COMPLETE_INFO =
        "ESS-EXT-01080";
    public final static String ASYNC_CANCEL_INVOKE_INFO =
        "ESS-EXT-01090";
    public final static String ASYNC_CANCEL_COMPLETE_INFO =
        "ESS-EXT-01100";
    public final static String ASYNC_ONEVENT_INVOKE_INFO =
        "ESS-EXT-01110";
    public final static String ASYNC_ONEVENT_COMPLETE_INFO =
        "ESS-EXT-01120";
    public final static String POST_PROCESSOR_INIT_MESSAGE =
        "ESS-EXT-01200";
    public final static String POST_PROCESSOR_COMPLETE_MESSAGE =
        "ESS-EXT-01210";
    public final static String UCM_FILE_UPLOAD_SUCCESS_MESSAGE =
        "ESS-EXT-01220";
    public final static String UCM_FILE_UPLOAD_STATUS_MESSAGE =
        "ESS-EXT-01230";
    /**
     * This run covers 01500 to 01570 in steps of ten, leaving 01580 and 01590 unused in the class.
     */
    public final static String NOTIFY_INIT_INFO =
        "ESS-EXT-01500";
    public final static String NOTIFY_INVOKED_INFO =
        "ESS-EXT-01510";
    public final static String NOTIFY_CALLED_INFO =
        "ESS-EXT-01520";
    public final static String NOTIFY_UMS_URL_INFO =
        "ESS-EXT-01530";
    public final static String NOTIFY_SAML_URI_INFO =
        "ESS-EXT-01540";
    public final static String NOTIFY_SEND_RECV_INFO =
        "ESS-EXT-01550";
    public final static String NOTIFY_SEND_RESP_INFO =
        "ESS-EXT-01560";
    public final static String NOTIFY_SEND_RESPE_INFO =
        "ESS-EXT-01570";
    /**
     * These six outcome identifiers run 01600 to 01650, one per ten, and each ends in the digit
     * zero.
     */
    public final static String NOTIFY_SUCCESS_MESSAGE =
        "ESS-EXT-01600";
    public final static String NOTIFY_WARNING_MESSAGE =
        "ESS-EXT-01610";
    public final static String NOTIFY_ERROR_MESSAGE =
        "ESS-EXT-01620";
    public final static String NOTIFY_BIZ_ERROR_MESSAGE =
        "ESS-EXT-01630";
    public final static String NOTIFY_CANCEL_MESSAGE =
        "ESS-EXT-01640";
    public final static String NOTIFY_UNKNOWN_MESSAGE =
        "ESS-EXT-01650";
    /**
     * Each _NT identifier is its counterpart above plus one, for example NOTIFY_SUCCESS_MESSAGE
     * 01600 against NOTIFY_SUCCESS_MESSAGE_NT 01601, so the last digit tells the two sets apart
     * and 01602 to 01609 remain free.
     */
    public final static String NOTIFY_SUCCESS_MESSAGE_NT =
        "ESS-EXT-01601";
    public final static String NOTIFY_WARNING_MESSAGE_NT =
        "ESS-EXT-01611";
    public final static String NOTIFY_ERROR_MESSAGE_NT =
        "ESS-EXT-01621";
    public final static String NOTIFY_BIZ_ERROR_MESSAGE_NT =
        "ESS-EXT-01631";
    public final static String NOTIFY_CANCEL_MESSAGE_NT =
        "ESS-EXT-01641";
    public final static String NOTIFY_UNKNOWN_MESSAGE_NT =
        "ESS-EXT-01651";
    /**
     * 01680 follows the 0165x pair, which leaves 01660 and 01670 unused.
     */
    public final static String NOTIFY_MESSAGE_SUBJECT =
        "ESS-EXT-01680";

    // PreProcessor WARNING messages
    public final static String PRE_PROCESSOR_WARN =
        "ESS-EXT-02000";
    public final static String PRE_PROCESSOR_BANNER_MESSAGE_WARN =
        "ESS-EXT-02010";
    public final static String EXEC_WRAPPER_SESSION_CLEANUP_WARN =
        "ESS-EXT-02020";
    public final static String EXEC_WRAPPER_ADF_CTX_RESET_WARN =
        "ESS-EXT-02030";
    public final static String ERR_CLOSING_REQ_FILES_WARN =
        "ESS-EXT-02040";
    public final static String ERR_PROCESSING_REQ_PARAMS_WARN =
        "ESS-EXT-02050";
    public final static String ERR_WRITING_REQ_LOGFILE_WARN =
        "ESS-EXT-02060";
    public final static String ERR_RUNTIME_SERVICE_CLOSE_WARN =
        "ESS-EXT-02070";
    public final static String ERR_SERVICE_CLOSE_WARN =
        "ESS-EXT-02080";
    public final static String ERR_PRE_TERMINATING_SESSION_WARN =
        "ESS-EXT-02090";
    public final static String ERR_GETTING_SESSION_ATTRIBUTE_WARN =
        "ESS-EXT-02100";
    public final static String APPL_SESSION_SYNC_WARN =
        "ESS-EXT-02110";
    /**
     * APPL_SESSION_DETACH_WARN takes 02112, between 02110 and 02120, so numbers in this band are
     * not all multiples of ten and code that steps through them by a fixed ten would skip it.
     */
    public final static String APPL_SESSION_DETACH_WARN =
        "ESS-EXT-02112";
    public final static String ERR_GET_SESSION_ID_WARN =
        "ESS-EXT-02120";
    public final static String ERR_CLOSING_SESSION_CONN_WARN =
        "ESS-EXT-02130";
    public final static String JOB_EXECUTION_EXCEPTION_WARN =
        "ESS-EXT-02140";
    /**
     * 02150 is the highest number in the 02xxx band; the next identifier in the class is 03000.
     */
    public final static String SETSESSION_SEC_ATTRIBUTE_ERR = "ESS-EXT-02150";

    // PreProcessor ERROR messages
    public final static String PRE_PROCESSOR_ERR = "ESS-EXT-03000";

    /**
     * The run from 03010 to 03030 steps by five, and 03040 is skipped before 03050 follows.
     */
    public final static String REQ_DIR_RETRIEVING_ERR =
        "ESS-EXT-03010";
    public final static String REQ_DIR_NOT_SET_ERR =
        "ESS-EXT-03015";
    public final static String REQ_DIR_INVALID_ERR =
        "ESS-EXT-03020";
    public final static String REQ_DIR_NOT_WRITABLE_ERR =
        "ESS-EXT-03025";
    public final static String REQ_DIR_RUNTIME_ERR =
        "ESS-EXT-03030";
    public final static String FILE_PERSISTENCE_MODE_RETRIEVING_ERR =
        "ESS-EXT-03050";
    public final static String APPLICATION_SERVICE_CREATION_ERR =
        "ESS-EXT-03060";
    public final static String JOB_CLS_TYPE_CHECK_ERR =
        "ESS-EXT-03070";
    public final static String BANNER_MESSAGE_ERR =
        "ESS-EXT-03080";
    public final static String BANNER_MESSAGE_WRITER_ERR =
        "ESS-EXT-03090";
    public final static String CONC_REQUEST_LIMIT_ERR =
        "ESS-EXT-03100";
    public final static String LOAD_ENV_VAR_ERR =
        "ESS-EXT-03110";
    public final static String LOAD_ENV_PROPERTIES_ERR =
        "ESS-EXT-03120";
    public final static String WLS_DIR_ACCESS_ERR =
        "ESS-EXT-03130";
    public final static String JOB_ARGS_PARSING_ERR =
        "ESS-EXT-03140";
    public final static String PROD_BASE_PATH_RETRIEVAL_ERR =
        "ESS-EXT-03150";
    public final static String APPLY_INCREMENT_PROC_ERR =
        "ESS-EXT-03160";
    public final static String CALL_INCREMENT_PROC_ERR =
        "ESS-EXT-03170";
    public final static String CALL_INCREMENT_PROC_CONN_ERR =
        "ESS-EXT-03180";
    public final static String DATE_INCREMENT_PROC_ERR =
        "ESS-EXT-03190";

    /**
     * From 03190 the band continues through 03360 in steps of ten with no gaps.
     */
    public final static String JOB_CLASS_NOT_EXECUTABLE_ERR =
        "ESS-EXT-03200";

    public final static String JOB_CLASS_INSTANTIATION_ERR =
        "ESS-EXT-03210";
    public final static String APPL_SESSION_CREATE_ERR =
        "ESS-EXT-03220";
    public final static String ADF_CTX_INIT_ERR =
        "ESS-EXT-03230";
    public final static String APPL_SESSION_CREATE_CONN_ERR = "ESS-EXT-03240";

    public final static String EXECUTABLE_WRAPPER_RT_ERR = "ESS-EXT-03250";
      
    public final static String ASYNC_WRAPPER_CANCEL_ERR =
        "ESS-EXT-03260";

    public final static String ASYNC_WRAPPER_ONEVENT_ERR = "ESS-EXT-03270";
    public final static String RUNTIME_SERVICE_ERR =
        "ESS-EXT-03280";

    public final static String RUNTIME_SERVICE_INIT_ERR =
        "ESS-EXT-03290";

    public final static String APPL_SESSION_INIT_ERR =
            "ESS-EXT-03300";

    public final static String INIT_REQ_CALL_ERR =
            "ESS-EXT-03310";
    public final static String GETTING_SESSION_ATTRIBUTE_ERR = "ESS-EXT-03320";
    
    public final static String LOCALE_SETTING_ERR = "ESS-EXT-03330";
    
    public final static String ENABLE_TRACE_SET_ERR = "ESS-EXT-03340";
    
    public final static String ORIGINAL_SESSION_ID_FETCH_ERR = "ESS-EXT-03350";
    
    public final static String ATTACH_SESSION_ERR = "ESS-EXT-03360";
    


    // PostProcessor WARNING messages
    public final static String POST_PROCESSOR_WARN =
        "ESS-EXT-05000";

    /**
     * The 05xxx band runs 05000 to 05070 in tens without gaps, and no identifier in the class uses
     * the 04xxx range.
     */
    public final static String ERR_TERMINATING_SESSION_WARN =
        "ESS-EXT-05010";

    public final static String ERR_CLOSING_RT_SERVICE_WARN =
        "ESS-EXT-05020";
        
    public final static String ERR_CLOSING_APPL_SESS_CONN_WARN = "ESS-EXT-05030";

    public final static String ERR_RELEASING_CLOB_FILE_WARN = "ESS-EXT-05040";

    public final static String UCM_FILE_UPLOAD_WARN =
        "ESS-EXT-05050";
    
    public final static String UCM_FILE_UPLOAD_FAILURE_WARN =
        "ESS-EXT-05060";

    public final static String UCM_PRIMARY_CONN_CONFIG_WARN = "ESS-EXT-05070";

    // PostProcessor ERROR Messages
    public final static String POST_PROCESSOR_ERR = "ESS-EXT-06000";
    /**
     * POST_PROCESSOR_IA_ERR takes 06005, halfway between 06000 and 06010.
     */
    public final static String POST_PROCESSOR_IA_ERR = "ESS-EXT-06005";

    public final static String NOT_POST_PROCESSING_ACTION_ERR =
        "ESS-EXT-06010";

    public final static String NO_REQ_ACTION_FILES_FOUND_ERR =
        "ESS-EXT-06020";

    public final static String POST_PROCESSOR_INIT_PPACTION_ERR =
        "ESS-EXT-06030";  

    public final static String UPDATE_FILE_UPLOAD_STATUS_ERR =
        "ESS-EXT-06040";

    public final static String UCM_CONNECTION_ERR = "ESS-EXT-06050";
    public final static String UCM_UPLOAD_FILE_INIT_ERR = "ESS-EXT-06060";

    public final static String UCM_FILE_UPLOAD_INCOMPLETE_ERR =
        "ESS-EXT-06070";
    public final static String UCM_ATTACHMENT_SERVICE_AM_ERR =
        "ESS-EXT-06080";
    public final static String ATTACHMENT_SERVICE_AM_RELEASE_ERR =
        "ESS-EXT-06090";

    public final static String ATTACHMENT_ROW_OBJ_INIT_ERR =
        "ESS-EXT-06100";

    /**
     * 06110, 06120 and 06130 close the 061xx run; nothing in the class uses 06140 to 06290.
     */
    public final static String UCM_SERVER_CONN_NAMING_ERR = "ESS-EXT-06110";
    public final static String UCM_SERVER_CONN_REPOS_ERR = "ESS-EXT-06120";
    public final static String UCM_SERVER_CONN_UNEXPECTED_ERR = "ESS-EXT-06130";

    /**
     * The 063xx run covers 06300 to 06350 in tens.
     */
    public final static String NOTIFY_SAML_ERR =
        "ESS-EXT-06300";
    public final static String NOTIFY_CLIENT_ERR =
        "ESS-EXT-06310";
    public final static String NOTIFY_POLICY_ERR =
        "ESS-EXT-06320";
    public final static String NOTIFY_SERVICE_ERR =
        "ESS-EXT-06330";
    public final static String NOTIFY_SEND_ERR =
        "ESS-EXT-06340";
    public final static String NOTIFY_ERR =
        "ESS-EXT-06350";

    /**
     * The 065xx run, 06500 to 06560, holds the highest numbers in the class, so the next free
     * number after it is 06570.
     */
    public final static String EXT_CONTEXT_ERR =
        "ESS-EXT-06500";
    public final static String EXT_CONTEXT_INIT_ERR =
        "ESS-EXT-06510";
    public final static String EXT_CONTEXT_CLEAN_ERR =
        "ESS-EXT-06520";
    public final static String EXT_CONTEXT_TERMINATE_ERR =
        "ESS-EXT-06530";
    public final static String EXT_CONTEXT_ENV_ERR =
        "ESS-EXT-06540";
    public final static String EXT_CONTEXT_INIT_ADF_ERR =
        "ESS-EXT-06550";
    public final static String EXT_CONTEXT_RESET_ADF_ERR =
        "ESS-EXT-06560";
}
