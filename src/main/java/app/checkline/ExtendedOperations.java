/*
 * BaseOperations plus a suspend refresh; RepositoryApi.applyOperations takes this type.
 */
package app.checkline;

public interface ExtendedOperations extends BaseOperations {
    Object refresh(kotlin.coroutines.Continuation continuation);
}
