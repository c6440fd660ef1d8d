/*
 * Lays out a panel of buttons and sends each click to one call on the ZSwanCore singleton: login,
 * account switch, payment, logout, exit, or a named game event carrying a fixed map of role or
 * server data. onCreate calls init with a listener whose callbacks print the result. A successful
 * init also sets isexit, which the exit button reads. A successful login or account change also
 * shows the floating view. Each lifecycle, result, intent, focus and configuration callback calls
 * super first and then passes the same arguments on to the singleton.
 */
package com.elsavia.zgdz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.example.library_elsavia_1_3_6.R;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Root view inflated with no parent and handed straight to setContentView.
	 */
	View main;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		main = LayoutInflater.from(this).inflate(
				cw.cyzg.com.R.layout.zhongshang_sdk_main, null);

		setContentView(main);
		// Only the login button's id is looked up by name at runtime through OutilTool; the other
		// buttons use compiled constants from two different R classes.
		findViewById(OutilTool.getIdByName("loginBtn", "id", this.getPackageName(),
				this)).setOnClickListener(this);

		findViewById(R.id.ch_layout_pay_top).setOnClickListener(this);
		findViewById(R.id.ch_layout_pay_tv).setOnClickListener(this);
		findViewById(cw.cyzg.com.R.id.loginserver).setOnClickListener(this);
		findViewById(cw.cyzg.com.R.id.logincreate).setOnClickListener(this);
		findViewById(cw.cyzg.com.R.id.loginRoleLevel).setOnClickListener(this);
		findViewById(cw.cyzg.com.R.id.loginRoleInfo).setOnClickListener(this);
		findViewById(R.id.ch_dialog_float_hide).setOnClickListener(this);
		findViewById(cw.cyzg.com.R.id.loginServerBefore).setOnClickListener(this);
		findViewById(cw.cyzg.com.R.id.entryGameView).setOnClickListener(this);
		findViewById(R.id.ch_layout_pay_img).setOnClickListener(this);

		// Every callback below treats code 1 as success and any other value as failure.
		ZSwanCore.getInstance().init(this, "", new TgPlatFormListener() {

			@Override
			public void InitCallback(int code, Bundle bundle) {
				if (code == 1) {
					System.out.println("初始化成功");
					// Bundle.getBoolean yields false when the key is absent, so in that case the
					// exit button stays inactive.
					isexit = bundle.getBoolean("isexit");
				} else {
					System.out.println("初始化失败");
				}

			}

			@Override
			public void LoginCallback(int code, Bundle bundle) {
				if (code == 1) {
					System.out.println("登陆成功");
					ZSwanCore.getInstance().showFolatcent();// 显示悬浮框

				} else {
					System.out.println("登陆失败");
				}
			}

			@Override
			public void ChangeAccountCallback(int code, Bundle bundle) {
				if (code == 1) {
					// Same follow-up as a successful login, so the floating view also appears
					// after an account switch.
					ZSwanCore.getInstance().showFolatcent();
					System.out.println("切换账号成功");
				} else {
					System.out.println("切换账号失败");
				}
			}

			@Override
			public void payCallback(int code, Bundle bundle) {

				if (code == 1) {
					System.out.println("支付成功");
				} else {
					System.out.println("支付失败");
				}
			}

			@Override
			public void ExitCallback(int code, Bundle bundle) {
				if (code == 1) {
					System.out.println("退出成功");
				} else {
					System.out.println("退出失败");
				}

			}

			@Override
			public void LoginOutCallback(int code, Bundle bundle) {
				if (code == 1) {
					System.out.println("注销成功");
				} else {
					System.out.println("注销失败");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The login button found through getIdByName in onCreate is matched by its own id;
		// clicks on any id without a case are ignored.
		switch (v.getId()) {
		// 登录
		case cw.cyzg.com.R.id.loginBtn:// 登陆
			ZSwanCore.getInstance().login(this);
			break;

		case R.id.ch_dialog_float_hide:// 切换
			ZSwanCore.getInstance().changeAccount(this);
			break;

		case R.id.ch_layout_pay_top:// 支付
			HashMap<String, String> payInfo = new HashMap<String, String>();
			// The order number is the current time in milliseconds as text, so two clicks get
			// distinct orders unless they fall in the same millisecond.
			payInfo.put("gameOrder", System.currentTimeMillis() + "");
			payInfo.put("server", "1");
			payInfo.put("money", "1");
			payInfo.put("goodsId", "1");
			payInfo.put("goodName", "钻石");
			payInfo.put("gooddescribe", "钻石");
			payInfo.put("goodsNum", "1");
			payInfo.put("roleLevel", "1");
			payInfo.put("rolename", "小李");
			payInfo.put("roleid", "1");
			payInfo.put("serverName", "1");
			// pext is sent as an empty string rather than left out of the map.
			payInfo.put("pext", "");
			payInfo.put("vipLevel", "1");
			// Every value except gameOrder is a fixed string, so repeated payments differ only in
			// their order number.
			ZSwanCore.getInstance().pay(this, payInfo);

			break;
		case R.id.ch_layout_pay_img:// 注销
			ZSwanCore.getInstance().zhuxiao(this);
			break;
		case R.id.ch_layout_pay_tv:// 退出
			System.out.println("logoutBtnlogoutBtn");
			// Exit is requested only after init returned isexit as true; otherwise this click just
			// prints its marker.
			if(isexit){
				ZSwanCore.getInstance().exitGame(this);
			}
			break;
		case cw.cyzg.com.R.id.loginserver:// 进入游戏
			// Each event button builds a fresh map from roleInfo and differs from the others only
			// in the event name passed.
			ZSwanCore.getInstance().sendInfoAboutGame("loginServer", roleInfo());
			break;
		case cw.cyzg.com.R.id.logincreate:// 创建角色
			ZSwanCore.getInstance().sendInfoAboutGame("createRoleInfo",
					roleInfo());
			break;
		case cw.cyzg.com.R.id.loginRoleLevel:// 升级
			ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel",
					roleInfo());

			break;
		case cw.cyzg.com.R.id.loginServerBefore:// 创建服务器
			// This event sends only serverId, not the full role map.
			HashMap<String, String> serverInfo = new HashMap<String, String>();
			serverInfo.put("serverId", "1");
			ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore",
					serverInfo);

			break;
		case cw.cyzg.com.R.id.entryGameView:// 角色选择
			ZSwanCore.getInstance().sendInfoAboutGame("enterGameView",
					roleInfo());

			break;
		}

	}

	/**
	 * Stays false until a successful init callback overwrites it.
	 */
	private boolean isexit = false;
 
	@Override
	public void onStart() {
		super.onStart();
		// The remaining lifecycle overrides all follow this order: the Activity's own handling
		// first, then the same call on the singleton.
		ZSwanCore.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ZSwanCore.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ZSwanCore.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ZSwanCore.getInstance().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		ZSwanCore.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZSwanCore.getInstance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets every activity result, whatever the request code.
		ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZSwanCore.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZSwanCore.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count of 0 lets a held back key fire exit only once. Unlike the exit button,
		// this path does not check isexit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ZSwanCore.getInstance().exitGame(this);
			// Returning true consumes the key, so the default back handling does not finish the
			// activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
	/**
	 * Builds a new map on each call, so a caller that changes one map does not affect later
	 * events; all values are fixed strings.
	 */
	private HashMap<String, String> roleInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("serverId", "1");
		info.put("serverName", "风云再起");
		info.put("roleid", "3");
		info.put("rolename", "啦啦");
		info.put("roleLevel", "2");
		info.put("roleCTime", "1477895887");
		info.put("roleLevelMTime", "1477895887");
		info.put("vip", "1");
		return info;
	}

}
