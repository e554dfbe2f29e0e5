/*
 * getInstance puts the city list into the arguments bundle, which the framework keeps when it
 * re-creates the fragment. onCreateView inflates the grid. onViewCreated runs after it, attaches
 * the adapter and fills it from the arguments.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvetra.R;
import com.solvetra.adapter.TravelCityAdapter;
import com.solvetra.model.TravelCity;

import java.util.ArrayList;

/**
 * 全部城市中一组（国内或国外）城市，两列，点击进入该城市的合作伙伴
 */
public class CitysFragment extends BaseFragment {
	private static final String EXTRA_KEY_CITYS = "citys";

	private RecyclerView recycler;
	private TravelCityAdapter mAdapter;

	/**
	 * Create the fragment through this method rather than the constructor, because onViewCreated
	 * reads the arguments that only this method sets.
	 */
	public static CitysFragment getInstance(ArrayList<TravelCity> citys) {
		CitysFragment fragment = new CitysFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_KEY_CITYS, citys);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_citys, container, false);
		recycler = (RecyclerView) root.findViewById(R.id.recycler);
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new TravelCityAdapter(getActivity());
		mAdapter.setOnItemClickListener(new TravelCityAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// No row-type check is made here, so every tapped position opens a partner screen.
				Intent intent = new Intent(getActivity(), CityPartnerActivity.class);
				intent.putExtra(CityPartnerActivity.EXTRA_KEY_CITY, mAdapter.getItem(position).getCity());
				startActivity(intent);
			}
		});
		recycler.setAdapter(mAdapter);
		// The cast is unchecked, so the stored value must be the ArrayList that getInstance put
		// in.
		mAdapter.replace((ArrayList<TravelCity>) getArguments().getSerializable(EXTRA_KEY_CITYS));
	}
}
