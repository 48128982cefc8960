/*
 * Base for tab fragments that build their view in initView and load data in initData, and that
 * pass network errors to the hosting BaseActivity.
 */
package com.valsano.film.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Call;
import okhttp3.Response;

/** Base of the tab pages: the view from initView, data from initData, errors as BaseActivity shows them. */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view comes straight from the subclass's initView.
		return initView(inflater, container, savedInstanceState);
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initData();

	public void handleError(Call call, Response response, Exception e, Activity activity) {
		// Does nothing when the activity is null or is not a BaseActivity.
		if (activity instanceof BaseActivity) ((BaseActivity) activity).handleError(call, response, e);
	}
}
