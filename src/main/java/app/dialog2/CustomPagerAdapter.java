/*
 * A base class for paged views that turns each ViewGroup lifecycle callback into a matching
 * View-typed hook, so subclasses override the View variants. Creating and destroying a page throw
 * unless those hooks are overridden; the other hooks do nothing by default. Data changes reach
 * listeners through one shared DataSetObservable: observers join through registerDataSetObserver,
 * and notifyDataSetChanged calls each of them.
 */
package app.dialog2;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class CustomPagerAdapter {
    /**
     * getItemPosition returns this by default, so existing pages keep their places after a data
     * change.
     */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    /**
     * Both register and unregister go through this one observable, so notifyDataSetChanged reaches
     * every observer that is still registered.
     */
    public DataSetObservable observable = new DataSetObservable();
    public abstract int getCount();
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * A ViewGroup is a View, so the container passes unchanged to the View-typed hook, where the
     * real work happens.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItemView(container, position);
    }

    public void startUpdate(ViewGroup container) {
        startUpdateView(container);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItemView(container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItemView(container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdateView(container);
    }

    /**
     * A subclass must override this to create the page object for the position; the default
     * throws.
     */
    public Object instantiateItemView(View container, int position) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden"    //请重写instantiateItemView
        );
    }

    /**
     * A subclass must override this to remove the page created for the position; the default
     * throws.
     */
    public void destroyItemView(View container, int position, Object object) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden"
        );  //请重写destroyItemView
    }

    public void setPrimaryItemView(View container, int position, Object object) {
    }

    public void finishUpdateView(View container) {
    }

    public void startUpdateView(View container) {

    }

    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * A null return means no state is saved, which matches the empty restoreState.
     */
    public Parcelable saveState() {
        return null;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void registerDataSetObserver(DataSetObserver observer){
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
