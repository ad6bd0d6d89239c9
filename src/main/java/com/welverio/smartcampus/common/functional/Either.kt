package com.welverio.smartcampus.common.functional

/**
 * The result of a use case: Left a failure, Right a value, Middle while it is still running.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()

    data class Right<out R>(val b: R) : Either<Nothing, R>()

    class Middle : Either<Nothing, Nothing>()

    val isLeft get() = this is Left<L>

    val isRight get() = this is Right<R>

    fun either(fnL: (L) -> Any, fnR: (R) -> Any, fnM: () -> Any = {}): Any =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
            is Middle -> fnM()
        }
}

/**
 * Applies fn to a Right value; Left and Middle pass through unchanged.
 */
fun <L, R, T> Either<L, R>.map(fn: (R) -> T): Either<L, T> =
    when (this) {
        is Either.Left -> Either.Left(a)
        is Either.Right -> Either.Right(fn(b))
        is Either.Middle -> this
    }
