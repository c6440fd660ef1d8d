/*
 * Keeps one floating icon over the host activity and drives its menu. The static show creates the
 * manager once and adds a FloatView to the window. A click on the icon opens FloatMenuDialog after
 * a short delay and overlays a copy of the icon that closes the menu when tapped; the other menu
 * events open account, support or web screens. Delayed steps run through one Handler so that
 * destroy can cancel them. The menu's hide entry saves the position, removes the view and
 * registers a shake listener whose shake calls show again; destroy and orientationChanged tear
 * down through the same dismiss path, orientationChanged then showing again with a recalculated
 * position.
 */
package com.elsavia.moduel.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elsavia.local.DataStorage;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.account.AccountDialog;
import com.elsavia.moduel.account.KfDialog;
import com.elsavia.moduel.web.ProxyWebActivity;
import com.elsavia.ui.widget.CWToast;
import com.elsavia.utils.ShakeEvent;
import com.elsavia.utils.ViewUtil;

public class FloatMgr {

	/**
	 * Single instance; set by show and cleared by dismiss.
	 */
	private static FloatMgr floatMgr;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private FloatView floatView;
	private FloatMenuDialog menuDialog;
	private ImageView fakeIcon;
	private Handler handler;	//用来处理延时逻辑
	private Activity activity;
	/**
	 * Static so it outlives the instance that dismiss clears.
	 */
	private static ShakeEvent mShaker; 
	/**
	 * Screen size captured when the view is added; orientationChanged uses it to detect a width
	 * change and rescale Y.
	 */
	private static int currentScreenWidth;
	private static int currentScreenHeight;
	
