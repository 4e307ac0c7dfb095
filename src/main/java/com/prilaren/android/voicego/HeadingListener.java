package com.prilaren.android.voicego;

/**
 * 朝向监听器
 * 
 *
 */
public interface HeadingListener
{

	/**
	 * 事件处理
	 * 		
	 * @param browserHost 浏览器主页
	 * @param i 数值
	 */
	public void onEvent(BrowserHost browserHost, int i);
}
