package com.torviria.widget.scrollbar;

import com.vivo.appsuggestion.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.IntProperty;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.RomCheck;
import com.torviria.core.utils.SystemPropertyReader;
import com.torviria.core.utils.ViewStyleUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.Objects;

/**
 * Controls the visibility, appearance and touch interaction of the scrollbar thumb,
 * the fast-scroll drag thumb and the popup of a scrolling view.
 */
public final class VFastScroller {
	public final String logTag = "VFastScroller";
	/**
	 * These properties let ObjectAnimator drive a view's raw layout bounds, which layoutPopup uses
	 * to resize the popup container.
	 */
	public static final IntProperty LEFT = new IntProperty("left") {
		@Override
		public final void setValue(Object object, int value) {
			((View) object).setLeft(value);
		}

		@Override
		public final Object get(Object object) {
			return ((View) object).getLeft();
		}
	};

	public static final IntProperty TOP = new IntProperty("top") {
		@Override
		public final void setValue(Object object, int value) {
			((View) object).setTop(value);
		}

		@Override
		public final Object get(Object object) {
			return ((View) object).getTop();
		}
	};

	public static final IntProperty RIGHT = new IntProperty("right") {
		@Override
		public final void setValue(Object object, int value) {
			((View) object).setRight(value);
		}

		@Override
		public final Object get(Object object) {
			return ((View) object).getRight();
		}
	};

	public static final IntProperty BOTTOM = new IntProperty("bottom") {
		@Override
		public final void setValue(Object object, int value) {
			((View) object).setBottom(value);
		}

		@Override
		public final Object get(Object object) {
			return ((View) object).getBottom();
		}
	};

	public final ViewGroup
			parentView;            // The view that the scrollbar belongs to
	public final ScrollHost scrollHost;     // The interface between ScrollBar and the view
	public Context context;

	public final Rect paddingOverride; // Padding override provided to this class. May be null, in which case the View's padding should be used

	public final View horizontalThumbView;    // The scrollbar thumb view.
	public final View verticalThumbView;      // The fast-scroll drag thumb view.
	public Drawable horizontalThumbDrawable; // The scrollbar thumb background
	public Drawable verticalThumbDrawable; // The drag thumb background
	public final int thumbWidth; // The width of the scrollbar's thumb
	public final int thumbHeight;   // The height of the scrollbar's thumb
	public final int dragThumbWidth;  // The width of the fastscroller's thumb background drawable
	public final int dragThumbHeight; // The height of the fastscroller's thumb background drawable
	public int dragThumbTop; // Last drag thumb top location
	public int verticalThumbTop; // Last scrollbar thumb top location
	public final int minThumbLength; // Minimum length for the scrollbar's thumb
	public final int minTouchSize; // Minimum size of the touch area around the drag thumb

	public final int[] trackBounds;           // Scratch bounds used when scrollbar/fastscroller calculates its range
	public final VPopupTextView popupTextView;     // Shows the popup text provided by the client
	public final VPopupTextView popupContainerView;    // Container for Text view
	public boolean popupLaidOut;    // True when the popup decor has been laid out at least once.
	public final FadeCallback fadeCallback; // Delegate that manages fade-in and fade-out animations for the scrollbar's thumb
	public AnimatorSet popupAnimatorSet;
	public int popupAnimDuration; // Duration of the popup container's bounds animation
	public float prevY;            // Y position during previous touch event. Used for calculating drag delta
	public float downX;            // Initial down X position
	public float downY;            // Initial down Y position
	public boolean dragging;        // Set to true when the user has touched the drag thumb and has not yet lifted their finger.

	public int thumbOffset;   // Artificial offset added to the thumb length after a fling

	public boolean verticalEnabled;  // Set once the view can scroll vertically.
	public boolean horizontalEnabled;  // Set once the view can scroll horizontally.
	public boolean verticalThumbEnabled;// Determines if the drag thumb view is enabled or disabled. When false - thumb view will not show up.
	public boolean horizontalThumbEnabled = true;// Determines if the scrollbar thumb view is enabled or disabled. When false - thumb view will not show up.
	public boolean popupEnabled; // Determines if popup View is enabled
	public boolean scrollbarVisible;       // True when scrollbar is visible
	public boolean verticalThumbFlipped;

	public boolean horizontalThumbFlipped;
	public int popupTextDiffThreshold; // The max different value of consecutive textView updates

	public int scrollDirection;    // Save scroll direction

	public int thumbColor; // The scrollbar thumb's color
	public int customColor; // The custom scrollbar thumb's color

	public int bottomPadding; // Determines bottom padding
	public int topPadding;  // Determines top padding

