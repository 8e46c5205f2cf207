/*
 * Declares the course-values screen as three data sets. Current values, pending values and value
 * lines each have their own load method and display callback.
 */
package app.upload.contract;

import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.bean.CourseValuesPending;

import java.util.List;

import app.base.PagerContract;

public interface CourseValuesContract {

    interface CourseValuesView extends PagerContract.ViewCallback {
        void showCourseValues(List<CourseValuesItem> items);

        void showCourseValuesPend(List<CourseValuesPending> items);

        void showCourseValuesLines(List<CourseValuesLines> items);

        void showLoadingView();
    }

    interface CourseValuesPresenter<T> extends PagerContract.PresenterView<T> {

        void loadCourseValues();

        void loadPendingValues();

        /**
         * Only the lines list is paged; the other two loads take no arguments.
         */
        void loadCourseValuesLines(int page);
    }
}
