package com.prilaren.android.voicego;

/**
 * 主页监听器
 * 
 *
 */
public interface HostListener
{

	/**
	 * 事件处理
	 * 		
	 * @param browserHost 浏览器主页
	 * @param i 数值
	 */
	public void onEvent(BrowserHost browserHost, int i);
}
