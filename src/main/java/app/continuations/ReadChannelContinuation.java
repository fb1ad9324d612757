/*
 * Suspension frame for the static FileStore.handleUpdate, carrying a message, a PendingResult
 * channel and owner state between steps.
 */
package app.continuations;

import app.coroutines.BaseContinuation;
import app.jobs.PendingResult;

public final class ReadChannelContinuation extends BaseContinuation {
    public Object mMessage;
    public PendingResult mChannel;
    public FileStore mOwnerState;
    public int mState;
    public Object mValue;
    public final FileStore mStore;

    public ReadChannelContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mValue = obj;
        this.mState |= Integer.MIN_VALUE;
        // handleUpdate is static, so the store is passed explicitly, along with a null second
        // argument.
        return FileStore.handleUpdate(this.mStore, null, this);
    }
}
