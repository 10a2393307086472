/*
 * A cipher exposes its settings to the peer as a string map.
 */
package app.magicnumber2;

import java.util.Map;

/**
 * A cipher of the TV-code exchange; its parameters tell the other side how values were encoded.
 */
public interface Crypto {
    Map<String, String> getParameters();
}
