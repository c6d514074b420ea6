/*
 * Every request goes through load. It records the cursor asked for, marks loading, subscribes on
 * the IO scheduler and delivers to the main thread. A successful page goes to
 * handleRequestSuccess, which chooses replace or append by the recorded cursor, stores the next
 * cursor and ends loading. Errors and bare completions end loading too. The scroll listener checks
 * the loading flag, so scrolling starts no second load while one runs; refresh does not check it.
 */
package com.zenmelin.lrs.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.lrs.http.CursorResult;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A pull-to-refresh list of T in adapter A, paged by a cursor: the first page loads in bindData and
 * on pull-down, the next one when the list is scrolled to its end (allowPullToLoadMore) while the
 * last page was full and named a next cursor. A page comes from buildRequestObservable, or, when
 * that returns null, is pushed later through handleRequestSuccess. A page answering a request
 * without cursor replaces the rows, any other is appended.
 */
public abstract class BaseRefreshMVPFragment<T, A extends BaseQuickAdapter<T, ? extends BaseViewHolder>, P>
        extends BaseFragment {

    protected P mPresenter;
    private A dataAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyStatusView emptyView;
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * The cursor of the request in flight; handleRequestSuccess replaces the rows when it is null
     * or empty and appends them otherwise.
     */
    private String requestedNext;
    /**
     * The cursor named by the last page, passed to the next load started by scrolling.
     */
    private String nextCursor;
    /**
     * True only when the last page named a cursor and was full.
     */
    private boolean hasMore;
    private boolean loading;
    /**
     * Becomes true at the first endLoading and stays true; it goes to the empty view together with
     * whether the rows are empty.
     */
    private boolean loaded;

    protected abstract P createPresenter();

    protected abstract A buildDataSetAdapter();

    protected abstract RecyclerView.LayoutManager buildDataSetLayoutManager();

    /** The page for the cursor (null for the first page), or null when the page is pushed later. */
    protected abstract Observable<Result<CursorResult<T>>> buildRequestObservable(String next, int count);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = ScreenSupport.observe(this, createPresenter());
    }

    public P getPresenter() {
        return mPresenter;
    }

    public int getPageCount() {
        // The page size requested, and the row count a page must reach for hasMore.
        return 20;
    }

    protected boolean allowPullToLoadMore() {
        return true;
    }

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("fragment_base_refresh");
    }

    @Override
    protected void bindView(View view) {
        refreshLayout = view.findViewById(ResourceHelper.getViewId("base_refresh"));
        recyclerView = view.findViewById(ResourceHelper.getViewId("base_list"));
        emptyView = view.findViewById(ResourceHelper.getViewId("base_empty"));
        RecyclerView.LayoutManager manager = buildDataSetLayoutManager();
        recyclerView.setLayoutManager(manager != null ? manager : new LinearLayoutManager(mContext));
        dataAdapter = buildDataSetAdapter();
        recyclerView.setAdapter(dataAdapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnRefreshListener(this::refresh);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the end is reached. hasMore and loading stop a load past the last page or
                // while another is running.
                if (dy > 0 && !view.canScrollVertically(1) && allowPullToLoadMore() && hasMore && !loading) {
                    load(nextCursor);
                }
            }
        });
    }

    @Override
    protected void bindData() {
        refresh();
    }

    public void refresh() {
        // The spinner is also turned on in code, so the first load from bindData shows it too.
        refreshLayout.setRefreshing(true);
        load(null);
    }

    private void load(String next) {
        requestedNext = next;
        loading = true;
        Observable<Result<CursorResult<T>>> request = buildRequestObservable(next, getPageCount());
        // A null request leaves loading true and the cursor recorded until a page is pushed
        // through handleRequestSuccess, which ends loading; until then, scrolling starts no load.
        if (request == null) {
            return;
        }
        requests.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result that is not a success only shows its message, and loading then ends
                    // in the completion handler below.
                    if (result.isSuccess()) {
                        handleRequestSuccess(result.data);
                    } else {
                        showToast(result.getMsg());
                    }
                }, error -> {
                    showToast("加载失败，请稍后重试");
                    endLoading();
                }, () -> {
                    // Completion after a success finds loading already false and does nothing;
                    // after a failed result, it ends loading so the spinner stops.
                    if (loading) {
                        endLoading();
                    }
                }));
    }

    private void endLoading() {
        loading = false;
        loaded = true;
        refreshLayout.setRefreshing(false);
        // The empty view is updated at every end of loading, using the rows as they stand after
        // this page.
        emptyView.update(dataAdapter.getData().isEmpty(), loaded);
    }

    /** Shows one page: the first replaces the rows, a later one is appended. */
    public void handleRequestSuccess(CursorResult<T> cursorResult) {
        // A null result or list counts as an empty page, so a refresh that returns nothing clears
        // the rows.
        List<T> page = cursorResult == null || cursorResult.list == null
                ? Collections.<T>emptyList() : cursorResult.list;
        if (TextUtils.isEmpty(requestedNext)) {
            dataAdapter.setNewData(new ArrayList<>(page));
        } else {
            dataAdapter.getData().addAll(page);
            dataAdapter.notifyDataSetChanged();
        }
        nextCursor = cursorResult == null ? null : cursorResult.next;
        // For example, with a page count of 20: 20 rows with cursor "c2" keep paging, while 20
        // rows with an empty cursor, or 19 rows, stop it.
        hasMore = !TextUtils.isEmpty(nextCursor) && page.size() >= getPageCount();
        endLoading();
    }

    /**
     * The same as handleRequestSuccess, under another name.
     */
    public void onDataLoaded(CursorResult<T> cursorResult) {
        handleRequestSuccess(cursorResult);
    }

    public void setCursorResult(CursorResult<T> cursorResult) {
        handleRequestSuccess(cursorResult);
    }

    public A getAdapter() {
        return dataAdapter;
    }

    public A currentAdapter() {
        return dataAdapter;
    }

    public EmptyStatusView getStatusView() {
        return emptyView;
    }

    public EmptyStatusView getEmptyView() {
        return emptyView;
    }

    public EmptyStatusView emptyView() {
        return emptyView;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscriptions in flight, so no page arrives after the views are gone,
        // and the CompositeDisposable stays usable for a rebuilt view.
        requests.clear();
        super.onDestroyView();
    }
}
