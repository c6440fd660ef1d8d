/*
 * Runs the payment dialog: it lists the enabled channels in the game's order, reselects the last
 * used channel, and on submit requests an SDK order from the server, then hands it to AlipayMgr,
 * IpayNowMgr or WechatPayMgr. Closing, an unsupported channel, a coupon-paid order and each
 * channel's result all report through PayCtrl.payResultCallBack. A failed or empty order response
 * only shows a toast and leaves the dialog open. The constructor prepares the channel order, and
 * show must run before any click handling.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavia.http.IRequestListener;
import com.elsavia.local.DataStorage;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.game.GameInfo;
import com.elsavia.moduel.web.ProxyWebActivity;
import com.elsavia.ui.widget.CWToast;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.utils.ViewUtil;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class PayDialog implements View.OnClickListener{
	/**
	 * Channel codes, sent to the server as "pt" and matched against the game's paySort list.
	 */
	public static final int PAY_TYPE_ALIPAY = 2;	
	private boolean isLandscape;
	public static final int PAY_TYPE_WECHAT = 23;
	public static final int PAY_TYPE_IPAY = 25;
	private Activity activity;
	private GameMoneyInfo info;
	/**
	 * titleArray and drawableArray are keyed by channel code, while sortArray maps display
	 * position 0..n-1 to a channel code.
	 */
	private SparseArray<String> titleArray;
	private SparseArray<String> drawableArray;
	private SparseIntArray sortArray;
	private PayItemView[] payItemViewArray;
	private TextView tvMoney;
	private TextView tvGameMoney;
	private Button submit;
	private AlertDialog dialog;
	private ImageView close;
	private View quest;
	/**
	 * Code of the currently selected item, set by payTypeClick and saved as the last used channel
	 * on submit.
	 */
	private int payType;
		
	public PayDialog(Activity activity,
			GameMoneyInfo info) {
		this.activity = activity;
		this.info = info;
		paySort();
	}
	
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
	/**
	 * Parses GameInfo.paySort as a JSON array of codes, skipping 20, 22 and 24: [2,20,25] yields
	 * positions 0→2 and 1→25. Duplicates are kept. A parse error keeps the entries read so far,
	 * and if none remain it falls back to Alipay then code 25, so sortArray is never empty.
	 */
	private void paySort() {
		titleArray = new SparseArray<String>();
		drawableArray = new SparseArray<String>();
		sortArray = new SparseIntArray();
		
		GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
		if (gameInfo != null && !TextUtils.isEmpty(gameInfo.paySort)) {
			try {
				JSONArray jsonSort = new JSONArray(gameInfo.paySort);
				for (int i = 0; i < jsonSort.length(); i++) {
					int value = jsonSort.getInt(i);
					if (value!= 20 && value != 24 && value != 22) { // 屏蔽 20、22、24 支付方式
						// Keying by the current size keeps positions contiguous, so the index that
						// indexOfValue returns in setOnClick equals the item position.
						sortArray.put(sortArray.size(), value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (sortArray.size() == 0) {
			sortArray.put(0, PAY_TYPE_ALIPAY);
			sortArray.put(1, PAY_TYPE_IPAY);
		}
		
		titleArray.put(PAY_TYPE_ALIPAY, "支付宝");
		titleArray.put(PAY_TYPE_WECHAT, "微信");
		titleArray.put(PAY_TYPE_IPAY, "微信");
		
		drawableArray.put(PAY_TYPE_ALIPAY, "alipay");
		drawableArray.put(PAY_TYPE_WECHAT, "wechat");
		drawableArray.put(PAY_TYPE_IPAY, "wechat");
	}

	/**
	 * The dialog ignores back presses and outside touches, so the user leaves it through the close
	 * button, which reports a cancel, or through the payment flow.
	 */
	public void show() {
		dialog = new AlertDialog.Builder(activity, ViewUtil.getStyleRs(activity, "ch_base_style")).create();
		dialog.show();
		
		String name = "ch_dialog_pay_total";
		if (isLandscape) {
			name = "ch_dialog_land_pay";
		}
		View view = LayoutInflater.from(activity).inflate(ViewUtil.getLayoutRs(activity, name), null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		
		initView(view);
		setOnClick();
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Position i is bound to the layout item with id ch_dialog_pay_item_type_i, and the channel
	 * code is stored as its tag for payTypeClick.
	 */
	private void setPayView(View contentView) {
		int length = sortArray.size();
		for (int i = 0; i < length; i++) {
			if (payItemViewArray == null) {
				payItemViewArray = new PayItemView[length];
			}
			int type = sortArray.get(i);
			String imgSrc = drawableArray.get(type);
			String text = titleArray.get(type);
			
			
			PayItemView itemView = (PayItemView)ViewUtil.getView(contentView, ViewUtil.getIdRs(activity, "ch_dialog_pay_item_type_" + i));
			itemView.setTag(type);
			itemView.setText(text);
			itemView.setIcon(imgSrc);
			itemView.setVisibility(View.VISIBLE);
			
			payItemViewArray[i] = itemView;
		}
	}

	private void initView(View root) {
		tvGameMoney = (TextView)ViewUtil.getView(root, getIdForViewUtil("ch_dialog_pay_game_money"));
		tvMoney = (TextView)ViewUtil.getView(root, getIdForViewUtil("ch_dialog_pay_money"));
		submit = (Button)ViewUtil.getView(root, getIdForViewUtil("ch_dailog_pay_sumbit"));
		quest = ViewUtil.getView(root, getIdForViewUtil("ch_dialog_pay_quest"));
		close = (ImageView)ViewUtil.getView(root, getIdForViewUtil("ch_dialog_pay_exit"));
		setPayView(root);
		
		// For example, 60 diamonds named "Gems" shows "60 【Gems】", and money 6.0 shows "￥6.0".
		tvGameMoney.setText(info.gameMoney + " 【" + info.gameMoneyName + "】");
		setMoneyValue("￥" + info.money);
	}

	private void setOnClick() {
		submit.setOnClickListener(this);
		close.setOnClickListener(this);
		quest.setOnClickListener(this);
		
		for (PayItemView v : payItemViewArray) {
			v.setOnClickListener(this);
		}
		
		// Restores the last channel: with order [2,25] and a saved 25, indexOfValue gives 1, and
		// performClick goes through onClick to select it. An unknown value or the default 0
		// selects the first item.
		int lastPayType = DataStorage.getLastPayType(activity, 0);
		int pos = sortArray.indexOfValue(lastPayType);
		if (pos == -1) {
			pos = 0;
		}
		if (pos > payItemViewArray.length - 1) {
			pos = 0;
		}
		payItemViewArray[pos].performClick();
		
	}
	
	private void setMoneyValue(String text) {
		tvMoney.setText(text);
	}
	

	private void getOrder() {
		// The channel is saved before the order request, so it is remembered even when the request
		// fails.
		DataStorage.saveLastPayType(activity, payType);
		confirm();
	}

	@Override
	public void onClick(View v) {
		// Channel items reach the final branch because submit, close and quest are tested first.
		if (v == submit) {
			getOrder();
		} else if(v == close){
			dismiss();
			PayCtrl.payResultCallBack("支付取消", false);
		} else if (v == quest) {
			ProxyWebActivity.openWebView(activity, "https://passport-sdk.game-sdk.example/sdk/sdkHelp");
		} else {
			payTypeClick(v);
		}
	}
	
	private void payTypeClick(View v) {
		for (int i = 0; i < payItemViewArray.length; i++) {
			PayItemView item = payItemViewArray[i];
			if (v == item) {
				// The tag set in setPayView holds the channel code, and handleDrawable redraws
				// every item so exactly this one looks selected.
				payType = (Integer) item.getTag();
				handleDrawable(i);
				if (payType == PAY_TYPE_ALIPAY) {
					setMoneyValue("￥" + info.money);
				} else if (payType == PAY_TYPE_WECHAT) {
					setMoneyValue("￥" + info.money);
				} else if (payType == PAY_TYPE_IPAY) {
					setMoneyValue("￥" + info.money );
				}
				break;
			}
		}
	}
	
	private void handleDrawable(int pos) {
		for (int i = 0; i < payItemViewArray.length; i++) {
			PayItemView v = payItemViewArray[i];
			v.setSelected(pos == i);
		}
	}
	
	private void confirm() {
		getSdkOrder(payType, info);
	}
	
	/**
	 * Inside this method the local dialog is the loading indicator, while dismiss() closes the
	 * payment dialog. Coupon values go out as null and 0, so no coupon keys are sent.
	 */
	private void getSdkOrder(final int type, final GameMoneyInfo info) {
		final LoadingDialog dialog = new LoadingDialog(activity, "正在生成订单号");
		dialog.show();
		PayRequestApi.getOrder(type, info, null, 0, new IRequestListener<OrderInfo>() {
			
			@Override
			public void success(OrderInfo orderInfo) {
				dialog.dismiss();
				if (orderInfo != null && !TextUtils.isEmpty(orderInfo.sdkOrder)) {
					// A coupon-paid order launches no channel; success is reported at once with
					// the SDK order number.
					if (orderInfo.isCouponSuccess()) {
						dismiss();
						CWToast.show(activity, "支付成功");
						PayCtrl.payResultCallBack(orderInfo.sdkOrder, true);
						// The channel label keeps its default for every code other than Alipay and
						// code 23, which includes code 25.
						String payChannel = "银联";
						if (type == PAY_TYPE_ALIPAY) {
							payChannel = "支付宝";
						} else if (type == PAY_TYPE_WECHAT) {
							payChannel = "微信";
						}
						EventUtils.setPurchase(null, null, null, info.gameMoney, payChannel, null, true, (int)info.money);
					} else {
						// Logged as not yet paid, because the real outcome arrives later from the
						// channel code.
						payOrder(type, orderInfo);
						String payChannel = "银联";
						if (type == PAY_TYPE_ALIPAY) {
							payChannel = "支付宝";
						} else if (type == PAY_TYPE_WECHAT) {
							payChannel = "微信";
						}
						EventUtils.setPurchase(null, null, null, info.gameMoney, payChannel, null, false, (int)info.money);
					}
				} else {
					CWToast.show(activity, "支付失败：获取结果错误");
					String payChannel = "银联";
					if (type == PAY_TYPE_ALIPAY) {
						payChannel = "支付宝";
					} else if (type == PAY_TYPE_WECHAT) {
						payChannel = "微信";
					}
					EventUtils.setPurchase(null, null, null, info.gameMoney, payChannel, null, false, (int)info.money);
				}
			}
			
			@Override
			public void failed(int status, String error) {
				dialog.dismiss();
				CWToast.show(activity, error);
				EventUtils.setPurchase(null, null, null, info.gameMoney, null, null, false, (int)info.money);
			}
		});
	}
	
	private void payOrder(int payType, OrderInfo orderInfo) {
		final LoadingDialog dialog = new LoadingDialog(activity, "正在支付");
		dialog.show();
		
		final String sdkOrder = orderInfo.sdkOrder;
		// Stored first because IpayNowMgr and WechatPayMgr read the order number back from PayCtrl
		// when their results arrive.
		PayCtrl.setSdkOrder(sdkOrder);
		if(payType == PAY_TYPE_ALIPAY) {
			dialog.dismiss();
			dismiss();
			String money = String.valueOf(info.money);
			AlipayMgr alipayMgr = new AlipayMgr(activity, info, money, new IRequestListener<String>() {
				
				@Override
				public void success(String result) {
					CWToast.show(activity, result);
					Tracking.setPayment(sdkOrder, "alipay", "CNY", info.money);
					PayCtrl.payResultCallBack(sdkOrder, true);
				}
				
				@Override
				public void failed(int status, String error) {
					CWToast.show(activity, error);
					PayCtrl.payResultCallBack(error, false);
				}
			}, orderInfo);
			alipayMgr.pay();
		} else if (payType == PAY_TYPE_IPAY) {
			// For codes 23 and 25, params holds the server's token_id as its only entry.
			IpayNowMgr.pay(activity, orderInfo.params.get(0), info.money);
			dialog.dismiss();
			dismiss();
		} else if (payType == PAY_TYPE_WECHAT) {
			WechatPayMgr.pay(activity, orderInfo.params.get(0), info.money);
			dialog.dismiss();
			dismiss();
		} else {
			dialog.dismiss();
			dismiss();
			CWToast.show(activity, "暂不支持该支付方式");
			PayCtrl.payResultCallBack("暂不支持该支付方式", false);
		}
		
	}

	
	private int getIdForViewUtil(String resName) {
		return ViewUtil.getIdRs(activity, resName);
	}
}
