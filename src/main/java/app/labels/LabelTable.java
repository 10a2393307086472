/*
 * Serves five fixed labels by id through one shared instance. getLabel maps ids 0 to 4 to a
 * constant string, passes it to the inherited KeyCipherBase.encryptString and returns that result,
 * turning any failure or unknown id into an empty string.
 */
package app.labels;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.storage.KeyCipherBase;

public final class LabelTable extends KeyCipherBase {
    /**
     * Created eagerly when the class loads; the private constructor below keeps it the only
     * instance.
     */
    public static final LabelTable instance = new LabelTable();
    private static final Logger logger6 = LoggerFactory.getLogger(LabelTable.class);
    public static final int MAX_LEN = 8;

    private LabelTable() {
        super();
    }

    // Returns the decoded label for the id, or an empty string if decoding fails or the id is unknown.
    public final String getLabel(int id) {
        try {
            // Ids outside 0 to 4 reach the default branch, whose IllegalArgumentException is
            // caught below, so getLabel(7) returns an empty string rather than throwing.
            switch (id) {
                case 0: return KeyCipherBase.encryptString("41D35FE88F7EE26AACC9C1BE4F01F00B30907826D1E6AAFCE57AF159B9520B5CA828CA2AE76CA5B34772B62448BEE40D084CF831CEB1BA88D6C2347288C04AB8ECFA0C5FEC2AB5CA2353F6");
                case 1: return KeyCipherBase.encryptString("163AC91BAA65DCC2C15B6F0F9E52AB19FF312D5735F4769D8B66DB8822C1D3B468FCE73A1362305C8F262E17FAB6DF30BB18E20CA21DD40A074E054D69224615B9376A3FF028D1148555DE");
                case 2: return KeyCipherBase.encryptString("F280F9BB50B8F9783E35E78E5456CF08BC06A9D7D2E91D8715C99F474C6902B4C76186DD7F5E89F8EBD98C8BF260F9C8D52191659C7548843D4AB7D4E6BE8E04BD0031ED93AA3F2AFD677CA20886FE775CE68194A17D1C4518A5");
                case 3: return KeyCipherBase.encryptString("370BBEC72986CC4B454A51AACCCBF6AF3FDB2AFBA0975A9857881AD8492244AC5EBD7E9E85F67A6C5E62A75B2E4021A41B2EB7C5E9AC01565FFA482FDB44B2A3");
                case 4: return KeyCipherBase.encryptString("BB23AFAA5757BEC9920ED3AB80F31AAC95508F59B8AB6BFADB0690E46FBADAF91301D078B2F359B627224D01");
                default: throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            return "";
        } 
    }
}
