/*
 * A FrameLayout that hosts a bottom sheet inside an inflated CoordinatorLayout, with an optional
 * dimmed black backdrop, a title area, content and a footer. Setters only record choices in a
 * SheetButtonConfig. build() inflates the container, assembles title, content and footer into the
 * sheet, and on tablets registers hover targets; it must run before show() for anything to appear.
 * show() makes the view visible, then onStart either reveals the sheet at once or hands off to
 * SheetShowLayoutListener for a spring slide-up and dim fade. A VBottomSheetBehavior drives
 * dragging and states and reports back through bottomSheetCallback, whose hidden state and settle
 * both lead into cancel().
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.RomCheck;
import com.torviria.core.utils.SystemPropertyReader;
import com.torviria.core.utils.TextViewUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IResponsive;
import com.torviria.widget.responsive.ResponsiveState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The ResponsiveState it receives as an IResponsive is kept in mResponsiveState and copied into
 * the behavior, either at once or when the behavior is created.
 */
public class VBottomSheet extends FrameLayout implements IResponsive {
    /**
     * These are state codes as the behavior reports and accepts them. cancel() and onStart compare
     * behavior.state with the literals 5 (STATE_HIDDEN) and 4 (STATE_COLLAPSED), and a drag-handle
     * click toggles between 4 and 3 (STATE_EXPANDED).
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    /**
     * Modes for setDragMode. NONE uses a peek height of -1. NORMAL uses a 150 dp peek and lets a
     * click on the drag handle toggle collapsed and expanded. MORE uses the same peek with
     * collapsing not skipped.
     */
    public static final int DRAG_MODE_NONE = 0;
    public static final int DRAG_MODE_NORMAL = 1;
    public static final int DRAG_MODE_MORE = 2;
    private static final String TAG = "VBottomSheetDialog";
    /**
     * Default for maxHeight, and the peek height set when the behavior is created or the drag mode
     * is NONE.
     */
    private static final int DEFAULT_PEEK_HEIGHT = -1;
    /**
     * Dim strengths used while following system dark mode, as fractions of full alpha;
     * SheetShowLayoutListener repeats them as literals.
     */
    private static final float DIM_AMOUNT_LIGHT = 0.3f;
    private static final float DIM_AMOUNT_DARK = 0.6f;
    private static final String ANIMATION_OFF_VALUE = "0";
    /**
     * Set only by setDimEnabled. While it is false, neither dim animator is built and the backdrop
     * drawable keeps alpha 0.
     */
    boolean dimEnable = false;
    /**
     * Read only when mFollowSystemDarkMode is false. The default 0.3 gives an end alpha of
     * (int)(256 * 0.3) = 76.
     */
    float mDimAmount = DIM_AMOUNT_LIGHT;
    private CoordinatorLayout coordinator;
    private FrameLayout container;
    private VBottomSheetBehavior<LinearLayout> behavior;
    boolean dismissWithAnimation;
    /**
     * Holds every setter's choice until build() applies them. Some fields carry other meanings:
     * subtitleResId holds the main button icon, backgroundResId the secondary one, and titleResId
     * a gravity.
     */
    private SheetButtonConfig mParams;
    /**
     * Copied from mParams.footerView by wrapInBottomSheet; onSheetOffsetChanged shifts it while
     * the sheet moves down.
     */
    private View mFooterView;

    /**
     * The sheet panel found in the inflated layout. It stays null until ensureContainerAndBehavior
     * runs, and the show listeners move it through behavior.setSheetTop.
     */
    VCustomRoundRectLayout bottomSheet;
    /**
     * Rebuilt by SheetShowLayoutListener on each animated show while dim is enabled.
     * startDimAnimation cancels it so that a fade-out does not run against a fade-in.
     */
    ValueAnimator dimShowAnimator;
    /**
     * Fades the backdrop to 0. While it runs, startDimAnimation ignores further calls.
     */
    private ValueAnimator dimHideAnimator;
    /**
     * Created by SheetShowLayoutListener on each animated show and started by
     * SheetShowAnimationRunnable.
     */
    SpringAnimation springShowAnimation;
    private ImageView mTitleIv;
    private TextView mDescriptionTv;
    private VHotspotButton mTitleMainBtn;
    private VHotspotButton mTitleSecondaryBtn;
    private TextView mTitleTv;
    private ViewGroup mSheetBtnContainer;
    private VDivider mDividerView;

    private View mTitleLayout;
    Context mContext;
    /**
     * Set by build(). It gates every hover-effect call and the event forwarding in the two
     * dispatch methods.
     */
    boolean isPad;
    /**
     * Black backdrop on the coordinator; its alpha alone sets how strong the dim looks.
     */
    Drawable mBackgroundDrawable = new ColorDrawable(Color.BLACK);
    /**
     * Backdrop alpha as last written by either dim animator. The show fade starts from it and the
     * hide fade runs it to 0.
     */
    int mBackgroundAlpha = 0;
    VSheetHandleBar mTitleDragView;
    /**
     * When true, the dim amount follows night mode, and onConfigurationChanged recolours on a
     * uiMode change.
     */
    boolean mFollowSystemDarkMode = true;
    /**
     * Controls whether the behavior may hide, whether an outside click cancels, and whether the
     * accessibility dismiss action is offered.
     */
    boolean cancelable = true;
    /**
     * Looked up only when mOutsideTouchable is false, so it can stay null.
     */
    private View touchOutSide;
    private boolean canceledOnTouchOutside = true;
    private boolean canceledOnTouchOutsideSet;
    private boolean mApplyGlobalTheme = false;
    /**
     * When true, onTouchEvent no longer swallows touches and no outside-click cancel is installed.
     */
    private boolean mOutsideTouchable = false;
    /**
     * When true, onDividerVisibilityChanged leaves the divider as the layout set it.
     */
    private boolean mHideDivider = false;
    private boolean mHideDragView = false;
    /**
     * Only DRAG_MODE_NORMAL lets a click on the drag handle toggle the state.
     */
    private int mDragMode = DRAG_MODE_NONE;
    /**
     * Held here until the behavior exists. After that, setMaxHeight writes to the behavior
     * directly and this field is not updated.
     */
    private int maxHeight = DEFAULT_PEEK_HEIGHT;
    private boolean followSystemRadius = true;
    /**
     * True from the start to the end of the dim fade-out; cancel() returns early meanwhile so the
     * view is not removed mid-fade.
     */
    private boolean mIsHiding = false;
    /**
     * The uiMode seen last. It lets onConfigurationChanged react only when the mode actually
     * differs.
     */
    private int mCurrentUiMode;
    private BaseStateManager mBaseStateManager;
    private VHotspotButton mTitleCloseBtn;
    /**
     * Kept so that ensureContainerAndBehavior can hand it to a behavior created later.
     */
    private ResponsiveState mResponsiveState;