	/**
	 *  Initializes a fast scroller.
	 *
	 * @param parent		 The parent view .
	 * @param scrollHost	  Scroll functionality delegate.
	 * @param paddingOverride Optional padding override. If not provided, the padding of parent will be used.
	 * @param dragDrawable	The drawable for the dragging view.
	 * @param popupViewConsumer Receives the popup container view once it is created.
	 * @param fadeCallback    Animates the thumbs and the popup.
	 */
	public VFastScroller(ViewGroup parent, ScrollHost scrollHost, Rect paddingOverride, Drawable dragDrawable,
	              Functions.Consumer popupViewConsumer, ScrollbarAnimator fadeCallback) {
		"1".equals(SystemPropertyReader.get("persist.vivo.support.lra", "0"));
		DebugLog.debug(logTag, "vscrollbar_5.1.1.1");
		minTouchSize = parent.getResources().getDimensionPixelSize(R.dimen.torviria_scrollbar_thumb_height_rom14_0);
		this.context = parent.getContext();
		// When the ROM check fails, resources come from a context mapped by ResMapManager.
		// popupTextView still receives the parent's own context as well.
		if (!RomCheck.isSupported(context)) {
			this.context = ResMapManager.byRomVer(context);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// -1 marks thumbs that have not been laid out yet.
		verticalThumbTop = dragThumbTop = -1;
		cachedThumbLength = 0;
		trackBounds = new int[2];
		popupTextDiffThreshold = 5;
		parentView = parent;
		this.scrollHost = scrollHost;
		this.paddingOverride = paddingOverride;
		this.fadeCallback = fadeCallback;
		horizontalThumbDrawable = ScrollbarDrawables.createBackground(context, View.LAYOUT_DIRECTION_LTR, thumbColor = context.getResources().getColor(R.color.torviria_scrollbar_thumb_spot_color_light_rom14_0));
		horizontalThumbView = new View(context);
		ViewUtils.setLayerType(horizontalThumbView, 0);
		horizontalThumbView.setForceDarkAllowed(false);
		thumbWidth = (horizontalThumbDrawable.getIntrinsicWidth());
		int intrinsicHeight = horizontalThumbDrawable.getIntrinsicHeight();
		horizontalThumbView.setBackground(horizontalThumbDrawable);
		// A drawable without intrinsic height gets a square thumb. minThumbLength is twice the
		// width, so a 6 px thumb has a minimum length of 12 px.
		thumbHeight = intrinsicHeight < 0 ? thumbWidth : intrinsicHeight;
		minThumbLength = (thumbWidth * 2);

		// The drag drawable must report both intrinsic dimensions, since they size the drag thumb
		// and the popup offsets; otherwise construction fails with IllegalArgumentException.
		if (dragDrawable.getIntrinsicWidth() < 0) {
			throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicWidth() < 0");
		}
		dragThumbWidth = (dragDrawable.getIntrinsicWidth());
		if (dragDrawable.getIntrinsicHeight() < 0) {
			throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicHeight() < 0");
		}
		dragThumbHeight = (dragDrawable.getIntrinsicHeight());
		verticalThumbView = new View(context);
		verticalThumbDrawable = dragDrawable;
		popupTextView = new VPopupTextView(context, parent.getContext(), 1);
		popupTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		popupTextView.setGravity(Gravity.RIGHT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		popupContainerView = new VPopupTextView(context, parent.getContext(), 2);
		popupContainerView.setLayoutParams(lp);
		int popupContainerPadding = DimenUtils.getDimensionPixelSize(context, R.dimen.torviria_vscrollbar_pop_container_text_padding_rom14_0);
		popupContainerView.setPadding(popupContainerPadding, 0, popupContainerPadding, 0);
		popupViewConsumer.accept(popupContainerView);
		popupLaidOut = false;
		ViewGroupOverlay overlay = scrollHost.getOverlay();
		// Overlay children draw in the order added, so the popup text sits above its container.
		overlay.add(horizontalThumbView);
		overlay.add(verticalThumbView);
		overlay.add(popupContainerView);
		overlay.add(popupTextView);
		// The thumbs get hidden 3 s after construction unless something reschedules the hide.
		scheduleHide();
		// The popup stays invisible until a drag fades it in.
		popupTextView.setAlpha(0);
		popupContainerView.setAlpha(0);
		scrollHost.addOnScrollChangedListener(new ScrollBarUpdater(this));
		scrollHost.addOnTouchEventListener(new ScrollBarTouchHandler(this));
		if (scrollHost instanceof RecyclerViewScrollAdapter) {
			((RecyclerViewScrollAdapter) scrollHost).scrollBar = this;
		}
		parent.post(new ScrollBarDrawRunnable(this));
		ViewStyleUtils.applyViewStyle(horizontalThumbView, true, "5.1.1.1");
		ViewStyleUtils.applyViewStyle(verticalThumbView, true, "5.1.1.1");
		ViewStyleUtils.applyViewStyle(popupContainerView, true, "5.1.1.1");
		ViewStyleUtils.applyViewStyle(popupTextView, true, "5.1.1.1");
	}

	/**
	 * Hiding is skipped mid-drag; setDragging(false) schedules a new hide.
	 */
	public final void hideThumbs() {
		if (dragging) {
			return;
		}

		if (horizontalThumbEnabled) {
			((ScrollbarAnimator) fadeCallback).fadeOut(horizontalThumbView);
		}

		if (verticalThumbEnabled) {
			((ScrollbarAnimator) fadeCallback).slideOut(verticalThumbView);
		}
	}

	/**
	 * Drawable callbacks are cleared so the drawables stop referring to the views. Both drawable
	 * fields are null afterwards.
	 */
	public final void releaseResources() {
		if (parentView != null) {
			parentView.removeCallbacks(hideTask);
		}

		if (verticalThumbDrawable != null) {
			verticalThumbDrawable.setCallback(null);
			verticalThumbDrawable = null;
		}

		if (horizontalThumbDrawable != null) {
			horizontalThumbDrawable.setCallback(null);
			horizontalThumbDrawable = null;
		}
	}

	/**
	 * Hides the scrollbar thumbs.
	 */
	public final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hideThumbs();
		}
	};
	/**
	 * A single scratch rect is returned by getPaddingRect, so callers must not keep it across
	 * calls.
	 */
	public final Rect paddingRect = new Rect();
	/**
	 * Helper to get the current padding rectangle, either from the optional
	 * padding override or from the View itself.
	 */
	public final Rect getPaddingRect() {
		Rect paddingRect = this.paddingRect;
		final Rect padding = paddingOverride;
		if (padding != null) {
			paddingRect.set(padding);
		} else {
			final View view = parentView;
			paddingRect.set(view.getPaddingLeft(), view.getPaddingTop(),
					view.getPaddingRight(), view.getPaddingBottom());
		}
		return paddingRect;
	}

	/**
	 * 判断点击x是否在view范围内
	 */
	public final boolean isPointInRange(float x, int first, int end, int size) {
		// A target narrower than minTouchSize is widened around its centre and kept inside
		// 0..size. For example, minTouchSize 40 with 100..110 gives 85..125, and with 5..15 gives
		// 0..40.
		if ((end - first) >= minTouchSize) {
			return x >= first && x < end;
		} else {
			int half = (minTouchSize - end + first) / 2;
			//上
			if (first - half < 0) {
				first = 0;
			} else {
				first = first - half;
			}
			//下
			if (first + this.minTouchSize > size) {
				first = size - this.minTouchSize;
				if (first < 0) {
					first = 0;
				}
				end = size;
			} else {
				end = this.minTouchSize + first;
			}
			return x >= first && x < end;
		}
	}

	/**
	 * 判断点击x,y是否在view范围内
	 */
	public final boolean isPointOnView(final View view, final float x, final float y) {
		// Thumb bounds are in content coordinates, so the parent's scroll is removed before
		// comparing with touch coordinates.
		final ViewGroup parent = parentView;
		final int sx = parent.getScrollX();
		final int sy = parent.getScrollY();

		float py = y;
		if (scrollHost instanceof NestedScrollDelegate) {
			final int top = scrollHost.getVerticalScrollOffset();
			py = y - top;
		}

		return isPointInRange(x, view.getLeft() - sx, view.getRight() - sx, parent.getWidth()) &&
				isPointInRange(py, view.getTop() - sy, view.getBottom() - sy, parent.getHeight());
	}

