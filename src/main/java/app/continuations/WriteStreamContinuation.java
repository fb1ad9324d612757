/*
 * Resume frame for FileStore.readAndInitOrFail: records the resumed value in mValue, sets the top
 * bit of mState and re-enters that method with itself as continuation.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

public final class WriteStreamContinuation extends BaseContinuation {
    public FileStore mOwnerState;
    public int mState;
    public final FileStore mStore;
    public Object mValue;

    public WriteStreamContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mValue = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.readAndInitOrFail(this);
    }
}
