/*
 * RecyclerView adapter that renders HotelListInfo items as hotel cards, with extras chosen by the
 * type fixed at construction. The extras are a people-count badge, a recommend/set control on the
 * first row, or a set-as-gathering-place toggle. Both set actions call setAssemblingPlace with yid
 * and the hotel's comId. On success the default together type asks the registered
 * OnRefreshListener to reload. Other types flag the chosen hotel as the place, unflag the rest and
 * rebind. setInfo supplies yid and the mine flag used by those paths.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.adapter.BaseRecyclerAdapter.BaseRecyclerViewHolder;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.HotelListInfo;
import com.solvetra.model.ResFacilitiesInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.RoundImageView;

import java.util.List;

public class HotelListAdapter extends BaseRecyclerAdapter<BaseRecyclerViewHolder, HotelListInfo> {

	private Context mContext;
	/**
	 * The same list passed to the base adapter. setAssemblingPlace changes its items' place flags
	 * in place.
	 */
	private List<HotelListInfo> mDataList;
	/**
	 * Only when true does the first row of TYPE_TOGETHER_DEFAULT show the recommend label and the
	 * set control.
	 */
	public boolean mine = false;
	private String inDate, outDate, address;
	public String yid;
	private OnRefreshListener listener;
	/**
	 * One of the TYPE_* constants. It decides which branch of onBindViewHolder runs and how a
	 * successful set is reflected.
	 */
	public int type;
	public static final int TYPE_LOCATION = 0;// 城市页面
	public static final int TYPE_TOGETHER_DEFAULT = 1;// 未结伴
	public static final int TYPE_TOGETHER_HAVE = 2;// 结伴后
	public static final int TYPE_PUBLISH = 3;// 已发布

	public HotelListAdapter(Context context, List<HotelListInfo> dataList,int type) {
		super(dataList);
		this.type=type;
		mDataList = dataList;
		mContext = context;
	}
	
    public void setOnRefreshListener(OnRefreshListener l) {
        this.listener = l;
    }
  
    /**
     * Gives the id sent with set requests and whether the current user may set the place.
     */
    public void setInfo(String yid,boolean mine) {
    	this.yid=yid;
    	this.mine=mine;
    }
    
	@Override
	public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_hotel_list, null);
		BaseRecyclerViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, final HotelListInfo data) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// Made visible again on every bind because some branches hide it and holders are recycled.
		viewHolder.llContent.setVisibility(View.VISIBLE);
		if(type==TYPE_TOGETHER_DEFAULT){
			viewHolder.tvManCount.setVisibility(View.GONE);
			// In the default together type only the first row of the user's own list keeps its
			// content block; every other row hides it.
			if(position==0&&mine){
				viewHolder.tvRecommend.setVisibility(View.VISIBLE);
				viewHolder.tvSet.setVisibility(View.VISIBLE);
				viewHolder.tvSet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setAssemblingPlace(yid,data.getComId());
					}
				});
			}else {
				viewHolder.llContent.setVisibility(View.GONE);
			}
			
		}else if(type==TYPE_TOGETHER_HAVE){
			viewHolder.llContent.setVisibility(View.GONE);
			
		}else if(type==TYPE_LOCATION){
			// Exact string match on "0" hides the badge. For example, "5" shows "5人正在结伴".
			if("0".equals(data.getYueyouCount())){
				viewHolder.tvManCount.setVisibility(View.GONE);
			}else {
				viewHolder.tvManCount.setText(data.getYueyouCount()+"人正在结伴");
				viewHolder.tvManCount.setVisibility(View.VISIBLE);
			}
			
		}else if(type==TYPE_PUBLISH){
			viewHolder.tvManCount.setVisibility(View.VISIBLE);
			viewHolder.tvRecommend.setVisibility(View.GONE);
			viewHolder.tvSet.setVisibility(View.GONE);
			// A hotel already set as the place gets a gray, non-clickable label. Clearing the
			// listener keeps a recycled holder from firing an old handler.
			if(mDataList.get(position).isPlace()){
				viewHolder.tvManCount.setText("已设为集合地址");
				viewHolder.tvManCount.setTextColor(0xff999999);
				viewHolder.tvManCount.setBackgroundResource(R.drawable.bg_stroke_gray);
				viewHolder.tvManCount.setOnClickListener(null);
			}else {
				viewHolder.tvManCount.setText("设为集合地址");
				viewHolder.tvManCount.setTextColor(0xffffffff);
				viewHolder.tvManCount.setBackgroundResource(R.drawable.bg_set_place);
				viewHolder.tvManCount.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setAssemblingPlace(yid,data.getComId());									
					}
				});
			}
		}
		
		// Same URL rule as the room list, e.g. "a/b.jpg" loads as "a/b_150x150_00.jpg". URLs of
		// four characters or fewer show the default image.
		if(StringUtil.isImgFromMT(data.getDefaultImageUrl())){
			UrlImageViewHelper.setUrlDrawable(viewHolder.ivPhoto, data.getDefaultImageUrl(), R.drawable.icon_default_image);
		}else if(data.getDefaultImageUrl().length()>4){
			String url=data.getDefaultImageUrl();
			url=url.substring(0,url.length() - 4) + "_150x150_00" + url.substring(url.length() - 4);
			UrlImageViewHelper.setUrlDrawable(viewHolder.ivPhoto, url, R.drawable.icon_default_image);
		}else {
			UrlImageViewHelper.setUrlDrawable(viewHolder.ivPhoto, null, R.drawable.icon_default_image);
		}
		viewHolder.tvLevel.setText(data.getResGrade());
		viewHolder.tvLocation.setText(data.getCityName());
		viewHolder.tvHotelName.setText(data.getResName());
		// Same span layout as the room rows. For example, min price 199 gives "￥199起" with a small
		// currency sign and a small, recolored last character.
		String content = "￥"+data.getMinPrice()+"起";
		SpannableString span = new SpannableString(content);
		span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mContext, 12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mContext, 12)), content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_nine_color)), content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.tvPrice.setText(span);
		viewHolder.tvArea.setText(data.getAddress());
		viewHolder.tvOldprice.setText("原价￥"+data.getOriginalPrice());
		// Both icons are hidden first and then shown if any facility matches. WIFI matches in any
		// case, and parking needs the substring "免费停车场". With a null list both icons stay
		// hidden.
		viewHolder.ivWifi.setVisibility(View.GONE);
		viewHolder.ivParking.setVisibility(View.GONE);
		if(data.getResFacilities()!=null){
			// 任一设施满足即显示对应图标
			for(ResFacilitiesInfo info : data.getResFacilities()){
				if(info.getFacilityServicesName()!=null){
					if(info.getFacilityServicesName().toUpperCase().contains("WIFI")){
						viewHolder.ivWifi.setVisibility(View.VISIBLE);
					}
					if(info.getFacilityServicesName().contains("免费停车场")){
						viewHolder.ivParking.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

      //设置集合地址
  	private void setAssemblingPlace(final String yid,final String comId) {

  		new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseActivity) mContext, true) {

  			@Override
  			protected void onCompleteTask(BaseResult result) {
  				if (result.getCode() == 0) {
  					((BaseActivity) mContext).showMyToast(result.getMsg());
  					// The default together type delegates reloading to the listener. Other types
  					// update locally. For example, with hotels A, B and C and B chosen, B becomes
  					// the place and A and C are cleared. notifyDataSetChanged then rebinds so only
  					// B shows the gray label.
  					if(type==TYPE_TOGETHER_DEFAULT){
  						 listener.onRefresh();
  					}else {
  						if(mDataList!=null&&mDataList.size()>0){
  	  						for (HotelListInfo info : mDataList) {
  	  							if(info.getComId().equals(comId)){
  	  								info.setIsPlace(true);
  	  							}else {
  	  								info.setIsPlace(false);
								}
  	  						}
  	  						notifyDataSetChanged();
  	  					}
  					}
  					
  				} else {
  					// An empty error message falls back to a fixed toast text; otherwise the
  					// server's message is shown.
  					if (StringUtil.isEmpty(result.getMsg())) {
  						((BaseActivity) mContext).showMyToast("获取约游详情失败");
  					} else {
  						((BaseActivity) mContext).showMyToast(result.getMsg());
  					}
  				}
  			}

  			@Override
  			protected BaseResult run(Void... params) {
  				// The token is read from preferences at request time.
  				String token = ((BaseActivity) mContext).readPreference("token");
  				BaseResult baseResult = HttpRequestUtil.getInstance().setAssemblingPlace(token,yid,comId);
  				return baseResult;
  			}
  		}.execute();
  	}
	
	
	/**
	 * Finds every view of item_hotel_list once per holder; onBindViewHolder only sets values.
	 */
	class ViewHolder extends BaseRecyclerViewHolder {
		public RoundImageView ivPhoto;
		public TextView tvHotelName, tvPrice, tvRecommend,tvLevel, tvManCount,tvOldprice, tvArea,tvLocation,tvSet;
		public LinearLayout llContent;
		public ImageView ivWifi,ivParking;

		public ViewHolder(View itemView) {
			super(itemView);
			ivPhoto = (RoundImageView) itemView.findViewById(R.id.iv_photo);
			tvHotelName = (TextView) itemView.findViewById(R.id.tv_name);
			tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
			tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
			tvOldprice = (TextView) itemView.findViewById(R.id.tv_oldprice);
			tvArea = (TextView) itemView.findViewById(R.id.tv_area);
			tvRecommend = (TextView) itemView.findViewById(R.id.tv_recommend);
			tvManCount = (TextView) itemView.findViewById(R.id.tv_man_count);
			tvSet = (TextView) itemView.findViewById(R.id.tv_set);
			tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
			llContent=(LinearLayout) itemView.findViewById(R.id.ll_content);
			ivWifi=(ImageView) itemView.findViewById(R.id.iv_wifi);
			ivParking=(ImageView) itemView.findViewById(R.id.iv_parking);
		}
	}
	
	
	//回调接口，设置集合地址后刷新
    public interface OnRefreshListener {
        void onRefresh();
    }

}
