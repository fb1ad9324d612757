/*
 * Writes and walks tagged, size-prefixed blocks inside an Android Parcel. Each block starts with
 * an int size, then an int tag. startBlock records where each header goes and later backpatches
 * the size. seekBlock hops from header to header by those sizes. createSubBlock opens a nested
 * writer over the same parcel and trackers, with the text prefix indented by two spaces.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import util.TextUtils;

import tracking.SizeTracker;

public final class ParcelBlockWriter extends ParcelBase {

    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public int position;
    /**
     * -1 means no block is open yet, so the first startBlock has nothing to close.
     */
    public int currentBlock = -1;
    /**
     * -1 until seekBlock reads a header.
     */
    public int currentTag = -1;

    public ParcelBlockWriter(Parcel parcel) {

        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new SizeTracker(0), new SizeTracker(0), new SizeTracker(0));
    }

    public ParcelBlockWriter(Parcel parcel, int startPosition, int endPosition, String prefix, SizeTracker tracker, SizeTracker booleans, SizeTracker bytes) {

        super(tracker, booleans, bytes);

        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        position = startPosition;
        this.prefix = prefix;
    }

    public final String prefix;

    @Override
    public final ParcelBlockWriter createSubBlock() {

        int subStart = parcel.dataPosition();
        // Before any seeking, the sub-block is bounded by this block's end. Otherwise it is
        // bounded by the position already reached.
        int subEnd = (this.position == this.startPosition ? this.endPosition : this.position);
        return new ParcelBlockWriter(parcel, subStart, subEnd, TextUtils.concat(new StringBuilder(), prefix, "  "), tracker, booleans, bytes);
    }

    /**
     * Maps each tag to the parcel offset of its header, so startBlock can backpatch the size.
     */
    public final SparseIntArray blockStarts = new SparseIntArray();

    // Skips forward block by block until the block with the given tag is reached.
    @Override
    public final boolean seekBlock(int t) {
        while (true) {
            // At the end bound, the answer depends only on the last tag read.
            if (position >= endPosition) {
                return currentTag == t;

            } else if (currentTag == t) {
                return true;

            } else if (currentTag > t) {
                return false;

            } else {
                parcel.setDataPosition(position);
                int size = parcel.readInt();
                currentTag = parcel.readInt();
                // Sizes include the 8-byte header. A block at 100 with 12 payload bytes has size
                // 20, so the next header is at 120.
                position += size;
            }
        }
    }

    // Closes the current block by writing its size, then opens a new one with a size placeholder and its tag.
    @Override
    public final void startBlock(int newBlock) {

        // A block's size is written only when the next startBlock closes it.
        if (currentBlock >= 0) {
            int start = blockStarts.get(currentBlock);
            int finish = parcel.dataPosition();
            parcel.setDataPosition(start);
            parcel.writeInt(finish - start);
            parcel.setDataPosition(finish);
        }
        currentBlock = newBlock;
        blockStarts.put(newBlock, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(newBlock);
    }
}
