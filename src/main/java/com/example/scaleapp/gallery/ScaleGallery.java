/*
 * Makes a Gallery enlarge its focused child: on touch release or item click each laid-out child
 * animates to MAX_SCALE if it is the selected view, otherwise to NORMAL_SCALE, and while dragging
 * the selected child and the neighbour toward which the finger moves are scaled in opposite
 * directions per scroll step. Every child's tag must hold a ScaleGalleryAdapter.Holder whose
 * scaleSize records the last target scale; each animation starts from that value and stores its
 * own target there. Scroll steps are divided by MAX_WIDTH to get scale offsets, and every result
 * is clamped between NORMAL_SCALE and MAX_SCALE.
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
import com.zenvarix.sujiu.adapter.ScaleGalleryAdapter;

public class ScaleGallery extends Gallery {
  /**
   * Milliseconds used for every animation started by the two-argument startChildAnimation.
   */
  private static final int ANIMATION_DURAITION_TIME = 200;
  /**
   * Static, so one value serves all instances; every constructor replaces it with the IMAGE_WIDTH
   * dimension in pixels, and the last instance built wins.
   */
  public static int MAX_WIDTH;
  /**
   * Target scale of the selected child and the ceiling of formatScaleSize.
   */
  public static final float MAX_SCALE = 1.4f;  
  /**
   * Scale of unselected children and the floor of formatScaleSize.
   */
  public static final float NORMAL_SCALE = 1f;  
  public static final float MIN_SCALE = 1f;
  
  
  
  public ScaleGallery(Context context) {
    super(context);
    // Disabling static transformations leaves scaling to the view animations started below.
    this.setStaticTransformationsEnabled(false);
    MAX_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
  }
  
  public ScaleGallery(Context context, AttributeSet attrs){
    super(context, attrs);
    this.setStaticTransformationsEnabled(false);
    MAX_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
  }
  
  public ScaleGallery(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.setStaticTransformationsEnabled(false);
    MAX_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.IMAGE_WIDTH);
  }  
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Log.d("MyGallery", "onTouchEvent event.getAction = " + event.getAction() + "&& selectedPosition = " + this.getSelectedItemPosition());
    
    // The rescale happens only on ACTION_UP; all events still reach Gallery so its own scrolling
    // and selection proceed.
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
   * 触摸放开时所作的事件处理
   */
  private void doOnTouchActionUpEvent(View selectedView) {
    // Only laid-out children are visited; when selectedView is null none matches and all return to
    // NORMAL_SCALE.
    int childCount = this.getChildCount();    
    View childView;
    for (int i = 0; i < childCount; i++) {
      childView = this.getChildAt(i);
      this.startChildAnimation(childView, (selectedView == childView) ? ScaleGallery.MAX_SCALE : ScaleGallery.NORMAL_SCALE);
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
   * Consuming the fling without calling Gallery stops a quick swipe from triggering Gallery's
   * fling motion.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    
    return true;
  }
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    
    // Example: distanceX of 30 px over MAX_WIDTH 300 yields 0.1; a zero step just scrolls with no
    // scaling.
    float distanceScale = computeScaleOffset(distanceX);
    
    if (distanceScale == 0) {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }
    else{
      // e1 is the down event of the gesture, so a positive value means the finger is left of its
      // start point; this overall direction, not the sign of the current step, picks which
      // neighbour is rescaled.
      float offsetLeft = e1.getX() - e2.getX();
      
      boolean leftRollFlg = false;
      if (offsetLeft > 0) {
        leftRollFlg = true;
      }
      View selectedView = getSelectedView();
      if (selectedView != null) {
        startCenterChildAnimation(selectedView, distanceScale, leftRollFlg);
      }
      
      // Scaling the neighbour the opposite way makes it grow as the selected child shrinks and
      // vice versa.
      selectedView = this.getPreviousChild(leftRollFlg);
      if (selectedView != null) {
        startPreviousChildAnimation(selectedView, distanceScale, leftRollFlg);
      }
      return super.onScroll(e1, e2, distanceX, distanceY);
    }    
  }
  
  @Override
  public void setOnItemClickListener(final OnItemClickListener listener) {
    
    // Children are rescaled around the clicked view before the caller's listener sees the click.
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
   * 滑动时中间视图的缩放
   * @param centerChild
   * @param offsetScaleSize
   * @param leftFlg
   */
  private void startCenterChildAnimation(View centerChild, float offsetScaleSize, boolean leftFlg) {
    // The tag must be a Holder; its scaleSize is the value the new scale is computed from.
    ScaleGalleryAdapter.Holder holder = (ScaleGalleryAdapter.Holder)centerChild.getTag();
    float fromScaleSize = holder.scaleSize;
    float toScaleSize = computeCenterChildScale(fromScaleSize, offsetScaleSize, leftFlg);
    startChildAnimation(centerChild, toScaleSize);
  }
  
  private void startPreviousChildAnimation(View child, float offsetScaleSize, boolean leftFlg) {
    ScaleGalleryAdapter.Holder holder = (ScaleGalleryAdapter.Holder)child.getTag();
    float fromScaleSize = holder.scaleSize;
    float toScaleSize = computePreviousChildScale(fromScaleSize, offsetScaleSize, leftFlg);
    startChildAnimation(child, toScaleSize);
  }
  
  
  /**
   * 获得selected中心视图的前一个图像视图
   * @param leftFlg
   * @return
   */
  private View getPreviousChild(boolean leftFlg) {
    
    // Subtracting the first visible position converts the adapter position into a child index; the
    // child at +1 is used for a leftward drag and at -1 otherwise, and getChildAt returns null if
    // that index lies outside the children.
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
   * 计算中间view的缩放率。中间view为上一个选中的view。
   * @param baseScaleSize 基础的缩放大小
   * @param offsetScaleSize 偏移的缩放大小
   * @param leftFlg 是否为向左偏移
   * @return 中间view应该的缩放大小
   */
  private float computeCenterChildScale(float baseScaleSize, float offsetScaleSize, boolean leftFlg) {
    // Shrinks when the step's sign agrees with the drag direction, grows when it disagrees.
    // Example: leftFlg true, base 1.4, offset 0.1 gives 1.3; offset -0.1 gives 1.5, clamped to
    // 1.4.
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
  
  private float computePreviousChildScale(float baseScaleSize, float offsetScaleSize, boolean leftFlg) {
    // Opposite rule to computeCenterChildScale so the neighbour grows as the drag continues.
    // Example: leftFlg true, base 1.0, offset 0.1 gives 1.1; offset -0.1 gives 0.9, clamped to
    // 1.0.
    boolean offsetLeftFlg = (offsetScaleSize > 0.0f);
    offsetScaleSize = Math.abs(offsetScaleSize);
    float scaleSize = 0.0f;
    if(leftFlg){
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
   * 格式化缩放大小
   * @param scaleSize
   * @return
   */
  private float formatScaleSize(float scaleSize) {
    // Values below NORMAL_SCALE become NORMAL_SCALE, values above MAX_SCALE become MAX_SCALE,
    // anything between is unchanged.
    if(scaleSize < NORMAL_SCALE){
      scaleSize = NORMAL_SCALE;
    }
    else if(scaleSize > MAX_SCALE) {
      scaleSize = MAX_SCALE;
    }
    return scaleSize;
  }
 
  /**
   * 计算拉伸的大小。
   * 
   * @param distanceScale
   * @return
   */
  private float computeScaleOffset(float distanceScale) {
    // The sign of distanceX survives the float division; it is positive when the finger moved left
    // since the last onScroll.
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
   * Views whose tag is not set are ignored. scaleSize is overwritten with the target before the
   * animation starts, so a later animation begins from this target even if this one has not
   * finished.
   */
  private void startChildAnimation(View view, float toScaleSize, long duraition) {
    ScaleGalleryAdapter.Holder holder = (ScaleGalleryAdapter.Holder)view.getTag();
    if (holder != null) {
      float fromScaleSize = holder.scaleSize;
      holder.scaleSize = toScaleSize;
      Animation animation = createAnimation(fromScaleSize, toScaleSize, duraition);
      view.startAnimation(animation);
    }    
  }  
  
  
  
  /**
   * 创建一个缩放动画对象。以图片中央位置为原点缩放。
   * @param fromScaleSize  缩放的起始大小
   * @param toScaleSize 缩放的最终大小
   * @param duraition 缩放的时长
   * @return
   */
  public static Animation createAnimation(float fromScaleSize, float toScaleSize, long duraition) {
    // fillAfter keeps the final scale on screen after the animation ends; the equal X and Y
    // factors keep the image's proportions.
    ScaleAnimation animation = new ScaleAnimation(fromScaleSize, toScaleSize, fromScaleSize, toScaleSize,
         Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(duraition);
    animation.setFillAfter(true);
    return animation;
  }
  


}
