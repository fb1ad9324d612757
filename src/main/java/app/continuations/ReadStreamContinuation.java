/*
 * Suspension state for FileStore.readAndInitOrThrow: only the store, owner state and a value are
 * kept, and invokeSuspend stores the resumed value before re-entering that method with itself.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

public final class ReadStreamContinuation extends BaseContinuation {
    public FileStore mOwnerState;
    public int mState;
    public final FileStore mStore;
    public Object mValue;

    public ReadStreamContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mValue = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.readAndInitOrThrow(this);
    }
}
