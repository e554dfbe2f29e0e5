/*
 * Expandable list adapter where each group is a room (HotelProListInfo) and each child is one
 * bookable product from that room's getComResPro list. Group rows show the room name, area and bed
 * type, a starting price, an expand arrow and a thumbnail. Child rows show the product name, its
 * retail price and a booking icon. Tapping the icon sends a logged-out user to LoginActivity.
 * Otherwise it runs a pre-order check with the stored token, the host activity's "comId" extra,
 * the product id and inDate/outDate. That check either marks the icon as full, opens
 * CreateOrderActivity, or shows a toast. The context must be a BaseActivity, since the click and
 * request paths cast it.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.CreateOrderActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.ComResProInfo;
import com.solvetra.model.HotelProListInfo;
import com.solvetra.result.OrderBeforeResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.RoundImageView;

import java.util.List;

public class HotelDetailAdapter extends BaseExpandableListAdapter{

	
	/**
	 * Used for inflating, resources and colors, and cast to BaseActivity for preferences, toasts,
	 * intents and the async task.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Stored as given; a null list yields zero groups.
	 */
	private List<HotelProListInfo> roomInfos;
	/**
	 * The check-in and check-out dates are sent unchanged with every pre-order check. They are
	 * public so the owner can change them between taps.
	 */
	public String inDate;
	public String outDate;

	
	public HotelDetailAdapter(Context context, List<HotelProListInfo> detailInfos,String inDate,String outDate) {
		this.mContext = context;
		this.roomInfos = detailInfos;
		this.inDate=inDate;
		this.outDate=outDate;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getGroupCount() {
		// A null list counts as empty, so the list view shows nothing.
		return roomInfos == null ? 0 : roomInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A room with a null product list has zero children, so expanding it shows no rows.
		return roomInfos.get(groupPosition).getComResPro() == null ? 0 : roomInfos.get(groupPosition).getComResPro().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return roomInfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return roomInfos.get(groupPosition).getComResPro().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they stay valid only while the list is unchanged.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because the ids above are positions, not identities.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		
		GroupViewHolder holder = null;

		if (view == null) {
			// Inflated with a null parent, so the root layout_* attributes from the XML are not
			// applied.
			view = inflater.inflate(R.layout.item_hotel_detail_room, null);
			holder = new GroupViewHolder();
			holder.ivRoomImg = (RoundImageView) view.findViewById(R.id.riv_photo);
			holder.tvMinRoomPrice = (TextView) view.findViewById(R.id.tv_min_price);
			holder.tvRoomBed = (TextView) view.findViewById(R.id.tv_room_property);
			holder.tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
			holder.ivArrow = (ImageView) view.findViewById(R.id.iv_arrow); 
			// The holder rides on the view, so recycled rows skip the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}
		
		HotelProListInfo info = roomInfos.get(groupPosition);
		holder.tvRoomName.setText(info.getProName());
		// Builds the property line. For example, area "25" and bed "大床" give "25㎡ 大床", and an
		// empty area gives just the bed type. Empty fields are also written back as "" on the
		// model itself.
		StringBuffer area =new StringBuffer();
		if(StringUtil.isEmpty(info.getResProProps().getArea())){
			info.getResProProps().setArea("");
		}else {
			area.append(info.getResProProps().getArea()+"㎡ ");
		}
		if(StringUtil.isEmpty(info.getResProProps().getBedType())){
			info.getResProProps().setBedType("");
		}else {
			area.append(info.getResProProps().getBedType());
		}
		holder.tvRoomBed.setText(area);
		// For example, quoted price 299 gives "￥299起" (5 chars). The span over 0..1 shrinks the
		// currency sign, and 4..5 shrinks and recolors the trailing character, while the digits
		// keep the TextView's size.
		String content = "￥"+info.getQuotedPrice()+"起";
		SpannableString span = new SpannableString(content);
		// dip2px converts 12 dp to pixels, which is the unit AbsoluteSizeSpan uses with this
		// constructor.
		span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mContext, 12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mContext, 12)), content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_nine_color)), content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvMinRoomPrice.setText(span);
		
		// The arrow points up while the room's products are shown.
		if(isExpanded){
			holder.ivArrow.setImageResource(R.drawable.icon_hotel_arrow_up);
		}else{
			holder.ivArrow.setImageResource(R.drawable.icon_hotel_arrow_down);
		}
		// Images that pass isImgFromMT load as given. Others get "_150x150_00" inserted before the
		// last four characters, e.g. "a/b.jpg" becomes "a/b_150x150_00.jpg". URLs of four
		// characters or fewer show the default image.
		if(StringUtil.isImgFromMT(info.getImageUrl())){
			UrlImageViewHelper.setUrlDrawable(holder.ivRoomImg, info.getImageUrl(), R.drawable.icon_default_image);
		}else if(info.getImageUrl().length()>4){
			String url=info.getImageUrl();
			url=url.substring(0,url.length() - 4) + "_150x150_00" + url.substring(url.length() - 4);
			UrlImageViewHelper.setUrlDrawable(holder.ivRoomImg, url, R.drawable.icon_default_image);
		}else {
			UrlImageViewHelper.setUrlDrawable(holder.ivRoomImg, null, R.drawable.icon_default_image);
		}
		
		return view;
	}

	class GroupViewHolder {

		public RoundImageView ivRoomImg;
		
		public TextView tvRoomName;
		
		public TextView tvRoomBed;
		
		public TextView tvMinRoomPrice;
		
		public ImageView ivArrow;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
			ViewGroup viewGroup) {
		ChildViewHolder holder = null;
		
		if (view == null){
			view = inflater.inflate(R.layout.item_hotel_detail_room_type, null);
			holder = new ChildViewHolder();
			holder.ivStatus=(ImageView) view.findViewById(R.id.iv_room_status);
			holder.tvBreakfast=(TextView) view.findViewById(R.id.tv_breakfast);
			holder.tvCouponType=(TextView) view.findViewById(R.id.tv_coupon_type);
			holder.tvCoupon=(TextView) view.findViewById(R.id.tv_room_coupon);
			holder.tvPrice=(TextView) view.findViewById(R.id.tv_room_price);
			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}
		
		// Final so the click listener below can capture the product shown in this row.
		final ComResProInfo childinfo=roomInfos.get(groupPosition).getComResPro().get(childPosition);
		holder.tvBreakfast.setText(childinfo.getResProName());
		String content = "￥"+childinfo.getRetailPrice();
		SpannableString span = new SpannableString(content);
		span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mContext, 12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvPrice.setText(span);
		// Reset to the booking icon on every bind, because a recycled view may still show a full
		// icon from another product.
		holder.ivStatus.setImageResource(R.drawable.icon_hotel_detail_book);
		// The tag records which product this view currently shows. The pre-order callback compares
		// it to decide whether the view is still the same row.
		holder.ivStatus.setTag(childinfo);
		
		final ChildViewHolder finalHolder = holder;
		holder.ivStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Any preference value other than "in" counts as logged out and opens the login
				// screen instead of checking.
				if(!((BaseActivity) mContext).readPreference("login_status").equals("in")){
					Intent loginIntent=new Intent();
					loginIntent.setClass(mContext, LoginActivity.class);
					((BaseActivity) mContext).startActivity(loginIntent);
				}else {
					String token =((BaseActivity) mContext).readPreference("token");
					// The company id comes from the hosting activity's launch intent, so that
					// activity must be started with a "comId" extra.
					String com_id =((BaseActivity) mContext).getIntent().getStringExtra("comId");
					String pro_id=childinfo.getResProId();
					
					getOrderBeforeInfo(finalHolder,token,com_id, pro_id, inDate, outDate);
					
				}
				
			}
		});
		
		return view;
		
	}
		// 检测预订情况
		private void getOrderBeforeInfo(final ChildViewHolder holder,
				final String token, final String com_id, final String pro_id,
				final String begin_date, final String end_date) {

			// The tag is captured when the request starts and compared by identity when it
			// completes. If the user scrolls and this view is rebound to another product, the tag
			// no longer matches, and the full icon is not drawn on the wrong row.
			final Object boundTag = holder.ivStatus.getTag();
			new BaseHttpAsyncTask<Void, Void, OrderBeforeResult>((BaseActivity) mContext) {

				@Override
				protected void onCompleteTask(OrderBeforeResult result) {
					// Code 0 is success. A blank maxRoom, or a numeric one of 0 or less, marks the
					// row full. Any other value, such as "3", opens the order screen with the
					// returned info. A null info does nothing.
					if (result.getCode() == 0) {
						if(result.getOrderBeforeInfo()!=null){
							if(StringUtil.isBlank(result.getOrderBeforeInfo().getMaxRoom())){
								if (holder.ivStatus.getTag() == boundTag) {
									holder.ivStatus.setImageResource(R.drawable.icon_hotel_detail_fulled);
								}
							}else if(StringUtil.isNumeric(result.getOrderBeforeInfo().getMaxRoom())&&Integer.parseInt(result.getOrderBeforeInfo().getMaxRoom())<=0){
								if (holder.ivStatus.getTag() == boundTag) {
									holder.ivStatus.setImageResource(R.drawable.icon_hotel_detail_fulled);
								}
							}else{
								Intent intent=new Intent(mContext, CreateOrderActivity.class);
								// The whole pre-order object is handed to CreateOrderActivity
								// under the "roomInfos" key.
								intent.putExtra("roomInfos", result.getOrderBeforeInfo());
								mContext.startActivity(intent);
							}

						}
					} else {
						// On failure, a blank message gets a fixed timeout toast. The exact
						// stock-out message marks the row full instead of showing a toast, and any
						// other message is shown as is.
						if (StringUtil.isBlank(result.getMsg())) {
							((BaseActivity) mContext).showMyToast("服务器超时，请稍后再试");
						} else if ("库存不足".equals(result.getMsg())) {
							if (holder.ivStatus.getTag() == boundTag) {
								holder.ivStatus.setImageResource(R.drawable.icon_hotel_detail_fulled);
							}
						} else {
							((BaseActivity) mContext).showMyToast(result.getMsg());
						}
					}
				}

				@Override
				protected OrderBeforeResult run(Void... params) {
					// The request uses the values captured when the icon was tapped, not the
					// adapter's fields at completion time.
					return HttpRequestUtil.getInstance().getOrderBeforeInfo(token,com_id, pro_id, begin_date, end_date);
				}
			}.execute();
		}


	class ChildViewHolder {

		public ImageView ivStatus;
		
		public TextView tvBreakfast;
		
		public TextView tvCouponType;
		
		public TextView tvCoupon;
		
		public TextView tvPrice;
	}

	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are selectable. Booking itself is driven by the icon's own click listener.
		return true;
	}
	
	
	
}
