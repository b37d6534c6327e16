/*
 * Carries a Category across an Android Parcel using the Parceler runtime. The wrapper holds one
 * Category; writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to
 * the static write and read. Those two methods walk the fields in a fixed order. An object already
 * written in the same pass is stored as just its identity number, and read resolves that number
 * back to the same instance. write and read must keep the same field order (img, color, name, id),
 * or values land in the wrong fields.
 */
package jio.myjio.appsforjio.jioapps.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
        implements Parcelable, ParcelWrapper<Category> {
    private Category category$$0;
    @SuppressWarnings("UnusedDeclaration")
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public Category$$Parcelable(Category category$$2) {
        category$$0 = category$$2;
    }

    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(category$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Category category$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        // A result of -1 means the object has not been seen in this pass; any other value means
        // only its identity needs writing.
        int identity$$1 = identityMap$$1.getKey(category$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            // put registers the object and returns its new identity, which is written ahead of the
            // fields so read can tell a full record from a back-reference.
            parcel$$1.writeInt(identityMap$$1.put(category$$1));
            parcel$$1.writeString(category$$1.img);
            parcel$$1.writeInt(category$$1.color);
            parcel$$1.writeString(category$$1.name);
            parcel$$1.writeString(category$$1.id);
        }
    }

    public static Category read(Parcel parcel$$3, IdentityCollection identityMap$$3) {
        Category category$$4;
        int identity$$3 = parcel$$3.readInt();
        if (identityMap$$3.containsKey(identity$$3)) {
            // A reserved identity means that object is still being built further up the same read,
            // so it cannot be handed out yet and reading stops with an exception.
            if (identityMap$$3.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            category$$4 = (Category) identityMap$$3.get(identity$$3);
        } else {
            // The identity is reserved and then bound to the new instance before its fields are
            // read, so later back-references in the same parcel resolve to this object.
            int id$$6 = identityMap$$3.reserve();
            category$$4 = new Category();
            identityMap$$3.put(id$$6, category$$4);
            category$$4.img = parcel$$3.readString();
            category$$4.color = parcel$$3.readInt();
            category$$4.name = parcel$$3.readString();
            category$$4.id = parcel$$3.readString();
        }
        return category$$4;
    }

    public Category getParcel() {
        return category$$0;
    }

    public static final class ParcelCreator implements Parcelable.Creator<Category$$Parcelable> {
        @Override
        public Category$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each top-level read starts its own IdentityCollection, matching the fresh one that
            // writeToParcel uses.
            return new Category$$Parcelable(Category$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Category$$Parcelable[] newArray(int size) {
            return new Category$$Parcelable[size];
        }
    }
}
