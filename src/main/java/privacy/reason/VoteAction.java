package privacy.reason;

public enum VoteAction {

    SHOW_VOTE_NPS,
    SHOW_VOTE_STORE,
    NO_ACTION;

    /**
     * Built once from values(), so its contents follow declaration order; reordering constants
     * changes it.
     */
    private static final xx.a_2 lookup = xx.b_2.a(values());
}
