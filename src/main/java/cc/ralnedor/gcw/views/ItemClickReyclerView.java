/*
 * RecyclerView that reports item taps and long presses through its own listener instead of
 * per-item click handlers. Setting a listener registers one item-touch listener that feeds every
 * touch event into a gesture detector. The detector's tap and long-press callbacks find the child
 * under the touch point and resolve its ViewHolder. They then pass that holder and its adapter
 * position to the listener.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemClickReyclerView extends RecyclerView {

  /**
   * Created once per view with this RecyclerView, so the same instance can be removed and re-added
   * by setOnItemClickListener.
   */
  private GestureTouchListener touchListener = new GestureTouchListener(this);

  public ItemClickReyclerView(Context context) {
    this(context, null);
  }

  public ItemClickReyclerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ItemClickReyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * The listener that receives notifications.
   */
  private OnItemClickListener itemClickListener;

  public OnItemClickListener getOnItemClickListener() {
    return itemClickListener;
  }

  /**
   * 不使用 {@link RecyclerView.Adapter}  默认的监听器。
   * {@link OnItemClickListener#onItemClick(RecyclerView.ViewHolder, int)}
   * {@link OnItemClickListener#onItemLongClick(RecyclerView.ViewHolder, int)}
   */
  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    itemClickListener = onItemClickListener;
    // Removing before adding keeps repeated calls from registering the touch listener twice, which
    // would report each tap twice.
    removeOnItemTouchListener(touchListener);
    addOnItemTouchListener(touchListener);
  }

  private class GestureTouchListener implements OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    private RecyclerView recyclerView;

    public GestureTouchListener(RecyclerView recyclerView) {
      super();
      this.recyclerView = recyclerView;
      this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener());
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        // With no listener the tap is left unconsumed; otherwise it returns true even when the
        // touch landed on empty space between items.
        if (itemClickListener == null) {
          return false;
        }
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null) {
          ViewHolder holder = recyclerView.getChildViewHolder(childView);
          if (holder != null) {
            itemClickListener.onItemClick(holder, holder.getAdapterPosition());
          }
        }
        return true;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        if (itemClickListener == null) {
          return;
        }
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null) {
          ViewHolder holder = recyclerView.getChildViewHolder(childView);
          if (holder != null) {
            itemClickListener.onItemLongClick(holder, holder.getAdapterPosition());
          }
        }
      }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
      // Events are fed to the detector but never intercepted, so child views still receive their
      // own touches and scrolling keeps working.
      gestureDetector.onTouchEvent(e);
      return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
      gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
  }


  public interface OnItemClickListener {
    /**
     * 点击事件
     *
     * @param holder 对应被点击的 {@link ViewHolder}
     * @param k      对应被点击的位置 {@link RecyclerView#NO_POSITION}表示未知位置
     */
    void onItemClick(ViewHolder holder, int k);

    /**
     * 长按事件
     *
     * @param holder 对应长按的 {@link ViewHolder}
     * @param k      对应长按的位置 {@link RecyclerView#NO_POSITION}表示未知位置
     */
    void onItemLongClick(ViewHolder holder, int k);
  }

}
