package app.session;

import topics.TopicId;

/**
 * The implementations of {@linkplain SessionHolder} should be created by a factory.
 */
public interface SessionFactory {

    /**
     * Builds a holder for the given topic.
     */
    SessionHolder create(TopicId topicId);
}
