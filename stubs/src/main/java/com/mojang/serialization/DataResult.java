// Stand-in for DataFixerUpper's codec API, written for this mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;

/**
 * Errors carry just a message, without the partial result and lifecycle of DataFixerUpper's
 * DataResult, so mapping an error keeps only that message.
 */
@SuppressWarnings("unchecked")
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public boolean isSuccess() { return error == null; }

    public boolean isError() { return error != null; }

    public Optional<R> result() { return Optional.ofNullable(value); }

    public Optional<String> errorMessage() { return Optional.ofNullable(error).map(Supplier::get); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (error != null) throw exceptionSupplier.apply(error.get());
        return value;
    }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error != null ? (DataResult<T>) this : success(f.apply(value));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> f) {
        return (DataResult<T>) (error != null ? this : f.apply(value));
    }

    public DataResult<R> mapError(UnaryOperator<String> f) { return error != null ? error(() -> f.apply(error.get())) : this; }
}
