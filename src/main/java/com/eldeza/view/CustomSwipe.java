/*
 * A SwipeRefreshLayout that adds load-more to a ListView given through setListView. Touch
 * positions taken in dispatchTouchEvent and the list's scroll callbacks both call canLoad. It
 * needs the last item visible, no load running, and an upward drag of at least the touch slop.
 * loadData then adds a footer and calls OnLoadListener. The caller must call setLoading(false)
 * when data arrives, which removes the footer and clears the touch positions. Scroll state also
 * toggles an optional view and goes to optional listeners.
 */
package com.eldeza.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.eldeza.hbguard.R;

public class CustomSwipe extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView mListView;

    private boolean isLoading = false;// 开始未加载
    private View mListViewFooter; // 加载更多的布局
    private int mYDown; // 手指按下的 Y 坐标
    private int mLastY; // 手指移动时的 Y 坐标
    private OnLoadListener mOnLoadListener; // 加载数据的回调
    private int mTouchSlop;//滑动距离
    /**
     * When true, both automatic triggers are skipped.
     */
    private boolean switchOnload=false; //这个用来实现可以适配应用自己实现监听

    /**
     * 加载数据的回调接口
     */
    public interface OnLoadListener {
        void onLoad();
    }
    public void setListView(ListView mListView){
        this.mListView=mListView;
        // Replaces any scroll listener the list already had, so that onScroll and
        // onScrollStateChanged below are called.
        mListView.setOnScrollListener(this);
    }

    /**
     * 用于放到imageloader中使用的时候的
     * @param mListView
     * @param imageLoader
     */
    public void setListView(ListView mListView, ImageLoader imageLoader) {
        this.mListView = mListView;
        // PauseOnScrollListener pauses image loading during touch scroll and fling, and passes
        // each event on to this, so load-more still works.
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true,this));
    }


    public CustomSwipe (Context context ,AttributeSet attrs){

        super(context,attrs);
        // Pixels a touch must travel before it counts as a scroll; isPullUp uses it as the
        // threshold.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 初始化加载更多的布局
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.footer_layout_listview, null, false);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CustomSwipe (Context context) {
        this(context,null);
    }

    /**
     * 设置为false的时候着实现自动加载，true则无
     * */
    public void setSwitchOnLoad(boolean switchOnload){
        this.switchOnload = switchOnload;
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }
    /**
     * 滚动时显示、停止滚动时隐藏的View
     * @param changeView
     */
    public void setChangeView(View changeView) {
        this.changeView = changeView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 按下
                // Raw screen coordinates, so the values do not change with the list's own
                // scrolling.
                mYDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //手指松开
                if(!switchOnload&&canLoad()){//这里触发加载
                    loadData();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the refresh gesture and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多, 条件是到达底部，没有正在加载更多，并且是上拉
     *
     * @return
     */
    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            Log.v("swipe",mListView.getLastVisiblePosition()+"==="+(mListView.getAdapter().getCount() - 1));
            // Example: 20 adapter items and last visible position 19 gives true.
            if (mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount()-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上拉还是下拉
     */
    private boolean isPullUp() {
        // Example: down at y=800, last move at y=760, slop 24: 40 >= 24, so it counts as a
        // pull-up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 开始加载数据
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }
    public interface ItemChangeLisnter{
        void getItemchange(int position);
    }
    private ItemChangeLisnter changeLisnter;
    public void setChangeLisnter(ItemChangeLisnter changeLisnter) {
        this.changeLisnter = changeLisnter;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            // 开始加载
            mListView.addFooterView(mListViewFooter);
        } else {
            try{
                mListView.removeFooterView(mListViewFooter);
            }catch (Exception e){
                e.printStackTrace();
            }
            // With both positions at 0, isPullUp stays false until a new down and move are
            // recorded, as long as the slop is above 0.
            mYDown = 0;

            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }




    private View changeView;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(changeView!=null){
            switch (scrollState){
                // 0, 1 and 2 are idle, touch scroll and fling: the view hides when the list stops
                // and shows while it moves.
                case 0:
                    changeView.setVisibility(GONE);
                    break;
                case 1:
                    changeView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    changeView.setVisibility(View.VISIBLE);
                    break;
            }
        }
        if (scrollListener!=null){
            scrollListener.scrollSate(scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        Log.v("swipe",   firstVisibleItem+"==="+visibleItemCount+"==="+totalItemCount);
        if(changeLisnter!=null){
           // Position of the last visible item; example: first 5 and 4 visible gives 8.
           int  scrollItem=firstVisibleItem+visibleItemCount-1;
            changeLisnter.getItemchange(scrollItem);
        }

        if(!switchOnload&&canLoad()){
            loadData();
        }
    }
    private ScrollListener scrollListener;
    public interface ScrollListener{
        void scrollSate(int scrollSate);
    }
}