	private FloatMgr(Activity activity) {
		this.activity=activity;
		this.windowManager=(WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
	}
	
	/**
	 * An existing instance is reused, so a different activity argument is ignored until the
	 * instance is cleared.
	 */
	public static void show(Activity activity){
		if(floatMgr==null){
			floatMgr=new FloatMgr(activity);
		}
		floatMgr.show();
	}
	
	/**
	 * 判断浮窗是否显示着
	 * @return
	 */
	public static boolean isShowing(){
		// True from show until dismiss runs, even if addView failed.
		return floatMgr != null;
	}
	
	public static void refreshRedDot(){
		if(FloatMgr.isShowing()){
			floatMgr.floatView.refreshRedDot();
		}
	}
	
	/**
	 * 反注册摇一摇
	 */
	public static void unRegisterShake(){
		if(mShaker!=null){
			mShaker.unRegisterShake();
			mShaker = null;
		}
	}
	
	/**
	 * 浮窗销毁
	 */
	public static void destroy(boolean needSavePosition){
		FloatMgr.unRegisterShake();
		
		if(floatMgr!=null){
			if(floatMgr.handler!=null){
				floatMgr.handler.removeCallbacksAndMessages(null); // 延时任务不再作用于已销毁的浮窗
			}
			if(floatMgr.menuDialog!=null){
				floatMgr.menuDialog.close();
				floatMgr.menuDialog=null;
			}
			// The overlay icon is removed directly; dismissFakeIcon would also restart the icon's
			// timer.
			if(floatMgr.windowManager!=null && floatMgr.fakeIcon != null){
				floatMgr.windowManager.removeView(floatMgr.fakeIcon);
			}
			floatMgr.fakeIcon = null;
			
			if (floatMgr.floatView != null && needSavePosition) {
				FloatView view = floatMgr.floatView;
				Context context = SdkSession.getInstance().getAppContext();
				// The first saved flag is the inverse of isRight, so true means the left edge.
				DataStorage.saveFloatPosition(context, !view.isRight(),
						(int)view.getFloatX(), (int)view.getFloatY());
			}
			
			// false: no shake listener is registered, so the icon stays gone until show is called
			// again.
			floatMgr.dismiss(false);
		}
	}
	
	/**
	 * 屏幕旋转时保存浮窗位置，然后销毁并重新显示
	 */
	public static void orientationChanged(Activity activity){
		if(floatMgr!=null && floatMgr.floatView!=null){
			FloatView view = floatMgr.floatView;
			
			WindowManager windowManager = floatMgr.windowManager;
			int width = windowManager.getDefaultDisplay().getWidth();
			// An unchanged width means the screen has not rotated, so nothing is saved or rebuilt.
			if (currentScreenWidth == width) {
				return;
			}

			float lastY = view.getFloatY();
			if (lastY <= 0) {
				lastY = 0;	
			}
			float lastX = view.getFloatX();
			if (lastX <= 0) {
				lastX = view.getFloatX();
			} else {
				lastX = currentScreenHeight;
			}
			
			// Y is scaled from the old height to the new one, which after rotation is the old
			// width; e.g. Y 600 on a 1080x1920 screen becomes 1080*600/1920 = 337.
			lastY =(int) (currentScreenWidth * lastY / currentScreenHeight);
			
			DataStorage.saveFloatPosition(activity, !view.isRight(), (int)lastX, (int)lastY);
			
			// Teardown clears the instance, so the next show builds a new FloatView and records
			// the new screen size.
			FloatMgr.destroy(false);
			FloatMgr.show(activity);	
		}
	}
	
	private void show(){
		// Showing directly makes the shake listener unnecessary.
		unRegisterShake();
		
		// Only the first call per instance creates and adds the view; later calls only unregister
		// the shake.
		if(floatView==null){
		    currentScreenWidth = windowManager.getDefaultDisplay().getWidth();
			currentScreenHeight = windowManager.getDefaultDisplay().getHeight();
			handler=new Handler();
			floatView = new FloatView(activity, windowParams,windowManager);

			floatView.setNoDuplicateClickListener(new FloatIconClick());
			// An exception from addView is caught and ignored, and the instance stays set.
			try{
				windowManager.addView(floatView, windowParams);
			}catch(Exception e){
				
			}
		}

	}
	
	/**
	 * 注册监听
	 */
	private void registerShakeListener(){
		// Created with the application context; onShake calls the static show, which builds a new
		// instance because dismiss cleared the old one.
		if(mShaker == null){
			ShakeEvent.OnShakeListener listener = new ShakeEvent.OnShakeListener(){
				@Override
				public void onShake() {
					FloatMgr.show(activity);
				}
				@Override
				public void onUnsupported() {
					CWToast.show(activity,"您的设备不支持通过摇一摇开启悬浮窗");
				}
			};
			mShaker = new ShakeEvent(activity.getApplicationContext(),listener);
		}
		mShaker.registerShake();
	}
	
	
	/**
	 * 界面销毁
	 */
	private void dismiss(boolean registerShakeListener){
		// Both icon timers are cancelled before removal; the instance reference is cleared even
		// when there was no view.
		if(floatView!=null){
			floatView.cancelTimerCount();
			floatView.cancelSecondTimerCount();
			if(windowManager!=null){
				try{
					windowManager.removeView(floatView);
				}catch(Exception e){}
			}
			floatView=null;
		}
		floatMgr=null;
		
		if(registerShakeListener){
			registerShakeListener();
		}
	}
	/**
	 * 弹出菜单界面隐藏
	 */
	private void dismissMenu(){
		if(menuDialog!=null){
			menuDialog.close();
			menuDialog=null;
		}
		// The overlay stays 200ms after the menu closes. close() also fires dismissCallBack, which
		// posts the same removal again.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismissFakeIcon();
			}
		},200);
		
	}
	/**
	 * 假的悬浮球界面隐藏
	 */
	private void dismissFakeIcon(){
		// Does nothing after dismiss, so delayed calls that arrive late are harmless; otherwise
		// the icon timer restarts.
		if(floatView!=null){
			floatView.startTimerCount();
			if(windowManager!=null && fakeIcon!=null){
				try{
					windowManager.removeView(fakeIcon);
				}catch(Exception e){}
			}
			fakeIcon=null;
		}
	}
	
	/**
	 * 悬浮球点击事件
	 *
	 */
	private class FloatIconClick extends NoDuplicateClickListener{
		@Override
		public void onNoDuplicateClick(View v) {
			//悬浮球处于隐藏状态时延迟100ms显示弹窗，否则20ms
			int delayTime=floatView.isHide()?100:20;
			// Delay is 100ms when the icon is hidden and 20ms otherwise.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showMenu();
				}
			},delayTime);
		}
		private void showMenu(){
			// The menu is built anew each time from the icon's current side and position.
			menuDialog=new FloatMenuDialog(activity, floatView);
			menuDialog.setEventListener(new MenuEvent());
			menuDialog.show();
			addFakeIcon();
		}
		/**
		 * 添加一个假的悬浮球，点击后关闭菜单
		 */
		private void addFakeIcon(){
			fakeIcon = new ImageView(activity);
			fakeIcon.setImageResource(ViewUtil.getDrawableRs(activity,"ch_dialog_floating_logo"));
			NoDuplicateClickListener listener = new NoDuplicateClickListener(){
				 @Override
				 public void onNoDuplicateClick(View v) {
					 dismissMenu();
				 }
			};
			fakeIcon.setOnClickListener(listener);	//点击事件
			try{
				// Added with the floating view's own layout params, so it sits exactly at the
				// icon's position.
				windowManager.addView(fakeIcon, windowParams);
			}catch(Exception e){}
			
		}
	}
	
	/**
	 * 事件监听
	 *
	 */
	private class MenuEvent implements FloatMenuDialog.MenuEventListener{

		@Override
		public void dismissCallBack() {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissFakeIcon();
				}
			}, 200);
		}

		@Override
		public void logoutClick() {
			// The shake hint is shown only once, tracked in DataStorage.
			boolean showed = DataStorage.hasShownFloatTip(activity);
			if (!showed) {
				DataStorage.setFloatTipShowStatus(activity, true);
				CWToast.show(activity, "可以通过摇一摇设备'召唤'悬浮窗");
			}
			
			//关闭菜单，延时保存位置并关闭浮窗，之后可摇一摇重新打开
			dismissMenu();
			// 300ms, so this runs after the 200ms overlay removal posted by dismissMenu;
			// dismiss(true) then arms the shake listener.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (floatView != null) {
						FloatView view = floatView;
						DataStorage.saveFloatPosition(activity, !view.isRight(), (int)view.getFloatX(), (int)view.getFloatY());
					}
					
					dismiss(true);
				}
			}, 300);
		}

		@Override
		public void giftClick() {
			dismissMenu();
			ProxyWebActivity.openGiftHtml(activity);
		}
		
		@Override
		public void homeClick() {
			dismissMenu();
			ProxyWebActivity.openWap(activity);
		}

		@Override
		public void hideClick() {
			// Unlike dismissMenu, the overlay is removed at once and menuDialog stays set; close
			// also fires dismissCallBack, which runs the removal again after 200ms.
			if(menuDialog!=null){
				menuDialog.close();
				dismissFakeIcon();	//隐藏逻辑一样
			}
		}

		@Override
		public void accountClick() {
			dismissMenu();
			AccountDialog dialog=new AccountDialog(activity);
			dialog.showDialog();
		}

		@Override
		public void kfClick() {
			dismissMenu();
			KfDialog dialog=new KfDialog(activity);
			dialog.showDialog();
		}
		
	}
	
	
}
