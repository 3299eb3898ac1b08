/*
 * Gives a Gallery a zoom effect on its focused child: when a touch ends or an item is clicked,
 * each laid-out child is animated to MAX_SCALE if it is the selected view and to NORMAL_SCALE
 * otherwise, and during a drag the selected child and the neighbour on the drag side are rescaled
 * step by step. A child's current scale lives in scaleSize of the PointScaleGalleryAdapter.Holder
 * kept in its tag; startChildAnimation reads it as the start and overwrites it with the target, so
 * animations chain. Scroll distances become scale offsets by dividing by MAX_WIDTH, and results
 * are clamped to NORMAL_SCALE through MAX_SCALE.
 */
package com.example.scaleapp.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.PointScaleGalleryAdapter;

public class PointScaleGallery extends Gallery {
  /**
   * Length in milliseconds of the scale animations started through the two-argument
   * startChildAnimation.
   */
  private static final int ANIMATION_DURAITION_TIME = 200;
  /**
   * Pixel width that turns a scroll distance into a scale offset; being static it is shared by all
   * instances, and each constructor overwrites it with the IMAGE_WIDTH dimension.
   */
  public static int MAX_WIDTH;
  /**
   * Scale of the selected child and the upper bound formatScaleSize clamps to.
   */
  public static final float MAX_SCALE = 1.2f;  
  /**
   * Resting scale of unselected children and the lower clamp bound.
   */
  public static final float NORMAL_SCALE = 1f;  
  public static final float MIN_SCALE = 1f;
  
  
  
  public PointScaleGallery(Context context) {
    super(context);
    // Static child transformations are switched off; scaling is done with view animations instead.
    this.setStaticTransformationsEnabled(false);
    MAX_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
  }
  
  public PointScaleGallery(Context context, AttributeSet attrs){
    super(context, attrs);
    this.setStaticTransformationsEnabled(false);
    MAX_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
  }
  
  public PointScaleGallery(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.setStaticTransformationsEnabled(false);
    MAX_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
  }  
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Log.d("MyGallery", "onTouchEvent event.getAction = " + event.getAction() + "&& selectedPosition = " + this.getSelectedItemPosition());
    
    // Only ACTION_UP triggers the rescale; every event is still handed to Gallery so scrolling and
    // selection keep working.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP: 
        View selectedView = getSelectedView();
        
        doOnTouchActionUpEvent(selectedView);
        
        break;

