package com.prilaren.android.voicego;

/**
 * 与网页的Javascript交互
 * 
 *
 */
public interface JsBridge
{
}
