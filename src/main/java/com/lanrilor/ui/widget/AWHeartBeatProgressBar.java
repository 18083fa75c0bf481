/*
 * Draws a pulsing-ring progress indicator: a fixed inner circle plus an outer ring whose radius an
 * ObjectAnimator swings from minRadius to maxRadius and back. readAttributes reads the colours,
 * the duration and a size mode that picks the default square side. onMeasure works out the centre
 * and radii from the measured size, then starts the animation again. Attach and detach toggle
 * attached and start or cancel the animation, and startAnimation does nothing while attached is
 * false.
 */
package com.lanrilor.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.lanrilor.core.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AWHeartBeatProgressBar extends ProgressBar
{
  private int centerX;
  private int centerY;
  public int innerColor=Color.CYAN;
  public int outerColor=Color.BLUE;
  private int animationDuration;
  private int sizeMode;
  private int maxRadius;
  private int minRadius;
  private int defaultHeight;
  private int defaultWidth;
  private Paint paint;
  private int innerStrokeWidth;
  private ObjectAnimator animator;
  /**
   * Radius of the outer ring that onDraw reads; the animator targets it by the property name
   * "OuterCircleRadius".
   */
  private float outerCircleRadius;
  private int halfSize;
  /**
   * Starts true and is cleared on detach, so neither startAnimation nor its end listener builds a
   * new animator afterwards.
   */
  boolean attached = true;

  public AWHeartBeatProgressBar(Context context)
  {
    super(context);
    readAttributes(null, 0);
  }

  public AWHeartBeatProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs, 0);
  }

  public AWHeartBeatProgressBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    readAttributes(attrs, defStyle);
  }

  private int dpToPx(int dp)
  {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Rounds to the nearest pixel. At density 1.5, 40 dp gives 60.5, which becomes 60.
    return (int)(displayMetrics.density * dp + 0.5F);
  }

  final void startAnimation() {
    if (attached) {
      // Drops any previous animator before building a new one, since onMeasure calls this on every
      // pass.
      if (animator != null) {
        cancelAnimation();
      }
      animator = ObjectAnimator.ofFloat(this, "OuterCircleRadius", new float[] { minRadius, maxRadius, minRadius });
      // One cycle covers growth and shrink, so the default 550 gives 1100 ms per min-max-min
      // pulse.
      animator.setDuration(animationDuration * 2);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.start();
      // The end listener calls startAnimation again, which makes the pulse loop for as long as
      // attached stays true.
      animator.addListener(new Animator.AnimatorListener()
      {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        // Restart the pulse each time it finishes.
        @Override
        public void onAnimationEnd(Animator animation) {
          AWHeartBeatProgressBar.this.startAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
      });
    }
  }

  private void readAttributes(AttributeSet attrs, int defStyle) {
    this.paint = new Paint();
    this.paint.setAntiAlias(true);

    TypedArray typedArray = null;
    try {
      typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AWHeartBeatProgressBar, defStyle, 0);

      this.innerColor = typedArray.getInt(R.styleable.AWHeartBeatProgressBar_innerColor, -1);
      this.outerColor = typedArray.getInt(R.styleable.AWHeartBeatProgressBar_outerColor, -16711681);
      this.sizeMode = typedArray.getInt(R.styleable.AWHeartBeatProgressBar_size, 2);
      this.animationDuration = typedArray.getInt(R.styleable.AWHeartBeatProgressBar_duration, 550);
    }
    finally
    {
      if (typedArray != null)
        typedArray.recycle();
    }

    // Mode 1 gives 40 dp, 2 gives 60 dp and 3 gives 90 dp. Any other value leaves the height at
    // its raw 14 px, and onMeasure then throws. With mode 2 at density 2.0 the side is 120 + 14 =
    // 134 px.
    switch (this.sizeMode) {
      case 1:
        this.defaultHeight = dpToPx(40);
        break;
      case 2:
        this.defaultHeight = dpToPx(60);
        break;
      case 3:
        this.defaultHeight = dpToPx(90);
        break;
      default:
        break;
    }
    // The 14 is added in raw pixels after the dp conversion, so it does not scale with density.
    this.defaultHeight += 14;
    this.defaultWidth = this.defaultHeight;
  }

  private void cancelAnimation()
  {
    if (this.animator != null) {
      this.animator.cancel();
      this.animator.removeAllListeners();
      this.animator = null;
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.attached = true;
    startAnimation();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.attached = false;
    cancelAnimation();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    this.paint.setStyle(Paint.Style.STROKE);

    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setColor(this.outerColor);

    // The ring is drawn only while it is larger than the inner circle. Alpha grows with the radius
    // and so does the stroke: a radius of 60 gives alpha 100 and a stroke of about 18.6.
    if (this.outerCircleRadius > this.minRadius) {
      this.paint.setAlpha((int)this.outerCircleRadius + 40);
      this.paint.setStrokeWidth(10.0F + this.outerCircleRadius / 7.0F);
      canvas.drawCircle(this.centerY, this.centerX, this.outerCircleRadius, this.paint);
    }

    this.paint.setColor(this.innerColor);
    this.paint.setStrokeWidth(this.innerStrokeWidth);
    canvas.drawCircle(this.centerY, this.centerX, this.minRadius, this.paint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int width;
    int height;
    // For each axis, MeasureSpec EXACTLY takes the given size, AT_MOST caps the default by it, and
    // UNSPECIFIED uses the default.
    if (widthMode == 1073741824)
    {
      width = widthSize;
    }
    else {
      if (widthMode == -2147483648)
      {
        width = Math.min(this.defaultWidth, widthSize);
      }
      else
      {
        width = this.defaultWidth;
      }
    }
    if (heightMode == 1073741824)
    {
      height = heightSize;
    }
    else
    {
      if (heightMode == -2147483648)
      {
        height = Math.min(this.defaultHeight, heightSize);
      }
      else
      {
        height = this.defaultHeight;
      }
    }

    int contentWidth = width - (paddingLeft + paddingRight);
    int contentHeight = height - (paddingTop + paddingBottom);

    this.centerY = (contentHeight / 2);
    this.centerX = (contentWidth / 2);

    this.halfSize = (Math.min(contentWidth, contentHeight) / 2);

    // The cap keeps the ring inside the content. For mode 2 at density 2 with 134 px content:
    // halfSize is 67, the 30 dp cap is 60, so maxRadius is 60, minRadius is 10 and the inner
    // stroke is 8.
    if (this.sizeMode == 1) {
      this.maxRadius = Math.min(this.halfSize, dpToPx(20));
    } else if (this.sizeMode == 2) {
      this.maxRadius = Math.min(this.halfSize, dpToPx(30));
    } else if (this.sizeMode == 3) {
      this.maxRadius = Math.min(this.halfSize, dpToPx(45));
    } else {
      throw new IllegalArgumentException("wrong size");
    }
    this.minRadius = (this.maxRadius / 6);
    this.innerStrokeWidth = (int)(0.8F * this.minRadius);
    setMeasuredDimension(width, height);
    

    // Restarts the pulse so that it uses the radii just computed.
    startAnimation();
  }
}
