/*
 * Adapts a SuspendBlock into a two-argument suspend lambda. invoke builds a fresh runner holding
 * the receiver and drives invokeSuspend from label 0, which hands the receiver to the block; if
 * the block suspends, the later resume re-enters at label 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine

import block.SuspendBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class SuspendBlockRunner(@JvmField val block: SuspendBlock, completion: Continuation<Any?>):
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun invoke(value: Any?, completion: Any?): Any? =
        create(value, completion as Continuation<*>).invokeSuspend(Result.success(Unit))
    @JvmField var label = 0
    @JvmField var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>) =
        SuspendBlockRunner(block, completion as Continuation<Any?>).also {
            it.receiver = value
        }

    // State machine: passes the received value on to the block, suspending if it does.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when(label) {
            0 -> {
                result.throwOnFailure()
                val r = receiver
                // Set before the call so that a resume after suspension lands in state 1 and never
                // runs the block twice.
                label = 1
                if(block.accept(r, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> result.throwOnFailure()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }

        // The coroutine completes with Unit whether or not it suspended, discarding the block's
        // own return value.
        return Unit
    }
}
