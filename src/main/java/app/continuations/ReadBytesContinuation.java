/*
 * Holds the store, owner state and partial value of a suspended FileStore.readDataOrRecover call;
 * invokeSuspend saves the resumed result, sets the top bit of mState and calls readDataOrRecover
 * again with itself.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

public final class ReadBytesContinuation extends BaseContinuation {
    public FileStore mOwnerState;
    public Object mResult;
    public Object mValue;
    public int mState;
    public final FileStore mStore;

    public ReadBytesContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mResult = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.readDataOrRecover(this);
    }
}
