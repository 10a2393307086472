package app.privacy2;

/**
 * String ids held as public static, non-final ints. stringA to stringT are literal values; every
 * field from userDisabledEventType onward copies a res.R.string value once, when the class
 * initializes, so reassigning one of these fields never changes res.R and a later change elsewhere
 * is not seen here. The copied fields sit in related groups, such as event keys, traces, link
 * formats and button texts.
 */
public abstract class StringRes {
    /**
     * stringA to stringL rise by one each; stringM onward lie in a higher range with gaps, such as
     * eight between stringM and stringN.
     */
    public static int stringA = 2132017475;
    public static int stringB = 2132017476;
    public static int stringC = 2132017477;
    public static int stringD = 2132017478;
    public static int stringE = 2132017479;
    public static int stringF = 2132017480;
    public static int stringG = 2132017481;
    public static int stringH = 2132017482;
    public static int stringI = 2132017483;
    public static int stringJ = 2132017484;
    public static int stringK = 2132017485;
    public static int stringL = 2132017486;
    public static int stringM = 2132018458;
    public static int stringN = 2132018466;
    public static int stringO = 2132018469;
    public static int stringP = 2132018470;
    public static int stringQ = 2132018471;
    public static int stringR = 2132018473;
    public static int stringS = 2132018474;
    public static int stringT = 2132018475;
    /**
     * The three user-disabled fields form one set, type, key and value, next to each other.
     */
    public static int userDisabledEventType = res.R.string.privacy_user_disabled_event_type;
    public static int userDisabledEventKey = res.R.string.privacy_user_disabled_event_key;
    public static int userDisabledEventValue = res.R.string.privacy_user_disabled_event_value;
    /**
     * Parcours, answer, submit and load entries each come as a plain field followed by its Rbp
     * counterpart, so adding one usually means adding the other beside it.
     */
    public static int parcoursEventType = res.R.string.privacy_parcours_event_type;
    public static int parcoursRbpEventType = res.R.string.privacy_parcours_rbp_event_type;
    public static int answerEventType = res.R.string.privacy_answer_event_type;
    public static int answerRbpEventType = res.R.string.privacy_answer_rbp_event_type;
    public static int submitTrace = res.R.string.privacy_submit_trace;
    public static int submitTraceRbp = res.R.string.privacy_submit_trace_rbp;
    public static int loadTrace = res.R.string.privacy_load_trace;
    public static int loadTraceRbp = res.R.string.privacy_load_trace_rbp;
    public static int parcoursHeader = res.R.string.privacy_parcours_header;
    public static int privacyEventKey = res.R.string.privacy_event_key;
    public static int missingChoiceMessage = res.R.string.privacy_missing_choice;
    /**
     * Two link formats, one for two links and one for a single link, kept next to the
     * privacyPolicy and vendorList texts.
     */
    public static int twoLinksFormat = res.R.string.privacy_two_links_format;
    public static int oneLinkFormat = res.R.string.privacy_one_link_format;
    public static int privacyPolicy = res.R.string.privacy_policy;
    public static int vendorList = res.R.string.privacy_vendor_list;
    public static int optOutButton = res.R.string.privacy_opt_out_button;
    public static int acceptAll = res.R.string.privacy_accept_all;
    public static int appNameFormat = res.R.string.privacy_app_name_format;
}
