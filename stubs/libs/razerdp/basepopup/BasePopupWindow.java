// Stand-in for BasePopup (razerdp.basepopup.BasePopupWindow): a popup whose view the subclass
// makes, shown under an anchor view of the activity, on Android's PopupWindow.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow window;
    private OnBeforeShowCallback beforeShow;

    public BasePopupWindow(Context context) {
        this.context = context;
        window = new PopupWindow(onCreatePopupView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** The popup's content, made once when the popup is built. */
    protected abstract View onCreatePopupView();

    /** Inflates a layout for the popup's content. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** The view whose tap closes the popup, or null. */
    public View getClickToDismissView() {
        return null;
    }

    /** The view the show animation plays on. */
    public View initAnimaView() {
        return null;
    }

    /** The show animation, or null for none. */
    protected Animation initShowAnimation() {
        return null;
    }

    public View getPopupWindowView() {
        return window.getContentView();
    }

    public View findViewById(int id) {
        return window.getContentView().findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    /** Shows the popup under the view of the activity with this id (unless the callback says no). */
    public void showPopupWindow(int anchorViewResId) {
        showPopupWindow(((Activity) context).findViewById(anchorViewResId));
    }

    /** Shows the popup under the anchor view (unless the callback says no). */
    public void showPopupWindow(View anchor) {
        // hasShowAnima is always false here, even when initShowAnimation returns an animation.
        // BasePopup passes whether a show animation is set.
        if (beforeShow != null && !beforeShow.onBeforeShow(window.getContentView(), anchor, false)) return;
        View dismissView = getClickToDismissView();
        if (dismissView != null) dismissView.setOnClickListener(v -> dismiss());
        Animation animation = initShowAnimation();
        View animaView = initAnimaView();
        if (animation != null && animaView != null) animaView.startAnimation(animation);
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

    public void dismiss() {
        window.dismiss();
    }
}
