/*
 * Declares a sync component with optional timestamp, token, session and user id getters, plus
 * operations such as start, stop, load, save, sync and refresh that take a Continuation and return
 * an Object. DefaultImpls supplies static fallbacks that return null, and a handleError helper
 * that resolves an omitted delay before forwarding.
 */
package app.audience;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;

import okhttp3.OkHttpClient;

import request.SyncRequest;

public interface SyncService {
  void reset();

  @Nullable
  Long getTimestamp();

  @Nullable
  String getToken();

  @Nullable
  String getSessionId();

  @Nullable
  String getUserId();

  @Nullable
  Object start(@NonNull Continuation continuation);

  @Nullable
  Object stop(@NonNull Continuation continuation);

  /**
   * The returned object comes from the enabled flag; its type is OkHttpClient and is used as it stands.
   */
  @NonNull
  OkHttpClient observeConnectivity(boolean enabled);

  @Nullable
  Object close(@NonNull Continuation continuation);

  @Nullable
  Object save(@NonNull Continuation continuation);

  @Nullable
  Object load(@NonNull Continuation continuation);

  @Nullable
  Object sync(@NonNull Continuation continuation);

  @Nullable
  Object refresh(@NonNull Continuation continuation);

  /**
   * Receives the failed SyncRequest, the exception and an optional delay; a null delay is what the
   * helper below passes when the caller omitted it.
   */
  @Nullable
  Object handleError(@NonNull SyncRequest syncRequest, @NonNull Exception error, @Nullable Integer delay, @NonNull Continuation continuation);

  public abstract static class DefaultImpls {
    @Nullable
    public static Long getTimestamp(SyncService service) {
      return null;
    }

    @Nullable
    public static String getToken(SyncService service) {
      return null;
    }

    @Nullable
    public static String getUserId(SyncService service) {
      return null;
    }

    @Nullable
    public static String getSessionId(SyncService service) {
      return null;
    }

    /**
     * With mask 4 the given delay is ignored and null is forwarded; with mask 0 the delay passes
     * through unchanged, so for example 30 stays 30.
     */
    @Nullable
    public static Object handleError(SyncService service, SyncRequest syncRequest, Exception error,
        Integer delay, Continuation continuation, int mask, Object handler) {
      // A non-null handler makes the helper refuse the call, so it forwards only when handler is
      // null.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleError");
      }
      // Bit 4 of the mask means the delay argument was left out.
      return service.handleError(syncRequest, error, (mask & 4) != 0 ? null : delay, continuation);
    }

    /**
     * Returns null without using service or continuation, as do the sync and refresh fallbacks
     * below.
     */
    @Nullable
    public static Object start(SyncService service, @NonNull Continuation continuation) {
      return null;
    }

    @Nullable
    public static Object sync(SyncService service, @NonNull Continuation continuation) {
      return null;
    }

    @Nullable
    public static Object refresh(SyncService service, @NonNull Continuation continuation) {
      return null;
    }
  }
}
