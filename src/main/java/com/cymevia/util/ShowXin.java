/*
 * Adds an image to a RelativeLayout on each showxin call, fades and grows it in, then moves it
 * along a random cubic Bezier path from the bottom center to the top edge while it fades out. The
 * constructor measures the layout once and stores its width and height, and every later path is
 * computed from those stored sizes and the shared Random. BezierEvaluator supplies each position
 * on the path, and BezierListenr applies it to the view.
 */
package com.cymevia.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class ShowXin {
	/**
	 * Pool the image is picked from; showxin reads indexes 0 to 2, so it needs at least three
	 * entries.
	 */
	private Drawable[] mDrawables;
	private RelativeLayout liaotianshi_xinyu;
    private Context ctx;
    private int mHeight;
	
	private int mWidth;
	private RelativeLayout.LayoutParams lp;
	private Random random = new Random();
	
	public ShowXin(){
		
	}
	public ShowXin(RelativeLayout liaotianshi_xinyu,Drawable[] mDrawables,Context ctx) {
		super();
		this.liaotianshi_xinyu = liaotianshi_xinyu;
		this.mDrawables = mDrawables;
		this.ctx = ctx;
		// Measuring with two UNSPECIFIED specs asks the layout for its preferred size rather than
		// its laid-out size; mWidth and mHeight are taken once here and every later path uses
		// them.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		liaotianshi_xinyu.measure(w, h);
		 mHeight = liaotianshi_xinyu.getMeasuredHeight();
		 mWidth = liaotianshi_xinyu.getMeasuredWidth();
		
		System.out.println("位置的宽度:::"+mWidth);
		System.out.println("高度:::"+mHeight);
		// One LayoutParams instance, 50 by 50 pixels at bottom center (-1 is RelativeLayout.TRUE),
		// is shared by every ImageView that showxin adds.
		lp = new RelativeLayout.LayoutParams(
				50, 50);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
	}
	
	public void showxin() {
		// ss is 0 to 9, so ss % 3 is 0 for four values (0, 3, 6, 9) and 1 or 2 for three values
		// each.
		int ss = (int) (Math.random() * 10);
		int index = ss % 3;
		final  ImageView imageView = new ImageView(ctx);
		imageView.setImageDrawable(mDrawables[index]);
		imageView.setLayoutParams(lp);
		liaotianshi_xinyu.addView(imageView);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView,
				View.ALPHA, 0.2f, 1.0f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView,
				View.SCALE_X, 0.2f, 1.0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView,
				View.SCALE_Y, 0.2f, 1.0f);
		// Entry effect: alpha and both scales go from 0.2 to 1 together over 300 ms at a constant
		// rate.
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(alpha, scaleX, scaleY);
		set.setInterpolator(new LinearInterpolator());
		set.setTarget(imageView);
		set.start();
		
		
		 // The 3000 ms path animator starts at the same moment, so during the first 300 ms both
		 // animations write the view's alpha.
		 Animator set2 = getBezierValueAnimator(imageView);  
		    set2.start();

	}
	

	
	 /**
	  * Runs from (mWidth/2, mHeight) to a random x on y 0 over 3000 ms; a width of 0 ends at x 0.
	  */
	 private ValueAnimator getBezierValueAnimator(View target){  
		    //初始化一个BezierEvaluator，将这两个点传入  
		    BezierEvaluator evaluator = new BezierEvaluator(getPointF(2),getPointF(1));  
		    //传入了起点和终点  
		    ValueAnimator animator = ValueAnimator.ofObject(evaluator,new PointF((mWidth+0)/2,mHeight+0),
		        new PointF(random.nextInt(Math.max(1, mWidth)), 0));  
		    // The update listener moves target to each evaluated point; the two control points
		    // were drawn when the evaluator was built, so every call gets its own curve.
		    animator.addUpdateListener(new BezierListenr(target));  
		    animator.setTarget(target);  
		    animator.setDuration(3000);  
		    return animator;  
		  }  
		   
		  /**
		   * With mHeight 600, y is 0..499 divided by scale, so scale 2 gives 0..249. A width or height
		   * of 100 or less gives 0.
		   */
		  private PointF getPointF(int scale){  
		    PointF pointF = new PointF();  
			System.out.println("出错地方的宽度::"+mWidth);
		    // Math.max keeps the bound passed to nextInt at least 1, since nextInt throws
		    // IllegalArgumentException for a bound of 0 or less.
		    pointF.x = random.nextInt(Math.max(1, mWidth - 100));
		    //不想要心整个页面的飘，scale传了个2进来  
		    pointF.y =random.nextInt(Math.max(1, mHeight - 100))/scale;  
		    return pointF;  
		  }  
		    //内部类的方式，贝塞尔时间估值器，TypeEvaluator是值估值器的接口，T是值的类型  
		  public  class BezierEvaluator implements TypeEvaluator<PointF>{  
		    /**
		     * Inner control points of the curve; the start and end points come from the animator
		     * on each evaluate call.
		     */
		    private PointF mPointF1;  
		    private PointF mPointF2;  
		      
		    public BezierEvaluator(PointF pointF1 , PointF pointF2){  
		      mPointF1 = pointF1;  
		      mPointF2 = pointF2;  
		    }  
		      
		    @Override  
		    public PointF evaluate(float t, PointF startValue,  
		      PointF endValue) {  
		      //这里是贝塞尔曲线的一个公式，注意一下  
		      float timeLeft = 1.0f - t;  
		      // A new PointF is made on each call, so the value handed to the listener is never
		      // altered by a later frame.
		      PointF point = new PointF();//结果  
		        
		      PointF point0 = startValue;//起点  
		      PointF point3 = endValue;//终点  
		        
		      // Cubic Bezier in Bernstein form; at t = 0.5 the weights are 0.125, 0.375, 0.375 and
		      // 0.125, so x = (x0 + 3*x1 + 3*x2 + x3) / 8.
		      point.x = timeLeft * timeLeft * timeLeft * (point0.x)  
		        + 3 * timeLeft * timeLeft * t * (mPointF1.x)  
		        + 3 * timeLeft * t * t * (mPointF2.x)  
		        + t * t * t * (point3.x);  
		          
		      point.y = timeLeft * timeLeft * timeLeft * (point0.y)  
		        + 3 * timeLeft * timeLeft * t * (mPointF1.y)  
		        + 3 * timeLeft * t * t * (mPointF2.y)  
		        + t * t * t * (point3.y);  
		      //将计算出的贝塞尔曲线的x、y值返回  
		      return point;  
		    }  
		  }  
		    //动画更新监听器，把贝塞尔曲线上的点应用到view上  
		  private class BezierListenr implements ValueAnimator.AnimatorUpdateListener{  
		      
		    private View target;  
		      
		    public BezierListenr (View target){  
		      this.target = target;  
		    }  
		      
		    @Override  
		    public void onAnimationUpdate(ValueAnimator animation) {  
		      //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view 这样就能让爱心随着曲线走啦  

		      PointF pointF = (PointF) animation.getAnimatedValue();  
		      // setX and setY place the view's top-left corner, so the curve traces that corner
		      // rather than the image's center.
		      target.setX(pointF.x);  
		      target.setY(pointF.y);  
		      // Alpha falls as the animated fraction rises: a fraction of 0.25 gives 0.75, and the
		      // view is fully transparent at the end.
		      target.setAlpha(1-animation.getAnimatedFraction());//这里顺便做了透明度的变化  
		    }  
		      
		  }  
}
