/*
 * Saves the resume point of a suspended Collector.emit call; invokeSuspend records the resumed
 * value in mResult and re-enters emit with this object as its continuation.
 */
package app.continuations;

import app.coroutines.BaseContinuation;
import app.flow.Collector;
import app.suspend.Resumable;

public final class EmitContinuation extends BaseContinuation {
    public final Collector mFlow;
    public Object mResult;
    public int mState;

    public EmitContinuation(Collector collector, Resumable completion) {
        super(completion);
        this.mFlow = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mResult = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mFlow.emit(null, this);
    }
}
