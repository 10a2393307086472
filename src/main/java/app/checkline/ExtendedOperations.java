package app.checkline;

/**
 * Is a BaseOperations plus refresh, so it can be passed wherever a BaseOperations is accepted.
 */
public interface ExtendedOperations extends BaseOperations {
    Object refresh(vx.d_2 continuation);
}
