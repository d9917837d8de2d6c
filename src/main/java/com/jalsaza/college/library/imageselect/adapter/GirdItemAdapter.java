/*
 * Backs the photo grid: position 0 is a camera tile, and each later position n shows the path at
 * index n-1 of the list given to the constructor. Tapping a tile's image marks that path as the
 * preview, redraws the grid so that tile is drawn inset, and reports it through picPre. Tapping
 * its select button toggles the path in the static mSelectedImage list, within the cap, and
 * reports through photoClick. Because mSelectedImage is static, the activity reads and writes it
 * directly and it outlives each adapter instance.
 */
package com.jalsaza.college.library.imageselect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选图片的适配器
 */
public class GirdItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 最多选择的数目
	 * */
	private int mTotalnums;
	/**
	 * Images the caller already holds; they count toward mTotalnums together with mSelectedImage.
	 */
	private int mSelectednums;

	private List<String> mDatas = new ArrayList<String>();
	/**
	 * Inset drawn around the tile currently shown as the preview.
	 */
	private int mPadding = AppUtils.dpToPx(3);
	/**
	 * Holds paths in the order they were picked; the activity reads, clears and prepends to it
	 * directly.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();// 选图集合
	/**
	 * Compared by path in getView; while it is null or empty, no tile is inset.
	 */
	private String mPreviewPic;//预览图
	public void setPreviewPic(String previewPic) {
		mPreviewPic = previewPic;
	}

	/**
	 * View type ids stay in the range 0 to VIEW_TYPE_COUNT-1, as BaseAdapter requires for
	 * recycling by type.
	 */
	static final int TYPE_CAMERA = 0;
	static final int TYPE_PHOTO = 1;
	static final int VIEW_TYPE_COUNT = 2;

	public OnPhotoSelectedListener onPhotoSelectedListener;
	public interface OnPhotoSelectedListener {// 监听图片切换
		void takePhoto();//拍照

		void picPre(int position,String path);

		void photoClick(List<String> item);
	}
	
	public GirdItemAdapter(Context context, List<String> paths,int totalnums,int selectednums) {
		this.context = context;
		// The list is stored as passed, not copied, so the activity's later changes to mImgs
		// appear after notifyDataSetChanged.
		mDatas = paths;
		mSelectednums=selectednums;
		mTotalnums=totalnums;
	}

	/**
	 * Three equal square columns: screen width less dpToPx(10), divided by 3, with integer
	 * division, for example 1080 and 30 give 350 px per tile.
	 */
	private int mItemWidth = (AppUtils.getScreenWidth() - AppUtils
			.dpToPx(10))
			/ 3;

	@Override
	public int getCount() {
		// The extra item is the camera tile at position 0.
		return mDatas.size() + 1;
	}
	@Override
	public String getItem(int position) {
		// Takes a grid position and applies the same -1 offset as getView; the camera tile has no path.
		return position == 0 ? null : mDatas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_CAMERA;
		} else {
			return TYPE_PHOTO;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder for the current view type is set. The TYPE_PHOTO branch below relies on
		// convertView having been recycled from the same type, which getViewTypeCount guarantees.
		ViewHolder photoHolder = null;
		CameraHolder cameraHolder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case TYPE_CAMERA:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_item2, null);
				cameraHolder = new CameraHolder();
				cameraHolder.llTakePic = (RelativeLayout) convertView
						.findViewById(R.id.llTakePic);
				convertView.setTag(cameraHolder);
				break;
			case TYPE_PHOTO:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_item, null);
				photoHolder = new ViewHolder();
				photoHolder.id_item_image = (ImageView) convertView
						.findViewById(R.id.id_item_image);
				photoHolder.id_item_select = (ImageButton) convertView
						.findViewById(R.id.id_item_select);
				photoHolder.rlItemRoot = (RelativeLayout) convertView
						.findViewById(R.id.rlItemRoot);
				convertView.setTag(photoHolder);
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_CAMERA:
				cameraHolder = (CameraHolder) convertView.getTag();
				break;
			case TYPE_PHOTO:
				photoHolder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		// Each call makes every tile a square of mItemWidth.
		convertView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
				mItemWidth));
		// 设置控件属性和监听
		switch (viewType) {
		case TYPE_CAMERA:
			break;
		case TYPE_PHOTO:
			// The select icon and the placeholder are reset before the loader runs, so a recycled
			// view does not briefly show the previous tile's image or check mark.
			photoHolder.id_item_select.setImageResource(R.drawable.picture_unselected);
			photoHolder.id_item_image.setImageResource(R.mipmap.pic_default);
			ImageLoader2.getInstance().loadImage(context,
					photoHolder.id_item_image, mDatas.get(position - 1));
			// New listeners are bound on each call with this position and path, so a recycled view
			// never keeps an old tile's handlers.
			photoHolder.id_item_image.setOnClickListener(new OnMPrePicClickListener(position,
					mDatas.get(position - 1)));
			photoHolder.id_item_select.setOnClickListener(new OnSelectClickListener(
					photoHolder, position));
			if (mSelectedImage.contains(mDatas.get(position - 1))) {
				photoHolder.id_item_select
						.setImageResource(R.drawable.pictures_selected);
			} else {
				photoHolder.id_item_select
						.setImageResource(R.drawable.picture_unselected);
			}
			// Only the tile whose path equals mPreviewPic gets the inset; every other tile is
			// reset to no margin.
			if (!TextUtils.isEmpty(mPreviewPic)
					&& mPreviewPic.equals(mDatas.get(position - 1))) {
				setItemPreView(photoHolder,true);
			} else {
				setItemPreView(photoHolder,false);
			}
			break;
		default:
		break;
		}
		return convertView;
	}
	private void setItemPreView(ViewHolder photoHolder,boolean flag){
		if(flag){
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
			// mPadding on all four sides shrinks the tile's content and leaves a border around the
			// preview tile.
			params1.setMargins(mPadding, mPadding, mPadding, mPadding);
			photoHolder.rlItemRoot.setLayoutParams(params1);
		}else{
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params1.setMargins(0, 0, 0, 0);
			photoHolder.rlItemRoot.setLayoutParams(params1);
		}
	}

	class CameraHolder {
		RelativeLayout llTakePic;
	}

	class ViewHolder {
		ImageView id_item_image;
		ImageButton id_item_select;
		RelativeLayout rlItemRoot;
	}

	class OnSelectClickListener implements View.OnClickListener {
		ViewHolder holder;
		int position;

		OnSelectClickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// if 选中了。。。，else.. ;
			if (mSelectedImage.contains(mDatas.get(position - 1))) {
				mSelectedImage.remove(mDatas.get(position - 1));
				holder.id_item_select
						.setImageResource(R.drawable.picture_unselected);
			} else {
				// Same cap as the activity's takePhoto: adding is refused once held plus selected
				// reaches mTotalnums, and removing is never blocked.
				if (mSelectednums+ mSelectedImage.size() >= mTotalnums) {
					UiHelper.showToast("最多只能选择"
							+ mTotalnums + "张图片！");
					return;
				}
				mSelectedImage.add(mDatas.get(position - 1));
				holder.id_item_select
						.setImageResource(R.drawable.pictures_selected);
			}
			// The full shared list is passed; the activity's handler only refreshes the count
			// badge from it.
			onPhotoSelectedListener.photoClick(mSelectedImage);
		}
	}

	public void setOnPhotoSelectedListener(
			OnPhotoSelectedListener onPhotoSelectedListener) {
		this.onPhotoSelectedListener = onPhotoSelectedListener;
	}
	class OnMPrePicClickListener implements View.OnClickListener{
		private String mUrl;
		private int mPosition;
		public OnMPrePicClickListener(int position,String url){
			mUrl=url;
			mPosition=position;
		}
		@Override
		public void onClick(View v) {
			// The whole grid is redrawn so the old preview tile loses its inset and this one gains
			// it, then the listener loads the large preview.
			mPreviewPic=mUrl;
			notifyDataSetChanged();
			if(onPhotoSelectedListener!=null){
				onPhotoSelectedListener.picPre(mPosition,mUrl);
			}
		}
		
	}
}
