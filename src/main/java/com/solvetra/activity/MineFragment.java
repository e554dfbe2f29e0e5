/*
 * Builds the profile tab. It inflates its layout, reads the nickname, avatar URL, bio, like and
 * fan counts, and a comma-separated photo list from the MainSlidingActivity preferences, then
 * turns the photos into tappable tiles that open a preview. A static field holds the fragment
 * whose view is alive; it is set in onCreateView and cleared in onDestroyView. Menu taps start
 * other screens, except the fans-and-likes entry, which swaps the host's content.
 */
package com.solvetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private View root;

	private Button btnRight;
	private LinearLayout layoutPhotos, layoutRedPackage, layoutAppRecommended,
			layoutMyCollection, layoutMyOrder, layoutFansAndLike,
			layoutEditInfo;
	private CircleImageView ivHeadPhoto;
	private TextView tvAnnouncement, tvFansCount, tvLikeCount, tvTitle;

	private Context ctx = null;

	// 当前 MineFragment 的实例
	private static MineFragment mineFragmentInstance = null;

	/**
	 * Returns the fragment whose view was created most recently, or null while no such view
	 * exists. This lets code outside the fragment reach initBaseInfo.
	 */
	public static MineFragment getMineFragmentInstance() {
		return mineFragmentInstance;
	}

	/**
	 * Written here only from onCreateView and onDestroyView.
	 */
	public static void setMineFragmentInstance(
			MineFragment mineFragmentInstance) {
		MineFragment.mineFragmentInstance = mineFragmentInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root must be assigned before findView, which looks up every view inside it; findView,
		// bindView and init then run in that order, so listeners and text go onto views that
		// already exist.
		root = inflater.inflate(R.layout.fragment_mine, container, false);
		ctx = getActivity();

		setMineFragmentInstance(this);

		findView();
		bindView();
		init();

		return root;
	}

	@Override
	public void onDestroyView() {
		// Clears the static reference only if it still points here, so a fragment torn down after
		// a newer one registered does not erase the newer registration.
		if (mineFragmentInstance == this) {
			setMineFragmentInstance(null);
		}
		super.onDestroyView();
	}

	private void findView() {

		btnRight = (Button) root.findViewById(R.id.btn_right);
		tvTitle = (TextView) root.findViewById(R.id.tv_title);
		ivHeadPhoto = (CircleImageView) root.findViewById(R.id.iv_head_photo);
		layoutPhotos = (LinearLayout) root.findViewById(R.id.layout_photos);
		tvAnnouncement = (TextView) root.findViewById(R.id.tv_annoncement);
		tvFansCount = (TextView) root.findViewById(R.id.tv_fans_count);
		tvLikeCount = (TextView) root.findViewById(R.id.tv_like_count);
		layoutFansAndLike = (LinearLayout) root
				.findViewById(R.id.layout_fans_and_like);
		layoutRedPackage = (LinearLayout) root
				.findViewById(R.id.layout_red_package);
		layoutAppRecommended = (LinearLayout) root
				.findViewById(R.id.layout_app_recommended);
		layoutMyCollection = (LinearLayout) root
				.findViewById(R.id.layout_my_collection);
		layoutMyOrder = (LinearLayout) root.findViewById(R.id.layout_my_order);
		layoutEditInfo = (LinearLayout) root.findViewById(R.id.layout_edit_info);

	}

	private void bindView() {

		tvTitle.setVisibility(View.VISIBLE);
		ivHeadPhoto.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.icon_mine_setting);
		btnRight.setOnClickListener(this);
		layoutFansAndLike.setOnClickListener(this);
		layoutRedPackage.setOnClickListener(this);
		layoutAppRecommended.setOnClickListener(this);
		layoutMyCollection.setOnClickListener(this);
		layoutMyOrder.setOnClickListener(this);
		layoutEditInfo.setOnClickListener(this);

	}

	/**
	 * Re-reads the profile preferences and rebuilds the photo strip. The fragment must be attached
	 * to a MainSlidingActivity, since every read goes through that cast.
	 */
	public void initBaseInfo() {

		// Each read casts the host to MainSlidingActivity to reach its readPreference, so a
		// different host fails at the cast.
		tvTitle.setText(((MainSlidingActivity) getActivity())
				.readPreference("nick_name"));
		UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, ((MainSlidingActivity) getActivity())
				.readPreference("url") + "&size=200x200",
				R.drawable.icon_default_head_photo);
		tvAnnouncement.setText(((MainSlidingActivity) getActivity())
				.readPreference("about_me"));
		tvLikeCount.setText(((MainSlidingActivity) getActivity()).readPreference(
				"like_count"));
		tvFansCount.setText(((MainSlidingActivity) getActivity()).readPreference(
				"fans_count"));
		String pics = ((MainSlidingActivity) getActivity()).readPreference("pics");
		// Cleared first so that repeated calls rebuild the strip instead of appending duplicate
		// tiles.
		layoutPhotos.removeAllViews();
		if (!StringUtil.isBlank(pics)) {
			// Example: "u1,u2,u3" yields three square tiles tagged "0", "1" and "2". Tapping the
			// second opens the preview at position 1 with all three paths. The array is final so
			// the click listeners can capture it.
			final String[] picArray = pics.split(",");
			for (int i = 0; i < picArray.length; i++) {
				ImageView ivTemp = new ImageView(getActivity());
				ivTemp.setBackgroundResource(R.drawable.icon_default_head_photo);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(
						getActivity(), 140), Util.dip2px(getActivity(), 140));
				ivTemp.setLayoutParams(params);
				layoutPhotos.addView(ivTemp);
				// The index is stored as a string tag and parsed back in the listener, which reads
				// it from the tapped view.
				ivTemp.setTag(i + "");
				ivTemp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								PhotoViewPagerActivity.class);
						intent.putExtra("position",
								Integer.parseInt((String) v.getTag()));
						ArrayList<PhotoModel> photoList = new ArrayList<>();
						for (String path : picArray) {
							PhotoModel photoModel = new PhotoModel();
							photoModel.setOriginalPath(path);
							photoList.add(photoModel);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos",
								photoList);
						bundle.putSerializable(
								"position",
								Integer.parseInt((String) v.getTag()));
						CommonUtils.launchActivity(getActivity(),
								PhotoPreviewActivity.class, bundle);
					}
				});
				// Thumbnails request a 200x200 size parameter, while the preview list keeps the
				// plain paths.
				UrlImageViewHelper.setUrlDrawable(ivTemp, picArray[i]
						+ "&size=200x200", R.drawable.bg_photos_bg);

			}
		} else {
			// With no stored pics, the strip shows a single tile of the avatar, and tapping it
			// opens a viewer with a 500x500 version of the avatar.
			ImageView ivTemp = new ImageView(getActivity());
			ivTemp.setBackgroundResource(R.drawable.icon_default_head_photo);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(getActivity(),
					140), Util.dip2px(getActivity(), 140));
			ivTemp.setLayoutParams(params);
			layoutPhotos.addView(ivTemp);
			ivTemp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PhotoViewPagerActivity.class);
					ArrayList<String> photoList = new ArrayList<String>();
					photoList.add(((MainSlidingActivity) getActivity())
							.readPreference("url") + "&size=500x500");
					intent.putStringArrayListExtra("photoList", photoList);
					startActivity(intent);
				}
			});
			UrlImageViewHelper.setUrlDrawable(ivTemp,
					((MainSlidingActivity) getActivity()).readPreference("url")
							+ "&size=200x200", R.drawable.icon_default_head_photo);
		}

	}

	private void init() {
		initBaseInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent settingIntent = new Intent(getActivity(),
					SettingActivity.class);
			getActivity().startActivity(settingIntent);
			break;
		case R.id.iv_head_photo:
			Intent intent = new Intent(getActivity(),
					PhotoViewPagerActivity.class);
			// The avatar preview gets a one-element list and no position, unlike the photo tiles.
			ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(((MainSlidingActivity) getActivity())
					.readPreference("url"));
			photoList.add(photoModel);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", photoList);
			CommonUtils.launchActivity(getActivity(),
					PhotoPreviewActivity.class, bundle);
			break;
		case R.id.layout_red_package:
			Intent redIntent = new Intent(getActivity(),
					RedPackageActivity.class);
			startActivity(redIntent);
			break;
		// Swaps the host's visible content to its myLikeAndFansFragment instead of starting a new
		// activity.
		case R.id.layout_fans_and_like:
			((MainSlidingActivity) getActivity()).switchContent(
					((MainSlidingActivity) getActivity()).myLikeAndFansFragment);
			break;
		case R.id.layout_edit_info:
			Intent editIntent = new Intent(getActivity(),
					MyInfoEditActivity.class);
			getActivity().startActivity(editIntent);
			break;
		case R.id.layout_my_collection:
			Intent collectIntent = new Intent(getActivity(),
					MyCollectionClassifyActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.layout_my_order:
			Intent orderIntent = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(orderIntent);
			break;
		case R.id.layout_app_recommended:
			Intent appIntent = new Intent(getActivity(), AppRecommendActivity.class);
			startActivity(appIntent);
			break;
		default:
			break;
		}
	}

}
