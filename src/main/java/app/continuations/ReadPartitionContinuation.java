/*
 * Holds the locals of a suspended FileStore.readAndInit call, including an Iterator, an InitApi
 * partition and a Serializable, so they survive each suspension; resuming stores the input in
 * mInput, sets the top bit of mState and calls readAndInit again.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

import java.io.Serializable;
import java.util.Iterator;

public final class ReadPartitionContinuation extends BaseContinuation {
    public Object mInput;
    public Iterator mIterator;
    public FileStore mOwnerState;
    public InitApi mPartition;
    public Object mResult;
    public Serializable mSerializable;
    public Object mValue;
    public int mState;
    public final FileStore mStore;

    public ReadPartitionContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mInput = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.readAndInit(this);
    }
}
