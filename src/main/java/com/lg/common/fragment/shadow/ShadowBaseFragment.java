/*
 * Base for the shadow pages. After the activity is created it finds the header views, fills in the
 * nickname and shadow name of the current user's shadow assistant, and loads that assistant's
 * picture twice: once as a sized, rounded logo and once as a blurred background. Both sets of
 * display options are built on first use and kept in fields, so each is built at most once for
 * each fragment.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lg.common.bean.ShadowAssistant;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.display.BlurBitmapDisplay;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ShadowBaseFragment extends BaseFragment {
    
	/**
	 * 影子个人信息
	 */
    public ShadowAssistant mShadowAssistant;
	/**
	 * Logo显示图片
	 */
	private ImageView mShadowLogo;
	/**
	 * Logo背景图片
	 */
	public ImageView mImgLogoBg;
	/**
	 * 昵称
	 */
	private TextView mTvName;
	/**
	 * 影子名称
	 */
	private TextView mTvEName;
	/**
	 * Logo图片设置
	 */
	DisplayImageOptions mBigImageOptions;
	/**
	 * Logo背景图片设置
	 */
	DisplayImageOptions mLogoBgOptions;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//logo显示
		mShadowLogo=(ImageView)getView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgLogo"));
		mTvName=(TextView)getView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvName"));
		mTvEName=(TextView)getView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvEName"));
		mImgLogoBg=(ImageView)getView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgLogoBg"));
		 
		//获取当前用户
        mShadowAssistant= UserManager.getInstance().getUserInfo().getShadowAssistant();
        mTvName.setText(mShadowAssistant.getNickname());
        mTvEName.setText(mShadowAssistant.getShadowName());
        
        //加载Logo大图
        int w_h=this.getResources().getDimensionPixelSize(ResUtils.getDimenByName(this.getApplicationContext(), "lg_common_dimen_eighty_seven")); 
        ImageLoader.getInstance().displayImage(Utils.createPriUrl(mShadowAssistant.getPicture(), w_h, w_h), mShadowLogo,getBigImageOptions());
    
	    //加载LogoBg
        ImageLoader.getInstance().displayImage(mShadowAssistant.getPicture(), mImgLogoBg,getLogoBgImageOptions());
	 
	}

   public  DisplayImageOptions getBigImageOptions(){
      // The loading, empty-URI and failure placeholders all use the default logo drawable, and the
      // images are cached in memory and on disk.
      if(mBigImageOptions==null){
    	  mBigImageOptions = new DisplayImageOptions.Builder()
			    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_logo_default"))   
				.showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_logo_default")) 
				.showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_logo_default")) 
				.cacheInMemory(true)
			    .cacheOnDisk(true)   
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.build();	
      }
	  return mBigImageOptions;
	}
	
    /**
     * LogoBg图片
     * @return
     */
   public DisplayImageOptions getLogoBgImageOptions(){
      // Built the same way as the logo options, but with the background drawable as placeholder
      // and a blur displayer of strength 20.0F.
      if(mLogoBgOptions==null){
    	  mLogoBgOptions = new DisplayImageOptions.Builder()
			    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg"))   
				.showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg")) 
				.showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg")) 
				.cacheInMemory(true)
			    .cacheOnDisk(true)   
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new BlurBitmapDisplay(20.0F)) //模糊度数，参数值越大，过渡越自然;参数值越小，越突兀
				.build();	
      }
	  return mLogoBgOptions;
	}
}
