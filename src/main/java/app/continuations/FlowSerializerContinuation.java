/*
 * Keeps the iterator, Serializable and last result of a suspended MigrationRunner.runMigrations
 * call between suspensions; resuming stores the value and calls runMigrations again with null
 * arguments and itself.
 */
package app.continuations;

import app.coroutines.BaseContinuation;
import app.migration.MigrationRunner;
import app.suspend.Resumable;

import java.io.Serializable;
import java.util.Iterator;

public final class FlowSerializerContinuation extends BaseContinuation {
    public Iterator mIterator;
    public Object mResult;
    public Serializable mSerializable;
    public int mState;

    public FlowSerializerContinuation(Resumable completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mResult = obj;
        this.mState |= Integer.MIN_VALUE;
        return MigrationRunner.runMigrations(null, null, this);
    }
}
