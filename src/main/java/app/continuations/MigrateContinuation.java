/*
 * Resume frame for FileStore.transformAndWrite, keeping the store plus input, value and owner
 * state between suspensions.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

public final class MigrateContinuation extends BaseContinuation {
    public Object mInput;
    public FileStore mOwnerState;
    public Object mResult;
    public int mState;
    public Object mValue;
    public final FileStore mStore;

    public MigrateContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Here the resumed value goes into mInput, not mResult.
        this.mInput = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.transformAndWrite(null, null, this);
    }
}