	public int lastTrackLength = -1;
	public int lastViewWidth = -1;
	/**
	 * Lays out the primary drag view relative to the parent using the specified
	 * vertical position of the thumb. Secondary drag view position is based on
	 * the width of the primary drag view.
	 *
	 * @param thumbTop The thumb top.
	 */
	public final void layoutPopup(int thumbTop) {
		final ScrollHost scrollHost = this.scrollHost;
		final CharSequence text = scrollHost.getPopupText();
		final Rect padding = getPaddingRect();

		final ViewGroup parentView = this.parentView;
		final boolean isLayoutRtl = (parentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
		final int viewWidth = parentView.getWidth();
		final int viewHeight = parentView.getHeight();
		final VPopupTextView primaryView = this.popupTextView;
		boolean textChange = !primaryView.getText().equals(text);
		if (!TextUtils.isEmpty(text)) {
			// Set the text in the primary view without laying it out.
			final FrameLayout.LayoutParams primaryLp = (FrameLayout.LayoutParams) primaryView.getLayoutParams();
			if (!Objects.equals(primaryView.getText(), text)) {
				popupAnimDuration = 100;
				// Only growth counts. If the new text is more than popupTextDiffThreshold
				// characters longer (5 by default, so going from 1 to 7 characters qualifies), the
				// container jumps instead of animating. Shorter text always animates over 100 ms.
				if (text != null && primaryView.getText() != null && (text.length() - primaryView.getText().length() > popupTextDiffThreshold)) {
					popupAnimDuration = 0;
				}
				primaryView.setText(text);
				// The text is measured only when it changes; otherwise the previous measured size
				// is reused.
				final int primaryWidthSpec = ViewGroup.getChildMeasureSpec(
						View.MeasureSpec.makeMeasureSpec(viewWidth - verticalThumbView.getWidth(), View.MeasureSpec.EXACTLY),
						padding.left + padding.right + dragThumbWidth +
								primaryLp.leftMargin + primaryLp.rightMargin,
						primaryLp.width);
				final int primaryHeightSpec = ViewGroup.getChildMeasureSpec(
						View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY),
						padding.top + padding.bottom + primaryLp.topMargin + primaryLp.bottomMargin,
						primaryLp.height);
				primaryView.measure(primaryWidthSpec, primaryHeightSpec);
			}
			final int primaryWidth = primaryView.getMeasuredWidth();
			final int primaryHeight = primaryView.getMeasuredHeight();

			// Left offset of the parent in the overlay's coordinates.
			int leftEdge;
			boolean transferViewCoord = false;
			// When the host overlay is not the parent's own overlay, coordinates are offset
			// differently. leftEdge is 0 exactly when RTL and this condition differ, otherwise the
			// parent's left.
			if (scrollHost.getOverlay() != parentView.getOverlay())
				transferViewCoord = true;
			if (isLayoutRtl != transferViewCoord) {
				leftEdge = 0;
			} else {
				leftEdge = parentView.getLeft();
			}
			//空白区域右边距
			int rightEdge;
			if (isLayoutRtl) {
				rightEdge = leftEdge + padding.left + dragThumbWidth +
						primaryLp.leftMargin + popupContainerView.getPaddingRight();
			} else {
				rightEdge = parentView.getRight() - padding.right - leftEdge -
						dragThumbWidth - primaryLp.rightMargin - primaryWidth - popupContainerView.getPaddingLeft();
			}
			// The text is centred on the drag thumb. For example, a 60 px thumb and 40 px text
			// give primaryTop = thumbTop + 10.
			int primaryTop = thumbTop + ((dragThumbHeight - primaryHeight) / 2);
			int primaryBottom = primaryTop + primaryHeight + popupContainerView.getPaddingTop();
			layoutViewAt(primaryView, rightEdge, primaryTop, (rightEdge + primaryWidth), primaryBottom);


			// Position the container view around the primary view.
			int containerHeight = DimenUtils.getDimensionPixelSize(context, R.dimen.torviria_vscrollbar_pop_container_height_rom14_0);
			// For example, dragThumbHeight 60 and containerHeight 48 give paddingH 6, a container
			// top of thumbTop + 6 and a bottom of thumbTop + 48.
			int paddingH = (dragThumbHeight - containerHeight) / 2;
			int primaryViewRightEdge = rightEdge - popupContainerView.getPaddingRight();
			int secondaryLeft = primaryViewRightEdge + primaryWidth + popupContainerView.getPaddingRight();
			int secondaryRight = secondaryLeft + popupContainerView.getPaddingLeft();
			int secondaryTop = thumbTop + paddingH;
			int secondaryBottom = containerHeight + secondaryTop - paddingH;
			// A change in track length or view width forces the container to be laid out in full
			// again.
			if (lastTrackLength != (viewHeight - topPadding - bottomPadding) || lastViewWidth != viewWidth) {
				popupLaidOut = false;
				lastTrackLength = (viewHeight - topPadding - bottomPadding);
				lastViewWidth = viewWidth;
			}
			if (popupLaidOut) {
				// Once laid out, the container follows the thumb by translationY only. Its width
				// is animated through the LEFT/TOP/RIGHT/BOTTOM properties only when the text
				// changed; the running animation is cancelled first so two never fight over the
				// bounds.
				popupContainerView.setTranslationY(secondaryTop - popupContainerView.getTop());
				if (textChange) {
					Rect curBounds = new Rect(primaryViewRightEdge, popupContainerView.getTop(), secondaryRight, popupContainerView.getBottom());
					if (null != popupAnimatorSet) {
						popupAnimatorSet.cancel();
					}
					ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(popupContainerView,
							PropertyValuesHolder.ofInt(LEFT, curBounds.left),
							PropertyValuesHolder.ofInt(TOP, curBounds.top),
							PropertyValuesHolder.ofInt(RIGHT, curBounds.right),
							PropertyValuesHolder.ofInt(BOTTOM, curBounds.bottom));
					oa.setDuration(popupAnimDuration);
					popupAnimatorSet = new AnimatorSet();
					popupAnimatorSet.play(oa);
					popupAnimatorSet.start();
				}
			} else {
				layoutViewAt(popupContainerView, primaryViewRightEdge, secondaryTop, secondaryRight, secondaryBottom);
				popupLaidOut = true;
			}
		}
	}

