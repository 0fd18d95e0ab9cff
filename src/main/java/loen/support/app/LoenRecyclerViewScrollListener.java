package loen.support.app;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list shows one of its last rows. It asks once for each list
 * size: the next call comes after rows were added, or after {@link #reset()}.
 */
public class LoenRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LoenRecyclerViewAdapter mAdapter;
    private OnMoreLoad mOnMoreLoad;
    private int mCurrentPage = 1;
    private int mLoadedTotal = -1;

    public LoenRecyclerViewScrollListener(LoenRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnMoreLoad(OnMoreLoad onMoreLoad) {
        mOnMoreLoad = onMoreLoad;
    }

    /**
     * Back to the first page: the next end of the list asks for page 2.
     */
    public void reset() {
        mCurrentPage = 1;
        mLoadedTotal = -1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mOnMoreLoad == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        int total = mAdapter.getItemCount();
        if (total <= 0 || total == mLoadedTotal) {
            return;
        }
        int lastVisible = findLastVisible(lm);
        if (lastVisible == RecyclerView.NO_POSITION || lastVisible + VISIBLE_THRESHOLD < total - 1) {
            return;
        }
        mLoadedTotal = total;
        final int page = ++mCurrentPage;
        final LoenRecyclerViewItem lastItem = mAdapter.getLoenLastItem();
        // called after the running layout or scroll, so the listener may change the list
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnMoreLoad != null) {
                    mOnMoreLoad.onMoreLoad(page, lastItem);
                }
            }
        });
    }

    private static int findLastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < lm.getChildCount(); i++) {
            last = Math.max(last, lm.getPosition(lm.getChildAt(i)));
        }
        return last;
    }

    /**
     * loadCount is the page to load (2 for the first call after the first page); lastItem is the
     * list's last item.
     */
    public interface OnMoreLoad {
        void onMoreLoad(int loadCount, LoenRecyclerViewItem lastItem);
    }
}
