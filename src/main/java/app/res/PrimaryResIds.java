/*
 * Holds integer IDs as non-final static fields in an abstract class. Two lettered families of
 * literal values come first: primaryResUp, and primaryResLo with 0-suffixed twins. Fields copied
 * from named layout entries follow, grouped by screen. Because nothing is final, readers get the
 * value at run time, any class can reassign a field, and no field can be a switch case label.
 */
package app.res;

public abstract class PrimaryResIds {

    public static int primaryResUpA = 2131558632;
    /**
     * Sits among the lettered literals but is copied from the similars_placeholder layout instead
     * of being written as a number.
     */
    public static int similarsPlaceholder = R.layout.similars_placeholder;
    /**
     * Its value lies outside the 2131558632–2131558660 range of the other Up fields, one above
     * primaryResLoZ0 (2131558807).
     */
    public static int primaryResUpA0 = 2131558808;
    public static int primaryResUpB = 2131558633;
    public static int primaryResUpC = 2131558634;
    public static int primaryResUpD = 2131558635;
    public static int primaryResUpE = 2131558636;
    public static int primaryResUpF = 2131558637;
    public static int primaryResUpG = 2131558638;
    public static int primaryResUpH = 2131558640;
    public static int primaryResUpI = 2131558641;
    public static int primaryResUpJ = 2131558644;
    public static int primaryResUpK = 2131558645;
    public static int primaryResUpL = 2131558646;
    public static int primaryResUpM = 2131558647;
    public static int primaryResUpN = 2131558648;
    public static int primaryResUpO = 2131558649;
    public static int primaryResUpP = 2131558650;
    public static int primaryResUpQ = 2131558651;
    public static int primaryResUpR = 2131558652;
    public static int primaryResUpS = 2131558653;
    public static int primaryResUpT = 2131558654;
    public static int primaryResUpU = 2131558655;
    public static int primaryResUpV = 2131558656;
    public static int primaryResUpW = 2131558657;
    public static int primaryResUpX = 2131558658;
    public static int primaryResUpY = 2131558659;
    public static int primaryResUpZ = 2131558660;

    /**
     * Each letter has a pair. The plain field takes a value in 2131558428–2131558631, below the
     * whole Up run, and its 0-suffixed twin a value in 2131558661–2131558807, above it; for
     * example, primaryResLoC is 2131558446 and primaryResLoC0 is 2131558663. Both sequences rise
     * with the letter, but not by fixed steps. No two literal values in this file repeat.
     */
    public static int primaryResLoA = 2131558428;
    public static int primaryResLoA0 = 2131558661;
    public static int primaryResLoB = 2131558429;
    public static int primaryResLoB0 = 2131558662;
    public static int primaryResLoC = 2131558446;
    public static int primaryResLoC0 = 2131558663;
    public static int primaryResLoD = 2131558447;
    public static int primaryResLoD0 = 2131558664;
    public static int primaryResLoE = 2131558448;
    public static int primaryResLoE0 = 2131558665;
    public static int primaryResLoF = 2131558449;
    public static int primaryResLoF0 = 2131558666;
    public static int primaryResLoG = 2131558450;
    public static int primaryResLoG0 = 2131558667;
    public static int primaryResLoH = 2131558451;
    public static int primaryResLoH0 = 2131558668;
    public static int primaryResLoI = 2131558452;
    public static int primaryResLoI0 = 2131558669;
    public static int primaryResLoJ = 2131558462;
    public static int primaryResLoJ0 = 2131558670;
    public static int primaryResLoK = 2131558463;
    public static int primaryResLoK0 = 2131558671;
    public static int primaryResLoL = 2131558464;
    public static int primaryResLoL0 = 2131558672;
    public static int primaryResLoM = 2131558466;
    public static int primaryResLoM0 = 2131558673;
    public static int primaryResLoN = 2131558478;
    public static int primaryResLoN0 = 2131558674;
    public static int primaryResLoO = 2131558502;
    /**
     * The 0-suffixed run skips 2131558675 between N0 and O0 and 678–679 between P0 and Q0; from S0
     * on, the steps widen (711, 759, 775 and on).
     */
    public static int primaryResLoO0 = 2131558676;
    public static int primaryResLoP = 2131558503;
    public static int primaryResLoP0 = 2131558677;
    public static int primaryResLoQ = 2131558504;
    public static int primaryResLoQ0 = 2131558680;
    public static int primaryResLoR = 2131558505;
    public static int primaryResLoR0 = 2131558681;
    /**
     * The plain Lo values jump here from 2131558505 (R) to 2131558619 (S), the widest gap in that
     * sequence.
     */
    public static int primaryResLoS = 2131558619;
    public static int primaryResLoS0 = 2131558711;
    public static int primaryResLoT = 2131558620;
    public static int primaryResLoT0 = 2131558759;
    public static int primaryResLoU = 2131558621;
    public static int primaryResLoU0 = 2131558775;
    public static int primaryResLoV = 2131558622;
    public static int primaryResLoV0 = 2131558780;
    public static int primaryResLoW = 2131558623;
    public static int primaryResLoW0 = 2131558781;
    public static int primaryResLoX = 2131558629;
    public static int primaryResLoX0 = 2131558805;
    public static int primaryResLoY = 2131558630;
    public static int primaryResLoY0 = 2131558806;
    public static int primaryResLoZ = 2131558631;
    public static int primaryResLoZ0 = 2131558807;

