/*
 * Suspend handler contract; HandlerConfig supplies the Size2 config and the Settings it receives.
 */
package app.handlers;

import app.settings.Settings;

import app.size.Size2;

import kotlin.coroutines.Continuation;

public interface RequestHandler {
    Object handle(HandlerConfig config, Continuation continuation);

    interface HandlerConfig {
        Size2 getConfig();

        Settings getSettings();
    }
}
