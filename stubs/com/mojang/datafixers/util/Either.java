// Stand-in for DataFixerUpper: a value that is either a left or a right.
package com.mojang.datafixers.util;

import java.util.Optional;

public final class Either<L, R> {
    private final R right;

    private Either(R right) { this.right = right; }

    public static <L, R> Either<L, R> right(R value) { return new Either<>(value); }

    public Optional<R> right() { return Optional.ofNullable(right); }
}
