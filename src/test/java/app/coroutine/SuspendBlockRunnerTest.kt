/*
 * Tests SuspendBlockRunner with a block that records each value and its continuation and suspends
 * on 0; results gathers what reaches the completion.
 */
package app.coroutine

import block.SuspendBlock
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.test.*

class SuspendBlockRunnerTest {
    val results = mutableListOf<Result<Any?>>()
    val completion = Continuation<Any?>(EmptyCoroutineContext) { results += it }
    val seen = mutableListOf<Any?>()
    lateinit var kept: Continuation<Any?>
    val runner = SuspendBlockRunner(SuspendBlock { value, continuation ->
        seen += value
        kept = continuation
        // A value of 0 makes the block suspend; any other value is returned directly as its
        // result.
        if (value == 0) COROUTINE_SUSPENDED else value
    }, completion)

    @Test fun runsBlockWithEachValue() {
        assertEquals(Unit, runner("a", completion))
        assertEquals(Unit, runner(null, completion))
        (runner as suspend Any?.() -> Unit).startCoroutine("b", completion)
        assertEquals(listOf<Any?>("a", null, "b"), seen)
        // Direct calls return Unit without resuming completion, so only the startCoroutine run
        // adds a result.
        assertEquals(Unit, results.single().getOrThrow())
    }

    @Test fun suspendsAndResumes() {
        assertEquals(COROUTINE_SUSPENDED, runner(0, completion))
        assertEquals(0, results.size)
        // Resuming the kept continuation finishes the runner, which then reports Unit to
        // completion.
        kept.resume(1)
        assertEquals(Unit, results.single().getOrThrow())
        assertEquals(listOf<Any?>(0), seen)
    }

    @Test fun failureOnResumeReachesCompletion() {
        val failure = Exception()
        runner(0, completion)
        kept.resumeWithException(failure)
        assertSame(failure, results.single().exceptionOrNull())
    }
}
