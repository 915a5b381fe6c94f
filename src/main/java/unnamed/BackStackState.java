/*
 * Flattens a BackStackRecord's operations and settings into arrays, lists and plain values so they
 * can travel in a Parcel, and rebuilds the same values from a Parcel. The record constructor fills
 * the fields, writeToParcel writes them in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * A state that represents the backstack.
 */
@SuppressLint("BanParcelableUsage")
public final class BackStackState implements Parcelable {
    /**
     * Five ints per operation, in the order command, enter, exit, pop-enter and pop-exit
     * animation; operation i starts at index 5*i, so with 3 operations the array has 15 entries
     * and the last operation occupies indices 10 to 14.
     */
    public final int[] opData;
    /**
     * One entry per operation, holding the fragment's mWho or null when the operation has no
     * fragment, so index i lines up with operation i.
     */
    public final ArrayList<String> fragmentWhos;
    /**
     * Ordinals of each operation's old and current max state, which ties the parceled numbers to
     * the enum's constant order.
     */
    public final int[] oldMaxStates;
    public final int[] newMaxStates;
    public final int transition;
    public final int transitionStyle;
    public final String name;
    public final int breadCrumbTitleRes;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbShortTitle;
    public final CharSequence breadCrumbShortTitleText;
    public final ArrayList<String> sharedElementSourceNames;
    public final ArrayList<String> sharedElementTargetNames;
    public final boolean reorderingAllowed;

    public BackStackState(BackStackRecord record) {
        int size = record.mOps.size();
        // A record that was not added to the back stack is rejected with IllegalStateException
        // before any per-operation data is copied.
        opData = new int[size * 5];
        if (!record.mAddToBackStack) {
            throw new IllegalStateException("Not on back stack");
        }
        fragmentWhos = new ArrayList<>(size);
        oldMaxStates = new int[size];
        newMaxStates = new int[size];

        int dataIndex = 0;
        for (int opIndex = 0; opIndex < size; opIndex++) {
            final FragmentTransaction.Op op = record.mOps.get(opIndex);
            opData[dataIndex++] = op.mCmd;
            fragmentWhos.add(op.mFragment != null ? op.mFragment.mWho : null);
            opData[dataIndex++] = op.mEnterAnim;
            opData[dataIndex++] = op.mExitAnim;
            opData[dataIndex++] = op.mPopEnterAnim;
            opData[dataIndex++] = op.mPopExitAnim;
            oldMaxStates[opIndex] = op.mOldMaxState.ordinal();
            newMaxStates[opIndex] = op.mCurrentMaxState.ordinal();
        }

        transition = record.mTransition;
        transitionStyle = record.mTransitionStyle;
        name = record.mName;
        breadCrumbTitleRes = record.mIndex;
        breadCrumbShortTitleRes = record.mBreadCrumbTitleRes;
        breadCrumbTitle = record.mBreadCrumbTitleText;
        breadCrumbShortTitle = record.mBreadCrumbShortTitleRes;
        breadCrumbShortTitleText = record.mBreadCrumbShortTitleText;
        // These two lists are stored as the same objects the record holds, not as copies.
        sharedElementSourceNames = record.mSharedElementSourceNames;
        sharedElementTargetNames = record.mSharedElementTargetNames;
        reorderingAllowed = record.mReorderingAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout; the Parcel constructor must read the same
        // fields in the same order, so a new field has to be added at the matching position in
        // both.
        dest.writeIntArray(opData);
        dest.writeStringList(fragmentWhos);
        dest.writeIntArray(oldMaxStates);
        dest.writeIntArray(newMaxStates);
        dest.writeInt(transition);
        dest.writeInt(transitionStyle);
        dest.writeString(name);
        dest.writeInt(breadCrumbTitleRes);
        dest.writeInt(breadCrumbShortTitleRes);
        // TextUtils.writeToParcel keeps the CharSequence's styling spans and pairs with
        // CHAR_SEQUENCE_CREATOR on the read side.
        TextUtils.writeToParcel(breadCrumbTitle, dest, 0);
        dest.writeInt(breadCrumbShortTitle);
        TextUtils.writeToParcel(breadCrumbShortTitleText, dest, 0);
        dest.writeStringList(sharedElementSourceNames);
        dest.writeStringList(sharedElementTargetNames);
        // The boolean travels as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(reorderingAllowed ? 1 : 0);
    }

    public BackStackState(Parcel in) {
        opData = in.createIntArray();
        fragmentWhos = in.createStringArrayList();
        oldMaxStates = in.createIntArray();
        newMaxStates = in.createIntArray();
        transition = in.readInt();
        transitionStyle = in.readInt();
        name = in.readString();
        breadCrumbTitleRes = in.readInt();
        breadCrumbShortTitleRes = in.readInt();
        breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        breadCrumbShortTitle = in.readInt();
        breadCrumbShortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        sharedElementSourceNames = in.createStringArrayList();
        sharedElementTargetNames = in.createStringArrayList();
        reorderingAllowed = in.readInt() != 0;
    }

    public static final Parcelable.Creator<BackStackState> CREATOR =
            new Parcelable.Creator<BackStackState>() {
                @Override
                public BackStackState createFromParcel(Parcel in) {
                    return new BackStackState(in);
                }

                @Override
                public BackStackState[] newArray(int size) {
                    return new BackStackState[size];
                }
            };
}
