package app.privacy2;

/**
 * View id table held as public static, non-final ints, so any code can overwrite a value at
 * runtime. The idA to idZ and extraIdA to extraIdK fields are literal values, while
 * consentChoiceSwitch is copied from res.R.id when the class initializes; reassigning it
 * afterwards changes only this field.
 */
public abstract class IdRes {
    public static int extraIdA = 2131363066;
    public static int extraIdB = 2131363067;
    public static int extraIdC = 2131363068;
    public static int extraIdD = 2131363069;
    public static int extraIdE = 2131363070;
    public static int extraIdF = 2131363071;
    public static int extraIdG = 2131363072;
    public static int extraIdH = 2131363073;
    public static int extraIdI = 2131363074;
    public static int extraIdJ = 2131363075;
    public static int extraIdK = 2131363076;
    /**
     * The values from idA to idZ rise by one each, except that one value is skipped between idC
     * and idD; extraIdA continues directly after idZ.
     */
    public static int idA = 2131363039;
    public static int idB = 2131363040;
    public static int idC = 2131363041;
    public static int idD = 2131363043;
    public static int idE = 2131363044;
    public static int idF = 2131363045;
    public static int idG = 2131363046;
    public static int idH = 2131363047;
    public static int idI = 2131363048;
    public static int idJ = 2131363049;
    public static int idK = 2131363050;
    public static int idL = 2131363051;
    public static int idM = 2131363052;
    public static int idN = 2131363053;
    public static int idO = 2131363054;
    public static int idP = 2131363055;
    public static int idQ = 2131363056;
    public static int idR = 2131363057;
    public static int idS = 2131363058;
    public static int idT = 2131363059;
    public static int idU = 2131363060;
    public static int idV = 2131363061;
    public static int idW = 2131363062;
    public static int idX = 2131363063;
    public static int idY = 2131363064;
    public static int idZ = 2131363065;
    /**
     * Unlike the literals above, this value is read from res.R.id.consent_switch.
     */
    public static int consentChoiceSwitch = res.R.id.consent_switch;
}
