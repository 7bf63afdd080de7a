/*
 * Stand-in for AnyLayer's DialogLayer (per.goweii.anylayer), an outside dialog library that no
 * registry serves. Written from the app's use. show() inflates the content view and lays it,
 * centred, on a full-size backdrop of the background colour added to the activity's content
 * frame (android.R.id.content).
 * - A tap on the backdrop dismisses when cancelableOnTouchOutside (default true).
 * - onClick(listener, ids) calls the listener on a tap of those views; onClickToDismiss does the
 *   same and dismisses. With no ids the content view itself is the view tapped.
 * - Back (the key event the activity dispatches; the backdrop takes the focus) calls the
 *   onBackClick listener and dismisses when cancelableOnClickKeyBack (default true); otherwise
 *   Back is swallowed while the layer shows.
 */
package per.goweii.anylayer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DialogLayer extends Layer {
    private final Activity mActivity;
    private final List<Binding> mBindings = new ArrayList<>();
    private int mContentLayoutId;
    private int mBackgroundColorRes;
    private boolean mCancelableOnTouchOutside = true;
    private boolean mCancelableOnClickKeyBack = true;
    private OnBackClickListener mOnBackClickListener;
    private Backdrop mBackdrop;
    private View mContentView;

    DialogLayer(Activity activity) {
        mActivity = activity;
    }

    public DialogLayer contentView(int layoutRes) {
        mContentLayoutId = layoutRes;
        return this;
    }

    public DialogLayer backgroundColorRes(int colorRes) {
        mBackgroundColorRes = colorRes;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        mCancelableOnClickKeyBack = cancelable;
        return this;
    }

    public DialogLayer onClick(OnClickListener listener, int... viewIds) {
        mBindings.add(new Binding(listener, viewIds, false));
        return this;
    }

    public DialogLayer onClickToDismiss(OnClickListener listener, int... viewIds) {
        mBindings.add(new Binding(listener, viewIds, true));
        return this;
    }

    public DialogLayer onBackClick(OnBackClickListener listener) {
        mOnBackClickListener = listener;
        return this;
    }

    public void show() {
        if (mBackdrop != null) {
            return;
        }
        mBackdrop = new Backdrop(mActivity);
        mBackdrop.setBackgroundColor(mBackgroundColorRes == 0 ? 0 : ContextCompat.getColor(mActivity, mBackgroundColorRes));
        mBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        mContentView = LayoutInflater.from(mActivity).inflate(mContentLayoutId, mBackdrop, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        // Taps on the dialog itself must not reach the backdrop.
        mContentView.setClickable(true);
        mBackdrop.addView(mContentView);
        for (final Binding binding : mBindings) {
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.listener.onClick(DialogLayer.this, v);
                    if (binding.dismiss) {
                        dismiss();
                    }
                }
            };
            if (binding.viewIds.length == 0) {
                mContentView.setOnClickListener(click);
            }
            for (int id : binding.viewIds) {
                View view = mContentView.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(click);
                }
            }
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        content.addView(mBackdrop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBackdrop.setFocusable(true);
        mBackdrop.setFocusableInTouchMode(true);
        mBackdrop.requestFocus();
    }

    public void dismiss() {
        if (mBackdrop == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mBackdrop.getParent();
        if (parent != null) {
            parent.removeView(mBackdrop);
        }
        mBackdrop = null;
    }

    public boolean isShow() {
        return mBackdrop != null;
    }

    public View getContentView() {
        return mContentView;
    }

    private void onBack() {
        if (!mCancelableOnClickKeyBack) {
            return;
        }
        if (mOnBackClickListener != null) {
            mOnBackClickListener.onBackClick(this);
        }
        dismiss();
    }

    private static class Binding {
        final OnClickListener listener;
        final int[] viewIds;
        final boolean dismiss;

        Binding(OnClickListener listener, int[] viewIds, boolean dismiss) {
            this.listener = listener;
            this.viewIds = viewIds;
            this.dismiss = dismiss;
        }
    }

    /**
     * The full-size frame behind the content view. Holding the focus, it gets Back first.
     */
    private class Backdrop extends FrameLayout {
        Backdrop(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    onBack();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
