/*
 * Passes each command-line argument to a runner wrapping a printing block, with a completion that
 * ignores results.
 */
package app.coroutine

import block.SuspendBlock
import kotlin.coroutines.*

fun main(args: Array<String>) {
    val completion = Continuation<Any?>(EmptyCoroutineContext) {}
    val runner = SuspendBlockRunner(SuspendBlock { value, _ -> println("received $value") }, completion)
    for (value in args) runner(value, completion)
}
