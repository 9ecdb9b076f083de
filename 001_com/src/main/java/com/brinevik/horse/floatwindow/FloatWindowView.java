/*
 * Inflates the overlay button layout and turns raw touches into drags, edge snapping and taps by
 * calling FloatWindowManage. A press records the touch offset and start point, and each move
 * repositions the window. A release always snaps to an edge and counts as a tap only if the finger
 * stayed within 8 pixels. Its size and icon are kept in static fields that FloatWindowManage reads
 * right after construction.
 */
package com.brinevik.horse.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrelio.tyh.R;

public class FloatWindowView extends LinearLayout
{

    private float xInView; //当前触点在视图上的坐标(相对于自己的坐标)
    private float yInView;
    private float xInScreen; //当前触点在屏幕上的坐标(相对于屏幕的坐标)
    private float yInScreen ;

    /**
     * Raw start point, kept without the status-bar offset because it is only compared with other
     * raw points.
     */
    private float xDownInScreen;	//手指按下时点在屏幕上的坐标(相对于屏幕的坐标)
    private float yDownInScreen;

    private  static View floatWindowView;		//当前的视图
    private Boolean movedFlag = false;
    /**
     * Set from the inflated layout on each construction and copied into the window params by
     * FloatWindowManage.createFloatWindow.
     */
    public static int viewWidth ;	   //视图宽度
    public static int viewHeight;

    public static ImageView imageView;

    public FloatWindowView(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_quicktask, this);
        View view;
        view = findViewById(R.id.float_window_quicktask_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        imageView = (ImageView)findViewById(R.id.float_icon);
        // Alpha 200 marks the resting state; a drag raises it to 255 and a release sets it back.
        imageView.setAlpha(200);

        floatWindowView = findViewById(R.id.float_window_quicktask_layout);
    }

    public void setParams(WindowManager.LayoutParams mParams) {
    }

    //触摸事件相对复杂，touch操作分为三个状态:按下，移动，顿起。
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                movedFlag = false;
                break;
            case MotionEvent.ACTION_UP:
                //重置点击事件样式
                if (imageView != null) {
                    imageView.setAlpha(200);
                }

                // 如果手指离开屏幕时，xViewInScreen和xDownInScreen相等，且yViewInScreen和yDownInScreen相等，则视为触发了单击事件
                FloatWindowManage.goToBoundary(xInScreen, xInView, yInScreen, yInView);
                // The snap happens even for a tap, because a tap leaves xInScreen at its press
                // value and the window stays on the edge it was on.
                if (!movedFlag && Math.abs(event.getRawX() - xDownInScreen) < 8.0 && Math.abs(event.getRawY() - yDownInScreen) < 8.0)
                {
                    FloatWindowManage.clickFloatWindow(floatWindowView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();

                //设置点击事件样式
                if (imageView != null) {
                    imageView.setAlpha(255);
                }

                //判断移动了，就不触发点击事件
                if (Math.abs(xInScreen - xDownInScreen) > 8.0 || Math.abs(event.getRawY() - yDownInScreen) > 8.0) {
                    movedFlag = true;
                }

                // 手指移动时，更新小悬浮窗的位置
                FloatWindowManage.updateViewPosition(xInScreen, xInView, yInScreen, yInView);
                break;
            default:
                break;
        }
        // Consuming every event is needed for this view to keep receiving the MOVE and UP events
        // of the gesture.
        return true;
    }
}