    /**
     * From here on, values come from named layout entries instead of literals, and a field's name
     * is no sure guide to its layout, so read the right-hand side.
     */
    public static int mini_player = R.layout.mini_player;
    public static int header = R.layout.header;
    public static int listLoading = R.layout.list_loading;
    public static int progressRow = R.layout.progress_row;
    public static int label = R.layout.label;
    public static int doubleText = R.layout.double_text;
    public static int button = R.layout.button;
    public static int text = R.layout.text;

    // Account screens (login, forgotten password).
    public static int scrollForm = R.layout.fragment_login;
    /**
     * In this group, names and layouts diverge: scrollForm holds fragment_login, this field holds
     * fragment_forgot_password, and formScroll holds fragment_subscribe, though scrollForm and
     * formScroll differ only in word order.
     */
    public static int scrollDetail = R.layout.fragment_forgot_password;
    public static int formScroll = R.layout.fragment_subscribe;
    public static int settingsRow = R.layout.fragment_selfcare;
    public static int formLayout = R.layout.fragment_my_information;
    public static int loginFormLayout = R.layout.fragment_change_password;
    public static int passwordRuleItem = R.layout.item_password_rule;
    public static int checkoutForm = R.layout.fragment_magic_number;
    public static int scrollDialogLayout = R.layout.fragment_magic_number_not_connected;
    public static int accountOptionRadio = R.layout.account_option_radio;
    public static int accountOptionDetail = R.layout.account_option_detail;
    public static int guidedProgressList = R.layout.guided_progress_list;
    /**
     * listScreenLayout is list_screen, but listScreen further down is guide_fragment, so the two
     * can't be swapped.
     */
    public static int listScreenLayout = R.layout.list_screen;
    public static int nestedTextLayout = R.layout.nested_text;
    public static int nextContentLayout = R.layout.next_content_view;
    public static int settingsScrollLayout = R.layout.settings_player_mode;
    public static int scrollGuidelineLayout = R.layout.help_cast;
    public static int scrollFormLayout = R.layout.help_epg;
    /**
     * Holds animation_fragment, the first of several animation_* layouts whose fields are named
     * for other roles.
     */
    public static int playerContainerLayout = R.layout.animation_fragment;
    public static int searchPanel = R.layout.search_fragment;
    public static int quality_settings = R.layout.quality_settings;
    public static int playerSettingsEntry = R.layout.player_settings_entry;
    public static int playerSettingsRadioButton = R.layout.player_settings_radio_button;
    public static int audio_subtitles_settings = R.layout.audio_subtitles_settings;
    public static int checkable_card = R.layout.checkable_card;
    public static int recyclerListLayout = R.layout.recycler_list;
    public static int textOnlyLayout = R.layout.text_only;
    public static int switch_item = R.layout.switch_item;
    public static int textItem = R.layout.text_item;
    /**
     * listLoadingLayout holds animation_rail, a different layout from listLoading (list_loading)
     * in the first layout group.
     */
    public static int listLoadingLayout = R.layout.animation_rail;
    public static int mediaCardLayout = R.layout.animation_highlight_banner;
    public static int highlightLayout = R.layout.animation_highlight;
    public static int emptyItemLayout = R.layout.animation_empty_item;
    public static int highlightViewLayout = R.layout.animation_highlight_view;
    public static int highlightIndicatorLayout = R.layout.animation_highlight_indicator;
    /**
     * This field and the next three hold the guide_* layouts, though their names (listScreen,
     * recyclerCardLayout, materialCardLayout, textPanel) don't say so.
     */
    public static int listScreen = R.layout.guide_fragment;
    public static int recyclerCardLayout = R.layout.guide_channel_item;
    public static int materialCardLayout = R.layout.guide_channel_program_item;
    public static int textPanel = R.layout.guide_toolbar_hour_item;
    public static int nestedScrollLayout = R.layout.fip_mini_fragment;
    public static int switchFormLayout = R.layout.recommendations_fragment;
    public static int reportFormLayout = R.layout.report_bug_fragment;

    // Programme page (FipDetailsFragment and its holders).
    public static int genreItem = R.layout.genre_item;
    public static int buttonRow = R.layout.button_row;
    public static int tabs = R.layout.tabs;
    public static int singleTextLayout = R.layout.single_text;
    /**
     * recyclerListLayout3 holds recycler_list3 and is separate from recyclerListLayout
     * (recycler_list) in the account group.
     */
    public static int recyclerListLayout3 = R.layout.recycler_list3;
    public static int buttonLabelLayout = R.layout.button_label;
    public static int info_panel = R.layout.info_panel;
    /**
     * Holds card_item2; unlike recyclerListLayout3, the field name drops the trailing digit.
     */
    public static int card_item = R.layout.card_item2;
    public static int linearRows = R.layout.linear_rows;
    public static int guidedList = R.layout.guided_list;
    public static int singleButtonLayout = R.layout.single_button;
    public static int textInputLayout = R.layout.text_input;
    public static int buttonPanel = R.layout.button_panel;
    public static int textPairLayout = R.layout.text_pair;
}
