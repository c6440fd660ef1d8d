/*
 * Popup menu shown beside the floating icon. The constructor inflates a left- or right-hand layout
 * depending on which edge the icon sits on and wires six menu views to listener callbacks. show()
 * builds the AlertDialog, anchors it to the same side and shifts it vertically to line up with the
 * icon. Clicks and the dismissal go to the MenuEventListener set through setEventListener and are
 * ignored while none is set. The dialog exists only from show() on, so close() needs show() first;
 * the inflated view is created once per instance and attached by show().
 */
package com.elsavia.moduel.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elsavia.utils.ViewUtil;

public class FloatMenuDialog {
	private Activity activity;
	private AlertDialog dialog;
	private View popupMenu;
	/**
	 * Read at click time, so it may be set after construction.
	 */
	private MenuEventListener listener;
	/**
	 * Supplies the icon's side (read in the constructor and in show) and its position and height
	 * (read in windowDeploy).
	 */
	private FloatView floatView;
	
	public FloatMenuDialog(Activity activity,FloatView icon) {
		this.activity=activity;
		this.floatView=icon;
		createView();
		initView();
		setUnreadState();
	}
	
	private void setUnreadState() {
	}
	/**
	 * Layout names are resolved at runtime through ViewUtil rather than R constants, chosen by the
	 * icon's side.
	 */
	private void createView(){
		if(floatView.isRight()){
			popupMenu=View.inflate(activity, ViewUtil.getLayoutRs(activity, "ch_float_popup_window_right"), null);
		}else{
			popupMenu=View.inflate(activity, ViewUtil.getLayoutRs(activity, "ch_float_popup_window_left"), null);
		}
	}
	/**
	 * Searches inside the inflated popup, not the activity, resolving the ID by resource name.
	 */
	private View findView(String resName){
		return popupMenu.findViewById(ViewUtil.getIdRs(activity, resName));
	}
	private void initView(){
		View viewGift=findView("ch_dialog_float_gift");
		View viewWeb=findView("ch_dialog_float_web");
		View viewFakeIcon=findView("ch_dialog_float_icon");
		View viewKf=findView("ch_dialog_float_kf");
		View viewHide=findView("ch_dialog_float_hide");
		View viewAccount=findView("ch_dialog_float_account");
		
		//客服
		viewKf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.kfClick();
				}
			}
		});
		//hide
		viewHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hide view reports logoutClick; in FloatMgr that closes the whole floating
				// view.
				if(listener!=null){
					listener.logoutClick();
				}
			}
		});
		//account
		viewAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.accountClick();
				}
			}
		});
		
		
		viewWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.homeClick();
				}
			}
		});
		
		viewGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.giftClick();
				}
			}
		});
		
		viewFakeIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon copy inside the menu reports hideClick, which in FloatMgr only closes
				// the menu.
				if(listener!=null){
					listener.hideClick();
				}
			}
		});
	}
	
	/**
	 * The gravity set in show() has no vertical part, so the window is centred vertically and y is
	 * an offset from the screen centre. E.g. a 1920px screen, float Y 600 and icon height 100 give
	 * 600 - 960 + 50 = -310, plus 10dp, so the menu's centre sits at the icon's centre moved down
	 * by 10dp.
	 */
	private void windowDeploy(){
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		WindowManager wm = activity.getWindowManager();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		wl.y = (int)floatView.getFloatY()-(screenHeight/2)+(floatView.getHeight()/2)+ViewUtil.dp2px(activity,10);  
		dialog.onWindowAttributesChanged(wl);
	}
	
	/**
	 * 显示弹窗
	 */
	public void show(){
		dialog=new AlertDialog.Builder(activity, ViewUtil.getStyleRs(activity, "ch_no_bg_style")).create();
		Window window=dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		
		if(floatView.isRight()){
			window.setGravity(Gravity.RIGHT);
			window.setWindowAnimations(ViewUtil.getStyleRs(activity,"ch_style_float_popup_rigth_anim"));
		}else{
			window.setGravity(Gravity.LEFT);
			window.setWindowAnimations(ViewUtil.getStyleRs(activity,"ch_style_float_popup_left_anim"));
		}
		
		dialog.show();
		// The popup view replaces the dialog content after show(), and the window attributes are
		// adjusted last, once the dialog is showing.
		dialog.setContentView(popupMenu);
		
		// Fires on every dismissal, including close() and touches outside the menu.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(listener!=null){
					listener.dismissCallBack();
				}
			}
		});
		
		windowDeploy();
	}
	/**
	 * 关闭弹窗
	 */
	public void close(){
		// Requires show() first, since dialog is only created there.
		dialog.dismiss();
	}
	
	public void setEventListener(MenuEventListener listener){
		this.listener=listener;
	}
	
	/**
	 * Six entry callbacks plus dismissal; initView decides which view triggers which.
	 */
	public interface MenuEventListener{
		void hideClick();
		void logoutClick();
		void giftClick();
		void homeClick();
		void dismissCallBack();
		
		void accountClick();
		void kfClick();
	}
}