	public int cachedThumbLength;
	/**
	 * Lays out the drag thumb and returns its top position.
	 */
	public final int layoutVerticalThumb() {
		final ScrollHost scrollHost = this.scrollHost;
		final int range = scrollHost.getVerticalScrollRange();
		int offset = scrollHost.getVerticalScrollOffset();

		final ViewGroup parentView = this.parentView;
		final boolean isLayoutRtl = (parentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
		final Rect padding = getPaddingRect();

		// A zero range returns 0 without laying the thumb out; the divisions below need a nonzero
		// range.
		if (range == 0) {
			return 0;
		}
		int parentLeft = 0;
		boolean transferViewCoord = false;
		if (scrollHost.getOverlay() != parentView.getOverlay())
			transferViewCoord = true;
		if (isLayoutRtl != transferViewCoord) {
			parentLeft = 0;
		} else {
			parentLeft = parentView.getLeft();
		}
		final int width = dragThumbWidth;
		final int thumbLeft = isLayoutRtl
				? parentLeft + padding.left
				: parentView.getRight() - padding.right - parentLeft - width;
		// The long cast keeps track * offset from overflowing int for large ranges. For example,
		// track 1000, offset 500 and range 2000 give value 250.
		int value = Math.round((long) (parentView.getHeight() - bottomPadding - topPadding) * offset / range);
		final int thumbViewOffset = parentView.getHeight() - bottomPadding - topPadding;
		final int height = scrollHost.getVerticalScrollExtent();
		int layoutLength = (thumbViewOffset * height) / range;
		// A positive fling offset only shortens the thumb. A negative one also shortens it but
		// pushes value down by the same amount, clamped so the thumb still ends inside the track.
		if (thumbOffset > 0) {
			layoutLength -= thumbOffset;
			if (layoutLength < minThumbLength) layoutLength = minThumbLength;
		} else {
			layoutLength = (layoutLength + thumbOffset) < minThumbLength ? minThumbLength : (layoutLength + thumbOffset);
			value -= thumbOffset;
			if (value > (parentView.getHeight() - layoutLength - bottomPadding - topPadding))
				value = parentView.getHeight() - layoutLength - bottomPadding - topPadding;
		}

		int verticalThumbHeight = parentView.getHeight() - layoutLength - bottomPadding - topPadding;
		// dy stretches the thumb's travel so the fixed-height drag thumb spans the whole track.
		// With track 1000, layoutLength 400 and dragThumbHeight 60, value runs 0..600 and dy runs
		// 0..340, so the top runs 0..940, which is track minus drag height.
		int dy = verticalThumbHeight == 0 ? 0 : (layoutLength - dragThumbHeight) * value / (parentView.getHeight() - layoutLength - bottomPadding - topPadding);
		int t = padding.top + value + dy + topPadding;
		int thumbTop;
		if (t < topPadding) {
			thumbTop = topPadding;
		} else if (t > parentView.getHeight() - dragThumbHeight - bottomPadding) {
			thumbTop = parentView.getHeight() - dragThumbHeight - bottomPadding;
		} else {
			thumbTop = t;
		}
		// The direction lock: while scrollDirection is positive the thumb never moves above its
		// last top, and while it is negative it never moves below it. Here the lock is applied
		// after clamping, so it overrides the clamp.
		if (scrollDirection > 0 && thumbTop < dragThumbTop) {
			thumbTop = dragThumbTop;
		} else if (scrollDirection < 0 && thumbTop > dragThumbTop) {
			thumbTop = dragThumbTop;
		}
		// Nested-scroll hosts get the scroll offset subtracted; isPointOnView subtracts the same
		// offset from touch y so hit tests line up.
		if (scrollHost instanceof NestedScrollDelegate) {
			thumbTop -= offset;
		}

		String debugLog = "layoutDragThumbView... mThumbMinHeight=" + minThumbLength + ", mTopPadding=" + topPadding + ", mBottomPadding="
				+ bottomPadding + ", srollHeight=" + layoutLength + ", mFastThumbHeight=" + dragThumbHeight + ", dy=" + dy + ", mThumbOffset="
				+ value + " thumbTop=" + thumbTop + ", scrollRange=" + range + ", mViewHeight=" + parentView.getHeight()
				+ " scrollOffset=" + offset + ", isLayoutRtl=" + isLayoutRtl + " viewLeft=" + parentLeft + " thumbLeft=" + thumbLeft;

		if (DebugLog.debugEnabled) {
			DebugLog.debug(logTag, debugLog);
		}

		layoutViewAt(verticalThumbView, thumbLeft, thumbTop, (thumbLeft + width), (thumbTop + dragThumbHeight));
		dragThumbTop = thumbTop;
		return thumbTop;
	}

	public int lastItemCount = -1;
	/**
	 * Lays out the scrollbar thumb along the horizontal or the vertical track.
	 */
	public final void layoutThumbs() {
		final ScrollHost scrollHost = this.scrollHost;
		scrollHost.getVerticalScrollRange();
		scrollHost.getVerticalScrollOffset();
		final ViewGroup parentView = this.parentView;
		final boolean isLayoutRtl = (parentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
		final Rect padding = getPaddingRect();
		boolean transferViewCoord = false;
		if (scrollHost.getOverlay() != parentView.getOverlay())
			transferViewCoord = true;
		if (isLayoutRtl == transferViewCoord) {
			parentView.getLeft();
		}
		if (isLayoutRtl) {
			int left = padding.left;
		} else {
			parentView.getRight();
			int right = padding.right;
		}
		if (scrollHost.getVerticalScrollRange() > scrollHost.getVerticalScrollExtent()) {
			verticalEnabled = true;
		}
		int hRange = scrollHost.getHorizontalScrollRange();
		// Horizontal scrolling turns off the drag thumb and the popup. Neither this flag nor
		// verticalEnabled is ever cleared in this class.
		if (hRange > scrollHost.getHorizontScrollExtent()) {
			horizontalEnabled = true;
			verticalThumbEnabled = false;
			popupEnabled = false;
		}

		if (!verticalEnabled && !horizontalEnabled) {
			return;
		}
		int totalItemCount = 0;

		if (horizontalEnabled) {
			int offset = scrollHost.getHorizontalScrollOffset();
			int thumbTop = parentView.getHeight() + padding.top - thumbHeight;
			int value = 0;
			int thumbLeft = 0;
			int thumbLength;
			if (hRange == 0) {
				return;
			}
			if (thumbOffset >= 0) {
				// Thumb length is proportional to width / range. For example, width 1000 and range
				// 4000 give 250, minus the fling offset and floored at minThumbLength.
				int minWidth = (parentView.getWidth() * parentView.getWidth() / hRange) - thumbOffset;
				thumbLength = (minWidth < minThumbLength ? minThumbLength : minWidth);
				value = Math.round((long) parentView.getWidth() * offset / hRange);
				thumbLeft = padding.left + value;
			} else {
				int minWidth = (parentView.getWidth() * parentView.getWidth() / hRange) + thumbOffset;
				thumbLength = (minWidth < minThumbLength ? minThumbLength : minWidth);
				value = Math.round((long) parentView.getWidth() * offset / hRange - thumbOffset);
				if (value > (parentView.getWidth() - thumbLength)) {
					value = parentView.getWidth() - thumbLength;
				}
				thumbLeft = padding.left + value;
			}

			layoutViewAt(horizontalThumbView, thumbLeft, thumbTop, thumbLeft + thumbLength - (padding.left + padding.right), thumbTop + thumbHeight);
		} else {
			int verticalThumbOffset = 0;
			// In this branch thumbHeight holds the vertical scroll range and thumbTop holds the
			// scroll offset.
			final int thumbHeight = scrollHost.getVerticalScrollRange();
			final int thumbTop = scrollHost.getVerticalScrollOffset();
			final boolean isLayoutRtl2 = (parentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
			final Rect padding2 = getPaddingRect();

			if (thumbHeight != 0) {
				if (transferViewCoord) {
					verticalThumbOffset = (isLayoutRtl2 ? parentView.getLeft() : 0);
				} else {
					verticalThumbOffset = (isLayoutRtl2 ? 0 : parentView.getLeft());
				}
				final int width = thumbWidth;
				final int thumbLeft = isLayoutRtl2
						? (verticalThumbOffset + padding2.left)
						: (parentView.getRight() - padding2.right - verticalThumbOffset - width);
				final int extent = scrollHost.getVerticalScrollExtent();
				final int thumbViewOffset = parentView.getHeight() - topPadding - bottomPadding;
				int layoutExtent = Math.round((long) thumbViewOffset * extent / thumbHeight);
				int layoutLength = (thumbViewOffset * extent) / thumbHeight;
				if (lastTrackLength != thumbViewOffset) {
					cachedThumbLength = 0;
					lastTrackLength = thumbViewOffset;
				}
				try {
					// A changed item count drops the cached length and the scroll direction lock.
					// The host default returns -1.
					if (lastItemCount != scrollHost.getItemCount()) {
						cachedThumbLength = 0;
						lastItemCount = scrollHost.getItemCount();
						scrollDirection = 0;
					}
				} catch (AbstractMethodError e) {
					// Hosts built without getItemCount() keep the cached length.
				}
				// The cached length keeps the thumb a fixed size while item count and track length
				// stay unchanged, even if extent and range drift. It is reset to 0 on either
				// change and refilled here.
				if (cachedThumbLength == 0) {
					cachedThumbLength = layoutLength;
				}
				// Position uses the room left after the extent. For example, track 1000, extent
				// 500, range 2000 and offset 750 give layoutExtent 250 and value 750 * 750 / 1500
				// = 375.
				int value = Math.round((long) (thumbViewOffset - layoutExtent) * thumbTop / (thumbHeight - extent));
				if (thumbOffset > 0) {
					// totalItemCount holds the drawn thumb length here, which is the cached length
					// adjusted by thumbOffset and floored at minThumbLength.
					totalItemCount = cachedThumbLength - thumbOffset;
					if (totalItemCount < minThumbLength) {
						totalItemCount = minThumbLength;
					}

					layoutLength -= thumbOffset;
					if (layoutLength < minThumbLength) layoutLength = minThumbLength;
				} else {
					totalItemCount = (cachedThumbLength + thumbOffset) < minThumbLength ? minThumbLength : (cachedThumbLength + thumbOffset);

					layoutLength = (layoutLength + thumbOffset) < minThumbLength ? minThumbLength : (layoutLength + thumbOffset);
					value -= thumbOffset;
					if (value > (thumbViewOffset - layoutLength)) value = thumbViewOffset - layoutLength;
				}
				int heightOfAdd = totalItemCount - (padding2.top + padding2.bottom);
				int verticalThumbHeight = parentView.getHeight() - layoutLength - bottomPadding - topPadding;
				int dy = verticalThumbHeight == 0 ? 0 : ((layoutLength - heightOfAdd) * value / verticalThumbHeight);
				int t = padding2.top + value + dy + topPadding;
				// Here the direction lock runs before the clamp, so the clamp wins at the track
				// ends.
				if (scrollDirection > 0 && t <= verticalThumbTop) {
					t = verticalThumbTop;
				} else if (scrollDirection < 0 && t >= verticalThumbTop) {
					t = verticalThumbTop;
				}
				if (t < topPadding) {
					t = topPadding;
				} else if (t > parentView.getHeight() - heightOfAdd - bottomPadding) {
					t = parentView.getHeight() - heightOfAdd - bottomPadding;
				}
				if (scrollHost instanceof NestedScrollDelegate) {
					t -= thumbTop;
				}

				String debugLog = "layoutVerticalThumbView... mThumbMinHeight=" + minThumbLength + ", mTopPadding=" + topPadding + ", mBottomPadding="
						+ bottomPadding + ", srollHeight=" + layoutLength + ", realHeight=" + heightOfAdd + ", dy=" + dy + ", thumbViewAvailableOffset"
						+ verticalThumbHeight + ", mThumbOffset=" + value + " thumbTop=" + t + ", scrollRange=" + thumbHeight + ", mViewHeight=" + parentView.getHeight()
						+ " extent=" + extent + ", isLayoutRtl=" + isLayoutRtl2 + " viewLeft=" + verticalThumbOffset + " thumbLeft=" + thumbLeft;
				if (DebugLog.debugEnabled) {
					DebugLog.debug(logTag, debugLog);
				}

				parentView.getScrollX();
				parentView.getScrollX();
				parentView.getScrollY();
				parentView.getScrollY();
				// The scrollbar thumb view serves both tracks; on the vertical track it is
				// heightOfAdd tall, and its top is kept for the next direction lock.
				layoutViewAt(horizontalThumbView, thumbLeft, t, thumbLeft + width, t + heightOfAdd);
				verticalThumbTop = t;
			}
		}
	}

	/**
	 * Layout a child at the specified position, offset by the parent's scroll position.
	 *
	 * @param view		The child view to position.
	 * @param parentLeft   Left position in parent coordinates.
	 * @param parentTop	Top position in parent coordinates.
	 * @param parentRight  Right position in parent coordinates.
	 * @param parentBottom Bottom position in parent coordinates.
	 */
	public final void layoutViewAt(View view, int parentLeft, int parentTop, int parentRight, int parentBottom) {
		final ViewGroup parentView = this.parentView;
		// Adding the parent's scroll keeps the child at the given visible position when the parent
		// scrolls its own content.
		final int sx = parentView.getScrollX();
		final int sy = parentView.getScrollY();
		// Position the view relative to (sx, sy).
		view.layout(sx + parentLeft, sy + parentTop,
				sx + parentRight, sy + parentBottom);
	}

	/**
	 * Re-calculate layout
	 */
	public final void updateVisibility() {
		updateScrollbarVisibility();
		if (!scrollbarVisible) {
			popupTextView.setVisibility(View.INVISIBLE);
			popupContainerView.setVisibility(View.INVISIBLE);
			return;
		}
		if (horizontalThumbEnabled) {
			if (parentView instanceof ListView) {
				layoutThumbs();
			} else {
				layoutThumbs();
			}
		}
		if (verticalThumbEnabled) {
			if (parentView instanceof ListView) {
				// While dragging a ListView, scrollByDrag places the drag thumb and popup itself,
				// so scroll-driven layout is skipped.
				if (!dragging) {
					int thumbTop = layoutVerticalThumb();
					if (popupEnabled) {
						layoutPopup(thumbTop);
					}
				}
			} else {
				int thumbTop = layoutVerticalThumb();
				if (popupEnabled) {
					layoutPopup(thumbTop);
				}
			}
		}
	}

	/**
	 * Shows the enabled thumbs, mirroring their backgrounds for RTL layouts,
	 * and lays them out again.
	 */
	public final void refreshThumbs() {
		updateScrollbarVisibility();
		if (!scrollbarVisible) {
			if (horizontalThumbEnabled) {
				horizontalThumbView.setAlpha(0);
			}
			if (verticalThumbEnabled) {
				verticalThumbView.setAlpha(0);
			}
			hideThumbs();
			return;
		}

		if (horizontalThumbEnabled) {
			final View primaryThumb = horizontalThumbView;
			// Each thumb background is mirrored for RTL only once, on first show.
			if (!horizontalThumbFlipped) {
				horizontalThumbFlipped = true;
				final int layoutDirection = parentView.getLayoutDirection();
				if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
					horizontalThumbDrawable = ScrollbarDrawables.createBackground(context, layoutDirection, thumbColor);
					primaryThumb.setBackground(horizontalThumbDrawable);
				}
			}
			((ScrollbarAnimator) fadeCallback).fadeIn(primaryThumb);
		}
		if (verticalThumbEnabled) {
			final View secondaryThumb = verticalThumbView;
			if (!verticalThumbFlipped) {
				verticalThumbFlipped = true;
				if (parentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
					BitmapDrawable flippedDrawable = null;
					ViewGroup parentView = this.parentView;
					Context context = parentView.getContext();
					if (verticalThumbDrawable != null) {
						// A drawable other than a bitmap (such as the default selector) is drawn
						// into a bitmap first. If the drawable was released, the thumb gets no
						// background.
						Bitmap bitmap;
						if (verticalThumbDrawable instanceof BitmapDrawable) {
							bitmap = ((BitmapDrawable) verticalThumbDrawable).getBitmap();
						} else {
							bitmap = Bitmap.createBitmap(dragThumbWidth, dragThumbHeight, Bitmap.Config.ARGB_8888);
							verticalThumbDrawable.setBounds(0, 0, dragThumbWidth, dragThumbHeight);
							verticalThumbDrawable.draw(new Canvas(bitmap));
						}
						Canvas canvas = new Canvas();
						Bitmap flippedBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(),
								bitmap.getWidth(),
								bitmap.getHeight(), Bitmap.Config.ARGB_8888);
						canvas.setBitmap(flippedBitmap);
						Matrix flipHorizontalMatrix = new Matrix();
						// Scale by -1 and then shift by the width, which maps x to width - x.
						flipHorizontalMatrix.postScale(-1, 1);
						flipHorizontalMatrix.postTranslate(bitmap.getWidth(), 0);
						canvas.drawBitmap(bitmap, flipHorizontalMatrix, null);
						flippedDrawable = new BitmapDrawable(flippedBitmap);
					}
					secondaryThumb.setBackground(flippedDrawable);
				} else {
					secondaryThumb.setBackground(verticalThumbDrawable);
				}
			}
			((ScrollbarAnimator) fadeCallback).slideIn(secondaryThumb);
		}
		scheduleHide();
		updateVisibility();
	}

	/**
	 * @param velocity When a fling happens, scroller shows briefly and then goes
	 *                 away. To simulate this, we add an artificial offset, which is
	 *                 the velocity multiplied by a factor.
	 */
	public final void onFling(float velocity) {
		if (scrollHost instanceof RecyclerViewScrollAdapter) {
			if (scrollHost.getVerticalScrollOffset() == 0 || scrollHost.getVerticalScrollOffset() + scrollHost.getVerticalScrollExtent() >= scrollHost.getVerticalScrollRange()) {
				// The fling offset is velocity * 0.15, so 2000 px/s gives 300 px, and it persists
				// until the next fling. RecyclerView hosts take it only at the top or bottom edge.
				thumbOffset = (int) (velocity * 0.15f);
				refreshThumbs();
			}
		} else {
			thumbOffset = (int) (velocity * 0.15f);
			refreshThumbs();
		}
	}

	public final int touchSlop;

	public final boolean onTouchEvent(MotionEvent event) {
		if (!scrollbarVisible) return false;
		if (!verticalThumbEnabled) return false;
		final float x = event.getX();
		final float y = event.getY();
		final Rect padding = getPaddingRect();
		final int action = event.getAction();
		final View dragThumbView = verticalThumbView;

		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				setDragging(false);
				break;
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				// A down on a visible drag thumb starts a drag. Non-RecyclerView hosts still get
				// false, so the down also reaches the host.
				if (dragThumbView.getAlpha() > 0 && isPointOnView(dragThumbView, x, y)) {
					dragOffset = y;
					setDragging(true);
					if (!(scrollHost instanceof RecyclerViewScrollAdapter)) {
						return false;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && isPointOnView(dragThumbView, downX, downY)
						&& Math.abs(y - downY) > touchSlop) {
					if (isPointOnView(dragThumbView, downX, downY)) {
						dragOffset = prevY;
					} else {
						dragOffset = y;
						scrollByDrag((int) (y - padding.top - (dragThumbHeight / 2.0f)));
					}
				}
				if (dragging) {
					scrollByDrag(y);
				}
				break;
		}
		// prevY is updated for every action, including those that end a drag.
		prevY = y;

		// Returning dragging makes the host consume events for the whole drag.
		return dragging;
	}

	/**
	 * Posts a delayed runnable to hide the scroll bar.
	 */
	public final void scheduleHide() {
		final View parent = parentView;
		// Removing first keeps at most one pending hide, so each call restarts the 3 s delay.
		parent.removeCallbacks(hideTask);
		parent.postDelayed(hideTask, 3000);
	}

	public final void refreshColors() {
		if (popupEnabled) {
			if (popupContainerView != null) {
				popupContainerView.refreshPopupTextViewColors();
				popupTextView.refreshPopupTextViewColors();
			}
		}

		if (horizontalThumbEnabled) {
			final View horizontalThumbView = this.horizontalThumbView;
			if (horizontalThumbView != null) {
				Resources resources = context.getResources();
				thumbColor = resources.getColor(R.color.torviria_scrollbar_thumb_spot_color_light_rom14_0);
				// A custom color of 0 (fully transparent) counts as unset and falls back to the
				// theme color.
				if (customColor != 0) {
					thumbColor = customColor;
				}
				horizontalThumbDrawable = ScrollbarDrawables.createBackground(parentView.getContext(),
						parentView.getLayoutDirection(), thumbColor);
				horizontalThumbView.setBackground(horizontalThumbDrawable);
			}
		}
	}

	/**
	 * Scrolls the attached View by the distance dragged since the previous
	 * touch position.
	 *
	 * @param y The current touch position, can be out-of-bounds.
	 */
	public final void scrollByDrag(float y) {
		final ViewGroup parentView = this.parentView;
		if (parentView instanceof ListView) {
			final boolean isLayoutRtl = (parentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
			final int viewWidth = parentView.getWidth();
			final Rect padding = getPaddingRect();

			// Update the thumb View's position and the scroll position.
			final View dragThumbView = this.verticalThumbView;

			// The thumb moves by the touch delta since the last event and is clamped between
			// topPadding and height - dragThumbHeight - bottomPadding.
			final float currentPosition = y - dragOffset + dragThumbView.getTop();
			int scrollOffset = Math.round(currentPosition);

			int thumbLeft, thumbTop;
			if (isLayoutRtl) {
				thumbLeft = padding.left;
			} else {
				thumbLeft = viewWidth - padding.right - dragThumbWidth;
			}
			if (scrollOffset < topPadding) scrollOffset = topPadding;
			else if (scrollOffset > parentView.getHeight() - dragThumbHeight - bottomPadding) scrollOffset = parentView.getHeight() - dragThumbHeight - bottomPadding;
			thumbTop = scrollOffset;
			scrollHost.scrollBy(0, scrollOffset);
			dragOffset = y;
			layoutViewAt(dragThumbView, thumbLeft, thumbTop, thumbLeft + dragThumbWidth, thumbTop + dragThumbHeight);
			dragThumbTop = thumbTop;
			if (popupEnabled) {
				layoutPopup(thumbTop);
			}
		} else {
			final int[] range = trackBounds;
			range[0] = 0;
			range[1] = parentView.getHeight();
			// Clamp the position to the visible track.
			final float min = Math.max(range[0], Math.min(range[1], y));
			final float delta = min - dragOffset;
			final int range2 = scrollHost.getVerticalScrollRange();
			final int offset2 = scrollHost.getVerticalScrollOffset();
			parentView.getHeight();

			final int trackSize = range[1] - range[0] - dragThumbHeight - topPadding - bottomPadding;

			int dragScrollOffset2;
			if (trackSize != 0) {
				final int availableScrollOffset = range2 - scrollHost.getVerticalScrollExtent();
				// The delta maps onto the scrollable distance. For example, trackSize 800, range -
				// extent 4000 and delta 20 scroll 100 px.
				final float scrollRatio = delta / trackSize;
				dragScrollOffset2 = (int) (scrollRatio * availableScrollOffset);
				final int newPos = offset2 + dragScrollOffset2;
				// The scroll is trimmed so the offset stays within 0..range - extent. An offset
				// already outside that interval does not scroll at all.
				if (offset2 >= 0 && offset2 <= availableScrollOffset) {
					if (newPos >= availableScrollOffset || newPos <= 0) {
						if (newPos >= availableScrollOffset) {
							dragScrollOffset2 = availableScrollOffset - offset2;
						} else {
							dragScrollOffset2 = -offset2;
						}
					}
				} else {
					dragScrollOffset2 = 0;
				}
			} else {
				dragScrollOffset2 = 0;
			}
			if (dragScrollOffset2 != 0) {
				scrollHost.scrollBy(0, dragScrollOffset2);
			}
			dragOffset = min;
		}
	}


	public final void setDragging(boolean dragging) {
		// Repeated calls with the same state return early, so the animations are not restarted.
		if (this.dragging == dragging) {
			return;
		}
		this.dragging = dragging;
		final ViewGroup parentView = this.parentView;
		if (dragging) {
			// The parent's ancestors are stopped from intercepting the drag. This assumes the
			// parent is attached.
			parentView.getParent().requestDisallowInterceptTouchEvent(true);
		}

		final View primaryThumb = this.verticalThumbView;
		primaryThumb.setPressed(this.dragging);
		final VPopupTextView primaryView = this.popupTextView;
		final View secondaryView = popupContainerView;
		if (this.dragging) {
			parentView.removeCallbacks(hideTask);

			if (horizontalThumbEnabled) {
				((ScrollbarAnimator) fadeCallback).fadeIn(horizontalThumbView);
			}

			if (verticalThumbEnabled) {
				((ScrollbarAnimator) fadeCallback).slideIn(primaryThumb);
			}

			if (popupEnabled) {
				final ScrollbarAnimator animator = (ScrollbarAnimator) fadeCallback;
				// popupShown keeps the 200 ms popup fade from restarting while it is already shown
				// or hidden.
				if (!animator.popupShown) {
					animator.popupShown = true;
					final PathInterpolator interpolator = ScrollbarAnimator.INTERPOLATOR;
					primaryView.animate().alpha(1.0f).setDuration(200L).setInterpolator(interpolator).start();
					secondaryView.animate().alpha(1.0f).setDuration(200L).setInterpolator(interpolator).start();
				}
			}
		} else {
			scheduleHide();
			final ScrollbarAnimator animator = (ScrollbarAnimator) fadeCallback;
			if (animator.popupShown) {
				animator.popupShown = false;
				final PathInterpolator interpolator = ScrollbarAnimator.INTERPOLATOR;
				primaryView.animate().alpha(0.0f).setDuration(200L).setInterpolator(interpolator).start();
				secondaryView.animate().alpha(0.0f).setDuration(200L).setInterpolator(interpolator).start();
			}
		}
	}

	public float dragOffset;  // Touch y-position the drag delta is measured from.

	public final void setVerticalThumbEnabled(boolean enabled) {
		verticalThumbEnabled = enabled;
		if (!verticalThumbEnabled) {
			((ScrollbarAnimator) fadeCallback).slideOut(verticalThumbView);
		}
	}

	/**
	 * Unlike setVerticalThumbEnabled, this also shows the thumb at once when the content can
	 * scroll.
	 */
	public final void setVerticalThumbShown(boolean show) {
		verticalThumbEnabled = show;
		final View verticalThumb = verticalThumbView;
		if (!verticalThumbEnabled) {
			((ScrollbarAnimator) fadeCallback).slideOut(verticalThumb);
		} else {
			updateScrollbarVisibility();
			if (!scrollbarVisible) {
				return;
			}
			((ScrollbarAnimator) fadeCallback).slideIn(verticalThumb);
			scheduleHide();
			updateVisibility();
		}
	}

	public final void setThumbColor(int colorInt) {
		customColor = colorInt;
		thumbColor = customColor;
		horizontalThumbDrawable = ScrollbarDrawables.createBackground(parentView.getContext(),
				parentView.getLayoutDirection(), thumbColor);
		// The background is cast to LayerDrawable, so createBackground must return one here.
		// customColor persists, so refreshColors keeps this color.
		horizontalThumbView.setBackground((LayerDrawable) horizontalThumbDrawable);
	}

	public final void setHorizontalThumbEnabled(boolean enabled) {
		horizontalThumbEnabled = enabled;
		if (!horizontalThumbEnabled) {
			((ScrollbarAnimator) fadeCallback).fadeOut(horizontalThumbView);
		}
	}

	/**
	 * Unlike setHorizontalThumbEnabled, this also shows the thumb at once when the content can
	 * scroll.
	 */
	public final void setHorizontalThumbShown(boolean show) {
		horizontalThumbEnabled = show;
		final View horizontalThumb = horizontalThumbView;
		if (!horizontalThumbEnabled) {
			((ScrollbarAnimator) fadeCallback).fadeOut(horizontalThumb);
		} else {
			updateScrollbarVisibility();
			if (!scrollbarVisible) {
				return;
			}
			((ScrollbarAnimator) fadeCallback).fadeIn(horizontalThumb);
			scheduleHide();
			updateVisibility();
		}
	}

	/**
	 * Updates the visibility of the scrollbar.
	 */
	public final void updateScrollbarVisibility() {
		final ScrollHost scrollHost = this.scrollHost;
		// The scrollbar is visible only when some axis has a range larger than its extent. For
		// example, range 1000 with extent 1000 hides it.
		if (scrollHost.getVerticalScrollRange() > scrollHost.getVerticalScrollExtent() ||
				scrollHost.getHorizontalScrollRange() > scrollHost.getHorizontScrollExtent()) {
			scrollbarVisible = true;
		} else {
			scrollbarVisible = false;
		}
		String debugLog = "mScrollbarShow = " + scrollbarVisible + " verticalScrollRange = " + scrollHost.getVerticalScrollRange()
				+ " verticalScrollExtent = " + scrollHost.getVerticalScrollExtent();
		if (DebugLog.debugEnabled) {
			DebugLog.debug(logTag, debugLog);
		}
	}

	/**
	 * Scroll metrics and hooks of the host view. Vertical range must be nonzero for a thumb to be
	 * laid out, and a null or empty popup text leaves the popup unchanged.
	 */
	public interface ScrollHost {
		/** @return The view's current scroll offset along the vertical axis, */
		int getVerticalScrollOffset();

		/** @return The view's current scroll extent along the vertical axis, */
		int getVerticalScrollExtent();

		/** @return The view's current scroll range along the vertical axis. */
		int getVerticalScrollRange();

		/** @return The view's current scroll offset along the horizontal axis, */
		int getHorizontalScrollOffset();

		/** @return The view's current scroll extent along the horizontal axis, */
		int getHorizontScrollExtent();

		/** @return The view's current scroll range along the horizontal axis. */
		int getHorizontalScrollRange();

		/** @return The overlay that hosts the thumbs and the popup */
		ViewGroupOverlay getOverlay();

		/**
		 * Scroll the host view by the specified horizontal and vertical distances
		 * (in pixels).
		 *
		 * @param x Horizontal scroll distance in pixels.
		 * @param y Vertical scroll distance in pixels.
		 */
		void scrollBy(int x, int y);

		/**
		 * Add a listener that will be called when the view is scrolled.
		 *
		 * @param listener The listener that will be notified of scrolls.
		 */
		void addOnScrollChangedListener(Runnable listener);

		/**
		 * Add a listener that will be called when the view receives touch events.
		 *
		 * @param listener The listener that will be notified for the touch event.
		 */
		void addOnTouchEventListener(Callback<MotionEvent> listener);

		/**
		 * @return The text that should be displayed to represent the current
		 * scroll position. May be {@code null} to represent no change to
		 * the current text.
		 */
		default CharSequence getPopupText() {
			return null;
		}

		/**
		 * -1 is the default for hosts that do not report an item count.
		 */
		default int getItemCount() {
			return -1;
		}
	}

	/**
	 * Animates the thumbs and the popup.
	 */
	public interface FadeCallback {
		void slideOut(View view);

		void fadeOut(View view);

		void slideIn(View view);

		void fadeIn(View view);
	}
}
