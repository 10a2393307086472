package com.dalrera.android.services.common.api.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Function result based on a Either type (Error or Value).
 *
 */
@SuppressWarnings("unused")
public class NetworkResult<R, E> {

    /**
     * Error
     */
    @Nullable
    public final E error;

    /**
     * Result value
     */
    @Nullable
    public final R result;

    // == PRIVATE CONSTRUCTORS ==

    private NetworkResult(@Nullable R result, @Nullable E error) {
        // Each factory below leaves exactly one of result and error null, which is what hasError
        // relies on.
        this.result = result;
        this.error = error;
    }

    // == PUBLIC METHODS
    // DO NOT FORGET TO UPDATE EQUALS sections in case of any updates on properties

    @NonNull
    public static <R, E> NetworkResult<R, E> createError(@NonNull E error) {
        return new NetworkResult<>(null, error);
    }

    @NonNull
    public static <R, E> NetworkResult<R, E> createSuccess(@NonNull R result) {
        return new NetworkResult<>(result, null);
    }

    @Override
    public String toString() {
        // This returns Object's default text, which shows neither the result nor the error.
        return super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkResult<?, ?> that = (NetworkResult<?, ?>) o;
        return Objects.equals(result, that.result) &&
                Objects.equals(error, that.error);
    }

    @Override
    public int hashCode() {
        // This matches equals: both fields take part, and a null field counts as 0.
        return 31 * (result != null ? result.hashCode() : 0)
                + (error != null ? error.hashCode() : 0);
    }

    /**
     * A success value is not checked here; use this method, not a null result, to tell the two
     * cases apart.
     */
    public boolean hasError() {
        return error != null;
    }
}
