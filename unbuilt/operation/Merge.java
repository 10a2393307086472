package operation;

import mm.a_2;
import mm.k_2;

import um.b_2;

public class Merge extends Operation {

    private final a_2 children;

    public Merge(OperationSource source, k_2 path, a_2 children) {
        super(Operation.OperationType.Merge, source, path);
        this.children = children;
    }

    /**
     * Returns null for an unaffected child, so callers must handle null. With an empty path, a
     * child entry holding a value becomes an Overwrite of that child rather than a Merge.
     */
    @Override
    public Operation operationForChild(b_2 childKey) {
        if (path.isEmpty()) {
            a_2 childTree = children.k(new k_2(childKey));
            if (childTree.isEmpty()) {
                // This child is unaffected
                return null;
            } else if (childTree.S() != null) {
                // We have a snapshot for the child in question. This becomes an overwrite of the child.
                return new Overwrite(source, k_2.S(), childTree.S());
            } else {
                // This is a merge at a deeper level
                return new Merge(source, k_2.S(), childTree);
            }
        } else if (path.T().equals(childKey)) {
            // Recurse downwards, we're now one level deeper down
            return new Merge(source, path.W(), children);
        } else {
            // Merge doesn't affect this child, so we add a noop
            return null;
        }
    }

    public a_2 getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.format("Merge { path=%s, source=%s, children=%s }", getPath(), getSource(),
                children);
    }
}
