/*
 * Adapts VersionedParcel to an Android Parcel, storing each field as a size int, an id int, then
 * the payload. Writers call setOutputField before each field's values; it back-patches the
 * previous field's size through closeField, so the newest field keeps a size of 0 until closeField
 * runs again. Readers call readField, which hops from header to header using those sizes between
 * frameStart and frameEnd and leaves the parcel at the matching field's payload. Value reads and
 * writes go straight to the parcel at its current position.
 */
package app.parcel;

import debug.DebugLog;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public final class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Id from the most recently read field header; -1 before any header is read.
     */
    public int currentField;
    /**
     * Id of the output field opened last, whose size closeField patches; -1 until setOutputField
     * runs.
     */
    public int fieldId;
    /**
     * Offset at which readField stops looking for further headers.
     */
    public final int frameEnd;
    public final int frameStart;
    public final Parcel parcel;
    /**
     * Maps each output field id to the offset of its header; a repeated id overwrites the earlier
     * offset.
     */
    public final SparseIntArray positionLookup;
    public final String prefix;
    /**
     * Offset of the next header to read; starts at frameStart and grows by each header's size.
     */
    public int readPosition;

    public ParcelVersionedParcel(Parcel parcel) {
        // Frames the parcel from its current position to its data size, with fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel parcel, int frameStart, int frameEnd, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> classCache) {
        super(readCache, writeCache, classCache);
        this.positionLookup = new SparseIntArray();
        this.fieldId = -1;
        this.currentField = -1;
        this.parcel = parcel;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.readPosition = frameStart;
        this.prefix = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public ParcelVersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        // The sub-parcel starts where the parcel now stands. It ends where the field just read
        // ends, but if no header has been read readPosition still equals frameStart, so the
        // parent's frameEnd is used.
        int dataPosition = parcel.dataPosition();
        int end = this.readPosition;
        if (end == this.frameStart) {
            end = this.frameEnd;
        }
        // The three caches are shared with the parent, not rebuilt.
        return new ParcelVersionedParcel(parcel, dataPosition, end, DebugLog.join(new StringBuilder(), this.prefix, "  "), this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean readBoolean() {
        // Any nonzero int reads as true; writeBoolean stores 1 or 0.
        return this.parcel.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public byte[] readByteArray() {
        byte[] bytes;
        Parcel parcel = this.parcel;
        int length = parcel.readInt();
        // A negative length, as writeByteArray stores for null, yields null; zero yields an empty
        // array.
        if (length < 0) {
            bytes = null;
        } else {
            bytes = new byte[length];
            parcel.readByteArray(bytes);
        }
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean readField(int fieldId) {
        while (true) {
            int position = this.readPosition;
            // No headers left, but the last header read may still be the requested one.
            if (position >= this.frameEnd) {
                return this.currentField == fieldId;
            }
            int current = this.currentField;
            if (current == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings: with current 3 and requested 12, "3" sorts
            // after "12", so the call returns false.
            if (String.valueOf(current).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            int start = this.readPosition;
            Parcel parcel = this.parcel;
            // After the size and id are read the parcel sits at that field's payload, so a match
            // leaves callers ready to read the value.
            parcel.setDataPosition(start);
            int fieldSize = parcel.readInt();
            this.currentField = parcel.readInt();
            // The size includes the header (see closeField), so this lands on the next header.
            this.readPosition += fieldSize;
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public <T extends Parcelable> T readParcelable() {
        // Parcelables are resolved with this class's class loader.
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String readString() {
        return this.parcel.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void setOutputField(int fieldId) {
        // Closes the previous field first; its size is measured up to this new field's header.
        closeField();
        this.fieldId = fieldId;
        // The header offset is stored before writing so closeField can return to it.
        this.positionLookup.put(fieldId, this.parcel.dataPosition());
        // Placeholder size, overwritten by closeField when the next field opens.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeByteArray(byte[] bytes) {
        Parcel parcel = this.parcel;
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeString(String str) {
        this.parcel.writeString(str);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeByteArray(byte[] bytes, int offset, int length) {
        Parcel parcel = this.parcel;
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes, offset, length);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeStrongBinder(IBinder binder) {
        this.parcel.writeStrongBinder(binder);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeStrongInterface(IInterface iInterface) {
        this.parcel.writeStrongInterface(iInterface);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeBundle(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public Bundle readBundle() {
        return this.parcel.readBundle(getClass().getClassLoader());
    }

    // Back-patches the size of the field opened last with the bytes written since.
    public final void closeField() {
        int currentFieldId = this.fieldId;
        // With no field opened yet there is nothing to patch.
        if (currentFieldId >= 0) {
            int fieldStart = this.positionLookup.get(currentFieldId);
            Parcel parcel = this.parcel;
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(fieldStart);
            // The size spans header and payload: a field opened at 100 with one int payload ends
            // at 112, so 12 is written at 100.
            parcel.writeInt(dataPosition - fieldStart);
            // Restores the write position so later writes append after the payload.
            parcel.setDataPosition(dataPosition);
        }
    }
}
