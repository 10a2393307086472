/*
 * Declares session and realtime-tag storage calls in the form Kotlin suspend functions take from
 * Java: each takes a Continuation and returns Object, holding either the result or a suspension
 * marker.
 */
package com.dalrera.android.services.core.database;

import com.dalrera.android.services.core.internal.data.RealtimeTag;
import com.dalrera.android.services.core.internal.data.Session;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SessionTagDao {
    Object saveSession(Session session, Continuation completion);

    Object saveRealtimeTag(RealtimeTag realtimeTag, Continuation completion);

    Object deleteTags(List<RealtimeTag> tags, Continuation<? super Integer> completion);

    Object countRealtimeTags(Continuation<? super Integer> completion);

    /**
     * The only blocking call here, returning its int directly rather than through a Continuation.
     */
    int countExcessRealtimeTags(int limit);

    Object loadRealtimeTag(int id, Continuation<? super List<RealtimeTag>> completion);

    Object clearSessions(Continuation<? super Integer> completion);

    Object loadSession(Continuation completion);

    Object updateSessionTagCount(long sessionId, int rtTagsCount, Continuation completion);

    Object deleteExcessRealtimeTags(int limit, Continuation<? super Integer> completion);
}
