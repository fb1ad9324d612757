/*
 * Resume frame for FileStore.readData that keeps a FileInputStream in mStream alongside owner
 * state, so the stream outlives each suspension; resuming records the value and re-enters readData
 * with this object.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

import java.io.FileInputStream;

public final class ReadFileContinuation extends BaseContinuation {
    public FileStore mOwnerState;
    public final FileStore mStore;
    public Object mValue;
    public FileInputStream mStream;
    public int mState;

    public ReadFileContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mValue = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.readData(this);
    }
}
