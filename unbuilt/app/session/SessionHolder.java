/*
 * A component bound to one TopicId, which it reports through getTopicId.
 */
package app.session;

import base.Component;
import topics.TopicId;

public interface SessionHolder extends Component {

    TopicId getTopicId();
}
