/*
 * Declares the calls that load segment profiles and send page, video, channel and account events.
 * Each takes a Kotlin Continuation except the setter for the consent type.
 */
package consent;

import java.util.List;

import app.analytics2.EventType;
import app.analytics2.Gender;
import app.analytics2.OptInState;
import app.catalog.ContentDetails;
import kotlin.coroutines.Continuation;
import player.media.MediaStream;

public interface ConsentRepository {
    Object fetchHomeProfile(Continuation continuation);

    Object fetchProfile(MediaStream config, ContentDetails content, Continuation<? super com.dalrera.android.services.common.api.data.DataResult<app.analytics2.SegmentProfile>> continuation);

    Object sendPageView(List<String> titles, Continuation continuation);

    Object sendVideoView(ContentDetails content, Continuation continuation);

    Object sendDetailsPageView(ContentDetails content, Continuation continuation);

    Object sendChannelView(String channelName, Continuation continuation);

    void setConsentType(OptInState consentType);

    Object sendAccountEvent(EventType type, Gender gender, Long duration, String eventId, String payload, Continuation continuation);

    abstract class DefaultImpls {
        /**
         * Applies default arguments for sendAccountEvent. A non-null marker is rejected, and bit
         * 16 of mask, which stands for the fifth parameter, replaces payload with null, while the
         * other bits leave their arguments as passed; e.g. mask 16 sends a null payload and mask 0
         * sends the given payload.
         */
        public static Object sendAccountEvent(ConsentRepository repository, EventType type, Gender gender, Long duration, String eventId, String payload, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendAccountEvent");
            }
            return repository.sendAccountEvent(
                    type,
                    gender,
                    duration,
                    eventId,
                    (mask & 16) != 0 ? null : payload,
                    continuation
            );
        }
    }
}
