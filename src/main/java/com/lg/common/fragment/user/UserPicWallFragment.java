/*
 * Shows pictures, given as URLs in the "pics" argument, as swipeable pages and lets the user save
 * the current one to the device gallery. initViews replaces the built-in URL list with the
 * argument, builds one page view per URL and sets up the image options. The pager adapter loads
 * each URL into its page when that page is instantiated. Page changes write a position/count title
 * into the header. Saving reads the current picture from the image loader's disk cache, writes it
 * as a PNG file, inserts it into the media store and then deletes the written file.
 */
package com.lg.common.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.ProgressWheel;
import com.lg.common.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserPicWallFragment extends BaseFragment{

	private static final String ISLOCKED_ARG = "isLocked";
	private Button mBtnSave;
	private ViewPager mViewPager;
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Replaced in initViews by the "pics" argument. Every index used by the adapter, the title and
	 * the save comes from this array.
	 */
	private String [] URLS = 
	{
		"http://f.hiphotos.baidu.com/image/pic/item/6159252dd42a2834e1c17f9159b5c9ea14cebfc1.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/10dfa9ec8a13632791ebc3fb958fa0ec09fac7f0.jpg",
		"http://f.hiphotos.baidu.com/image/pic/item/562c11dfa9ec8a1326c781e1f503918fa1ecc0d6.jpg",
		"http://b.hiphotos.baidu.com/image/pic/item/b7003af33a87e950cc37a7ac14385343faf2b4ca.jpg",
	};

	/**
	 * One pre-inflated page per URL, indexed by pager position. Pages stay here after leaving the
	 * pager so they can be added back.
	 */
	public List<View> mViews = new ArrayList<View>();

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_picwall");
	}
	
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		// getArguments() must be non-null and carry a "pics" array, since its length is read
		// below.
		URLS = getArguments().getStringArray("pics");
		
		mViewPager = (ViewPager) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_viewPager"));
		mBtnSave = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnSave"));
		
		// instantiateItem reads mViews and mDisplayImageOptions, so both must be filled before the
		// pager first asks for a page.
		mViewPager.setAdapter(new SamplePagerAdapter());

		for (int i = 0; i < URLS.length; i++) {
			View itemView = LayoutInflater.from(getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_picwall_item"), null);
			mViews.add(itemView);
		}
		
		//DisplayImageOptions设置
        mDisplayImageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new FadeInBitmapDisplayer(500))
        .build();
        
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (mHeader != null) {
					// Positions are zero-based, so position 2 of four URLs shows 3/4.
					mHeader.setTitle((position+1) + "/" + URLS.length);
				}
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) { }

			public void onPageScrollStateChanged(int state) {
			}
		});
		
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = mViewPager.getCurrentItem();
				
				// Only a picture already in the disk cache can be saved, which the
				// cacheOnDisk(true) option allows. If the current page's image is not cached, the
				// tap does nothing and shows no message.
				File file = ImageLoader.getInstance().getDiskCache().get(URLS[position]);
				if (file != null) {
					saveImageToGallery(getActivity(),URLS[position], BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
			}
		});
	}

	/**
	 * Folder under the external storage root where the PNG is written before it is handed to the
	 * media store.
	 */
	public String SAVA_LOCAL_FILENAME = ".lgc_pics";
	//存储图片
	public void saveImageToGallery(Context context,String url, Bitmap bmp){
		// Requires mounted external storage. Otherwise only the storage toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File appDir = new File(Environment.getExternalStorageDirectory(), SAVA_LOCAL_FILENAME);
			if (!appDir.exists()) {
				// mkdir creates only this one level, directly under the storage root.
				appDir.mkdir();
			}
			// Naming the file by the MD5 of the URL gives one file name per URL, so saving the
			// same picture twice reuses the name.
			String fileName = MD5Util.getMD5String(url);
			File file = new File(appDir, fileName);
			// A leftover file for this URL is removed, so the write below always starts from a new
			// file.
			if(file.exists()){
				file.delete();
			}
			if (!file.exists()) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// PNG is lossless, so the quality value 100 does not change the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					// insertImage decodes the written file, stores its own copy in the gallery and
					// returns that copy's content URI as a string, or null on failure. The scan
					// broadcast is sent for that URI.
					String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
					if (path != null) {
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
						showToast("保存成功:"+ file.getAbsolutePath());
					} else {
						showToast("保存失败");
					}
					// The written file is removed after the insert, whether or not the insert
					// succeeded.
					file.delete();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("保存失败");
				} catch (IOException e) {
					e.printStackTrace();
					showToast("保存失败");
				}
			}
		}else{
			showToast("请检查SD卡是否存在");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Pages come from mViews rather than being inflated here, so position must stay below
	 * mViews.size(), which initViews makes equal to URLS.length.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return URLS.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final View view = mViews.get(position);
			
			final PhotoView photoView = (PhotoView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_photo"));
			final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_loading_progress"));
			// A load starts every time a page is instantiated, and the memory and disk caches make
			// a revisit cheap. The wheel shows while loading and hides on failure or completion; a
			// cancelled load leaves it as it is.
			ImageLoader.getInstance().displayImage(URLS[position], photoView, mDisplayImageOptions, new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressWheel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressWheel.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressWheel.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					
				}
			});
			container.addView(view);
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager; it stays in mViews for reuse.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check matches it.
			return view == object;
		}
	}
	
	@Override
	public String getHeaderTitle() {
		// The first picture over the count, until a page change replaces it.
		return "1/" + URLS.length;
	}
}
