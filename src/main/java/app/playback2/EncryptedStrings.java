/*
 * Looks up one of eight fixed hex strings by index and returns whatever the inherited
 * KeyCipherBase.encryptString helper produces for it. The single instance is reached through
 * INSTANCE, and the private constructor only calls the base constructor. Failures never reach
 * callers: an out-of-range index and any exception from the helper both come back as an empty
 * string.
 */
package app.playback2;

import logging.Logger2;
import logging.LoggerFactory;

import app.storage.KeyCipherBase;

public final class EncryptedStrings extends KeyCipherBase {

    public static final EncryptedStrings INSTANCE =
            new EncryptedStrings();

    private static final Logger2 LOG =
            LoggerFactory.getLogger(EncryptedStrings.class);

    public final String getString(int id) {
        try {
            // Indexes 0 to 7 each map to one constant; any other index, such as -1 or 8, throws
            // IllegalArgumentException, which the catch below turns into an empty string.
            return switch(id) {
                case 0 -> KeyCipherBase.encryptString(
                        "CB63D19E5FD0FD45B998156D4F122D4563868FAB15E7EA146D42CBCC271D9B31879207D15753E8278C4FE288C5A1B870114DB7562CBE5AFA914C85DAFDF96B733D330FE2E2");
                case 1 -> KeyCipherBase.encryptString(
                        "93936A236BDF909087148933C477BCE789FB99CDFFCA8A9920D0174FF8DBC615D55E04D9926B7BD3CBF85BB93A896ADEA6181628FA403528A265BE49F83E41BBDCE9571F8C4387DFEA");
                case 2 -> KeyCipherBase.encryptString(
                        "CE50D7EBB0ACE835FD47372CC330DFC2F643AFD10C3EB396EB67368AB224CC8DF037555FB7E81BC95D385D48815B386CA8D561166EA696263F4B2257C2153BD428097F33094BF763598D7C892EB3ED");
                case 3 -> KeyCipherBase.encryptString(
                        "A3C28B42A2FAEAE91E5A2DEFD8CA4CCB046B5F14B882E1E7A5B34F8D9D831D8FE83883889222F2E226668B5E3669081DAEE56F7BA580305767A99208CBD8BD1CF52DF46356E23772369276AD8C96A209209D5E");
                case 4 -> KeyCipherBase.encryptString(
                        "62DC59B4FBFCF96BDDF61CFC37D1D605DBA3E9A450E65A8BEC44A247ABB559362A2D469824CD026CFE7A57CCE052AA8327B42C9C062789D8B4499E192D80F545D0816CEF1E");
                case 5 -> KeyCipherBase.encryptString(
                        "A8AE0BBC3FEAA207A418711DE517A5D95C66ABBA8B4E35CF5DBD1EFA49CC8511FF7B065C95E92541B688672402949090553CCD497A4C116FEBAFC3");
                case 6 -> KeyCipherBase.encryptString(
                        "6E540F95348B528D61BD0A3AEC2CC766542EA72F84EA789EC723ACC6490B218635C219371D75E3CC18D9F960B854CCBF");
                case 7 -> KeyCipherBase.encryptString(
                        "2B2E50F44EC8B542402F7B007C9283848CE7608F733A1665EF2FC3225C6CCAD18873CBE197582D82D6A55B336EE0685E064A77");
                default -> throw new IllegalArgumentException();
            };
        } catch(Exception exception) {
            return "";
        }
    }

    private EncryptedStrings() {

        super();
    }
}
