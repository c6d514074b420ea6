/*
 * The persons, type and roomNo come in through the arguments. onCreateView loads the present
 * catalogue into the grid and also keeps it in presents. send builds a PresentBody from the
 * selected grid position and the first person. Every request goes into requests, which
 * onDestroyView clears, and the dialog dismisses itself only after a successful send.
 */
package com.zenmelin.lrs.module.present;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.request.PresentBody;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Sends a present to the first of the persons it is given: pick a present in the grid, then send. */
public class PresentDialogFragment extends DialogFragment {

    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Holds the catalogue as PresentConfig, so send can read the id that the adapter's PresentItem
     * list does not carry.
     */
    private final List<PresentConfig> presents = new ArrayList<>();
    private final EasyPresentAdapter adapter = new EasyPresentAdapter();

    /** type: where the present is sent from (1 a profile); roomNo: the room, if any. */
    public static PresentDialogFragment newInstance(int type, String roomNo, ArrayList<PersonPopItem> persons) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("roomNo", roomNo);
        args.putSerializable("persons", persons);
        PresentDialogFragment fragment = new PresentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PersonPopItem person() {
        // The persons list must be present and non-empty. Only its first item is ever used, and an
        // empty list throws here.
        return ((ArrayList<PersonPopItem>) getArguments().getSerializable("persons")).get(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceHelper.getLayoutId("dialog_present"), container, false);
        ((TextView) root.findViewById(ResourceHelper.getViewId("presentTarget"))).setText("送给 " + person().nickName);
        RecyclerView list = root.findViewById(ResourceHelper.getViewId("presentList"));
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        // A tap only moves the selection; nothing is sent until the send button is pressed.
        adapter.setOnItemClickListener((a, view, position) -> adapter.setSelectedPosition(position, true));
        requests.add(LrsHttpClient.getInstance().giftList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        presents.addAll(result.data);
                        // setNewData gets a new list holding the same items typed as PresentItem,
                        // so the adapter and presents never share one list object.
                        adapter.setNewData(new ArrayList<PresentItem>(presents));
                        // Preselects the first present, so a send made without any tap uses it.
                        adapter.setSelectedPosition(0, true);
                    } else {
                        ToastUtil.show(result.message);
                    }
                }, throwable -> ToastUtil.show("礼物加载失败")));
        root.findViewById(ResourceHelper.getViewId("btn_send")).setOnClickListener(v -> send());
        return root;
    }

    private void send() {
        // Returns when nothing has loaded yet or the load failed; without this check, presents.get
        // would throw on the empty list.
        if (presents.isEmpty()) {
            return;
        }
        PresentBody body = new PresentBody();
        body.uid = person().userId;
        body.giftId = presents.get(adapter.getSelectedPosition()).id;
        // Exactly one present per send. type and roomNo come from newInstance, and roomNo is null
        // when no room was given.
        body.count = 1;
        body.type = getArguments().getInt("type");
        body.roomNo = getArguments().getString("roomNo");
        requests.add(LrsHttpClient.getInstance().sendPresent(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastUtil.show(result.isSuccess() ? "赠送成功" : result.message);
                    // On failure the dialog stays open with the server's message, so the user can
                    // try again.
                    if (result.isSuccess()) {
                        dismiss();
                    }
                }, throwable -> ToastUtil.show("赠送失败")));
    }

    @Override
    public void onDestroyView() {
        // Drops answers still pending, so no grid update or dismiss runs after the view is
        // destroyed.
        requests.clear();
        super.onDestroyView();
    }
}
