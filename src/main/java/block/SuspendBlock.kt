package block

import kotlin.coroutines.Continuation

// Handed in by callers: answers its result, or COROUTINE_SUSPENDED when it resumes the continuation later.
fun interface SuspendBlock {
    fun accept(value: Any?, continuation: Continuation<Any?>): Any?
}
