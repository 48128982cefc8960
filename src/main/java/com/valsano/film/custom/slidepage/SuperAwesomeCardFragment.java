/*
 * Hosts a pull-to-refresh list whose data and click handling belong to the parent activity. On a
 * pull, the fragment checks the activity's type, asks it to run initData, and remembers the
 * refreshing layout. endRefresh can then stop the refresh once the activity is done, and the
 * activity fills the list through setMyList. Item clicks are forwarded to ItemClick when the host
 * is an InvestmentOrderActivity or a MerchandiseOrderActivity.
 */
package com.valsano.film.custom.slidepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valsano.film.R;
import com.valsano.film.ui.InvestmentOrderActivity;
import com.valsano.film.ui.MerchandiseOrderActivity;
import com.valsano.film.ui.QuizRecordActivity;
import com.valsano.film.widget.EBaoRefreshViewHolder;

public class SuperAwesomeCardFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
	private static final String ARG_POSITION = "position";

	private int position;

	private ListView listView;
	/** The host this fragment is attached to; clicks and refreshes go to it. */
	private Activity mActivity; //父Activity
	public static SuperAwesomeCardFragment newInstance(int position,Activity activity) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		f.mActivity=activity;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		// The attached activity replaces the one given to newInstance. A fragment rebuilt by the
		// system, which never went through newInstance, therefore still has a host to call.
		mActivity = getActivity();
	}

	private BGARefreshLayout mRefreshLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the layout's root to be a BGARefreshLayout. initRefreshLayout then
		// looks up the one with id rl_modulename_refresh inside it and configures that one.
		BGARefreshLayout view = (BGARefreshLayout) inflater.inflate(R.layout.list_quiz_record, container, false);
		initRefreshLayout(view);


		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mActivity instanceof InvestmentOrderActivity){
					InvestmentOrderActivity act=(InvestmentOrderActivity)mActivity;
					act.ItemClick(position);
				}else if (mActivity instanceof QuizRecordActivity){
				}else if (mActivity instanceof MerchandiseOrderActivity){
					MerchandiseOrderActivity act=(MerchandiseOrderActivity)mActivity;
					act.ItemClick(position);
				}

			}
		});
		return view;
	}

	/**
	 * Does nothing until a pull has started, because refreshingLayout is only assigned in
	 * onBGARefreshLayoutBeginRefreshing.
	 */
	public void endRefresh() {
		if (refreshingLayout!=null){
			refreshingLayout.endRefreshing();
		}
	}

	private BGARefreshLayout refreshingLayout;
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Stored before initData runs, so an endRefresh call made during initData already finds
		// the layout.
		refreshingLayout=refreshLayout;
		if (mActivity instanceof InvestmentOrderActivity){
			InvestmentOrderActivity act=(InvestmentOrderActivity)mActivity;
			act.initData();
		}else if (mActivity instanceof QuizRecordActivity){
			QuizRecordActivity act=(QuizRecordActivity)mActivity;
			act.initData();
		}else if (mActivity instanceof MerchandiseOrderActivity){
			MerchandiseOrderActivity act=(MerchandiseOrderActivity)mActivity;
			act.initData();
		}

	}
	/**
	 * onCreateView must have run first, since listView is assigned there.
	 */
	public void  setMyList(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false starts no loading, so pulling up fetches nothing more from this
		// fragment.
		return false;
	}
	/**
	 * Setting this fragment as delegate routes pull gestures on the found layout to the two
	 * callbacks above. The loading-more view and its text only change what the pull-up area
	 * displays.
	 */
	private void initRefreshLayout(BGARefreshLayout refreshLayout) {
		mRefreshLayout = (BGARefreshLayout) refreshLayout.findViewById(R.id.rl_modulename_refresh);
		// 为BGARefreshLayout 设置代理
		mRefreshLayout.setDelegate(this);
		// 设置下拉刷新和上拉加载更多的风格
		EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(getContext(), true);
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
		// 设置是否可以上拉加载更多
		mRefreshLayout.setIsShowLoadingMoreView(true);
		refreshViewHolder.setLoadingMoreText("正在加载...");
	}
}
