/*
 * Hosts the Unity player inside a NativeActivity and passes lifecycle, configuration, focus, key
 * and touch events to it and, where relevant, to the QYPay SDK. Unity calls the public methods for
 * payment, exit, tip type, feature checks and user ID. Each one posts its work to the static
 * payHandler and replies with UnityPlayer.UnitySendMessage to the "OnMessage" method of the object
 * named in mUnityObjectName. payHandler is created in onCreate, so none of these bridge methods
 * may be called before onCreate has run. TDInit starts TalkingData with a channel and device taken
 * from an asset file name.
 */
package com.bf.bfgame.hitbear;

import android.app.NativeActivity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.qy.py.QYExitCallback;
import com.qy.py.QYInitCallback;
import com.qy.py.QYPay;
import com.qy.py.QYPayCallback;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity {
	protected UnityPlayer mUnityPlayer;
	private String mUnityObjectName = "AndroidInterface";	//接收Unity消息的对象名称
	public Context context;
	
	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, which is why this comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Passing null keeps NativeActivity from taking the window surface, so UnityPlayer can
		// render into its own view.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		

		context = this;
		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true, so the status bar is hidden unless the player settings
		// turn it off.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		/*qysdk初始化*/
		payHandler = new Handler();

		QYPay.init(this, "67", new QYInitCallback() {

			@Override
			public void isMusicOn(boolean on) {
				if (on) {
					UnityPlayer.UnitySendMessage(mUnityObjectName, "OnMessage","");
				} else {
					UnityPlayer.UnitySendMessage(mUnityObjectName, "OnMessage","");
				}
			}
		});
	}

	public String myGetImsi() {
		TelephonyManager telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr.getSubscriberId();
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
		QYPay.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		QYPay.onPause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		QYPay.onResume();
	}

	//获得用户id返回给unity
	public void getUserID() {
		payHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					long result = 0L;
					try {
						Class<?> c = Class.forName("com.snowfish.android.ahelper.APaymentUnity");
						// Calls a static getUserId(Context) through reflection. If the class or
						// method is missing or the call fails, result stays 0 and "0" is still
						// sent to Unity.
						result = (Long) c.getMethod("getUserId", new Class[] { Context.class }).invoke(null, new Object[] {UnityPlayerNativeActivity.this });
					} catch (Exception e) {
						e.printStackTrace();
					}
					final String showText = Long.toString(result );
					UnityPlayer.UnitySendMessage(mUnityObjectName, "OnMessage","" + showText + "\"}");
					Log.v("", "showText=" + showText);			
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static Handler payHandler;

	public void MyPay(String key) {
		// The worker thread only posts to payHandler, so QYPay.pay itself runs on the main thread
		// that owns the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				payHandler.post(new Runnable() {
					@Override
					public void run() {
						QYPay.pay(key, new QYPayCallback() {

							@Override
							public void payResult(String key, int result) {
								UnityPlayer.UnitySendMessage(mUnityObjectName,"OnMessage","" + result + "" + key + "\"}");
							}

						});
					}
				});
			}
		}).start();
	}

	// 切换到其他活动界面时判断是否有提示
	public void getTipType() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				payHandler.post(new Runnable() {
					@Override
					public void run() {
						int type = QYPay.getPayTipType();

						UnityPlayer.UnitySendMessage(mUnityObjectName, "OnMessage", "" + type + "}");
					}
				});
			}
		}).start();
	}

	/**
	 * Unlike getTipType, this returns the value directly on the caller's thread and sends nothing
	 * to Unity.
	 */
	public int getTipType1() {
		return QYPay.getPayTipType();
	}

	// 判断是否有特定的功能开通
	public void getSpecificFunction(int key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				payHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean opened = QYPay.getSpecificFunction(key);
						Log.i("specificfunction", "key:" + key + " result:"+ opened);
						// The boolean becomes 1 or 0 so it can be embedded in the message string.
						int openedCode = opened ? 1 : 0;
						UnityPlayer.UnitySendMessage(	mUnityObjectName, "OnMessage", "" + openedCode + "" + key + "\"}");
					}
				});
			}
		}).start();
	}

	public void MyExit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				payHandler.post(new Runnable() {
					@Override
					public void run() {
						QYPay.exit(new QYExitCallback() {
							@Override
							public void exitCancel() {
								// 取消退出(继续游戏)
								UnityPlayer.UnitySendMessage(mUnityObjectName,"OnMessage","");
							}

							@Override
							public void exitConfirm() {
								// 确认退出游戏的回调
								UnityPlayer.UnitySendMessage(mUnityObjectName,"OnMessage","");
								// Notifies Unity first, then waits 2048 ms on a separate thread
								// before killing the process. The wait gives the message time to
								// be handled, and doing it off the main thread keeps the UI from
								// freezing.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(2048);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}).start();
							}
						});
					}
				});
			}
		}).start();
	}

	// Pass any configuration change to the unity player
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Pass window focus changed to unity player
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go straight to Unity here. Other key events go through
		// super, which reaches onKeyDown and onKeyUp, and those also inject into Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**** 得到特定的渠道与设备 ****/
	private static String[] getChannelDevice(Context context) {
		final String checkStartString = "opChannelDeviceMark_";
		final String checkEndString = ".xml";
		AssetManager assetManager = context.getAssets();
		try {
			String[] listName = assetManager.list("opLib");
			String nameXml = null;
			boolean check = false;
			for (int i = 0; i < listName.length; i++) {
				// Matches the first asset in list order whose name contains the prefix anywhere,
				// not only at the start.
				if (listName[i].lastIndexOf(checkStartString) != -1) {
					check = true;
					nameXml = listName[i];
					break;
				}
			}
			if (!check)
				return null;
			// For an asset named "opChannelDeviceMark_12_34.xml", removing the prefix and ".xml"
			// leaves "12_34", which splits at the first underscore into channel "12" and device
			// "34". With no underscore, pos is -1, substring throws, and the catch returns null.
			String channelDevice = nameXml.substring(checkStartString.length(),
					nameXml.length() - checkEndString.length());
			if (channelDevice != null) {// mChannel_Device
				int pos = channelDevice.indexOf("_");
				String channel = channelDevice.substring(0, pos);
				String device = channelDevice.substring(pos + 1,
						channelDevice.length());
				if (channel != null && device != null) {
					String[] result = new String[2];
					result[0] = channel;
					result[1] = device;
					return result;
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	// TD初始化
	public void TDInit(String appid){
		String[] channelDevice = getChannelDevice(this);
		// 取得渠道与设备不成功的情况下默认为1000 1000
		String channel = "1000";
		String device = "1000";
		if (channelDevice != null) {
			// 取得渠道与设备
			channel = channelDevice[0];
			device = channelDevice[1];
		}
		// Channel and device are joined with no separator, so "12" and "34" become "1234".
		TalkingDataGA.init(this, appid, channel + device);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/***********
	*描述：捕获触屏事件
	*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	/***********
	*描述：捕获通用移动事件
	*/
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