    /**
     * Set to 19 only by the default title branch of initTitleLayout; it stays 0 with a custom
     * header or content view.
     */
    private int handlebarHeightDp;
    /**
     * Its hoverEffect is created by reflection in build() and stays null off tablets or when the
     * class cannot be created.
     */
    TagHolder mHoverManager = new TagHolder();
    /**
     * The blur options are only recorded here. onStart, showImmediately and onConfigurationChanged
     * pass them to the sheet while mBlurEnable is true. Night mode and content type are passed
     * only once their setters have set the matching mSet flag.
     */
    private boolean mBlurEnable = true;
    private boolean mSetNightModeBlur = false;
    private boolean mNightModeBlur = false;
    private boolean mSetBlurContentType = false;
    private int mBlurContentType = 0;
    private int mBlurRadius = -1;
    private int mBlurType;
    private boolean mBlurWindow = false;

    /**
     * Registered at most once per behavior by ensureContainerAndBehavior, and removable with
     * removeDefaultCallback.
     */
    private VBottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new VBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onDividerVisibilityChanged(boolean visible) {
                    if (mDividerView != null && !mHideDivider) {
                        if (visible) {
                            mDividerView.setVisibility(VISIBLE);
                        } else {
                            mDividerView.setVisibility(INVISIBLE);
                        }
                    }
                }

                @Override
                public void onDragHandleVisibilityChanged(boolean visible) {
                    if (mTitleDragView != null) {
                        // A hidden handle is made INVISIBLE here even when the behavior asks for
                        // it to show.
                        if (visible && !mHideDragView) {
                            mTitleDragView.setVisibility(VISIBLE);
                        } else {
                            mTitleDragView.setVisibility(INVISIBLE);
                        }
                    }
                }

                @Override
                public void onStateChanged(int state) {
                    // Reaching STATE_HIDDEN re-enters cancel(). The state check there now passes,
                    // and the view is removed unless the dim fade-out is still running.
                    if (state == STATE_HIDDEN) {
                        cancel();
                    }
                    if (mTitleDragView != null) {
                        mTitleDragView.setState(state);
                    }
                    // On tablets, hover target positions are refreshed after every state change,
                    // and the pointer is also reset when a drag starts.
                    if (isPad && mHoverManager != null) {
                        if (mHoverManager.hoverEffect != null) {
                            ViewUtils.invokeMethod(mHoverManager.hoverEffect, "updateTargetsPosition",
                                    new Class[]{View.class}, new Object[]{mTitleDragView});
                        }
                        if (mHoverManager.hoverEffect != null) {
                            ViewUtils.invokeMethod(mHoverManager.hoverEffect, "updateAllTargetsPosition",
                                    new Class[0], new Object[0]);
                        }
                        if (state == STATE_DRAGGING) {
                            if (mHoverManager.hoverEffect != null) {
                                ViewUtils.invokeMethod(mHoverManager.hoverEffect, "resetPointer",
                                        new Class[]{boolean.class}, new Object[]{Boolean.FALSE});
                            }
                        }
                    }
                }

                @Override
                public void onSheetOffsetChanged(int top) {
                    if (mFooterView != null) {
                        // Keeps the footer fixed on screen while the sheet sinks from the
                        // collapsed toward the half-expanded offset. With collapsed 400, half 900
                        // and top 600, the translation is -200; any top past 900 clamps to -500; a
                        // top at or above 400 gives 0.
                        if (top > getBehavior().getCollapsedOffset()
                                && top <= getBehavior().halfExpandedOffset) {
                            mFooterView.setTranslationY(getBehavior().getCollapsedOffset() - top);
                        } else if (top > getBehavior().halfExpandedOffset) {
                            mFooterView.setTranslationY(
                                    getBehavior().getCollapsedOffset() - getBehavior().halfExpandedOffset);
                        } else {
                            mFooterView.setTranslationY(0);
                        }
                    }
                }

