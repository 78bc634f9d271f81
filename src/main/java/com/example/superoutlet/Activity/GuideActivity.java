/*
 * Runs a three-page swipe guide and then opens ActMains. init inflates the three page layouts into
 * imageViews for MyAdapter and ties the three dot images to MyPageChangeListener. It gives two
 * ways forward from the last page, a click on it or a leftward drag on the pager, and both call
 * SystemEnv.setFirstRun(false) before starting ActMains and finishing. The listener updates
 * oldPosition on each page change, and the touch handler reads it to act only on the last page.
 * Back presses go through exit(), which needs a second press within two seconds.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.SystemEnv;
import com.example.superoutlet.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private final int PICNUM = 3;//图片数量
    private List<View> imageViews;//滑动的图片集合
    private List<ImageView> dots; // 小圆点图片的集合
    /**
     * Finger x position at ACTION_DOWN, the start point the move handler measures the drag from.
     */
    private int x ;
    /**
     * Index of the selected page, 0 to 2; it starts at 0 because the pager opens on the first
     * page.
     */
    private int oldPosition = 0;//记录上一次点的位置
    @Override
    protected int getContentView() {
        return R.layout.guide;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        //去掉窗口背景
        getWindow().setBackgroundDrawable(null);
        //用于放三张滑动的图片
        imageViews = new ArrayList<View>();
        LayoutInflater li = getLayoutInflater();
        //加载三个引导页
        View view1 = li.inflate(R.layout.guide_one, null);
        View view2 = li.inflate(R.layout.guide_two, null);
        View view3 = li.inflate(R.layout.guide_three, null);
        // The order added here is the page order, and the dots below must match it one for one,
        // because onPageSelected indexes both by the same position.
        imageViews.add(view1);
        imageViews.add(view2);
        imageViews.add(view3);
        // 三个小圆点图片的集合
        dots = new ArrayList<ImageView>();
        dots.add((ImageView) findViewById(R.id.v_dot0));
        dots.add((ImageView) findViewById(R.id.v_dot1));
        dots.add((ImageView) findViewById(R.id.v_dot2));
        viewPager = (ViewPager) findViewById(R.id.vp);
        // 设置用于填充数据的适配器
        viewPager.setAdapter(new MyAdapter());
        // 注册滑动监听器；OnPageChangeListener这个类实现接口
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // 点击最后一页进入主界面
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemEnv.setFirstRun(false);
                Intent intent = new Intent(GuideActivity.this, ActMains.class);
                startActivity(intent);
                finish();
            }
        });

        // 在最后一页向左滑动时进入主界面
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the last of the three pages; on the other pages this handler does
                // nothing.
                if (oldPosition != 2) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger moved left; for example, down at 500 and now at
                        // 380 gives 120, which passes the 100-pixel threshold. The moves that follow
                        // while the screen finishes start nothing more.
                        float x2 = x - event.getX();
                        if (x2 > 100 && !isFinishing()) {
                            SystemEnv.setFirstRun(false);
                            Intent intent = new Intent(GuideActivity.this, ActMains.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
                // Returning false lets the ViewPager still receive the events, so normal swiping
                // keeps working.
                return false;
            }
        });
    }

    /**
     * Set by the first back press and cleared by mHandler two seconds later.
     */
    boolean isExit = false;
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; exit() sends the only one, delayed by 2000 ms.
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super.onKeyDown is skipped for the back key, so the press is handled only by exit().
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // The first press shows a toast and sets the flag; a second press within 2000 ms calls
        // SystemEnv.systemOut, while a later press starts the cycle again.
        if (!isExit) {
            isExit = true;
            doToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemEnv.systemOut();
        }
    }

    /**
     * 获取切换适配器
     *
     */
    private class MyAdapter extends PagerAdapter {
        // 获取要滑动的控件的数量

        @Override
        public int getCount() {
            return imageViews.size();
        }

        //判断页面是否对应该对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        // 把position位置的页面装入到container
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            // Pages stay in imageViews, so a removed page is added back rather than inflated
            // again.
            return imageViews.get(position);
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter has no state to save or restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    /**
     * 获取滑动图片监听器
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The old dot is reset before the new one is highlighted; because oldPosition starts at 0,
         * the first dot is the one treated as selected at start.
         */
        @Override
        public void onPageSelected(int position) {
            // 设置原点图片资源
            dots.get(oldPosition).setImageResource(R.drawable.dot_normal);
            dots.get(position).setImageResource(R.drawable.dot_selected);
            // 把当前图片的位置赋给记录位置的变量
            oldPosition = position;
        }
    }
}
