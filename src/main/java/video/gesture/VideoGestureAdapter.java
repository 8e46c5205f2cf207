/*
 * A base class with empty hooks for a view being shown, hidden or clicked, for touch events and
 * for start and stop, so subclasses override only the ones they need.
 */
package video.gesture;

import android.view.MotionEvent;
import android.view.View;

public abstract class VideoGestureAdapter {
    public void onViewHidden(View view){

    }

    public void onViewClicked(View view){

    }

    public void onTouch(MotionEvent event){

    }

    public void onViewShown(View view){

    }

    public void onStart(){

    }

    public void onStop(){

    }
}
