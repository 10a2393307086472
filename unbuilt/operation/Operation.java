/*
 * Abstract base holding an operation's type, source and path, all fixed at construction. Each
 * subclass passes its own OperationType to this constructor and implements operationForChild to
 * build the matching operation for one child key.
 */
package operation;

import mm.k_2;

import um.b_2;

/**
 * Represents and contains metadata about an individual data update
 */
public abstract class Operation {

    protected final Operation.OperationType type;
    protected final OperationSource source;
    protected final k_2 path;

    protected Operation(Operation.OperationType type, OperationSource source, k_2 path) {
        this.type = type;
        this.source = source;
        this.path = path;
    }

    static public enum OperationType {
        Overwrite, Merge, AckUserWrite, ListenComplete
    }

    public k_2 getPath() {
        return path;
    }

    public OperationSource getSource() {
        return source;
    }

    public Operation.OperationType getType() {
        return type;
    }

    public abstract Operation operationForChild(b_2 childKey);
}
