package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatro.ultraman.R;

public final class ProgressDialog extends Dialog {  
	  
    
    private Context context = null;  
    
    /**
     * One shared instance. show() reuses it while it is showing, and builds a new one otherwise.
     */
    private static ProgressDialog instance = null;
      
    private ProgressDialog(Context context, int theme) {  
        super(context, R.style.CustomProgressDialog);  
    }  
  
    /**
     * Clears the instance only if it is showing. One hidden otherwise, as by the back key, is
     * replaced by the next show().
     */
    public static void dismissProgress() {
    	if (null != instance && instance.isShowing()) {
    		instance.dismiss();  
    		instance = null;
    	}
    }

	/**
	 * The text is applied only when the instance is created. Calls made while it shows keep the
	 * old text.
	 */
	public static void show(Context context, String text) {  
        if (null == instance || !instance.isShowing()) {
        	instance = new ProgressDialog(context, R.style.CustomProgressDialog);
            instance.setContentView(R.layout.customprogressdialog);  
            instance.getWindow().getAttributes().gravity = Gravity.CENTER;  
            WindowManager.LayoutParams lp = instance.getWindow().getAttributes();  
            // Dims everything behind the dialog to 80%.
            lp.dimAmount = 0.8f;
            instance.getWindow().setAttributes(lp);   
            instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);   
            
            TextView tv = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
            if (null != tv) {
            	tv.setText(text);
            }
        }  
        
        if (!instance.isShowing()) {
        	instance.show();  
        }
    }

    /** 开启动画 */
	public final void onWindowFocusChanged(boolean hasFocus) { 
        // Runs on every focus change, so the frame animation is started again each time. It reads
        // the shared instance, not this.
        if (instance == null) { 
            return; 
        } 
        ImageView loadingImageView = (ImageView) instance.findViewById(R.id.loadingImageView); 

        // 获得帧动画的对象 
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground(); 

        // 开始播放帧动画 
        animationDrawable.start(); 
    }
}
