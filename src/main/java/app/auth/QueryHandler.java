/*
 * Suspend lookup taking name, type, city, phone and pin strings.
 */
package app.auth;

public interface QueryHandler {
    Object execute(String name, String type, String city, String phone, String pin, kotlin.coroutines.Continuation continuation);
}