      default:
        break;
    }
    
    return super.onTouchEvent(event);
  }
  
  /**
   * Covers only the current child views, i.e. the laid-out ones; a null selectedView matches no
   * child, so every child goes to NORMAL_SCALE.
   */
  private void doOnTouchActionUpEvent(View selectedView) {
    Log.d("MyGallery", "doOnTouchActionUpEvent(View selectedView) ");
    int childCount = this.getChildCount();    
    View childView;
    for (int i = 0; i < childCount; i++) {
      childView = this.getChildAt(i);
      this.startChildAnimation(childView, (selectedView == childView) ? PointScaleGallery.MAX_SCALE : PointScaleGallery.NORMAL_SCALE);
    }   
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    
    if (changed) {
        getSelectedView();
    }
  }
  
  
  
  /**
   * Returning true without calling Gallery consumes the fling, so a fast swipe runs no fling
   * movement.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    
    return true;
  }
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    
    // Example: a distanceX of 30 px with MAX_WIDTH 300 gives an offset of 0.1; a zero step skips
    // all scaling.
    float distanceScale = computeScaleOffset(distanceX);
    
    if (distanceScale == 0) {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }
    else{
      // e1 is the gesture's down event, so a positive difference means the finger now sits left of
      // where it started, making the drag leftward whatever the sign of this single step.
      float offsetLeft = e1.getX() - e2.getX();
      
      boolean leftRollFlg = false;
      if (offsetLeft > 0) {
        leftRollFlg = true;
      }
      View selectedView = getSelectedView();
      if (selectedView != null) {
        startCenterChildAnimation(selectedView, distanceScale, leftRollFlg);
      }
      
      // The neighbour is scaled opposite to the selected child, so one grows while the other
      // shrinks.
      selectedView = this.getPreviousChild(leftRollFlg);
      if (selectedView != null) {
        startPreviousChildAnimation(selectedView, distanceScale, leftRollFlg);
      }
      return super.onScroll(e1, e2, distanceX, distanceY);
    }    
  }
  
  @Override
  public void setOnItemClickListener(final OnItemClickListener listener) {
    
    // The wrapper rescales children around the clicked view first, then forwards the click to the
    // caller's listener.
    super.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        doOnTouchActionUpEvent(view);
        listener.onItemClick(parent, view, position, id);
      }      
    });
  }
  
  /**
   * Expects the tag to be a Holder; its stored scaleSize is the starting point for the new scale.
   */
  private void startCenterChildAnimation(View centerChild, float offsetScaleSize, boolean leftFlg) {
    PointScaleGalleryAdapter.Holder holder = (PointScaleGalleryAdapter.Holder)centerChild.getTag();
    float fromScaleSize = holder.scaleSize;
    float toScaleSize = computeCenterChildScale(fromScaleSize, offsetScaleSize, leftFlg);
    startChildAnimation(centerChild, toScaleSize);
  }
  
  private void startPreviousChildAnimation(View child, float offsetScaleSize, boolean leftFlg) {
    Log.d("MyGallery", "startPreviousChildAnimation ");
    
    PointScaleGalleryAdapter.Holder holder = (PointScaleGalleryAdapter.Holder)child.getTag();
    float fromScaleSize = holder.scaleSize;
    float toScaleSize = computePreviousChildScale(fromScaleSize, offsetScaleSize, leftFlg);
    startChildAnimation(child, toScaleSize);
  }
  
  /**
   * Turns the selected adapter position into a child index by subtracting the first visible
   * position, then takes the child to its right for a leftward drag or to its left otherwise;
   * getChildAt gives null when that index falls outside the children.
   */
  private View getPreviousChild(boolean leftFlg) {
    
    int selectPosition = getSelectedItemPosition();
    int firstItemPosition = getFirstVisiblePosition();
    selectPosition = selectPosition - firstItemPosition;
    
    View child = null;
    if(leftFlg) {
      child = getChildAt(selectPosition + 1);
    }
    else{
      child = getChildAt(selectPosition - 1);
    }
    
    return child;
  }
  
  /**
   * The selected child shrinks when the step's sign matches the drag direction and grows when it
   * runs against it. Example: leftFlg true, base 1.2, offset 0.1 gives 1.1; offset -0.1 gives 1.3,
   * clamped to 1.2.
   */
  private float computeCenterChildScale(float baseScaleSize, float offsetScaleSize, boolean leftFlg) {
    boolean offsetLeftFlg = (offsetScaleSize > 0.0f);
    offsetScaleSize = Math.abs(offsetScaleSize);
    float scaleSize = 0.0f;
    if(leftFlg){
      if(offsetLeftFlg){
        scaleSize = baseScaleSize - offsetScaleSize;
      }
      else{
        scaleSize = baseScaleSize + offsetScaleSize;
      }
    }
    else{
      if(offsetLeftFlg){
        scaleSize = baseScaleSize + offsetScaleSize;
      }
      else{
        scaleSize = baseScaleSize - offsetScaleSize;
      }
    }
    return formatScaleSize(scaleSize);
  }
  
  /**
   * Mirrors computeCenterChildScale: the neighbour grows when the step matches the drag. Example:
   * leftFlg true, base 1.0, offset 0.1 gives 1.1; offset -0.1 gives 0.9, clamped to 1.0.
   */
  private float computePreviousChildScale(float baseScaleSize, float offsetScaleSize, boolean leftFlg) {
    boolean offsetLeftFlg = (offsetScaleSize > 0.0f);
    offsetScaleSize = Math.abs(offsetScaleSize);
    float scaleSize = 0.0f;
    if(leftFlg){
      Log.d("MyGallery", "绝对偏移量左滑动" );
      if(offsetLeftFlg){
        scaleSize = baseScaleSize + offsetScaleSize;
      }
      else{
        scaleSize = baseScaleSize - offsetScaleSize;
      }
    }
    else{
      if(offsetLeftFlg){
        scaleSize = baseScaleSize - offsetScaleSize;
      }
      else{
        scaleSize = baseScaleSize + offsetScaleSize;
      }
    }
    return formatScaleSize(scaleSize);
  }
  
  /**
   * A value already inside the range comes back unchanged.
   */
  private float formatScaleSize(float scaleSize) {
    if(scaleSize < NORMAL_SCALE){
      scaleSize = NORMAL_SCALE;
    }
    else if(scaleSize > MAX_SCALE) {
      scaleSize = MAX_SCALE;
    }
    return scaleSize;
  }
 
  /**
   * 计算拉伸的大小
   * @param distanceScale
   * @return
   */
  private float computeScaleOffset(float distanceScale) {
    // Float division keeps the sign of distanceX, which is positive when the finger moved left
    // since the previous scroll callback.
    if (distanceScale != 0.0f) {
      distanceScale = distanceScale / MAX_WIDTH;
    } else {
      distanceScale = 0.0f;
    }

    return distanceScale;
  }
  
  private void startChildAnimation(View view, float toScaleSize) {
    startChildAnimation(view, toScaleSize, ANIMATION_DURAITION_TIME);
  }
  
  
  /**
   * Children without a Holder tag are skipped. The stored scale is set to the target before the
   * animation runs, so the next call starts from this target even if this animation is cut short.
   */
  private void startChildAnimation(View view, float toScaleSize, long duraition) {
    PointScaleGalleryAdapter.Holder holder = (PointScaleGalleryAdapter.Holder)view.getTag();
    if (holder != null) {
      float fromScaleSize = holder.scaleSize;
      holder.scaleSize = toScaleSize;
      Animation animation = createAnimation(fromScaleSize, toScaleSize, duraition);
      view.startAnimation(animation);
    }    
  }
  
  
  
  
  /**
   * Both axes scale by the same factors about the view's centre; fillAfter keeps the end scale
   * applied once the animation finishes.
   */
  public static Animation createAnimation(float fromScaleSize, float toScaleSize, long duraition) {
    ScaleAnimation animation = new ScaleAnimation(fromScaleSize, toScaleSize, fromScaleSize, toScaleSize,
         Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(duraition);
    animation.setFillAfter(true);
    return animation;
  }
  


}
