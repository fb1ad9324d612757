/*
 * Message bundling a suspend block, a PendingResult, a StoreState and an ExecutionContext, all set
 * once in the constructor.
 */
package app.continuations;

import app.coroutines.SuspendBlock;
import app.functions.TwoArgFunction;
import app.jobs.PendingResult;
import app.suspend.ExecutionContext;

public final class SerializedStream extends Message {
    public final StoreState mCodec;
    public final SuspendBlock mSource;
    public final PendingResult mSerializer;
    public final ExecutionContext mSerializerContext;

    public SerializedStream(TwoArgFunction transform, PendingResult result, StoreState state, ExecutionContext context) {
        super();
        // The cast throws ClassCastException when the given TwoArgFunction is not a SuspendBlock.
        this.mSource = (SuspendBlock) transform;
        this.mSerializer = result;
        this.mCodec = state;
        this.mSerializerContext = context;
    }
}
