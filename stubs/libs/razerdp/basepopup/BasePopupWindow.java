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

    /** Shows the popup under the view of the activity with this id. */
    public void showPopupWindow(int anchorViewResId) {
        window.showAsDropDown(((Activity) context).findViewById(anchorViewResId));
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
