/*
 * Pairs a User or Server origin with optional query parameters and a tagged flag. USER and SERVER
 * are shared untagged instances with no query parameters, while serverSource builds a tagged
 * server source that carries the given parameters.
 */
package operation;

import pm.l_2;

import rm.h_2;

/**
 * Tells whether an operation came from the user or from the server.
 */
public class OperationSource {

    public static final OperationSource USER =
            new OperationSource(Source.User, null, false);

    public static final OperationSource SERVER =
            new OperationSource(Source.Server, null, false);

    private final Source source;
    private final h_2 queryParams;
    private final boolean tagged;

    public OperationSource(Source source,
                              h_2 queryParams, boolean tagged) {
        this.source = source;
        this.queryParams = queryParams;
        this.tagged = tagged;
        // Hands l_2.f the rule that a tagged source must be a server source. USER, SERVER and
        // serverSource all meet it, since only serverSource sets tagged and it always picks
        // Server.
        l_2.f(!tagged || isServer());
    }

    public static OperationSource serverSource(h_2 queryParams) {
        return new OperationSource(OperationSource.Source.Server, queryParams, true);
    }

    public h_2 getQueryParams() {
        return queryParams;
    }

    public boolean isServer() {
        return source == Source.Server;
    }

    public boolean isUser() {
        return source == Source.User;
    }

    public boolean isTagged() {
        return tagged;
    }

    @Override
    public String toString() {
        return "OperationSource{" +
                "source=" + source +
                ", queryParams=" + queryParams +
                ", tagged=" + tagged +
                '}';
    }

    private static enum Source {
        User, Server
    }
}
