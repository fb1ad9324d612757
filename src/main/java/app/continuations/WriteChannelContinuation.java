/*
 * Resume frame for InitApi.updateData rather than a FileStore method; it holds buffer, input, an
 * ObjectHolder owner and owner state between suspensions.
 */
package app.continuations;

import app.coroutines.BaseContinuation;
import app.refs.ObjectHolder;

public final class WriteChannelContinuation extends BaseContinuation {
    public Object mBuffer;
    public Object mInput;
    public ObjectHolder mOwner;
    public FileStore mOwnerState;
    public Object mResult;
    public int mState;
    public Object mValue;
    public final InitApi mApi;

    public WriteChannelContinuation(InitApi api, BaseContinuation completion) {
        super(completion);
        this.mApi = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mInput = obj;
        this.mState |= Integer.MIN_VALUE;
        // updateData is re-entered with a null first argument and this frame.
        return this.mApi.updateData(null, this);
    }
}
