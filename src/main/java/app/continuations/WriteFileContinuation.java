/*
 * Holds the locals of a suspended FileStore.writeData call, a File and two FileOutputStreams, one
 * named as a backup, so they persist across suspension; resuming stores the value and calls
 * writeData with null and this frame.
 */
package app.continuations;

import app.coroutines.BaseContinuation;

import java.io.File;
import java.io.FileOutputStream;

public final class WriteFileContinuation extends BaseContinuation {
    public File mFile;
    public FileStore mOwnerState;
    public final FileStore mStore;
    public Object mValue;
    public FileOutputStream mStream;
    public FileOutputStream mBackupStream;
    public int mState;

    public WriteFileContinuation(FileStore store, BaseContinuation completion) {
        super(completion);
        this.mStore = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.mValue = obj;
        this.mState |= Integer.MIN_VALUE;
        return this.mStore.writeData(null, this);
    }
}
