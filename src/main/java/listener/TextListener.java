/*
 * Callback that receives one text string at a time.
 */
package listener;

public interface TextListener {
    void onText(String text);
}
