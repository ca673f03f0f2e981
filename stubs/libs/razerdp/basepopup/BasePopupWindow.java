// Stand-in for BasePopup (razerdp.basepopup.BasePopupWindow): a popup whose view the subclass
// makes, shown under an anchor view of the activity, on Android's PopupWindow.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow window;
    private OnBeforeShowCallback beforeShow;

    public BasePopupWindow(Context context) {
        this.context = context;
        window = new PopupWindow(onCreatePopupView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** The popup's content, made once when the popup is built. */
    protected abstract View onCreatePopupView();

    public Context getContext() {
        return context;
    }

    /** Shows the popup under the view of the activity with this id (unless the callback says no). */
    public void showPopupWindow(int anchorViewResId) {
        View anchor = ((Activity) context).findViewById(anchorViewResId);
        if (beforeShow != null && !beforeShow.onBeforeShow(window.getContentView(), anchor, false)) return;
        window.showAsDropDown(anchor);
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        window.setOnDismissListener(listener);
        return this;
    }

    public BasePopupWindow setOnBeforeShowCallback(OnBeforeShowCallback callback) {
        beforeShow = callback;
        return this;
    }

    /** Told when the popup closes. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    /** Asked before the popup shows; false keeps it hidden. */
    public interface OnBeforeShowCallback {
        boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