                @Override
                public void onSheetSettled() {
                    if (isPad) {
                        if (mHoverManager.hoverEffect != null) {
                            ViewUtils.invokeMethod(mHoverManager.hoverEffect, "resetPointer",
                                    new Class[]{boolean.class}, new Object[]{Boolean.FALSE});
                        }
                    }
                    // Every settle starts the dim fade-out, and its end listener calls cancel() if
                    // the view is still showing.
                    startDimAnimation();
                }
            };

    public VBottomSheet(@NonNull Context context) {
        this(context, null);
    }

    public VBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        DebugLog.log("vsheet_5.0.0.14", "new instance");
        // Read from the passed context before mContext may be replaced.
        int torviRia = context.getResources().getConfiguration().uiMode;
        // Resources and inflation go through mContext. It is the given context when
        // RomCheck.isSupported accepts it, otherwise the context returned by
        // ResMapManager.byRomVer.
        mContext = RomCheck.isSupported(context) ? context : ResMapManager.byRomVer(context);
        mApplyGlobalTheme = RomCheck.isSupported(context);
        mParams = new SheetButtonConfig();
        // Zero means "not set" for these slots; initTitleLayout tests each one against 0.
        mParams.iconResId = 0;
        mParams.subtitleResId = 0;
        mParams.backgroundResId = 0;
        // Starts GONE; show() or showImmediately makes the view visible.
        setVisibility(View.GONE);
        mBaseStateManager = new BaseStateManager();
        mBaseStateManager.bindResponsive(this);
        mBaseStateManager = new BaseStateManager();
        mBaseStateManager.bindResponsive(this);
        this.mCurrentUiMode = torviRia;
    }

    public void setTitle(String title) {
        mParams.title = title;
    }

    /**
     * The int is stored in titleResId. initTitleLayout compares it with Gravity.START and
     * Gravity.LEFT to pick the layout also used when both buttons are set, so 0 keeps the default
     * choice.
     */
    public void setTitle(String title, int titleResId) {
        mParams.title = title;
        mParams.titleResId = titleResId;
    }

    public void setDescription(String description) {
        mParams.subtitle = description;
    }

    /**
     * 图标仅做展示用
     *
     * @param icon 图标
     */
    public void setImage(Drawable icon) {
        mParams.iconDrawable = icon;
    }

    /**
     * Stored as customDrawable. Like every content setter, it takes effect only the next time
     * build() runs initTitleLayout.
     */
    public void setMainBtn(Drawable iconDrawable, View.OnClickListener listener) {
        mParams.customDrawable = iconDrawable;
        mParams.clickListener = listener;
    }

    /**
     * Stored as backgroundDrawable and backgroundClickListener, which initTitleLayout applies to
     * the secondary title button.
     */
    public void setSecondaryBtn(Drawable iconDrawable, View.OnClickListener listener) {
        mParams.backgroundDrawable = iconDrawable;
        mParams.backgroundClickListener = listener;
    }

    public void setTitle(int titleResId) {
        mParams.title = mContext.getString(titleResId);
    }

    /**
     * titleRes is stored in titleResId and read as a gravity, as in setTitle(String, int).
     */
    public void setTitle(int titleResId, int titleRes) {
        mParams.title = mContext.getString(titleResId);
        mParams.titleResId = titleRes;
    }

    public void setDescription(int description) {
        mParams.subtitle = mContext.getString(description);
    }

    public void setImage(int icon) {
        mParams.iconResId = icon;
    }

    /**
     * The icon id goes into subtitleResId. If setMainBtn(Drawable, ...) is also used, this
     * resource is applied later in initTitleLayout and replaces the drawable.
     */
    public void setMainBtn(int iconId, View.OnClickListener listener) {
        mParams.subtitleResId = iconId;
        mParams.clickListener = listener;
    }

    /**
     * The icon id goes into backgroundResId. It is applied after any drawable from the other
     * overload, so it wins.
     */
    public void setSecondaryBtn(int iconId, View.OnClickListener listener) {
        mParams.backgroundResId = iconId;
        mParams.backgroundClickListener = listener;
    }

    /**
     * build() adds mParams.anchorView to the sheet, so a content view must be set before build();
     * ViewGroup.addView rejects a null child.
     */
    public void setContentView(View contentView) {
        mParams.anchorView = contentView;
    }

    /**
     * Inflated at once, with coordinator used only to build layout params. Before the container
     * exists, coordinator is null and the layout root's own params are dropped. An id of 0 is
     * ignored.
     */
    public void setContentView(int layoutId) {
        if (layoutId != 0) {
            mParams.anchorView = getLayoutInflater().inflate(layoutId, coordinator, false);
        }
    }

    public void setContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        mParams.anchorView = contentView;
        mParams.layoutParams = layoutParams;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (mParams == null) {
            // Called by View's constructor for an XML background, before this view is set up.
            super.setBackgroundDrawable(drawable);
            return;
        }
        // Every background setter creates the container on demand, so any of them may run before
        // build().
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        setNightMode(bottomSheet, 0);
        bottomSheet.setBackground(drawable);
    }

    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        setNightMode(bottomSheet, 0);
        // The bitmap is redrawn with its top corners rounded to the current system radius.
        bottomSheet.setBackground(getRadiusDrawable(drawable, getSystemRadius()));
    }

    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        setNightMode(bottomSheet, 0);
        int cornerRadius = getSystemRadius();
        GradientDrawable gradientDrawable =
                (GradientDrawable) mContext.getResources().getDrawable(2131230854);
        // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners
        // round. A radius of 24 gives {24, 24, 24, 24, 0, 0, 0, 0}.
        gradientDrawable.setCornerRadii(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f,
                        0.0f});
        gradientDrawable.setColor(color);
        bottomSheet.setBackground(gradientDrawable);
    }

    /**
     * Builds the view tree once and returns the container. It throws IllegalArgumentException when
     * the sheet's layout params do not come from a CoordinatorLayout, or when they carry a
     * behavior other than VBottomSheetBehavior.
     */
    private FrameLayout ensureContainerAndBehavior() {
        if (container == null) {
            // With this view as an attaching root, View.inflate returns that root, so container is
            // this FrameLayout itself.
            container =
                    (FrameLayout) View.inflate(getContext(), 2131492974, this);
            coordinator = container.findViewById(2131296415);
            bottomSheet = container.findViewById(2131296427);
            // Clips the sheet's children to the sheet's outline.
            bottomSheet.setClipToOutline(true);
            bottomSheet.setOutlineSpotShadowColor(
                    mContext.getResources().getColor(2131099871));
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                if (behavior instanceof VBottomSheetBehavior) {
                    this.behavior = (VBottomSheetBehavior) behavior;
                } else {
                    throw new IllegalArgumentException("The view is not associated with VBottomSheetBehavior behavior=" + behavior);
                }
            } else {
                throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
            }
            ArrayList callbacks = this.behavior.callbacks;
            // Guards against registering the same callback twice on the behavior.
            if (!callbacks.contains(this.bottomSheetCallback)) {
                callbacks.add(this.bottomSheetCallback);
            }
            // Applies the values that setters stored before the behavior existed.
            this.behavior.setHideable(this.cancelable);
            this.behavior.maxHeight = this.maxHeight;
            this.behavior.setPeekHeight(-1);
            if (mResponsiveState != null) {
                this.behavior.responsiveState = mResponsiveState;
            }
            this.behavior.initialState = 0;
            setColors(mContext.getResources());
            bottomSheet.refreshColor();
        }
        // Runs on every call, not only the first, so every build() and background setter resets
        // the backdrop drawable to transparent.
        mBackgroundDrawable.setAlpha(0);
        coordinator.setBackground(mBackgroundDrawable);
        return container;
    }

    /**
     * Uses mContext, so inflated views take their resources from it.
     */
    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    private int getMaxHeight(Context context) {
        return (int) (((float) context.getResources().getDisplayMetrics().heightPixels) * 0.75f);
    }

    /**
     * If clipping throws, a GradientDrawable with the same top-corner radii is returned instead.
     */
    private Drawable getRadiusDrawable(BitmapDrawable originalDrawable, int cornerRadius) {
        try {
            Bitmap originalBitmap = originalDrawable.getBitmap();
            return new BitmapDrawable(mContext.getResources(),
                    getRoundBitmap(originalBitmap, cornerRadius));
        } catch (Exception e) {
            DebugLog.warn(TAG, "Exception in clip drawable...");
            GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(2131230854);
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
            return gradientDrawable;
        }
    }

    /**
     * Returns a same-sized ARGB_8888 copy clipped to a shape with rounded top corners and square
     * bottom corners. A null bitmap returns null.
     */
    private Bitmap getRoundBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap createBitmap =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Path path = new Path();
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        path.moveTo(0.0f + radius, 0.0f);
        path.lineTo(width - radius, 0.0f);
        // With width 100 and radius 10, the top edge runs from x 10 to 90, and this arc, inside
        // the box (80, 0)-(100, 20), turns it down to (100, 10).
        path.arcTo(new RectF(width - (2.0f * radius), 0.0f, width, 0.0f + (radius * 2.0f)), -90.0f, 90.0f);
        path.lineTo(width, height);
        path.lineTo(0.0f, height);
        path.lineTo(0.0f, 0.0f + radius);
        path.arcTo(new RectF(0.0f, 0.0f, 0.0f + (2.0f * radius), (2.0f * radius) + 0.0f), -90.0f, -90.0f);
        path.close();
        canvas.drawPath(path, paint);
        // SRC_IN keeps the source pixels only where the path was painted, which leaves the rounded
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    /**
     * Fills mTitleLayout from one of three sources in priority order: a custom header view, a
     * content view wrapped with a drag handle, or a built-in layout chosen from the icon,
     * subtitle, buttons and titleResId. Only the built-in branch wires the title, close button,
     * divider and the two action buttons.
     */
    private void initTitleLayout() {
        // The header view is taken as it is, and only when no title layout exists yet.
        if (mParams.headerView != null) {
            if (mTitleLayout == null) {
                mTitleLayout = mParams.headerView;
            }
        } else if (mParams.contentView != null) {
            mTitleLayout =
                    getLayoutInflater().inflate(2131492978, null, false);
            ((ViewGroup) mTitleLayout.findViewById(2131296727)).addView(
                    mParams.contentView);
            mTitleDragView = mTitleLayout.findViewById(2131296448);
            mTitleDragView.setBehavior(getBehavior());
            if (mHideDragView) {
                mTitleDragView.setVisibility(GONE);
            }
            mTitleDragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View onClick) {
                    // Clicks do nothing outside DRAG_MODE_NORMAL, and nothing in states other than
                    // collapsed or expanded.
                    if (mDragMode
                            == DRAG_MODE_NORMAL) {
                        if (getBehavior().state == 4) {
                            getBehavior().setStateWithAnimation(3);
                        } else if (getBehavior().state == 3) {
                            getBehavior().setStateWithAnimation(4);
                        }
                    }
                }
            });
        } else {
            if (mTitleLayout == null) {
                // An icon or subtitle selects the layout that has the image and description views.
                // Only that branch looks up mTitleIv and mDescriptionTv, and the null checks below
                // cover the other layouts.
                if (mParams.iconDrawable != null
                        || mParams.iconResId != 0
                        || mParams.subtitle != null) {
                    mTitleLayout = getLayoutInflater().inflate(2131492980, null, false);
                    mTitleIv = mTitleLayout.findViewById(2131296692);
                    ViewUtils.applyVisibility(mTitleIv, View.VISIBLE);
                    mDescriptionTv = mTitleLayout.findViewById(2131296691);
                    ViewUtils.applyVisibility(mDescriptionTv, View.VISIBLE);
                    TextViewUtils.setFontLevel(mDescriptionTv, 55);
                } else {
                    // Without a gravity, the alternate layout is used only when both a main and a
                    // secondary button are set. For example, setMainBtn(drawable, l) plus
                    // setSecondaryBtn(id, l) picks it, while a main button alone does not.
                    if (mParams.titleResId == 0) {
                        if ((mParams.customDrawable != null || mParams.subtitleResId != 0)
                                && (mParams.backgroundDrawable != null
                                || mParams.backgroundResId != 0)) {
                            mTitleLayout = getLayoutInflater().inflate(2131492981, null, false);
                        } else {
                            mTitleLayout = getLayoutInflater().inflate(2131492979, null, false);
                        }
                    } else if (mParams.titleResId == Gravity.START || mParams.titleResId
                            == Gravity.LEFT) {
                        mTitleLayout = getLayoutInflater().inflate(2131492981, null, false);
                    } else {
                        mTitleLayout = getLayoutInflater().inflate(2131492979, null, false);
                    }
                }
            }
            handlebarHeightDp = 19;
            mSheetBtnContainer = mTitleLayout.findViewById(2131296684);
            mTitleDragView = mTitleLayout.findViewById(2131296448);
            if (mHideDragView) {
                mTitleDragView.setVisibility(GONE);
            }
            mTitleDragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View onClick) {
                    if (mDragMode
                            == DRAG_MODE_NORMAL) {
                        if (getBehavior().state == 4) {
                            getBehavior().setStateWithAnimation(3);
                        } else if (getBehavior().state == 3) {
                            getBehavior().setStateWithAnimation(4);
                        }
                    }
                }
            });
            mTitleDragView.setBehavior(getBehavior());
            mDividerView = mTitleLayout.findViewById(2131296435);
            mDividerView.setFollowColor(false);
            // From OS version 15, the divider gets an explicit colour and no longer follows the
            // default colouring, which the line above turned off.
            if (SystemPropertyReader.getOsVersion(mContext) >= 15) {
                mDividerView.setDividerColor(
                        mContext.getResources().getColor(2131099867));
            }
            mTitleMainBtn = mTitleLayout.findViewById(2131296686);
            mTitleSecondaryBtn = mTitleLayout.findViewById(2131296687);
            mTitleCloseBtn = mTitleLayout.findViewById(2131296685);
            mTitleTv = mTitleLayout.findViewById(2131296689);
            TextViewUtils.setFontLevel(mTitleTv, 75);
            ViewUtils.applyVisibility(mTitleTv, View.VISIBLE);
            setNightMode(mTitleCloseBtn, 0);
            mTitleCloseBtn.setBackgroundResource(2131230856);
            // The close button cancels only while the view is showing.
            mTitleCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View onClick) {
                    if (getVisibility() == View.VISIBLE) {
                        cancel();
                    }
                }
            });
            mTitleCloseBtn.setContentDescription(getContext().getString(2131755065));
            if (mTitleDragView != null) {
                if (mParams.title != null) {
                    mTitleDragView.setContentDescription(mParams.title);
                }
            }
            if (mParams.title != null && mTitleTv != null) {
                mTitleTv.setText(mParams.title);
            }
            if (mParams.subtitle != null && mDescriptionTv != null) {
                mDescriptionTv.setText(mParams.subtitle);
            }
            // If both an icon drawable and an icon id are set, the id is applied last and replaces
            // the drawable.
            if (mParams.iconDrawable != null && mTitleIv != null) {
                mTitleIv.setVisibility(View.VISIBLE);
                mTitleIv.setBackground(mParams.iconDrawable);
            }
            if (mParams.iconResId != 0 && mTitleIv != null) {
                mTitleIv.setVisibility(View.VISIBLE);
                mTitleIv.setBackgroundResource(mParams.iconResId);
            }
            if (mParams.customDrawable != null && mTitleMainBtn != null) {
                mTitleMainBtn.setVisibility(View.VISIBLE);
                mTitleMainBtn.setBackground(mParams.customDrawable);
                mTitleMainBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View onClick) {
                        if (mParams.clickListener != null) {
                            mParams.clickListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }
            if (mParams.subtitleResId != 0 && mTitleMainBtn != null) {
                mTitleMainBtn.setVisibility(View.VISIBLE);
                mTitleMainBtn.setBackgroundResource(mParams.subtitleResId);
                mTitleMainBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View onClick) {
                        if (mParams.clickListener != null) {
                            mParams.clickListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }
            if (mParams.backgroundDrawable != null && mTitleSecondaryBtn != null) {
                mTitleSecondaryBtn.setVisibility(View.VISIBLE);
                mTitleSecondaryBtn.setBackground(mParams.backgroundDrawable);
                mTitleSecondaryBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View onClick) {
                        if (mParams.backgroundClickListener != null) {
                            mParams.backgroundClickListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }
            if (mParams.backgroundResId != 0 && mTitleSecondaryBtn != null) {
                mTitleSecondaryBtn.setVisibility(View.VISIBLE);
                mTitleSecondaryBtn.setBackgroundResource(mParams.backgroundResId);
                mTitleSecondaryBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View onClick) {
                        if (mParams.backgroundClickListener != null) {
                            mParams.backgroundClickListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the global animator duration scale parses to exactly 0. A missing
     * setting yields null, parseFloat throws, and the result is false.
     */
    private boolean isAnimatorDurationScaleDisable() {
        String string =
                Settings.Global.getString(mContext.getContentResolver(), "animator_duration_scale");
        boolean flag = false;
        try {
            if (Float.parseFloat(string) == 0.0f) {
                flag = true;
            }
        } catch (Exception ignored) {

        }
        return flag;
    }

    /**
     * Applies theme colours to whichever title views exist. It is called when the container is
     * created and again after a uiMode change.
     */
    private void setColors(Resources resources) {
        if (mTitleTv != null) {
            mTitleTv.setTextColor(resources.getColor(2131099875));
        }
        if (mDescriptionTv != null) {
            mDescriptionTv.setTextColor(resources.getColor(2131099873));
        }
        if (mTitleDragView != null) {
            mTitleDragView.setBackground(resources.getDrawable(2131230857));
        }
        if (mTitleCloseBtn != null) {
            mTitleCloseBtn.setBackground(resources.getDrawable(2131230856));
        }
    }

    /**
     * Calls the hidden View.setNightMode(int) through reflection. Any failure, including the
     * method not existing, is swallowed and leaves the view unchanged.
     */
    private void setNightMode(View view, int mode) {
        try {
            Method method =
                    View.class.getDeclaredMethod("setNightMode", int.class);
            method.setAccessible(true);
            method.invoke(view, mode);
        } catch (Exception ignored) {

        }
    }

    private View wrapInBottomSheet(int layoutResId, @Nullable View view,
            @Nullable ViewGroup.LayoutParams layoutParams) {
        ensureContainerAndBehavior();
        CoordinatorLayout coordinatorLayout =
                container.findViewById(2131296415);
        // A layout id is inflated only when no view is given. build() passes 0, so only
        // mParams.anchorView is used.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }

        initTitleLayout();
        // Clearing first lets build() run again without adding duplicate children; the order is
        // title, content, then footer.
        bottomSheet.removeAllViews();
        if (mTitleLayout != null) {
            bottomSheet.addView(mTitleLayout);
        }

        if (layoutParams == null) {
            // With a footer, the content gets weight 1, so it takes the space left between the
            // title and the footer.
            if (mParams.footerView != null) {
                bottomSheet.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            } else {
                bottomSheet.addView(view);
            }
        } else {
            bottomSheet.addView(view, layoutParams);
        }
        if (mParams.footerView != null) {
            mFooterView = mParams.footerView;
            bottomSheet.addView(mParams.footerView);
        }
        // Outside clicks cancel only while the view is cancelable, showing, and
        // canceledOnTouchOutside is set.
        if (!mOutsideTouchable) {
            touchOutSide =
                    coordinatorLayout.findViewById(2131296776);
            touchOutSide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View onClick) {
                    if (cancelable
                            && getVisibility() == View.VISIBLE
                            && canceledOnTouchOutside) {
                        cancel();
                    }
                }
            });
        }
        // Exposes the accessibility dismiss action only while the view is cancelable, and performs
        // it by calling cancel().
        ViewCompat.setAccessibilityDelegate(bottomSheet,
                new AccessibilityDelegateCompat() {
                    @Override
                    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
                        AccessibilityNodeInfo info = nodeInfo.unwrap();
                        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                        if (cancelable) {
                            nodeInfo.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
                            info.setDismissable(true);
                        } else {
                            info.setDismissable(false);
                        }
                    }

                    @Override
                    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                        if (action == AccessibilityNodeInfo.ACTION_DISMISS) {
                            if (cancelable) {
                                cancel();
                                return true;
                            }
                        }
                        return super.performAccessibilityAction(view, action, bundle);
                    }
                });
        // Touches on the sheet are reported as handled, so they do not reach views behind the
        // sheet or this view's onTouchEvent.
        bottomSheet.setOnTouchListener(new SheetConsumeTouchListener());
        return container;
    }

    /**
     * Assembles the sheet first, so that the title views exist before the tablet hover setup
     * registers them as targets.
     */
    public void build() {
        wrapInBottomSheet(0, mParams.anchorView, mParams.layoutParams);
        this.isPad = DeviceTypeUtils.isDevice("tablet");
        if (isPad && mHoverManager != null) {
            // Create the hover effect through reflection when it is available on the device
            if (mHoverManager.hoverEffect == null && DeviceTypeUtils.isDevice("tablet")) {
                // Created only once and kept, so a later build() reuses the existing object.
                mHoverManager.hoverEffect = ViewUtils.newInstance("com.vivo.widget.hover.HoverEffect",
                        new Class[]{ViewGroup.class}, new Object[]{this});
                if (mHoverManager.hoverEffect != null) {
                    Object shadowHelper = ViewUtils.newInstance("com.vivo.widget.hover.core.MultiShadowHelper",
                            new Class[]{Context.class}, new Object[]{mContext});
                    if (shadowHelper != null) {
                        Class<?> helperClass = null;
                        try {
                            helperClass = Class.forName("com.vivo.widget.hover.base.HoverEventHelper");
                        } catch (Exception ignored) {
                        }
                        if (helperClass != null) {
                            ViewUtils.invokeMethod(mHoverManager.hoverEffect, "setHoverEventHelper",
                                    new Class[]{helperClass}, new Object[]{shadowHelper});
                        }
                    }
                }
            }
            // The close, main and secondary buttons become one segmented target group, each given
            // the value 36.
            ArrayList<View> targets = new ArrayList<>();
            ArrayList<Integer> shapes = new ArrayList<>();
            targets.add(mTitleCloseBtn);
            targets.add(mTitleMainBtn);
            targets.add(mTitleSecondaryBtn);
            shapes.add(0, 36);
            shapes.add(1, 36);
            shapes.add(2, 36);
            Object singleScene = ViewUtils.newInstance("com.vivo.widget.hover.scene.SingleScene",
                    new Class[0], new Object[0]);
            Class<?> singleSceneClass = null;
            try {
                singleSceneClass = Class.forName("com.vivo.widget.hover.base.Scene");
            } catch (Exception ignored) {
            }
            // If the Scene class cannot be found, that target registration is skipped and nothing
            // else changes.
            if (singleSceneClass != null) {
                ViewUtils.invokeMethod(mHoverManager.hoverEffect, "addHoverTargets",
                        new Class[]{ViewGroup.class, singleSceneClass, int.class, int.class, int.class},
                        new Object[]{mTitleDragView, singleScene, 60, 20, 8});
            }
            Object segmentScene = ViewUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene",
                    new Class[0], new Object[0]);
            Class<?> segmentSceneClass = null;
            try {
                segmentSceneClass = Class.forName("com.vivo.widget.hover.base.Scene");
            } catch (Exception ignored) {
            }
            if (segmentSceneClass != null) {
                ViewUtils.invokeMethod(mHoverManager.hoverEffect, "addHoverTargets",
                        new Class[]{List.class, View.class, segmentSceneClass, List.class, List.class, int.class},
                        new Object[]{targets, mSheetBtnContainer, segmentScene, shapes, shapes, 8});
            }
        }
    }

    /**
     * Needs two passes. The first call moves the behavior to state 5 (STATE_HIDDEN) and returns;
     * the callback's onStateChanged then calls cancel() again. The second pass returns while the
     * dim fade-out runs, and that fade's end listener calls cancel() once more. Only then is the
     * sheet hidden, endShow called and the view made GONE.
     */
    public void cancel() {
        VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        if (behavior.state != 5) {
            behavior.setState(5);
            return;
        }
        if (mIsHiding) {
            return;
        }
        bottomSheet.setVisibility(INVISIBLE);
        getBehavior().endShow();
        setVisibility(View.GONE);
    }

    /**
     * Hides the view at once, with no animation and no state change. The sheet panel is left
     * VISIBLE, so on the next animated show the spring update listener skips its first-frame
     * endShow call.
     */
    public void dismiss() {
        setVisibility(View.GONE);
        if (bottomSheet != null) {
            bottomSheet.setVisibility(View.VISIBLE);
        }
    }

    public void onStart() {
        if (behavior != null) {
            int i = behavior.state;
            // A hidden behavior is put back to collapsed directly, so the sheet can show again.
            if (i == 5) {
                behavior.setStateDirect(4);
            }
        }
        // Nothing below runs before build() has created the sheet.
        if (bottomSheet == null) {
            return;
        }
        if (mBlurEnable) {
            if (mSetNightModeBlur) {
                bottomSheet.setBlurNightMode(mNightModeBlur);
            }
            if (mSetBlurContentType) {
                bottomSheet.setBlurContentType(mBlurContentType);
            }
            bottomSheet.setBlurWindow(mBlurWindow);
            bottomSheet.setBlurType(mBlurType);
            bottomSheet.setBlurRadius(mBlurRadius);
            bottomSheet.setBlurEnable(mBlurEnable);
        }
        // With animations turned off, the show finishes immediately without the spring or the dim.
        if (isAnimatorDurationScaleDisable()) {
            getBehavior().beginShow();
            bottomSheet.setVisibility(VISIBLE);
            getBehavior().endShow();
            return;
        }
        // The listener needs the laid-out top of the sheet and the parent's height. requestLayout
        // forces the layout pass that fires it.
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new SheetShowLayoutListener(this));
        bottomSheet.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On tablets with hover enabled, pointer down, move, up and cancel events are also passed
        // to the hover effect. Normal dispatch still runs, and its result is returned.
        if (isPad) {
            if (getBehavior().hoverDisabled) {
                return super.dispatchTouchEvent(ev);
            }
            if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER)
                    != InputDevice.SOURCE_CLASS_POINTER) {
                return super.dispatchTouchEvent(ev);
            }
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mHoverManager.hoverEffect != null && DeviceTypeUtils.isDevice("tablet")) {
                    ViewUtils.invokeMethod(mHoverManager.hoverEffect, "dispatchTouchEvent",
                            new Class[]{MotionEvent.class}, new Object[]{ev});
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (isPad) {
            if (getBehavior().hoverDisabled) {
                return super.dispatchGenericMotionEvent(ev);
            }
            int action;
            if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER)
                    != InputDevice.SOURCE_CLASS_POINTER) {
                return super.dispatchGenericMotionEvent(ev);
            }
            action = ev.getAction();
            // Hover enter, move and exit from pointer sources go to the hover effect before normal
            // dispatch.
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
                if (mHoverManager.hoverEffect != null && DeviceTypeUtils.isDevice("tablet")) {
                    ViewUtils.invokeMethod(mHoverManager.hoverEffect, "dispatchHoverEvent",
                            new Class[]{MotionEvent.class}, new Object[]{ev});
                }
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unless outside touches are allowed, every touch that reaches this view is consumed, so
        // content behind it gets none.
        if (mOutsideTouchable) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Starts from the default radius dimension. When following the system on OS 14 or later, it
     * re-reads the radius level: 0, 2 and 3 pick their own dimensions, and any other level keeps
     * the default.
     */
    public int getSystemRadius() {
        int radius = mContext.getResources().getDimensionPixelOffset(2131165732);
        if (followSystemRadius) {
            if (SystemPropertyReader.getOsVersion(mContext) >= 14f) {
                VThemeIconUtils.refreshRadiusLevel();
                int specialLevel = VThemeIconUtils.radiusLevel;
                switch (specialLevel) {
                    case 0:
                        radius = mContext.getResources().getDimensionPixelOffset(2131165731);
                        break;
                    case 2:
                        radius = mContext.getResources().getDimensionPixelOffset(2131165733);
                        break;
                    case 3:
                        radius = mContext.getResources().getDimensionPixelOffset(2131165734);
                        break;
                    default:
                        radius = mContext.getResources().getDimensionPixelOffset(2131165732);
                        break;
                }
            }
        }
        return radius;
    }

    @Nullable
    public View getTouchOutSide() {
        return touchOutSide;
    }

    public ImageView getTitleImageView() {
        return mTitleIv;
    }

    public TextView getTitleTextView() {
        return mTitleTv;
    }

    public TextView getDescriptionTextView() {
        return mDescriptionTv;
    }

    public VDivider getTitleDividerView() {
        return mDividerView;
    }

    /**
     * Creates the whole container on first use, so calling it before build() inflates the layout
     * early.
     */
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            ensureContainerAndBehavior();
        }
        return behavior;
    }

    public LinearLayout getBottomSheet() {
        return bottomSheet;
    }

    /**
     * Until the behavior exists, the value is applied when ensureContainerAndBehavior creates it.
     */
    public void setCancelable(boolean cancelable) {
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Uses setStateDirect rather than the behavior's setState, the same call onStart uses to leave
     * the hidden state.
     */
    public void registerState(int state) {
        getBehavior().setStateDirect(state);
    }

    public void setDraggable(boolean draggable) {
        getBehavior().draggable = draggable;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setState(int state) {
        getBehavior().setState(state);
    }

    /**
     * Turning this on also sets cancelable, because the outside-click handler checks both flags.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        canceledOnTouchOutsideSet = true;
    }

    /**
     * There is no way to turn dim off again.
     */
    public void setDimEnabled() {
        dimEnable = true;
    }

    /**
     * Reads behavior without creating it, so it must run after build() or getBehavior().
     */
    public void removeDefaultCallback() {
        behavior.callbacks.remove(bottomSheetCallback);
    }

    /**
     * Both the behavior and the drag-handle click read this mode. For example, mode 1 sets a 150
     * dp peek and enables the click toggle.
     */
    public void setDragMode(int mode) {
        mDragMode = mode;
        getBehavior().dragMode = mode;
        switch (mode) {
            case 0:
            default:
                getBehavior().setPeekHeight(-1);
                break;
            case 1:
                getBehavior().setPeekHeight(ResourceUtils.dpToPx(150));
                break;
            case 2:
                getBehavior().setPeekHeight(ResourceUtils.dpToPx(150));
                getBehavior().setSkipCollapsed(false);
                break;
        }
    }

    public void setFollowSystemDarkMode(boolean followSystemDarkMode) {
        mFollowSystemDarkMode = followSystemDarkMode;
    }

    /**
     * Returns at once while a fade-out is already running, and stops a running fade-in. If dim is
     * disabled, no fade is made, mIsHiding stays false, and the dim-end cancel never happens.
     */
    public void startDimAnimation() {
        if (dimHideAnimator != null && dimHideAnimator.isRunning()) {
            return;
        }
        if (dimShowAnimator != null && dimShowAnimator.isRunning()) {
            dimShowAnimator.cancel();
        }
        if (this.dimEnable) {
            // Fades from the current alpha to 0 over 300 ms; for example, from 76 down to 0.
            this.dimHideAnimator = ValueAnimator.ofInt(this.mBackgroundAlpha, 0);
            this.dimHideAnimator.setDuration(300);
            this.dimHideAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            this.dimHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mBackgroundAlpha = (int) dimHideAnimator.getAnimatedValue();
                    mBackgroundDrawable.setAlpha(mBackgroundAlpha);
                }
            });
            this.dimHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsHiding = false;
                    if (isShowing()) {
                        // This call finishes the hide that cancel() deferred while mIsHiding was
                        // true.
                        cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // Set here so that cancel() waits for the fade to finish.
                    mIsHiding = true;
                }
            });
            this.dimHideAnimator.start();
        }
    }

    @Override
    public void onBindResponsive(ResponsiveState resultcode) {
        mResponsiveState = resultcode;
        if (behavior != null) {
            behavior.responsiveState = resultcode;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The state manager sees every change first. The colour refresh below runs only while
        // following dark mode, and only when uiMode differs from the last value seen.
        mBaseStateManager.afterConfigurationChanged(configuration);
        int uiMode = configuration.uiMode;
        // Any change in the uiMode value triggers the refresh, not only a change in night mode.
        if (mFollowSystemDarkMode && mCurrentUiMode != uiMode) {
            mCurrentUiMode = uiMode;
            Resources resources = mContext.getResources();
            if (bottomSheet != null) {
                bottomSheet.refreshColor();
                if (mBlurEnable) {
                    if (mSetNightModeBlur) {
                        bottomSheet.setBlurNightMode(mNightModeBlur);
                    }
                    if (mSetBlurContentType) {
                        bottomSheet.setBlurContentType(mBlurContentType);
                    }
                    bottomSheet.setBlurWindow(mBlurWindow);
                    bottomSheet.setBlurType(mBlurType);
                    bottomSheet.setBlurRadius(mBlurRadius);
                    bottomSheet.setBlurEnable(mBlurEnable);
                }
            }
            setColors(resources);
        }
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState,
            boolean isChange) {
        mResponsiveState = responsiveState;
        if (behavior != null) {
            behavior.responsiveState = responsiveState;
        }
    }

    /**
     * Walks the ContextWrapper chain from mContext and returns the first Activity found, or null
     * when the chain ends without one.
     */
    @Nullable
    @Override
    public Activity getResponsiveSubject() {
        Context context = this.mContext;
        Activity activity = null;
        for (
                ;
                context instanceof ContextWrapper;
                context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return activity;
    }

    /**
     * Does nothing before build() creates the close button. Otherwise it replaces the button's
     * background with a freshly loaded, tinted icon.
     */
    public void setCloseButtonColor(@ColorInt int color) {
        VHotspotButton button = mTitleCloseBtn;
        if (button != null) {
            Drawable dra = (VectorDrawable) mContext.getResources().getDrawable(2131230856);
            if (dra != null) {
                dra.setTint(color);
                mTitleCloseBtn.setBackground(dra);
            }
        }
    }

    public VHotspotButton getCloseBtn() {
        return mTitleCloseBtn;
    }

    /**
     * The caller's listener runs first; the sheet is then cancelled if it is still showing. This
     * has no effect before build().
     */
    public void setCloseButtonClickListener(OnClickListener onClickListener) {
        if (mTitleCloseBtn != null) {
            mTitleCloseBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    if (getVisibility() == View.VISIBLE) {
                        cancel();
                    }
                }
            });
        }
    }

    public VHotspotButton getMainBtn() {
        return mTitleMainBtn;
    }

    public VHotspotButton getSecondaryBtn() {
        return mTitleSecondaryBtn;
    }

    @Deprecated
    public void setFixedFooterView(View view) {
        mParams.footerView = view;
    }

    /**
     * The footer goes below the content, which is then weighted to fill the space between title
     * and footer.
     */
    public void setFooterView(View view) {
        mParams.footerView = view;
    }

    /**
     * Takes priority over every other title source in initTitleLayout.
     */
    public void setTitleView(View view) {
        mParams.headerView = view;
    }

    /**
     * Used when no header view is set; it is wrapped in a layout with a drag handle.
     */
    public void setSubTitleView(View view) {
        mParams.contentView = view;
    }

    /**
     * Affects only a title layout that build() has already created.
     */
    public void hideTitle() {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    public void hideSubTitle() {
        if (mTitleLayout != null) {
            // Hides a single child of the built title layout, found by id.
            mTitleLayout.findViewById(2131296402).setVisibility(View.GONE);
        }
    }

    /**
     * True only when accessibility is enabled and touch exploration is on.
     */
    public boolean isTalkBackOpen() {
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null
                && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public boolean getDismissWithAnimation() {
        return this.dismissWithAnimation;
    }

    /**
     * One-way switch, read by onTouchEvent and by wrapInBottomSheet's outside-click setup.
     */
    public void setOutsideTouchable() {
        mOutsideTouchable = true;
    }

    public void hideTitleDividerWhenScroll() {
        mHideDivider = true;
    }

    public void hideTitleDragView() {
        mHideDragView = true;
    }

    public void hideCloseButton() {
        if (mTitleCloseBtn != null) {
            mTitleCloseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Before the behavior exists, the value waits in the field and is copied over when the
     * behavior is created.
     */
    public void setMaxHeight(int maxHeight) {
        if (this.behavior != null) {
            behavior.maxHeight = maxHeight;
        } else {
            this.maxHeight = maxHeight;
        }
    }

    public VSheetHandleBar getDragHandleBar() {
        return mTitleDragView;
    }

    public int getHandleBarHeightDp() {
        return handlebarHeightDp;
    }

    public TagHolder getHoverManager() {
        return mHoverManager;
    }

    /**
     * Like the other blur setters, this only records the value until the next show or dark-mode
     * change; the flag makes the night-mode value pass through.
     */
    public void setNightModeBlur(boolean nightMode) {
        mSetNightModeBlur = true;
        mNightModeBlur = nightMode;
    }

    public void setBlurContentType(int blurContentType) {
        mSetBlurContentType = true;
        mBlurContentType = blurContentType;
    }

    public void setBlurType(int blurType) {
        mBlurType = blurType;
    }

    public void setBlurWindow(boolean blurWindow) {
        mBlurWindow = blurWindow;
    }

    public void setBlurEnable(boolean blurEnable) {
        mBlurEnable = blurEnable;
    }

    public void setBlurRadius(int blurRadius) {
        mBlurRadius = blurRadius;
    }

    /**
     * getBehavior() already creates the container when it is missing, so bottomSheet exists by the
     * time the sheet is updated.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        getBehavior().followSystemRadius = followSystemRadius;
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        bottomSheet.setFollowSystemRadius(followSystemRadius);
    }

    /**
     * Shows without spring or dim: the view and sheet are made visible at once, and the behavior
     * learns the sheet's top after the next layout. build() must have run, since bottomSheet is
     * used directly.
     */
    public void showImmediately() {
        setVisibility(View.VISIBLE);
        if (mBlurEnable) {
            if (mSetNightModeBlur) {
                bottomSheet.setBlurNightMode(mNightModeBlur);
            }
            if (mSetBlurContentType) {
                bottomSheet.setBlurContentType(mBlurContentType);
            }
            bottomSheet.setBlurWindow(mBlurWindow);
            bottomSheet.setBlurType(mBlurType);
            bottomSheet.setBlurRadius(mBlurRadius);
            bottomSheet.setBlurEnable(mBlurEnable);
        }
        if (behavior != null) {
            int i = behavior.state;
            if (i == 5) {
                behavior.setStateDirect(4);
            }
        }
        if (bottomSheet.getVisibility() != View.VISIBLE) {
            bottomSheet.setVisibility(View.VISIBLE);
            getBehavior().endShow();
        }
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once, so the top is recorded for this show only.
                        bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        getBehavior().setSheetTop(bottomSheet.getTop());
                        getBehavior().beginShow();
                    }
                });
    }

    /**
     * Visibility is set first; onStart then starts the reveal.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        onStart();
    }
}
